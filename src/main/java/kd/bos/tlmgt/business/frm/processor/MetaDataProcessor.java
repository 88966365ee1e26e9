/*
 * Extracts translatable text from the design-time form metadata of one business application and
 * writes translated text back into that metadata. Extraction resolves the application and lists
 * its forms through the form-listing service. It then loads each remaining form's multilingual
 * metadata and turns its form and entity entries into word entities keyed "id.form" or
 * "id.entity". Applying splits those keys back into form and entity sections and sends one update
 * per file, grouped by inheritance depth and shallowest first. The three service instances are
 * static and shared by every processor instance.
 */
package kd.bos.tlmgt.business.frm.processor;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import kd.bos.common.utils.CloudAppUtils;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.devportal.api.GetDesigntimeAllFormIdsByAppIdApiService;
import kd.bos.entity.api.ApiResult;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.service.metadata.MultiLangMetadataLoad;
import kd.bos.service.metadata.MultiLangMetadataUpdate;
import kd.bos.tlmgt.business.enums.ModifierStatusEnum;
import kd.bos.tlmgt.business.frm.model.dto.ExecuteFileEntity;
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
import kd.bos.tlmgt.business.frm.processor.dto.MdExtractRespDTO;

/**
 * 页面元数据处理器
 *
 */
public class MetaDataProcessor implements Processor {

    private static final Log log = LogFactory.getLog(MetaDataProcessor.class);
    //-------------------------------获取页面编码-----------------------------------
    // 是否加载详细信息
    private static final String LOAD_DETAILS = "loadDetails";
    private static final String APP_IDS = "appIds";
    private static final String NUMBER = "number";
    private static final String MODEL_TYPE = "modelType";
    private static final String VERSION = "version";
    private static final String INHERIT_PATH = "inheritpath";
    // 打印模板类型，不参与抽取
    private static final String PRINT_MODEL = "PrintModel";
    /**
     * Value of the diff flag that turns on the version comparison against the history map in
     * extractProcess.
     */
    private static final String DIFF = "Y";
    //---------------------批量应用------------------------------------
    private static final String ENTITY = "entity";
    private static final String FORM = "form";
    private static final String TYPE = "type";
    private static final String DATA = "data";
    /**
     * Key under which applyProcess passes its single-element language list to the update service.
     */
    private static final String LANGUAGES  = "tlangs";
    private static final String CANCEL_REBUILD = "cancelRebuild";
    private static final String ID = "id";
    private static final String LOCALE_LIST = "localeList";
    private static final String APP_ID = "appid";
    /**
     * 通过应用获取表单编码
     */
    private static final GetDesigntimeAllFormIdsByAppIdApiService appService =
            new GetDesigntimeAllFormIdsByAppIdApiService();
    /**
     * 获取元数据文件
     */
    private static final MultiLangMetadataLoad metaDataService = new MultiLangMetadataLoad();
    /**
     * 应用元数据文件
     */
    private static final MultiLangMetadataUpdate metadataUpdateService = new MultiLangMetadataUpdate();

