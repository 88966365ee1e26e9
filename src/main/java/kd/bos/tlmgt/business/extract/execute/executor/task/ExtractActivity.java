/*
 * Runs one extraction activity. It turns the activity's scope list into an extract request, sends
 * it to the execute service, stores the returned words as original data, and records a status for
 * each scope and for the whole activity. call drives the steps in this order: transferRequest,
 * extract, parseOriginalData, batch save, parseResult. Both the stored data and the statuses come
 * from walking the same response tree of resource entities, scopes and file results. init must run
 * before call, because it supplies the parameters, the latch and the ODS service.
 */
package kd.bos.tlmgt.business.extract.execute.executor.task;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import kd.bos.common.enums.ActivityStatusEnum;
import kd.bos.common.enums.EnableEnum;
import kd.bos.common.enums.PushStatusEnum;
import kd.bos.common.enums.ResourceFileTypeEnum;
import kd.bos.common.enums.ResourceTypeEnum;
import kd.bos.common.enums.ScopeStatusEnum;
import kd.bos.common.utils.StrandDefinedUtils;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.tlmgt.business.enums.ModifierStatusEnum;
import kd.bos.tlmgt.business.extract.execute.dto.ActivityResult;
import kd.bos.tlmgt.business.extract.execute.dto.ActivityScopeResult;
import kd.bos.tlmgt.business.extract.execute.ods.model.dto.OriginalExtractScopeResult;
import kd.bos.tlmgt.business.extract.execute.ods.model.entity.OriginalResourceEntity;
import kd.bos.tlmgt.business.extract.execute.ods.model.entity.OriginalWord;
import kd.bos.tlmgt.business.extract.execute.ods.service.ODSService;
import kd.bos.tlmgt.business.extract.execute.record.model.dto.ExecuteActivityDTO;
import kd.bos.tlmgt.business.extract.execute.record.model.dto.ExecuteScopeDTO;
import kd.bos.tlmgt.business.frm.model.dto.extract.ExtractFileEntity;
import kd.bos.tlmgt.business.frm.model.dto.extract.ExtractFileResult;
import kd.bos.tlmgt.business.frm.model.dto.extract.ExtractResourceEntity;
import kd.bos.tlmgt.business.frm.model.dto.extract.ExtractResourceScope;
import kd.bos.tlmgt.business.frm.model.dto.extract.ExtractWordEntity;
import kd.bos.tlmgt.business.frm.model.enums.ExecuteStateEnum;
import kd.bos.tlmgt.business.frm.model.request.ExtractRequest;
import kd.bos.tlmgt.business.frm.model.response.ExtractResponse;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * One activity of an execution, run through call; it builds its result from the response and
 * writes it back through the inherited record service.
 */
public class ExtractActivity extends AbstractActivity {

    private static final Log LOGGER = LogFactory.getLog(ExtractActivity.class);

    /**
     * Set in init and used once per call to persist the parsed scope results; it stays null until
     * init runs.
     */
    private ODSService odsService;

    @Override
    public void init(ExecuteActivityDTO param, CountDownLatch count) {
        // The base init must run first, so that param and count are set before call reads them.
        super.init(param, count);
        this.odsService = new ODSService();
    }

    @Override
    public ActivityResult call() {
        ExecuteActivityDTO executeActivityDTO = super.param;
        ActivityResult activityResult = new ActivityResult();
        try {
            ExtractRequest extractRequest = transferRequest(executeActivityDTO);
            ExtractResponse response = executeService.extract(extractRequest);
            List<OriginalExtractScopeResult> result = parseOriginalData(response, executeActivityDTO);
            // Saving happens before parseResult, so a failed save marks the whole activity failed
            // even when every file was extracted.
            odsService.batchSaveExtractEntity(result);
            activityResult = parseResult(response, executeActivityDTO);
        } catch (Exception e) {
            Long activityId = executeActivityDTO.getActivityId();
            LOGGER.error("活动执行失败，activityId:{}, {}", activityId, e);
            activityResult.setActivityId(activityId);
            activityResult.setStatus(ActivityStatusEnum.ACTIVITY_FAIL.getType());
            // StringUtils.substring keeps at most the first 1000 characters of the message and
            // returns null when the exception has no message.
            activityResult.setMessage(StringUtils.substring(e.getMessage(), 0, 1000));
        }
        try {
            executeRecordService.updateActivityResult(activityResult);
        } finally {
            // The countDown sits in finally so a coordinator waiting on the latch is released even
            // when updateActivityResult throws; that exception still reaches the caller.
            count.countDown();
        }
        return activityResult;
    }

