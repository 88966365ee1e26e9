/*
 * Holds the outcome of one activity in an extraction run: its id, status, failure message and
 * per-scope results. filterFailScope narrows the scope list in place, so a later
 * getActivityScopeResults returns only the failed scopes.
 */
package kd.bos.tlmgt.business.extract.execute.ods.model.dto;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.common.enums.ScopeStatusEnum;
import kd.bos.tlmgt.business.extract.execute.dto.ActivityScopeResult;

import org.apache.commons.collections4.CollectionUtils;

/**
 * @description: 执行活动结果
 */
public class ExecuteActivityResult {

    private Long activityId;
    private String activityStatus;
    private String failMsg;
    /**
     * filterFailScope leaves a null or empty list as it is; in any other case it replaces this
     * list with a new one.
     */
    private List<ActivityScopeResult> activityScopeResults;

    public Long getActivityId() {
        return activityId;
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

    public String getFailMsg() {
        return failMsg;
    }

    public void setFailMsg(String failMsg) {
        this.failMsg = failMsg;
    }

    public List<ActivityScopeResult> getActivityScopeResults() {
        return activityScopeResults;
    }

    public void setActivityScopeResults(List<ActivityScopeResult> activityScopeResults) {
        this.activityScopeResults = activityScopeResults;
    }

    public void filterFailScope() {
        if (CollectionUtils.isEmpty(activityScopeResults)) {
            return;
        }

        // Keeps only scopes whose status equals the FAIL type. The comparison starts from the enum
        // value, so a scope with a null status is dropped rather than throwing. The field is given
        // a new list, so a list earlier passed to the setter keeps all of its entries.
        this.activityScopeResults = activityScopeResults.stream()
                .filter(data -> ScopeStatusEnum.FAIL.getType().equals(data.getScopeStatus()))
                .collect(Collectors.toList());
    }
}
