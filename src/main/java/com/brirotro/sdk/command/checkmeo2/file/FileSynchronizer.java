/*
 * Syncs recorded files from a Checkme O2 device into a per-device cache and into stored vital
 * records, one file after another. A sync asks the device (type 20 request) for its
 * comma-separated "FileList", unless the caller already has that map, and keeps only names newer
 * than the latest-synced marker kept by O2FileCache. For each kept name it sends a type 3 request
 * to learn the byte length, reads numbered packages with type 4 requests until that many bytes are
 * collected, then sends a type 5 request. The parsed file is then saved, cached and added to the
 * name list. The calling thread blocks on the shared latch until the chain ends with success or
 * the first error.
 */
package com.brirotro.sdk.command.checkmeo2.file;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.VitalClient;
import com.brirotro.sdk.base.DeviceHub;
import com.brirotro.sdk.base.DeviceMaster_Checkme_O2;
import com.brirotro.sdk.command.checkmeo2.CheckmeO2Constants;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.common.utils.log.VitalLog;
import com.brirotro.sdk.exception.VitalCode;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceModel;
import com.brirotro.sdk.model.O2File;
import com.brirotro.sdk.model.common.DataType;
import com.brirotro.sdk.repository.Uploader;
import com.brirotro.sdk.repository.local.database.VitalData;
import com.brirotro.sdk.utils.ArrayUtils;
import com.brirotro.sdk.utils.DeviceInfoGsonUtils;
import com.brirotro.sdk.utils.GSON;
import com.brirotro.sdk.utils.LogCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;


public class FileSynchronizer implements IFileSync {
    private static final String TAG = "FileSynchronizer";
    /**
     * Device all requests go to; its id prefixes every cache key written for this sync.
     */
    Device mDevice;
    /**
     * Read in saveFileToDB for the device extras, so setDeviceMaster must run before any sync gets
     * as far as saving a file.
     */
    private DeviceMaster_Checkme_O2 deviceMaster_checkme_o2;
    /**
     * Single-count latch for the current sync on this instance. Each sync starts with a fresh one,
     * so await waits for that sync only.
     */
    CountDownLatch latch = new CountDownLatch(1);

    public FileSynchronizer(Device device) {
        this.mDevice = device;
    }


