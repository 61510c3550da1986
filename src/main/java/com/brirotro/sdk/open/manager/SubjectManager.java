/*
 * Registers a subject with the cloud, uploads sensor, user and license connect events, and records
 * device-to-kit bindings, turning each JSON reply into Callback calls. Every request runs on the
 * RxJava io scheduler and is observed on the Android main thread. Each reply is read for "code"
 * and "message", and 200 counts as success. The project and subject ids are kept as VitalClient
 * extras and read back by later steps, for example the subject id put on Connect events after
 * registration, and the kit id used for tenant kit binding.
 */
package com.brirotro.sdk.open.manager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;


import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.brirotro.sdk.Callback;
import com.brirotro.sdk.VitalClient;
import com.brirotro.sdk.base.DeviceHub;
import com.brirotro.sdk.base.DeviceMaster_ECG;
import com.brirotro.sdk.common.utils.StringUtils;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.device.vv330.config.DeviceSetup;
import com.brirotro.sdk.log.EventLogger;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceModel;
import com.brirotro.sdk.model.cloud.CloudEvent;
import com.brirotro.sdk.model.cloud.ConnectEvent;
import com.brirotro.sdk.model.common.DataType;
import com.brirotro.sdk.open.VivaLINKMMKV;
import com.brirotro.sdk.repository.CloudRepository;
import com.brirotro.sdk.repository.local.database.DatabaseManager;
import com.brirotro.sdk.repository.local.database.room.KitEvent;
import com.brirotro.sdk.repository.local.disk.SensorEventCache;
import com.brirotro.sdk.repository.remote.UploaderManager;
import com.brirotro.sdk.utils.GSON;


import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


public class SubjectManager implements ISubjectManager{

    /**
     * Character class over CJK ideographs, digits, ASCII letters and the listed punctuation; the *
     * quantifier means an empty string also matches.
     */
    String patter = "^[\u4e00-\u9fa50-9a-zA-Z-_]*$";

    /**
     * Every request in this class goes through this shared repository instance.
     */
    CloudRepository repository;

    public SubjectManager() {
        repository = CloudRepository.getInstance();
    }

