package kd.bos.service.metadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.api.ApiResult;

/**
 * Stand-in for the Kingdee metadata service that reads a form's words: its form and entity words
 * (t_meta_formword) and its name in each language.
 */
public class MultiLangMetadataLoad {

    public ApiResult doCustomService(Map<String, Object> params) {
        String number = (String) params.get("number");
        String name = DB.query(new DBRoute("meta"), "SELECT fname FROM t_meta_form WHERE fnumber = ?", new Object[]{number},
                resultSet -> resultSet.next() ? resultSet.getString(1) : null);
        if (name == null) {
            return ApiResult.fail("form not found: " + number);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("form", new ArrayList<>());
        data.put("entity", new ArrayList<>());
        DB.query(new DBRoute("meta"), "SELECT fkind, fkey, fitemtype, ftext FROM t_meta_formword WHERE fformnumber = ? ORDER BY fkey",
                new Object[]{number}, resultSet -> {
                    while (resultSet.next()) {
                        Map<String, Object> word = new LinkedHashMap<>();
                        word.put("id", resultSet.getString("fkey"));
                        word.put("itemtype", resultSet.getString("fitemtype"));
                        word.put("value", JSONObject.parseObject(resultSet.getString("ftext")));
                        ((List<Object>) data.get(resultSet.getString("fkind"))).add(word);
                    }
                    return null;
                });
        data.put("extInfo", Collections.singletonMap("formNameMapping", Collections.singletonMap(number, JSONObject.parseObject(name))));
        return ApiResult.success(data);
    }
}
