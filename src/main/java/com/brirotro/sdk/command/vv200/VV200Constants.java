/*
 * Declares string keys for temperature status, raw and displayed temperature and firmware, on top
 * of the key set inherited from DataType.DataKey.
 */
package com.brirotro.sdk.command.vv200;

import com.brirotro.sdk.model.common.DataType;

public class VV200Constants {

    public static class DataKeys extends DataType.DataKey {
        public static String temperatureStatus = "temperatureStatus";
        public static String rawTemp = "rawTemp";
        public static String displayTemp = "displayTemp";
        public static String fw = "fw";
    }
}
