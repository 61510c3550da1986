/*
 * Upgrades a device in up to four chained transfers. realStartOTA derives the number of steps from
 * the file name and queues step1 through subject. Each step builds a child task with file checks
 * and event posting off. The child's listener rescales its progress to the whole chain and
 * prefixes errors and cancels with the step name. On completion it increments currentRemainStep
 * and queues the next step, or finishes once the count reaches totalRemainStep. Steps one to three
 * send bundled archives; step four sends the caller's file. The two counters are shared by every
 * child listener.
 */
package com.brirotro.sdk.ble.ota;

import android.content.Context;

import no.nordicsemi.android.dfu.DfuServiceListenerHelper;
import com.brirotro.sdk.VitalClient;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.utils.LogCommon;

import java.io.File;

public class OTATask_VV310_330_BLE41_to_BLE42 extends OTATask_BRIROTRO_IfNeedConnectedFirst {

  /**
   * Number of steps this run will perform. It is reset from the file name in realStartOTA and used
   * as the progress denominator.
   */
  protected double totalRemainStep = 4;
  /**
   * Steps already finished. It is incremented in each onComplete and is both the progress offset
   * and the stop condition.
   */
  protected double currentRemainStep = 0;

  public OTATask_VV310_330_BLE41_to_BLE42(Context context, Device device) {
    super(context, device);
  }

  @Override protected boolean fileCheckSuccess() {
    // Accepts either bundled step archive, or a versioned firmware archive whose major version is
    // 2 to 9, such as VV330_project_v2.1.0.zip.
    return
        // step_4
        OTAManager.matchPatter("^(((vv|VV)[a-zA-Z0-9]{3}|BLACK_GOLD)_(BL|FW|project)|bootloader|vitalscout)_(v|V)*([2-9].\\d+.\\d+(\\.|\\d+)*).*?\\.zip$", file.getName()) ||
            OTAManager.matchPatter("^[VV_BL_]*(ota_first_step|ota_second_step)_BLE4.1_to_4.2\\.zip$", file.getName());

  }

  /**
   * Returns how many steps are needed to reach the file's stage, or 0 when no pattern matches. For
   * example, the second-step archive gives 2, so steps one and two run, and a 2.x firmware gives
   * 4.
   */
  protected double getRmainStep(String fileName) {
    // step_1
    if (OTAManager.matchPatter("^[VV_BL_]*(ota_first_step)_BLE4.1_to_4.2\\.zip$", fileName)) {
      return 1;
    }
    // step_2
    if (OTAManager.matchPatter("^[VV_BL_]*(ota_second_step)_BLE4.1_to_4.2\\.zip$", fileName)) {
      return 2;
    }
    // step_4
    if (OTAManager.matchPatter("^(((vv|VV)[a-zA-Z0-9]{3}|BLACK_GOLD)_(BL|FW|project)|bootloader|vitalscout)_(v|V)*([2-9].\\d+.\\d+(\\.|\\d+)*).*?\\.zip$", fileName)) {
      return 4;
    }
    return 0;
  }

  @Override
  protected String getTaskTag() {
    return "VV310_330_BLE41_to_BLE42";
  }

  @Override protected void realStartOTA() {
    // #: 统值判断
    { if (checkFile && !fileCheckSuccess()) {onOTAError(4039, "not supported file: " + file.getName()); return;} }

    // A name can pass fileCheckSuccess, or skip it when checkFile is false, and still match no
    // step pattern. The zero check catches that case.
    totalRemainStep = getRmainStep(file.getName());
    {if (totalRemainStep <= 0) {onOTAError(4039, "can not match file step: " + file.getName()); return;}}

    VitalClient vitalClient = VitalClient.getInstance();
    DfuServiceListenerHelper.registerProgressListener(vitalClient.getAppContext(), this, mDevice.getId());

    // Step one targets the update-mode address derived from the device id, under the name VV_OTA.
    subject.onNext(() -> {
      step1_otaTo_DfuTarg_First_step(OTATask.getOTAAddressFromFormal(mDevice.getId()), "VV_OTA");
    });
  }

