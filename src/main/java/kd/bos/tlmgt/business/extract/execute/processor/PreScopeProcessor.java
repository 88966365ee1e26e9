/*
 * Expands the execution scopes of an execution request into concrete scopes, each fixed to a
 * domain, a module and a resource identifier, and writes the expanded list back onto the request.
 * process chooses one of two paths. With no custom scope parameters, the scheme's scopes are
 * sorted by resource type, and "all" domains and modules are expanded from cloud/app maps, a
 * strand-aware map, a full map or a workflow category map. With custom parameters, the scheme's
 * scopes are rebuilt with the custom domain, module and file codes. In both paths, PROMPT and
 * METAMODEL scopes are then resolved into project numbers from base-data config or into resource
 * identifiers looked up from ODS by file code. Most helpers edit the lists they receive in place,
 * so callers depend on that side effect as well as on any return value.
 */
package kd.bos.tlmgt.business.extract.execute.processor;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.common.enums.OperationTypeEnum;
import kd.bos.common.enums.ResourceTypeEnum;
import kd.bos.common.utils.CloudAppUtils;
import kd.bos.common.utils.StrandDefinedUtils;
import kd.bos.common.utils.WfWordUtils;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.tlmgt.business.extract.config.BaseDataConfigService;
import kd.bos.tlmgt.business.extract.dto.BaseDataConfigDTO;
import kd.bos.tlmgt.business.extract.dto.ExecuteParam;
import kd.bos.tlmgt.business.extract.dto.ExecuteScopeParam;
import kd.bos.tlmgt.business.extract.execute.ods.model.entity.OriginalResourceEntity;
import kd.bos.tlmgt.business.extract.execute.ods.repository.ODSResourceRepository;
import kd.bos.tlmgt.business.extract.execute.record.model.dto.ExecuteScopeDTO;
import kd.bos.tlmgt.business.frm.model.enums.ExecuteStateEnum;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * @description: 执行范围预处理类<br>
 * 1. 过滤自定义范围，校验自定义范围是否有效。<br>
 * 2. 解析方案中的执行范围<br>
 */
public class PreScopeProcessor implements ExecuteProcessor {

    /**
     * Logger for the custom scope input and result, and for validation errors.
     */
    private static final Log logger = LogFactory.getLog(PreScopeProcessor.class);

    /**
     * Source of the base-data config rows (cloud, app, number) that expResourceIdByBaseData uses
     * to expand PROMPT and METAMODEL scopes into project numbers.
     */
    private BaseDataConfigService baseDataConfigService = new BaseDataConfigService();

    /**
     * Looks up ODS resources by the file codes in a scope, so that base-data scopes given as files
     * can be regrouped by resource identifier.
     */
    private ODSResourceRepository odsResourceRepository = new ODSResourceRepository();

    /**
     * 基础资料类型，只有基础资料类型才对应项目和文件
     */
    private List<String> baseDataTypes = Arrays.asList(ResourceTypeEnum.PROMPT.getResourceType(),
            ResourceTypeEnum.METAMODEL.getResourceType());

    /**
     * Returns 0, the value other processors are ranked against; process must run before any step
     * that expects scopes already fixed to a single domain and module.
     */
    @Override
    public int order() {
        return 0;
    }

    /**
     * Applies to every operation type, so scopes are expanded for every execution.
     */
    @Override
    public Boolean match(String operationType) {
        return true;
    }

    /**
     * 解析执行范围,补充资源标识等字段<br>
     * 1. 如果有自定义执行范围,解析自定义执行范围<br>
     * 2. 否则解析方案中的执行范围<br>
     *
     * @param executeParam
     */
    @Override
    public void process(ExecuteParam executeParam) {
        // 获取执行的范围
        List<ExecuteScopeDTO> executeScopeDTOS = executeParam.getExecuteScopeDTOS();
        // A request with no scheme scopes is left unchanged, so a custom scope alone never creates
        // work.
        if (ObjectUtils.isEmpty(executeScopeDTOS)) {
            return;
        }
        List<ExecuteScopeParam> customScopeParams = executeParam.getCustomScopeParams();
        String lang = executeParam.getLang();

        List<ExecuteScopeDTO> expExecuteScopeDTOS;
        // Custom scope parameters take full priority: once any is present, the scheme's own domain
        // and module values are replaced, not merged.
        if (CollectionUtils.isEmpty(customScopeParams)) {
            // 解析方案中的执行资源
            expExecuteScopeDTOS = this.expExtractSchemeScope(executeScopeDTOS, lang);
        } else {
            // 解析自定义执行资源
            expExecuteScopeDTOS = this.expExtractCustomScope(executeParam);
        }
        // Replaces the request's scope list, so later processors see only the expanded scopes.
        executeParam.setExecuteScopeDTOS(expExecuteScopeDTOS);
    }

