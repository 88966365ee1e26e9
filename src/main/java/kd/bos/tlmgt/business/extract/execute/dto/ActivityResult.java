/*
 * Reports the outcome of one activity: its id, status code, message, and the result of each of its
 * scopes.
 */
package kd.bos.tlmgt.business.extract.execute.dto;

import java.util.List;

/**
 * 活动执行结果
 */
public class ActivityResult {

    /**
     * 活动id
     */
    private Long activityId;

    /**
     * 活动状态
     */
    private String status;

    /**
     * 活动信息
     */
    private String message;

    /**
     * 活动范围结果
     */
    private List<ActivityScopeResult> activityScopeResults;

    public Long getActivityId() {
        return activityId;
    }

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<ActivityScopeResult> getActivityScopeResults() {
        return activityScopeResults;
    }

    /**
     * The list is stored as passed, not copied, so later changes by the caller show through
     * getActivityScopeResults. It stays null until set.
     */
    public void setActivityScopeResults(List<ActivityScopeResult> activityScopeResults) {
        this.activityScopeResults = activityScopeResults;
    }
}
