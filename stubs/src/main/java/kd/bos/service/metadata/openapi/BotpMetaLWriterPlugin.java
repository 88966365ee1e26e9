package kd.bos.service.metadata.openapi;

import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.api.ApiResult;

/**
 * Stand-in for the Kingdee BOTP service that writes a rule's words: merges localeData into them.
 */
public class BotpMetaLWriterPlugin {

    public ApiResult doCustomService(Map<String, Object> params) {
        DBRoute route = new DBRoute("botp");
        Object id = params.get("id");
        String localeData = DB.query(route, "SELECT flocaledata FROM t_botp_rule WHERE fid = ?", new Object[]{id},
                resultSet -> resultSet.next() ? resultSet.getString(1) : null);
        if (localeData == null) {
            return ApiResult.fail("rule not found: " + id);
        }
        JSONObject words = JSONObject.parseObject(localeData);
        for (Map.Entry<String, Map<String, String>> word : ((Map<String, Map<String, String>>) params.get("localeData")).entrySet()) {
            JSONObject texts = words.containsKey(word.getKey()) ? words.getJSONObject(word.getKey()) : new JSONObject();
            texts.putAll(word.getValue());
            words.put(word.getKey(), texts);
        }
        DB.update(route, "UPDATE t_botp_rule SET flocaledata = ? WHERE fid = ?", new Object[]{words.toJSONString(), id});
        return ApiResult.success(id);
    }
}