    /**
     * 解析自定义执行范围
     * 1. 自定义范围与现有范围直接取交集（产品类型与模块）
     * 2. 根据文件编码与resourceType 处理基础资料类型
     *
     * @param executeParam
     * @return
     */
    private List<ExecuteScopeDTO> expExtractCustomScope(ExecuteParam executeParam) {
        // Serializes the whole request, custom parameters included, so the log shows exactly what
        // was combined.
        logger.info("自定义执行范围：{}", JSONObject.toJSONString(executeParam));
        List<ExecuteScopeParam> customScopeParams = executeParam.getCustomScopeParams();
        List<ExecuteScopeDTO> executeScopeDTOList = executeParam.getExecuteScopeDTOS();
        String operationType = executeParam.getOperationType();
        String lang = executeParam.getLang();
        // 方案的执行范围按资源类型分组
        Map<String, List<ExecuteScopeDTO>> resourceGroup = executeScopeDTOList.stream()
                .collect(Collectors.groupingBy(ExecuteScopeDTO::getResourceType));
        List<ExecuteScopeDTO> executeScopeDTOS = new ArrayList<>(16);
        // 组合自定义范围与方案的资源
        for (ExecuteScopeParam customScopeParam : customScopeParams) {
            String resourceType = customScopeParam.getResourceType();
            // 如果当条自定义范围在方案中没有对应的资源类型，跳过当前自定义范围
            for (ExecuteScopeDTO executeScopeDTO : CollectionUtils.emptyIfNull(resourceGroup.get(resourceType))) {
                ExecuteScopeDTO customScopeDTO = new ExecuteScopeDTO();
                customScopeDTO.setResourceType(executeScopeDTO.getResourceType());
                customScopeDTO.setResourceFileType(executeScopeDTO.getResourceFileType());
                customScopeDTO.setDomainIdentifier(customScopeParam.getDomainIdentifier());
                customScopeDTO.setModuleIdentifier(customScopeParam.getModuleIdentifier());
                customScopeDTO.setResourceIdentifier(executeScopeDTO.getResourceIdentifier());
                customScopeDTO.setWordType(executeScopeDTO.getWordType());
                customScopeDTO.setWordDataType(executeScopeDTO.getWordDataType());
                customScopeDTO.setFileCodes(customScopeParam.getFileCodes());
                executeScopeDTOS.add(customScopeDTO);
            }
        }

        // 处理自定义执行范围
        List<ExecuteScopeDTO> result = new ArrayList<>(16);
        // 处理未指定fileCode的范围,此处仍然需要查询方案的基础资料项目，用于获取对应的文件编码
        List<ExecuteScopeDTO> noFileCodesScopes = executeScopeDTOS.stream()
                .filter(data -> CollectionUtils.isEmpty(data.getFileCodes())).collect(Collectors.toList());
        List<ExecuteScopeDTO> noFileCodeExecuteScopeDTOS = this.expResourceIdByBaseData(noFileCodesScopes,
                baseDataTypes, lang);

        // Scopes with file codes are kept apart, because their base-data identifiers come from ODS
        // and not from base-data config.
        List<ExecuteScopeDTO> inFileCodesScopes = executeScopeDTOS.stream()
                .filter(data -> CollectionUtils.isNotEmpty(data.getFileCodes())).collect(Collectors.toList());
        // Naming files is rejected for extraction. Other operation types may pass file codes on to
        // the ODS lookup below.
        if (OperationTypeEnum.EXTRACT.getType().equals(operationType) && CollectionUtils.isNotEmpty(inFileCodesScopes)) {
            // 如果是抽取操作，不支持指定文件抽取
            throw new KDException(new ErrorCode(ExecuteStateEnum.FAIL.getCode(),
                    ResManager.loadKDString("抽取操作自定义范围不支持指定文件", "PreScopeProcessor_0", "bos-tlmgt-business")));
        }

        // 处理指定文件类型，需要向ods资源查询并更新基础资料类型的resourceIdentifier
        this.expResourceIdByODSResource(inFileCodesScopes, baseDataTypes);
        result.addAll(noFileCodeExecuteScopeDTOS);
        result.addAll(inFileCodesScopes);
        logger.info("使用了自定义范围,自定义范围实体：{}", JSONObject.toJSONString(result));
        // 如果存在自定义资源类型未出现在结果中，抛异常代表自定义范围校验失败
        this.checkResultScope(result, customScopeParams);
        return result;
    }

