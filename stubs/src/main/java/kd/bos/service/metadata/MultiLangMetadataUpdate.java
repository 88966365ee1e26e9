package kd.bos.service.metadata;

import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.api.ApiResult;

/**
 * Stand-in for the Kingdee metadata service that writes a form's words: merges the texts of
 * localeList into the form's existing words and raises the form's version.
 */
public class MultiLangMetadataUpdate {

    public ApiResult doCustomService(Map<String, Object> params) {
        String number = (String) params.get("id");
        DBRoute route = new DBRoute("meta");
        if (DB.update(route, "UPDATE t_meta_form SET fversion = fversion + 1 WHERE fnumber = ?", new Object[]{number}) == 0) {
            return ApiResult.fail("form not found: " + number);
        }
        for (Map<String, Object> locale : (List<Map<String, Object>>) params.get("localeList")) {
            Map<String, Map<String, String>> words = (Map<String, Map<String, String>>) locale.get("data");
            for (Map.Entry<String, Map<String, String>> word : words.entrySet()) {
                Object[] key = {number, locale.get("type"), word.getKey()};
                String text = DB.query(route, "SELECT ftext FROM t_meta_formword WHERE fformnumber = ? AND fkind = ? AND fkey = ?", key,
                        resultSet -> resultSet.next() ? resultSet.getString(1) : null);
                if (text != null) {
                    JSONObject texts = JSONObject.parseObject(text);
                    texts.putAll(word.getValue());
                    DB.update(route, "UPDATE t_meta_formword SET ftext = ? WHERE fformnumber = ? AND fkind = ? AND fkey = ?",
                            new Object[]{texts.toJSONString(), key[0], key[1], key[2]});
                }
            }
        }
        return ApiResult.success(number);
    }
}
