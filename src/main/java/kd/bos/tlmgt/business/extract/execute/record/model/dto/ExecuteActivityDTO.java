/*
 * Carries one activity of an extraction run between layers, together with the run it belongs to
 * and the scope entries it covers. It is a plain mutable bean with no logic: each accessor reads
 * or writes its field directly, nothing is defaulted, validated or copied, and any field that was
 * never set stays null.
 */
package kd.bos.tlmgt.business.extract.execute.record.model.dto;

import java.util.List;

/**
 * @Description : 抽取DTO
 */
public class ExecuteActivityDTO {

    /**
     *  执行id
     */
    private Long executeId;

    /**
     * 执行单号
     */
    private String executeNo;

    /**
     * 活动id
     */
    private Long activityId;

    /**
     * 活动状态
     */
    private String activityStatus;

    /**
     * 活动范围列表
     */
    private List<ExecuteScopeDTO> executeActivityScopeDTOS;

    /**
     * 操作类型 导入导出
     */
    private String operationType;

    /**
     * 方案id
     */
    private Long schemeId;

    /**
     * 语种
     */
    private String lang;


    /**
     * diff
     */
    private String diff;

    public Long getActivityId() {
        return activityId;
    }

    public Long getExecuteId() {
        return executeId;
    }

    public void setExecuteId(Long executeId) {
        this.executeId = executeId;
    }

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    public String getActivityStatus() {
        return activityStatus;
    }

    public void setActivityStatus(String activityStatus) {
        this.activityStatus = activityStatus;
    }

    /**
     * Returns the stored list itself, not a copy, so items added or removed through it change this
     * object; it is null until the setter is called.
     */
    public List<ExecuteScopeDTO> getExecuteActivityScopeDTOS() {
        return executeActivityScopeDTOS;
    }

    /**
     * Keeps the caller's list reference as is, so later changes the caller makes to that list show
     * up here as well.
     */
    public void setExecuteActivityScopeDTOS(List<ExecuteScopeDTO> executeActivityScopeDTOS) {
        this.executeActivityScopeDTOS = executeActivityScopeDTOS;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public Long getSchemeId() {
        return schemeId;
    }

    public void setSchemeId(Long schemeId) {
        this.schemeId = schemeId;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getDiff() {
        return diff;
    }

    public void setDiff(String diff) {
        this.diff = diff;
    }

    public String getExecuteNo() {
        return executeNo;
    }

    public void setExecuteNo(String executeNo) {
        this.executeNo = executeNo;
    }
}
