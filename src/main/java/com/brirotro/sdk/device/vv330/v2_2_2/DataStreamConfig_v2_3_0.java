/*
 * Switches the device's data upload mode and keeps this config's channel flags in step with it.
 * Each switchTo method funnels into switchToMode. That method sends a type-2023 command carrying
 * the mode's number under "uploadDataMode" and wraps the caller's callback. Only when the device
 * reports completion does setModeConfig rewrite the three local flags: flash channel, RTS channel,
 * and RTS data saved to flash. Start, cancel, error and data posts go straight through to the
 * caller.
 */
package com.brirotro.sdk.device.vv330.v2_2_2;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CallbackNotifier;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.DeviceMaster_ECG;
import com.brirotro.sdk.device.vv330.AbsDataStreamConfig;
import com.brirotro.sdk.device.vv330.DataStreamMode;
import com.brirotro.sdk.model.Device;

import java.util.Map;

public class DataStreamConfig_v2_3_0 extends AbsDataStreamConfig {

  public DataStreamConfig_v2_3_0(DeviceMaster_ECG master_ecg, Device device) {
    super(master_ecg, device);
  }

  /**
   * Static entry the completion handler uses to apply a mode to a given config instance.
   */
  static void applyMode(DataStreamConfig_v2_3_0 config, DataStreamMode mode) {
    config.setModeConfig(mode);
  }

  /**
   * Sets all three flags for every mode, so nothing from an earlier mode survives. For example,
   * FullDualMode turns both channels on and saves RTS data to flash, while DualMode does the same
   * but does not save.
   */
  private void setModeConfig(DataStreamMode mode) {
    switch (mode) {
      case DualMode: {
        setFlashChannelEnable(true);
        setRTSChannelEnable(true);
        setRTSDataSaveToFlash(false);
      }
      break;

      case FullDualMode: {
        setFlashChannelEnable(true);
        setRTSChannelEnable(true);
        setRTSDataSaveToFlash(true);
      }
      break;

      case RTSMode: {
        setFlashChannelEnable(false);
        setRTSChannelEnable(true);
        setRTSDataSaveToFlash(true);
      }
      break;

      case LiveMode: {
        setFlashChannelEnable(true);
        setRTSChannelEnable(false);
        setRTSDataSaveToFlash(true);
      }
      break;

      // Reached by None and by any mode without its own case: both channels off, saving left on.
      default: {
        setFlashChannelEnable(false);
        setRTSChannelEnable(false);
        setRTSDataSaveToFlash(true);
      }
    }
  }

  @Override
  public void switchToDualMode(Callback callback) {
    switchToMode(DataStreamMode.DualMode, callback);
  }

  @Override
  public void switchToFullDualMode(Callback callback) {
    switchToMode(DataStreamMode.FullDualMode, callback);
  }

  @Override
  public void switchToLiveMode(Callback callback) {
    switchToMode(DataStreamMode.LiveMode, callback);
  }

  protected void switchToMode(DataStreamMode mode, Callback callback) {
    execute(new CommandRequest.Builder().setType(2023)
        .addParam("uploadDataMode", mode.getNumber()), new Callback() {
      DataStreamMode preMode;

      @Override
      public void onCancel() {
        callback.onCancel();
      }

      @Override
      public void onComplete(Map<String, Object> data) {
        // Flags change only after the device confirms, so a cancelled or failed switch leaves the
        // local state as it was.
        DataStreamConfig_v2_3_0.applyMode(DataStreamConfig_v2_3_0.this, mode);
        callback.onComplete(data);
      }

      @Override
      public void onDataPost(Map map) {
        // Data posts are passed to CallbackNotifier with the caller's callback.
        CallbackNotifier.notifyData(callback, map);
      }

      @Override
      public void onError(int error, String errorMsg) {
        callback.onError(error, errorMsg);
      }

      @Override
      public void onStart() {
        callback.onStart();
      }
    });
  }

  @Override
  public void switchToNone(Callback callback) {
    switchToMode(DataStreamMode.None, callback);
  }

  @Override
  public void switchToRTSMode(Callback callback) {
    switchToMode(DataStreamMode.RTSMode, callback);
  }

}
