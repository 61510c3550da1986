/*
 * Holds one heart-rate calculation result with a status code, heart rate, rMSSD, signal quality
 * figures, R-peak positions, R-R intervals and ECG samples; Gson reads the "hr" key into HR, and
 * -401 marks a missing heart rate.
 */
package com.brirotro.sdk.core.qrs;

import java.util.Arrays;
import java.util.Objects;

import com.google.gson.annotations.SerializedName;

public class QRSResult {

    public int code;

    @SerializedName("hr")
    public int HR;            // Heart rate; -401 for none
    public int rMSSD;
    public double snr;
    public int noise;
    // R-peak Wave Location; -1 for none
    public int[] rwl;

    // R-peak R-R interval; 0 for none
    public int[] rri;
    public int[] ecg;

    public QRSResult() {
        this.HR = -401;
    }

    /**
     * Builds a result that carries only a status code: no heart rate (-401), five R-peak slots set
     * to -1, five intervals set to 0 and an empty ECG array.
     */
    public QRSResult(int code) {
        this.code = code;
        this.HR = -401;
        this.rMSSD = 0;
        this.snr = 0;
        this.noise = 0;

        this.rwl = new int[]{-1, -1, -1, -1, -1};
        this.rri = new int[]{0, 0, 0, 0, 0};
        this.ecg = new int[]{};
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof QRSResult)) {
            return false;
        }
        QRSResult other = (QRSResult) obj;
        // snr and noise are left out of the comparison, and hashCode below mixes the same six
        // fields, so equal results always hash alike.
        return this.code == other.code && this.HR == other.HR && this.rMSSD == other.rMSSD && Arrays.equals(this.rwl, other.rwl) && Arrays.equals(this.rri, other.rri) && Arrays.equals(this.ecg, other.ecg);
    }

    @Override
    public int hashCode() {
        return 31 * (31 * (31 * Objects.hash(this.code, this.HR, this.rMSSD) + Arrays.hashCode(this.rwl)) + Arrays.hashCode(this.rri)) + Arrays.hashCode(this.ecg);
    }
}
