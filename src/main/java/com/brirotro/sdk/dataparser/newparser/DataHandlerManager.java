/*
 * Holds one IDataHandler per device address and flash flag in a single process-wide instance. The
 * holder class creates that instance the first time getInstance runs.
 */
package com.brirotro.sdk.dataparser.newparser;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * DataHandler管理
 * 同一个设备同一个通道只保存一个DataHandler对象
 */
public class DataHandlerManager {
    private Map<String, IDataHandler> handlerMap = new HashMap<>();

    public static final DataHandlerManager getInstance() {
        return DataHandlerManager.SingletonHolder.INSTANCE;
    }

    public static class SingletonHolder {
        private static final DataHandlerManager INSTANCE = new DataHandlerManager();

        private SingletonHolder() {
        }
    }

    private DataHandlerManager() {
    }

    /**
     * Example: "DEV" with flash true gives "DEV_true", which is a separate slot from "DEV_false".
     */
    private String getKey(String mac, boolean flash) {
        return mac + "_" + flash;
    }

    public IDataHandler get(String mac, boolean flash) {
        return handlerMap.get(getKey(mac, flash));
    }

    /**
     * An existing handler under the same key is replaced. get returns null for a key that was
     * never put.
     */
    public void put(String mac, boolean flash, IDataHandler dataHandler) {
        handlerMap.put(getKey(mac, flash), dataHandler);
    }
}
