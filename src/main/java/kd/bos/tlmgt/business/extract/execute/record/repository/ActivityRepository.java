/*
 * Reads and writes activity records and their scope rows with plain SQL on the sys.t9n database
 * route. Status updates pick one of three statements by status, so the start time is stamped when
 * an activity begins and the end time when it fails or succeeds. The query side loads the
 * activities of an execution, then fetches their scope rows in a second, joined query. It fills
 * gaps in scope status and message from the activity and attaches the scopes to each activity,
 * grouped by activity id.
 */
package kd.bos.tlmgt.business.extract.execute.record.repository;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.common.enums.ActivityStatusEnum;
import kd.bos.common.enums.ScopeStatusEnum;
import kd.bos.common.utils.DBUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.tlmgt.business.extract.execute.dto.ActivityScopeResult;
import kd.bos.tlmgt.business.extract.execute.ods.model.dto.ExecuteActivityResult;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * @Description :    活动记录存储
 */
public class ActivityRepository {

    private static final Log LOGGER = LogFactory.getLog(ActivityRepository.class);

    /**
     * 根据活动Id更新活动状态
     *
     * @param activityId
     * @param status
     * @param message
     */
    public void updateActivityStatus(Long activityId, String status, String message) {
        // Default statement, used when the status neither starts nor ends an activity; it touches
        // only status and message.
        String updateSql = "update t_tlmgt_activity_record set factivitystatus = ?, factivitymsg = ? " +
                "WHERE fentryid = ?;";

        // Entering the running state also records the start time, which adds a third placeholder
        // before the id.
        if (ActivityStatusEnum.ACTIVITYING.getType().equals(status)) {
            updateSql = "update t_tlmgt_activity_record set factivitystatus = ?, factivitymsg = ?, fstarttime = ? WHERE fentryid = ?;";
        }
        if (ActivityStatusEnum.ACTIVITY_FAIL.getType().equals(status)
                || ActivityStatusEnum.ACTIVITY_SUCCESS.getType().equals(status)) {
            updateSql = "update t_tlmgt_activity_record set factivitystatus = ?, factivitymsg = ?, fendtime = ? WHERE fentryid = ?;";
        }
        List<Object> params = new ArrayList<>();
        params.add(status);
        // Messages are cut to their first 1000 characters to fit the column; a null message stays
        // null.
        params.add(StringUtils.substring(message, 0, 1000));
        // The timestamp goes between the message and the id so it lines up with the start or end
        // time placeholder. For example, ACTIVITYING gives [status, message, now, id], while
        // UN_ACTIVITY gives [status, message, id].
        if (!ActivityStatusEnum.UN_ACTIVITY.getType().equals(status)) {
            params.add(new Date());
        }
        params.add(activityId);
        DB.update(new DBRoute("sys.t9n"), updateSql, params.toArray(new Object[0]));
    }

