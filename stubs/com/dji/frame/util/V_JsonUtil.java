// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package com.dji.frame.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class V_JsonUtil {
    // A JSON object's members into the same-named public fields of a new T; null when the text is no JSON object.
    public static <T> T toBean(String json, Class<T> type) {
        try {
            JSONObject object = new JSONObject(json);
            T bean = type.getDeclaredConstructor().newInstance();
            for (Field f : type.getFields()) {
                if (Modifier.isStatic(f.getModifiers()) || !object.has(f.getName())) continue;
                Class<?> t = f.getType();
                String n = f.getName();
                if (t == int.class) f.setInt(bean, object.getInt(n));
                else if (t == long.class) f.setLong(bean, object.getLong(n));
                else if (t == double.class) f.setDouble(bean, object.getDouble(n));
                else if (t == boolean.class) f.setBoolean(bean, object.getBoolean(n));
                else if (t == String.class) f.set(bean, object.getString(n));
            }
            return bean;
        } catch (JSONException | ReflectiveOperationException | NullPointerException e) {
            return null;
        }
    }
}
