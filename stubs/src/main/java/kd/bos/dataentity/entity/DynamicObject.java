package kd.bos.dataentity.entity;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/**
 * Stand-in for the Kingdee platform's entity object: property values by case-insensitive name,
 * a reference as the referenced object, an entry as a collection; "a.b" reads b of reference a.
 */
public class DynamicObject {

    private final DynamicObjectType dataEntityType;
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Set<String> changedProperties = new LinkedHashSet<>();

    public DynamicObject(DynamicObjectType dataEntityType) {
        this.dataEntityType = dataEntityType;
    }

    public DynamicObjectType getDataEntityType() {
        return dataEntityType;
    }

    /**
     * Properties set since the object was loaded or saved.
     */
    public Set<String> getChangedProperties() {
        return changedProperties;
    }

    public Object get(String name) {
        String key = name.toLowerCase(Locale.ROOT);
        int dot = key.indexOf('.');
        // Any name the type does not declare reads as null here. The platform throws for a
        // property its entity type lacks.
        if (values.containsKey(key) || dot < 0) {
            return values.get(key);
        }
        DynamicObject reference = getDynamicObject(key.substring(0, dot));
        return reference == null ? null : reference.get(key.substring(dot + 1));
    }

    public void set(String name, Object value) {
        String key = name.toLowerCase(Locale.ROOT);
        values.put(key, value);
        changedProperties.add(key);
    }

    public Object getPkValue() {
        return values.get("id");
    }

    public String getString(String name) {
        Object value = get(name);
        if (value instanceof DynamicObject) {
            return String.valueOf(((DynamicObject) value).getPkValue());
        }
        return value == null ? null : value.toString();
    }

    public long getLong(String name) {
        Object value = get(name);
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        if (value == null) {
            return 0L;
        }
        return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
    }

    public int getInt(String name) {
        return (int) getLong(name);
    }

    public boolean getBoolean(String name) {
        Object value = get(name);
        return value instanceof Boolean ? (Boolean) value : "1".equals(value) || "true".equalsIgnoreCase(String.valueOf(value));
    }

    public Date getDate(String name) {
        return (Date) get(name);
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public LocaleString getLocaleString(String name) {
        String text = getString(name);
        return text == null ? new LocaleString() : JSONObject.parseObject(text, LocaleString.class);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        String key = name.toLowerCase(Locale.ROOT);
        return (DynamicObjectCollection) values.computeIfAbsent(key,
                entry -> new DynamicObjectCollection(dataEntityType.getEntries().get(entry)));
    }
}
