/*
 * Wraps one shared Gson instance and org.json.JSONObject in static helpers that turn JSON text
 * into objects, typed lists or single field values, and objects back into JSON. Most helpers catch
 * parse errors, print the stack trace and return a default (null, or 0 for getIntValue) rather
 * than throw, so callers must check the result. fromJsonList catches nothing.
 * ParameterizedTypeImpl supplies the List<T> type Gson needs to build typed list elements.
 */
package com.tornerex.common.utils;

import com.google.gson.Gson;
import com.google.gson.JsonNull;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class JsonUtils {
    /**
     * Created once when the class loads and shared by every helper.
     */
    private static Gson gson = new Gson();

    private JsonUtils() {
    }

    /**
     * 将json字符串转为指定类型的对象
     */
    public static <T> Object fromJson(String json, Class<T> clt) {
        // Only JsonSyntaxException is caught; other runtime errors from Gson still reach the
        // caller.
        Object result = null;
        try {
            result = gson.fromJson(json, (Type) clt);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 将json字符串转为List<T>集合
     */
    public static <T> List<T> fromJsonList(String json, Class clt) {
        // Without this element type Gson would fill the list with its own map objects instead of
        // clt instances; for example, clt = User.class yields a List<User>.
        Type type = new ParameterizedTypeImpl(clt);
        // Parse errors are not caught here, unlike in the other helpers.
        return gson.fromJson(json, type);
    }

    public static <T> T fromJsonT(String json, Class<T> clt) {
        T result = null;
        try {
            result = gson.fromJson(json, (Type) clt);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static Double getDoubleValue(String result, String name) {
        JSONObject object = null;
        Double value = null;
        try {
            object = new JSONObject(result);
            // getDouble also accepts a numeric string value; a missing key or a non-numeric value
            // throws, is caught, and leaves value null.
            value = object.getDouble(name);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    public static int getIntValue(String result, String name) {
        JSONObject object = null;
        // Zero comes back both for a failed parse and for a field that really is 0, so callers
        // cannot tell the two apart.
        int value = 0;
        try {
            object = new JSONObject(result);
            value = object.getInt(name);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    public static String getListValue(String result) {
        JSONObject object = null;
        String value = null;
        try {
            object = new JSONObject(result);
            // getString on an array value returns the array's JSON text, so a "list" array comes
            // back as a string that can be handed to fromJsonList.
            value = object.getString("list");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    public static String getValue(String result, String name) {
        JSONObject object = null;
        String value = null;
        try {
            object = new JSONObject(result);
            value = object.getString(name);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    public static String toJson(Object src) {
        String json = null;
        if (src == null) {
            // A null source becomes the JSON literal null as a string, not a Java null.
            json = gson.toJson(JsonNull.INSTANCE);
        } else {
            try {
                json = gson.toJson(src);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    public static Object fromJson(String json, Type type) {
        Object result = null;
        try {
            result = gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static class ParameterizedTypeImpl implements ParameterizedType {
        Class clazz;

        public ParameterizedTypeImpl(Class clz) {
            clazz = clz;
        }

        @Override
        public Type[] getActualTypeArguments() {
            // The single type argument is clazz, so the whole type reads as List<clazz>;
            // getOwnerType is null because List is a top-level type.
            return new Type[]{clazz};
        }

        @Override
        public Type getRawType() {
            return List.class;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }
    }
}
