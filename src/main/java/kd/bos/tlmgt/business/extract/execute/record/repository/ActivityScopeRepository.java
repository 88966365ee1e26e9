/*
 * Writes scope outcomes back to the activity scope table one row at a time, matching each result
 * by its scope id.
 */
package kd.bos.tlmgt.business.extract.execute.record.repository;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.tlmgt.business.extract.execute.dto.ActivityScopeResult;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * @Description :    活动范围结果存储
 */
public class ActivityScopeRepository {

    /**
     * 按范围Id逐条更新活动范围状态
     *
     * @param activityId
     */
    public void updateActivityScopeStatus(Long activityId, List<ActivityScopeResult> activityScopeResults) {
        // A null or empty list is a no-op.
        if (CollectionUtils.isEmpty(activityScopeResults)) {
            return;
        }
        for (ActivityScopeResult scopeResult : activityScopeResults) {

            String updateSql = "update t_tlmgt_activity_scope set fscopestatus = ?, fscopemsg = ?, fscopemsg_tag= ? " +
                    "WHERE fdetailid = ?;";

            List<Object> params = new ArrayList<>();
            params.add(scopeResult.getScopeStatus());
            // The scope message is cut to 255 characters before saving.
            params.add(StringUtils.substring(scopeResult.getScopeMsg(), 0, 255));
            LinkedHashMap<String, String> msgMap = scopeResult.getMsgMap();
            // An empty or null message map is stored as a single space character. Otherwise the
            // map is saved as JSON, which the activity query later parses back into an ordered
            // map.
            params.add(MapUtils.isEmpty(msgMap) ? ' ' : JSONObject.toJSONString(msgMap));
            params.add(scopeResult.getScopeId());
            DB.update(new DBRoute("sys.t9n"), updateSql, params.toArray(new Object[0]));
        }
    }
}
