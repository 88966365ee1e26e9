package kd.bos.inte.service;

import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.api.ApiResult;

/**
 * Stand-in for the Kingdee prompt service reached through DispatchServiceHelper: a prompt
 * project's words in one language (t_inte_prompt), as JSON text.
 */
public class GetPromptService {

    public ApiResult getPrompt(String fileName, String path, String lang, String project) {
        Map<String, String> words = DB.query(new DBRoute("inte"),
                "SELECT fresid, ftext FROM t_inte_prompt WHERE fproject = ? AND flang = ? ORDER BY fresid",
                new Object[]{project, lang}, resultSet -> {
                    Map<String, String> rows = new LinkedHashMap<>();
                    while (resultSet.next()) {
                        rows.put(resultSet.getString(1), resultSet.getString(2));
                    }
                    return rows;
                });
        return ApiResult.success(JSONObject.toJSONString(words));
    }
}
