/*
 * Loads an extraction scheme record with its enabled resource rows and their enabled scope rows,
 * checks each level, and builds a SchemeEntity from them. It then flattens that entity into
 * ExecuteScopeDTO objects. querySchemeDefaultIfNull turns a missing id into the single default
 * scheme and hands off to querySchemeThrowExc, which calls getExtractLang for the language list.
 * transferScheme2Scope takes the entity that querySchemeThrowExc returns and expands it. Every
 * failed check throws KDException with the FAIL code and a localized message, so a caller gets
 * either a populated entity or an exception.
 */
package kd.bos.tlmgt.business.extract.execute.executor.scheme.service;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import joptsimple.internal.Strings;

import kd.bos.common.enums.EnableEnum;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.tlmgt.business.enums.ExtractLangEnum;
import kd.bos.tlmgt.business.extract.execute.executor.scheme.entity.SchemeEntity;
import kd.bos.tlmgt.business.extract.execute.executor.scheme.entity.SchemeResourceEntity;
import kd.bos.tlmgt.business.extract.execute.executor.scheme.entity.SchemeResourceScopeEntity;
import kd.bos.tlmgt.business.extract.execute.record.model.dto.ExecuteScopeDTO;
import kd.bos.tlmgt.business.frm.model.enums.ExecuteStateEnum;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 方案数据处理服务
 */
public class SchemeService {

    private static final Log LOGGER = LogFactory.getLog(SchemeService.class);

    private static final String TLMGT_EXTRACT_SCHEME = "tlmgt_extract_scheme";

    /**
     * Used both as the entity name and as the key of the resource entry collection on a loaded
     * scheme object.
     */
    private static final String TLMGT_SCHEME_RESOURCE = "tlmgt_scheme_resource";

    /**
     * Used as the key of the scope collection nested under each resource row.
     */
    private static final String TLMGT_RESOURCE_SCOPE = "tlmgt_resource_scope";

    /**
     * 未指定方案，使用默认方案
     * 指定方案，如果不存在，直接报错
     */
    public SchemeEntity querySchemeDefaultIfNull(Long extractSchemeId) {

        // For a Long this is true only when the id is null; any non-null id, zero included, goes
        // straight to querySchemeThrowExc.
        if (ObjectUtils.isEmpty(extractSchemeId)) {
            QFilter qFilter = new QFilter("isdefault", "=", EnableEnum.YES.getCode());
            DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(TLMGT_EXTRACT_SCHEME, "id", qFilter.toArray());

            // Exactly one default scheme must exist: zero matches and two or more matches both
            // abort here.
            if (dynamicObjects == null || dynamicObjects.length != 1) {
                throw new KDException(new ErrorCode(ExecuteStateEnum.FAIL.getCode(), ResManager.loadKDString("默认抽取方案只能有一个，请检查！", "SchemeService_0", "bos-tlmgt-business", new Object[0])), new Object[0]);
            }

            // Only "id" was loaded, so the full record is read again in querySchemeThrowExc, which
            // also checks that it is enabled.
            extractSchemeId = dynamicObjects[0].getLong("id");
            LOGGER.info("未指定抽取方案，使用默认抽取方案！");
        }

        return querySchemeThrowExc(extractSchemeId);
    }

