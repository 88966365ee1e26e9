/*
 * Answers which apps belong to which cloud by loading bos_devportal_bizapp records through
 * BusinessDataServiceHelper. Each public query reloads every app record and builds a
 * LinkedHashMap, so results keep load order and reflect current data, at the cost of a full load
 * per call. The all-app and non-KINGDEE_ISV groupings share groupAppByCloud and differ only in
 * their predicate.
 */
package kd.bos.common.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 云与应用的映射关系查询
 */
public class CloudAppUtils {

    private static final String BIZ_APP = "bos_devportal_bizapp";

    private CloudAppUtils() {
    }

    /**
     * 应用编码 -> 所属云编码
     */
    public static Map<String, String> queryAllAppOfCloudMap() {
        Map<String, String> appOfCloud = new LinkedHashMap<>(16);
        for (DynamicObject app : loadApps()) {
            // If an app number repeats, the map keeps the cloud of the last record loaded.
            appOfCloud.put(app.getString("number"), app.getString("bizcloud.number"));
        }
        return appOfCloud;
    }

    /**
     * 云编码 -> 云下全部应用编码
     */
    public static Map<String, List<String>> queryAllApp2CloudMap() {
        return groupAppByCloud(app -> true);
    }

    /**
     * 云编码 -> 云下非开发商开发的应用编码
     */
    public static Map<String, List<String>> queryNoStrandAppOfCloud() {
        // An app whose isv is null or anything other than KINGDEE_ISV passes, since equals on the
        // constant returns false for both.
        return groupAppByCloud(app -> !StrandDefinedUtils.KINGDEE_ISV.equals(app.getString("isv")));
    }

    /**
     * 存在非开发商应用的云
     */
    public static Collection<String> getNoStrandClouds() {
        // Only clouds with at least one passing app appear, because groupAppByCloud creates a
        // cloud's list on that cloud's first passing app.
        return queryNoStrandAppOfCloud().keySet();
    }

    /**
     * 根据应用编码查询应用id，应用不存在时返回null
     */
    public static String queryBizAppInfo(String appNumber) {
        DynamicObject[] apps = BusinessDataServiceHelper.load(BIZ_APP, "id", new QFilter("number", "=", appNumber).toArray());
        // When several records match, the primary key of the first one is returned as a string.
        return apps.length == 0 ? null : apps[0].getPkValue().toString();
    }

    private static Map<String, List<String>> groupAppByCloud(Predicate<DynamicObject> appFilter) {
        Map<String, List<String>> appsOfCloud = new LinkedHashMap<>(16);
        for (DynamicObject app : loadApps()) {
            if (appFilter.test(app)) {
                appsOfCloud.computeIfAbsent(app.getString("bizcloud.number"), key -> new ArrayList<>(16)).add(app.getString("number"));
            }
        }
        return appsOfCloud;
    }

    private static List<DynamicObject> loadApps() {
        return Arrays.asList(BusinessDataServiceHelper.load(BIZ_APP, "number,bizcloud,isv", null));
    }
}
