/*
 * Holds the result of checking one activity scope. It carries the scope and activity ids, a status
 * text with its message, an ordered map of further messages, and the identifiers of the resource
 * the scope covers, from resource and file type through domain, module and resource down to word
 * type and word data type. It is a plain mutable bean with no logic of its own. Every field starts
 * null except msgMap.
 */
package kd.bos.tlmgt.business.extract.execute.dto;

import java.util.LinkedHashMap;

/**
 * 规则校验返回结果
 */
public class ActivityScopeResult {

    private Long scopeId;

    private Long activityId;

    private String scopeStatus;

    private String scopeMsg;

    /**
     * Starts as an empty LinkedHashMap, so callers can put entries through getMsgMap without a
     * null check. Entries come back in insertion order. The 16 is only the initial capacity, not a
     * limit.
     */
    private LinkedHashMap<String, String> msgMap = new LinkedHashMap<>(16);

    private String resourceType;

    private String resourceFileType;

    private String domainIdentifier;

    private String moduleIdentifier;

    private String resourceIdentifier;

    private String wordType;

    private String wordDataType;

    public Long getScopeId() {
        return scopeId;
    }

    public void setScopeId(Long scopeId) {
        this.scopeId = scopeId;
    }

    public Long getActivityId() {
        return activityId;
    }

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    public String getScopeStatus() {
        return scopeStatus;
    }

    public void setScopeStatus(String scopeStatus) {
        this.scopeStatus = scopeStatus;
    }

    public String getScopeMsg() {
        return scopeMsg;
    }

    public void setScopeMsg(String scopeMsg) {
        this.scopeMsg = scopeMsg;
    }

    /**
     * Returns the live map, not a copy, so entries put into the result change this object's
     * messages directly.
     */
    public LinkedHashMap<String, String> getMsgMap() {
        return msgMap;
    }

    /**
     * Replaces the map outright instead of merging. Entries added earlier through getMsgMap are
     * dropped, and passing null makes later getMsgMap callers see null.
     */
    public void setMsgMap(LinkedHashMap<String, String> msgMap) {
        this.msgMap = msgMap;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getResourceFileType() {
        return resourceFileType;
    }

    public void setResourceFileType(String resourceFileType) {
        this.resourceFileType = resourceFileType;
    }

    public String getDomainIdentifier() {
        return domainIdentifier;
    }

    public void setDomainIdentifier(String domainIdentifier) {
        this.domainIdentifier = domainIdentifier;
    }

    public String getModuleIdentifier() {
        return moduleIdentifier;
    }

    public void setModuleIdentifier(String moduleIdentifier) {
        this.moduleIdentifier = moduleIdentifier;
    }

    public String getResourceIdentifier() {
        return resourceIdentifier;
    }

    public void setResourceIdentifier(String resourceIdentifier) {
        this.resourceIdentifier = resourceIdentifier;
    }

    public String getWordType() {
        return wordType;
    }

    public void setWordType(String wordType) {
        this.wordType = wordType;
    }

    public String getWordDataType() {
        return wordDataType;
    }

    public void setWordDataType(String wordDataType) {
        this.wordDataType = wordDataType;
    }
}
