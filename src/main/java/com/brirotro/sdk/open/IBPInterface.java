/*
 * Declares a blood-pressure API taking a BPManager listener, incoming samples, a user profile, and
 * calibration values with their samples.
 */
package com.brirotro.sdk.open;

import com.brirotro.sdk.model.Profile;
import com.brirotro.sdk.model.SampleData;

import java.util.List;

public interface IBPInterface {

    void setListener(BPManager.BPResultListener listener);

    void addData(SampleData data);

    void initUserInfo(Profile person);

    void initCalibrationData(int sys_cal,  int dia_cal, List<SampleData> list);
}
