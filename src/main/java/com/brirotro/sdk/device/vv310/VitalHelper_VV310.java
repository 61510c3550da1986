/*
 * Special-cases one request type for a device. handleRequest claims type 1009 and forwards a
 * rebuilt copy through DeviceCommandHelper. When that command completes, it waits 3000 ms and then
 * checks patch status with a type 1017 request, whose reading becomes the caller's final result.
 * Other request types return false and are left to the caller. Start, error, cancel and data
 * events from both steps are relayed to the caller's callback only when it is non-null.
 */
package com.brirotro.sdk.device.vv310;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CallbackNotifier;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.VitalClient;
import com.brirotro.sdk.base.DeviceCommandHelper;
import com.brirotro.sdk.model.BatteryInfo;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.PatchStatusInfo;
import com.brirotro.sdk.utils.RxTimer;

import java.util.Map;

class VitalHelper_VV310 {

  public static boolean handleRequest(final Device device, CommandRequest request,
      final Callback callback) {

    // The copy carries over only the timeout, type and params of the original request.
    if (request.getType() == 1009) {
      CommandRequest request1 = new CommandRequest.Builder()
          .setTimeout(request.getTimeout())
          .setType(request.getType())
          .addParams(request.getParams())
          .build();
      DeviceCommandHelper.getInstance().internalExecute(device, request1, new Callback() {
        @Override
        public void onStart() {
          if (callback != null) {
            callback.onStart();
          }
        }

        @Override
        public void onComplete(Map<String, Object> patch) {

          // check patch status
          RxTimer timer = new RxTimer();
          timer.timer(3000L, new RxTimer.RxAction() {
            @Override
            public void action(long number) {
              checkPatchStatus(device, callback);
            }
          });
        }

        @Override
        public void onError(int errCode, String reason) {
          if (callback != null) {
            callback.onError(errCode, reason);
          }
        }

        @Override
        public void onCancel() {
          if (callback != null) {
            callback.onCancel();
          }
        }

        @Override
        public void onDataPost(Map patch) {
          if (callback != null) {
            CallbackNotifier.notifyData(callback, patch);
          }
        }
      });
      return true;
    }
    return false;
  }

  /**
   * Sends a type 1017 request with a 3000 ms timeout. Charging reports 4104, sampling with lead
   * off reports 4103, sampling with lead on completes with null, and not sampling reports 4032.
   */
  public static void checkPatchStatus(final Device device, final Callback callback) {
    final CommandRequest request = new CommandRequest.Builder()
        .setTimeout(3000L)
        .setType(1017).build();
    VitalClient.getInstance().execute(device, request, new Callback() {

      @Override
      public void onStart() {

      }

      @Override
      public void onComplete(Map<String, Object> patch) {
        // A missing patch, or data that is not a PatchStatusInfo, returns without any callback to
        // the caller.
        if (patch == null || patch.get("data") == null) {
          return;
        }

        if (!(patch.get("data") instanceof PatchStatusInfo)) {
          return;
        }
        PatchStatusInfo statusInfo = (PatchStatusInfo) patch.get("data");
        // Charge state is checked first, so a charging patch reports 4104 even when it is sampling
        // with lead on.
        if (statusInfo.batteryInfo.getStatus() != BatteryInfo.ChargeStatus.NOT_INCHARGING) {
          if (callback != null) {
            callback.onError(4104, "patch on charging");
          }
          return;
        }
        // Example: a patch that is not charging, is sampling and has lead off reports 4103.
        if (statusInfo.isSampling()) {
          if (!statusInfo.isLeadOn()) {
            if (callback != null) {
              callback.onError(4103, "patch already start sampling, but lead off");
            }
          } else {
            if (callback != null) {
              callback.onComplete(null);
            }
          }
        } else if (callback != null) {
          callback.onError(4032, "patch not sampling");
        }
      }

      @Override
      public void onError(int errCode, String reason) {
        if (callback != null) {
          callback.onError(errCode, reason);
        }
      }

      @Override
      public void onCancel() {
        if (callback != null) {
          callback.onCancel();
        }
      }

      @Override
      public void onDataPost(Map patch) {
        if (callback != null) {
          CallbackNotifier.notifyData(callback, patch);
        }
      }
    });
  }
}