    /**
     * On a 200 reply this stores the ids, posts Connect events for connected devices, applies ECG
     * temperature offsets, then applies data.settings before onComplete; any other code only
     * reaches onError.
     */
    private void realRegisterSubject(String token, String projectId, String subjectId, Callback callback) {
        Map<String,String> mapCustomInfo = new HashMap<>();
        try {
            if (VitalClient.getInstance().getBuilder().getExtras().containsKey("kitId")) {
                // Concatenating with "" turns a null extra into the text "null", which is why the
                // next check compares against "null" instead of null.
                String kitId = "" + VitalClient.getInstance().getBuilder().getExtra("kitId");
                if (!kitId.equals("null") && !kitId.isEmpty()){
                    mapCustomInfo.put("kitId", kitId);
                }
            }
        } catch (Exception e) {
            // Any failure reading the extras is only logged, and registration goes on without
            // kitId in the custom info.
            LogUtils.e("realRegisterSubject: get kitId error");
        }
        repository.registerSubject(token, projectId, subjectId,mapCustomInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {

                        // The whole reply is logged before any check, so failed replies are logged
                        // too.
                        LogUtils.e("regdebug", GSON.toJson(jsonObject), new Object[0]);

                        try {
                            // Gson's get returns null for a missing member, so a reply without
                            // "code" or "message" throws here and ends in the catch with 4201.
                            int code = jsonObject.get("code").getAsInt();
                            String message = jsonObject.get("message").getAsString();
                            // A non-200 code stops here with the server's own code and message; no
                            // ids are stored and no settings are applied.
                            if (code != 200) {
                                callback.onError(code, message);
                                return;
                            }
                            JsonObject data = null;
                            if (jsonObject.has("data")) {
                                data = jsonObject.get("data").getAsJsonObject();
                            }

                            EventLogger.logEvent(null, "registerSubject", GSON.toJson(jsonObject));
                            //registerSucceed
                            VitalClient.getInstance().putExtra("projectId", projectId.trim());
                            VitalClient.getInstance().putExtra("subjectId", subjectId);
                            sendConnectedDeviceSensorEvent();
                            setECGTempOffset(subjectId);
                            if (data != null) {
                                if (data.has("settings")) {
                                    JsonObject settings = data.get("settings").getAsJsonObject();
                                    //config the ETE algorithm
                                    JsonElement jsonEteStatus = settings.get(DataType.DataKey.EEAlgo);
                                    // ETE is enabled only when the key is present with value 1; a
                                    // missing key or any other number turns it off.
                                    boolean eteEnable = (jsonEteStatus != null && jsonEteStatus.getAsInt() == 1);
                                    DeviceSetup.getInstance().setEteResultEnable(null, eteEnable);
                                    //config the pulsewave
                                    JsonElement jsonPulsewaveEnableStaus = settings.get("spo2");
                                    // Pulsewave is on only when spo2 holds pulsewaveEnable equal
                                    // to 1, while the channel check below stays on unless spo2
                                    // holds channelCheck equal to 0; for example {"spo2":{}} gives
                                    // pulsewave off and channel check on.
                                    boolean pulsewaveEnable = (settings.get("spo2") != null && jsonPulsewaveEnableStaus.getAsJsonObject().has(DataType.DataKey.pulsewaveEnable) && jsonPulsewaveEnableStaus.getAsJsonObject().get(DataType.DataKey.pulsewaveEnable).getAsInt() == 1);
                                    boolean channelCheckEnable = !(settings.get("spo2") != null && jsonPulsewaveEnableStaus.getAsJsonObject().has(DataType.DataKey.channelCheck) && jsonPulsewaveEnableStaus.getAsJsonObject().get(DataType.DataKey.channelCheck).getAsInt() == 0);
                                    DeviceSetup.getInstance().setPulsewaveEnable(pulsewaveEnable);
                                    DeviceSetup.getInstance().setSpo2ChannelCheckEnable(channelCheckEnable);
                                    //config the fast send func
                                    JsonElement jsonFastSend = settings.get("fastSend");
                                    // Fast send follows the same rule: on only for the value 1.
                                    boolean fastSend = (jsonFastSend != null && jsonFastSend.getAsInt() == 1);
                                    DeviceSetup.getInstance().setFastSendEnable(fastSend);
                                    //config the websocket
                                    try {
                                        if (settings.getAsJsonObject().has("webSocket")) {
                                            JsonElement jsonWSHeartBeat = settings.get("webSocket");

                                            if (jsonWSHeartBeat.getAsJsonObject().has(DataType.DataKey.heartbeat)) {
                                                int heartBeat = jsonWSHeartBeat.getAsJsonObject().get(DataType.DataKey.heartbeat).getAsInt();
                                                DeviceSetup.getInstance().setWebsocketHeartBeat(heartBeat);
                                            }
                                        }
                                    } catch (Exception e) {
                                        LogUtils.e("websocket error: " + e.getMessage());
                                    }
                                }
                            }
                            // A reply with no "data" still succeeds, passing null; with data but
                            // no "settings", every settings step is skipped.
                            callback.onComplete(data == null ? null : GSON.toMap(data));
                        } catch (Exception e) {
                            // Steps done before a parse failure are not undone: if settings is not
                            // an object, the ids are already stored and the Connect events posted,
                            // yet the caller gets onError 4201.
                            LogUtils.e("register error: " + e.getMessage());
                            callback.onError(4201, "register response parse exception: " + e.getMessage());
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport failure reports 4201 with the throwable's message.
                        LogUtils.e("register error: " + e.getMessage());
                        callback.onError(4201, "register onError: " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Records a KitEvent locally when the server answers 200 or 110002, so tenantKitBindDevice
     * skips this kit, project and sensor next time; other codes and failures are only logged, and
     * no caller is told.
     */
    private void realTenantKitBindDevice (String token, String projectId, int kitId, String deviceId) {
        repository.tenantKitBindDevice(token, projectId, kitId, deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        try {
                            int code = jsonObject.get("code").getAsInt();
                            String message = jsonObject.get("message").getAsString();
                            if (code != 200 && code != 110002) {
                                LogUtils.e("bind error: " + message);
                            } else {
                                KitEvent event = new KitEvent();
                                event.deviceId = deviceId;
                                event.kitId = kitId;
                                event.tenantId = projectId;
                                DatabaseManager.postKitEvent(event);
                            }

                        } catch (Exception e) {
                            LogUtils.e("bind error       : " + e.getMessage());
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e("bind error: " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 上传传感器事件，并更新tenant kit 绑定关系
     */
    protected void realSensorEvent(String token, String projectId, List<CloudEvent> ce, Callback callback) {
        // The list is sorted in place by "time", falling back to "recordTime"; an event with
        // neither uses the clock read during that comparison, so it sorts after any event timed in
        // the past. Both values must be Long or the cast throws.
        Collections.sort(ce, new Comparator<CloudEvent>() {
            @Override
            public int compare(CloudEvent o1, CloudEvent o2) {
                long o1Time = System.currentTimeMillis();
                if (o1.getValue("time") == null) {
                    if (o1.getValue("recordTime") != null) {
                        o1Time = (Long) o1.getValue("recordTime");
                    }
                } else {
                    o1Time = (Long) o1.getValue("time");
                }
                long o2Time = System.currentTimeMillis();
                if (o2.getValue("time") == null) {
                    if (o2.getValue("recordTime") != null) {
                        o2Time = (Long) o2.getValue("recordTime");
                    }
                } else {
                    o2Time = (Long) o2.getValue("time");
                }
                return Long.compare(o1Time, o2Time);
            }
        });
        // ce must be non-empty; an empty list makes get(-1) throw before any request is sent.
        CloudEvent cloudEvent = ce.get(ce.size() - 1);
        repository.sensorEvent(token, projectId, ce)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // onStart fires on subscription, before any reply arrives.
                        callback.onStart();
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {

                        try {
                            int code = jsonObject.get("code").getAsInt();
                            String message = jsonObject.get("message").getAsString();
                            JsonObject data = null;
                            if (jsonObject.has("data")) {
                                data = jsonObject.get("data").getAsJsonObject();
                            }
                            if (code == 200) {
                                // Only on a 200 reply is each event put in the sensor cache under
                                // its sensor id, in sorted time order.
                                for (CloudEvent cloudEvent : ce) {
                                    SensorEventCache.put(cloudEvent.getSensorId(), cloudEvent);
                                }
                                callback.onComplete(data == null ? null : GSON.toMap(data));
                            } else {
                                // A non-200 reply reports 4201 with the server message, while a
                                // transport failure below reports 4202.
                                callback.onError(4201, message);
                                LogUtils.e("bind error: " + message);
                            }

                        } catch (Exception e) {
                            LogUtils.e("bind error       : " + e.getMessage());
                            callback.onError(4201, "register response parse exception: " + e.getMessage());
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e("bind error: " + e.getMessage());
                        callback.onError(4202, "bind error: " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        // 更新tenant kit 绑定关系
        tenantKitBindDevice(token, projectId, ce);

    }

    /**
     * Builds one Connect event stamped with the current time and the stored subject id, then for
     * each connected device resets its sensor id to the device name before saving and caching it;
     * with no connected devices nothing is saved.
     */
    private void sendConnectedDeviceSensorEvent() {
        List<Device> connectedDevices = DeviceHub.getInstance().getConnectedDeviceList();

        CloudEvent connectEvent = new CloudEvent().setType("sensorEvent")
                .setManual(1)
                .setTimezone()
                .setTimezoneName()
                .setSubtype("Connect")
                .setSubjectId((String) VitalClient.getInstance().getBuilder().getExtra("subjectId"))
                .setRecordTime(System.currentTimeMillis());
        for (Device device : connectedDevices) {
            connectEvent.setSensorId(device.getName());
            DatabaseManager.postCloudEventSave(connectEvent);
            SensorEventCache.put(device.getName(), connectEvent);
        }
    }

    /**
     * For each connected ECG device, the skin temperature offset is read from MMKV under
     * subjectId_deviceName_skin, so subject "S1" and device "D2" use key "S1_D2_skin".
     */
    private void setECGTempOffset(String subjectId) {
        List<Device> connectedDevices = DeviceHub.getInstance().getConnectedDeviceList();
        for (Device device : connectedDevices) {
            if (DeviceModel.isECGDevice(device.getModel())) {
                String keyTemp = subjectId + "_" + device.getName() + "_skin";
                String offsetVal = VivaLINKMMKV.getMVM_MMKV().decodeString(keyTemp);
                // The cast relies on the master of an ECG model being a DeviceMaster_ECG.
                DeviceMaster_ECG deviceMaster = (DeviceMaster_ECG) DeviceHub.getInstance().getDeviceMaster(device);
                // The calibration is first set to -1.0, so a missing or unparseable stored offset
                // leaves -1.0 in place, not an older value.
                deviceMaster.inputSkipTempCalibration(-1.0F);
                if (offsetVal != null && offsetVal != "") {
                    try {
                        deviceMaster.inputSkipTempCalibration(Float.parseFloat(offsetVal));
                    } catch (Exception e) {
                        LogUtils.e("input ecg temp offset error: " + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * 更新tenant kit 绑定关系
     */
    private void tenantKitBindDevice(String token, String projectId, List<CloudEvent> ce) {
        // A missing kit id becomes the text "null" and fails to parse, and so does any non-numeric
        // one; both leave -1 and skip binding. A stored "12" binds kit 12.
        LogUtils.e("tenantKitBindDevice: enter func");
        int kitId = -1;
        try {
            kitId = Integer.parseInt(""+ VitalClient.getInstance().getBuilder().getExtra("kitId"));
        } catch (Exception e) {
            LogUtils.e("tenantKitBindDevice: get kitId error");
        }
        if (kitId == -1) {
            return;
        }

        for (CloudEvent cloudEvent : ce) {
            // Only Connect events carry a sensor to bind; every other subtype is skipped.
            if (cloudEvent.getSubtype() == null || !"Connect".equals(cloudEvent.getSubtype())) {
                continue;
            }

            // This local count query runs on the calling thread, and a bind request goes out only
            // when no KitEvent row yet exists for this kit, project and sensor.
            if (DatabaseManager.getInstance().getKitEventDAO().getCount(kitId, projectId, cloudEvent.getSensorId()) < 1) {
                realTenantKitBindDevice(token, projectId, kitId, cloudEvent.getSensorId());
            }
        }
    }

    /**
     * 上传某个时间点到项目的一些事件
     */
    protected void realUserEvent(String token, String projectId, List<CloudEvent> ce, Callback callback) {
        // Uploads events as they are given, with no sorting; the reply is logged, then 200 calls
        // onComplete and any other code or failure reports 4204.
        repository.userEvent(token, projectId, ce)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onStart();
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        try {
                            int code = jsonObject.get("code").getAsInt();
                            String message = jsonObject.get("message").getAsString();
                            JsonObject data = null;
                            if (jsonObject.has("data")) {
                                data = jsonObject.get("data").getAsJsonObject();
                            }
                            EventLogger.logEvent(null, "subjectEvent", GSON.toJson(jsonObject));
                            if (code == 200) {
                                callback.onComplete(data == null ? null : GSON.toMap(data));
                            } else {
                                callback.onError(4204, message);
                                LogUtils.e("eventUpload error: " + message);
                            }
                        } catch (Exception e) {
                            LogUtils.e("eventUpload error: " + e.getMessage());
                            callback.onError(4204, "eventUpload exception: " + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e("eventUpload error: " + e.getMessage());
                        callback.onError(4204, "eventUpload error: " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Has the same reply handling as realSensorEvent: 200 calls onComplete, a non-200 code or
     * parse failure gives 4201, and a transport failure gives 4202; nothing is cached.
     */
    protected void realLicenseConnectEvent(String token, String projectId, ConnectEvent ce, Callback callback) {
        repository.licenseConnectEvent(token, projectId, ce)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onStart();
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {

                        try {

                            int code = jsonObject.get("code").getAsInt();
                            String message = jsonObject.get("message").getAsString();
                            JsonObject data = null;
                            if (jsonObject.has("data")) {
                                data = jsonObject.get("data").getAsJsonObject();
                            }
                            if (code == 200) {
                                callback.onComplete(data == null ? null : GSON.toMap(data));
                            } else {
                                callback.onError(4201, message);
                                LogUtils.e("bind error: " + message);
                            }

                        } catch (Exception e) {
                            LogUtils.e("bind error       : " + e.getMessage());
                            callback.onError(4201, "register response parse exception: " + e.getMessage());
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e("bind error: " + e.getMessage());
                        callback.onError(4202, "bind error: " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void bindDevice(String sensorId, String projectId, String subjectId, long recordTime) {
        // Only stores the trimmed project id and the subject id in the extras, with no request; a
        // subject id over 100 characters is logged and nothing is stored.
        String registerProjectId = projectId.trim();
        if (subjectId.length() > 100) {
            LogUtils.e("Please input Subject ID less than 100 characters");
            return;
        }
        VitalClient.getInstance().putExtra("projectId", registerProjectId);
        VitalClient.getInstance().putExtra("subjectId", subjectId);
    }

    @Override
    public void eventUpload(String token, CloudEvent... cloudEvents) {
        // Only saves the events to the local database; no request is made from this method.
        DatabaseManager.postCloudEventSave(cloudEvents);
    }

    @Override
    public void register(String projectId, String subjectId, Callback callback) {
        // Subject ids of 1 to 100 characters pass, while blank or longer ones fail with 4201
        // before anything is stored.
        String registerProjectId = projectId.trim();
        if (StringUtils.isBlank(subjectId)) {
            callback.onError(4201, "subject id should not be empty");
            return;
        }
        if (subjectId.length() > 100) {
            callback.onError(4201, "Please input Subject ID less than 100 characters");

            return;
        }
        // The previous ids are read before they are overwritten, so the log entry below can record
        // both the old and the new ones.
        String oldProjectID = (String) VitalClient.getInstance().getBuilder().getExtra("projectId");
        String oldSubjectID = (String) VitalClient.getInstance().getBuilder().getExtra("subjectId");

        // The new ids are stored before the request and stay even if registration fails.
        VitalClient.getInstance().putExtra("projectId", registerProjectId.trim());
        VitalClient.getInstance().putExtra("subjectId", subjectId);

        realRegisterSubject(UploaderManager.getToken(), registerProjectId, subjectId, callback);
        Map<String, String> params = new HashMap<>();
        // For project " p1 " and subject "s" this logs sensorId "p1_s"; logging happens right
        // after the request is started, not after its reply.
        params.put("sensorId", registerProjectId.trim() + "_" + subjectId);
        if (oldProjectID != null) {
            params.put("oldProjectId", oldProjectID);
        }
        if (oldSubjectID != null) {
            params.put("oldSubjectId", oldSubjectID);
        }
        EventLogger.logEvent(null, "register", GSON.toJson(params));
    }

    @Override
    public void eventUpload(String projectId, List<CloudEvent> cloudEvents, Callback callback) {
        realUserEvent(UploaderManager.getToken(), projectId, cloudEvents, callback);
    }

    @Override
    public void bindDevice(String gatewayId, String projectId, String subjectId, long timestamp, Callback callback) {
        List<CloudEvent> registerEvents = new ArrayList<>();
        CloudEvent connectEvent = new CloudEvent();
        connectEvent.setSensorId(gatewayId);
        connectEvent.setSubjectId(subjectId);
        connectEvent.setSubtype("Connect");
        connectEvent.setManual(1);
        connectEvent.setTimezone();
        connectEvent.setTimezoneName();
        connectEvent.setRecordTime(timestamp);
        registerEvents.add(connectEvent);
        realSensorEvent(UploaderManager.getToken(), projectId, registerEvents, new Callback() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onComplete(Map result) {
                callback.onComplete(result);
                VitalClient.getInstance().putExtra("projectId", projectId);
                VitalClient.getInstance().putExtra("subjectId", subjectId);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }

            @Override
            public void onDataPost(Map data) {
                // onDataPost is not forwarded to the caller; only Callback's default runs.
                Callback.super.onDataPost(data);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
    }
}
