/*
 * Stand-in for Firstbeat's ETE library (fi.firstbeat.ete): the results ETEResult reads. Values
 * marked 16.16 are fixed point (65536 = 1.0). See ETE.java.
 */
package fi.firstbeat.ete;

public class ETEresults {
    public int ETEcorrectedHr;
    public int ETEartifactPercent;
    public int ETEminimalHr;
    public int ETEmaximalHr;
    public int ETEepoc;
    public int ETEtrainingLoadPeak;
    public int ETEtrainingEffect;
    /** kcal per minute, 16.16 */
    public int ETEenergyExpenditure;
    /** kcal since the parameters were set, 16.16 */
    public int ETEenergyExpenditureCumulative;
    public int ETEmaximalMET;
    public int ETEmaximalMETminutes;
    public int ETErelaxStressIntensity;
    public int ETEcurrentState;
    public int ETEstressBalance;
    public int ETErespirationRate;
    public int ETEactivityScore;
    public int ETEsleepQualityIndex;
    public int ETEmaxSleepQualityIndex;
    public int ETEsleepStart;
    public int ETEsleepEnd;
    public int ETEmaximalMETpercentage;
    /** mean amplitude deviation of the acceleration in mg, 16.16 */
    public int ETEmeanMAD;
    public int ETEsleepEndCandidate;
}
