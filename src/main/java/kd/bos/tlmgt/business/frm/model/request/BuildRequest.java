/*
 * Checks a build request made of one language and a list of resource entities with nested scopes,
 * flattens it into work items, and maps results back onto a response. validateAndConvert checks
 * the language, then each entity's type, file type and scopes, and emits one BuildProcessParam per
 * scope, so one entity with five scopes yields five params. convertResponse copies the request
 * into a BuildResponse and fills each scope with the build file results found under its
 * seven-field key. convertResponse walks the lists without checking them, so it relies on input
 * that validateAndConvert accepts.
 */
package kd.bos.tlmgt.business.frm.model.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.tlmgt.business.frm.model.dto.build.BuildFileResult;
import kd.bos.tlmgt.business.frm.model.dto.build.BuildProcessParam;
import kd.bos.tlmgt.business.frm.model.dto.build.BuildResourceEntity;
import kd.bos.tlmgt.business.frm.model.dto.build.BuildResourceScope;
import kd.bos.tlmgt.business.frm.model.enums.ExecuteStateEnum;
import kd.bos.tlmgt.business.frm.model.response.BuildResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 构建请求
 */
@ApiModel
public class BuildRequest implements Serializable {

    /**
     * Language identifier given to every build param; it must be non-empty.
     */
    @ApiParam("构建语言")
    private String lang;

    /**
     * Each entity must carry a type, a file type and at least one scope.
     */
    @ApiParam("资源配置")
    private List<BuildResourceEntity> buildResourceEntities;


    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public List<BuildResourceEntity> getBuildResourceEntities() {
        return buildResourceEntities;
    }

    public void setBuildResourceEntities(List<BuildResourceEntity> buildResourceEntities) {
        this.buildResourceEntities = buildResourceEntities;
    }

    /**
     * 转构建实体参数 + 校验
     */
    public List<BuildProcessParam> validateAndConvert() {
        // Checks stop at the first failure with a KDException holding the FAIL code and a
        // localized message; the language is checked before the result list is even created.
        if (StringUtils.isEmpty(lang)) {
            throw new KDException(new ErrorCode(ExecuteStateEnum.FAIL.getCode(),
                    ResManager.loadKDString("构建语言标识不能为空", "BuildRequest_2", "bos-tlmgt-business", new Object[0])), new Object[0]);
        }
        if (CollectionUtils.isEmpty(buildResourceEntities)) {
            throw new KDException(new ErrorCode(ExecuteStateEnum.FAIL.getCode(), ResManager.loadKDString("资源类型实例不能为空", "BuildRequest_3",
                    "bos-tlmgt-business", new Object[0])), new Object[0]);
        }
        List<BuildProcessParam> buildProcessParams = new ArrayList<>(16);
        // Type and file type are checked per entity and reused for each of its scopes.
        for (BuildResourceEntity resourceEntity : buildResourceEntities) {
            String resourceType = resourceEntity.getResourceType();
            if (StringUtils.isEmpty(resourceType)) {
                throw new KDException(new ErrorCode(ExecuteStateEnum.FAIL.getCode(),
                        ResManager.loadKDString("资源类型不能为空", "BuildRequest_4", "bos-tlmgt-business", new Object[0])), new Object[0]);
            }
            String resourceFileType = resourceEntity.getResourceFileType();
            if (StringUtils.isEmpty(resourceFileType)) {
                throw new KDException(new ErrorCode(ExecuteStateEnum.FAIL.getCode(),
                        ResManager.loadKDString("资源文件类型不能为空", "BuildRequest_5", "bos-tlmgt-business", new Object[0])), new Object[0]);
            }
            List<BuildResourceScope> resourceScopes = resourceEntity.getBuildResourceScopes();
            if (CollectionUtils.isEmpty(resourceScopes)) {
                throw new KDException(new ErrorCode(ExecuteStateEnum.FAIL.getCode(),
                        ResManager.loadKDString("资源范围实例不能为空", "BuildRequest_6", "bos-tlmgt-business", new Object[0])), new Object[0]);
            }
            // Scope identifiers are copied without checks, and unlike the apply request no file
            // entities are passed on, so each param only names what to build.
            for (BuildResourceScope resourceScope : resourceScopes) {
                String domainIdentifier = resourceScope.getDomainIdentifier();
                String moduleIdentifier = resourceScope.getModuleIdentifier();
                String resourceIdentifier = resourceScope.getResourceIdentifier();
                String wordType = resourceScope.getWordType();
                String wordDataType = resourceScope.getWordDataType();

                BuildProcessParam param = new BuildProcessParam();
                param.setLang(lang);
                param.setResourceType(resourceType);
                param.setResourceFileType(resourceFileType);
                param.setDomainIdentifier(domainIdentifier);
                param.setModuleIdentifier(moduleIdentifier);
                param.setResourceIdentifier(resourceIdentifier);
                param.setWordType(wordType);
                param.setWordDataType(wordDataType);
                buildProcessParams.add(param);
            }
        }
        return buildProcessParams;
    }

    /**
     * 转构建响应
     */
    public BuildResponse convertResponse(Map<String, List<BuildFileResult>> markResultMap) {
        BuildResponse response = new BuildResponse();
        try {
            // BeanUtils fills the response from this request by matching property names, which
            // gives it the language and entity tree; checked failures are rethrown unchecked.
            BeanUtils.copyProperties(response, this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        List<BuildResourceEntity> resourceEntities = response.getBuildResourceEntities();
        // A null entity list or scope list throws a NullPointerException here, since
        // validateAndConvert is what rejects such input.
        for (BuildResourceEntity resourceEntity : resourceEntities) {
            String resourceType = resourceEntity.getResourceType();
            String resourceFileType = resourceEntity.getResourceFileType();
            List<BuildResourceScope> resourceScopes = resourceEntity.getBuildResourceScopes();
            for (BuildResourceScope resourceScope : resourceScopes) {
                String domainIdentifier = resourceScope.getDomainIdentifier();
                String moduleIdentifier = resourceScope.getModuleIdentifier();
                String resourceIdentifier = resourceScope.getResourceIdentifier();
                String wordType = resourceScope.getWordType();
                String wordDataType = resourceScope.getWordDataType();
                // Seven fields joined by underscores in fixed order, with null parts written as
                // null, form the lookup key; a map built with another order or separator matches
                // nothing.
                String mark = resourceType + "_" + resourceFileType + "_" + domainIdentifier + "_" + moduleIdentifier + "_" + resourceIdentifier + "_" + wordType + "_" + wordDataType;
                // Scopes with no entry under their key end up with null build results, and a null
                // map throws.
                List<BuildFileResult> buildFileResults = markResultMap.get(mark);
                resourceScope.setBuildFileResults(buildFileResults);
            }
        }
        return response;
    }
}
