/*
 * Holds one set of engine outputs as plain public fields, converted from the engine's fixed-point
 * values in the two-argument constructor. Values in 16.16 fixed point are divided by 65536,
 * keeping fractions in float fields and truncating in int fields, while training effect is divided
 * by 10. The object is Serializable, but dataTimeStamp is transient and is not written.
 */
package com.brirotro.sdk.vital.ete;

import fi.firstbeat.ete.ETEresults;

import java.io.Serializable;

public class ETEResult implements Serializable {
    /**
     * Changing this value makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = -8101383555809943918L;

    public int ETEcorrectedHr;//校正后的心跳率

    public int ETEartifactPercent;

    public int ETEminimalHr;//记录到的最低心跳率

    public int ETEmaximalHr;//记录到的最高心跳率

    public float ETEepoc;//EPOC (excess post-exercise oxygen consumption)

    public float ETEtrainingLoadPeak;

    public float ETEtrainingEffect;//训练效果

    public float ETEenergyExpenditure;

    public int ETEenergyExpenditureCumulative;

    public float ETEmaximalMET;

    public int ETEmaximalMETminutes;

    public int ETErelaxStressIntensity;

    public int ETEcurrentState;

    public int ETEstressBalance;

    public int ETErespirationRate;

    public int ETEactivityScore;

    public int ETEsleepQualityIndex;//睡眠质量指数%

    public int ETEmaxSleepQualityIndex;//记录到的最高睡眠质量指数%

    public int ETEsleepStart;

    public int ETEsleepEnd;

    public int ETEmaximalMETpercentage;

    public int ETEmeanMAD;

    public int ETEsleepEndCandidate;

    /**
     * Not serialized, so it reads back as 0, while the no-arg constructor sets -1.
     */
    public transient long dataTimeStamp;//数据回传的时间戳

    public ETEResult() {
        dataTimeStamp = -1;
    }

    @Override
    public String toString() {
        // Lists the timestamp first and then every result field.
        return "ETEResult{" +
                "dataTimeStamp=" + dataTimeStamp +
                ", ETEcorrectedHr=" + ETEcorrectedHr +
                ", ETEartifactPercent=" + ETEartifactPercent +
                ", ETEminimalHr=" + ETEminimalHr +
                ", ETEmaximalHr=" + ETEmaximalHr +
                ", ETEepoc=" + ETEepoc +
                ", ETEtrainingLoadPeak=" + ETEtrainingLoadPeak +
                ", ETEtrainingEffect=" + ETEtrainingEffect +
                ", ETEenergyExpenditure=" + ETEenergyExpenditure +
                ", ETEenergyExpenditureCumulative=" + ETEenergyExpenditureCumulative +
                ", ETEmaximalMET=" + ETEmaximalMET +
                ", ETEmaximalMETminutes=" + ETEmaximalMETminutes +
                ", ETErelaxStressIntensity=" + ETErelaxStressIntensity +
                ", ETEcurrentState=" + ETEcurrentState +
                ", ETEstressBalance=" + ETEstressBalance +
                ", ETErespirationRate=" + ETErespirationRate +
                ", ETEactivityScore=" + ETEactivityScore +
                ", ETEsleepQualityIndex=" + ETEsleepQualityIndex +
                ", ETEmaxSleepQualityIndex=" + ETEmaxSleepQualityIndex +
                ", ETEsleepStart=" + ETEsleepStart +
                ", ETEsleepEnd=" + ETEsleepEnd +
                ", ETEmaximalMETpercentage=" + ETEmaximalMETpercentage +
                ", ETEmeanMAD=" + ETEmeanMAD +
                ", ETEsleepEndCandidate=" + ETEsleepEndCandidate +
                '}';
    }

    /**
     * fbResults must be non-null. Fields not converted below are copied unchanged.
     */
    public ETEResult(ETEresults fbResults, long dataTimeStamp) {
        this.dataTimeStamp = dataTimeStamp;
        ETEcorrectedHr = fbResults.ETEcorrectedHr;
        ETEartifactPercent = fbResults.ETEartifactPercent;
        ETEminimalHr = fbResults.ETEminimalHr;
        ETEmaximalHr = fbResults.ETEmaximalHr;

        //将定点格式的数值换算为实际数值
        ETEepoc = (float) fbResults.ETEepoc / 65536f;
        // 16.16 fixed point: a raw 98304 becomes 1.5.
        ETEtrainingLoadPeak = (float) fbResults.ETEtrainingLoadPeak / 65536f;
        // Stored in tenths, so 35 becomes 3.5.
        ETEtrainingEffect = (float) fbResults.ETEtrainingEffect / 10f;
        ETEenergyExpenditure = (float) fbResults.ETEenergyExpenditure / 65536f;
        // Integer division truncates: a raw 131071 gives 1.
        ETEenergyExpenditureCumulative = fbResults.ETEenergyExpenditureCumulative / 65536;
        ETEmaximalMET = (float) fbResults.ETEmaximalMET / 65536f;
        ETEmaximalMETminutes = fbResults.ETEmaximalMETminutes;
        ETErelaxStressIntensity = fbResults.ETErelaxStressIntensity;
        ETEcurrentState = fbResults.ETEcurrentState;
        ETEstressBalance = fbResults.ETEstressBalance;
        ETErespirationRate = fbResults.ETErespirationRate / 65536;
        ETEactivityScore = fbResults.ETEactivityScore;
        ETEsleepQualityIndex = fbResults.ETEsleepQualityIndex;
        ETEmaxSleepQualityIndex = fbResults.ETEmaxSleepQualityIndex;
        ETEsleepStart = fbResults.ETEsleepStart;
        ETEsleepEnd = fbResults.ETEsleepEnd;
        ETEmaximalMETpercentage = fbResults.ETEmaximalMETpercentage;
        // The manager's saved account value stays in raw units, not this divided form.
        ETEmeanMAD = fbResults.ETEmeanMAD / 65536;
        ETEsleepEndCandidate = fbResults.ETEsleepEndCandidate;
    }
}