    /**
     * Returns one result per form of the application. An unknown application code yields an empty
     * list, and a failed form listing yields a single failed result with no file code. Any
     * exception from the services or the JSON conversion is rethrown as a KDException carrying its
     * message.
     */
    @Override
    public List<ExtractFileResult> extractProcess(ExtractProcessParam processParam) {
        List<ExtractFileResult> res = new ArrayList<>(16);
        // 获取应用id
        String appNumber = processParam.getModuleIdentifier();
        // A null id means there is nothing to extract; otherwise the id is later compared with
        // each form's appid entry.
        String appId = CloudAppUtils.queryBizAppInfo(appNumber);
        if (appId == null) {
            return Collections.emptyList();
        }
        try {

            // 获取应用下面所有的页面
            Map<String, Object> param = new HashMap<>(16);
            param.put(APP_IDS, Collections.singletonList(appId));
            param.put(LOAD_DETAILS, Boolean.TRUE);
            // The form loop below reads number, modelType, version, inheritpath and appid from
            // each entry of this result.
            ApiResult apiResult = appService.doCustomService(param);
            if (apiResult != null && apiResult.getSuccess()) {
                // The untyped data is round-tripped through a fastjson string so it can be read as
                // a list of string maps.
                List<Map<String, String>> forms =
                        JSONObject.parseObject(JSONObject.toJSONString(apiResult.getData()),
                        new TypeReference<List<Map<String, String>>>() {
                        });
                Map<String, String> historyFileMap = processParam.getFileVer();
                for (Map<String, String> formMap : forms) {
                    String form = formMap.get(NUMBER);
                    String modelType = formMap.get(MODEL_TYPE);
                    String version = formMap.get(VERSION);
                    String inheritPath = formMap.get(INHERIT_PATH);
                    // Forms whose appid differs from the resolved id (ignoring case) and print
                    // templates get no result entry at all. An entry with no appid is also
                    // skipped, because equalsIgnoreCase(null) is false.
                    if (!appId.equalsIgnoreCase(formMap.get(APP_ID))
                            || PRINT_MODEL.equalsIgnoreCase(modelType)) {
                        continue;
                    }
                    ExtractFileResult fileExRes = new ExtractFileResult();
                    fileExRes.setFileCode(form);
                    // Incremental shortcut, taken only when the diff flag is "Y" and the history
                    // map holds this form with an equal version (ignoring case). The form is then
                    // reported unchanged and successful with no extract entity, and its metadata
                    // is not loaded. For example, history {f1: 3} with current version 3 skips f1,
                    // while version 4 reloads it.
                    if (!CollectionUtils.isEmpty(historyFileMap)
                            && DIFF.equals(processParam.getDiff())
                            && historyFileMap.containsKey(form)
                            && version.equalsIgnoreCase(historyFileMap.get(form))) {
                        fileExRes.setModifierStatus(ModifierStatusEnum.UN_CHANGE.getCode());
                        fileExRes.setStatus(ExecuteStateEnum.SUCCESS.getCode());
                        res.add(fileExRes);
                        continue;
                    }
                    // 获取页面元数据
                    Map<String, Object> mdParam = new HashMap<>(16);
                    mdParam.put(NUMBER, form);
                    mdParam.put(LOAD_DETAILS, Boolean.TRUE);
                    ApiResult mdRes =  metaDataService.doCustomService(mdParam);
                    // A failed metadata load marks only this form as failed, keeps the service
                    // message, and moves on to the next form.
                    if (!mdRes.getSuccess()) {
                        log.error("页面词条抽取失败：", form, mdRes.getMessage());
                        fileExRes.setStatus(ExecuteStateEnum.FAIL.getCode());
                        fileExRes.setFailMsg(mdRes.getMessage());
                        res.add(fileExRes);
                        continue;
                    }
                    MdExtractRespDTO mdResponse = JSONObject.parseObject(
                            JSONObject.toJSONString(mdRes.getData()), MdExtractRespDTO.class);
                    // The display name is looked up in the form-name mapping under the form's own
                    // number, as a map from language to text.
                    Map<String, Map<String, String>> formNameMapping =
                            mdResponse.getExtInfo().getFormNameMapping();
                    // 页面信息
                    ExtractFileEntity fileEty = new ExtractFileEntity();
                    fileEty.setFileCode(form);
                    fileEty.setFileName(formNameMapping.get(form));
                    fileEty.setFileInherit(inheritPath);
                    fileEty.setFileVersion(version);
                    // Each word's texts are cut down to the languages requested in the parameter.
                    List<ExtractWordEntity> words =
                            getExtractWordEntities(form, mdResponse,
                                    processParam.getLangs());
                    fileEty.setExtractWordEntities(words);
                    fileExRes.setExtractFileEntity(fileEty);
                    fileExRes.setStatus(ExecuteStateEnum.SUCCESS.getCode());
                    res.add(fileExRes);
                }
            } else {
                // 获取应用下的页面失败
                ExtractFileResult file = new ExtractFileResult();
                file.setStatus(ExecuteStateEnum.FAIL.getCode());
                if (apiResult != null) {
                    log.error("获取应用下页面编码失败，应用：", appNumber, apiResult.getMessage());
                    file.setFailMsg(apiResult.getMessage());
                }
                res.add(file);
            }

        } catch (Exception e) {
            log.error("页面词条抽取失败", e);
            // Any exception, even from a single form, aborts the whole extraction, and the results
            // gathered so far are not returned.
            throw new KDException(new ErrorCode(ExecuteStateEnum.FAIL.getCode(),
                    ResManager.loadKDString("页面词条抽取失败：%s", "MetaDataProcessor_0",
                            "bos-tlmgt-business", new Object[]{e.getMessage()})), new Object[0]);
        }

        return res;
    }

