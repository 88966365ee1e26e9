/*
 * Checks an execution request, resolves its extraction scheme into concrete scopes and submits it
 * to SchemeExecutor, returning the execution id. It also answers progress queries through
 * ExecuteRecordService. schemeExecute validates first, then loads the scheme. It writes the scheme
 * id, the scheme's language (for extraction only) and the derived scopes back into the same
 * ExecuteParam before execution, so the caller's object is changed.
 */
package kd.bos.tlmgt.business.extract.execute;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import kd.bos.common.enums.OperationTypeEnum;
import kd.bos.common.enums.ResourceTypeEnum;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.tlmgt.business.extract.dto.ExecuteParam;
import kd.bos.tlmgt.business.extract.dto.ExecuteScopeParam;
import kd.bos.tlmgt.business.extract.execute.executor.SchemeExecutor;
import kd.bos.tlmgt.business.extract.execute.executor.scheme.entity.SchemeEntity;
import kd.bos.tlmgt.business.extract.execute.executor.scheme.service.SchemeService;
import kd.bos.tlmgt.business.extract.execute.ods.model.dto.ExecuteProgressResult;
import kd.bos.tlmgt.business.extract.execute.record.model.dto.ExecuteScopeDTO;
import kd.bos.tlmgt.business.extract.execute.record.service.ExecuteRecordService;
import kd.bos.tlmgt.business.frm.model.enums.ExecuteStateEnum;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 新的标准化提取方案执行服务
 * 本层负责提取方案的执行实际参数的解析
 */
public class SchemeExecuteService {

    private static final Log LOGGER = LogFactory.getLog(SchemeExecuteService.class);

    private final SchemeService schemeService = new SchemeService();

    private final ExecuteRecordService executeRecordService;

    private final SchemeExecutor schemeExecutor = new SchemeExecutor();

    /**
     * Private, so instances are obtained only through getInstance.
     */
    private SchemeExecuteService() {
        executeRecordService = new ExecuteRecordService();
    }

    /**
     * Returns a new object on every call, each with its own helpers, so no state is shared between
     * executions.
     */
    public static SchemeExecuteService getInstance() {
        return new SchemeExecuteService();
    }

    /**
     * 执行提取/应用方案
     *
     * @param executeParam 执行参数
     * @return 本次执行结果id
     */
    public Long schemeExecute(ExecuteParam executeParam) {
        // 1、入参合法性检查
        validParam(executeParam);
        // 2、解析提取方案为提取范围，交给执行器进行执行
        String operationType = executeParam.getOperationType();
        // Cannot be null here, because validParam has already thrown for an unmatched type.
        OperationTypeEnum operationTypeEnum = OperationTypeEnum.matchByType(operationType);
        // The scheme's id replaces the caller's value, so the executor and the log both see the id
        // that was actually used.
        SchemeEntity schemeEntity = this.schemeService.querySchemeDefaultIfNull(executeParam.getExtractSchemeId());
        executeParam.setExtractSchemeId(schemeEntity.getSchemeId());
        // For extraction, the scheme's language overrides any lang the caller passed. For apply,
        // the caller's lang is kept, and validParam has already checked that it is non-empty.
        if (OperationTypeEnum.EXTRACT == operationTypeEnum) {
            executeParam.setLang(schemeEntity.getLang());
        }
        // The scopes derived from the scheme replace any executeScopeDTOS the caller set.
        // customScopeParams is left as given.
        List<ExecuteScopeDTO> executeScopeDTOS = this.schemeService.transferScheme2Scope(schemeEntity);
        executeParam.setExecuteScopeDTOS(executeScopeDTOS);
        Long executeId = this.schemeExecutor.execute(executeParam);
        // Serializes the parameter after the changes above, so the logged JSON shows the resolved
        // scheme id, language and scopes.
        LOGGER.info("触发执行提交完成，执行id：{}，执行操作：{}，执行实体：{}", executeId, operationTypeEnum.getDesc(), JSONObject.toJSONString(executeParam));
        return executeId;
    }

