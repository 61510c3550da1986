/*
 * Callback that endMonitoringAndDelete passes to endMonitoring. Once the end request finishes, it
 * requests the report from the stored report id and start time up to endTime, and hands the
 * response to DeleteReportCallback, which completes the caller's callback; errors are forwarded to
 * that same caller.
 */
package app.bp;

import android.content.Context;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CallbackNotifier;
import com.brirotro.vitalsmonitor.model.Account;
import app.connection.UserManager;
import app.data.VitalRepository;

import java.util.Map;

class EndReportCallback implements Callback {
    final InsureMonitorManager insureMonitorManager;
    final Context context;
    final Account account;
    final long endTime;
    final Callback callback;

    EndReportCallback(InsureMonitorManager insureMonitorManager,
                             Context context,
                             Account account,
                             long endTime,
                             Callback callback) {
        this.insureMonitorManager = insureMonitorManager;
        this.context = context;
        this.account = account;
        this.endTime = endTime;
        this.callback = callback;
    }

    @Override
    public void onStart() {
        CallbackNotifier.notifyStart(this);
    }

    @Override
    public void onComplete(Map<String, Object> result) {
        // By this point endMonitoring has stored endTime; the report id is turned into a string by
        // concatenation, and the start time comes from the stored monitor data.
        VitalRepository.Companion.getInstance(context)
                .getReport(UserManager.Companion.getHttpTokenOrEmpty(), account.getOrganizationName(), account.getUserName(), insureMonitorManager.getInsureData().getReportId() + "", insureMonitorManager.getInsureData().getStartTime(), endTime)
                .subscribe(new DeleteReportCallback(this, context));
    }

    @Override
    public void onError(int code, String message) {
        // Reached from endMonitoring's error path, which has already saved the end time and the
        // UPDATING_MONITORING status.
        callback.onError(code, message);
        insureMonitorManager.logError("requestDeleteReport  end请求失败:" + message);
    }

    @Override
    public void onDataPost(Map<?, ?> data) {
        CallbackNotifier.notifyData(this, data);
    }

    @Override
    public void onCancel() {
        CallbackNotifier.notifyCancel(this);
    }
}
