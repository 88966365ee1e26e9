package kd.bos.service.metadata.openapi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.api.ApiResult;

/**
 * Stand-in for the Kingdee BOTP service: the ids of an app's write-back rules (t_botp_rule).
 */
public class QueryWriteBackRuleIdApiPlugin {

    public ApiResult doCustomService(Map<String, Object> params) {
        List<String> ids = DB.query(new DBRoute("botp"), "SELECT fid FROM t_botp_rule WHERE fappnumber = ? ORDER BY fid",
                new Object[]{params.get("appNumber")}, resultSet -> {
                    List<String> rows = new ArrayList<>();
                    while (resultSet.next()) {
                        rows.add(resultSet.getString(1));
                    }
                    return rows;
                });
        return ApiResult.success(ids);
    }
}
