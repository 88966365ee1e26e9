/*
 * Builds a map from each top-level workflow process category id to the ids of its direct children.
 */
package kd.bos.common.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 工作流词条工具
 */
public class WfWordUtils {

    private WfWordUtils() {
    }

    /**
     * 流程分类映射：一级分类id -> 其子分类id
     */
    public static Map<String, List<String>> getCategoryStr() {
        DynamicObject[] categories = BusinessDataServiceHelper.load("wf_processcategory", "id,parent", null);
        Map<String, List<String>> categoryMap = new LinkedHashMap<>(16);
        // The first pass registers every category without a parent, so the second pass finds a
        // child's root whatever order the records load in. Roots without children keep an empty
        // list.
        for (DynamicObject category : categories) {
            if (category.getDynamicObject("parent") == null) {
                categoryMap.put(category.getPkValue().toString(), new ArrayList<>(16));
            }
        }
        // Only children of a root are added, and deeper levels are dropped. With root A, B under A
        // and C under B, the result is {A: [B]}.
        for (DynamicObject category : categories) {
            DynamicObject parent = category.getDynamicObject("parent");
            if (parent != null && categoryMap.containsKey(parent.getPkValue().toString())) {
                categoryMap.get(parent.getPkValue().toString()).add(category.getPkValue().toString());
            }
        }
        return categoryMap;
    }
}