  // #: step1
  protected void step1_otaTo_DfuTarg_First_step(String targetMac, String targetName) {
    LogUtils.d("OTATask", LogCommon.getPrefix(targetMac, targetName) + ", " + getTaskTag() +", start OTA step1, targetMac = " + targetMac);

    // The bundled archive is copied out by OTATask.copy, and the returned path is wrapped in a
    // File.
    File file_step1 = new File(OTATask.copy("ota/VV_BL_ota_first_step_BLE4.1_to_4.2.zip"));

    // Step one needs the single-step task that sends the update command and scans for the update
    // address. Later steps use the standard task.
    OTATask_VV310_330_BLE41_to_BLE41 task = new OTATask_VV310_330_BLE41_to_BLE41(mContext, mDevice);
    task
        .setCheckFile(false)
        .setNotify(notify)
        .setListener(new OTAListener() {
          @Override public void onStart(Device device) {
            OTAEventDispatcher.dispatchCancel(this, device);
          }

          @Override public void onDfuStart(Device device) {
            OTAEventDispatcher.dispatchComplete(this, device);
          }

          @Override public void onProgressChanged(Device device, int progress) {
            // Maps child progress onto the chain. For example, with totalRemainStep 4 and
            // currentRemainStep 1, a child progress of 50 gives (1 + 0.5) / 4 = 0.375, reported as
            // 37.
            int p = (int) (100 * ((currentRemainStep + progress / 100.0) / totalRemainStep));
            poster.onProgressChanged(device, p);
          }

          @Override public void onError(Device device, int errorCode, String msg) {
            onOTAError(errorCode, "step1: " + msg);
            LogUtils.e("OTATask", LogCommon.getPrefix(targetMac, targetName) + ", " + getTaskTag() + ", OTA onError step1: code = " + errorCode + ", msg = " + msg);
          }

          @Override public void onCancel(Device device, String msg) {
            onOTACancel("step1: " + msg);
            LogUtils.e("OTATask", LogCommon.getPrefix(targetMac, targetName) + ", " + getTaskTag() + ", OTA onCancel step1: msg = " + msg);
          }

          @Override public void onComplete(Device device) {
            // Pre-increment, then compare. With totalRemainStep 1 this first completion makes the
            // count 1, which is not less than 1, so the chain ends here. With 2 or more, step two
            // runs on the same address.
            if ((++currentRemainStep) < totalRemainStep) {
              subject.onNext(() -> { step2_otaTo_DfuTarg_Second_step(targetMac, "DfuTarg_First_step");});
            } else {
              onOTAComplete();
            }
          }

        })
        .setFile(file_step1)
        .setOTAName(targetName)
        .setOTAMac(targetMac)
        .setPostEvent(false)
        .startOTA();

  }

  // #: step2
  protected void step2_otaTo_DfuTarg_Second_step(String targetMac, String targetName) {
    LogUtils.d("OTATask", LogCommon.getPrefix(targetMac, targetName) + ", " + getTaskTag() +", start OTA step2, targetMac = " + targetMac);

    File file_step2 = new File(OTATask.copy("ota/VV_BL_ota_second_step_BLE4.1_to_4.2.zip"));

    // From step two onward, the standard task is used on the address passed in.
    OTATask_Standard_BLE42_to_BLE42 task = new OTATask_Standard_BLE42_to_BLE42(mContext, mDevice);
    task
        .setCheckFile(false)
        .setNotify(notify)
        .setListener(new OTAListener() {
          @Override public void onStart(Device device) {
            OTAEventDispatcher.dispatchCancel(this, device);
          }

          @Override public void onDfuStart(Device device) {
            OTAEventDispatcher.dispatchComplete(this, device);
          }

          @Override public void onProgressChanged(Device device, int progress) {
            int p = (int) (100 * ((currentRemainStep + progress / 100.0) / totalRemainStep));
            poster.onProgressChanged(device, p);
          }

          @Override public void onError(Device device, int errorCode, String msg) {
            onOTAError(errorCode, "step2: "+msg);
            LogUtils.e("OTATask", LogCommon.getPrefix(targetMac, targetName) + ", " + getTaskTag() + ", OTA Error step2: code = " + errorCode + ", msg = " + msg);
          }

          @Override public void onCancel(Device device, String msg) {
            onOTACancel("step2: " + msg);
            LogUtils.e("OTATask", LogCommon.getPrefix(targetMac, targetName) + ", " + getTaskTag() + ", OTA onCancel step2: msg = " + msg);
          }

          @Override public void onComplete(Device device) {
            // Step three keeps the same address and receives the name DfuTarg_Second_step.
            if ((++currentRemainStep) < totalRemainStep) {
              subject.onNext(() -> { step3_otaTo_without_AppSuffix(targetMac, "DfuTarg_Second_step");});
            } else {
              onOTAComplete();
            }
          }
        })
        .setFile(file_step2)
        .setOTAName(targetName)
        .setOTAMac(targetMac)
        .setPostEvent(false)
        .startOTA();
  }

