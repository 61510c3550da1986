package com.brirotro.sdk.device.sig.glucose;

import java.util.Calendar;

/**
 * One glucose measurement from a BLE-SIG glucose meter, with the context the meter may send for
 * it.
 */
public class GlucoseRecord {
    public int sequenceNumber;
    public Calendar time;
    public float glucoseConcentration;
    /** 0: kg/L, 1: mol/L */
    public int unit;
    public int type;
    public int sampleLocation;
    public int status;
    public GlucoseRecordContext context;

    /**
     * The measurement context; a field the meter did not send is null.
     */
    public static class GlucoseRecordContext {
        public Integer carbohydrateId;
        public Float carbohydrateUnits;
        public Integer meal;
        public Integer tester;
        public Integer health;
        public Integer exerciseDuration;
        public Integer exerciseIntensity;
        public Integer medicationId;
        public Float medicationQuantity;
        public Integer medicationUnit;
        public float hba1c;
    }
}
