/*
 * Serves as the data stream config for VV310-family devices, which cannot change stream mode.
 * Every flag getter and setter reads or stores its value through a DataStreamConfigDefaults
 * helper, passing this instance. Each switchTo method likewise delegates to a
 * DataStreamConfigDefaults operation with the caller's callback. The reported mode comes from the
 * device model alone, and setDataStreamMode always refuses.
 */
package com.brirotro.sdk.device.vv330.vv310;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.base.DeviceMaster_ECG;
import com.brirotro.sdk.device.vv330.DataStreamConfigDefaults;
import com.brirotro.sdk.device.vv330.DataStreamMode;
import com.brirotro.sdk.device.vv330.IDataStreamConfig;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;
import com.brirotro.sdk.model.DeviceModel;

import java.io.Serializable;

public class DataStreamConfig_vv310 implements IDataStreamConfig, Serializable {
  private String fwVersion;
  private Device mDevice;

  /**
   * Reads the firmware version once at construction; the device reference is kept for the model
   * checks in getDataStreamMode.
   */
  public DataStreamConfig_vv310(DeviceMaster_ECG master_ecg, Device device) {
    this.mDevice = device;
    this.fwVersion = DeviceInfoUtils.getFwVersion(device);
  }

  @Override
  public DataStreamMode getDataStreamMode() {
    // DualMode is reported when isVV310 holds or the model is VV310_1. Any other device, for
    // example one where isVV310 is false and the model is something else, gets None.
    if (!DeviceInfoUtils.isVV310(mDevice) && DeviceInfoUtils.getModel(mDevice) != DeviceModel.VV310_1) {
      return DataStreamMode.None;
    }
    return DataStreamMode.DualMode;
  }

  @Override
  public Boolean isAnimalHrAlgoEnable() {
    return DataStreamConfigDefaults.isAnimalHrAlgoEnable(this);
  }

  @Override
  public Boolean isFlashChannelEnable() {
    return DataStreamConfigDefaults.isSpo2ChannelCheckEnable(this);
  }

  @Override
  public Boolean isRTSChannelEnable() {
    return DataStreamConfigDefaults.isEteResultEnable(this);
  }

  @Override
  public Boolean isRTSDataSaveToFlash() {
    return DataStreamConfigDefaults.isAllowABPMAccUpload(this);
  }

  @Override
  public Boolean isRTSDataSend() {
    return DataStreamConfigDefaults.isAnimalHrAlgoEnable(this);
  }

  @Override
  public void setAnimalHrAlgoEnable(Boolean enable) {
    DataStreamConfigDefaults.setAnimalHrAlgoEnable(this, enable);
  }

  @Override
  public void setDataStreamMode(DataStreamMode mode, Callback callback) {
    // Fails at once with code 5100 without contacting the device, so callback must not be null.
    callback.onError(5100, "un-support operation for VV310/VV310_1");
  }

  @Override
  public void setFlashChannelEnable(Boolean enable) {
    DataStreamConfigDefaults.setSpo2ChannelCheckEnable(this, enable);
  }

  @Override
  public void setRTSChannelEnable(Boolean enable) {
    DataStreamConfigDefaults.setEteResultEnable(this, enable);
  }

  @Override
  public void setRTSDataSaveToFlash(Boolean enable) {
    DataStreamConfigDefaults.setAllowABPMAccUpload(this, enable);
  }

  @Override
  public void setRTSDataSend(Boolean enable) {
    DataStreamConfigDefaults.setAnimalHrAlgoEnable(this, enable);
  }

  /**
   * Each switch method hands the callback to the DataStreamConfigDefaults operation called in its
   * body. The result and any error come from that helper, not from a mode command built here.
   */
  @Override
  public void switchToDualMode(Callback callback) {
    DataStreamConfigDefaults.startDataStream(this, callback);
  }

  @Override
  public void switchToFullDualMode(Callback callback) {
    DataStreamConfigDefaults.stopDataStream(this, callback);
  }

  @Override
  public void switchToLiveMode(Callback callback) {
    DataStreamConfigDefaults.resetDataStream(this, callback);
  }

  @Override
  public void switchToNone(Callback callback) {
    DataStreamConfigDefaults.finishWithCallback(this, callback);
  }

  @Override
  public void switchToRTSMode(Callback callback) {
    DataStreamConfigDefaults.syncDataStream(this, callback);
  }

}
