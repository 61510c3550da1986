package com.brirotro.sdk.vital.ete;

import com.brirotro.sdk.open.VivaLINKMMKV;

/**
 * The per-account values the ETE analysis has learned (minimal and maximal heart rate, maximal
 * MET, mean MAD, best sleep quality), kept in the SDK's key-value store under accountId + suffix.
 */
public class ETESP {
    public static final String ETE_SP_MIN_HR = "_ete_min_hr";
    public static final String ETE_SP_maximalHr = "_ete_maximal_hr";
    public static final String ETE_SP_maximalMET = "_ete_maximal_met";
    public static final String ETE_SP_meanMAD = "_ete_mean_mad";
    public static final String ETE_SP_maxSleepQualityIndex = "_ete_max_sleep_quality_index";

    private static final ETESP INSTANCE = new ETESP();

    public static ETESP getInstance() {
        return INSTANCE;
    }

    /**
     * The stored value, or defaultValue when the key has none.
     */
    public Object get(String key, Object defaultValue) {
        Object value = VivaLINKMMKV.defaultMMKV().getAll().get(key);
        return value == null ? defaultValue : value;
    }

    public void put(String key, int value) {
        VivaLINKMMKV.defaultMMKV().putInt(key, value);
    }
}
