/*
 * Extracts and writes back prompt texts for one project, one language at a time. Extract looks up
 * the app first. It then calls the app's GetPromptService once per requested language and merges
 * each returned key/text map into one word entity per key, which holds a language-to-text map.
 * Finally it stamps the file with an MD5 version of the merged list. Apply turns each incoming
 * file's words into paired delete and save rows and sends them in one call to
 * ApplyPromptApiService. Each file's outcome is recorded as SUCCESS or FAIL in its result object;
 * only a missing app during extract throws.
 */
package kd.bos.tlmgt.business.frm.processor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.common.utils.CloudAppUtils;
import kd.bos.dataentity.utils.Uuid16;
import kd.bos.entity.api.ApiResult;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.inte.service.ApplyPromptApiService;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.login.actions.SerializationUtils;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.tlmgt.business.frm.model.dto.apply.ApplyFileEntity;
import kd.bos.tlmgt.business.frm.model.dto.apply.ApplyFileResult;
import kd.bos.tlmgt.business.frm.model.dto.apply.ApplyProcessParam;
import kd.bos.tlmgt.business.frm.model.dto.apply.ApplyWordEntity;
import kd.bos.tlmgt.business.frm.model.dto.build.BuildFileResult;
import kd.bos.tlmgt.business.frm.model.dto.build.BuildProcessParam;
import kd.bos.tlmgt.business.frm.model.dto.extract.ExtractFileEntity;
import kd.bos.tlmgt.business.frm.model.dto.extract.ExtractFileResult;
import kd.bos.tlmgt.business.frm.model.dto.extract.ExtractProcessParam;
import kd.bos.tlmgt.business.frm.model.dto.extract.ExtractWordEntity;
import kd.bos.tlmgt.business.frm.model.enums.ExecuteStateEnum;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.collections4.CollectionUtils;

/**
 * @description: prompt文本处理器 <br>
 */
public class PromptProcessor implements Processor {


    private final static Log LOGGER = LogFactory.getLog(PromptProcessor.class);
    /**
     * Created once per processor instance and reused by every applyProcess call.
     */
    private final ApplyPromptApiService service = new ApplyPromptApiService();
    /**
     * Keys of the request map built in applyProcess: DATA holds a nested map keyed by
     * DELETE_PARAMS and SAVE_PARAMS, next to the two boolean flags.
     */
    private static final String DELETE_PARAMS = "deleteParams";
    private static final String SAVE_PARAMS = "saveParams";
    private static final String IS_ENCRYPT = "isEncrypt";
    private static final String ENABLE_PROJECT = "enableProject";
    private static final String DATA = "data";

    /**
     * @description: 提取prompt文本词条 <br>
     * @param processParam 提取请求参数
     * @return: java.util.List<ExtractFileResult>
     */
    @Override
    public List<ExtractFileResult> extractProcess(ExtractProcessParam processParam) {

        List<ExtractFileResult> fileResults = new ArrayList<>(16);
        // The module identifier serves both as the app number looked up below and as the app that
        // the prompt service call is dispatched to.
        String appNumber = processParam.getModuleIdentifier();
        // getResourceIdentifier 是 String project.properties
        String projectNum = processParam.getResourceIdentifier()
                .replace(".properties", "");
        // The lookup runs outside the try, so a missing app reaches the caller as a KDException
        // instead of a FAIL result.
        String appId = CloudAppUtils.queryBizAppInfo(appNumber);
        if (appId == null) {
            LOGGER.error("PromptProcessor查询bizapp失败，appNumber：{}", appNumber);
            throw new KDException(new ErrorCode(ExecuteStateEnum.BIZAPP_ISNULL.getCode(), ExecuteStateEnum.BIZAPP_ISNULL.getDescription()));
        }
        try {
            List<String> langList = processParam.getLangs();
            // One result and one file entity cover the whole project; each language only adds
            // texts to the shared word list.
            ExtractFileResult file = new ExtractFileResult();
            file.setFileCode(projectNum);
            ExtractFileEntity fileEntity = new ExtractFileEntity();
            fileEntity.setFileCode(projectNum);
            for (String lanNum : langList) {
                // projectNum_lanNum.properties 文件名
                String fileName = getFileNameByProject(projectNum, lanNum);

                // If a language's call returns a non-success result, that language is skipped
                // without marking the file as failed, so it just contributes no texts.
                ApiResult result = (ApiResult) DispatchServiceHelper.invokeBOSService(appNumber, "GetPromptService", "getPrompt",
                        new Object[]{fileName, "", lanNum, projectNum});
                if (result.getSuccess()) {
                    Map<String, String> data = SerializationUtils.fromJsonString(result.getData().toString(), Map.class);
                    // New entities are appended to this list, which is set back on the file entity
                    // after the loop, so later languages find the keys added by earlier ones.
                    List<ExtractWordEntity> wordEntitys = fileEntity.getExtractWordEntities();

                    for (Map.Entry<String, String> entry : data.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        // The lookup is rebuilt for every entry, so it also sees keys added
                        // earlier in this same loop. Because a key is only added when it is
                        // absent, toMap never meets a duplicate key. emptyIfNull covers a file
                        // entity that has no list yet.
                        Map<String, ExtractWordEntity> wordEntityMap = CollectionUtils.emptyIfNull(wordEntitys).stream().collect(Collectors.toMap(ExtractWordEntity::getWordKey, v -> v));
                        // For a key already seen, the text is added under this language; for
                        // example, k1 from zh_CN gives {zh_CN=...} and then en_US adds en_US=....
                        if (wordEntityMap.containsKey(key)) {
                            ExtractWordEntity wordEntity = wordEntityMap.get(key);
                            Map<String, String> map = wordEntity.getLangText();
                            map.put(lanNum, value);
                            wordEntity.setLangText(map);
                        } else {
                            ExtractWordEntity wordEntity = new ExtractWordEntity();
                            wordEntity.setWordKey(key);
                            // LinkedHashMap keeps languages in the order first seen, which also
                            // fixes the JSON order that the version hash is computed from.
                            Map<String, String> map = new LinkedHashMap<>(16);
                            map.put(lanNum, value);
                            wordEntity.setLangText(map);
                            wordEntitys.add(wordEntity);
                        }

                    }
                    fileEntity.setExtractWordEntities(wordEntitys);
                }
            }
            // The version is the MD5 hex of the serialized word list, so the same keys, texts and
            // order give the same version, and any change alters it.
            String version = DigestUtils.md5Hex(SerializationUtils.toJsonString(fileEntity.getExtractWordEntities()));
            fileEntity.setFileVersion(version);
            file.setExtractFileEntity(fileEntity);
            file.setStatus(ExecuteStateEnum.SUCCESS.getCode());
            fileResults.add(file);
        } catch (Exception e) {
            LOGGER.error("PromptProcessor ", e);
            ExtractFileResult file = new ExtractFileResult();
            file.setFileCode(projectNum);
            file.setStatus(ExecuteStateEnum.FAIL.getCode());
            file.setFailMsg(e.getMessage());
            fileResults.add(file);
        }


        // Holds exactly one result, either SUCCESS or FAIL.
        return fileResults;
    }

