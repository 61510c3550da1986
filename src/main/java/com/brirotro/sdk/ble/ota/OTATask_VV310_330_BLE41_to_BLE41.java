/*
 * Puts a device into firmware-update mode over its normal connection, then finds it under its
 * update address and hands it to the DFU service. realStartOTA sends command type 1007. When that
 * completes, it arms a 30-second handler timeout. A disconnect event for the device starts a
 * 15-second scan for otaMac. A match clears the timeout, stops the scan and calls startOTAService.
 * If the scan stops without a match, or the timeout fires first, the task fails with 4025.
 */
package com.brirotro.sdk.ble.ota;

import android.content.Context;
import android.os.Message;

import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;
import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CallbackNotifier;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.VitalClient;
import com.brirotro.sdk.base.eventbus.ConnectEvent;
import com.brirotro.sdk.common.ble.scan.BleScanListener;
import com.brirotro.sdk.common.ble.scan.BleScanManager;
import com.brirotro.sdk.common.ble.scan.ScanEventPoster;
import com.brirotro.sdk.common.ble.scan.ScanOptions;
import org.greenrobot.eventbus.Subscribe;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.utils.LogCommon;

import java.util.Map;

public class OTATask_VV310_330_BLE41_to_BLE41
    extends OTATask_BRIROTRO_IfNeedConnectedFirst {


  /**
   * Shared by startScan and the match path, which passes the same instance to stopScanning. The
   * found flag is reset on each scan start and read on stop, so a miss is reported only once per
   * scan.
   */
  private BleScanListener scanListener = new ScanEventPoster() {

    boolean found = false;

    @Override
    public void onScanResult(ScanResult scanResult) {

      // otaMac is derived from the device id in the constructor, so this matches the update-mode
      // address, not the normal one.
      if (scanResult.getDevice().getAddress().equalsIgnoreCase(otaMac)) {
        LogUtils.d("OTATask", LogCommon.getPrefix(mDevice) + ", " + getTaskTag() + ", found device " + otaMac
            + ", start OTA service");
        // Set before stopping the scan so that a later onStop does not report the device as
        // missing.
        found = true;
        // Clears the pending MSG_SCAN_TIME_OUT so the watchdog cannot fail the task once the DFU
        // service is running.
        mHandler.removeCallbacksAndMessages(null);
        BleScanManager.getInstance(mContext).stopScanning(scanListener);
        startOTAService();
      }
    }

    @Override
    public void onStart() {
      found = false;
    }

    @Override
    public void onStop() {
      if (!found) {
        // The timeout is dropped here so the same failure is not reported a second time when the
        // watchdog fires.
        mHandler.removeMessages(MSG_SCAN_TIME_OUT);
        onOTAError(4025,
            "can not found OTA device: VV_OTA(" + otaMac + ")");
      }
    }

  };

  public OTATask_VV310_330_BLE41_to_BLE41(Context context, Device device) {
    super(context, device);
    otaMac = OTATask.getOTAAddressFromFormal(device.getId());
    otaName = "VV_OTA";
  }

  private void startScan() {
    try {

      // The scan stops itself after 15 seconds, which ends in onStop and a 4025 error if nothing
      // matched.
      ScanOptions build = new ScanOptions.Builder()
          .setTimeout(15_000)
          .build();

      BleScanManager.getInstance(mContext).startScan(build, scanListener);
      LogUtils.d("OTATask",
          LogCommon.getPrefix(mDevice) + ", " + getTaskTag() + ", ota start scan device: " + otaMac);
    } catch (Exception e) {
      LogUtils.e(LogCommon.getPrefix(mDevice) + ", " + getTaskTag() + e);
      // A scan that cannot be started fails the task with 3001 instead of waiting for the
      // watchdog.
      onOTAError(3001, "Scan on Error: " + e.getMessage());
    }
  }

  @Override
  protected boolean fileCheckSuccess() {
    // Accepts three name shapes: a VV310, bootloader or vitalscout prefix with a dotted version; a
    // VV330, VV3xx, VV_BL or BLACK_GOLD BL/FW/project name with a 1.x version; or the bundled
    // first-step archive.
    return OTAManager.matchPatter("^(VV310|bootloader|vitalscout)\\w*(\\d+\\.\\d+\\.\\d+(\\.\\d+)*).*?\\.zip$", file.getName())
        || OTAManager.matchPatter("^(VV330|VV3xx|VV_BL|BLACK_GOLD)_(BL|FW|project)_(v|V)*([1].\\d+.\\d+(\\.|\\d+)*).*?\\.zip$", file.getName())
        || OTAManager.matchPatter("^[VV_BL_]*(ota_first_step)_BLE4.1_to_4.2\\.zip$", file.getName());
  }

  @Override
  protected String getTaskTag() {
    return "VV310_330_BLE41_to_BLE41";
  }

  @Override
  public boolean handleMessage(Message msg) {
    int what = msg.what;
    if (what == MSG_SCAN_TIME_OUT) {
      // Handled here before delegating, so the superclass still sees the message afterwards.
      onOTAError(4025, "can not access the OTA device");
    }
    return super.handleMessage(msg);
  }

  @Subscribe
  public void onConnectStateChange(ConnectEvent event) {
    // #: 连接状态监听
    if (event == null) {
      return;
    }
    // Ignores events for other devices. Only a disconnect of this task's own device starts the
    // search for its update-mode address.
    if (event.device.getAddress().equalsIgnoreCase(mDevice.getId())) {
      // 断开
      if ("ON_DISCONNECTED".equalsIgnoreCase(event.event)) {
        startScan();
      }
    }
  }

  @Override
  protected void realStartOTA() {

    // #: 统值判断
    { if (checkFile && !fileCheckSuccess()) { onOTAError(4039, "not supported file: " + file.getName()); return; } }

    VitalClient vitalClient = VitalClient.getInstance();
    // Registered against the normal device id before the command is sent, so DFU progress is
    // routed to this task.
    DfuServiceListenerHelper.registerProgressListener(vitalClient.getAppContext(), this, mDevice.getId());

    // The command that switches the device into update mode. It fails through onError if it gets
    // no reply within 5 seconds.
    CommandRequest request = new CommandRequest.Builder()
        .setType(1007)
        .setTimeout(5000)
        .build();

    vitalClient.execute(mDevice, request, new Callback() {

      @Override
      public void onStart() {
      }

      @Override
      public void onError(int errorCode, String msg) {
        // A failed command ends the task with the command's own code. No scan is started because
        // no disconnect is expected.
        onOTAError(errorCode, msg);
      }

      @Override
      public void onCancel() {
        CallbackNotifier.notifyStart(this);
      }

      @Override
      public void onComplete(Map<String, Object> data) {
        LogUtils.d("OTATask", LogCommon.getPrefix(mDevice) + ", " + getTaskTag() + ", ota request complete, start timeout");
        // Watchdog for the disconnect-and-scan phase. It is cleared when the scan finds otaMac or
        // stops without having seen it.
        mHandler.sendEmptyMessageDelayed(MSG_SCAN_TIME_OUT, 30_000);
      }

      @Override
      public void onDataPost(Map data) {
        CallbackNotifier.notifyData(this, data);
      }
    });
  }

}
