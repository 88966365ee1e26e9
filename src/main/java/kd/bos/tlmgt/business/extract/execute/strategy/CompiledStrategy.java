/*
 * Turns a flat list of execution scopes into groups. compile nests scopes by domain, then module,
 * then resource file type, keeping first-seen order at each level. compileActivity removes
 * duplicate scopes, sorts them and emits one activity per combination of domain, module and
 * resource type. Each activity carries the run settings from ExecuteParam and copies of its
 * scopes, in the DTO form that ExecuteRecordService.insertExecuteRecord saves.
 */
package kd.bos.tlmgt.business.extract.execute.strategy;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Collectors;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.tlmgt.business.extract.dto.ExecuteParam;
import kd.bos.tlmgt.business.extract.execute.record.model.dto.ExecuteActivityDTO;
import kd.bos.tlmgt.business.extract.execute.record.model.dto.ExecuteScopeDTO;

import org.apache.commons.collections4.CollectionUtils;

public class CompiledStrategy {
    private static final Log LOGGER = LogFactory.getLog(CompiledStrategy.class);

    /**
     * A null or empty list gives an empty map. For example, scopes in domains A, B, A yield outer
     * keys A then B, with both A scopes under A in their original order.
     */
    public static Map<String, Map<String, Map<String, List<ExecuteScopeDTO>>>> compile(List<ExecuteScopeDTO> sources) {
        if (CollectionUtils.isEmpty(sources)) {
            return new LinkedHashMap<>();
        }
        Map<String, Map<String, Map<String, List<ExecuteScopeDTO>>>> collect = sources.stream()
                .collect(Collectors.groupingBy(
                        ExecuteScopeDTO::getDomainIdentifier, LinkedHashMap::new,
                        Collectors.groupingBy(ExecuteScopeDTO::getModuleIdentifier, LinkedHashMap::new,
                                Collectors.groupingBy(
                                        ExecuteScopeDTO::getResourceFileType, LinkedHashMap::new,
                                        Collectors.toList()
                                )// 资源文件类型级分组
                        )// 所属模块级分组
                ));
        LOGGER.info("按照优先级分组结果：{}", JSONObject.toJSONString(collect));
        return collect;
    }

    /**
     * Returns an empty list when the param has no scopes. Duplicates are dropped first: two scopes
     * count as the same when their seven fields joined with underscores match, and the TreeSet
     * keeps the first one seen. For example, scopes (d1,m1,type X,res a), (d1,m1,X,res b) and
     * (d1,m2,X,res a) give two activities, the first holding scopes a and b.
     */
    public static List<ExecuteActivityDTO> compileActivity(ExecuteParam executeParam){
        List<ExecuteScopeDTO> executeScopeDTOS = executeParam.getExecuteScopeDTOS();
        List<ExecuteActivityDTO> dtos = new ArrayList<>(16);
        if(CollectionUtils.isEmpty(executeScopeDTOS)){
            return dtos;
        }
        //对内容进行去重
        executeScopeDTOS = executeScopeDTOS.stream().collect(Collectors.collectingAndThen(Collectors.toCollection(() ->new TreeSet<>(Comparator.comparing(data->data.getResourceType()+"_"+data.getResourceFileType()+"_"+data.getDomainIdentifier()+"_"+data.getModuleIdentifier()+"_"+data.getResourceIdentifier()+"_"+data.getWordType()+"_"+data.getWordDataType()))), ArrayList::new));

        //将所有的内容进行排序
        Map<String, List<ExecuteScopeDTO>> sortGroup = executeScopeDTOS.stream()
                .sorted(Comparator.comparing(ExecuteScopeDTO::getDomainIdentifier)
                        .thenComparing(ExecuteScopeDTO::getModuleIdentifier)
                        .thenComparing(ExecuteScopeDTO::getResourceType))
                .collect(Collectors.groupingBy(data -> data.getDomainIdentifier()+"_"+data.getModuleIdentifier()+"_"+data.getResourceType(), LinkedHashMap::new, Collectors.collectingAndThen(Collectors.toList(),
                        list -> list.stream().sorted(Comparator.comparing(ExecuteScopeDTO::getResourceIdentifier)
                                .thenComparing(ExecuteScopeDTO::getWordType)
                                .thenComparing(ExecuteScopeDTO::getWordDataType)).collect(Collectors.toList())
                )));

        // Each group key is domain_module_resourceType, and the LinkedHashMap keeps the groups in
        // sorted order by domain, module and resource type, so activities come out in that order.
        // Inside a group, scopes are ordered by resource identifier, word type and word data type.
        for (Map.Entry<String, List<ExecuteScopeDTO>> entry : sortGroup.entrySet()) {
            List<ExecuteScopeDTO> activityScopes = entry.getValue();
            if(CollectionUtils.isEmpty(activityScopes)){
                continue;
            }
            ExecuteActivityDTO executeActivityDTO = new ExecuteActivityDTO();
            // Every activity gets the same language, diff, operation type and scheme id from the
            // param, which matters because ExecuteRecordService reads these from the first
            // activity only.
            executeActivityDTO.setLang(executeParam.getLang());
            executeActivityDTO.setDiff(executeParam.getDiff());
            executeActivityDTO.setOperationType(executeParam.getOperationType());
            executeActivityDTO.setSchemeId(executeParam.getExtractSchemeId());
            List<ExecuteScopeDTO> activityScopeDTOS = new ArrayList<>(16);
            for(ExecuteScopeDTO scope : activityScopes){
                // Scopes are copied into new DTOs, so ids later set on the activity scopes do not
                // touch the caller's input list.
                ExecuteScopeDTO activityScopeDTO = buildActivityScopeDTO(scope);
                activityScopeDTOS.add(activityScopeDTO);
            }
            executeActivityDTO.setExecuteActivityScopeDTOS(activityScopeDTOS);
            dtos.add(executeActivityDTO);
        }
        LOGGER.info("执行活动拆分策略结果：{}", JSONObject.toJSONString(dtos));
        return dtos;
    }

    /**
     * Copies nine fields onto a fresh DTO; any other field of the source, such as a scope id, is
     * left unset.
     */
    private static ExecuteScopeDTO buildActivityScopeDTO(ExecuteScopeDTO scope){
        ExecuteScopeDTO activityScopeDTO = new ExecuteScopeDTO();
        activityScopeDTO.setDomainIdentifier(scope.getDomainIdentifier());
        activityScopeDTO.setModuleIdentifier(scope.getModuleIdentifier());
        activityScopeDTO.setResourceIdentifier(scope.getResourceIdentifier());
        activityScopeDTO.setWordType(scope.getWordType());
        activityScopeDTO.setWordDataType(scope.getWordDataType());
        activityScopeDTO.setResourceType(scope.getResourceType());
        activityScopeDTO.setResourceFileType(scope.getResourceFileType());
        activityScopeDTO.setApplyFileEntities(scope.getApplyFileEntities());
        activityScopeDTO.setFileVer(scope.getFileVer());
        return activityScopeDTO;
    }

}
