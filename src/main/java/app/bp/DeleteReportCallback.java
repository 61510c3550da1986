/*
 * Final step of the end-and-delete chain: handles the response to the report request issued by
 * EndReportCallback and reports back to that callback's original caller.
 */
package app.bp;

import android.content.Context;

import app.error.ApiError;
import com.brirotro.vitalsmonitor.model.http.ResponeModel;
import app.data.ErrorHandlingObserver;
import monitor.MonitorState;
import app.settings.SettingsStore;

class DeleteReportCallback extends ErrorHandlingObserver<ResponeModel> {
    final EndReportCallback endReportCallback;

    DeleteReportCallback(EndReportCallback endReportCallback, Context context) {
        super(context);
        this.endReportCallback = endReportCallback;
    }

    @Override
    public void handleError(ApiError error) {
        // Errors go straight to the outer caller, so the stored monitor status is left unchanged.
        endReportCallback.callback.onError(error.getCode(), error.getMessage());
        endReportCallback.insureMonitorManager.logError("requestDeleteReport请求失败:" + error.getMessage());
    }

    @Override
    public void handleResult(ResponeModel result) {
        // Success resets the stored status to ADD_MONITOR before the caller is notified.
        SettingsStore.INSTANCE.saveInsureMonitorStatus(MonitorState.ADD_MONITOR);
        endReportCallback.callback.onComplete(null);
        endReportCallback.insureMonitorManager.logInfo("requestDeleteReport请求成功");
    }
}
