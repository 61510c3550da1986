/*
 * Names the keys under which Checkme O2 readings and file-transfer values are stored in data maps.
 * getKeyNameList returns the list that ObjectUtils.getFieldsNameList builds from DataKeys,
 * building it once and caching it.
 */
package com.brirotro.sdk.command.checkmeo2;

import com.brirotro.sdk.model.common.DataType;
import com.brirotro.sdk.utils.ObjectUtils;

import java.util.List;

public class CheckmeO2Constants {

    public static class DataKeys extends DataType.DataKey {

        public static String spo2 = "spo2";
        public static String pr = "pr";
        public static String pi = "pi";
        public static String pvi = "pvi";
        public static String rrp = "rrp";
        public static String steps = "steps";
        /**
         * waveform and waveForm are different keys, so a reader must use the same spelling as the
         * writer.
         */
        public static String waveform = "waveform";
        public static String waveForm = "waveForm";
        public static String accVectorSum = "accVectorSum";
        public static String leadOnCheckMe = "leadOnCheckMe";
        public static String chargerStatus = "chargerStatus";
        public static String chargingStatus = "chargingStatus";
        public static String deviceName = "deviceName";

        // file transfer
        public static String payload = "payload";
        public static String fileLength = "fileLength";

        /**
         * Stays null until the first call to getKeyNameList, and after that the same list is
         * returned.
         */
        private static List<String> dataKeyFields;

        /**
         * synchronized, so calls made at the same time build the list only once.
         */
        public static synchronized List<String> getKeyNameList() {
            if (dataKeyFields == null) {
                dataKeyFields = ObjectUtils.getFieldsNameList(DataKeys.class);
            }
            return dataKeyFields;
        }
    }
}
