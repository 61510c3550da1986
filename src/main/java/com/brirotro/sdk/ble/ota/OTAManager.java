/*
 * Chooses and starts a firmware update for a device from the update file's name, the device's name
 * and model, and, for patch models, its battery state and running firmware version. A call to
 * startOTA reaches startBrirotroOTA, which sends DFU step targets straight to step tasks and
 * otherwise routes by model. Patch models first run device commands through VitalClient, and the
 * later checks continue in their callbacks, so results can reach the listener after startOTA
 * returns. Each route ends by starting one OTATask subclass configured with the file, uri,
 * listener and notify flag, or by calling listener.onError with a code. The static allow_41_to_42
 * flag is shared by all instances.
 */
package com.brirotro.sdk.ble.ota;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import no.nordicsemi.android.dfu.DfuServiceInitiator;
import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.VitalClient;
import com.brirotro.sdk.base.DeviceHub;
import com.brirotro.sdk.common.utils.StringUtils;
import com.brirotro.sdk.common.utils.VersionUtils;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.model.BatteryInfo;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;
import com.brirotro.sdk.model.PatchStatusInfo;
import com.brirotro.sdk.utils.GSON;

import java.io.File;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OTAManager {

    public static final String TAG = "OTAManager";
    /**
     * Passed to every OTA task this manager starts; the channel setup in the constructor uses
     * VitalClient's app context instead.
     */
    private final Context mContext;

    public OTAManager(Context context) {
        super();
        mContext = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist only from Android O, so the DFU library's channel is
            // created here, before any task of this manager starts.
            DfuServiceInitiator.createDfuNotificationChannel(VitalClient.getInstance().getAppContext());
        }
    }

    // region VV330_1 OTA

    public static final String vv330_42_PatternStr = "^(((vv|VV)[a-zA-Z0-9]{3}|BLACK_GOLD)_(BL|FW|project)|bootloader|vitalscout)_(v|V)*([2-9].\\d+.\\d+(\\.|\\d+)*).*?\\.zip$";
    /**
     * Erase file names for BLE 4.2 patches, such as VV330_ER_v3.0.1.zip; the version must start
     * with a digit from 2 to 9.
     */
    public static final String clearFlash_BLE42_FilePatternStr = "^((vv|VV)[a-zA-Z0-9]{3})_ER_(v|V)*([2-9].\\d+.\\d+(\\.|\\d+)*).*?\\.zip$";
    /**
     * Same shape and group numbering as vv330_42_PatternStr, but the major version may be any
     * digits, so 1.x names also yield a version from group 6.
     */
    public static final String brirotroFilePatternStr = "^(((vv|VV)[a-zA-Z0-9]{3}|BLACK_GOLD)_(BL|FW|project)|bootloader|vitalscout)_(v|V)*(\\d+.\\d+.\\d+(\\.|\\d+)*).*?\\.zip$";

    /**
     * Route for patches whose running firmware is 2.0.0 or later. Order matters: BLE 4.1 erase
     * files are refused first, BLE 4.2 erase files go straight to a task, and only other names
     * reach the version and compatibility checks.
     */
    private void doVV330_1_OTA(Device oriDevice, final String fwVersion, final String hwVersion, final File file, final Uri uri, final OTAListener listener, final boolean notify) {

        boolean isOldFileName = matchPatter(clearFlash_BLE41_FilePatternStr, file.getName());
        if (isOldFileName) {
            listener.onError(oriDevice, 4025, "can not OTA to a BLE 4.1 flash clear file");
            return;
        }

        isOldFileName = matchPatter(clearFlash_BLE42_FilePatternStr, file.getName());
        if (isOldFileName) {
            // Erase files skip the product, hardware and version checks and start with file
            // checking off.
            new OTATask_VV330_1_BLE42_to_BLE42(mContext, oriDevice)
                    .setCheckFile(false)
                    .setFile(file)
                    .setUri(uri)
                    .setListener(listener)
                    .setNotify(notify)
                    .startOTA();
            return;
        }

        // Only product type 1 running firmware at or below 3.0.0.0016 has its step count cleared
        // before updating; every other device goes straight on.
        if (VersionUtils.compareVersion(fwVersion, "3.0.0.0016") <= 0 && isVV350(oriDevice)) {
            clearStepCount(oriDevice, fwVersion, hwVersion, file, uri, listener, notify);
        } else {
            real_doVV330_1_OTA(oriDevice, fwVersion, hwVersion, file, uri, listener, notify);
        }
    }

    private void clearStepCount(final Device oriDevice, final String fwVersion, final String hwVersion,
                                final File file, final Uri uri, final OTAListener listener, final boolean notify) {
        // Command 1026 with a 5000 timeout; the reply map is never read, only whether the command
        // succeeded.
        CommandRequest request = new CommandRequest.Builder()
                .setType(1026)
                .setTimeout(5000L)
                .build();
        VitalClient.getInstance().execute(oriDevice, request, new Callback() {
            @Override
            public void onComplete(Map<String, Object> map) {
                real_doVV330_1_OTA(oriDevice, fwVersion, hwVersion, file, uri, listener, notify);
            }

            @Override
            public void onError(int code, String msg) {
                // Error codes 4024 and 4026 do not stop the update; any other code ends it and is
                // passed to the listener.
                if (code == 4024 || code == 4026)
                    real_doVV330_1_OTA(oriDevice, fwVersion, hwVersion, file, uri, listener, notify);
                else
                    listener.onError(oriDevice, code, msg);
            }
        });
    }

    /**
     * Needs a name fitting vv330_42_PatternStr, whose group 6 is the file version:
     * VV330_FW_v3.0.1.0020.zip gives 3.0.1.0020, as the trailing group takes .0020 and leaves .zip
     * for the end.
     */
    private void real_doVV330_1_OTA(Device oriDevice, final String fwVersion, final String hwVersion, final File file, final Uri uri, final OTAListener listener, final boolean notify) {
        boolean isVVFile = matchPatter(vv330_42_PatternStr, file.getName());
        if (isVVFile) {
            String fileFWVersion = getVVFileFWVersion(file, vv330_42_PatternStr, 6);
            if (!StringUtils.isEmpty(fileFWVersion)) {
                // Product type comes from the master device for oriDevice; with the reported
                // hardware version, OTATable decides whether this file version may be installed.
                Integer productType = DeviceInfoUtils.getProductType(DeviceHub.getInstance().getDeviceMaster(oriDevice).getDevice());
                VersionUtils.HardwareVersion hwV = new VersionUtils.HardwareVersion(productType, hwVersion);
                boolean canOTA = OTATable.canOTA(fileFWVersion, hwV);
                if (!canOTA) {
                    listener.onError(oriDevice, 4025, "not supported the hw version: " + GSON.toJson(hwV));
                    return;
                }

                //默认只支持VV350用
                if (productType == 1 && VersionUtils.compareVersion(fileFWVersion, "3.0.0") < 0) {
                    // Product type 1 also refuses files older than 3.0.0: a file version of 2.5.0
                    // ends here with 4039 even after OTATable allowed it.
                    listener.onError(oriDevice, 4039, "can not update firmware to a version before v3.0.0: current = " + fileFWVersion);
                    return;
                }

                LogUtils.i("OTATask", "doVV330_1_OTA" + ": name = " + oriDevice.getName() + ", mac = " + oriDevice.getId() + ", fileName = " + file.getName());
                // File checking is on here, unlike the erase-file path above.
                new OTATask_VV330_1_BLE42_to_BLE42(mContext, oriDevice)
                        .setCheckFile(true)
                        .setFile(file)
                        .setUri(uri)
                        .setListener(listener)
                        .setNotify(notify)
                        .startOTA();
            } else {
                listener.onError(oriDevice, 4025, "can not get fw version from file: " + file.getName());
            }
        } else {
            listener.onError(oriDevice, 4039, "not supported file: " + file.getName());
        }
    }

    /**
     * Reads productType from the master device's extra info, not from oriDevice; a missing value
     * counts as not product type 1.
     */
    private boolean isVV350(Device device) {
        Device currentDevice = DeviceHub.getInstance().getDeviceMaster(device).getDevice();
        Integer productType = currentDevice.getExtraInfo("productType");
        if (productType == null) return false;
        boolean isVV350 = productType == 1;
        return isVV350;
    }

    /**
     * Compiles the pattern on each call; matches() needs the whole string to fit, not just a part
     * of it.
     */
    public static boolean matchPatter(String patterStr, String current) {
        Pattern pattern = Pattern.compile(patterStr);
        Matcher matcher = pattern.matcher(current);
        return matcher.matches();
    }

    // endregion VV330_1 OTA

    // region BrirotroOTA

    public static final String vv310PatternStr = "^(VV310|bootloader|vitalscout)\\w*(\\d+\\.\\d+\\.\\d+(\\.\\d+)*).*?\\.zip$";
    /**
     * Group 2 is the version, so CheckO2_1.2.3.zip yields 1.2.3.
     */
    public static final String checkmeO2PatterStr = "^(CheckO2)\\w*(\\d+\\.\\d+\\.\\d+(\\.\\d+)*).*?\\.zip$";
    /**
     * Same prefixes as the 4.2 pattern, but the version must start with 1, as in
     * VV330_FW_v1.2.3.zip.
     */
    public static final String vv330_41_PatternStr = "^(VV330|VV3xx|VV_BL|BLACK_GOLD)_(BL|FW|project)_(v|V)*([1].\\d+.\\d+(\\.|\\d+)*).*?\\.zip$";
    /**
     * BLE 4.1 erase file names, matched by prefix with anything before .zip.
     */
    public static final String clearFlash_BLE41_FilePatternStr = "^(VV330_FW_FOR_ERASE|VV3XX_FW_FOR_ERASE_SN_HW|VV310_330_FW_FOR_ERASE_SN_HW|VV330_FW_ERASE_FLASH_INFO|VV330_FW_FOR_ERASE_SN_HW).*\\.zip$";
    /**
     * The leading class accepts any run of the characters V, _, B and L, so both
     * ota_first_step_BLE4.1_to_4.2.zip and VV_BL_ota_first_step_BLE4.1_to_4.2.zip match.
     */
    public static final String step1PatterStr = "^[VV_BL_]*(ota_first_step)_BLE4.1_to_4.2\\.zip$";
    public static final String step2PatterStr = "^[VV_BL_]*(ota_second_step)_BLE4.1_to_4.2\\.zip$";
    /**
     * Matches either step file; used only to let step files past the name filter in doVV3xxOTA.
     */
    public static final String stepsPatterStr = "^[VV_BL_]*(ota_first_step|ota_second_step)_BLE4.1_to_4.2\\.zip$";
    /**
     * Static, so setting it affects every OTAManager; read only in doVV3xxOTA, where true also
     * admits names fitting vv330_42_PatternStr.
     */
    public static boolean allow_41_to_42 = false;

    /**
     * The two DFU step target names are checked before the model, ignoring case, and go straight
     * to step tasks without battery or version checks and without the uri. An empty name skips
     * initModel, so the model read below may be null, which leads to the standard task.
     */
    private void startBrirotroOTA(final Device oriDevice, final Uri uri, final File file, final OTAListener listener, final boolean notify) {
        if (!StringUtils.isEmpty(oriDevice.getName())) {
            if ("DfuTarg_First_step".equalsIgnoreCase(oriDevice.getName())) {
                doVV3xxOTA_startWithStepFirst(oriDevice, file, listener, notify);
                return;
            } else if ("DfuTarg_Second_step".equalsIgnoreCase(oriDevice.getName())) {
                doVV3xxOTA_startWithStepSecond(oriDevice, file, listener, notify);
                return;
            } else {
                DeviceInfoUtils.initModel(oriDevice);
            }
        }

        if (oriDevice.getModel() == null) {
            doStandardOTA(oriDevice, file, uri, listener, notify);
            return;
        }

        // Patch models go through battery and version checks first; Checkme_O2 only has its file
        // name checked; any other model gets the standard task.
        switch (oriDevice.getModel()) {
            case VV310:
            case VV310_1:
            case VV330_1:
            case VV330:
            case VV330_2:
            case VVABPM:
            case VVBP:
                checkPatchStatus(oriDevice, file, uri, listener, notify);
                break;
            case Checkme_O2:
                doCheckmeO2OTA(oriDevice, file, uri, listener, notify);
                break;
            default:
                doStandardOTA(oriDevice, file, uri, listener, notify);
                break;
        }
    }

    /**
     * Sends command 1017 and expects a PatchStatusInfo under the key data in the reply.
     */
    private void checkPatchStatus(final Device oriDevice, final File file, final Uri uri, final OTAListener listener, final boolean notify) {
        CommandRequest getPatchStatusRequest = new CommandRequest.Builder()
                .setType(1017)
                .setTimeout(5000L)
                .build();
        VitalClient.getInstance().execute(oriDevice, getPatchStatusRequest, new Callback() {
            @Override
            public void onComplete(Map<String, Object> map) {
                PatchStatusInfo patchStatusInfo = (PatchStatusInfo) map.get("data");
                BatteryInfo batteryInfo = patchStatusInfo.getBatteryInfo();
                BatteryInfo.ChargeStatus status = batteryInfo.getStatus();
                // A charging patch, finished charging or not, skips the battery check.
                if (status == BatteryInfo.ChargeStatus.INCHARGING_COMPLETE || status == BatteryInfo.ChargeStatus.INCHARGING_NOT_COMPLETE) {
                    readPatchVersion(oriDevice, file, uri, listener, notify);
                } else {
                    if (isVV350(oriDevice)) {
                        // Refused only when canOTA() is false and voltage is at or below the
                        // limit: with canOTA() false and 3650, product type 1 goes on, while other
                        // models stop at their 3690 limit with 4040.
                        if (!batteryInfo.canOTA() && batteryInfo.getVoltage() <= 3600) {
                            listener.onError(oriDevice, 4040, "low battery, can not OTA");
                        } else {
                            readPatchVersion(oriDevice, file, uri, listener, notify);
                        }
                    } else {
                        if (!batteryInfo.canOTA() && batteryInfo.getVoltage() <= 3690) {
                            listener.onError(oriDevice, 4040, "low battery, can not OTA");
                        } else {
                            readPatchVersion(oriDevice, file, uri, listener, notify);
                        }
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                listener.onError(oriDevice, code, msg);
            }
        });
    }

    /**
     * Asks command 1016 for fwVersion and hwVersion. From here on, the master device for
     * oriDevice, not oriDevice itself, is passed to the next step and to listener errors.
     */
    private void readPatchVersion(final Device oriDevice, final File file, final Uri uri, final OTAListener listener, final boolean notify) {

        final Device internalDevice = DeviceHub.getInstance().getDeviceMaster(oriDevice).getDevice();
        CommandRequest getInfoRequest = new CommandRequest.Builder()
                .setType(1016)
                .setTimeout(5000L)
                .build();
        VitalClient.getInstance().execute(oriDevice, getInfoRequest, new Callback() {
            @Override
            public void onComplete(Map<String, Object> map) {
                String fwVersion = (String) map.get("fwVersion");
                String hwVersion = (String) map.get("hwVersion");
                // Firmware below 2.0.0 takes the doVV3xxOTA path, which uses neither version read
                // here; 2.0.0 and later passes both on.
                if (VersionUtils.compareVersion(fwVersion, "2.0.0") < 0) {
                    doVV3xxOTA(internalDevice, file, uri, listener, notify);
                } else {
                    doVV330_1_OTA(internalDevice, fwVersion, hwVersion, file, uri, listener, notify);
                }
            }

            @Override
            public void onError(int code, String msg) {
                listener.onError(internalDevice, code, msg);
            }
        });

    }

    /**
     * No file name check is done here; the task gets checkFile true.
     */
    private void doStandardOTA(Device oriDevice, File file, Uri uri, final OTAListener listener, boolean notify) {
        LogUtils.i("OTATask", "doStandardOTA" + ": name = " + oriDevice.getName() + ", mac = " + oriDevice.getId() + ", fileName = " + file.getName());
        new OTATask_Standard_BLE42_to_BLE42(mContext, oriDevice)
                .setCheckFile(true)
                .setFile(file)
                .setUri(uri)
                .setListener(listener)
                .setNotify(notify)
                .startOTA();
    }

    /**
     * Filters names first, then dispatches in a fixed order: step files, BLE 4.1 erase files, BLE
     * 4.2 erase files (refused), and last by file version. Step names carry no version, so they
     * must be tested before the version branch.
     */
    private void doVV3xxOTA(Device oriDevice, File file, Uri uri, final OTAListener listener, boolean notify) {
        //只支持bootloader和vitalscout的标准文件和No.VV310/VV330_1_V的自定义文件
        boolean isUnsupportedFile = !matchPatter(vv310PatternStr, file.getName()) && !matchPatter(vv330_41_PatternStr, file.getName()) && !matchPatter(stepsPatterStr, file.getName());

        if (allow_41_to_42) {
            //支持ALL VV开头的标准文件和No.VV310/VV330_1_V的自定义文件
            isUnsupportedFile = isUnsupportedFile && !matchPatter(vv330_42_PatternStr, file.getName());
        }

        if (isUnsupportedFile) {
            listener.onError(oriDevice, 4039, "not supported file: " + file.getName());
            return;
        }

        // Step one and step two files start the same task class with the same settings; only the
        // file differs.
        if (matchPatter(step1PatterStr, file.getName())) {
            LogUtils.i("OTATask", "doVV3xxOTA:4.1->step1" + ": name = " + oriDevice.getName() + ", mac = " + oriDevice.getId() + ", fileName = " + file.getName());
            new OTATask_VV310_330_BLE41_to_BLE42(mContext, oriDevice).setCheckFile(true).setFile(file).setUri(uri)
                    .setListener(listener)
                    .setNotify(notify).startOTA();
        } else if (matchPatter(step2PatterStr, file.getName())) {
            LogUtils.i("OTATask", "doVV3xxOTA:4.1->step2" + ": name = " + oriDevice.getName() + ", mac = " + oriDevice.getId() + ", fileName = " + file.getName());
            new OTATask_VV310_330_BLE41_to_BLE42(mContext, oriDevice).setCheckFile(true).setFile(file).setUri(uri)
                    .setListener(listener)
                    .setNotify(notify).startOTA();
        } else if (matchPatter(clearFlash_BLE41_FilePatternStr, file.getName())) {
            // Erase files start with file checking off.
            new OTATask_VV310_330_BLE41_to_BLE41(mContext, oriDevice).setCheckFile(false).setFile(file).setUri(uri)
                    .setListener(listener)
                    .setNotify(notify).startOTA();
        } else if (matchPatter(clearFlash_BLE42_FilePatternStr, file.getName())) {
            listener.onError(oriDevice, 4025, "can not OTA to a BLE 4.2 flash clear file");
        } else {
            // Null when the name does not fit brirotroFilePatternStr, even if the filter above
            // accepted it. That case ends with 4025.
            String fileFWVersion = getVVFileFWVersion(file, brirotroFilePatternStr, 6);
            if (!StringUtils.isEmpty(fileFWVersion)) {
                // At or above 2.0.1.0010 the BLE41_to_BLE42 task runs: with allow_41_to_42 set,
                // VV330_FW_v2.0.1.0012.zip goes there, while VV330_FW_v1.2.3.zip yields 1.2.3 and
                // the BLE41_to_BLE41 task.
                if (VersionUtils.compareVersion(fileFWVersion, "2.0.1.0010") >= 0) {//支持升级到4.2
                    LogUtils.i("OTATask", "doVV3xxOTA:4.1->4.2" + ": name = " + oriDevice.getName() + ", mac = " + oriDevice.getId() + ", fileName = " + file.getName());
                    new OTATask_VV310_330_BLE41_to_BLE42(mContext, oriDevice)
                            .setCheckFile(true)
                            .setFile(file)
                            .setUri(uri)
                            .setListener(listener).setNotify(notify).startOTA();
                } else {
                    LogUtils.i("OTATask", "doVV3xxOTA:4.1->4.1" + ": name = " + oriDevice.getName() + ", mac = " + oriDevice.getId() + ", fileName = " + file.getName());
                    new OTATask_VV310_330_BLE41_to_BLE41(mContext, oriDevice)
                            .setCheckFile(true)
                            .setFile(file)
                            .setUri(uri)
                            .setListener(listener).setNotify(notify).startOTA();
                }
            } else {
                listener.onError(oriDevice, 4025, "can not get fw version from file: " + file.getName());
            }
        }
    }

    /**
     * No uri is set on either step task, even when startOTA was given one.
     */
    private void doVV3xxOTA_startWithStepFirst(Device oriDevice, File file, final OTAListener listener, boolean notify) {
        new OTATask_VV310_330_startWithStepFirst(mContext, oriDevice).setCheckFile(true).setFile(file)
                .setListener(listener).setNotify(notify).startOTA();
    }

    private void doVV3xxOTA_startWithStepSecond(Device oriDevice, File file, final OTAListener listener, boolean notify) {
        new OTATask_VV310_330_startWithStepSeconds(mContext, oriDevice).setCheckFile(true).setFile(file)
                .setListener(listener).setNotify(notify).startOTA();
    }

    private void doCheckmeO2OTA(Device oriDevice, File file, final Uri uri, final OTAListener listener, boolean notify) {
        if (!matchPatter(checkmeO2PatterStr, file.getName())) {
            listener.onError(oriDevice, 4039, "not supported file: " + file.getName());
            return;
        }
        // The name already matched this pattern, so this only fails if group 2 comes back empty.
        String fileFWVersion = getVVFileFWVersion(file, checkmeO2PatterStr, 2);
        if (!StringUtils.isEmpty(fileFWVersion)) {
            LogUtils.i("OTATask", "doCheckmeO2OTA" + ": name = " + oriDevice.getName() + ", mac = " + oriDevice.getId() + ", fileName = " + file.getName());
            // Checkme_O2 files use the same standard task as unknown models, but only after the
            // name and version checks.
            new OTATask_Standard_BLE42_to_BLE42(mContext, oriDevice)
                    .setCheckFile(true)
                    .setFile(file)
                    .setUri(uri)
                    .setListener(listener)
                    .setNotify(notify)
                    .startOTA();
        } else {
            listener.onError(oriDevice, 4025, "can not get fw version from file: " + file.getName());
        }
    }

    /**
     * groupCount is the index of the group returned, not a count: 6 for the VV patterns, 2 for
     * CheckO2. Returns null when the name does not match; every pattern passed in is anchored with
     * ^ and $, so find() acts as a full match.
     */
    protected String getVVFileFWVersion(File file, String pattern, int groupCount) {
        String version = null;
        Pattern p = Pattern.compile(pattern);
        Matcher matcher = p.matcher(file.getName());
        if (matcher.find()) {
            version = matcher.group(groupCount);
        }
        return version;
    }
    // endregion BrirotroOTA

    @Deprecated
    public void startOTA(Device oriDevice, Uri uri, final OTAListener listener, boolean notify) {
        // The file named by the uri's path gives the name the checks match; the uri is what is sent.
        doStart(oriDevice, new File(uri.getPath()), uri, listener, notify);
    }

    /**
     * The file is always set; the uri only by the uri overload of startOTA.
     */
    private void doStart(Device oriDevice, File file, Uri uri, OTAListener listener, boolean notify) {
        // Single entry into routing, so both overloads go through the same name, model, battery
        // and version checks.
        startBrirotroOTA(oriDevice, uri, file, listener, notify);
    }

    public void startOTA(Device oriDevice, File file, final OTAListener listener, boolean notify) {
        // Tasks on every route then get setUri(null) along with the file.
        doStart(oriDevice, file, null, listener, notify);
    }
}
