/*
 * Checks an extract request made of several languages, a difference flag and resource entities
 * with nested scopes, flattens it into work items, and maps results back onto a response.
 * validateAndConvert checks the language list and each entity, requires domain and resource
 * identifiers per scope, and emits one ExtractProcessParam per scope that carries all the
 * languages at once. The flag is normalized to a Y or N code and a missing file version map
 * becomes empty. convertResponse copies the request into an ExtractResponse and hangs each scope's
 * extract file results on it by a seven-field key that leaves out the languages.
 */
package kd.bos.tlmgt.business.frm.model.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.common.enums.EnableEnum;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.tlmgt.business.frm.model.dto.extract.ExtractFileResult;
import kd.bos.tlmgt.business.frm.model.dto.extract.ExtractProcessParam;
import kd.bos.tlmgt.business.frm.model.dto.extract.ExtractResourceEntity;
import kd.bos.tlmgt.business.frm.model.dto.extract.ExtractResourceScope;
import kd.bos.tlmgt.business.frm.model.enums.ExecuteStateEnum;
import kd.bos.tlmgt.business.frm.model.response.ExtractResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 抽取请求
 *
 */
@ApiModel
public class ExtractRequest implements Serializable {

    /**
     * Languages to extract; the whole list goes into each param and must not be empty.
     */
    @ApiParam("抽取语言")
    private List<String> langs;

    /**
     * Difference flag as text; only the exact Y code of EnableEnum turns it on.
     */
    @ApiParam("是否差量")
    private String diff;

    /**
     * Each entity must carry a type, a file type and at least one scope.
     */
    @ApiParam("资源配置")
    private List<ExtractResourceEntity> extractResourceEntities;


    public List<String> getLangs() {
        return langs;
    }

    public void setLangs(List<String> langs) {
        this.langs = langs;
    }

    public String getDiff() {
        return diff;
    }

    public void setDiff(String diff) {
        this.diff = diff;
    }

    public List<ExtractResourceEntity> getExtractResourceEntities() {
        return extractResourceEntities;
    }

    public void setExtractResourceEntities(List<ExtractResourceEntity> extractResourceEntities) {
        this.extractResourceEntities = extractResourceEntities;
    }

