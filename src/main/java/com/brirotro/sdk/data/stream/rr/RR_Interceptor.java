/*
 * Derives the rr and avRR values of each streamed SampleData from one NewRR instance per device.
 * The constructor sets the NewRR data frequency. shouldIntercept then stamps a provisional rr on
 * every sample, checks that the needed fields are present, applies the one-time VVBP RWL choice
 * and a default magnification, and lets the base class make the final call. process either keeps
 * the previous rr when the motion data is all zero, or feeds the sample to NewRR.handleSampleData.
 * destroy releases NewRR and sets the field to null, so every later null check skips the
 * algorithm.
 */
package com.brirotro.sdk.data.stream.rr;

import android.util.Log;

import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.common.utils.ListUtils;
import com.brirotro.sdk.common.utils.VersionUtils;
import com.brirotro.sdk.core.rr.NewRR;
import com.brirotro.sdk.data.stream.DataInterceptor;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;
import com.brirotro.sdk.model.DeviceModel;
import com.brirotro.sdk.model.Motion;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType;

public class RR_Interceptor extends DataInterceptor {
    public static final String TAG = "RR_Interceptor";

    /**
     * Volatile because destroy can set it to null while samples are still being handled;
     * shouldIntercept checks it again before each use of the algorithm.
     */
    private volatile NewRR mNewRR;
    //是否手动配置Rwl
    private volatile boolean initUseSelfRWL = false;
    /**
     * Read from the device extra "samplingMultiple" and passed unchanged to every handleSampleData
     * call; it is 1 when the extra is absent.
     */
    private int multiple = 1;

    public RR_Interceptor(Device device, boolean isNewVersionAfter0309) {
        super(device,isNewVersionAfter0309);
        Integer integer = (Integer) device.getExtraInfo("samplingMultiple");
        multiple = integer != null ? integer.intValue() : 1;
        mNewRR =  new NewRR(device);
        // Firmware newer than 2.2.2 always uses 128 and ignores the frequency the device reports;
        // "2.3.0" gives 128, while "2.2.2" itself keeps the reported value.
        String fwVersion = DeviceInfoUtils.getFwVersion(device);
        int ecgSamplingFrequency = DeviceInfoUtils.getEcgSamplingFrequency(device);
        if(VersionUtils.compareVersion(fwVersion,"2.2.2")>0){
            ecgSamplingFrequency = 128;
        }
        mNewRR.setDataFrequency(ecgSamplingFrequency);
    }

    @Override
    public boolean shouldIntercept(final SampleData data) {
        if (mNewRR == null) {
            return false;
        }

        Long  time = data.getData(DataType.DataKey.time);
        final Integer magnification = data.getData(DataType.DataKey.magnification);
        int[] ecg = data.getData(DataType.DataKey.ecg);
        final Motion[] acc =  data.getData(DataType.DataKey.acc);
        int[] rwl = data.getData(DataType.DataKey.rwl);
        // Runs before any of the checks below, so even a skipped sample carries an rr: -103 when
        // it has no motion data, otherwise the previous RR rounded to an int.
        if (acc == null || acc.length ==0) {
           data.putData(DataType.DataKey.rr,(int)-103);
        }else {
            try {
                float preRR = mNewRR.getPreRR();
                data.putData(DataType.DataKey.rr, Math.round(preRR));
            } catch (Exception exception) {
                logE(TAG, Log.getStackTraceString(exception));
                logE(TAG,data.toFileString());
                // If the failure came from the interceptor being destroyed at the same moment,
                // stop here and skip the sample.
                if(mNewRR == null){
                    return false;
                }
            }
        }
        
      // avRR is always written as Math.round(-10001.0F), which is the int -10001; process writes
      // the same value again.
      data.putData(DataType.DataKey.avRR,Math.round(-10001.0F));

    
        // VV310 samples keep only the provisional values set above and never reach process.
        if (DeviceInfoUtils.isVV310(mDevice)) {
            return false;
        }

        // A sample must have a positive time, a non-empty ecg array and a non-empty acc array; if
        // any is missing it is skipped with a verbose log.
        if(time == null || time<=0){
            logV(TAG,"data has no time field, skip RR algo.");
            return false;
        }
        if(ecg == null || ecg.length <=0){
            logV(TAG,"data has no ecg data, skip RR algo.");
            return false;
        }
        if(acc == null || acc.length <=0){
            logV(TAG,"data has no acc data, skip RR algo.");
            return false;
        }
        // Only the first VVBP sample decides. If it lacks HR output (protocol is not 0x43), NewRR
        // switches to its own RWL for the rest of the session; if it has HR output, nothing is
        // switched. The flag is set in both cases.
        if(DeviceInfoUtils.isVVBP(mDevice)){
            if(!initUseSelfRWL){
                // VVBP data without HR output uses the algorithm's own RWL
                if(!hasHROutput(data)){
                    if (mNewRR == null) {
                        return false;
                    }
                    mNewRR.useSelfRWL();
                }
                initUseSelfRWL = true;
            }
        }
        // Samples that carry HR output must also carry rwl. This includes every non-VVBP sample,
        // because hasHROutput returns true for them. VVBP samples without HR output may have no
        // rwl.
        if (hasHROutput(data) && ListUtils.isEmpty(rwl)) {
            logV(TAG, "data has no rwl data, skip RR algo.");
            return false;
        }

        // Default magnification depends on the firmware version
        if(magnification == null || magnification <=0){
            // Firmware below V2.0.0 gets 3776 and newer firmware gets 1000. The value is written
            // back into the sample so that later processing can read it.
            Integer val = 3776;
            if(!RealCommand.isUnder_V2_0_0(mDevice)){
                val = 1000;
            }
            data.putData(DataType.DataKey.magnification,val);
        }

        if (mNewRR == null) {
            return false;
        }
        return super.shouldIntercept(data);
    }

