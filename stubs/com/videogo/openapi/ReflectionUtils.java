/* Stand-in for the EZVIZ SDK (com.videogo): its JSON-to-bean helper. */
package com.videogo.openapi;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ReflectionUtils {

    /**
     * Sets each field of object (its class and superclasses) that json has a value for, by name;
     * numbers, booleans and strings are converted to the field's type.
     */
    public static void convJSONToObject(JSONObject json, Object object) throws Exception {
        for (Class<?> type = object.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || !json.has(field.getName()) || json.isNull(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                String name = field.getName();
                Class<?> fieldType = field.getType();
                if (fieldType == int.class || fieldType == Integer.class) {
                    field.set(object, json.getInt(name));
                } else if (fieldType == long.class || fieldType == Long.class) {
                    field.set(object, json.getLong(name));
                } else if (fieldType == boolean.class || fieldType == Boolean.class) {
                    field.set(object, json.getBoolean(name));
                } else if (fieldType == double.class || fieldType == Double.class) {
                    field.set(object, json.getDouble(name));
                } else if (fieldType == String.class) {
                    field.set(object, json.getString(name));
                }
            }
        }
    }
}
