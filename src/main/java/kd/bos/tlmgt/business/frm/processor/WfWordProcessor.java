package kd.bos.tlmgt.business.frm.processor;

import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kd.bos.common.enums.EnableEnum;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.ServiceFactory;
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
import kd.bos.workflow.service.WorkflowService;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.collections4.CollectionUtils;

public class WfWordProcessor implements Processor {

    private final static Log LOGGER = LogFactory.getLog(WfWordProcessor.class);
    private static final String RESOURCE_ID = "resourceId";
    private static final String NUMBER = "number";
    private static final String NAME = "name";
    private static final String PROCESS_ID = "processId";
    private static final int DEFAULT_CAPACITY = 16;
    private transient WorkflowService workflowService = null;

    public WfWordProcessor() {
        workflowService = (WorkflowService) ServiceFactory.getService("IWorkflowService");
    }

    /**
     * @description: 提取工作流词条 <br>
     * @param processParam 提取请求参数
     * @return: java.util.List<ExtractFileResult>
     */
    @Override
    public List<ExtractFileResult> extractProcess(ExtractProcessParam processParam) {
        // When the module identifier is blank, the domain identifier is used as the category id.
        String categoryId = processParam.getModuleIdentifier();
        if (StringUtils.isBlank(categoryId)) {
            categoryId = processParam.getDomainIdentifier();
        }
        boolean diff = EnableEnum.Y.getCode().equals(processParam.getDiff());
        List<ExtractFileResult> fileResults = new ArrayList<>(DEFAULT_CAPACITY);
        List<String> targetLang = processParam.getLangs();
        Map<String, String> fileVer = processParam.getFileVer();
        // A blank category or an empty language list returns an empty list without querying the
        // workflow service.
        if (StringUtils.isNotBlank(categoryId) && CollectionUtils.isNotEmpty(targetLang)) {
            // Long.valueOf runs outside the per-resource try, so a non-numeric category id throws
            // to the caller.
            List<Map<String, Object>> resource = workflowService.getWorkflowResourceIdsByCategoryId(Long.valueOf(categoryId));
            for (Map<String, Object> map : resource) {
                ExtractFileResult file = new ExtractFileResult();
                try {
                    ExtractFileEntity extractFileEntity = new ExtractFileEntity();
                    Long resourceId = (Long) map.get(RESOURCE_ID);
                    ILocaleString name = (ILocaleString) map.get(NAME);
                    String number = (String) map.get(NUMBER);
                    String fileCode = resourceId.toString();
                    file.setFileCode(fileCode);
                    extractFileEntity.setFileCode(fileCode);
                    extractFileEntity.setFileName(name);
                    List<ExtractWordEntity> list = new ArrayList<>();
                    Map<String, Object> multiLanguageWords = workflowService.getWorkflowMultiLanguageWords(resourceId);
                    Long processId = (Long) multiLanguageWords.get(PROCESS_ID);
                    // The sorted map gives a stable key order in the JSON stored as file
                    // attribute, and apply reads the process id back from it.
                    Map<String, String> fileAttr = new TreeMap<>();
                    fileAttr.put(PROCESS_ID, processId.toString());
                    fileAttr.put(NUMBER, number);
                    extractFileEntity.setFileAttr(JSONObject.toJSONString(fileAttr));
                    Map<String, Map<String, String>> data = (Map<String, Map<String, String>>) multiLanguageWords.get("data");
                    // The sorted maps make the serialized JSON independent of the iteration order
                    // of the service data, so the version only changes when texts change.
                    Map<String, Map<String, String>> sortedMap = new TreeMap<>();
                    data.forEach((key, value) -> {
                        ExtractWordEntity entity = new ExtractWordEntity();
                        entity.setWordKey(key);
                        // Only the requested languages are kept. A word with none of them is still
                        // listed, with an empty text map.
                        Map<String, String> treeMap = new TreeMap<>();
                        value.forEach((lan, word) -> {
                            if (targetLang.contains(lan)) {
                                treeMap.put(lan, word);
                            }
                        });
                        entity.setLangText(treeMap);
                        sortedMap.put(key, treeMap);
                        list.add(entity);
                    });
                    ObjectMapper mapper = new ObjectMapper();
                    String sortedJsonString = mapper.writeValueAsString(sortedMap);
                    // The resource id is prefixed to the JSON before hashing, e.g. resource 123
                    // hashes "123" followed by the JSON of its words.
                    String version = DigestUtils.md5Hex(resourceId + sortedJsonString);
                    extractFileEntity.setFileVersion(version);
                    file.setExtractFileEntity(extractFileEntity);
                    extractFileEntity.setExtractWordEntities(list);
                    // In diff mode, a file whose version equals the one the caller sent keeps its
                    // new version but loses its word list, so an unchanged file carries no words.
                    if (diff && fileVer != null && version.equals(fileVer.get(fileCode))) {
                        extractFileEntity.setExtractWordEntities(null);
                    }

                    file.setStatus(ExecuteStateEnum.SUCCESS.getCode());
                } catch (Exception e) {
                    LOGGER.error("WfWordProcessor", e);
                    // A failed resource carries no entity and no fail message. The file code is
                    // present only if the failure came after it was set.
                    file.setStatus(ExecuteStateEnum.FAIL.getCode());
                }
                fileResults.add(file);
            }
        }
        return fileResults;
    }

    /**
     * @description: 回写工作流词条 <br>
     * @param processParam 回写参数载体
     * @return: java.util.List<ApplyFileResult>
     */
    @Override
    public List<ApplyFileResult> applyProcess(ApplyProcessParam processParam) {
        List<ApplyFileResult> fileResults = new ArrayList<>();
        List<ApplyFileEntity> applyFileDTOS = processParam.getApplyFileEntities();
        for (ApplyFileEntity file : applyFileDTOS) {
            ApplyFileResult fileResult = new ApplyFileResult();
            fileResult.setFileCode(file.getFileCode());
            try {
                String fileAttr = file.getFileAttr();
                // The file attribute is the JSON written during extraction, so it holds the
                // process id as a string.
                Map hashMap = JSONObject.parseObject(fileAttr, HashMap.class);
                String processId = (String) hashMap.get(PROCESS_ID);
                // One language from the parameter applies to every file and word in this call.
                String lanNumber = processParam.getLang();
                Map<String, Object> dataMap = new HashMap<>(DEFAULT_CAPACITY);
                dataMap.put("processId", Long.valueOf(processId));
                dataMap.put("lang", lanNumber);
                List<Map<String, Object>> mulLangInfos = new ArrayList<>(DEFAULT_CAPACITY);
                Map<String, Object> mulLangInfo = new HashMap<>(DEFAULT_CAPACITY);
                mulLangInfo.put(RESOURCE_ID, Long.valueOf(file.getFileCode()));
                List<ApplyWordEntity> entities = file.getApplyWordEntities();
                Map<String, String> data = new HashMap<>(DEFAULT_CAPACITY);
                for (ApplyWordEntity entity : entities) {
                    // A repeated word key keeps only its last text.
                    data.put(entity.getWordKey(), entity.getLangText());
                }
                mulLangInfo.put("data", data);
                mulLangInfos.add(mulLangInfo);
                dataMap.put("mulLangInfo", mulLangInfos);
                workflowService.applyWorkflowMultiLanguageWords(dataMap);
                fileResult.setStatus(ExecuteStateEnum.SUCCESS.getCode());
                fileResults.add(fileResult);
            } catch (Exception e) {
                LOGGER.error("WfWordApplyProcessor", e);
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
}