    /**
     * 转抽取实体参数 + 校验
     */
    public List<ExtractProcessParam> validateAndConvert(){

        List<ExtractProcessParam> extractProcessParams = new ArrayList<>();

        // The local langs hides the field but holds the same value through the getter.
        List<String> langs = getLangs();
        // Checks run in a fixed order and throw a KDException with the FAIL code and a localized
        // message at the first failure, so a failed call never returns a partial list.
        if (CollectionUtils.isEmpty(langs)) {
            throw new KDException(new ErrorCode(ExecuteStateEnum.FAIL.getCode(), ResManager.loadKDString("抽取语言标识不能为空", "ExtractRequest_0", "bos-tlmgt-business", new Object[0])), new Object[0]);
        }
        String diff = getDiff();

        // 资源类型
        List<ExtractResourceEntity> resourceEntities = getExtractResourceEntities();
        if (CollectionUtils.isEmpty(resourceEntities)) {
            throw new KDException(new ErrorCode(ExecuteStateEnum.FAIL.getCode(), ResManager.loadKDString("资源类型实例不能为空", "ExtractRequest_1",
                    "bos-tlmgt-business", new Object[0])), new Object[0]);
        }

        // Type and file type are checked per entity and shared by every param built from its
        // scopes.
        for (ExtractResourceEntity resourceEntity : resourceEntities) {
            String resourceType = resourceEntity.getResourceType();
            if (StringUtils.isEmpty(resourceType)) {
                throw new KDException(new ErrorCode(ExecuteStateEnum.FAIL.getCode(), ResManager.loadKDString("资源类型不能为空", "ExtractRequest_2",
                        "bos-tlmgt-business", new Object[0])), new Object[0]);
            }

            String resourceFileType = resourceEntity.getResourceFileType();
            if (StringUtils.isEmpty(resourceFileType)) {
                throw new KDException(new ErrorCode(ExecuteStateEnum.FAIL.getCode(), ResManager.loadKDString("资源文件类型不能为空", "ExtractRequest_3",
                        "bos-tlmgt-business", new Object[0])), new Object[0]);
            }

            List<ExtractResourceScope> resourceScopes = resourceEntity.getExtractResourceScopes();
            if (CollectionUtils.isEmpty(resourceScopes)) {
                throw new KDException(new ErrorCode(ExecuteStateEnum.FAIL.getCode(), ResManager.loadKDString("资源范围实例不能为空", "ExtractRequest_4",
                        "bos-tlmgt-business", new Object[0])), new Object[0]);
            }

            for (ExtractResourceScope resourceScope : resourceScopes) {
                String domainIdentifier = resourceScope.getDomainIdentifier();
                String moduleIdentifier = resourceScope.getModuleIdentifier();
                String resourceIdentifier = resourceScope.getResourceIdentifier();
                String wordType = resourceScope.getWordType();
                String wordDataType = resourceScope.getWordDataType();
                Map<String,String> fileVer = resourceScope.getFileVer();

                // Domain and resource identifiers are required per scope here, while module
                // identifier and word types may still be empty or null.
                if (StringUtils.isEmpty(domainIdentifier)) {
                    throw new KDException(new ErrorCode(ExecuteStateEnum.FAIL.getCode(), ResManager.loadKDString("领域标识不能为空", "ExtractRequest_5",
                            "bos-tlmgt-business", new Object[0])), new Object[0]);
                }
                if (StringUtils.isEmpty(resourceIdentifier)) {
                    throw new KDException(new ErrorCode(ExecuteStateEnum.FAIL.getCode(), ResManager.loadKDString("资源标识不能为空", "ExtractRequest_6",
                            "bos-tlmgt-business", new Object[0])), new Object[0]);
                }

                ExtractProcessParam param = new ExtractProcessParam();
                // Every param gets the same langs list, so one param stands for all requested
                // languages of its scope.
                param.setLangs(langs);
                // Any diff other than exactly the Y code becomes the N code, so null, blank or a
                // different case all mean N.
                param.setDiff(EnableEnum.Y.getCode().equals(diff) ? EnableEnum.Y.getCode() : EnableEnum.N.getCode());
                param.setResourceType(resourceType);
                param.setResourceFileType(resourceFileType);
                param.setDomainIdentifier(domainIdentifier);
                param.setModuleIdentifier(moduleIdentifier);
                param.setResourceIdentifier(resourceIdentifier);
                param.setWordType(wordType);
                param.setWordDataType(wordDataType);
                // A null file version map becomes an empty one, so the param never holds a null
                // map.
                param.setFileVer(MapUtils.emptyIfNull(fileVer));
                extractProcessParams.add(param);
            }
        }
        return  extractProcessParams;
    }

    /**
     * 转抽取对象
     */
    public ExtractResponse convertResponse(Map<String, List<ExtractFileResult>> markResultMap) {

        ExtractResponse response = new ExtractResponse();

        try {
            // BeanUtils copies this request's properties onto same-named response properties,
            // including the langs, diff and entity tree; checked failures are rethrown unchecked.
            BeanUtils.copyProperties(response, this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        List<ExtractResourceEntity> resourceEntities = response.getExtractResourceEntities();

        // A null entity list or scope list throws a NullPointerException here; validateAndConvert
        // rejects such input.
        for (ExtractResourceEntity resourceEntity : resourceEntities) {
            String resourceType = resourceEntity.getResourceType();
            String resourceFileType = resourceEntity.getResourceFileType();

            List<ExtractResourceScope> extractResourceScopes = resourceEntity.getExtractResourceScopes();
            for (ExtractResourceScope resourceScope : extractResourceScopes) {
                String domainIdentifier = resourceScope.getDomainIdentifier();
                String moduleIdentifier = resourceScope.getModuleIdentifier();
                String resourceIdentifier = resourceScope.getResourceIdentifier();
                String wordType = resourceScope.getWordType();
                String wordDataType = resourceScope.getWordDataType();

                // The key joins type, file type, domain, module, resource, word type and data type
                // with underscores, null parts as null, and leaves out the languages and diff, so
                // results for every language of one scope must share a single entry.
                String mark = resourceType + "_" + resourceFileType + "_" + domainIdentifier + "_" + moduleIdentifier + "_" + resourceIdentifier + "_" + wordType + "_" + wordDataType;
                // A scope with no entry under its key gets null results, and a null map throws.
                List<ExtractFileResult> executeFileResults = markResultMap.get(mark);

                resourceScope.setExtractFileResults(executeFileResults);
            }
        }
        return response;
    }
}
