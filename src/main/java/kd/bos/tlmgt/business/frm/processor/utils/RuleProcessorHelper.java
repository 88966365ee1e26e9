/*
 * Connects the extract and apply processing steps to rule services passed in as functions,
 * translating between their JSON-shaped maps and the extract and apply DTOs. extract lists an
 * application's rule ids through one function and fetches each rule's locale data through a
 * second. It can skip rules whose version is unchanged and trims texts to the requested languages.
 * apply makes one service call per file with that file's word texts. Both return results in input
 * order and record a failure reported by the service as a FAIL result for that item.
 */
package kd.bos.tlmgt.business.frm.processor.utils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import kd.bos.common.enums.EnableEnum;
import kd.bos.common.utils.CloudAppUtils;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.api.ApiResult;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.tlmgt.business.enums.ModifierStatusEnum;
import kd.bos.tlmgt.business.frm.model.dto.apply.ApplyFileEntity;
import kd.bos.tlmgt.business.frm.model.dto.apply.ApplyFileResult;
import kd.bos.tlmgt.business.frm.model.dto.apply.ApplyProcessParam;
import kd.bos.tlmgt.business.frm.model.dto.apply.ApplyWordEntity;
import kd.bos.tlmgt.business.frm.model.dto.extract.ExtractFileEntity;
import kd.bos.tlmgt.business.frm.model.dto.extract.ExtractFileResult;
import kd.bos.tlmgt.business.frm.model.dto.extract.ExtractProcessParam;
import kd.bos.tlmgt.business.frm.model.dto.extract.ExtractWordEntity;
import kd.bos.tlmgt.business.frm.model.enums.ExecuteStateEnum;

/**
 * 规则处理帮助类
 */
public class RuleProcessorHelper {
    private static final Log log = LogFactory.getLog(RuleProcessorHelper.class);

    /**
     * These map keys are shared by the request parameters and the service response JSON; ID is
     * used both to fetch a rule and to apply to it.
     */
    private static final String APP_NUMBER = "appNumber";
    private static final String ID = "id";
    private static final String VERSION = "version";
    private static final String ISV = "isv";
    private static final String LOCALE_DATA = "localeData";
    private static final String TARGET_LANGUAGES = "tlangs";


    /**
     * 提取应用下规则
     * @param processParam 提取规则参数
     * @param appService 提取应用下规则函数
     * @param extractService 提取单条规则函数
     * @return 提取结果
     */
    public static List<ExtractFileResult> extract(ExtractProcessParam processParam, Function<Map<String,Object>, ApiResult> appService,
                                                  Function<Map<String,Object>, ApiResult> extractService){
        List<ExtractFileResult> fileResults = new ArrayList<>(16);
        // 第一步 获取应用ID
        String appNumber = processParam.getModuleIdentifier();
        // 第二步 查询应用信息，查询不到则直接return,不处理后续步骤
        String bizApp = CloudAppUtils.queryBizAppInfo(appNumber);
        if (bizApp == null) {
            // When no application info is found for the module identifier, an immutable empty list
            // is returned, with no FAIL entry and no service call.
            return Collections.emptyList();
        }
        try {
            // 调用服务，获取结果
            Map<String,Object> param = new HashMap<>();
            param.put(APP_NUMBER, appNumber);
            ApiResult apiResult = appService.apply(param);
            if (apiResult != null && apiResult.getSuccess()) {
                // 获取到规则ID
                List<String> rules = JSONObject.parseObject(JSONObject.toJSONString(apiResult.getData()), new TypeReference<List<String>>() {});
                for (String rule : rules) {
                    ExtractFileResult fileExRes = new ExtractFileResult();
                    fileExRes.setFileCode(rule);
                    // 获取当前规则ID下词条内容
                    Map<String,Object> ruleParam = new HashMap<>();
                    ruleParam.put(ID, rule);
                    ApiResult ruleApiRes = extractService.apply(ruleParam);
                    // 单条操作失败,则记录当前失败的规则
                    if (!ruleApiRes.getSuccess()) {
                        log.error("单条规则抽取失败：", rule);
                        fileExRes.setStatus(ExecuteStateEnum.FAIL.getCode());
                        fileExRes.setFailMsg(ruleApiRes.getMessage());
                        fileResults.add(fileExRes);
                        continue;
                    }
                    // The rule payload is read for version, isv and localeData, where localeData
                    // maps each word key to a language-to-text object.
                    JSONObject jsonData = JSONObject.parseObject(JSONObject.toJSONString(ruleApiRes.getData()));
                    // 获取当前规则ID的版本号
                    String ver = jsonData.getString(VERSION);
                    // 获取当前规则ISV
                    String isv = jsonData.getString(ISV);
                    // 当前抽取过程的diff值
                    if (EnableEnum.Y.getCode().equals(processParam.getDiff())) {
                        // This lookup runs only in diff mode. For example, a stored "1.2" and a
                        // fetched "1.2" (case ignored) give UN_CHANGE with SUCCESS and no file
                        // entity, while a missing or different version falls through to full
                        // extraction.
                        Map<String, String> fileVer = processParam.getFileVer();
                        String version = fileVer.get(rule);
                        // 如果抽取过程有版本比较且版本比较结果为相同，则抽取结果记录相同
                        if (!StringUtils.isEmpty(version) && version.equalsIgnoreCase(ver)) {
                            fileExRes.setModifierStatus(ModifierStatusEnum.UN_CHANGE.getCode());
                            fileExRes.setStatus(ExecuteStateEnum.SUCCESS.getCode());
                            fileResults.add(fileExRes);
                            continue;
                        }
                    }
                    // 组装当前规则下提取结果
                    ExtractFileEntity fileEntity = new ExtractFileEntity();
                    // Reached for every fetched rule outside diff mode, and in diff mode when the
                    // stored version is empty or differs.
                    fileEntity.setFileCode(rule);
                    fileEntity.setFileIsv(isv);
                    fileEntity.setFileVersion(ver);
                    // 获取当前规则下-多语内容
                    JSONObject wordJson = jsonData.getJSONObject(LOCALE_DATA);
                    // 词条KEY
                    Set<String> wordKeySet = wordJson.keySet();
                    List<ExtractWordEntity> wordEntities = new ArrayList<>(16);
                    // Each word key becomes one entity, in the key set's iteration order, even if
                    // filtering later leaves it with no languages.
                    for (String wordKey : wordKeySet) {
                        ExtractWordEntity wordEntity = new ExtractWordEntity();
                        wordEntity.setWordKey(wordKey);
                        // 获取当前词条所有的多语内容
                        Map<String,String> wordMap = wordJson.getObject(wordKey, new TypeReference<Map<String,String>>(){});
                        // 组装数据 - 只保留抽取参数中指定的语言
                        wordMap.keySet().removeIf(key -> !processParam.getLangs().contains(key));
                        // For example, with langs [zh_CN] and texts {zh_CN: A, en_US: B}, only
                        // {zh_CN: A} is stored.
                        wordEntity.setLangText(wordMap);
                        wordEntities.add(wordEntity);
                    }
                    fileEntity.setExtractWordEntities(wordEntities);
                    fileExRes.setExtractFileEntity(fileEntity);
                    fileExRes.setStatus(ExecuteStateEnum.SUCCESS.getCode());
                    fileResults.add(fileExRes);
                }
            } else {
                // A failed or missing rule-list response yields a single FAIL result with no file
                // code; the message is set only when a response object came back.
                ExtractFileResult file = new ExtractFileResult();
                file.setStatus(ExecuteStateEnum.FAIL.getCode());
                if (apiResult != null) {
                    log.error("获取应用下规则失败", appNumber, apiResult.getMessage());
                    file.setFailMsg(apiResult.getMessage());
                }
                fileResults.add(file);
            }
            return fileResults;
        } catch (Exception e) {
            // Any exception, including one thrown while handling a single rule, ends the whole
            // extraction, and the results collected so far are discarded.
            log.error("规则抽取失败", e);
            throw new KDException(new ErrorCode(ExecuteStateEnum.FAIL.getCode(), ResManager.loadKDString("规则抽取失败：", "RuleProcessorHelper_0", "bos-tlmgt-business", new Object[0])), e);
        }
    }

