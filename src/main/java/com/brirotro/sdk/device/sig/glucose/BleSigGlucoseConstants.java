/*
 * Holds the key names for a BLE-SIG glucose reading's fields and offers them as a list.
 */
package com.brirotro.sdk.device.sig.glucose;

import com.brirotro.sdk.model.common.DataType;
import com.brirotro.sdk.utils.ObjectUtils;

import java.util.List;

public class BleSigGlucoseConstants {

    public static class DataKeys extends DataType.DataKey {

        public static String sequenceNumber = "sequenceNumber";
        public static String glucose = "glucose";
        public static String unit = "unit";
        public static String bgmType = "bgmType";
        public static String bgmLocation = "bgmLocation";
        public static String status = "status";
        public static String context = "context";
        public static String productType = "productType";
        public static String manufacturer = "manufacturer";

        private static List<String> dataKeyFields;

        /**
         * Synchronized so that concurrent first calls build the list only once; every later call
         * returns that same cached object, which all callers share.
         */
        public static synchronized List<String> getKeyNameList() {
            if (dataKeyFields == null) {
                dataKeyFields = ObjectUtils.getFieldsNameList(DataKeys.class);
            }
            return dataKeyFields;
        }
    }
}
