/*
 * Turns VitalData readings into EventData upload records. createEventData(VitalData) takes the
 * project and subject ids from the VitalClient builder extras, and createEventDataList applies it
 * to each item. createRTSEventDataList instead looks the ids up per reading from cached user-info
 * records by timestamp. Every path ends in the three-argument createEventData, which picks an
 * event type name and a DataJsonConverter formatter by device model. It may also overwrite the
 * battery value or strip waveform data, and so it changes the VitalData passed in.
 */
package com.brirotro.sdk.utils;

import com.brirotro.sdk.VitalClient;
import com.brirotro.sdk.command.checkmeo2.CheckmeO2Constants;
import com.brirotro.sdk.common.utils.StringUtils;
import com.brirotro.sdk.data.DataJsonConverter;
import com.brirotro.sdk.device.aoj.AOJConstants;
import com.brirotro.sdk.device.vv330.config.DeviceSetup;
import com.brirotro.sdk.model.DeviceModel;
import com.brirotro.sdk.model.common.DataType;
import com.brirotro.sdk.repository.local.database.DatabaseManager;
import com.brirotro.sdk.repository.local.database.VitalData;
import com.brirotro.sdk.repository.local.database.room.UserInfoRecordTable;
import com.brirotro.sdk.repository.model.EventData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CreateEventDataUtils {

    /**
     * Walks the cached records from the end and takes the first whose createTime is at or before
     * the reading's time. With records at 100 and 200 and a reading at 150, index 1 (200) fails
     * and index 0 (100) matches. If no record matches, the UNKNOWN ids are written. The same
     * object is changed and returned.
     */
    private static VitalData correctUserInfo(VitalData data) {
        CopyOnWriteArrayList<UserInfoRecordTable> cashData = DatabaseManager.getInstance().getUserInfoRecordTableDAO().getCashData();
        //take the last time point.
        for (int i = cashData.size() - 1; i >= 0; i--) {
            UserInfoRecordTable userInfoRecordTable = cashData.get(i);
            if (data.getTime() >= userInfoRecordTable.createTime) {
                data.projectId = userInfoRecordTable.projectId;
                data.subjectId = userInfoRecordTable.subjectId;
                return data;
            }
        }
        data.projectId = DataType.DataKey.UNKNOWN_ProjectId;
        data.subjectId = DataType.DataKey.UNKNOWN_SubjectId;
        return data;
    }

    public static EventData createEventData(VitalData data) {
        // The ids are passed on unchecked, so whatever the builder extras hold ends up in the
        // event.
        String projectId = VitalClient.getInstance().getBuilder().getExtra("projectId");
        String subId = VitalClient.getInstance().getBuilder().getExtra("subjectId");
        return createEventData(data, projectId, subId);
    }

    public static List<EventData> createEventDataList(List<VitalData> vitalDataList) {
        List<EventData> eventDataList = new ArrayList<>();
        int vitalDataListSize = vitalDataList.size();
        // Keeps the input order, with one EventData per VitalData.
        for (int i = 0; i < vitalDataListSize; i++) {
            eventDataList.add(createEventData((vitalDataList.get(i))));
        }
        return eventDataList;
    }

    public static List<EventData> createRTSEventDataList(List<VitalData> vitalDataList) {
        List<EventData> eventDataList = new ArrayList<>();
        int vitalDataListSize = vitalDataList.size();
        for (int i = 0; i < vitalDataListSize; i++) {
            VitalData vitalData = vitalDataList.get(i);
            // Each reading can get different ids, depending on which user-info record was active
            // at its timestamp.
            vitalData = correctUserInfo(vitalData);
            String projectId = vitalData.projectId;
            // correctUserInfo can copy a null id from a matched record, so these guards swap null
            // for the UNKNOWN placeholders.
            if (projectId == null) {
                projectId = DataType.DataKey.UNKNOWN_ProjectId;
            }
            String subId = vitalData.subjectId;
            if (subId == null) {
                subId = DataType.DataKey.UNKNOWN_SubjectId;
            }
            eventDataList.add(createEventData(vitalData, projectId, subId));
        }
        return eventDataList;
    }

    /**
     * Accepts an Integer or a numeric String such as "85". It returns -1 when the key is missing,
     * holds another type or fails to parse; the parse exception is swallowed.
     */
    public static Integer getBattery(VitalData VitalData) {
        Object obj = VitalData.getData(DataType.DataKey.battery);
        Integer battery = -1;
        try {
            if (obj instanceof Integer) {
                battery = (Integer) obj;
            } else if (obj instanceof String) {
                battery = Integer.parseInt((String) obj);
            }
        } catch (Exception e) {

        }
        return battery;
    }

    /**
     * Removes the waveform key only when DeviceSetup has pulse wave turned off. Callers run it
     * before building the formatter, so the formatter never sees the removed data.
     */
    private static void handlePulseWaveFiledForSpO2Raw(VitalData data) {
        boolean isPulsewaveEnable = DeviceSetup.getInstance().isPulsewaveEnable();
        if (!isPulsewaveEnable) {
            //remove pulsewave
            data.removeData(CheckmeO2Constants.DataKeys.waveform);
        }
    }

    public static EventData createEventData(VitalData vitalData, String projectId, String subId) {
        EventData eventData;
        // Each branch writes any battery value into vitalData before constructing the formatter,
        // because the formatter is built from vitalData. receiveTime is cast to Long, so a
        // non-Long value there throws ClassCastException.
        if (vitalData.getDeviceModel() == DeviceModel.VV200) {
            Integer battery = getBattery(vitalData);
            // Flash records get -1 instead of the reported battery value. VV200, BP5S, BP_KN550BT,
            // Checkme_O2 and ChoiceMMed_C208S follow this rule.
            vitalData.putData(DataType.DataKey.battery, vitalData.isFlash() ? -1 : battery);
            eventData = new EventData("TemperatureRaw", vitalData.deviceName, new DataJsonConverter.DataFormatedNetTemp(vitalData), vitalData.time, projectId, subId);
            eventData.setCollectTime((Long) vitalData.getData(DataType.DataKey.receiveTime));
        } else if (vitalData.getDeviceModel() == DeviceModel.AOJ_TEMP) {
            // AOJ_TEMP, SpiroLink, AOJ_O2, AOJ_BP and MightySat leave the battery entry untouched.
            eventData = new EventData("TemperatureRaw", vitalData.deviceName, new DataJsonConverter.DataFormatedNetAOJTemp(vitalData), vitalData.time, projectId, subId);
            eventData.setCollectTime((Long) vitalData.getData(DataType.DataKey.receiveTime));
        } else if (vitalData.getDeviceModel() == DeviceModel.SpiroLink) {
            eventData = new EventData("SPIRRaw", vitalData.deviceName, new DataJsonConverter.DataFormatedNetSpiroLink(vitalData), vitalData.time, projectId, subId);
            eventData.setCollectTime((Long) vitalData.getData(DataType.DataKey.receiveTime));
        } else if ((vitalData.getDeviceModel() == DeviceModel.AOJ_O2)) {
            // AOJ_O2 reuses the C208S formatter and also copies the three alarm thresholds onto
            // the event.
            eventData = new EventData("SpO2Raw", vitalData.deviceName, new DataJsonConverter.DataFormatedNetC208S(vitalData), vitalData.time, projectId, subId);
            eventData.setCollectTime((Long) vitalData.getData(DataType.DataKey.receiveTime));
            eventData.setCurOxiThr((Integer) vitalData.getData(AOJConstants.DataKeys.CurOxiThr));
            eventData.setHRHighThr((Integer) vitalData.getData(AOJConstants.DataKeys.HRHighThr));
            eventData.setHRLowThr((Integer) vitalData.getData(AOJConstants.DataKeys.HRLowThr));
        } else if ((vitalData.getDeviceModel() == DeviceModel.AOJ_BP)) {
            eventData = new EventData("BPRaw", vitalData.deviceName, new DataJsonConverter.DataFormatedNetBleSigBPRaw(vitalData), vitalData.time, projectId, subId);
            eventData.setCollectTime((Long) vitalData.getData(DataType.DataKey.receiveTime));
        } else if ((vitalData.getDeviceModel() == DeviceModel.BP5S)) {
            Integer battery = getBattery(vitalData);
            vitalData.putData(DataType.DataKey.battery, vitalData.isFlash() ? -1 : battery);
            eventData = new EventData("BPRaw", vitalData.deviceName, new DataJsonConverter.DataFormatedNetBPRaw(vitalData), vitalData.time, projectId, subId);
            eventData.setCollectTime((Long) vitalData.getData(DataType.DataKey.receiveTime));
        } else if ((vitalData.getDeviceModel() == DeviceModel.BP_KN550BT)) {
            Integer battery = getBattery(vitalData);
            vitalData.putData(DataType.DataKey.battery, vitalData.isFlash() ? -1 : battery);
            eventData = new EventData("BPRaw", vitalData.deviceName, new DataJsonConverter.DataFormatedNetBPRaw(vitalData), vitalData.time, projectId, subId);
            eventData.setCollectTime((Long) vitalData.getData(DataType.DataKey.receiveTime));
        } else if (vitalData.getDeviceModel() == DeviceModel.BleSig_BP) {
            // The deviceType extra must be present, because calling equals on a null value throws.
            // "ABPM ACC" selects its own formatter; any other BLE SIG blood-pressure device uses
            // the generic one. Neither branch applies the flash rule to the battery value.
            if (vitalData.getExtras().get(DataType.DataKey.deviceType).equals("ABPM ACC")) {
                Integer battery = getBattery(vitalData);
                vitalData.putData(DataType.DataKey.battery, battery);
                eventData = new EventData("BPRaw", vitalData.deviceName, new DataJsonConverter.DataFormatedNetABPM_ACCRaw(vitalData), vitalData.time, projectId, subId);
                eventData.setCollectTime((Long) vitalData.getData(DataType.DataKey.receiveTime));
            } else {
                Integer battery = getBattery(vitalData);
                vitalData.putData(DataType.DataKey.battery, battery);
                eventData = new EventData("BPRaw", vitalData.deviceName, new DataJsonConverter.DataFormatedNetBleSigBPRaw(vitalData), vitalData.time, projectId, subId);
                eventData.setCollectTime((Long) vitalData.getData(DataType.DataKey.receiveTime));
            }
        } else if (vitalData.getDeviceModel() == DeviceModel.Checkme_O2) {
            Integer battery = getBattery(vitalData);
            vitalData.putData(DataType.DataKey.battery, vitalData.isFlash() ? -1 : battery);
            // Order matters here: battery first, then waveform removal, then the formatter, which
            // must see both changes.
            handlePulseWaveFiledForSpO2Raw(vitalData);
            // Flash and live SpO2 readings share the type name "SpO2Raw" but use different
            // formatters.
            if (vitalData.isFlash()) {
                eventData = new EventData("SpO2Raw", vitalData.deviceName, new DataJsonConverter.DataFormatedNetSpO2Flash(vitalData), vitalData.time, projectId, subId);
            } else {
                eventData = new EventData("SpO2Raw", vitalData.deviceName, new DataJsonConverter.DataFormatedNetSpO2(vitalData), vitalData.time, projectId, subId);
            }
            eventData.setCollectTime((Long) vitalData.getData(DataType.DataKey.receiveTime));
        } else if (vitalData.getDeviceModel() == DeviceModel.MightySat) {
            handlePulseWaveFiledForSpO2Raw(vitalData);
            eventData = new EventData("SpO2Raw", vitalData.deviceName, new DataJsonConverter.DataFormatedNetSpO2(vitalData), vitalData.time, projectId, subId);
            eventData.setCollectTime((Long) vitalData.getData(DataType.DataKey.receiveTime));
        } else if (vitalData.getDeviceModel() == DeviceModel.ChoiceMMed_C208S) {
            Integer battery = getBattery(vitalData);
            vitalData.putData(DataType.DataKey.battery, vitalData.isFlash() ? -1 : battery);
            handlePulseWaveFiledForSpO2Raw(vitalData);
            eventData = new EventData("SpO2Raw", vitalData.deviceName, new DataJsonConverter.DataFormatedNetC208S(vitalData), vitalData.time, projectId, subId);
            eventData.setCollectTime((Long) vitalData.getData(DataType.DataKey.receiveTime));
        } else if (vitalData.getDeviceModel() == DeviceModel.BleSig_Glucose) {
            Integer battery = getBattery(vitalData);
            vitalData.putData(DataType.DataKey.battery, battery);
            eventData = new EventData("GlucoseRaw", vitalData.deviceName, new DataJsonConverter.DataFormatNetBleSigGlucoseRaw(vitalData), vitalData.time, projectId, subId);
            eventData.setCollectTime((Long) vitalData.getData(DataType.DataKey.receiveTime));
        } else if (vitalData.getDeviceModel() == DeviceModel.HS2S) {
            Integer battery = getBattery(vitalData);
            vitalData.putData(DataType.DataKey.battery, battery);
            eventData = new EventData("ScaleRaw", vitalData.deviceName, new DataJsonConverter.DataFormatNetWeightScaleRaw(vitalData), vitalData.time, projectId, subId);
            eventData.setCollectTime((Long) vitalData.getData(DataType.DataKey.receiveTime));
        } else {
            // Any model not matched above, null included, is treated as ECG. sensorBlocks is read
            // from the extras and cast to Long.
            Integer battery = getBattery(vitalData);
            vitalData.putData(DataType.DataKey.battery, battery);
            eventData = new EventData("EcgRaw", vitalData.deviceName, new DataJsonConverter.DataFormatedNetECG(vitalData), vitalData.time, projectId, subId);
            eventData.setCollectTime((Long) vitalData.getData(DataType.DataKey.receiveTime));
            eventData.setSensorBlocks((Long) vitalData.getExtras().get(DataType.DataKey.sensorBlocks));
        }
        String deviceInfo = vitalData.getData(DataType.DataKey.deviceInfo);
        // When deviceInfo is empty, "{}" is stored so the patch message always holds JSON object
        // text.
        if (StringUtils.isEmpty(deviceInfo)) {
            eventData.setPatchMessage("{}");
        } else {
            eventData.setPatchMessage(deviceInfo);
        }
        return eventData;
    }

}