    /**
     * 规则应用
     * @param applyProcessParam 应用参数
     * @param service 应用操作函数
     * @return 应用结果
     */
    public static List<ApplyFileResult> apply(ApplyProcessParam applyProcessParam, Function<Map<String,Object>, ApiResult> service){
        List<ApplyFileEntity> files = applyProcessParam.getApplyFileEntities();
        List<ApplyFileResult> fileResults = new ArrayList<>(files.size());
        for (ApplyFileEntity file : files) {
            ApplyFileResult fileResult = new ApplyFileResult();
            fileResult.setFileCode(file.getFileCode());
            try {
                // The request built for each file has the shape {id: fileCode, tlangs: [lang],
                // localeData: {wordKey: {lang: text}}}.
                Map<String,Object> applyMapParam = new HashMap<>(16);
                Map<String,Object> wordMap = new HashMap<>(16);
                // 获取当前规则ID、规则下的词条信息
                applyMapParam.put(ID, file.getFileCode());
                List<ApplyWordEntity> applyWordEntities = file.getApplyWordEntities();
                // 获取当前语言
                String applyLangCode = "";
                // 当前词条多语信息 - 数据结构Map<wordKey,Map<langCode,text>>
                for (ApplyWordEntity word : applyWordEntities) {
                    // Each word gets its own single-language map, and a repeated word key replaces
                    // the earlier entry in wordMap. For example, (k1, en_US, Save) and (k2, en_US,
                    // Close) give {k1: {en_US: Save}, k2: {en_US: Close}}.
                    HashMap<String,String> wordLangMap = new HashMap<>(16);
                    applyLangCode = word.getLang();
                    wordLangMap.put(applyLangCode, word.getLangText());
                    wordMap.put(word.getWordKey(), wordLangMap);
                }
                // applyLangCode holds the language of the last word processed, so tlangs names one
                // language only, taken from the final entry.
                applyMapParam.put(TARGET_LANGUAGES, Collections.singletonList(applyLangCode));
                applyMapParam.put(LOCALE_DATA, wordMap);
                // 调用服务，获取结果
                ApiResult apiResult = service.apply(applyMapParam);
                // A failed call marks only this file as FAIL with the service message, and the
                // remaining files are still applied.
                if (!apiResult.getSuccess()) {
                    log.error("单条规则应用失败", file.getFileCode());
                    fileResult.setStatus(ExecuteStateEnum.FAIL.getCode());
                    fileResult.setFailMsg(apiResult.getMessage());
                    fileResults.add(fileResult);
                    continue;
                }
                fileResult.setStatus(ExecuteStateEnum.SUCCESS.getCode());
                fileResults.add(fileResult);
            } catch (Exception e) {
                // An exception on one file stops the loop, so later files are not applied and the
                // results gathered so far are dropped in favour of the KDException.
                log.error("规则应用失败", e);
                throw new KDException(new ErrorCode(ExecuteStateEnum.FAIL.getCode(), ResManager.loadKDString("规则应用失败：", "RuleProcessorHelper_1", "bos-tlmgt-business", new Object[0])), e);
            }
        }
        return fileResults;
    }


}