    /**
     * @description: 回写prompt文本词条 <br>
     * @param processParam 回写参数载体
     * @return: java.util.List<ApplyFileResult>
     */
    @Override
    public List<ApplyFileResult> applyProcess(ApplyProcessParam processParam) {
        List<ApplyFileEntity> applyFileEntities = processParam.getApplyFileEntities();

        List<ApplyFileResult> fileResults = new ArrayList<>(16);
        // A null or empty input returns an empty list without calling the service.
        if (CollectionUtils.isEmpty(applyFileEntities)) {
            return fileResults;
        }
        // Each file is handled independently; one file's failure is caught and recorded, and
        // processing moves on to the next file.
        for (ApplyFileEntity file : applyFileEntities) {
            String projectNum = file.getFileCode();
            ApplyFileResult fileResult = new ApplyFileResult();
            fileResult.setFileCode(projectNum);
            try {
                // A null word list throws inside the try and is reported as FAIL for this file.
                List<ApplyWordEntity> applyWordEntities = file.getApplyWordEntities();

                // 封装doCustomService参数
                List<List<String>> deleteParamsList = new ArrayList<>(16);
                List<List<String>> saveParamsList = new ArrayList<>(16);
                Map<String, Object> map = new HashMap<>(16);

                for (ApplyWordEntity entity : applyWordEntities) {
                    String resId = entity.getWordKey();
                    String lang = entity.getLang();
                    String langText = entity.getLangText();
                    // Row layouts: a delete row is (key, language, project), and a save row is
                    // (new Uuid16 id, key, language, text, project). Each word yields one of each
                    // at the same index.
                    List<String> deleteParams = Arrays.asList(resId, lang, projectNum);
                    List<String> saveParams = Arrays.asList(Uuid16.create().toString(), resId, lang, langText, projectNum);
                    deleteParamsList.add(deleteParams);
                    saveParamsList.add(saveParams);
                }
                // All words of one file go to the service in a single batch.
                Map<String, List<List<String>>> hashMap = new HashMap<>(16);
                hashMap.put(DELETE_PARAMS, deleteParamsList);
                hashMap.put(SAVE_PARAMS, saveParamsList);
                // Texts are sent with isEncrypt false and enableProject true.
                map.put(IS_ENCRYPT, false);
                map.put(ENABLE_PROJECT, true);
                map.put(DATA, hashMap);
                ApiResult apiResult = service.doCustomService(map);
                // A non-success result is reported as FAIL with the service's message rather than
                // thrown.
                if (apiResult.getSuccess()) {
                    fileResult.setStatus(ExecuteStateEnum.SUCCESS.getCode());
                } else {
                    fileResult.setStatus(ExecuteStateEnum.FAIL.getCode());
                    fileResult.setFailMsg(apiResult.getMessage());
                }

                fileResults.add(fileResult);
            } catch (Exception e) {
                LOGGER.error("PromptProcessor ", e);
                fileResult.setFailMsg(e.getMessage());
                fileResult.setStatus(ExecuteStateEnum.FAIL.getCode());
                fileResults.add(fileResult);
            }
        }


        return fileResults;
    }

    @Override
    public List<BuildFileResult> buildProcess(BuildProcessParam processParam) {
        return null;
    }

    /**
     * @description: 获取文件名  <br>
     * @param projectNum 项目编码
     * @param lanNum 语言编码
     * @return: java.lang.String
     */
    private String getFileNameByProject(String projectNum, String lanNum) {
        // For example, ("demo", "zh_CN") gives "demo_zh_CN.properties".
        return projectNum + "_" + lanNum + ".properties";
    }
}
