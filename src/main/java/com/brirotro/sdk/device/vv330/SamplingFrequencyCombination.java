/*
 * Lists the allowed pairs of ECG and accelerometer sample rates. getMultiple is the ECG rate
 * divided by 128, and getRawAccFrequency divides the accelerometer rate by that multiple using
 * integer division. For example, Ecg_512_and_Acc_200 gives a multiple of 4 and a raw rate of 50.
 * getCombination returns the pair that matches both rates exactly, and falls back to
 * Ecg_128_and_Acc_5 when none does.
 */
package com.brirotro.sdk.device.vv330;

public enum SamplingFrequencyCombination {
    Ecg_128_and_Acc_5(128, 5),
    Ecg_128_and_Acc_10(128, 10),
    Ecg_128_and_Acc_25(128, 25),
    Ecg_128_and_Acc_50(128, 50),
    Ecg_128_and_Acc_125(128, 125),
    Ecg_128_and_Acc_250(128, 250),

    Ecg_256_and_Acc_10(256, 10),
    Ecg_256_and_Acc_20(256, 20),
    Ecg_256_and_Acc_50(256, 50),
    Ecg_256_and_Acc_100(256, 100),
    Ecg_256_and_Acc_250(256, 250),

    Ecg_512_and_Acc_20(512, 20),
    Ecg_512_and_Acc_40(512, 40),
    Ecg_512_and_Acc_100(512, 100),
    Ecg_512_and_Acc_200(512, 200);

    SamplingFrequencyCombination(int ecgFrequency, int accFrequency) {
        this.accFrequency = accFrequency;
        this.ecgFrequency = ecgFrequency;
    }

    private int ecgFrequency;
    private int accFrequency;

    public int getAccFrequency() {
        return accFrequency;
    }

    public int getEcgFrequency() {
        return ecgFrequency;
    }

    public int getMultiple() {
        return getEcgFrequency() / 128;
    }

    public int getRawAccFrequency() {
        // Ecg_256_and_Acc_250 gives 250 / 2 = 125; every listed ECG rate is at least 128, so the
        // divisor is never zero.
        return accFrequency / getMultiple();
    }

    public static SamplingFrequencyCombination getCombination(int ecg, int acc) {
        for (SamplingFrequencyCombination combination : SamplingFrequencyCombination.values()) {
            if (combination.getEcgFrequency() == ecg && combination.getAccFrequency() == acc)
                return combination;
        }

        return SamplingFrequencyCombination.Ecg_128_and_Acc_5;
    }

    @Override
    public String toString() {
        return "Ecg(" + ecgFrequency + "), Acc(" + accFrequency + ")";
    }
}
