/*
 * Connects RR-interval buffering with pause and AFib classification for one sample stream. Each
 * sample goes into an RRIQueueFactory, and when that returns a non-empty RR array, the buffered
 * samples are first checked for a pause and then passed with the same array to an EventFactory for
 * AFib grouping, after which the queue is cleared. Model files are copied from app assets into
 * internal storage and loaded once, when the class is first initialised. Events reach the listener
 * through onReceiveData under the key "event", and file logging is controlled by one flag shared
 * by all instances.
 */
package com.brirotro.sdk.data.stream.afib;

import android.Manifest;
import android.content.Context;

import com.brirotro.sdk.VitalClient;
import com.brirotro.sdk.base.DeviceDataListener;
import com.brirotro.sdk.common.utils.FileUtils;
import com.brirotro.sdk.common.utils.PermissionHelper;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.common.utils.log.VitalLog;
import com.brirotro.sdk.core.BrirotroLibrary;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.Event;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EventHandler {

    private static String afib_small_data = "afib/ranger_data_small.txt";
    private static String afib_ranger_out = "afib/ranger_out.forest";
    private static String pause_small_data = "pause/pause_ranger_data_small.txt";
    private static String pause_ranger_out = "pause/ranger_out.forest";

    private static String logFilePath = "/sdcard/Vivalink/vSDK/" + "afib/log.txt";
    private static String logFilePathFlash = "/sdcard/Vivalink/vSDK/" + "afib/log_flash.txt";
    private static boolean sLoggable = false;

    private RRIQueueFactory rriQueueFactory;
    private EventFactory eventFactory;

    static {
        // This runs when the class is first used, so the app context must already be available. A
        // failed copy is caught and its destination path is still passed on.
        BrirotroLibrary.afib_init(copy(afib_ranger_out), copy(afib_small_data));
        BrirotroLibrary.pause_init(copy(pause_ranger_out), copy(pause_small_data));
    }

    private boolean flash;

    private static String copy(String assets_file_name) {
        Context context = VitalClient.getInstance().getAppContext();
        // Assets are copied under files/android_assets and keep their relative path.
        String destnationFile = context.getFilesDir() + "/android_assets/" + assets_file_name;
        try {
            FileUtils.copy(context.getAssets().open(assets_file_name), destnationFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return destnationFile;
    }

    /**
     * Zero and negative intervals are dropped before the rest go to the detector as doubles; for
     * example, {800, 0, 750, -1} becomes {800.0, 750.0}.
     */
    public static int[] detectAfib(int[] rrData) {
        ArrayList<Double> params = new ArrayList();

        for (int i = 0; i < rrData.length; i++) {
            if (rrData[i] > 0) params.add(1.0 * rrData[i]);
        }

        double[] rrarray = new double[params.size()];
        for (int i = 0; i < params.size(); i++) {
            rrarray[i] = params.get(i);
        }

        return BrirotroLibrary.detectAfib(rrarray);
    }

    /**
     * Returns null for an empty list. Otherwise the event spans the first and last sample times
     * and holds a shallow copy of the list, so later changes to the caller's list do not alter it.
     */
    public static Event getEvent(Device device, Event.EventType eventType, ArrayList<SampleData> dataList, boolean flash) {
        Event event = null;
        if (dataList.size() > 0) {
            event = new Event();
            event.eventType = eventType;
            event.device = device;
            event.startTime = dataList.get(0).getData(DataType.DataKey.time);
            event.flash = flash;
            event.endTime = dataList.get(dataList.size() - 1).getData(DataType.DataKey.time);
            @SuppressWarnings("unchecked")
            ArrayList<SampleData> clone = (ArrayList<SampleData>) dataList.clone();
            event.dataList = clone;
        }
        return event;
    }

    private static Event handlePauseEvent(Device device, DeviceDataListener mListener, ArrayList<SampleData> dataList, double[] rriData, boolean flash) {
        int result = BrirotroLibrary.pause_predict(rriData);
        Event event = null;
        // Only a result of 1 can produce a Pause event, and only if isPauseValid approves the
        // window; other positive values and zero publish nothing.
        if (result == 1) {
            if (isPauseValid(dataList)) {
                event = EventHandler.getEvent(device, Event.EventType.Pause, dataList, flash);
                event.eventId = event.getStartTime();
            }
        } else if (result > 0) {
        } else if (result < 0) { // 小于0表示检测错误
            LogUtils.e("pause detect on error: code = " + result);
        } else {
        }

        if (event != null) {
            publishEvent(device, mListener, event);
        }

        return event;
    }

    /**
     * Finds the last sample whose rri array holds a positive value and requires it and its
     * immediate neighbours to have a false activity flag; a missing flag also fails. For five
     * samples, a last positive rri in sample 2 checks samples 1 to 3, while one in sample 4 checks
     * only samples 3 and 4. With no positive value, samples 0 and 1 are checked.
     */
    private static boolean isPauseValid(List<SampleData> dataList) {
        int pauseIndex = 0;
        boolean hasPause;
        for (int i = 0; i < dataList.size(); i++) {
            int[] rri = dataList.get(i).getData(DataType.DataKey.rri);
            hasPause = false;
            for (int j = 0; rri != null && j < rri.length; j++) {
                if (rri[j] > 0) hasPause = true;
            }
            if (hasPause) pauseIndex = i;
        }

        Map<Integer, SampleData> map = new HashMap<>();
        map.put(Math.max(0, pauseIndex - 1), dataList.get(Math.max(0, pauseIndex - 1)));
        map.put(pauseIndex, dataList.get(pauseIndex));
        // Using index keys collapses duplicate indices at the ends of the list, so each sample is
        // checked once.
        map.put(Math.min(pauseIndex + 1, dataList.size() - 1), dataList.get(Math.min(pauseIndex + 1, dataList.size() - 1)));

        Set<Map.Entry<Integer, SampleData>> entrySet = map.entrySet();
        boolean isPauseValid = true;
        for (Map.Entry<Integer, SampleData> entry : entrySet) {
            SampleData data = entry.getValue();
            Boolean activity = data.getData(DataType.DataKey.activity);
            if (activity == null || activity) {
                isPauseValid = false;
                break;
            }
        }
        return isPauseValid;
    }

    /**
     * all log file on /sdcard/Vivalink/vSDK
     *
     * @param content log context to write into file
     */
    public static void log(String content, boolean flash) {
        String time = "SystemTime:" + System.currentTimeMillis() + ", ";
        String data = time + content + "\n";
        VitalLog.printD(data);
        // Without write permission, the line still reaches the console log but is not written to a
        // file.
        if (!PermissionHelper.hasPermission(VitalClient.getInstance().getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            //if has no permission, return
            return;
        }
        // File writing is off by default and is switched for all instances through setLoggable;
        // flash selects a separate file.
        if (sLoggable) {
            if (flash) FileUtils.writeFile(logFilePathFlash, data);
            else FileUtils.writeFile(logFilePath, data);
        }
    }

    public static void publishEvent(Device device, DeviceDataListener mListener, Event event) {
        // A null listener or event is ignored, so the deprecated batch path, which passes no
        // listener, publishes nothing.
        if (mListener == null || event == null) return;
        HashMap<String, Object> datas = new HashMap<>();
        datas.put("event", event);
        mListener.onReceiveData(device, datas);
    }

    public static void setLoggable(boolean loggable) {
        EventHandler.sLoggable = loggable;
    }

    public static void setStartCondition(int totalCount, int validCount) {
        EventFactory.setStartCondition(totalCount, validCount);
    }

    /**
     * This constructor leaves flash false for both factories.
     */
    public EventHandler() {
        rriQueueFactory = new RRIQueueFactory(flash);
        eventFactory = new EventFactory(flash);
    }

    public EventHandler(boolean flash) {
        this.flash = flash;
        rriQueueFactory = new RRIQueueFactory(flash);
        eventFactory = new EventFactory(flash);
    }

    /**
     * Feeds samples one at a time without a listener and collects the AFib results that completed
     * a group; pause events found along the way are not returned.
     */
    @Deprecated
    public List<Event> addDataList(Device device, ArrayList<SampleData> datas) {
        ArrayList<Event> list = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            Event event = addEventData(device, datas.get(i), null);
            if (event != null) {
                list.add(event);
            }
        }
        return list;
    }

    /**
     * Most samples return null, because the checks only run when the RR queue releases a window,
     * and only a completed AFib group gives a non-null result.
     */
    public Event addEventData(Device device, SampleData infoData, DeviceDataListener mListener) {
        if (infoData == null) {
            return null;
        }

        double[] rriDatas = rriQueueFactory.addSampleData(infoData);
        if (rriDatas == null || rriDatas.length <= 0) {
            return null;
        }

        ArrayList<SampleData> dataList = rriQueueFactory.getDataList();
        // Pause detection runs first and publishes on its own, and its result is not returned.
        handlePauseEvent(device, mListener, dataList, rriDatas, flash);
        Event event = eventFactory.handleAfibEvent(device, mListener, dataList, rriDatas);
        // The queue is cleared only after both checks, because both read the same sample list.
        rriQueueFactory.clearCacheData();
        return event;
    }

}