    public SchemeEntity querySchemeThrowExc(Long schemeId) {

        // A missing record fails the emptiness check below rather than returning null to the
        // caller.
        DynamicObject dynamicScheme = BusinessDataServiceHelper.loadSingle(schemeId, TLMGT_EXTRACT_SCHEME);

        if (ObjectUtils.isEmpty(dynamicScheme)) {
            LOGGER.info("方案id查询抽取方案为空，请检查！方案id：{}", schemeId);
            throw new KDException(new ErrorCode(ExecuteStateEnum.FAIL.getCode(), ResManager.loadKDString("抽取方案不存在", "SchemeService_1", "bos-tlmgt-business", new Object[0])), new Object[0]);
        }

        if (!dynamicScheme.getBoolean("enable")) {
            LOGGER.info("方案id查询抽取方案被禁用，请检查！方案id：{}", schemeId);
            throw new KDException(new ErrorCode(ExecuteStateEnum.FAIL.getCode(), ResManager.loadKDString("方案id查询抽取方案被禁用，请检查", "SchemeService_2", "bos-tlmgt-business", new Object[0])), new Object[0]);
        }
        Long id = dynamicScheme.getLong("id");

        //抽取语言
        List<String> extractLang = getExtractLang(dynamicScheme);

        DynamicObjectCollection dynamicResourceCollection = dynamicScheme.getDynamicObjectCollection(TLMGT_SCHEME_RESOURCE);

        //过滤方案中的有效资源配置
        List<DynamicObject> dynamicResources = dynamicResourceCollection.stream().filter(data -> (Boolean) data.get("resourceenable")).collect(Collectors.toList());

        // Fails when the scheme has no resource rows or when every row is disabled.
        if (CollectionUtils.isEmpty(dynamicResources)) {
            throw new KDException(new ErrorCode(ExecuteStateEnum.FAIL.getCode(), ResManager.loadKDString("方案id查询抽取方案的资源配置为空或被禁用", "SchemeService_3", "bos-tlmgt-business", new Object[0])), new Object[0]);
        }

        List<SchemeResourceEntity> resourceEntities = new ArrayList<>(16);
        for (DynamicObject dynamicResource : dynamicResources) {
            DynamicObjectCollection dynamicScopeCollection = dynamicResource.getDynamicObjectCollection(TLMGT_RESOURCE_SCOPE);
            //过滤资源配置范围的有效数据
            List<DynamicObject> dynamicScopes = dynamicScopeCollection.stream().filter(data -> (Boolean) data.get("scopeenable")).collect(Collectors.toList());
            // A resource with no enabled scope rows is skipped silently. It does not throw, so the
            // check after the loop catches the case where every resource was skipped.
            if (CollectionUtils.isEmpty(dynamicScopes)) {
                continue;
            }
            // Because of the filter above, this is true for every row that reaches here, so each
            // built entity is marked YES.
            Boolean enable = (Boolean) dynamicResource.get("resourceenable");
            DynamicObject dynamicResourceType = (DynamicObject) dynamicResource.get("resourcetype");
            String resourceType = (String) dynamicResourceType.get("number");
            String resourceFileTypeStr = (String) dynamicResourceType.get("resourcefiletype");
            // A resource type without file types produces no entities and is skipped like a
            // resource without scopes.
            if (StringUtils.isBlank(resourceFileTypeStr)) {
                continue;
            }
            // Splits on commas and drops blank pieces, but does not trim, so "a,,b" gives
            // ["a","b"] and "a, b" gives ["a"," b"].
            List<String> resourceFileTypes = Arrays.stream(resourceFileTypeStr.split(","))
                    .filter(StringUtils::isNotBlank)
                    .collect(Collectors.toList());

            // Each file type gets its own entity holding a fresh copy of the same scope list. For
            // example, 2 file types and 3 enabled scopes give 2 entities of 3 scopes, and later 6
            // DTOs.
            for (String resourceFileType : resourceFileTypes) {
                SchemeResourceEntity resourceEntity = new SchemeResourceEntity();
                resourceEntity.setResourceType(resourceType);
                resourceEntity.setResourceFileType(resourceFileType);
                //设置资源配置的禁用，启用
                resourceEntity.setEnable(enable ? EnableEnum.YES.getCode() : EnableEnum.NO.getCode());

                List<SchemeResourceScopeEntity> scopeEntities = new ArrayList<>(16);
                for (DynamicObject dynamicScope : dynamicScopes) {
                    String domainidentifier = dynamicScope.getString("domainidentifier");
                    String moduleidentifier = dynamicScope.getString("moduleidentifier");
                    String resourceidentifier = dynamicScope.getString("resourceidentifier");
                    String wordtype = dynamicScope.getString("wordtype");
                    String wordcontenttype = dynamicScope.getString("wordcontenttype");
                    // As with the resource flag, the filter leaves only rows where this is true,
                    // so each scope entity is marked YES.
                    Boolean scopeenable = dynamicScope.getBoolean("scopeenable");


                    SchemeResourceScopeEntity scopeEntity = new SchemeResourceScopeEntity();
                    scopeEntity.setDomainIdentifier(domainidentifier);
                    scopeEntity.setModuleIdentifier(moduleidentifier);
                    scopeEntity.setResourceIdentifier(resourceidentifier);
                    scopeEntity.setWordType(wordtype);
                    scopeEntity.setWordDataType(wordcontenttype);
                    //设置资源配置的范围的禁用，启用
                    scopeEntity.setEnable(scopeenable ? EnableEnum.YES.getCode() : EnableEnum.NO.getCode());

                    scopeEntities.add(scopeEntity);
                }
                resourceEntity.setResourceScopeEntities(scopeEntities);
                resourceEntities.add(resourceEntity);
            }
        }

        // This list can be empty even though enabled resources exist, when every one of them was
        // skipped for having no enabled scopes or a blank file type.
        if (CollectionUtils.isEmpty(resourceEntities)) {
            LOGGER.info("方案id查询抽取方案的资源配置范围为空或被禁用，请检查！方案id：{}", schemeId);
            throw new KDException(new ErrorCode(ExecuteStateEnum.FAIL.getCode(), ResManager.loadKDString("方案id查询抽取方案的资源配置范围为空或被禁用，请检查！", "SchemeService_4", "bos-tlmgt-business", new Object[0])), new Object[0]);
        }

        SchemeEntity schemeEntity = new SchemeEntity();
        schemeEntity.setSchemeId(id);
        // The language codes are stored as one comma-joined string, for example ["zh_CN","en_US"]
        // becomes "zh_CN,en_US".
        schemeEntity.setLang(Strings.join(extractLang, ","));
        schemeEntity.setSchemeResourceEntities(resourceEntities);

        return schemeEntity;
    }


