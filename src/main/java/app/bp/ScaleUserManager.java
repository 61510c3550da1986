/*
 * Keeps the stored patient and the user entries on a connected scale in step, and formats weights
 * for display. All scale work goes through the ClientBLEManager singleton. The scale's user list
 * is read, and the entry whose id matches a hash is updated or initialised. With one entry that
 * hash is built from the patient; with several it is built from the logged-in account, and the
 * other entries are deleted. The outcome, or the screen to open, is reported through the caller's
 * Callback. Display methods read the unit code from SettingsStore on every call, convert with the
 * factor 0.45359237 and round through formatNumber. One shared instance is reached through
 * getInstance.
 */
package app.bp;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import app.ble.client.ClientBLEManager;
import app.connection.UserManager;
import app.settings.SettingsStore;
import ble.ConnectionState;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.base.ihealth.hs2s.HealthUser;
import com.brirotro.sdk.utils.GSON;
import com.brirotro.vitalsmonitor.MyApplication;
import com.brirotro.vitalsmonitor.log.Logger;
import com.brirotro.vitalsmonitor.model.Account;
import com.brirotro.vitalsmonitor.model.DeviceModel;
import com.brirotro.vitalsmonitor.model.PatientModel;
import com.brirotro.vitalsmonitor.ui.scale.ScaleDeviceSetupActivity;
import com.brirotro.vitalsmonitor.ui.scale.ScaleMakeSureSensorActivity;

