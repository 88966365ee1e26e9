package kd.bos.workflow.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;

/**
 * Stand-in for the Kingdee workflow service: workflow resources of a category (t_wf_resource),
 * their process and words (t_wf_word).
 */
public class WorkflowService {

    private static final DBRoute ROUTE = new DBRoute("wf");

    public List<Map<String, Object>> getWorkflowResourceIdsByCategoryId(Long categoryId) {
        return DB.query(ROUTE, "SELECT fid, fnumber, fname FROM t_wf_resource WHERE fcategoryid = ? ORDER BY fid",
                new Object[]{categoryId}, resultSet -> {
                    List<Map<String, Object>> rows = new ArrayList<>();
                    while (resultSet.next()) {
                        Map<String, Object> resource = new HashMap<>();
                        resource.put("resourceId", resultSet.getLong("fid"));
                        resource.put("number", resultSet.getString("fnumber"));
                        resource.put("name", JSONObject.parseObject(resultSet.getString("fname"), LocaleString.class));
                        rows.add(resource);
                    }
                    return rows;
                });
    }

    public Map<String, Object> getWorkflowMultiLanguageWords(Long resourceId) {
        Map<String, Object> words = new HashMap<>();
        words.put("processId", processId(resourceId));
        words.put("data", DB.query(ROUTE, "SELECT fkey, flang, ftext FROM t_wf_word WHERE fresourceid = ?", new Object[]{resourceId},
                resultSet -> {
                    Map<String, Map<String, String>> data = new TreeMap<>();
                    while (resultSet.next()) {
                        data.computeIfAbsent(resultSet.getString(1), key -> new LinkedHashMap<>()).put(resultSet.getString(2), resultSet.getString(3));
                    }
                    return data;
                }));
        return words;
    }

    public void applyWorkflowMultiLanguageWords(Map<String, Object> params) {
        for (Map<String, Object> info : (List<Map<String, Object>>) params.get("mulLangInfo")) {
            Long resourceId = (Long) info.get("resourceId");
            if (!params.get("processId").equals(processId(resourceId))) {
                throw new KDException(new ErrorCode("wf", "process " + params.get("processId") + " is not of resource " + resourceId));
            }
            for (Map.Entry<String, String> word : ((Map<String, String>) info.get("data")).entrySet()) {
                DB.update(ROUTE, "MERGE INTO t_wf_word (fresourceid, fkey, flang, ftext) KEY (fresourceid, fkey, flang) VALUES (?, ?, ?, ?)",
                        new Object[]{resourceId, word.getKey(), params.get("lang"), word.getValue()});
            }
        }
    }

    private Long processId(Long resourceId) {
        return DB.query(ROUTE, "SELECT fprocessid FROM t_wf_resource WHERE fid = ?", new Object[]{resourceId}, resultSet -> {
            if (!resultSet.next()) {
                throw new KDException(new ErrorCode("wf", "no workflow resource " + resourceId));
            }
            return resultSet.getLong(1);
        });
    }
}