    /**
     * Builds one OriginalExtractScopeResult for every scope in the response. A file whose status
     * is not success goes to the fail list. A successful file that is unchanged while diff is on
     * goes to the unchanged list. Otherwise the file becomes an OriginalResourceEntity holding its
     * words. Files with no entity, rejected by the language filter, without words, or from a
     * workflow with a blank fileAttr appear in none of these lists.
     */
    private List<OriginalExtractScopeResult> parseOriginalData(ExtractResponse response, ExecuteActivityDTO executeActivityDTO) {
        String diff = executeActivityDTO.getDiff();
        // lang is split on commas with no trimming, so "a, b" gives "a" and " b".
        List<String> langs = Arrays.stream(executeActivityDTO.getLang().split(",")).collect(Collectors.toList());
        List<ExtractResourceEntity> resourceEntities = response.getExtractResourceEntities();
        List<OriginalExtractScopeResult> results = new ArrayList<>(16);
        for (ExtractResourceEntity resourceEntity : resourceEntities) {
            String resourceType = resourceEntity.getResourceType();
            String resourceFileType = resourceEntity.getResourceFileType();
            List<ExtractResourceScope> resourceScopes = resourceEntity.getExtractResourceScopes();
            for (ExtractResourceScope resourceScope : resourceScopes) {
                String domainIdentifier = resourceScope.getDomainIdentifier();
                String moduleIdentifier = resourceScope.getModuleIdentifier();
                String resourceIdentifier = resourceScope.getResourceIdentifier();
                String wordType = resourceScope.getWordType();
                String wordDataType = resourceScope.getWordDataType();
                List<String> failFileCodes = new ArrayList<>(16);
                List<String> unChangeFileCodes = new ArrayList<>(16);
                List<OriginalResourceEntity> originalResourceEntities = new ArrayList<>(16);
                OriginalExtractScopeResult scopeResult = new OriginalExtractScopeResult();
                //scope信息
                scopeResult.setDomainIdentifier(domainIdentifier);
                scopeResult.setModuleIdentifier(moduleIdentifier);
                scopeResult.setResourceIdentifier(resourceIdentifier);
                scopeResult.setWordType(wordType);
                scopeResult.setWordDataType(wordDataType);
                //执行信息
                scopeResult.setSchemeId(executeActivityDTO.getSchemeId());
                scopeResult.setExecuteNo(executeActivityDTO.getExecuteNo());
                List<ExtractFileResult> fileResults = resourceScope.getExtractFileResults();
                for (ExtractFileResult fileResult : fileResults) {
                    String status = fileResult.getStatus();
                    // Any status other than the success code, including null, counts as a failed
                    // file.
                    if (!ExecuteStateEnum.SUCCESS.getCode().equals(status)) {//执行报错文件
                        failFileCodes.add(fileResult.getFileCode());
                        continue;
                    }
                    String modifierStatus = fileResult.getModifierStatus();
                    // Unchanged files are skipped only when diff equals the Y code; with diff off,
                    // an unchanged file is saved in full.
                    if (EnableEnum.Y.getCode().equals(diff) && ModifierStatusEnum.UN_CHANGE.getCode().equals(modifierStatus)) {//未变更文件
                        unChangeFileCodes.add(fileResult.getFileCode());
                        continue;
                    }
                    //变更文件
                    ExtractFileEntity fileEntity = fileResult.getExtractFileEntity();
                    if (ObjectUtils.isEmpty(fileEntity)) {
                        continue;
                    }
                    // When isFilterSave returns true for the requested languages and the file's
                    // isv value, the file is not stored.
                    if (StrandDefinedUtils.isFilterSave(langs, fileEntity.getFileIsv())) {//语言包过滤
                        continue;
                    }
                    List<ExtractWordEntity> wordEntities = fileEntity.getExtractWordEntities();
                    //过滤后文件可能无关键字
                    if (CollectionUtils.isEmpty(wordEntities)) {
                        continue;
                    }
                    //文件信息
                    String fileCode = fileEntity.getFileCode();
                    Map<String, String> fileName = fileEntity.getFileName();
                    String fileAttr = fileEntity.getFileAttr();
                    String fileInherit = fileEntity.getFileInherit();
                    String fileDependence = fileEntity.getFileDependence();
                    String fileIsv = fileEntity.getFileIsv();
                    String fileVersion = fileEntity.getFileVersion();
                    OriginalResourceEntity originalResourceEntity = new OriginalResourceEntity();
                    //执行信息
                    originalResourceEntity.setSchemeId(executeActivityDTO.getSchemeId());
                    originalResourceEntity.setExecuteNo(executeActivityDTO.getExecuteNo());
                    //scope信息
                    originalResourceEntity.setResourceType(resourceType);
                    originalResourceEntity.setResourceFileType(resourceFileType);
                    originalResourceEntity.setDomainIdentifier(domainIdentifier);
                    originalResourceEntity.setModuleIdentifier(moduleIdentifier);
                    originalResourceEntity.setResourceIdentifier(resourceIdentifier);
                    originalResourceEntity.setWordType(wordType);
                    originalResourceEntity.setWordDataType(wordDataType);
                    //file信息
                    originalResourceEntity.setFileAttr(fileAttr);
                    originalResourceEntity.setFileCode(fileCode);
                    originalResourceEntity.setFileName(fileName);
                    originalResourceEntity.setFileInherit(fileInherit);
                    originalResourceEntity.setFileDependence(fileDependence);
                    originalResourceEntity.setFileIsv(fileIsv);
                    originalResourceEntity.setFileVersion(fileVersion);
                    //关键字
                    List<OriginalWord> originalWords = new ArrayList<>(16);
                    for (ExtractWordEntity wordEntity : wordEntities) {
                        OriginalWord originalWord = new OriginalWord();
                        originalWord.setWordKey(wordEntity.getWordKey());
                        // The language-to-text content is stored as one JSON string, serialized
                        // with fastjson.
                        originalWord.setLangText(JSONObject.toJSONString(wordEntity.getLangText()));
                        originalWord.setItemType(wordEntity.getItemType());
                        originalWord.setStatus(PushStatusEnum.UN_PUSH.getType());
                        originalWord.setSchemeId(executeActivityDTO.getSchemeId());
                        originalWords.add(originalWord);
                    }
                    originalResourceEntity.setOriginalWords(originalWords);
                    // This check runs after the words are built. A workflow file with a blank
                    // fileAttr is only logged and dropped, and is recorded neither as failed nor
                    // as unchanged.
                    if (ResourceTypeEnum.WF.getResourceType().equals(resourceType) && StringUtils.isBlank(fileAttr)) {
                        LOGGER.error("工作流fileAttr属性不能为空,fileCode:{}", fileCode);
                        continue;
                    }
                    originalResourceEntities.add(originalResourceEntity);
                }
                // The scope result is added even when it holds no entities, so every response
                // scope yields exactly one entry.
                scopeResult.setDiff(diff);
                scopeResult.setResourceType(resourceType);
                scopeResult.setResourceFileType(resourceFileType);
                scopeResult.setUnChangeFileCodes(unChangeFileCodes);
                scopeResult.setFailFileCodes(failFileCodes);
                scopeResult.setOriginalResourceEntities(originalResourceEntities);
                results.add(scopeResult);
            }
        }
        return results;
    }