import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class ScaleUserManager {
    /**
     * Only written by setEnabled and read by isEnabled; nothing else in this class consults it.
     */
    private boolean enabled;

    private void syncUserToScale(Context context, DeviceModel scaleDevice, HealthUser user, Callback callback) {
        ClientBLEManager.Companion companion = ClientBLEManager.Companion;
        companion.getInstance(context).syncScaleUser(user, scaleDevice, callback);
    }

    /**
     * Saves, then syncs, the same user on the device; the caller's callback is handed to both
     * calls, so it can hear from each of them.
     */
    private void saveUserToScale(Context context, DeviceModel scaleDevice, HealthUser user, Callback callback) {
        ClientBLEManager.Companion companion = ClientBLEManager.Companion;
        companion.getInstance(context).saveScaleUser(user, scaleDevice, callback);
        syncUserToScale(context, scaleDevice, user, callback);
    }

    public static ScaleUserManager getInstance() {
        return InstanceHolder.instance();
    }

    /**
     * Hex MD5 of the UTF-8 bytes, two lowercase hex digits per byte, 32 characters in all. If MD5
     * is unavailable, the error is logged and the input comes back unchanged, so callers then
     * slice the raw string instead of a digest.
     */
    private String md5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(str.getBytes(StandardCharsets.UTF_8));

            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }

            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            InsureMonitorManager.getInstance().logError("MD5算法不可用, " + e.getMessage());

            return str;
        }
    }

    /**
     * Copies age (from the birth date), sex and height from the patient onto the scale user,
     * leaving a field as it is when the patient value is null. It then asks the scale to
     * initialise that user with the patient's scale field list. Success is never reported back;
     * only errors are logged.
     */
    private void applyPatientToUser(Context context, PatientModel patientModel, HealthUser healthUser, DeviceModel device) {
        ArrayList mScaleFields = patientModel.getScaleFields();
        logDebug("fields=" + GSON.toJson(mScaleFields));

        if (patientModel.getBirthDate() != null) {
            healthUser.age  = calculateAge(patientModel.getBirthDate());
        }

        if (patientModel.getGender() != null) {
            healthUser.sex =  patientModel.getGender();
        }

        if (patientModel.getHeightCM() != null) {
            healthUser.height =  patientModel.getHeightCM();
        }

        ClientBLEManager.Companion companion = ClientBLEManager.Companion;
        // The stored unit setting is sent to the scale minus one, the same offset switchUnit uses.
        companion.getInstance(context).initScaleUser(healthUser, mScaleFields, SettingsStore.INSTANCE.getWeightUnit()- 1, device, new Callback() {
            @Override
            public void onError(int code, String msg) {
                logMessage("初始化失败, msg=" + msg);
            }
        });


    }


    /**
     * Error codes passed to the callback: -300 when no scale is in the Connected state, -200 when
     * the reply has no userInfo list, -100 when no entry matches, otherwise the code from
     * getScaleUsers.
     */
    public void syncPatientWithScale(Context context, PatientModel patientModel, Callback callback) {
        ClientBLEManager.Companion companion = ClientBLEManager.Companion;
        DeviceModel device = companion.getInstance(context).getScaleDevice().getValue();
        if (device == null || device.getConnectionState() != ConnectionState.Connected) {
            logMessage("体脂秤没有连接");
            callback.onError(-300, "device not connect");

            return;
        }

        // A 16-character id built from project plus subject; with exactly one entry on the scale,
        // that entry must carry this id.
        String userId = buildUserId(patientModel.getProjectId(), patientModel.getSubjectId());
        logDebug(GSON.toJson(patientModel));

        companion.getInstance(context).getScaleUsers(device, new Callback() {
            @Override
            public void onComplete(Map<String, Object> data) {
                if (data.containsKey("userInfo")) {
                    List<HealthUser> healthUsers = (List<HealthUser>) data.get("userInfo");
                    if (healthUsers.size() == 1) {
                        if (!healthUsers.get(0).userId.equals(userId)) {
                            logMessage("体脂秤里面有一个用户, 但不是我的用户");

                            callback.onError(-100, "user incorrect");
                        } else {
                            HealthUser healthUser = healthUsers.get(0);
                            if (patientModel.getBirthDate() != null) {
                                healthUser.age  = calculateAge(patientModel.getBirthDate());
                            }

                            if (patientModel.getGender() != null) {
                                healthUser.sex =  patientModel.getGender();
                            }

                            if (patientModel.getHeightCM() != null) {
                                healthUser.height =  patientModel.getHeightCM();
                            }

                            // Completion is left to the save and sync calls, which both receive
                            // the caller's callback.
                            saveUserToScale(context, device, healthUser, callback);
                        }
                    } else {
                        // With several entries the match is made against the account-based id from
                        // getUserId, not the patient id built above.
                        boolean contains = false;
                        // Every entry matching the account id is updated and saved, so duplicate
                        // ids are each written.
                        for (HealthUser healthUser: healthUsers) {
                            if (healthUser.userId.equals(getUserId())) {
                                if (patientModel.getBirthDate() != null) {
                                    healthUser.age  = calculateAge(patientModel.getBirthDate());
                                }

                                if (patientModel.getGender() != null) {
                                    healthUser.sex =  patientModel.getGender();
                                }

                                if (patientModel.getHeightCM() != null) {
                                    healthUser.height =  patientModel.getHeightCM();
                                }


                                saveUserToScale(context, device, healthUser, callback);

                                contains = true;
                            }
                        }

                        if (contains) {
                            // remove every other user from the scale
                            for (HealthUser healthUser: healthUsers) {
                                if (!healthUser.userId.equals(getUserId())) {
                                    ClientBLEManager.Companion companion = ClientBLEManager.Companion;
                                    // Each delete gets an empty callback and is not awaited, so
                                    // onComplete(null) below fires as soon as the requests are
                                    // sent.
                                    companion.getInstance(context).deleteScaleUser(healthUser, device, new Callback() {
                                    });
                                }
                            }

                            callback.onComplete(null);
                        } else {
                            logMessage("体脂秤里面有多个用户, 但都不是我的用户");

                            callback.onError(-100, "user incorrect");
                        }
                    }
                } else {
                    logMessage("体脂秤没有用户");

                    callback.onError(-200, "device no user");
                }
            }

            @Override
            public void onError(int code, String msg) {
                logMessage("体脂秤获取用户失败, msg=" + msg);

                callback.onError(code, msg);
            }
        });
    }


    /**
     * Decides which screen follows pairing a scale; every path except a failed user query ends
     * with onComplete(null). The setup screen opens when there is no stored patient, the reply
     * lacks userInfo, or the only entry carries the fixed id checked below. The sensor check
     * screen opens when no entry matches.
     */
    public void bindScaleToPatient(Activity activity, DeviceModel deviceModel, Callback callback) {
        PatientModel patientModel = PatientStore.getInstance().getPatient();
        if (patientModel == null) {
            ScaleDeviceSetupActivity.Companion.start(activity);

            callback.onComplete(null);

            return;
        }

        logDebug(GSON.toJson(patientModel));
        // The id a single scale entry must carry for the patient's fields to be applied to it.
        String getPatientData = buildUserId(patientModel.getProjectId(), patientModel.getSubjectId());
        logDebug("getPatientData=" + GSON.toJson(getPatientData));

        ClientBLEManager.Companion companion = ClientBLEManager.Companion;
        companion.getInstance(activity).getScaleUsers(deviceModel, new Callback() {
            @Override
            public void onComplete(Map<String, Object> data) {
                logDebug("requestHS2SGetUser=" + GSON.toJson(data));

                // A null reply and a reply without userInfo are both treated as a scale with no
                // users.
                if (data == null || data.containsKey("userInfo") == false) {
                    ScaleDeviceSetupActivity.Companion.start(activity);

                    callback.onComplete(null);

                    return;
                }

                List<HealthUser> healthUsers = (List<HealthUser>) data.get("userInfo");
                if (healthUsers.size() == 1) {
                    // Checked before the patient match, so an entry with this fixed id leads to
                    // setup rather than the sensor check screen.
                    if (healthUsers.get(0).userId.equals("0000000000000000")) {
                        ScaleDeviceSetupActivity.Companion.start(activity);

                        callback.onComplete(null);

                        return;
                    }


                    if (!healthUsers.get(0).userId.equals(getPatientData)) {
                        ScaleMakeSureSensorActivity.Companion.start(activity);

                        callback.onComplete(null);
                    } else {
                        // applyPatientToUser reports only errors, so completion here does not wait
                        // for the scale to initialise the user.
                        applyPatientToUser(activity, patientModel, healthUsers.get(0), deviceModel);

                        callback.onComplete(null);
                    }
                } else {
                    boolean contains = false;
                    for (HealthUser healthUser: healthUsers) {
                        // With several entries the account-based id from getUserId is matched, and
                        // every matching entry is initialised.
                        if (healthUser.userId.equals(getUserId())) {
                            applyPatientToUser(activity, patientModel, healthUser, deviceModel);

                            contains = true;
                        }
                    }

                    if (contains) {
                        // remove every other user from the scale
                        for (HealthUser healthUser: healthUsers) {
                            if (!healthUser.userId.equals(getUserId())) {
                                ClientBLEManager.Companion companion = ClientBLEManager.Companion;
                                companion.getInstance(activity).deleteScaleUser(healthUser, deviceModel, new Callback() {
                                });
                            }
                        }

                        callback.onComplete(null);
                    } else {
                        ScaleMakeSureSensorActivity.Companion.start(activity);

                        callback.onComplete(null);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                logMessage(msg);
                callback.onError(code, msg);
            }
        });
    }


    /**
     * Does nothing when no scale is known or when it is not in the Connected state.
     */
    public void disconnectDevice(Context context) {
        ClientBLEManager.Companion companion = ClientBLEManager.Companion;
        DeviceModel device = companion.getInstance(context).getScaleDevice().getValue();
        if (device != null && device.getConnectionState() == ConnectionState.Connected) {
            companion.getInstance(context).disconnect(device);
        }
    }

    /**
     * Splits a year-month-day string on '-' and counts whole years from that date to now. One year
     * is taken off when the birthday has not yet come this year: a birthday in month 6 on day 15,
     * checked in month 6 on day 10, lowers the year difference by one. Any parse failure,
     * including fewer than three parts, is logged and leaves the result at 1.
     */
    public int calculateAge(String birthDay) {
        int age = 1;
        try {
            Calendar cal = Calendar.getInstance();
            // Calendar months are zero-based
            cal.set(Integer.parseInt(birthDay.split("-")[0]), Integer.parseInt(birthDay.split("-")[1]) - 1, Integer.parseInt((birthDay.split("-")[2])));
            Calendar now = Calendar.getInstance();
            age = now.get(Calendar.YEAR) - cal.get(Calendar.YEAR);
            if (now.get(Calendar.MONTH) < cal.get(Calendar.MONTH)) {
                age -= 1;
            } else if (now.get(Calendar.MONTH) == cal.get(Calendar.MONTH)) {
                if (now.get(Calendar.DAY_OF_MONTH) < cal.get(Calendar.DAY_OF_MONTH)) {
                    age -= 1;
                }
            }
        } catch (Exception e) {
            logMessage(e.getMessage());
        }
        return age;
    }

    public void logDebug(String mes) {
    }

    /**
     * Writes at error level under the scale_tag tag; routine notices use it as well as failures.
     */
    public void logMessage(String mes) {
        Logger.error("scale_tag", mes);
    }

    /**
     * Kilograms as pounds rounded to a tenth, before they are split into stones, so a leftover
     * that would show as 14.0 lb becomes the next stone.
     */
    private static double poundsToTenth(double kilograms) {
        // Example: 89.0 kg / 0.45359237 = 196.211..., times 10 rounds to 1962, giving 196.2.
        return Math.round(kilograms / 0.45359237 * 10) / 10.0;
    }

    /**
     * Keeps at most one decimal with the given rounding mode and drops a trailing zero, so 70.0
     * gives 70. DecimalFormat follows the default locale's separators and grouping: 1234.56 gives
     * 1,234.6 in an English locale. Both input and result are logged at error level.
     */
    public String formatNumber(double number, RoundingMode mode) {
        Logger.error("getFormattedNumber=" + number);

        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(1);
        df.setRoundingMode(mode);
        Logger.error("getFormattedNumber result=" + df.format(number));

        return df.format(number);
    }

    /**
     * Number text is 22sp and unit text 12sp. Unit setting 1 gives kilograms rounded half up, 2
     * gives pounds rounded down, and any other value gives stones and pounds. On any exception,
     * the raw float plus kg is returned with only the number sized.
     */
    public SpannableString formatWeightLarge(float weight) {
        try {
            int unit = SettingsStore.INSTANCE.getWeightUnit();

            SpannableString spannableString;

            if(unit == 1){
                String weightStr =  formatNumber(weight, RoundingMode.HALF_UP) + "kg";
                spannableString =  new SpannableString(weightStr);
                spannableString.setSpan(new AbsoluteSizeSpan(22, true), 0,  weightStr.length()-2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(12, true), weightStr.length()-2,  weightStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            }else if(unit == 2){
                // Pounds are rounded down: 80 kg is 176.369... lb and shows as 176.3, where half
                // up would give 176.4.
                String weightStr =  formatNumber((weight / 0.45359237), RoundingMode.DOWN) + "lbs";
                spannableString =  new SpannableString(weightStr);
                spannableString.setSpan(new AbsoluteSizeSpan(22, true), 0,  weightStr.length()-3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(12, true), weightStr.length()-3,  weightStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            }else{
                double pounds = poundsToTenth(weight);
                // Example: 89.0 kg gives 196.2 lb, which is 14 stones with about 0.2 lb left,
                // shown as 14st0.2lbs.
                int stones = (int) (pounds / 14);
                double remainingPounds = pounds - (stones * 14);

                String stonesStr = "" + stones;
                String stonesPoundsStr = stones +"st" + formatNumber(remainingPounds, RoundingMode.HALF_UP) +"lbs" ;

                spannableString = new SpannableString(stonesPoundsStr);
                // Span offsets follow the text layout: in 14st0.2lbs the stone digits are 0-2, st
                // is 2-4, the pound digits are 4-7 and lbs is 7-10.
                spannableString.setSpan(new AbsoluteSizeSpan(22, true), 0,  stonesStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(12, true), stonesStr.length(),  stonesStr.length()+2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                spannableString.setSpan(new AbsoluteSizeSpan(22, true), stonesStr.length()+2,  stonesStr.length()+2+ formatNumber(remainingPounds, RoundingMode.HALF_UP).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(12, true), stonesStr.length()+2+ formatNumber(remainingPounds, RoundingMode.HALF_UP).length(),  stonesPoundsStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            }
            return spannableString;
        } catch (Exception e) {
            logMessage(e.getMessage());

            // The fallback sizes only the number; the kg suffix keeps the default size.
            SpannableString spannableString = new SpannableString(weight + "kg");
            spannableString.setSpan(new AbsoluteSizeSpan(22, true), 0, (weight + "").length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannableString;
        }
    }


    /**
     * Same branches and layout as formatWeightLarge, with 18sp numbers and 10sp unit text.
     */
    public SpannableString formatWeightSmall(float weight) {
        try {
            int unit = SettingsStore.INSTANCE.getWeightUnit();

            SpannableString spannableString;

            if(unit == 1){
                String weightStr =  formatNumber(weight, RoundingMode.HALF_UP) + "kg";
                spannableString =  new SpannableString(weightStr);
                spannableString.setSpan(new AbsoluteSizeSpan(18, true), 0,  weightStr.length()-2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(10, true), weightStr.length()-2,  weightStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            }else if(unit == 2){
                String weightStr =  formatNumber((weight / 0.45359237), RoundingMode.DOWN) + "lbs";
                spannableString =  new SpannableString(weightStr);
                spannableString.setSpan(new AbsoluteSizeSpan(18, true), 0,  weightStr.length()-3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(10, true), weightStr.length()-3,  weightStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            }else{
                double pounds = poundsToTenth(weight);
                int stones = (int) (pounds / 14);
                double remainingPounds = pounds - (stones * 14);

                String stonesStr = "" + stones;
                String stonesPoundsStr = stones +"st" + formatNumber(remainingPounds, RoundingMode.HALF_UP) +"lbs" ;

                spannableString = new SpannableString(stonesPoundsStr);
                spannableString.setSpan(new AbsoluteSizeSpan(18, true), 0,  stonesStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(10, true), stonesStr.length(),  stonesStr.length()+2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                spannableString.setSpan(new AbsoluteSizeSpan(18, true), stonesStr.length()+2,  stonesStr.length()+2+ formatNumber(remainingPounds, RoundingMode.HALF_UP).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(10, true), stonesStr.length()+2+ formatNumber(remainingPounds, RoundingMode.HALF_UP).length(),  stonesPoundsStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            }
            return spannableString;
        } catch (Exception e) {
            logMessage(e.getMessage());

            SpannableString spannableString = new SpannableString(weight + "kg");
            spannableString.setSpan(new AbsoluteSizeSpan(18, true), 0, (weight + "").length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannableString;
        }
    }


    /**
     * Returns an empty string when no account is stored. Otherwise it joins organization name and
     * user name, and the result is 16 characters: 12 hex characters of the joined name's MD5, an
     * underscore, and the joined name's last three characters. A joined name shorter than three
     * characters makes substring throw.
     */
    public String getUserId() {
        Account account = UserManager.Companion.loadAccount(MyApplication.Companion.getApplication());
        if (account == null) {
            return "";
        }

        String prefix = account.getOrganizationName() + account.getUserName();

        // substring(8, 24) followed by substring(0, 12) keeps hex characters 8 through 19 of the
        // digest.
        return md5(prefix).substring(8, 24).substring(0, 12) + "_" + prefix.substring(prefix.length() - 3, prefix.length());
    }

    /**
     * Same scheme as getUserId, applied to project id plus subject id; a null id is joined as the
     * text null by string concatenation.
     */
    public String buildUserId(String projectId, String subjectId) {
        String prefix = projectId + subjectId;

        return md5(prefix).substring(8, 24).substring(0, 12) + "_" + prefix.substring(prefix.length() - 3, prefix.length());
    }


    /**
     * Returns the number only for units 1 and 2, while the stone branch still spells out st and
     * lbs; on error it returns the raw float text.
     */
    public String formatWeight(float kgWeight) {
        try {
            int unit = SettingsStore.INSTANCE.getWeightUnit();

            if (unit == 1) {
                return formatNumber(kgWeight, RoundingMode.HALF_UP) + "";
            } else if (unit == 2) {
                return formatNumber((kgWeight / 0.45359237), RoundingMode.DOWN) + "";
            } else {
                double pounds = poundsToTenth(kgWeight);
                int stones = (int) (pounds / 14);
                double remainingPounds = pounds - (stones * 14);

                return stones + " st " + formatNumber(remainingPounds, RoundingMode.HALF_UP) + " lbs";
            }
        } catch (Exception e) {
            logMessage(e.getMessage());

            return kgWeight + "";
        }
    }


    /**
     * Like formatWeight but with the unit appended after a space; the fallback appends kg with no
     * space.
     */
    public String formatWeightWithUnit(float kgWeight) {
        try {
            int unit = SettingsStore.INSTANCE.getWeightUnit();

            if (unit == 1) {
                return formatNumber(kgWeight, RoundingMode.HALF_UP) + " kg";
            } else if (unit == 2) {
                return formatNumber((kgWeight / 0.45359237), RoundingMode.DOWN) + " lbs";
            } else {
                double pounds = poundsToTenth(kgWeight);
                int stones = (int) (pounds / 14);
                double remainingPounds = pounds - (stones * 14);

                return stones + " st " + formatNumber(remainingPounds, RoundingMode.HALF_UP) + " lbs";
            }
        } catch (Exception e) {
            logMessage(e.getMessage());

            return kgWeight + "kg";
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Divides by 0.45359237, the factor the display code uses to turn kilograms into pounds, then
     * rounds half up: 70 gives 154.3.
     */
    public String formatPounds(float pounds) {

        double kilograms = pounds / 0.45359237;
        return formatNumber(kilograms, RoundingMode.HALF_UP);
    }

    /**
     * The argument goes through poundsToTenth, which divides by 0.45359237 as it does for
     * kilograms, before the split into stones: 89 gives 14 st 0.2 lbs.
     */
    public String formatStones(float totalPounds) {
        double totalKilograms = poundsToTenth(totalPounds);

        int stones = (int) (totalKilograms / 14);
        double remainingPounds = totalKilograms - (stones * 14);

        return stones + " st " + formatNumber(remainingPounds, RoundingMode.HALF_UP) + " lbs";
    }

    /**
     * Divides by 0.45359237 and then by 14, keeping one decimal: 70 gives 154.32 / 14 = 11.02...,
     * shown as 11.
     */
    public String formatStonesDecimal(float totalPounds) {
        double totalKilograms = totalPounds / 0.45359237;
        return formatNumber(totalKilograms / 14, RoundingMode.HALF_UP);
    }


    /**
     * Multiplies by 0.45359237 and rounds half up to one decimal: 154.3 gives 69.989..., shown as
     * 70.
     */
    public String formatFromPounds(float pounds) {
        double kilograms = pounds * 0.45359237;
        return formatNumber(kilograms, RoundingMode.HALF_UP);
    }

    /**
     * Only on success is the device disconnected and then onComplete(null) called; on failure the
     * device stays connected, and the error is logged and passed on.
     */
    public void resetScale(Context context, DeviceModel deviceModel, final Callback callback) {
        ClientBLEManager.Companion companion = ClientBLEManager.Companion;
        companion.getInstance(context).resetScaleDevice(deviceModel,  new Callback() {
            @Override
            public void onComplete(Map<String, Object> data) {

                companion.getInstance(context).disconnect(deviceModel);

                callback.onComplete(null);
            }

            @Override
            public void onError(int code, String msg) {
                logMessage(msg);

                callback.onError(code, msg);
            }
        });
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    /**
     * Sends the unit setting minus one to a connected scale with an empty callback and does not
     * wait for a result; with no connected scale, only a log line is written.
     */
    public void switchUnit(Context context) {
        ClientBLEManager.Companion companion = ClientBLEManager.Companion;
        DeviceModel device = companion.getInstance(context).getScaleDevice().getValue();
        if (device != null && device.getConnectionState() == ConnectionState.Connected) {
            logDebug(SettingsStore.INSTANCE.getWeightUnit() - 1 + "    ???");
            companion.getInstance(context).setScaleUnit(SettingsStore.INSTANCE.getWeightUnit() - 1, device, new Callback() {
            });
        } else {
            logMessage("设置单位失败, 体脂秤设备未连接");
        }
    }

    /**
     * Converts a stones-and-pounds total to kilograms: 11 st 4 lb is 158 lb, times 0.45359237 is
     * 71.67..., shown as 71.7.
     */
    public String formatStonePounds(int stones, float pounds) {

        double totalPounds = stones * 14 + pounds;
        double kilograms = totalPounds * 0.45359237;
        return formatNumber(kilograms, RoundingMode.HALF_UP);
    }

    private ScaleUserManager() {
    }

    /**
     * INSTANCE is built when this holder class is first loaded, on the first getInstance call, and
     * class initialisation guarantees that happens once.
     */
    private static class InstanceHolder {

        private static final ScaleUserManager INSTANCE = new ScaleUserManager();

        static ScaleUserManager instance() {

            return INSTANCE;
        }
    }
}
