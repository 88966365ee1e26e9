/*
 * Checks an apply request made of one language and a list of resource entities, each holding its
 * own scopes, flattens it into work items, and maps results back onto a response.
 * validateAndConvert checks the language and each entity, then builds one ApplyProcessParam per
 * scope, so two entities with three and one scopes give four params. After processing,
 * convertResponse copies this request into an ApplyResponse and attaches to each scope the file
 * results stored under that scope's key of seven joined fields. convertResponse walks the entity
 * and scope lists without checking them, so it relies on input that validateAndConvert accepts.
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
import kd.bos.tlmgt.business.frm.model.dto.apply.ApplyFileResult;
import kd.bos.tlmgt.business.frm.model.dto.apply.ApplyProcessParam;
import kd.bos.tlmgt.business.frm.model.dto.apply.ApplyResourceEntity;
import kd.bos.tlmgt.business.frm.model.dto.apply.ApplyResourceScope;
import kd.bos.tlmgt.business.frm.model.enums.ExecuteStateEnum;
import kd.bos.tlmgt.business.frm.model.response.ApplyResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 应用请求
 *
 */
@ApiModel
public class ApplyRequest implements Serializable {

    /**
     * Language identifier copied into every process param; validateAndConvert rejects it when null
     * or empty.
     */
    @ApiParam("应用语言")
    private String lang;

    /**
     * Each entity gives one resource type and file type to all of its scopes and must hold at
     * least one scope.
     */
    @ApiParam("资源配置")
    private List<ApplyResourceEntity> applyResourceEntities;

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public List<ApplyResourceEntity> getApplyResourceEntities() {
        return applyResourceEntities;
    }

    public void setApplyResourceEntities(List<ApplyResourceEntity> applyResourceEntities) {
        this.applyResourceEntities = applyResourceEntities;
    }

    /**
     * 转应用参数 & 校验
     */
    public List<ApplyProcessParam> validateAndConvert() {
        List<ApplyProcessParam> applyProcessParams = new ArrayList<>();

        // Checks run in a fixed order and stop at the first failure with a KDException carrying
        // the FAIL code and a localized message, so a failed call never returns a partial list.
        if (StringUtils.isEmpty(lang)) {
            throw new KDException(new ErrorCode(ExecuteStateEnum.FAIL.getCode(), ResManager.loadKDString("应用语言标识不能为空", "ApplyRequest_0", "bos-tlmgt-business", new Object[0])), new Object[0]);
        }

        // 资源类型
        List<ApplyResourceEntity> resourceEntities = getApplyResourceEntities();
        if (CollectionUtils.isEmpty(resourceEntities)) {
            throw new KDException(new ErrorCode(ExecuteStateEnum.FAIL.getCode(), ResManager.loadKDString("资源类型实例不能为空", "ApplyRequest_1",
                    "bos-tlmgt-business", new Object[0])), new Object[0]);
        }

        // Type and file type are checked once per entity and shared by every param built from that
        // entity's scopes.
        for (ApplyResourceEntity resourceEntity : resourceEntities) {
            String resourceType = resourceEntity.getResourceType();
            if (StringUtils.isEmpty(resourceType)) {
                throw new KDException(new ErrorCode(ExecuteStateEnum.FAIL.getCode(), ResManager.loadKDString("资源类型不能为空", "ApplyRequest_2",
                        "bos-tlmgt-business", new Object[0])), new Object[0]);
            }

            String resourceFileType = resourceEntity.getResourceFileType();
            if (StringUtils.isEmpty(resourceFileType)) {
                throw new KDException(new ErrorCode(ExecuteStateEnum.FAIL.getCode(), ResManager.loadKDString("资源文件类型不能为空", "ApplyRequest_3",
                        "bos-tlmgt-business", new Object[0])), new Object[0]);
            }

            List<ApplyResourceScope> resourceScopes = resourceEntity.getApplyResourceScopes();
            if (CollectionUtils.isEmpty(resourceScopes)) {
                throw new KDException(new ErrorCode(ExecuteStateEnum.FAIL.getCode(), ResManager.loadKDString("资源范围实例不能为空", "ApplyRequest_4",
                        "bos-tlmgt-business", new Object[0])), new Object[0]);
            }

            // Scope identifiers are not checked here, so empty or null values pass straight into
            // the param.
            for (ApplyResourceScope resourceScope : resourceScopes) {
                String domainIdentifier = resourceScope.getDomainIdentifier();
                String moduleIdentifier = resourceScope.getModuleIdentifier();
                String resourceIdentifier = resourceScope.getResourceIdentifier();
                String wordType = resourceScope.getWordType();
                String wordDataType = resourceScope.getWordDataType();

                ApplyProcessParam param = new ApplyProcessParam();
                param.setLang(lang);
                param.setResourceType(resourceType);
                param.setResourceFileType(resourceFileType);
                param.setDomainIdentifier(domainIdentifier);
                param.setModuleIdentifier(moduleIdentifier);
                param.setResourceIdentifier(resourceIdentifier);
                param.setWordType(wordType);
                param.setWordDataType(wordDataType);
                // The scope's file entities are handed on as they are, with no checks of their
                // own.
                param.setApplyFileEntities(resourceScope.getApplyFileEntities());
                applyProcessParams.add(param);
            }
        }
        return  applyProcessParams;
    }

    /**
     * 转应用对象
     */
    public ApplyResponse convertResponse(Map<String, List<ApplyFileResult>> markResultMap) {

        ApplyResponse response = new ApplyResponse();

        try {
            // BeanUtils copies this request's readable properties onto the response's writable
            // properties of the same name, which gives the response the language and entity tree;
            // any checked failure is rethrown unchecked.
            BeanUtils.copyProperties(response, this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        List<ApplyResourceEntity> resourceEntities = response.getApplyResourceEntities();

        // A null entity list or scope list throws a NullPointerException here; validateAndConvert
        // rejects those inputs.
        for (ApplyResourceEntity resourceEntity : resourceEntities) {
            String resourceType = resourceEntity.getResourceType();
            String resourceFileType = resourceEntity.getResourceFileType();

            List<ApplyResourceScope> applyResourceScopes = resourceEntity.getApplyResourceScopes();
            for (ApplyResourceScope resourceScope : applyResourceScopes) {
                String domainIdentifier = resourceScope.getDomainIdentifier();
                String moduleIdentifier = resourceScope.getModuleIdentifier();
                String resourceIdentifier = resourceScope.getResourceIdentifier();
                String wordType = resourceScope.getWordType();
                String wordDataType = resourceScope.getWordDataType();

                // The key joins seven fields with underscores in a fixed order, and a null part
                // becomes the text null; type form, file type json, domain fi, module gl, resource
                // bill, word type label and data type text give form_json_fi_gl_bill_label_text,
                // so markResultMap must be keyed in exactly this form.
                String mark = resourceType + "_" + resourceFileType + "_" + domainIdentifier + "_" + moduleIdentifier + "_" + resourceIdentifier + "_" + wordType + "_" + wordDataType;
                // A scope whose key is absent gets null results, while a null map throws.
                List<ApplyFileResult> executeFileResults = markResultMap.get(mark);

                resourceScope.setApplyFileResults(executeFileResults);
            }
        }
        return response;
    }
}
