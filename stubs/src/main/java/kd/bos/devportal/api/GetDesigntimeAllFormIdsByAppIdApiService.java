package kd.bos.devportal.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.api.ApiResult;

/**
 * Stand-in for the Kingdee developer portal's service: the forms of the given apps (t_meta_form).
 */
public class GetDesigntimeAllFormIdsByAppIdApiService {

    public ApiResult doCustomService(Map<String, Object> params) {
        Collection<?> appIds = (Collection<?>) params.get("appIds");
        String sql = "SELECT fnumber, fmodeltype, fversion, finheritpath, fappid FROM t_meta_form WHERE "
                + "fappid IN (" + String.join(",", Collections.nCopies(appIds.size(), "?")) + ") ORDER BY fnumber";
        List<Map<String, String>> forms = DB.query(new DBRoute("meta"), sql, appIds.toArray(), resultSet -> {
            List<Map<String, String>> rows = new ArrayList<>();
            while (resultSet.next()) {
                Map<String, String> form = new LinkedHashMap<>();
                form.put("number", resultSet.getString("fnumber"));
                form.put("modelType", resultSet.getString("fmodeltype"));
                form.put("version", resultSet.getString("fversion"));
                form.put("inheritpath", resultSet.getString("finheritpath"));
                form.put("appid", resultSet.getString("fappid"));
                rows.add(form);
            }
            return rows;
        });
        return ApiResult.success(forms);
    }
}