    /**
     * Only VVBP samples can lack HR output, and only their protocol field is checked, ignoring
     * case. A null protocol gives false, and every other device model gives true.
     */
    private boolean hasHROutput(SampleData data){
        if(data.deviceModel == DeviceModel.VVBP){
            String protocol = data.getData(DataType.DataKey.protocol);
            return "0x43".equalsIgnoreCase(protocol);
        }
        return true;
    }

    /**
     * Expects shouldIntercept to have returned true first, so acc is non-null and non-empty here.
     */
    @Override
    public SampleData process(SampleData data) {
        Motion[] acc =  data.getData(DataType.DataKey.acc);
        // Counts motion samples whose x, y and z are all zero. If every one is zero (for example
        // 25 of 25), the algorithm is not run and the previous RR is reported again.
        int nullCount = 0;
        for(Motion item : acc){
            if(item.getX() == 0 && item.getY() == 0 && item.getZ() == 0){
                nullCount++;
            }
        }
        if(nullCount == acc.length){
            try {
                float preRR = mNewRR.getPreRR();
                data.putData(DataType.DataKey.rr, Math.round(preRR));
                data.putData(DataType.DataKey.avRR, Math.round(-10001.0F));
            } catch (Exception exception) {
                logE(TAG, Log.getStackTraceString(exception));
                logE(TAG, data.toFileString());
            }
            return data;
        }

        try {
            // rr is first set to the previous value so that, if handleSampleData throws, the
            // sample still has a sensible rr instead of the -103 or earlier value.
            float preRR = mNewRR.getPreRR();
            data.putData(DataType.DataKey.rr, Math.round(preRR));
            data.putData(DataType.DataKey.avRR, Math.round(-10001.0F));

            float rr = mNewRR.handleSampleData(DeviceInfoUtils.getAccSamplingAccuracy(mDevice), data, multiple);
            // The result of getAverageRR is not used; avRR stays at the -10001 placeholder.
            mNewRR.getAverageRR();
            data.putData(DataType.DataKey.rr, Math.round(rr));
            data.putData(DataType.DataKey.avRR, Math.round(-10001.0F));
        } catch (Exception exception) {
            logE(TAG, Log.getStackTraceString(exception));
            logE(TAG, data.toFileString());
        }
        return data;
    }

    @Override
    public void destroy() {
        // Releases the native-side RR state, then sets the field to null so that shouldIntercept's
        // null checks turn away any samples that arrive afterwards.
        super.destroy();
        if (mNewRR != null) {
            mNewRR.release();
            mNewRR = null;
        }
    }
}
