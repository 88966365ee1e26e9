/*
 * Reports the progress of one execution: its id, a progress value, done and success flags, and one
 * ExecuteActivityResult for each activity.
 */
package kd.bos.tlmgt.business.extract.execute.ods.model.dto;

import java.math.BigDecimal;
import java.util.List;

/**
 * @description: 执行进度
 */
public class ExecuteProgressResult {

    private Long executeId;
    private BigDecimal progress;
    /**
     * These are wrapper Booleans and stay null until set, so unboxing an unset flag from getDone
     * or getSuccess throws NullPointerException.
     */
    private Boolean isDone;
    private Boolean isSuccess;
    private List<ExecuteActivityResult> executeActivityResults;

    public Long getExecuteId() {
        return executeId;
    }

    public void setExecuteId(Long executeId) {
        this.executeId = executeId;
    }

    public BigDecimal getProgress() {
        return progress;
    }

    public void setProgress(BigDecimal progress) {
        this.progress = progress;
    }

    /**
     * The accessors are named getDone/setDone and getSuccess/setSuccess, so under JavaBeans naming
     * the properties are done and success.
     */
    public Boolean getDone() {
        return isDone;
    }

    public void setDone(Boolean done) {
        isDone = done;
    }

    public Boolean getSuccess() {
        return isSuccess;
    }

    public void setSuccess(Boolean success) {
        isSuccess = success;
    }

    public List<ExecuteActivityResult> getExecuteActivityResults() {
        return executeActivityResults;
    }

    public void setExecuteActivityResults(List<ExecuteActivityResult> executeActivityResults) {
        this.executeActivityResults = executeActivityResults;
    }
}
