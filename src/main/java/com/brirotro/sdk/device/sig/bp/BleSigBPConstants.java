/*
 * Declares the string keys used for blood pressure readings in result maps, plus a cached list of
 * those key field names.
 */
package com.brirotro.sdk.device.sig.bp;

import com.brirotro.sdk.model.common.DataType;
import com.brirotro.sdk.utils.ObjectUtils;

import java.util.List;

public class BleSigBPConstants {

    public static class DataKeys extends DataType.DataKey {
        public static String heartRate = "heartRate";
        public static String sys = "sys";
        public static String dia = "dia";
        public static String hsdValue = "hsdValue";
        public static String userId = "userId";
        public static String arrhythmia = "arrhythmia";
        public static String unit = "unit";
        public static String blockNumber = "blockNumber";
        public static String remainingBlocks = "remainingBlocks";
        public static String productType = "productType";

        private static List<String> dataKeyFields;

        /**
         * Builds the list by reflection on DataKeys on the first call only; synchronized so
         * concurrent first calls don't compute it twice, and later calls return the same list
         * instance.
         */
        public synchronized static List<String> getKeyNameList() {
            if (dataKeyFields == null) {
                dataKeyFields = ObjectUtils.getFieldsNameList(DataKeys.class);
            }
            return dataKeyFields;
        }
    }
}
