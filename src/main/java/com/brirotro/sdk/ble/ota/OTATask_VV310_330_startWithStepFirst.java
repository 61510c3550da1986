/*
 * Runs the two-stage upgrade from step two onward for a device already past the first stage, so it
 * connects without first checking the model. The step count is getRmainStep minus one. The
 * second-step archive gives 1, so only step two runs. A 2.x firmware gives 3, so steps two to four
 * run. The first step is never sent.
 */
package com.brirotro.sdk.ble.ota;

import android.content.Context;

import no.nordicsemi.android.dfu.DfuServiceListenerHelper;
import com.brirotro.sdk.VitalClient;
import com.brirotro.sdk.model.Device;

public class OTATask_VV310_330_startWithStepFirst extends OTATask_VV310_330_BLE41_to_BLE42 {

  public OTATask_VV310_330_startWithStepFirst(Context context, Device device) {
    super(context, device);
    // Only an initial value. realStartOTA recomputes it from the file name.
    totalRemainStep = 3;
  }

  @Override protected boolean needConnectedToDeviceToCheckModel() {
    return false;
  }

  @Override protected boolean fileCheckSuccess() {
    return OTAManager.matchPatter("^[VV_BL_]*(ota_second_step)_BLE4.1_to_4.2\\.zip$", file.getName()) ||
        OTAManager.matchPatter("^(((vv|VV)[a-zA-Z0-9]{3}|BLACK_GOLD)_(BL|FW|project)|bootloader|vitalscout)_(v|V)*([2-9].\\d+.\\d+(\\.|\\d+)*).*?\\.zip$", file.getName());
  }

  @Override
  protected String getTaskTag() {
    return "VV310_330_startWithStepFirst";
  }

  @Override protected void realStartOTA() {
    // #: 统值判断
    { if (checkFile && !fileCheckSuccess()) {onOTAError(4039, "not supported file: " + file.getName()); return;} }

    // Subtracts the skipped first step, for example 4 - 1 = 3 for a 2.x firmware. A name that
    // matches no step pattern ends up at -1 and fails the check below.
    totalRemainStep = getRmainStep(file.getName()) - 1;
    {if (totalRemainStep <= 0) {onOTAError(4039, "can not match file step: " + file.getName()); return;}}

    VitalClient vitalClient = VitalClient.getInstance();
    DfuServiceListenerHelper.registerProgressListener(vitalClient.getAppContext(), this, mDevice.getId());

    subject.onNext(() -> {
      // Uses the device id as the target address as it is, without deriving an update-mode address
      // as step one does.
      step2_otaTo_DfuTarg_Second_step(mDevice.getId(), "DfuTarg_First_step");
    });
  }

}
