/*
 * Feeds each qualifying packet to an ETEManager, whose results arrive through a registered
 * listener. The listener stores the newest result under the instance lock. The next process call
 * attaches it to the packet and clears it, so each result is attached to at most one packet. The
 * manager's subject parameters start from fixed defaults and are replaced whenever a profile is
 * set. shouldIntercept admits only packets with a time, at least 10 motion samples and RR
 * intervals, and only when ETE results are enabled for the device.
 */
package com.brirotro.sdk.data.stream.hr;

import android.util.Log;

import com.brirotro.sdk.data.stream.DataInterceptor;
import com.brirotro.sdk.data.stream.IProfile;
import com.brirotro.sdk.device.vv330.config.DeviceSetup;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceModel;
import com.brirotro.sdk.model.Motion;
import com.brirotro.sdk.model.Profile;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType;
import com.brirotro.sdk.utils.LogCommon;
import com.brirotro.sdk.vital.ete.ETEDataReceiveListener;
import com.brirotro.sdk.vital.ete.ETEManager;
import com.brirotro.sdk.vital.ete.ETEParameter;
import com.brirotro.sdk.vital.ete.ETEResult;

public class FBInterceptor extends DataInterceptor implements IProfile {

    ETEManager eteManager;
    /**
     * Written by the listener and read and cleared in process, both inside synchronized blocks on
     * this instance, so a result cannot be lost between the check and the clear.
     */
    volatile ETEResult eteResult;
    Profile person;

    public FBInterceptor(Device device, boolean flash) {
        super(device, flash);
        eteManager = new ETEManager(device, flash);
        eteManager.registerETEDataReceiveListener(new ETEDataReceiveListener() {
            @Override
            public void onETEResultUpdated(ETEResult etdResult) {
                synchronized (FBInterceptor.this) {
                    eteResult = etdResult;
                }
            }
        });
        // Defaults until a profile arrives: account "default", age 30, male, height 180, weight
        // 75.
        initParameter("default", 30, Profile.Gender.M, 180, 75);
        TAG = "FBInterceptor";
    }

    private int initParameter(String accountId, int age, Profile.Gender gender, int height, int weight) {
        ETEParameter parameter = new ETEParameter();
        parameter.age = age;
        // Only F maps to 1; M and any other value, including null, map to 2.
        parameter.gender = gender == Profile.Gender.F ? 1 : 2;
        parameter.height = height;
        parameter.weight = weight;
        parameter.accountId = accountId;
        int ret = eteManager.setETEParameters(parameter);
        // Only a return of 1 counts as success; any other value is logged and handed back to the
        // caller.
        if (ret != 1) {
            logE(TAG, "setETEParameters failed");
        }
        return ret;
    }

    @Override
    public void initProfile(Profile profile) {
        setPerson(profile);
    }

    @Override
    public SampleData process(SampleData data) {
        try {
            eteManager.analyzerData(data);
            synchronized (FBInterceptor.this) {
                if (eteResult != null) {
                    if (data.deviceModel == DeviceModel.VVBP) {
                        String prot = data.getData(DataType.DataKey.protocol);
                        // On VVBP devices the packet's hr is replaced by the corrected value,
                        // unless the protocol string is "0x43" in any letter case. A null protocol
                        // does not match, so it is replaced.
                        if (!"0x43".equalsIgnoreCase(prot)) {//0x43 协议不覆盖 hr
                            data.putData(DataType.DataKey.hr, eteResult.ETEcorrectedHr);
                        }
                    }
                    data.putData(DataType.DataKey.EEAlgo, eteResult);
                    eteResult = null;
                }
            }
        } catch (Exception e) {
            // Any exception from the analyzer is logged with the device prefix and the packet
            // time, and the packet is still returned.
            logE(TAG, LogCommon.getPrefix(mDevice) +
                    ", time = " + data.getTime() +
                    "\n" + Log.getStackTraceString(e));
        }
        return data;
    }

    public int setPerson(Profile person) {
        this.person = person;
        // A null profile clears the stored person and returns 0, and the manager keeps its
        // previous parameters.
        if (person == null) {
            return 0;
        }
        return initParameter(person.id, person.age, person.gender, person.height, person.weight);
    }

    @Override
    public boolean shouldIntercept(SampleData data) {
        Long curTime = data.getData(DataType.DataKey.time);
        Motion[] acc = data.getData(DataType.DataKey.acc);
        int[] rri = data.getData(DataType.DataKey.rri);
        Boolean leadOn = data.getData(DataType.DataKey.leadOn);

        if (curTime == null || curTime <= 0) {
            logI(TAG, "data has no time field, skip RR algo.");
            return false;
        }
        if (acc == null || acc.length <= 0) {
            logW(TAG, "data has no acc data, skip algo.");
            return false;
        }
        int min_acc_count = 10;
        // Packets with 1 to 9 motion samples are skipped without a log line.
        if (acc.length < min_acc_count) {
            return false;
        }
        if (rri == null || rri.length <= 0) {
            logW(TAG, "data has no rri data, skip algo.");
            return false;
        }
        if (leadOn == null) {
            // A missing leadOn is stored as true, so later consumers see the field set.
            data.putData(DataType.DataKey.leadOn, true);
            logW(TAG, "data has no leadOn field, use default false.");
        }
        if (!DeviceSetup.getInstance().isEteResultEnable(mDevice)) {
            return false;
        }
        return super.shouldIntercept(data);
    }
}