  // #: step3
  protected void step3_otaTo_without_AppSuffix(String targetMac, String targetName) {
    LogUtils.d("OTATask", LogCommon.getPrefix(targetMac, targetName) + ", " + getTaskTag() +", start OTA step3, targetMac = " + targetMac);

    // Step three always sends this fixed bundled project archive, whatever file the caller gave.
    File file_step3 = new File(OTATask.copy("ota/vv330_project_v2.1.0.0015.zip"));

    OTATask_Standard_BLE42_to_BLE42 task = new OTATask_Standard_BLE42_to_BLE42(mContext, mDevice);
    task.setCheckFile(false).setNotify(notify).setListener(new OTAListener() {
      @Override public void onStart(Device device) {
        OTAEventDispatcher.dispatchCancel(this, device);
      }

      @Override public void onDfuStart(Device device) {
        OTAEventDispatcher.dispatchComplete(this, device);
      }

      @Override public void onProgressChanged(Device device, int progress) {
        int p = (int) (100 * ((currentRemainStep + progress / 100.0) / totalRemainStep));
        poster.onProgressChanged(device, p);
      }

      @Override public void onError(Device device, int errorCode, String msg) {
        onOTAError(errorCode, "step3: "+msg);
        LogUtils.e("OTATask", LogCommon.getPrefix(targetMac, targetName) + ", " + getTaskTag() + ", OTA Error step3: code = " + errorCode + ", msg = " + msg);
      }

      @Override public void onCancel(Device device, String msg) {
        onOTACancel("step3: " + msg);
        LogUtils.e("OTATask", LogCommon.getPrefix(targetMac, targetName) + ", " + getTaskTag() + ", OTA onCancel step3: msg = " + msg);
      }

      @Override public void onComplete(Device device) {
        if ((++currentRemainStep) < totalRemainStep) {
          // Step four converts the update-mode address back to the formal address and expects the
          // name VV_OTA.
          subject.onNext(() -> step4_otaTo_with_AppSuffix(OTATask.getFormalAddressFromOTA(targetMac), "VV_OTA"));
        } else {
          onOTAComplete();
        }
      }

    }).setFile(file_step3)
        .setOTAName(targetName)
        .setOTAMac(targetMac)
        .setPostEvent(false)
        .startOTA();
  }

  // #: step4
  protected void step4_otaTo_with_AppSuffix(String targetMac, String targetName) {
    // Only step four uses the caller's own file.
    String file_step4 = file.getAbsolutePath();
    LogUtils.d("OTATask", LogCommon.getPrefix(targetMac, targetName) + ", " + getTaskTag() +", start OTA step4: targetMac = " + targetMac + ", file_step4 = " + file_step4);

    OTATask_Standard_BLE42_to_BLE42 task = new OTATask_Standard_BLE42_to_BLE42(mContext, mDevice);
    task.setCheckFile(false).setNotify(notify).setListener(new OTAListener() {
      @Override public void onStart(Device device) {
        OTAEventDispatcher.dispatchCancel(this, device);
      }

      @Override public void onDfuStart(Device device) {
        OTAEventDispatcher.dispatchComplete(this, device);
      }

      @Override public void onProgressChanged(Device device, int progress) {
        int p = (int) (100 * ((currentRemainStep + progress / 100.0) / totalRemainStep));
        // Forces the last step to report exactly 100 when the child reports 100, whatever the
        // computed fraction rounds to.
        p = (progress == 100)?100:p;
        poster.onProgressChanged(device, p);
      }

      @Override public void onError(Device device, int errorCode, String msg) {
        onOTAError(errorCode, "step4: " + msg);
        LogUtils.e("OTATask", LogCommon.getPrefix(targetMac, targetName) + ", " + getTaskTag() + ", OTA Error step4: code = " + errorCode + ", msg = " + msg);
      }

      @Override public void onCancel(Device device, String msg) {
        onOTACancel("step4: " + msg);
        LogUtils.w("OTATask", LogCommon.getPrefix(targetMac, targetName) + ", " + getTaskTag() + ", OTA onCancel step4: msg = " + msg);
      }

      @Override public void onComplete(Device device) {
        // Step four is always the last step, so completion is not tested against the counter.
        onOTAComplete();
      }

    }).setFile(new File(file_step4))
        .setOTAName(targetName)
        .setOTAMac(targetMac)
        .setPostEvent(false)
        .startOTA();
  }

}