    private static void validParam(ExecuteParam executeParam) {
        String operationType = executeParam.getOperationType();
        String lang = executeParam.getLang();
        // 操作类型校验
        OperationTypeEnum operationTypeEnum = OperationTypeEnum.matchByType(operationType);
        // Covers both null and unknown operation types. The error code is the FAIL state code.
        if (ObjectUtils.isEmpty(operationTypeEnum)) {
            throw new KDException(new ErrorCode(ExecuteStateEnum.FAIL.getCode(), ResManager.loadKDString("操作类型operationType不合法, operationType:%s", "SchemeExecuteService_0", "bos-tlmgt-business", operationType)));
        }
        // Only apply needs a language up front, because extraction takes it from the scheme later.
        if (OperationTypeEnum.APPLY == operationTypeEnum && ObjectUtils.isEmpty(lang)) {
            throw new KDException(new ErrorCode(ExecuteStateEnum.FAIL.getCode(), ResManager.loadKDString("语言标识不能为空, lang:%s", "SchemeExecuteService_1", "bos-tlmgt-business", lang)));
        }

        // 自定义提取范围参数校验
        List<ExecuteScopeParam> customScopeParams = executeParam.getCustomScopeParams();
        // Null or empty custom scopes skip all per-entry checks.
        if (CollectionUtils.isEmpty(customScopeParams)) {
            return;
        }

        // Entries are checked in order, and the first invalid one throws, so later entries are not
        // examined.
        for (ExecuteScopeParam customScopeParam : customScopeParams) {
            String resourceType = customScopeParam.getResourceType();
            String domainIdentifier = customScopeParam.getDomainIdentifier();
            String moduleIdentifier = customScopeParam.getModuleIdentifier();
            List<String> fileCodes = customScopeParam.getFileCodes();

            if (StringUtils.isBlank(resourceType)) {
                throw new KDException(new ErrorCode(ExecuteStateEnum.FAIL.getCode(), ResManager.loadKDString("自定义资源范围resourceType不能为空", "SchemeExecuteService_2", "bos-tlmgt-business")));
            }
            // Any non-empty fileCodes list fails an extract request. The check compares the raw
            // operationType string with the enum's type value.
            if (CollectionUtils.isNotEmpty(fileCodes) && OperationTypeEnum.EXTRACT.getType().equals(executeParam.getOperationType())) {
                throw new KDException(new ErrorCode(ExecuteStateEnum.FAIL.getCode(), ResManager.loadKDString("抽取指定文件不能通过fileCodes，需要通过resourceIdentifier传参", "SchemeExecuteService_3", "bos-tlmgt-business")));
            }
            // 工作流的非提取操作忽略领域标识和模块标识
            if (ResourceTypeEnum.WF.getResourceType().equals(resourceType) && !OperationTypeEnum.EXTRACT.getType().equals(executeParam.getOperationType())) {
                continue;
            }
            if (StringUtils.isBlank(domainIdentifier)) {
                throw new KDException(new ErrorCode(ExecuteStateEnum.FAIL.getCode(), ResManager.loadKDString("自定义资源范围domainIdentifier不能为空", "SchemeExecuteService_4", "bos-tlmgt-business")));
            }
            // A CLOUD entry may leave the module identifier blank but still needs a domain
            // identifier. For example, CLOUD with domain "x" and no module passes, while any other
            // type with no module throws.
            if (StringUtils.isBlank(moduleIdentifier) && !ResourceTypeEnum.CLOUD.getResourceType().equals(resourceType)) {
                throw new KDException(new ErrorCode(ExecuteStateEnum.FAIL.getCode(), ResManager.loadKDString("自定义资源范围moduleIdentifier不能为空", "SchemeExecuteService_5", "bos-tlmgt-business")));
            }
        }

    }



    public ExecuteProgressResult queryExecuteProgress(Long executeId) {
        // Delegates to the record service, which looks up the progress by the id that
        // schemeExecute returned.
        return executeRecordService.queryExecuteProgress(executeId);
    }
}