    /**
     * 根据执行ID获取活动状态
     *
     * @param executeId
     * @return
     */
    public List<ExecuteActivityResult> queryActivityById(Long executeId) {
        // First pass: one row per activity of the execution, keyed by fentryid, with fid holding
        // the execution id.
        String sql = "SELECT fid, fentryid, factivitystatus, factivitymsg FROM t_tlmgt_activity_record WHERE fid = ?";
        List<Object> params = Collections.singletonList(executeId);
        List<ExecuteActivityResult> activityResults = DB.query(new DBRoute("sys.t9n"), sql, params.toArray(new
                Object[0]), rs -> {
            List<ExecuteActivityResult> records = new ArrayList<>(16);
            while (rs.next()) {
                ExecuteActivityResult executeActivityResult = new ExecuteActivityResult();
                executeActivityResult.setActivityId(rs.getLong("fentryid"));
                executeActivityResult.setActivityStatus(rs.getString("factivitystatus"));
                executeActivityResult.setFailMsg(rs.getString("factivitymsg"));
                records.add(executeActivityResult);
            }
            return records;
        });

        // With no activities there is nothing to join, so the second query is skipped and the
        // empty or null result is returned as is.
        if (CollectionUtils.isEmpty(activityResults)) {
            return activityResults;
        }

        List<Long> activityIds = activityResults.stream().map(ExecuteActivityResult::getActivityId).collect(Collectors.toList());

        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("SELECT t1.FENTRYID entryid, t1.factivitystatus activitystatus, t1.factivitymsg activitymsg, t2.FDETAILID detailid, t2.FRESOURCETYPE resourcetype, t2.FRESOURCEFILETYPE resourcefiletype, ");
        sqlBuilder.append("t2.FDOMAINIDENTIFIER domainidentifier, t2.FMODULEIDENTIFIER moduleidentifier, t2.FRESOURCEIDENTIFIER resourceidentifier, t2.FWORDTYPE wordtype, t2.FWORDDATATYPE worddatatype, ");
        sqlBuilder.append("t2.FSCOPESTATUS scopestatus, t2.FSCOPEMSG scopemsg, t2.FSCOPEMSG_TAG scopemsg_tag ");
        // The left join keeps an activity that has no scope rows. That activity's row then has
        // null scope columns, so getLong("detailid") yields 0 and the scope text fields are null.
        sqlBuilder.append("FROM t_tlmgt_activity_record t1 LEFT JOIN  t_tlmgt_activity_scope t2 ON t1.fentryid = t2.fentryid ");
        // The activity ids are also passed as the bind values, in the same order, for the IN
        // condition built from them.
        sqlBuilder.append("WHERE").append(DBUtils.in(" t1.FENTRYID ", activityIds)).append(";");

        List<ActivityScopeResult> activityScopeResults = DB.query(new DBRoute("sys.t9n"), sqlBuilder.toString(), activityIds.toArray(new Object[0]), rs -> {
            List<ActivityScopeResult> records = new ArrayList<>(16);
            while (rs.next()) {
                ActivityScopeResult scopeResult = new ActivityScopeResult();
                scopeResult.setScopeId(rs.getLong("detailid"));
                scopeResult.setActivityId(rs.getLong("entryid"));
                scopeResult.setResourceType(rs.getString("resourcetype"));
                scopeResult.setResourceFileType(rs.getString("resourcefiletype"));
                scopeResult.setDomainIdentifier(rs.getString("domainidentifier"));
                scopeResult.setModuleIdentifier(rs.getString("moduleidentifier"));
                scopeResult.setResourceIdentifier(rs.getString("resourceidentifier"));
                scopeResult.setWordType(rs.getString("wordtype"));
                scopeResult.setWordDataType(rs.getString("worddatatype"));
                String scopeStatus = rs.getString("scopestatus");
                String activityStatus = rs.getString("activitystatus");
                // A scope with no status of its own takes the outcome of a finished activity: a
                // failed activity marks it FAIL and a successful one marks it SUCCESS. For any
                // other activity status it keeps the blank value read from the row.
                if (StringUtils.isBlank(scopeStatus) && ActivityStatusEnum.ACTIVITY_FAIL.getType().equals(activityStatus)) {
                    scopeStatus = ScopeStatusEnum.FAIL.getType();
                }
                if (StringUtils.isBlank(scopeStatus) && ActivityStatusEnum.ACTIVITY_SUCCESS.getType().equals(activityStatus)) {
                    scopeStatus = ScopeStatusEnum.SUCCESS.getType();
                }
                scopeResult.setScopeStatus(scopeStatus);
                String scopeMsg = rs.getString("scopemsg");
                // Falls back to the activity message when the scope has none, so a failure
                // recorded only on the activity still shows on each of its scopes.
                scopeResult.setScopeMsg(StringUtils.isNotBlank(scopeMsg) ? scopeMsg : rs.getString("activitymsg"));
                String scopeMsgTag = rs.getString("scopemsg_tag");

                if (StringUtils.isNotBlank(scopeMsgTag)) {
                    // The tag column holds a JSON object of string pairs, and parsing it into a
                    // LinkedHashMap keeps the stored key order; a blank tag leaves the map unset.
                    LinkedHashMap<String, String> msgMap = JSONObject.parseObject(scopeMsgTag, new TypeReference<LinkedHashMap<String, String>>(LinkedHashMap.class) {
                    });
                    scopeResult.setMsgMap(msgMap);
                }
                records.add(scopeResult);
            }
            return records;
        });

        // emptyIfNull turns a null query result into an empty list before grouping.
        Map<Long, List<ActivityScopeResult>> activityGroup = CollectionUtils.emptyIfNull(activityScopeResults).stream()
                .collect(Collectors.groupingBy(ActivityScopeResult::getActivityId));

        // Each activity gets its own scope rows; get returns null for an activity id that has no
        // group.
        activityResults.forEach(data -> data.setActivityScopeResults(activityGroup.get(data.getActivityId())));

        return activityResults;
    }

}