    /**
     * 从方案数据中获取抽取语言列表
     */
    private static List<String> getExtractLang(DynamicObject dynamicScheme) {

        // Stays null when extractlang matches neither the DEFAULT code nor the CUSTOM code.
        List<String> langs = null;
        String extractLang = dynamicScheme.getString("extractlang");
        // DEFAULT takes the number of every enabled language record in inte_enabledlanguage and
        // throws if there are none.
        if (ExtractLangEnum.DEFAULT.getCode().equals(extractLang)) {
            QFilter qFilter = new QFilter("enabledlang", "=", EnableEnum.YES.getCode());
            DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load("inte_enabledlanguage", "number", qFilter.toArray());
            if (dynamicObjects == null || dynamicObjects.length == 0) {
                throw new KDException(new ErrorCode(ExecuteStateEnum.FAIL.getCode(), ResManager.loadKDString("启用语言为空", "SchemeService_5", "bos-tlmgt-business", new Object[0])), new Object[0]);
            }
            langs = Arrays.stream(dynamicObjects)
                    .map(data -> data.getString("number"))
                    .collect(Collectors.toList());
        }

        // CUSTOM reads the scheme's own multi-select rows, each referencing a language record
        // through fbasedataid, and throws if none were chosen.
        if (ExtractLangEnum.CUSTOM.getCode().equals(extractLang)) {
            DynamicObjectCollection dynamicObjectCollection = dynamicScheme.getDynamicObjectCollection("customlang");
            if (CollectionUtils.isEmpty(dynamicObjectCollection)) {
                throw new KDException(new ErrorCode(ExecuteStateEnum.FAIL.getCode(), ResManager.loadKDString("自定义抽取语言为空，请选择抽取启用语言", "SchemeService_6", "bos-tlmgt-business", new Object[0])), new Object[0]);
            }
            langs = dynamicObjectCollection.stream()
                    .map(data -> data.getDynamicObject("fbasedataid").getString("number"))
                    .collect(Collectors.toList());
        }

        return langs;
    }

    /**
     * 把方案转化为执行范围参数信息
     */
    public List<ExecuteScopeDTO> transferScheme2Scope(SchemeEntity schemeEntity) {
        // One DTO per resource entity and scope pair, copying the type, file type and five scope
        // fields. Duplicates are not merged, and the enable flags are not carried over.
        List<ExecuteScopeDTO> dtos = new ArrayList<>();

        List<SchemeResourceEntity> resourceEntities = schemeEntity.getSchemeResourceEntities();
        // Iterates the list directly, so it expects an entity built by querySchemeThrowExc, whose
        // resource and scope lists are populated.
        for (SchemeResourceEntity resourceEntity : resourceEntities) {
            String resourceType = resourceEntity.getResourceType();
            String resourceFileType = resourceEntity.getResourceFileType();
            List<SchemeResourceScopeEntity> resourceScopeEntities = resourceEntity.getResourceScopeEntities();
            for (SchemeResourceScopeEntity resourceScopeEntity : resourceScopeEntities) {
                String domainIdentifier = resourceScopeEntity.getDomainIdentifier();
                String moduleIdentifier = resourceScopeEntity.getModuleIdentifier();
                String resourceIdentifier = resourceScopeEntity.getResourceIdentifier();
                String wordType = resourceScopeEntity.getWordType();
                String wordDataType = resourceScopeEntity.getWordDataType();

                ExecuteScopeDTO executeDTO = new ExecuteScopeDTO();
                executeDTO.setResourceType(resourceType);
                executeDTO.setResourceFileType(resourceFileType);
                executeDTO.setDomainIdentifier(domainIdentifier);
                executeDTO.setModuleIdentifier(moduleIdentifier);
                executeDTO.setResourceIdentifier(resourceIdentifier);
                executeDTO.setWordType(wordType);
                executeDTO.setWordDataType(wordDataType);
                dtos.add(executeDTO);
            }

        }
        // Serializes the whole DTO list to JSON at info level, so the log line grows with the
        // number of resource and scope pairs.
        LOGGER.info("执行的中间转化实体：{}", JSONObject.toJSONString(dtos));
        return dtos;
    }


}
