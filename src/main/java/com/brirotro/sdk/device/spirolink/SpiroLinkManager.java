/*
 * Gives callers a manager for one SpiroLink device. The constructor rejects any other model and
 * fetches the device's master object from DeviceHub. The two measuring methods hand their callback
 * straight to that master. The lifecycle methods only call the IManager defaults.
 */
package com.brirotro.sdk.device.spirolink;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.base.DeviceHub;
import com.brirotro.sdk.base.spirolink.DeviceMaster_SpiroLink;
import com.brirotro.sdk.device.IManager;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceModel;

import java.util.Map;

public class SpiroLinkManager implements IManager {

  private DeviceMaster_SpiroLink mDeviceMaster;

  private Device mDevice;

  /**
   * Throws RuntimeException for a non-SpiroLink model. The cast expects DeviceHub to return a
   * DeviceMaster_SpiroLink for this device.
   */
  public SpiroLinkManager(Device device) {
    mDevice = device;
    if (device.getModel() != DeviceModel.SpiroLink) {
      throw new RuntimeException("not a SpiroLink device");
    }

    mDeviceMaster = (DeviceMaster_SpiroLink) DeviceHub.getInstance().getDeviceMaster(mDevice);
  }

  /**
   * Lifecycle steps are the IManager defaults, with the patch maps passed through
   * unchanged.
   */
  @Override
  public void init(Callback callback, Map... patches) {
    IManager.super.init(callback, patches);
  }

  @Override
  public void initProfile(Callback callback, Map... patches) {
    IManager.super.initProfile(callback, patches);
  }

  @Override
  public void destroy() {
    IManager.super.destroy();
  }

  public void startSPMeasuring(Callback callback) {
    mDeviceMaster.startSPMeasure(callback);
  }

  public void stopSPMeasuring(Callback callback) {
    mDeviceMaster.stopSPMeasure(callback);
  }
}
