/*
 * Drives the insurance monitoring lifecycle against the server: start, periodic end, forced end,
 * report generation and end-then-delete. Each public action wraps the caller's Callback and passes
 * requestInsureReport a state code, an end time and a report time; requestInsureReport builds the
 * body from monitor data stored in SettingsStore and may follow success with an unbind request.
 * The wrappers then update the stored status and end time. setDuration and then setStartAndDevice
 * must run before any request, since every body reads start time and device name from the store.
 */
package app.bp;

import android.content.Context;

import app.error.ApiError;
import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CallbackNotifier;
import com.brirotro.sdk.utils.GSON;
import com.brirotro.vitalsmonitor.log.Logger;
import com.brirotro.vitalsmonitor.model.Account;
import com.brirotro.vitalsmonitor.model.BaseResponeModel;
import com.brirotro.vitalsmonitor.model.InsureMonitorDataModel;
import com.brirotro.vitalsmonitor.model.http.ResponeModel;
import com.brirotro.vitalsmonitor.model.http.insure.InsureReportModel;
import app.connection.UserManager;
import app.data.ErrorHandlingObserver;
import app.data.VitalRepository;
import monitor.MonitorState;
import app.settings.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class InsureMonitorManager {

    /**
     * Created lazily with double-checked locking on the class.
     */
    private static InsureMonitorManager instance;

    public static InsureMonitorManager getInstance() {
        if (instance == null) {
            synchronized (InsureMonitorManager.class) {
                if (instance == null) {
                    instance = new InsureMonitorManager();
                }
            }
        }
        return instance;
    }

    /**
     * In-memory flag for whether the current stage has started; it is not persisted, is set only
     * through setMonitoring, and is cleared by setStartAndDevice and by both outcomes of
     * endMonitoring.
     */
    private boolean monitoring;


    //-------------------------------------------
    // 保险监控申请相关接口
    //-------------------------------------------

    /**
     * 统一接口
     * 所有与保险监控申请有关的接口，均通过此方法发送请求
     *
     * @param state: 1:开始监控，2：更新监控，3：生成报告
     *               endTimes： 结束时间
     *               reportTime： 报告时间
     *               timeZone: 当前设备时区
     *               deviceIds: 设备编号
     *               startTime： 获取InsureMonitorDataModel缓存的startTime
     */
    private void requestInsureReport(Context context, int state, long endTimes, long reportTime, boolean isNeedUnbind, Callback callback) {
        // State 1 starts, 2 updates or ends, 3 generates the report. A missing account,
        // organization name or user name fails at once with code -1 and no request is sent.
        Account account = UserManager.Companion.loadAccount(context);
        if (account == null) {
            callback.onError(-1, "account is null");
            return;
        }
        String organizationName = account.getOrganizationName();
        String userName = account.getUserName();
        if (organizationName == null || userName == null) {
            callback.onError(-1, "account user info is null");
            return;
        }
        HashMap<String, Object> body = new HashMap<>();
        // Offset from UTC in seconds at this instant, daylight saving included; for UTC+8 this is
        // 28800.
        long timeZone = (TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000);
        body.put("timezone", timeZone);
        // The body always holds exactly one device id, the stored device name.
        List<String> deviceIds = new ArrayList<>();
        deviceIds.add(getInsureData().getDeviceName());
        body.put("deviceIds", deviceIds);
        // startTime always comes from stored data; state is not put in the body and only controls
        // report id handling and the log line.
        body.put("startTime", getInsureData().getStartTime());
        body.put("endTime", endTimes);
        body.put("reportTime", reportTime);
        logInfo("接口请求参数: " + "state=" + state + "   endTime=" + endTimes
                + "    reportTime=" + reportTime + "    isNeedUnbind=" + isNeedUnbind + "    body=" + GSON.toJson(body));
        VitalRepository.Companion.getInstance(context)
                .submitInsureReport(UserManager.Companion.getHttpTokenOrEmpty(), organizationName, userName, body)
                .subscribe(new ErrorHandlingObserver<BaseResponeModel<InsureReportModel>>(context) {
                    @Override
                    public void handleResult(BaseResponeModel<InsureReportModel> result) {
                        // Only the start call saves the report id the server returns;
                        // EndReportCallback later reads it to request the report.
                        if (state == 1) {
                            SettingsStore setting = SettingsStore.INSTANCE;
                            InsureMonitorDataModel data = setting.getInsureMonitorData();
                            data.setReportId(result.getData().getReportId());
                            setting.saveInsureMonitorData(data);
                        }
                        // The caller is completed before unbind is sent, and the unbind outcome is
                        // only logged. Because endMonitoring's wrapper stores its timestamp as end
                        // time in onComplete, the unbind below reads that new end time; forceEnd
                        // does not update it, so unbind there uses the old stored end time.
                        callback.onComplete(null);
                        if (isNeedUnbind) {
                            requestUnbind(context, account.getOrganizationName().toString(), account.getUserName().toString(), getInsureData().getDeviceName(), getInsureData().getEndTime(), timeZone);
                        }
                    }

                    @Override
                    public void handleError(ApiError error) {
                        callback.onError(error.getCode(), error.getMessage());
                    }
                });
    }

    /**
     * 发送Unbind指令
     */
    private void requestUnbind(Context context, String organizationName, String userName, String deviceName, long startTime, long timezone) {
        // Sends the unbind through getDeviceData with the stored end time as its start time and
        // the captured time zone offset; results are only logged.
        VitalRepository.Companion.getInstance(context)
                .getDeviceData(UserManager.Companion.getHttpTokenOrEmpty(), organizationName, userName, deviceName, startTime, timezone)
                .subscribe(new ErrorHandlingObserver<ResponeModel>(context) {
                    @Override
                    public void handleResult(ResponeModel result) {
                        logInfo("unbind请求成功");
                    }

                    @Override
                    public void handleError(ApiError error) {
                        logError("unbind请求失败:" + error.getMessage());
                    }
                });
    }

    //-------------------------------------------
    // 保险监控申请下列对外接口
    //-------------------------------------------

    /**
     * 强制结束保险监控申请
     */
    public void forceEnd(Context context, Callback callback) {
        // Ends now: the same timestamp serves as end time and report time, with state 2 and unbind
        // on success.
        long timeMillis = System.currentTimeMillis();
        requestInsureReport(context, 2, timeMillis, timeMillis, true, new Callback() {
            @Override
            public void onStart() {
                CallbackNotifier.notifyStart(this);
            }

            @Override
            public void onComplete(Map<String, Object> result) {
                logInfo("强制结束请求成功");
                SettingsStore.INSTANCE.saveInsureMonitorStatus(MonitorState.ADD_MONITOR);
                callback.onComplete(null);
            }

            @Override
            public void onError(int code, String message) {
                // Error code 1302 also resets the stored status to ADD_MONITOR; any other error
                // leaves the status as it was.
                if (code == 1302) {
                    // 1302 时同样回到添加监控状态
                    SettingsStore.INSTANCE.saveInsureMonitorStatus(MonitorState.ADD_MONITOR);
                }
                logError("强制结束请求失败" + "code=" + code + "   msg=" + message);
                callback.onError(code, message);
            }

            @Override
            public void onDataPost(Map<?, ?> data) {
                CallbackNotifier.notifyData(this, data);
            }

            @Override
            public void onCancel() {
                CallbackNotifier.notifyCancel(this);
            }
        });
    }

    /**
     * 生成保险监控报表接口
     */
    public void generateReport(Context context, Callback callback) {
        // State 3 with the stored end time and the current time as report time, no unbind; success
        // marks the status MONITOR_COMPLETE.
        requestInsureReport(context, 3, getInsureData().getEndTime(), System.currentTimeMillis(), false, new Callback() {
            @Override
            public void onStart() {
                CallbackNotifier.notifyStart(this);
            }

            @Override
            public void onComplete(Map<String, Object> result) {
                logInfo("Generate请求成功");
                SettingsStore.INSTANCE.saveInsureMonitorStatus(MonitorState.MONITOR_COMPLETE);
                callback.onComplete(null);
            }

            @Override
            public void onError(int code, String message) {
                logError("Generate请求失败" + "code=" + code + "   msg=" + message);
                callback.onError(code, message);
            }

            @Override
            public void onDataPost(Map<?, ?> data) {
                CallbackNotifier.notifyData(this, data);
            }

            @Override
            public void onCancel() {
                CallbackNotifier.notifyCancel(this);
            }
        });
    }

    //-------------------------------------------
    // 保险监控监控下列对外接口
    //-------------------------------------------

    /**
     * 启动保险监控接口
     */
    public void startMonitoring(Context context, Callback callback) {
        // State 1 with the stored end time and, as report time, the next end time computed from
        // it; the result passed on is null, since requestInsureReport always completes with null.
        // Neither the monitoring flag nor the status is touched here.
        requestInsureReport(context, 1, getInsureData().getEndTime(), computeNextEndTime(getInsureData().getEndTime()), false, new Callback() {
            @Override
            public void onStart() {
                CallbackNotifier.notifyStart(this);
            }

            @Override
            public void onComplete(Map<String, Object> result) {
                logInfo("开始监控成功");
                callback.onComplete(result);
            }

            @Override
            public void onError(int code, String message) {
                callback.onError(code, message);
                logError("开始监控失败" + "code=" + code + "   msg=" + message);
            }

            @Override
            public void onDataPost(Map<?, ?> data) {
                CallbackNotifier.notifyData(this, data);
            }

            @Override
            public void onCancel() {
                CallbackNotifier.notifyCancel(this);
            }
        });
    }

    /**
     * 结束保险监控的方法
     */
    public void endMonitoring(Context context, long timeStamp, Callback callback) {
        // State 2 with unbind; report time is the next end time after timeStamp. Success and
        // failure both store timeStamp as end time, set UPDATING_MONITORING and clear monitoring,
        // and the early account failure also routes through this onError.
        requestInsureReport(context, 2, timeStamp, computeNextEndTime(timeStamp), true, new Callback() {
            @Override
            public void onStart() {
                CallbackNotifier.notifyStart(this);
            }

            @Override
            public void onComplete(Map<String, Object> result) {
                logInfo("end请求成功" + timeStamp);
                setEndTime(timeStamp);
                SettingsStore.INSTANCE.saveInsureMonitorStatus(MonitorState.UPDATING_MONITORING);
                callback.onComplete(null);
                // Cleared after the caller is notified, so isMonitoring still returns the old
                // value inside the caller's onComplete; the error path below clears it before
                // notifying.
                monitoring = false;
            }

            @Override
            public void onError(int code, String message) {
                logError("end请求失败" + "code=" + code + "   msg=" + message);
                setEndTime(timeStamp);
                SettingsStore.INSTANCE.saveInsureMonitorStatus(MonitorState.UPDATING_MONITORING);
                monitoring = false;
                callback.onError(code, message);
            }

            @Override
            public void onDataPost(Map<?, ?> data) {
                CallbackNotifier.notifyData(this, data);
            }

            @Override
            public void onCancel() {
                CallbackNotifier.notifyCancel(this);
            }
        });
    }


    /**
     * 结束当前监控，并且删除
     */
    public void endMonitoringAndDelete(Context context, long timeStamp, Callback callback) {
         // The account is checked here as well because EndReportCallback needs it for the report
         // request. The chain runs endMonitoring, then EndReportCallback requests the report, then
         // DeleteReportCallback completes the caller.
         Account account = UserManager.Companion.loadAccount(context);
         if (account == null) {
            callback.onError(-1, "account is null");
            return;
        }
        //结束监控
        endMonitoring(context, timeStamp, new EndReportCallback(this, context, account, timeStamp, callback));
    }


    //-------------------------------------------
    // 保险监控的工具方法
    //-------------------------------------------

    /**
     * 设置startTime、endTime、deviceName
     */
    public void setStartAndDevice(long currenTtme, String deviceName) {
        // End time is start plus the stored duration, so setDuration must run first; e.g. start
        // 1000 and duration 3600000 give end 3601000.
        monitoring = false;
        SettingsStore settings = SettingsStore.INSTANCE;
        InsureMonitorDataModel data = settings.getInsureMonitorData();
        data.setStartTime(currenTtme);
        data.setEndTime(currenTtme + data.getDurationTime());
        data.setDeviceName(deviceName);
        settings.saveInsureMonitorData(data);
    }

    /**
     * 设置测量间隔时间
     */
    public void setDuration(long duration) {
        // Saves a new model holding only the duration, so it must come before setStartAndDevice,
        // which reads it back and fills in the rest.
        InsureMonitorDataModel data = new InsureMonitorDataModel();
        data.setDurationTime(duration);
        SettingsStore.INSTANCE.saveInsureMonitorData(data);
    }

    /**
     * 设置某个测量的endTime
     */
    public void setEndTime(long currentTime) {
        SettingsStore settings = SettingsStore.INSTANCE;
        InsureMonitorDataModel data = settings.getInsureMonitorData();
        data.setEndTime(currentTime);
        settings.saveInsureMonitorData(data);
        // Logs the data read back from the store after saving.
        logInfo("setEndTime成功" + GSON.toJson(settings.getInsureMonitorData()));
    }

    /**
     * 设置当前监控阶段是否已开始
     */
    public void setMonitoring(boolean isMonitor) {
        monitoring = isMonitor;
    }

    /**
     * 获取当前监控阶段是否以开始
     */
    public boolean isMonitoring() {
        return monitoring;
    }

    /**
     * 获取缓存的InsureMonitorData信息
     */
    public InsureMonitorDataModel getInsureData() {
        // Reads from SettingsStore on each call.
        return SettingsStore.INSTANCE.getInsureMonitorData();
    }

    /**
     * 永远拿到-> 设备编号
     */
    public String getDeviceId() {
        try {
            // Returns the second slash-separated segment, e.g. abc/123 gives 123; with no slash
            // the index fails and the whole name is returned, and a null name ends in the catch
            // and returns that null again.
            String[] arr = getInsureData().getDeviceName().split("/");
            return arr[1];
        } catch (Exception e) {
            return getInsureData().getDeviceName();
        }
    }

    /**
     * 计算下一段endTime
     */
    public long computeNextEndTime(long currentTime) {
        // Picks the next interval from the time elapsed since the stored start: up to 2 h adds 1
        // h, up to 8 h adds 2 h, up to 24 h adds 8 h, and beyond that 12 h. E.g. 3 h after start
        // adds 2 h, giving 5 h after start. A time before start also adds 1 h. All products stay
        // within int range.
        long startTime = getInsureData().getStartTime();
        long duration = currentTime - startTime;
        if(duration <= 120 * 60 * 1000 ){
            return currentTime + 60 * 60 * 1000;
        }

        if(duration <= 480 * 60 * 1000 && duration > 120 * 60 * 1000){
            return currentTime + 120 * 60 * 1000;
        }

        if(duration <= 1440 * 60 * 1000 && duration > 480 * 60 * 1000){
            return currentTime + 480 * 60 * 1000;
        }
        return currentTime + 720 * 60 * 1000;
    }

    /**
     * 日志系统
     */
    public void logInfo(String info) {
        // Both log helpers write under the tag insure_log via Logger.
        Logger.debug("insure_log", info);
    }

    public void logError(String info) {
        Logger.error("insure_log", info);
    }
}