    /**
     * 返回结果集中校验自定义资源
     *
     * @param result            自定义结果集
     * @param customScopeParams 自定义配置的
     */
    private void checkResultScope(List<ExecuteScopeDTO> result, List<ExecuteScopeParam> customScopeParams) {
        // Only resource types are compared. Domain, module and file codes in the result do not
        // affect the check.
        List<String> resourceTypeResults = result.stream()
                .map(ExecuteScopeDTO::getResourceType).collect(Collectors.toList());
        List<ExecuteScopeParam> unEnableResources = new ArrayList<>();
        for (ExecuteScopeParam resourceTypeCustom : customScopeParams) {
            if (!resourceTypeResults.contains(resourceTypeCustom.getResourceType())) {
                unEnableResources.add(resourceTypeCustom);
            }
        }
        // Every missing custom type is gathered first, so a single error log lists all of them
        // before the exception stops the execution.
        if (CollectionUtils.isNotEmpty(unEnableResources)) {
            logger.error("自定义词条类型未启用或者词条类型下的文件编码不存在，customScopeParams：{}", JSONObject.toJSONString(unEnableResources));
            throw new KDException(new ErrorCode(ExecuteStateEnum.FAIL.getCode(),
                    ResManager.loadKDString("自定义词条类型未启用。", "PreScopeProcessor_1", "bos-tlmgt-business")));
        }
    }

