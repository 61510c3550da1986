/*
 * Stand-in for Firstbeat's ETE (heart-rate variability and activity analysis) library, which no
 * registry serves and whose algorithms are the maker's. This one computes plainly from the samples
 * it is given: heart rate from the median of the recent valid RR intervals, the share of RR
 * intervals rejected as artifacts, the lowest and highest heart rate seen, the acceleration's mean
 * amplitude deviation and an activity score from it, and energy expenditure from heart rate, age,
 * weight and gender (Keytel et al., 2005). The other results stay 0.
 */
package fi.firstbeat.ete;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ETE {
    private static final int RR_WINDOW = 10;

    private FBTvars vars;
    private final ArrayDeque<Integer> recentRri = new ArrayDeque<>();
    private int rriTotal;
    private int rriArtifacts;
    private int minHr;
    private int maxHr;
    private double magnitudeSum;
    private double deviationSum;
    private int accCount;
    private double kcal;

    public String ETEVersion() {
        return "stand-in 1.0";
    }

    /**
     * Starts a new analysis for the person; returns 1.
     */
    public int SetParameters(FBTvars vars, int rriBuffer) {
        this.vars = vars;
        recentRri.clear();
        rriTotal = 0;
        rriArtifacts = 0;
        minHr = vars.minHr;
        maxHr = 0;
        magnitudeSum = 0;
        deviationSum = 0;
        accCount = 0;
        kcal = 0;
        return 1;
    }

    /**
     * Takes one acceleration sample and the RR interval ending at it; returns 1, or -1 before
     * SetParameters.
     */
    public int AnalyzerStruct(FBTinput in) {
        if (vars == null) {
            return -1;
        }
        if (in.rri > 0) {
            rriTotal++;
            Integer last = recentRri.peekLast();
            boolean physiological = in.rri >= 250 && in.rri <= 2500;
            boolean jump = last != null && Math.abs(in.rri - last) > last * 0.3;
            if (!physiological || (jump && recentRri.size() >= 3)) {
                rriArtifacts++;
            } else {
                recentRri.addLast(in.rri);
                while (recentRri.size() > RR_WINDOW) {
                    recentRri.removeFirst();
                }
                int hr = 60000 / in.rri;
                minHr = minHr == 0 ? hr : Math.min(minHr, hr);
                maxHr = Math.max(maxHr, hr);
            }
        }
        double magnitude = Math.sqrt((double) in.acc[0] * in.acc[0] + (double) in.acc[1] * in.acc[1]
                + (double) in.acc[2] * in.acc[2]);
        accCount++;
        magnitudeSum += magnitude;
        deviationSum += Math.abs(magnitude - magnitudeSum / accCount);
        double stepMs = in.Fs > 0 ? 65536.0 * 1000 / in.Fs : 0;
        int hr = correctedHr();
        if (hr > 0) {
            kcal += kcalPerMinute(hr) * stepMs / 60000.0;
        }
        return 1;
    }

    /**
     * Fills the results; returns 1, or 0 while no valid RR interval has been seen.
     */
    public int GetResult(ETEresults r) {
        int hr = correctedHr();
        if (vars == null || hr == 0) {
            return 0;
        }
        r.ETEcorrectedHr = hr;
        r.ETEartifactPercent = rriTotal == 0 ? 0 : rriArtifacts * 100 / rriTotal;
        r.ETEminimalHr = minHr;
        r.ETEmaximalHr = maxHr;
        double madMg = accCount == 0 ? 0 : deviationSum / accCount * 1000 / 1024;
        r.ETEmeanMAD = (int) Math.round(madMg * 65536);
        r.ETEactivityScore = (int) Math.min(100, Math.round(madMg / 5));
        r.ETEenergyExpenditure = (int) Math.round(kcalPerMinute(hr) * 65536);
        r.ETEenergyExpenditureCumulative = (int) Math.round(kcal * 65536);
        return 1;
    }

    private int correctedHr() {
        if (recentRri.isEmpty()) {
            return 0;
        }
        List<Integer> sorted = new ArrayList<>(recentRri);
        Collections.sort(sorted);
        return Math.round(60000f / sorted.get(sorted.size() / 2));
    }

    private double kcalPerMinute(int hr) {
        double kj = vars.gender == 1
                ? -20.4022 + 0.4472 * hr - 0.1263 * vars.weight + 0.074 * vars.age
                : -55.0969 + 0.6309 * hr + 0.1988 * vars.weight + 0.2017 * vars.age;
        return Math.max(0, kj / 4.184);
    }
}
