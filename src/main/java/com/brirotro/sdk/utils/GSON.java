/*
 * A static wrapper over Gson that keeps one lenient Gson per thread in a ThreadLocal, created by
 * myGson on first use in each thread. Every fromJson and toJson overload delegates to that
 * instance. toMap copies a JsonObject's members into an insertion-ordered map.
 */
package com.brirotro.sdk.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

public class GSON {

    /**
     * Threads never share a Gson here; each thread builds and keeps its own for as long as the
     * thread lives.
     */
    static final ThreadLocal<Gson> sThreadLocal = new ThreadLocal<>();

    public static <T> T  fromJson(String json, Type type){ return myGson().fromJson(json,type);}

    public static <T> T  fromJson(JsonElement json, Type type){ return myGson().fromJson(json,type);}

    public static <T> T  fromJson(JsonElement json, Class<T> clz){ return myGson().fromJson(json,clz);}

    public static <T> T  fromJson(Reader reader, Type type){ return myGson().fromJson(reader,type);}


    public static <T> T  fromJson(Reader reader, Class<T> clz){ return myGson().fromJson(reader,clz);}

    public static <T> T  fromJson(String json, Class<T> clz){ return myGson().fromJson(json,clz);}

    private static Gson myGson(){
        if(sThreadLocal.get() == null){
            GsonBuilder gsonBuilder  = new GsonBuilder();

            // Lenient parsing accepts slightly malformed JSON, such as unquoted names or
            // single-quoted strings.
            gsonBuilder.setLenient();

            sThreadLocal.set(gsonBuilder.create());
        }
        return sThreadLocal.get();
    }
    public static String toJson(Object src){
        return myGson().toJson(src);
    }
    public static String toJson(Object src, Type tye){
        return myGson().toJson(src,tye);
    }

    public static Map<String, Object> toMap(JsonObject jsonObject) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
            // Values stay as JsonElement, so nested objects remain JsonObject rather than Java
            // maps. LinkedHashMap keeps the JsonObject's member order.
            map.put(entry.getKey(), entry.getValue());
        }
        return map;
    }
}
