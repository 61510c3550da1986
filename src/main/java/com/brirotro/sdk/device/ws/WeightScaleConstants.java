/*
 * Holds the string keys used for weight scale result data, plus a cached list of their field names
 * built by reflection.
 */
package com.brirotro.sdk.device.ws;

import com.brirotro.sdk.model.common.DataType;
import com.brirotro.sdk.utils.ObjectUtils;

import java.util.List;

public class WeightScaleConstants {

  public static class DataKeys extends DataType.DataKey {
    public static String status = "status";
    public static String bmi = "bmi";
    public static String bmr = "bmr";
    public static String bodyAge = "bodyAge";
    public static String bodyWaterPercent = "bodyWaterPercent";
    public static String fitness = "fitness";
    public static String height = "height";
    public static String muscle = "muscle";
    public static String proteinRate = "proteinRate";
    public static String sex = "sex";
    public static String age = "age";
    public static String bodyFatRate = "bodyFatRate";
    public static String boneMass = "boneMass";
    public static String leanMass = "leanMass";
    public static String vfr = "vfr";
    public static String weight = "weight";
    public static String message = "message";
    /**
     * Cache for getKeyNameList; null until the first call.
     */
    private static List<String> dataKeyFields;

    /**
     * Builds the list on the first call through ObjectUtils.getFieldsNameList over DataKeys and
     * returns the same list afterwards. It is synchronized so concurrent first calls do not each
     * build it.
     */
    public static synchronized List<String> getKeyNameList() {
      if (dataKeyFields == null) {
        dataKeyFields = ObjectUtils.getFieldsNameList(DataKeys.class);
      }
      return dataKeyFields;
    }

  }

}
