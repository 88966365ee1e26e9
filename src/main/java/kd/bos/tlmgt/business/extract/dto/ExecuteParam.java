/*
 * Carries the input of one scheme execution: the scheme id, the operation type, the language, a
 * diff flag, caller-given custom scopes and the scopes derived from the scheme.
 * SchemeExecuteService overwrites the scheme id, the language for extraction, and executeScopeDTOS
 * before handing the same object to the executor. Some fields therefore change after the caller
 * has set them.
 */
package kd.bos.tlmgt.business.extract.dto;

import java.util.ArrayList;
import java.util.List;

import kd.bos.tlmgt.business.extract.execute.record.model.dto.ExecuteScopeDTO;

public class ExecuteParam {
    /**
     * 多语言提取方案id
     */
    private Long extractSchemeId;
    /**
     * 操作类型({@link kd.bos.common.enums.OperationTypeEnum})：{extract: 多语言提取-语言包抽取， apply: 多语言应用-语言包回写}
     */
    private String operationType;
    /**
     * 语言标识（多语言应用的时候必填）
     */
    private String lang;
    /**
     * 是否只生成差异部分
     */
    private String diff;
    /**
     * 自定义资源执行范围
     */
    private List<ExecuteScopeParam> customScopeParams = new ArrayList<>(16);
    /**
     * 提取范围（提取方案转换为提取范围执行）
     */
    private List<ExecuteScopeDTO> executeScopeDTOS;

    public Long getExtractSchemeId() {
        return extractSchemeId;
    }

    public void setExtractSchemeId(Long extractSchemeId) {
        this.extractSchemeId = extractSchemeId;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String langs) {
        this.lang = langs;
    }

    public String getDiff() {
        return diff;
    }

    public void setDiff(String diff) {
        this.diff = diff;
    }

    /**
     * Starts as an empty list, so it is non-null unless the setter is given null.
     */
    public List<ExecuteScopeParam> getCustomScopeParams() {
        return customScopeParams;
    }

    public void setCustomScopeParams(List<ExecuteScopeParam> customScopeParams) {
        this.customScopeParams = customScopeParams;
    }

    /**
     * Null until set. SchemeExecuteService sets it from the scheme before execution and replaces
     * any value the caller gave.
     */
    public List<ExecuteScopeDTO> getExecuteScopeDTOS() {
        return executeScopeDTOS;
    }

    public void setExecuteScopeDTOS(List<ExecuteScopeDTO> executeScopeDTOS) {
        this.executeScopeDTOS = executeScopeDTOS;
    }
}