    /**
     * Files are grouped by inheritance depth and applied level by level, with the shallowest level
     * first, one update call per file. A failed update is recorded and processing continues. An
     * exception stops all remaining work and returns no results.
     */
    @Override
    public List<ApplyFileResult> applyProcess(ApplyProcessParam processParam) {
        List<ApplyFileEntity> files = processParam.getApplyFileEntities();
        List<ApplyFileResult> fileResults = new ArrayList<>(files.size());
        // 根据层级应用
        Map<Integer, List<ApplyFileEntity>> needApplyMdFiles =
                new TreeMap<>(Integer::compareTo);
        for (ApplyFileEntity file : files) {
            String inheritPath = file.getFileInherit();
            // Depth is the number of comma-separated entries in the inherit path, and a blank path
            // gives 0. For example, "a,b,c" gives 3, so that file is applied after files with "a"
            // (depth 1) or with no path (depth 0).
            int priority = 0;
            if (StringUtils.isNotBlank(inheritPath)) {
                priority = inheritPath.split(",").length;
            }
            List<ApplyFileEntity> list =
                    needApplyMdFiles.getOrDefault(priority, new ArrayList<>(16));
            list.add(file);
            needApplyMdFiles.put(priority, list);

        }

        // Used only for logging. It is incremented in the closing log line, so level numbers start
        // at 0.
        int levelIndex = 0;
        for (List<ApplyFileEntity> indexObjs : needApplyMdFiles.values()) {
            log.info("页面翻译按照层级应用：当前第" + levelIndex + "层，页面如下："
                    + indexObjs.stream()
                    .map(ExecuteFileEntity::getFileName).collect(Collectors.toList()));
            for (ApplyFileEntity file : indexObjs) {
                ApplyFileResult fileResult = new ApplyFileResult();
                fileResult.setFileCode(file.getFileCode());
                try {
                    // 应用元数据到文件中
                    Map<String, Object> applyMapParam = new HashMap<>(16);

                    List<Map<String, Object>> wordList = new ArrayList<>(16);
                    Map<String, Object> formData = new HashMap<>(16);
                    Map<String, Object> entityData = new HashMap<>(16);
                    List<ApplyWordEntity> applyWordEntities = file.getApplyWordEntities();
                    // Each text is keyed by its own word's language. The tlangs list sent below
                    // holds only the language of the last word in the loop, and with no words it
                    // keeps this initial value.
                    String applyLangCode = "";
                    for (ApplyWordEntity word : applyWordEntities) {
                        applyLangCode = word.getLang();
                        Map<String, String> wordLangMap =
                                Collections.singletonMap(applyLangCode,
                                        word.getLangText());
                        // The key is split at its last dot, which reverses the keys built during
                        // extraction. For example, "btn1.Text.form" gives key "btn1.Text" and
                        // category "form". Words with any other suffix are ignored. A key with no
                        // dot makes substring throw, and that exception ends the whole run.
                        String key = word.getWordKey().substring(0,
                                word.getWordKey().lastIndexOf("."));
                        String categoryType = word.getWordKey().substring(
                                word.getWordKey().lastIndexOf(".") + 1);
                        if (FORM.equalsIgnoreCase(categoryType)) {
                            // A later word with the same key and category replaces the earlier
                            // one, so only its language survives for that key.
                            formData.put(key, wordLangMap);
                        } else if (ENTITY.equalsIgnoreCase(categoryType)) {
                            entityData.put(key, wordLangMap);
                        }
                    }
                    HashMap<String, Object> formMap = new HashMap<>(16);
                    formMap.put(TYPE, FORM);
                    formMap.put(DATA, formData);
                    HashMap<String, Object> entityMap = new HashMap<>(16);
                    entityMap.put(TYPE, ENTITY);
                    entityMap.put(DATA, entityData);

                    // The payload always carries both a form section and an entity section, even
                    // when one of them is empty.
                    wordList.add(formMap);
                    wordList.add(entityMap);
                    applyMapParam.put(LANGUAGES, Collections.singletonList(applyLangCode));
                    applyMapParam.put(CANCEL_REBUILD, Boolean.FALSE);
                    applyMapParam.put(ID, file.getFileCode());
                    applyMapParam.put(LOCALE_LIST, wordList);
                    ApiResult apiResult = metadataUpdateService.doCustomService(applyMapParam);
                    // A failed update is recorded for this file only, and the loop continues with
                    // the next file.
                    if (!apiResult.getSuccess()) {
                        log.error("页面应用失败", file.getFileCode());
                        fileResult.setStatus(ExecuteStateEnum.FAIL.getCode());
                        fileResult.setFailMsg(apiResult.getMessage());
                        fileResults.add(fileResult);
                    } else {
                        fileResult.setStatus(ExecuteStateEnum.SUCCESS.getCode());
                        fileResults.add(fileResult);
                    }

                } catch (Exception e) {
                    log.error("页面应用失败", e);
                    // The original exception is passed as an argument of the KDException, whose
                    // message itself carries no detail.
                    throw new KDException(new ErrorCode(ExecuteStateEnum.FAIL.getCode(),
                            ResManager.loadKDString("页面应用失败：", "MetaDataProcessor_1",
                            "bos-tlmgt-business", new Object[]{})), new Object[]{e});
                }

            }
            log.info("页面翻译按照层级应用：当前第" + (levelIndex++) + "层应用结束。");
        }
        return fileResults;
    }