    /**
     * 将自定义的文件形式转化为项目/资源/File类型
     *
     * @param inFileCodesScopes
     */
    private void expResourceIdByODSResource(List<ExecuteScopeDTO> inFileCodesScopes, List<String> baseDataTypeList) {

        // A ListIterator is used so that entries can be removed and new ones inserted during one
        // pass. add places the new entry before the cursor, so later next() calls never return it
        // again.
        ListIterator<ExecuteScopeDTO> iterator = inFileCodesScopes.listIterator();

        while (iterator.hasNext()) {
            ExecuteScopeDTO inFileCodesScope = iterator.next();
            // 只有基础资料类型才需要向ODS中查询
            if (!baseDataTypeList.contains(inFileCodesScope.getResourceType())) {
                // A blank identifier is only logged. The scope stays in the list and goes on to
                // later processing.
                if (StringUtils.isBlank(inFileCodesScope.getResourceIdentifier())) {
                    String resourceType = inFileCodesScope.getResourceType();
                    // 除基础资料外，其他的类型在指定文件抽取的时候，需要提前在自定义设置中配置resourceIdentifier
                    logger.error("资源类型需要在抽取方案配置资源标识，：{}", resourceType);
                }
                continue;
            }
            // 删除旧数据，替换为ODS查询出来的关系
            iterator.remove();
            List<OriginalResourceEntity> originalResourceEntities =
                    odsResourceRepository.queryResourceByCode(inFileCodesScope);
            if (CollectionUtils.isEmpty(originalResourceEntities)) {
                continue;
            }
            // 按照项目分组进行解析
            Map<String, List<OriginalResourceEntity>> resourceIdGroup = originalResourceEntities.stream()
                    .collect(Collectors.groupingBy(OriginalResourceEntity::getResourceIdentifier));

            for (Map.Entry<String, List<OriginalResourceEntity>> resourceIdEntry : resourceIdGroup.entrySet()) {
                // 构建新的执行范围
                ExecuteScopeDTO executeScopeDTO = new ExecuteScopeDTO();
                try {
                    // Commons BeanUtils takes the destination first, so the new scope inherits
                    // every copyable property of the source before identifier and file codes are
                    // overwritten. Reflection failures surface as unchecked exceptions.
                    BeanUtils.copyProperties(executeScopeDTO, inFileCodesScope);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                executeScopeDTO.setResourceIdentifier(resourceIdEntry.getKey());
                List<String> fileCodes = resourceIdEntry.getValue().stream().map(OriginalResourceEntity::getFileCode)
                        .collect(Collectors.toList());
                executeScopeDTO.setFileCodes(fileCodes);

                iterator.add(executeScopeDTO);
            }
        }
    }

    /**
     * @param executeScopeDTOS 预执行范围
     * @param lang             目标语种
     * @return 返回解析后的执行范围
     */
    private List<ExecuteScopeDTO> expExtractSchemeScope(List<ExecuteScopeDTO> executeScopeDTOS, String lang) {
        // Workflow scopes are expanded from workflow categories, not from clouds and apps.
        Map<String, List<String>> wfTypeMap = WfWordUtils.getCategoryStr();
        // 按目标语种获取云与应用的映射关系
        Map<String, List<String>> cloudAppMap = this.getCloudAppMap(Arrays.stream(lang
                .split(",")).collect(Collectors.toList()));
        // BOTP scopes always use the full app-to-cloud map, whatever the language.
        Map<String, List<String>> allCloudAppMap = CloudAppUtils.queryAllApp2CloudMap();
        // 云的执行资源，使用非无国化的云
        List<ExecuteScopeDTO> cloudTypeExecuteDTOList = executeScopeDTOS.stream()
                .filter(data -> (ResourceTypeEnum.CLOUD == ResourceTypeEnum.getEnumByType(data.getResourceType())))
                .collect(Collectors.toList());

        List<ResourceTypeEnum> appType = Arrays.asList(ResourceTypeEnum.MENU,
                ResourceTypeEnum.METADATA, ResourceTypeEnum.FILE_PRINT, ResourceTypeEnum.PROMPT,
                ResourceTypeEnum.METAMODEL);

        // 其他资源使用应用映射关系
        List<ExecuteScopeDTO> appTypeExecuteDTOList = executeScopeDTOS.stream()
                .filter(data -> (appType.contains(ResourceTypeEnum.getEnumByType(data.getResourceType()))))
                .collect(Collectors.toList());

        // BOTP类型的执行范围
        List<ResourceTypeEnum> appDataType = Arrays
                .asList(ResourceTypeEnum.BOTP_CONVERT, ResourceTypeEnum.BOTP_REVERT, ResourceTypeEnum.BOTP_BALANCE);
        List<ExecuteScopeDTO> appDataTypeExecuteDTOList = executeScopeDTOS.stream()
                .filter(data -> appDataType.contains(ResourceTypeEnum.getEnumByType(data.getResourceType())))
                .collect(Collectors.toList());

        List<ExecuteScopeDTO> wfTypeExecuteDTOList = executeScopeDTOS.stream()
                .filter(data -> (ResourceTypeEnum.WF == ResourceTypeEnum.getEnumByType(data.getResourceType())))
                .collect(Collectors.toList());

        // 处理云的完整执行范围
        this.processDomain(cloudTypeExecuteDTOList, CloudAppUtils.getNoStrandClouds());
        // 处理应用范围
        this.processDomainModule(appTypeExecuteDTOList, cloudAppMap);

        // BOTP类型使用全量的云应用映射关系
        this.processDomainModule(appDataTypeExecuteDTOList, allCloudAppMap);

        // 流程类型使用流程分类的映射关系
        this.processDomainModule(wfTypeExecuteDTOList, wfTypeMap);

        List<ExecuteScopeDTO> executeScopeDTOList = new ArrayList<>(16);
        executeScopeDTOList.addAll(cloudTypeExecuteDTOList);
        executeScopeDTOList.addAll(appTypeExecuteDTOList);
        executeScopeDTOList.addAll(appDataTypeExecuteDTOList);
        executeScopeDTOList.addAll(wfTypeExecuteDTOList);
        // Only PROMPT and METAMODEL scopes are changed by the base-data step. The other groups
        // pass through as expanded above.
        return this.expResourceIdByBaseData(executeScopeDTOList, baseDataTypes, lang);
    }

    /**
     * 基于是否操作无国化语种,构建云和应用的映射关系
     *
     * @param executeLanguages 抽取的目标语种
     * @return
     */
    private static Map<String, List<String>> getCloudAppMap(List<String> executeLanguages) {
        // Returns an empty, modifiable map when no languages are given, which makes
        // processDomainModule clear the scopes it is given.
        Map<String, List<String>> appOfCloud = new HashMap<>(16);
        if (CollectionUtils.isEmpty(executeLanguages)) {
            return appOfCloud;
        }
        // 无国化语种集合
        List<String> strandLanguages = StrandDefinedUtils.strandLanguages;
        // The strand map is used only when every requested language is a strand language. Any
        // single other language switches to the full map.
        if (new HashSet<>(strandLanguages).containsAll(executeLanguages)) {
            // 如果是无国化语种，使用无国化的云应用映射关系
            appOfCloud = CloudAppUtils.queryNoStrandAppOfCloud();
        } else {
            // 否则使用全部应用的映射关系
            appOfCloud = CloudAppUtils.queryAllApp2CloudMap();
        }
        return appOfCloud;
    }

    /**
     * 根据基础资料映射关系，设置执行范围
     *
     * @param executeScopeDTOList
     * @return
     */
    private List<ExecuteScopeDTO> expResourceIdByBaseData(List<ExecuteScopeDTO> executeScopeDTOList,
                                                          List<String> baseDataTypeList, String lang) {
        List<ExecuteScopeDTO> result = new ArrayList<>(16);
        // Non-base-data scopes are passed through. The check uses the baseDataTypes field, not the
        // baseDataTypeList parameter.
        List<ExecuteScopeDTO> noBaseDataTypeExecuteDTOList = executeScopeDTOList.stream()
                .filter(data -> !baseDataTypes.contains(data.getResourceType())).collect(Collectors.toList());
        result.addAll(noBaseDataTypeExecuteDTOList);
        // PROMPT与METAMODEL类型需要按照项目和文件划分
        List<ExecuteScopeDTO> promptTypeExecuteDTOList = executeScopeDTOList.stream()
                .filter(data -> (ResourceTypeEnum.PROMPT == ResourceTypeEnum.getEnumByType(data.getResourceType())))
                .collect(Collectors.toList());
        List<ExecuteScopeDTO> metaModelTypeExecuteDTOList = executeScopeDTOList.stream()
                .filter(data -> (ResourceTypeEnum.METAMODEL == ResourceTypeEnum.getEnumByType(data.getResourceType())))
                .collect(Collectors.toList());
        // 如果都不存在，直接返回非基础资料的执行范围
        if (promptTypeExecuteDTOList.size() + metaModelTypeExecuteDTOList.size() == 0) {
            return result;
        }
        // 0代表无国化，null代表非无国化
        String system = null;
        // system goes to queryBaseData as "0" when isFilterQuery accepts the language, and as null
        // otherwise.
        if (StrandDefinedUtils.isFilterQuery(lang)) {
            system = "0";
        }
        // 获取基础资料范围
        List<BaseDataConfigDTO> baseDataConfigDTOS = baseDataConfigService.queryBaseData(baseDataTypeList, system);
        List<BaseDataConfigDTO> metaModelConfigDTO = baseDataConfigDTOS.stream()
                .filter(data -> (ResourceTypeEnum.METAMODEL == ResourceTypeEnum.getEnumByType(data.getResourceType())))
                .collect(Collectors.toList());
        // Both lists are edited in place by processPrompt: scopes with no configured project are
        // removed, and "all" resource identifiers are expanded. They are added to result only
        // afterwards.
        this.processPrompt(metaModelTypeExecuteDTOList, metaModelConfigDTO);

        List<BaseDataConfigDTO> promptConfigDTO = baseDataConfigDTOS.stream()
                .filter(data -> (ResourceTypeEnum.PROMPT == ResourceTypeEnum.getEnumByType(data.getResourceType())))
                .collect(Collectors.toList());
        this.processPrompt(promptTypeExecuteDTOList, promptConfigDTO);
        result.addAll(promptTypeExecuteDTOList);
        result.addAll(metaModelTypeExecuteDTOList);
        return result;
    }

    /**
     * 处理域的范围
     *
     * @param executeScopeDTOS 原始范围
     * @param domains          域的范围
     */
    private void processDomain(List<ExecuteScopeDTO> executeScopeDTOS, Collection<String> domains) {
        // Returns early for a null or empty scope list.
        if (ObjectUtils.isEmpty(executeScopeDTOS)) {
            return;
        }
        // With no domains, every scope is cleared, including ones with a specific domain, so the
        // loop below has nothing to visit.
        if (CollectionUtils.isEmpty(domains)) {
            executeScopeDTOS.clear();
        }
        ListIterator<ExecuteScopeDTO> iterator = executeScopeDTOS.listIterator();
        while (iterator.hasNext()) {
            ExecuteScopeDTO executeDTO = iterator.next();
            String domainIdentifier = executeDTO.getDomainIdentifier();
            // Only scopes whose domain is "all" (case-insensitive) are expanded. Scopes with a
            // specific domain are kept unchanged.
            if ("all".equalsIgnoreCase(domainIdentifier)) {
                iterator.remove();
                for (String domain : domains) {
                    ExecuteScopeDTO newExecuteDTO = new ExecuteScopeDTO();
                    try {
                        BeanUtils.copyProperties(newExecuteDTO, executeDTO);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                    newExecuteDTO.setDomainIdentifier(domain);
                    // 单域下，模块设置为空
                    newExecuteDTO.setModuleIdentifier("");
                    // Inserted before the cursor, so the copies are not visited again and never
                    // expanded twice.
                    iterator.add(newExecuteDTO);
                }
            }
        }
    }

    /**
     * 根据执行范围和域模块映射关系补齐精确到模块的执行范围
     *
     * @param executeScopeDTOS
     * @param domainModuleMap
     */
    public static void processDomainModule(List<ExecuteScopeDTO> executeScopeDTOS,
                                           Map<String, ? extends Collection<String>> domainModuleMap) {
        // Public and static, so callers outside this class can expand domain and module scopes
        // against any map without this processor's state.
        if (ObjectUtils.isEmpty(executeScopeDTOS)) {
            return;
        }
        // With an empty map every scope is removed, even scopes that name a specific domain and
        // module.
        if (MapUtils.isEmpty(domainModuleMap)) {
            executeScopeDTOS.clear();
            return;
        }
        // The first pass replaces each "all" domain with one scope per key of the map and sets its
        // module to "all", so the second pass always expands those copies into modules.
        Set<String> clouds = domainModuleMap.keySet();
        ListIterator<ExecuteScopeDTO> iterator = executeScopeDTOS.listIterator();
        while (iterator.hasNext()) {
            ExecuteScopeDTO executeScopeDTO = iterator.next();
            String domainIdentifier = executeScopeDTO.getDomainIdentifier();
            if ("all".equalsIgnoreCase(domainIdentifier)) {
                iterator.remove();
                for (String cloud : clouds) {
                    ExecuteScopeDTO newExecuteDTO = new ExecuteScopeDTO();
                    try {
                        BeanUtils.copyProperties(newExecuteDTO, executeScopeDTO);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                    newExecuteDTO.setDomainIdentifier(cloud);
                    newExecuteDTO.setModuleIdentifier("all");
                    iterator.add(newExecuteDTO);
                }
            }
        }
        // Second pass: any "all" module, set by the first pass or by the caller, is replaced by
        // that domain's modules. For example, an all/all scope with map {A:[m1,m2], B:[]} gives
        // A/m1, A/m2 and B/"".
        ListIterator<ExecuteScopeDTO> iterator2 = executeScopeDTOS.listIterator();
        while (iterator2.hasNext()) {
            ExecuteScopeDTO executeScopeDTO = iterator2.next();
            String domainIdentifier = executeScopeDTO.getDomainIdentifier();
            String moduleIdentifier = executeScopeDTO.getModuleIdentifier();
            if ("all".equalsIgnoreCase(moduleIdentifier)) {
                iterator2.remove();
                // A domain missing from the map, or one with no modules, keeps one scope with an
                // empty module, so the scope is not lost.
                Collection<String> moduleOfDomain = domainModuleMap.get(domainIdentifier);
                if (CollectionUtils.isEmpty(moduleOfDomain)) {
                    ExecuteScopeDTO newExecuteDTO = new ExecuteScopeDTO();
                    try {
                        BeanUtils.copyProperties(newExecuteDTO, executeScopeDTO);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                    newExecuteDTO.setModuleIdentifier("");
                    iterator2.add(newExecuteDTO);
                    continue;
                }
                for (String module : moduleOfDomain) {
                    ExecuteScopeDTO newExecuteDTO = new ExecuteScopeDTO();
                    try {
                        BeanUtils.copyProperties(newExecuteDTO, executeScopeDTO);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                    newExecuteDTO.setModuleIdentifier(module);
                    iterator2.add(newExecuteDTO);
                }
            }
        }
    }

    /**
     *
     * @param executeScopeDTOS 目标执行范围
     * @param baseDataConfigDTOS 基础词条的映射关系
     */
    private void processPrompt(List<ExecuteScopeDTO> executeScopeDTOS, List<BaseDataConfigDTO> baseDataConfigDTOS) {
        // Config rows with a blank app are ignored, because they cannot form a "cloud_app" key.
        // distinct removes rows that are equal to one another.
        baseDataConfigDTOS = CollectionUtils.emptyIfNull(baseDataConfigDTOS).stream()
                .distinct().filter(data -> (StringUtils.isNotBlank(data.getApp()))).collect(Collectors.toList());
        // With no usable config, every target scope is cleared. The caller still adds the
        // now-empty list to its result.
        if (CollectionUtils.isEmpty(executeScopeDTOS) || CollectionUtils.isEmpty(baseDataConfigDTOS)) {
            executeScopeDTOS.clear();
            return;
        }
        // 执行范围对应项目名称集合分组
        Map<String, List<String>> appProjectFileMap = baseDataConfigDTOS.stream()
                .collect(Collectors.groupingBy(data -> data.getCloud() + "_" + data.getApp(),
                        Collectors.mapping(BaseDataConfigDTO::getNumber, Collectors.toList())));
        ListIterator<ExecuteScopeDTO> iterator = executeScopeDTOS.listIterator();
        while (iterator.hasNext()) {
            ExecuteScopeDTO executeScopeDTO = iterator.next();
            String resourceIdentifier = executeScopeDTO.getResourceIdentifier();
            // The key must be built like the map key, so it depends on domain and module already
            // being set to a single cloud and app by processDomainModule. A scope with an empty
            // module does not match any key built from a non-blank app.
            String key = executeScopeDTO.getDomainIdentifier() + "_" + executeScopeDTO.getModuleIdentifier();
            List<String> projectFiles = appProjectFileMap.get(key);
            // 如果对应的应用没有配置项目，移除该执行范围
            if (CollectionUtils.isEmpty(projectFiles)) {
                iterator.remove();
                continue;
            }
            // An "all" resource identifier becomes one scope per project number. A specific
            // identifier is kept as it is, without checking it against the project list.
            if ("all".equalsIgnoreCase(resourceIdentifier)) {
                iterator.remove();
                for (String projectFile : projectFiles) {
                    ExecuteScopeDTO newExecuteDTO = new ExecuteScopeDTO();
                    try {
                        BeanUtils.copyProperties(newExecuteDTO, executeScopeDTO);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                    newExecuteDTO.setResourceIdentifier(projectFile);
                    iterator.add(newExecuteDTO);
                }
            }
        }
    }
}
