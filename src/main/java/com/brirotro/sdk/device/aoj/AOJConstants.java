/*
 * Defines the string keys for AOJ oximeter and thermometer readings, and builds the list of key
 * field names lazily on first request.
 */
package com.brirotro.sdk.device.aoj;

import com.brirotro.sdk.model.common.DataType;
import com.brirotro.sdk.utils.ObjectUtils;

import java.util.List;

public class AOJConstants {

    public static class DataKeys extends DataType.DataKey{
        //O2
        public static String HRHighThr = "HRHighThr";
        public static String HRLowThr = "HRLowThr";
        public static String CurOxiThr = "CurOxiThr";

        //Temp
        public static String measureMode = "measureMode";


        public static String measureIndex = "measureIndex";


        /**
         * 核心字段
         */
        private static List<String> dataKeyFields;
        /**
         * Synchronized, so concurrent first callers build the list only once. Every later call
         * returns the same cached list, built by ObjectUtils from the DataKeys class.
         */
        public static synchronized List<String> getKeyNameList() {
            if(dataKeyFields == null){
                dataKeyFields = ObjectUtils.getFieldsNameList(DataKeys.class);
            }
            return dataKeyFields;
        }

    }
}
