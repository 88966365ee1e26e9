package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for the Kingdee platform's multi-language text; stored as JSON text.
 */
public class LocaleString extends LinkedHashMap<String, String> implements ILocaleString {

    public static LocaleString fromMap(Map<String, String> map) {
        LocaleString localeString = new LocaleString();
        localeString.putAll(map);
        return localeString;
    }

    @Override
    public String toString() {
        return JSONObject.toJSONString(this);
    }
}