    /**
     * Last step for one file, run once all its bytes are buffered: after the type 5 request
     * succeeds, the bytes become an O2File, its readings are stored, and it is cached before
     * fileCallback gets the file under "file".
     */
    private void endFile(final Map<String, Object> deviceInfo, final String fileName, final byte[] newBuf, final Callback fileCallback) {
        CommandRequest req = new CommandRequest.Builder()
                .setType(5)
                .build();

        VitalClient.getInstance().execute(mDevice, req,
                new Callback() {

                    @Override
                    public void onComplete(Map<String, Object> result) {
                        // 把data 二进制数据转换成O2File对象
                        O2File file = FileParser.parseFile(mDevice, fileName, newBuf);

                        // Stays -1 when "CurBAT" is missing or not numeric, since the cast, the
                        // null dereference or the parse then throws and is caught.
                        int battery = -1;
                        try {
                            String curBat = (String) deviceInfo.get("CurBAT");
                            // Strips one trailing percent sign, e.g. "85%" becomes "85" and then
                            // 85.
                            curBat = curBat.endsWith("%") ? curBat.substring(0, curBat.length() - 1) : curBat;
                            battery = Integer.valueOf(curBat);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Stores the readings before the name is recorded as synced, so a failure
                        // here also leaves the file to be fetched again next time.
                        saveFileToDB(battery, file.spo2History);

                        // 缓存文件对象
                        O2FileCache.saveO2File(mDevice.getId(), fileName, file);
                        // This runs after parsing and storing, and it also moves the latest-synced
                        // marker, so the next fetchValidFileNameList skips this file.
                        O2FileCache.saveToFileNameList(mDevice.getId(), fileName);

                        Map<String, Object> data = new HashMap<>();
                        data.put("file", file);
                        fileCallback.onComplete(data);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        fileCallback.onError(errorCode, errorMessage);
                    }
                });
    }


    /**
     * Keeps the names whose start time, parsed from the name, is strictly later than the
     * latest-synced file's start. With no marker stored, the threshold is -1 and every name that
     * parses is kept; a name that fails to parse also gives -1 and is dropped.
     */
    public static String[] fetchValidFileNameList(Device device, String[] fileNameList) {
        String latestSyncedFile = O2FileCache.getLatestSyncedFileName(device.getId());
        long seconds = O2FileCache.getFileStartTimeInSeconds(latestSyncedFile);

        List<String> validNames = new ArrayList<>();
        for (String fileName : fileNameList) {
            long fileSeconds = O2FileCache.getFileStartTimeInSeconds(fileName);
            if (fileSeconds > seconds) validNames.add(fileName);
        }
        return validNames.toArray(new String[validNames.size()]);
    }

    /**
     * Reads one package and calls itself with packageNumber + 1 and the grown buffer, so packages
     * are requested strictly in order, starting at 0. For example, with fileLength 1000 and
     * 400-byte payloads, packages 0, 1 and 2 give 400, 800 and 1200 bytes, and the third reaches
     * the length and moves on to endFile.
     */
    private void readData(final Map<String, Object> deviceInfo, final String fileName, final int fileLength, int packageNumber, final byte[] dataBuffer, final Callback fileCallback) {
        CommandRequest req = new CommandRequest.Builder()
                .setType(4)
                .addParam("packageNumber", packageNumber)
                .build();

        VitalClient.getInstance().execute(mDevice, req,
                new Callback() {

                    @Override
                    public void onComplete(Map<String, Object> result) {


                        Object payload = result.get(CheckmeO2Constants.DataKeys.payload);

                        // A reply without a byte[] payload ends the file with an error instead of
                        // asking for the next package.
                        if (payload != null && payload instanceof byte[]) {
                            // Builds a new joined array each time, so the buffer passed down holds
                            // every byte read so far for this file.
                            byte[] newBuf = ArrayUtils.contact(dataBuffer, (byte[]) payload);
                            // 如果当前已读的数据大小与文件的数据大小相等，文件数据读取完毕
                            if (newBuf.length >= fileLength) {
                                VitalLog.printD(LogCommon.getPrefix(mDevice, FileSynchronizer.this) + String.format(", 文件 %s 数据读取完毕...", fileName));
                                // Uses >= so a last package that overshoots the length still ends
                                // the read.
                                endFile(deviceInfo, fileName, newBuf, fileCallback);
                            } else {
                                // 继续读取下一包文件数据
                                readData(deviceInfo, fileName, fileLength, packageNumber + 1, newBuf, fileCallback);
                            }
                        } else {
                            fileCallback.onError(VitalCode.PATCH_DATA_PARSE_ERROR, "package " + packageNumber + " of file " + fileName + " has no payload");
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        fileCallback.onError(errorCode, errorMessage);
                    }
                });
    }

    /**
     * Blocking body of syncFile(Callback, ISyncAction), run on an io scheduler thread; it waits on
     * the latch until the file list request fails, no new file is found, or the syncFile chain
     * finishes or fails. Exceptions, including an interrupt while waiting, are only logged.
     */
    private void realSyncFile(Callback callback, ISyncAction syncAction) {
        try {
            // A new latch per run, so a countDown left over from an earlier sync cannot release
            // this wait.
            latch = new CountDownLatch(1);
            syncAction.onFileSyncStart();
            if (callback != null) callback.onStart();
            // This early return comes before the await, so nothing blocks when the device is not
            // ready.
            if (!DeviceHub.getInstance().isDeviceReady(mDevice)) {
                callback.onError(3200, "device " + mDevice.getName() + " not ready!");
                return;
            }
            CommandRequest req = new CommandRequest.Builder()
                    .setType(20)
                    .build();

            VitalClient.getInstance().execute(mDevice, req, new Callback() {


                /**
                 * 获取到设备的文件列表
                 */
                @Override
                public void onComplete(Map<String, Object> result) {
                    syncAction.onStartGetDeviceInfo(result);
                    String fileNames = (String) result.get("FileList");
                    // The reply map is passed on as deviceInfo later, which is where endFile reads
                    // "CurBAT".
                    String[] allFileNameList = fileNames.split(",");

                    String[] validNameList = fetchValidFileNameList(mDevice, allFileNameList);
                    if (validNameList.length == 0) {
                        syncAction.onNewFileNotFound();
                        List<O2File> fileList = O2FileCache.getFileList(mDevice.getId());
                        Map<String, Object> data = new HashMap<>();
                        data.put("data", fileList);
                        // With nothing new, the caller still receives every cached file under
                        // "data", and the latch is released since no chain was started.
                        callback.onComplete(data);
                        latch.countDown();
                        return;
                    }
                    syncAction.onNewFileFound(validNameList);
                    List<O2File> allSyncedFile = new ArrayList<>();
                    // Starts the per-file chain at index 0; the latch is released by that chain,
                    // not here.
                    syncFile(result, validNameList, 0, callback, allSyncedFile, syncAction);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    callback.onError(errorCode, errorMessage);
                    latch.countDown();
                }
            });
            // Holds this worker thread until a callback above counts the latch down.
            latch.await();
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * Turns each reading into one VitalData, all sharing the device identity and one battery
     * value, and posts them together as one save event.
     */
    private void saveFileToDB(int battery, List<O2File.Spo2Item> data) {
        VitalData[] datas = new VitalData[data.size()];
        for (int i = 0; i < data.size(); i++) {
            O2File.Spo2Item spo2Item = data.get(i);
            VitalData vitalData = new VitalData();
            vitalData.deviceID = mDevice.getId();
            vitalData.deviceModel = DeviceModel.Checkme_O2;
            vitalData.deviceName = mDevice.getName();
            vitalData.deviceSN = mDevice.getSn();
            // recordTime is in seconds; times 1000 gives milliseconds.
            vitalData.setTime(spo2Item.recordTime * 1000L);
            vitalData.putData(DataType.DataKey.time, spo2Item.recordTime * 1000L);
            // Drops the millisecond part of the current time, e.g. 1234567 ms becomes 1234000.
            vitalData.putData(DataType.DataKey.receiveTime, System.currentTimeMillis() / 1000 * 1000L);
            vitalData.putData(DataType.DataKey.flash, true);

            vitalData.putData(DataType.DataKey.rssi, -10001);
            vitalData.putData(DataType.DataKey.battery, battery);
            vitalData.putData(CheckmeO2Constants.DataKeys.spo2, spo2Item.spo2);
            vitalData.putData(CheckmeO2Constants.DataKeys.pr, spo2Item.pr);
            vitalData.putData(CheckmeO2Constants.DataKeys.accVectorSum, spo2Item.accVectorSum);
            // Built again for every reading from the device master's extras.
            String deviceInfo = DeviceInfoGsonUtils.filterMapToJson(deviceMaster_checkme_o2.getDevice().getExtras());
            vitalData.putData(DataType.DataKey.deviceInfo, deviceInfo);

            datas[i] = vitalData;
        }

        // 同步数据存储
        Uploader uploader = new Uploader();
        uploader.postDataSaveEvent(datas);
    }

    /**
     * Needs to be set before a sync, since saveFileToDB reads the device through this master.
     */
    public void setDeviceMaster(DeviceMaster_Checkme_O2 targetDeviceMaster) {
        this.deviceMaster_checkme_o2 = targetDeviceMaster;
    }

    /**
     * 自动判断需要同步的数据起始时间
     */
    public void syncFile(Callback callback, ISyncAction syncAction) {
        // Returns at once; the sync runs on an io thread and results come only through callback
        // and syncAction.
        Completable.create((emitter) -> {
                    realSyncFile(callback, syncAction);
                })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * Same flow as realSyncFile but takes the "FileList" map from the caller and blocks the
     * calling thread, so calling it on a thread that must deliver the device replies would stall
     * the sync.
     */
    public void syncFileWithDeviceInfo(Map<String, Object> deviceInfo, Callback callback, ISyncAction syncAction) {
        // A new latch per sync; both early returns below leave before the await, so they need no
        // countDown.
        latch = new CountDownLatch(1);
        syncAction.onFileSyncStart();
        if (callback != null) callback.onStart();
        if (!DeviceHub.getInstance().isDeviceReady(mDevice)) {
            callback.onError(3200, "device " + mDevice.getName() + " not ready!");
            return;
        }

        String fileNames = (String) deviceInfo.get("FileList");
        String[] allFileNameList = fileNames.split(",");

        String[] validNameList = fetchValidFileNameList(mDevice, allFileNameList);
        if (validNameList.length == 0) {
            syncAction.onNewFileNotFound();
            List<O2File> fileList = O2FileCache.getFileList(mDevice.getId());
            Map<String, Object> data = new HashMap<>();
            data.put("data", fileList);
            callback.onComplete(data);
            return;
        }
        syncAction.onNewFileFound(validNameList);
        List<O2File> allSyncedFile = new ArrayList<>();
        // Each later step is started from device callbacks; the await below waits for the chain's
        // final countDown.
        syncFile(deviceInfo, validNameList, 0, callback, allSyncedFile, syncAction);

        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks shouldSyncFiles one at a time, and each completion starts the next index. A failure
     * on the opening request or while reading data ends the whole sync and releases the latch, so
     * that file and later ones are tried on the next sync.
     */
    private void syncFile(Map<String, Object> deviceInfo, String[] shouldSyncFiles, int index, Callback masterCallback, List<O2File> files, ISyncAction syncAction) {
        // Past the last index, all requested files are done: the cached list plus the files from
        // this run are reported, and the latch is released.
        if (index >= shouldSyncFiles.length) {
            List<O2File> fileList = O2FileCache.getFileList(mDevice.getId());
            // The cached list already includes names added by saveToFileNameList during this run,
            // and the files from this run are appended after it.
            fileList.addAll(files);
            Map<String, Object> data = new HashMap<>();
            data.put("data", fileList);
            masterCallback.onComplete(data);
            VitalLog.printD(TAG, LogCommon.getPrefix(mDevice, this) + ", 所有文件同步完毕...");

            // Reports the last entry of the combined list, which comes from this run's files
            // whenever any were synced.
            if (fileList.size() > 0)
                syncAction.onLastFileSyncComplete(fileList.get(fileList.size() - 1));

            syncAction.onAllFileSyncComplete(files);
            latch.countDown();
            return;
        }

        VitalLog.printD(TAG, LogCommon.getPrefix(mDevice, this) + ", 开始同步文件: " + shouldSyncFiles[index]);

        Callback callback = new Callback() {

            @Override
            public void onComplete(Map<String, Object> result) {
                O2File file = (O2File) result.get("file");
                LogUtils.d(TAG, LogCommon.getPrefix(mDevice, FileSynchronizer.this) + ", finish sync file " + file.fileName + ", size = " + file.spo2History.size());
                files.add(file);
                syncAction.onFileSyncComplete(file);
                // Moves to the next file only after this one is fully read and saved, so files
                // never overlap on the device.
                syncFile(deviceInfo, shouldSyncFiles, index + 1, masterCallback, files, syncAction);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // Stops the chain here; files already saved in this run stay cached and move the
                // marker, so the next sync starts after them.
                masterCallback.onError(errorCode, errorMessage);
                latch.countDown();
            }
        };


        CommandRequest req = new CommandRequest.Builder()
                .setType(3)
                .addParam("fileName", shouldSyncFiles[index])
                .build();

        VitalClient.getInstance().execute(mDevice, req, new Callback() {

            @Override
            public void onComplete(Map<String, Object> result) {
                VitalLog.printD(TAG, LogCommon.getPrefix(mDevice, FileSynchronizer.this) + ", getFileStart data = " + GSON.toJson(result));
                // Length reported for the file, which readData compares against the buffered byte
                // count.
                int fileLength = (int) result.get("fileLength");
                // 开始读取文件数据
                final int packageNumber = 0;
                // Empty start buffer; readData joins each payload onto it.
                final byte[] dataBuf = new byte[0];
                readData(deviceInfo, shouldSyncFiles[index], fileLength, packageNumber, dataBuf, callback);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                masterCallback.onError(errorCode, errorMessage);
                latch.countDown();
            }
        });
    }

    /**
     * Progress hooks for a sync; every method has an empty default, so callers override only what
     * they need.
     */
    public interface ISyncAction {

        default void onStartGetDeviceInfo(Map<String, Object> feedback) {}

        default void onNewFileNotFound() {}

        default void onNewFileFound(String[] fileNameList) {}

        default void onFileSyncStart() {}

        default void onFileSyncComplete(O2File file) {}

        default void onLastFileSyncComplete(O2File file) {}

        default void onAllFileSyncComplete(List<O2File> list) {}


    }


}
