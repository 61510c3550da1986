/*
 * Holds shared SDK constants: a storage path and the names of sampling modes and types. The mode
 * helpers test and list against whatever ObjectUtils.getFieldsNameList returns for SamplingMode.
 */
package com.brirotro.sdk.constant;

import com.brirotro.sdk.utils.ObjectUtils;

import java.util.Arrays;
import java.util.List;

public class VitalConstant {
    public static String VITALSDK_ROOT_DIR = "vitalsdk";
    /**
     * Resolves to "vitalsdk/bigQueue" once, at class load, so a later change to VITALSDK_ROOT_DIR
     * does not update it.
     */
    public static String sBigQueue_DIR = VITALSDK_ROOT_DIR + "/bigQueue";

    public static class SamplingMode {
        /**
         * The value of each mode constant matches its field name; for example, VV330_128HZ holds
         * "VV330_128HZ".
         */
        public static final String VV310 = "VV310";
        public static final String VV330_128HZ = "VV330_128HZ";
        public static final String VV330_250HZ = "VV330_250HZ";
        public static final String VV330_1 = "VV330_1";
        public static final String VV330_1_Holter = "VV330_1_Holter";
        public static final String VV330_Holter = "VV330_Holter";
        public static final String VVBP_128HZ = "VVBP_128HZ";
        public static final String VVBP_250HZ = "VVBP_250HZ";

        public static boolean contains(String mode) {
            // Builds a fresh list on every call, then does a linear contains check.
            return ObjectUtils.getFieldsNameList(SamplingMode.class).contains(mode);
        }

        public static String[] getModeArray() {
            List<String> list = ObjectUtils.getFieldsNameList(SamplingMode.class);
            return list.toArray(new String[list.size()]);
        }
    }

    public static class SamplingType {
        public static final int TYPE_ECG = 0;
        public static final int TYPE_ACC = 1;
    }

    /**
     * Prints the list that the mode helpers use, for inspection from the command line.
     */
    public static void main(String[] args) {
        List<String> list = ObjectUtils.getFieldsNameList(SamplingMode.class);
        System.out.println(Arrays.toString(list.toArray()));
    }

}
