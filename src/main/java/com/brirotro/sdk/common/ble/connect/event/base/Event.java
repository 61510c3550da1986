/*
 * Holds a string key, which defaults to "Event", and a map of named values. Callers fill the map
 * with addData and read it back through the unchecked generic getData.
 */
package com.brirotro.sdk.common.ble.connect.event.base;

import java.util.HashMap;
import java.util.Map;

public class Event {
    
    private String key = "Event";
    
    private Map<String, Object> datas = new HashMap<>();
    
    public void addData(String key, Object val) {
        datas.put(key, val);
    }
    
    public <T> T getData(String key) {
        // Returns null both when the key is absent and when it maps to null, so callers cannot
        // tell the two apart.
        if (datas.get(key) != null) {
            try {
                return (T) datas.get(key);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
    
    public String getKey() {
        return key;
    }
    
    public void setKey(String key) {
        this.key = key;
    }
}
