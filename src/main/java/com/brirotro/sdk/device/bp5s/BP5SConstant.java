/*
 * Defines the string keys for BP5S blood-pressure readings, and builds the list of key field names
 * lazily on first request.
 */
package com.brirotro.sdk.device.bp5s;

import com.brirotro.sdk.model.common.DataType;
import com.brirotro.sdk.utils.ObjectUtils;

import java.util.List;

public class BP5SConstant {

    public static class DataKeys extends DataType.DataKey{

        public static String dia = "dia";
        public static String sys = "sys";
        public static String heartRate = "heartRate";

        public static String hsdValue = "hsdValue";
        public static String unit = "unit";
        public static String arrhythmia = "arrhythmia";


        /**
         * 核心字段
         */
        private static List<String> dataKeyFields;
        /**
         * Synchronized, so concurrent first callers build the list only once. Later calls return
         * the same cached list, built by ObjectUtils from the DataKeys class fields.
         */
        public static synchronized List<String> getKeyNameList() {
            if(dataKeyFields == null){
                dataKeyFields = ObjectUtils.getFieldsNameList(DataKeys.class);
            }
            return dataKeyFields;
        }

    }
}
