package kd.bos.service.metadata.openapi;

import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.api.ApiResult;

/**
 * Stand-in for the Kingdee BOTP service that reads a rule: its version, isv and words.
 */
public class BotpMetaLReaderPlugin {

    public ApiResult doCustomService(Map<String, Object> params) {
        Map<String, Object> rule = DB.query(new DBRoute("botp"), "SELECT fversion, fisv, flocaledata FROM t_botp_rule WHERE fid = ?",
                new Object[]{params.get("id")}, resultSet -> {
                    if (!resultSet.next()) {
                        return null;
                    }
                    Map<String, Object> data = new LinkedHashMap<>();
                    data.put("version", resultSet.getString("fversion"));
                    data.put("isv", resultSet.getString("fisv"));
                    data.put("localeData", JSONObject.parseObject(resultSet.getString("flocaledata")));
                    return data;
                });
        return rule == null ? ApiResult.fail("rule not found: " + params.get("id")) : ApiResult.success(rule);
    }
}
