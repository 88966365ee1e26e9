package kd.bos.inte.service;

import java.util.List;
import java.util.Map;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.api.ApiResult;

/**
 * Stand-in for the Kingdee prompt service that writes prompt words: deletes the words of
 * deleteParams [resId, lang, project], then saves saveParams [id, resId, lang, text, project].
 */
public class ApplyPromptApiService {

    public ApiResult doCustomService(Map<String, Object> params) {
        Map<String, List<List<String>>> data = (Map<String, List<List<String>>>) params.get("data");
        DBRoute route = new DBRoute("inte");
        for (List<String> delete : data.get("deleteParams")) {
            DB.update(route, "DELETE FROM t_inte_prompt WHERE fresid = ? AND flang = ? AND fproject = ?", delete.toArray());
        }
        for (List<String> save : data.get("saveParams")) {
            DB.update(route, "INSERT INTO t_inte_prompt (fid, fresid, flang, ftext, fproject) VALUES (?, ?, ?, ?, ?)", save.toArray());
        }
        return ApiResult.success(data.get("saveParams").size());
    }
}
