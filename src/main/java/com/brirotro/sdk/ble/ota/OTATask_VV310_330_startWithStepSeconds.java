/*
 * Runs the upgrade from step three onward, sending the bundled project archive and then the
 * caller's firmware. Only 2.x to 9.x firmware names pass the file check. The step count is
 * getRmainStep minus two, so such a file gives 2, covering steps three and four. The model check
 * connection is skipped.
 */
package com.brirotro.sdk.ble.ota;

import android.content.Context;

import no.nordicsemi.android.dfu.DfuServiceListenerHelper;
import com.brirotro.sdk.VitalClient;
import com.brirotro.sdk.model.Device;

public class OTATask_VV310_330_startWithStepSeconds extends OTATask_VV310_330_BLE41_to_BLE42 {

  public OTATask_VV310_330_startWithStepSeconds(Context context, Device device) {
    super(context, device);
    // Overwritten in realStartOTA from the file name.
    totalRemainStep = 2;
  }

  @Override protected boolean fileCheckSuccess() {
    return OTAManager.matchPatter("^(((vv|VV)[a-zA-Z0-9]{3}|BLACK_GOLD)_(BL|FW|project)|bootloader|vitalscout)_(v|V)*([2-9].\\d+.\\d+(\\.|\\d+)*).*?\\.zip$", file.getName());
  }

  @Override
  protected String getTaskTag() {
    return "VV310_330_startWithStepSeconds";
  }

  @Override protected boolean needConnectedToDeviceToCheckModel() {
    return false;
  }

  @Override protected void realStartOTA() {
    // #: 统值判断
    { if (checkFile && !fileCheckSuccess()) {onOTAError(4039, "not supported file: " + file.getName()); return;} }

    // For example, 4 - 2 = 2 for a versioned firmware. With checking off, the second-step archive
    // gives 0 and the first-step archive gives -1, and both fail the check below.
    totalRemainStep = getRmainStep(file.getName()) - 2;
    {if (totalRemainStep <= 0) {onOTAError(4039, "can not match file step: " + file.getName()); return;}}

    VitalClient vitalClient = VitalClient.getInstance();
    DfuServiceListenerHelper.registerProgressListener(vitalClient.getAppContext(), this, mDevice.getId());

    subject.onNext(() -> {
      // The chain starts at step three on the device id, and the counter starts at 0, so step four
      // follows when step three completes.
      step3_otaTo_without_AppSuffix(mDevice.getId(), "DfuTarg_Second_step");
    });
  }

}