    /**
     * Derives a file type from the resource file type. Back-end gives "properties", web app and
     * config file give the suffix after the last dot of resourceIdentifier, multilang table gives
     * wordDataType, and any other type gives "". Example: "pages/app.js" as web app gives "js".
     */
    private String convertFileType(String resourceFileType, String resourceIdentifier, String wordDataType) {
        String fileType = "";
        int index = resourceIdentifier.lastIndexOf(".");
        // 默认为无后缀
        String suffixName = index == -1 ? "" : resourceIdentifier.substring(index + 1);
        ResourceFileTypeEnum resourceFileTypeEnum = ResourceFileTypeEnum.matchTypeEnum(resourceFileType);
        if (ResourceFileTypeEnum.BACK_END == resourceFileTypeEnum) {
            fileType = "properties";
        }
        if (ResourceFileTypeEnum.WEB_APP == resourceFileTypeEnum) {
            fileType = suffixName;
        }
        if (ResourceFileTypeEnum.MULTILANG_TABLE == resourceFileTypeEnum) {
            fileType = wordDataType;
        }
        if (ResourceFileTypeEnum.CONFIG_FILE == resourceFileTypeEnum) {
            fileType = suffixName;
        }
        return fileType;
    }

    /**
     * Builds the status record from the response. Each scope is failed if any of its files failed,
     * and the activity is failed if any scope failed. Each scope result is matched back to its
     * original scope id by a composite key.
     */
    private ActivityResult parseResult(ExtractResponse response, ExecuteActivityDTO executeActivityDTO) {

        ActivityResult activityResult = new ActivityResult();
        Long activityId = executeActivityDTO.getActivityId();
        List<ExecuteScopeDTO> executeActivityScopeDTOS = executeActivityDTO.getExecuteActivityScopeDTOS();
        // When the activity has no scopes, it is reported as successful without reading the
        // response.
        if (CollectionUtils.isEmpty(executeActivityScopeDTOS)) {
            activityResult.setActivityId(activityId);
            activityResult.setStatus(ActivityStatusEnum.ACTIVITY_SUCCESS.getType());
            return activityResult;
        }
        // The key joins seven fields with "_", for example type "A", file type "B", and d, m, r,
        // w, t give "A_B_d_m_r_w_t". If two scopes share a key, the first scope id is kept.
        Map<String, Long> markScopeMap = executeActivityScopeDTOS.stream().collect(Collectors.toMap(data -> data.getResourceType() + "_" + data.getResourceFileType() + "_" + data.getDomainIdentifier() + "_"
                        + data.getModuleIdentifier() + "_" + data.getResourceIdentifier() + "_" + data.getWordType() + "_"
                        + data.getWordDataType(), ExecuteScopeDTO::getScopeId,
                (o1, o2) -> o1));
        ActivityStatusEnum activityStatusEnum = ActivityStatusEnum.ACTIVITY_SUCCESS;
        List<ActivityScopeResult> activityScopeResults = new ArrayList<>();
        List<ExtractResourceEntity> resourceEntities = response.getExtractResourceEntities();
        // Both message builders start with the same localized prefix. The activity builder
        // collects failures across all scopes; each scope builder collects only that scope's
        // failures.
        StringBuilder activityFailMsg = new StringBuilder(ResManager.loadKDString("异常信息：", "ExtractActivity_0", "bos-tlmgt-business"));
        for (ExtractResourceEntity resourceEntity : resourceEntities) {
            List<ExtractResourceScope> resourceScopes = resourceEntity.getExtractResourceScopes();
            for (ExtractResourceScope resourceScope : resourceScopes) {
                ActivityScopeResult activityScopeResult = new ActivityScopeResult();
                List<ExtractFileResult> fileResults = resourceScope.getExtractFileResults();
                StringBuilder scopeFailMsg = new StringBuilder(ResManager.loadKDString("异常信息：", "ExtractActivity_0", "bos-tlmgt-business"));
                Map<String, String> scopeFailMsgMap = new LinkedHashMap<>(16);
                ScopeStatusEnum scopeStatusEnum = ScopeStatusEnum.SUCCESS;
                for (ExtractFileResult fileResult : fileResults) {
                    String fileCode = fileResult.getFileCode();
                    String status = fileResult.getStatus();
                    String failMsg = fileResult.getFailMsg();
                    if (!ExecuteStateEnum.SUCCESS.getCode().equals(status)) {//执行报错文件
                        scopeStatusEnum = ScopeStatusEnum.FAIL;
                        activityStatusEnum = ActivityStatusEnum.ACTIVITY_FAIL;
                        // Each failure is appended as "fileCode:failMsg;\t". For example, files f1
                        // and f2 failing with "x" and "y" give the prefix plus "f1:x;\tf2:y;\t".
                        activityFailMsg.append(fileCode).append(":").append(failMsg).append(";\t");
                        scopeFailMsg.append(fileCode).append(":").append(failMsg).append(";\t");
                        //处理异常消息map
                        scopeFailMsgMap.put(fileCode, failMsg);
                    }
                }
                activityScopeResult.setActivityId(activityId);
                // The key is built the same way as markScopeMap's, but from the response's entity
                // and scope fields. A key with no match leaves the scope id null.
                String mark = resourceEntity.getResourceType() + "_" + resourceEntity.getResourceFileType() + "_"
                        + resourceScope.getDomainIdentifier() + "_" + resourceScope.getModuleIdentifier() + "_"
                        + resourceScope.getResourceIdentifier() + "_" + resourceScope.getWordType() + "_" + resourceScope.getWordDataType();
                activityScopeResult.setScopeId(markScopeMap.get(mark));
                //处理消息
                activityScopeResult.setResourceType(resourceEntity.getResourceType());
                activityScopeResult.setResourceFileType(resourceEntity.getResourceFileType());
                activityScopeResult.setDomainIdentifier(resourceScope.getDomainIdentifier());
                activityScopeResult.setModuleIdentifier(resourceScope.getModuleIdentifier());
                activityScopeResult.setResourceIdentifier(resourceScope.getResourceIdentifier());
                activityScopeResult.setWordType(resourceScope.getWordType());
                activityScopeResult.setWordDataType(resourceScope.getWordDataType());
                activityScopeResult.setScopeStatus(scopeStatusEnum.getType());
                // A failed scope carries the collected failure text, and a successful one carries
                // the status description.
                String scopeResultMsg = ScopeStatusEnum.FAIL == scopeStatusEnum ? scopeFailMsg.toString() : scopeStatusEnum.getDesc();
                activityScopeResult.setScopeMsg(scopeResultMsg);
                // This requires getMsgMap to return a non-null, mutable map.
                activityScopeResult.getMsgMap().putAll(scopeFailMsgMap);
                activityScopeResults.add(activityScopeResult);
            }
        }
        activityResult.setActivityId(activityId);
        activityResult.setStatus(activityStatusEnum.getType());
        // The activity message follows the same rule as the scope messages, using the text
        // collected across all scopes.
        activityResult.setMessage(ActivityStatusEnum.ACTIVITY_FAIL == activityStatusEnum ? activityFailMsg.toString() : activityStatusEnum.getDesc());
        activityResult.setActivityScopeResults(activityScopeResults);
        return activityResult;
    }