    @Override
    public List<BuildFileResult> buildProcess(BuildProcessParam processParam) {
        return null;
    }

    /**
     * Builds one word for each form or entity entry that has a text map and passes mdFieldFilter.
     * The word key is the entry id plus ".form" or ".entity", which applyProcess splits again. The
     * text map is filtered in place to the requested languages, so the response's own map is
     * changed. An entry with none of those languages still yields a word with an empty map.
     */
    private List<ExtractWordEntity> getExtractWordEntities(String form,
                                                           MdExtractRespDTO mdResponse,
                                                           List<String> languages) {

        List<ExtractWordEntity> words = new ArrayList<>(16);
        if (mdResponse.getForm() != null) {
            for (MdExtractRespDTO.Form field : mdResponse.getForm()) {
                Map<String, String> wordMap = field.getValue();
                if (wordMap != null && mdFieldFilter(field.getId())) {
                    ExtractWordEntity entity = new ExtractWordEntity();
                    entity.setWordKey(field.getId() + "." + FORM);
                    entity.setItemType(field.getItemtype());
                    wordMap.keySet().removeIf(key -> !languages.contains(key));
                    entity.setLangText(wordMap);
                    words.add(entity);
                }
            }
        }
        if (mdResponse.getEntity() != null) {
            for (MdExtractRespDTO.Entity field : mdResponse.getEntity()) {
                Map<String, String> wordMap = field.getValue();
                if (field.getValue() != null && mdFieldFilter(field.getId())) {
                    ExtractWordEntity entity = new ExtractWordEntity();
                    entity.setWordKey(field.getId() + "." + ENTITY);
                    entity.setItemType(field.getItemtype());
                    wordMap.keySet().removeIf(key -> !languages.contains(key));
                    entity.setLangText(wordMap);
                    words.add(entity);
                }
            }
        }
        return words;
    }

    /**
     * Keeps a locale key only if it has at least two dot-separated parts and its second part is
     * not a width, height or margin property. X and Y are dropped only when the key has exactly
     * two parts. For example, "lbl.X" is dropped, "lbl.X.sub" and "lbl.Text" are kept, and "lbl"
     * is dropped.
     */
    private static boolean mdFieldFilter(String localeKey) {
        String[] split = localeKey.split("\\.");
        if (split.length < 2) {
            return false;
        }
        String key = split[1];
        return !key.equals("LabelWidth") &&
                !key.equals("Height") &&
                !key.equals("Width") &&
                !key.equals("MarginTop") &&
                !key.equals("MarginBottom") &&
                !key.equals("MarginLeft") &&
                !key.equals("MarginRight") &&
                !("X".equals(key) && split.length == 2) &&
                !("Y".equals(key) && split.length == 2);
    }


}
