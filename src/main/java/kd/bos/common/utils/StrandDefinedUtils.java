/*
 * Decides when language work can be skipped because every requested language is in
 * strandLanguages. It covers queries given a comma-separated string and saves of files whose isv
 * is KINGDEE_ISV.
 */
package kd.bos.common.utils;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * 无国化（开发商自带语言包）定义
 */
public class StrandDefinedUtils {

    /**
     * 开发商标识
     */
    public static final String KINGDEE_ISV = "kingdee";

    /**
     * 无国化语种：开发商自己提供语言包的语言
     */
    public static final List<String> strandLanguages = Arrays.asList("en_US", "zh_TW");

    private StrandDefinedUtils() {
    }

    /**
     * 逗号分隔的语言是否全部为无国化语种
     */
    public static boolean isFilterQuery(String lang) {
        // The split does no trimming, so "en_US,zh_TW" is true but "en_US, zh_TW" is false.
        return lang != null && isStrandLanguages(Arrays.asList(lang.split(",")));
    }

    /**
     * 语言全部为无国化语种，且文件为开发商所有时，不保存
     */
    public static boolean isFilterSave(List<String> langs, String fileIsv) {
        return isStrandLanguages(langs) && KINGDEE_ISV.equals(fileIsv);
    }

    private static boolean isStrandLanguages(Collection<String> langs) {
        // An empty list is rejected, so having no languages never counts as all covered.
        return !langs.isEmpty() && strandLanguages.containsAll(langs);
    }
}