    /**
     * Groups the activity's scopes by resource file type, and each group becomes one
     * ExtractResourceEntity. The entity takes its resource type from the group's first scope, and
     * every scope in the group becomes an ExtractResourceScope. Languages and the diff flag are
     * copied onto the request as they are.
     */
    private ExtractRequest transferRequest(ExecuteActivityDTO executeActivityDTO) {
        ExtractRequest request = new ExtractRequest();
        String lang = executeActivityDTO.getLang();
        String diff = executeActivityDTO.getDiff();
        List<String> langs = Arrays.stream(lang.split(",")).collect(Collectors.toList());
        request.setLangs(langs);
        request.setDiff(diff);
        List<ExecuteScopeDTO> executeActivityScopeDTOS = executeActivityDTO.getExecuteActivityScopeDTOS();
        // groupingBy throws when a scope's resource file type is null, and call reports that as an
        // activity failure. Entities follow the map's iteration order, not the input order.
        Map<String, List<ExecuteScopeDTO>> resourceFileGroup = executeActivityScopeDTOS.stream().collect(Collectors.groupingBy(ExecuteScopeDTO::getResourceFileType));
        List<ExtractResourceEntity> resourceEntities = new ArrayList<>(16);
        for (Map.Entry<String, List<ExecuteScopeDTO>> resourceFileEntry : resourceFileGroup.entrySet()) {
            List<ExecuteScopeDTO> activityScopeDTOS = resourceFileEntry.getValue();
            // groupingBy never creates an empty group, so get(0) always finds a scope.
            ExecuteScopeDTO executeScopeDTO = activityScopeDTOS.get(0);
            ExtractResourceEntity extractResourceEntity = new ExtractResourceEntity();
            extractResourceEntity.setResourceType(executeScopeDTO.getResourceType());
            extractResourceEntity.setResourceFileType(executeScopeDTO.getResourceFileType());

            List<ExtractResourceScope> resourceScopes = new ArrayList<>(16);

            for (ExecuteScopeDTO scopeDTO : activityScopeDTOS) {
                ExtractResourceScope resourceScope = new ExtractResourceScope();
                resourceScope.setDomainIdentifier(scopeDTO.getDomainIdentifier());
                resourceScope.setModuleIdentifier(scopeDTO.getModuleIdentifier());
                resourceScope.setResourceIdentifier(scopeDTO.getResourceIdentifier());
                resourceScope.setWordType(scopeDTO.getWordType());
                // Lowercasing with Locale.ROOT keeps the result independent of the server's
                // default locale. A null wordDataType throws here.
                resourceScope.setWordDataType(scopeDTO.getWordDataType().toLowerCase(Locale.ROOT));
                resourceScope.setFileVer(scopeDTO.getFileVer());
                resourceScopes.add(resourceScope);
            }
            extractResourceEntity.setExtractResourceScopes(resourceScopes);
            resourceEntities.add(extractResourceEntity);
            // The same list is set on every pass, so after the loop the request holds every
            // group's entity. With an empty scope list the loop never runs and this setter is not
            // called.
            request.setExtractResourceEntities(resourceEntities);
        }
        return request;
    }
}
