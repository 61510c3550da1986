/*
 * Keeps one vital-sign record. Subclasses supply the identity properties and an extras map, and
 * the typed accessors here read or write readings in that map under DataType.DataKey keys.
 * Readings arrive piecewise through the set and add methods, or all at once through
 * initWithFormated from a DataJsonConverter.DataFormatedFile. format flattens the record into an
 * ordered map, and toSimpleString turns that map into JSON through DataJsonConverter. equals and
 * hashCode compare device identity and extras contents, but not the id or the time property.
 */
package com.brirotro.sdk.model.common;

import com.brirotro.sdk.command.checkmeo2.CheckmeO2Constants;
import com.brirotro.sdk.command.vv200.VV200Constants;
import com.brirotro.sdk.data.DataJsonConverter;
import com.brirotro.sdk.device.aoj.AOJConstants;
import com.brirotro.sdk.device.bp5s.BP5SConstant;
import com.brirotro.sdk.device.sig.bp.BleSigBPConstants;
import com.brirotro.sdk.device.sig.glucose.BleSigGlucoseConstants;
import com.brirotro.sdk.model.DeviceModel;
import com.brirotro.sdk.model.Motion;
import com.brirotro.sdk.utils.DateFormat;
import com.brirotro.sdk.utils.ObjectUtils;

import com.brirotro.sdk.common.utils.ArrayUtils;
import com.brirotro.sdk.common.utils.StringUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

public abstract class IVitalData implements Serializable {

    abstract public long getId();

    abstract public void setId(long id);

    abstract public Long getTime();

    abstract public void setTime(Long time);

    abstract public String getDeviceID();

    abstract public void setDeviceID(String deviceID);

    abstract public String getDeviceName();

    abstract public void setDeviceName(String deviceName);

    abstract public DeviceModel getDeviceModel();

    abstract public void setDeviceModel(DeviceModel deviceModel);

    abstract public String getDeviceSN();

    abstract public void setDeviceSN(String deviceSN);

    abstract public void setExtras(Map<String,Object> map);

    /**
     * This map is the backing store for every reading below. getData and putData call it directly,
     * so implementations must return the live, non-null map itself, and it must accept put and
     * remove.
     */
    abstract public Map<String,Object> getExtras();

    abstract public void addExtras(Map<String,Object> map);


    /**
     * 是否有具体的传感器数据，如ACC
     */
    public boolean hasData(String key) {
        // True only when extras exist and hold a non-null value for key. A key stored with null,
        // which initWithFormated does for every field missing from the file, counts as no data.
        return !(getExtras() == null || getExtras().isEmpty()) && getExtras().containsKey(key) && getExtras().get(key) != null;
    }


    /**
     * Casts the stored value, without a check, to whatever type the caller assigns it to, so a
     * mismatch shows up as ClassCastException at the caller. An absent key and a null value both
     * give null.
     */
    public <T> T getData(String key) {
        if (getExtras().isEmpty() || getExtras().get(key)==null){
            return null;
        }
        return (T)getExtras().get(key);

    }


    /**
     * Overwrites any earlier value for key. A null value is still stored as an entry, so
     * containsKey becomes true, and format relies on containsKey when choosing what to output.
     */
    public <T> void putData(String key, T data) {
        getExtras().put(key, data);
    }

    public <T> void removeData(String key) {
        // Unlike getData and putData, this tolerates a null extras map.
        if (getExtras()!=null){
            getExtras().remove(key);
        }
    }

    public int[] getECG() {
        return getData(DataType.DataKey.ecg);
    }

    public void setECG(int[] ecg) {
        // Null or empty ECG arrays are ignored and leave any earlier series in place; a non-empty
        // array replaces the series instead of appending to it.
        if (ecg != null && ecg.length > 0) {
            putData(DataType.DataKey.ecg, ecg);
        }
    }

    public void addECG(int... ecg) {
        // Null is ignored, but an empty array is accepted. The first call stores the given array
        // itself, and later calls replace it with the result of ArrayUtils.append on the stored
        // and the new samples.
        if (ecg == null) {
            return;
        }
        int[] currentECG = getData(DataType.DataKey.ecg);
        if (currentECG == null) {
            putData(DataType.DataKey.ecg, ecg);
        } else {
            int[] newEcg = ArrayUtils.append(currentECG, ecg);
            putData(DataType.DataKey.ecg, newEcg);
        }
    }

    /**
     * Returns null when no ECG is stored; otherwise each stored integer is divided by the
     * magnification factor, so a sample of 7552 with factor 3776 yields 2.0.
     */
    public float[] getEcgInMillivolt() {
        int[] digitValue = getData(DataType.DataKey.ecg);
        if (digitValue == null) {
            return null;
        }
        Integer factor = getData(DataType.DataKey.magnification);
        // An absent or non-positive factor falls back to 3776, which also keeps the divisor above
        // zero.
        if (factor == null || factor <= 0 ){
            // no valid factor, use the default one
            factor = 3776;
        }

        float[] vit = new float[digitValue.length];
        for (int i = 0; i < digitValue.length; i++) {
            // Multiplying by 1.0f forces float division: 1888 / 3776 gives 0.5 here, where integer
            // division would give 0.
            vit[i] = digitValue[i] / (factor * 1.0f);
        }
        return vit;
    }

    public Motion[] getACC() {
        return getData(DataType.DataKey.acc);
    }

    public void setACC(Motion[] acc) {
        // Null or empty arrays leave any stored acceleration unchanged; setACCOffset, setRWL and
        // setRRI apply the same guard to their keys.
        if (acc == null || acc.length <= 0) {
            return;
        }
        putData(DataType.DataKey.acc, acc);
    }

    /**
     * Accumulates Motion samples with the same rules as addECG; addRWL and addRRI do the same for
     * their integer series.
     */
    public void addACC(Motion... acc) {
        if (acc == null) {
            return;
        }
        Motion[] currentAcc = getData(DataType.DataKey.acc);
        if (currentAcc == null) {
            putData(DataType.DataKey.acc, acc);
        } else {
            Motion[] newACC = ArrayUtils.append(currentAcc, acc);
            putData(DataType.DataKey.acc, newACC);
        }
    }

    public int[] getACCOffset() {
        return getData(DataType.DataKey.accOffset);
    }

    public void setACCOffset(int[] axesOffset) {
        if (axesOffset == null || axesOffset.length <= 0) {
            return;
        }
        putData(DataType.DataKey.accOffset, axesOffset);
    }

    public int[] getRWL() {
        return getData(DataType.DataKey.rwl);
    }

    public void setRWL(int[] rwl) {
        if (rwl == null || rwl.length <= 0) {
            return;
        }
        putData(DataType.DataKey.rwl, rwl);
    }

    public void addRWL(int... rwl) {
        if (rwl == null) {
            return;
        }
        int[] currentRWL = getData(DataType.DataKey.rwl);
        if (currentRWL == null) {
            putData(DataType.DataKey.rwl, rwl);
        } else {
            int[] newRWL = ArrayUtils.append(currentRWL, rwl);
            putData(DataType.DataKey.rwl, newRWL);
        }
    }

    public Float getTemperature() {
        // Both an absent key and a stored null give -1. A stored -1 therefore looks the same as no
        // reading, and a non-Float value fails the cast.
        return getData(DataType.DataKey.temperature) == null ? -1f : (Float) getData(DataType.DataKey.temperature);
    }

    public void setTemperature(Float t) {
        putData(DataType.DataKey.temperature, t);
    }


    public Boolean isLeadOn() {
        // An absent or null flag reads as false; isFlash follows the same rule.
        Boolean value = getData(DataType.DataKey.leadOn);
        return value == null ? false : value;
    }

    public void setLeadOn(Boolean leadOn) {
        putData(DataType.DataKey.leadOn, leadOn);
    }

    public Boolean isFlash() {
        Boolean value = getData(DataType.DataKey.flash);
        return value == null ? false : value;
    }

    public void setFlash(Boolean flash) {
        putData(DataType.DataKey.flash, flash);
    }



    public Integer getHR() {
        // -1 marks an absent heart rate. getRR and getAverageRR use the same marker for their
        // keys.
        return getData(DataType.DataKey.hr)==null?-1:(Integer) getData(DataType.DataKey.hr);
    }

    public void setHR(Integer hr) {
        putData(DataType.DataKey.hr, hr);
    }


    public int getMagnification() {
        // Unboxes the stored Integer directly, so the magnification key must be set before this is
        // called. getEcgInMillivolt reads the same key but supplies a default instead.
        return getData(DataType.DataKey.magnification);
    }

    public void setMagnification(int magnification) {
        putData(DataType.DataKey.magnification, magnification);
    }


    public int[] getRRI() {
        return getData(DataType.DataKey.rri);
    }

    public void setRRI(int[] rri) {
        if (rri == null || rri.length <= 0) {
            return;
        }
        putData(DataType.DataKey.rri, rri);
    }

    public void addRRI(int... rri) {
        if (rri == null) {
            return;
        }
        int[] currentRRI = getData(DataType.DataKey.rri);
        if (currentRRI == null) {
            putData(DataType.DataKey.rri, rri);
        } else {
            int[] newRRI = ArrayUtils.append(currentRRI, rri);
            putData(DataType.DataKey.rri, newRRI);
        }
    }

    /**
     * Received RR
     */
    public Integer getRR() {
        return getData(DataType.DataKey.rr)==null?-1:(Integer) getData(DataType.DataKey.rr);
    }

    /**
     * Received RR.
     */
    public void setRR(Integer rr) {
        putData(DataType.DataKey.rr, rr);
    }


    public Integer getAverageRR() {
        return getData(DataType.DataKey.avRR)==null?-1:(Integer) getData(DataType.DataKey.avRR);
    }


    public void setAverageRR(Integer averageRR) {
        putData(DataType.DataKey.avRR, averageRR);
    }

    public void setRmssd(Integer rmssd) {
        putData(DataType.DataKey.rmssd, rmssd);
    }

    /**
     * Heart rate variability(RMSSD), -1 if absent.
     */
    public Integer getRMSSD() {
        return getData(DataType.DataKey.rmssd)==null?-1:(Integer) getData(DataType.DataKey.rmssd);
    }


    public void setAccAccuracy(int accAccuracy) {
        putData(DataType.DataKey.accAccuracy, accAccuracy);
    }

    public int getAccAccuracy() {
        // Like getMagnification, this unboxes directly and needs the accAccuracy key to be set
        // first.
        return getData(DataType.DataKey.accAccuracy);
    }


    public void setActivity(Boolean activity) {
        putData(DataType.DataKey.activity, activity);
    }

    public Boolean isActivity() {
        // Unlike isLeadOn and isFlash, this returns null when the key is absent.
        return getData(DataType.DataKey.activity);
    }


    /**
     * 用来判断两条记录是否在同一个设备上传
     */
    public boolean isFromSameDevice(IVitalData obj) {
        if (obj == null) {
            return false;
        }
        // A null or empty ID on either side means the records cannot be matched, so the result is
        // false even when both IDs are empty.
        if (StringUtils.isEmpty(obj.getDeviceID()) || StringUtils.isEmpty(this.getDeviceID())) {
            return false;
        }
        // The comparison ignores case, so "AB12" and "ab12" count as the same device.
        return this.getDeviceID().equalsIgnoreCase(obj.getDeviceID());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IVitalData)) {
            return false;
        }
        IVitalData vitalData = (IVitalData) obj;
        // The id and time properties are not compared. The device model is compared by reference
        // with !=, and the extras are compared through ObjectUtils.mapDeepEquals.
        if (!Objects.equals(getDeviceID(), vitalData.getDeviceID()) ||
                !Objects.equals(getDeviceSN(), vitalData.getDeviceSN()) ||
                !Objects.equals(getDeviceName(), vitalData.getDeviceName()) ||
                getDeviceModel() != vitalData.getDeviceModel() ||
                !ObjectUtils.mapDeepEquals(getExtras(), vitalData.getExtras())) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        // Keeps Object's class-and-hash form; toSimpleString gives the record's contents.
        return super.toString();
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, using extrasHashCode for the extras.
        return Objects.hash(getDeviceID(), getDeviceSN(), getDeviceName(), getDeviceModel(), extrasHashCode(getExtras()));
    }

    private static int extrasHashCode(Map<String, Object> extras) {
        if (extras == null) {
            return 0;
        }
        int h = 0;
        for (Map.Entry<String, Object> e : extras.entrySet()) {
            // Wrapping the value in a one-element array lets Arrays.deepHashCode hash int[],
            // float[] or Motion[] values by their elements instead of by identity. Summing the
            // per-entry terms makes the result independent of the map's iteration order.
            h += Objects.hashCode(e.getKey()) ^ Arrays.deepHashCode(new Object[]{e.getValue()});
        }
        return h;
    }

    public Map<String, Object> format() {
        // The LinkedHashMap's insertion order fixes the output order: identity fields, then
        // recordTime, the fixed raw keys, the remaining DataType keys sorted by name, the
        // algorithm result, and last the device-specific keys.
        LinkedHashMap map = new LinkedHashMap();
        map.put("deviceId", getDeviceID());
        // The device ID is emitted under both "deviceId" and "deviceID".
        map.put("deviceID", getDeviceID());
        map.put("deviceName", getDeviceName());
        map.put("deviceModel", getDeviceModel());
        map.put("deviceSN", getDeviceSN());
        long recordTime = 0;
        // Falls back to the extras time entry when the time property is null. That entry is
        // unboxed into a long, so at least one of the two must be set.
        if(getTime()==null){
            recordTime=getData(DataType.DataKey.time);
        }else {
            recordTime=getTime();
        }
        map.put("recordTime", recordTime);
        map.put("recordDateTime", DateFormat.format(recordTime, DateFormat.sPattern));
        //****** Raw data ********
        if (getExtras().containsKey(DataType.DataKey.flash)) {
            map.put("flash", getData(DataType.DataKey.flash));
        }
        if (getExtras().containsKey(DataType.DataKey.leadOn)) {
            map.put("leadOn", getData(DataType.DataKey.leadOn));
        }
        if (getExtras().containsKey(DataType.DataKey.hr)) {
            map.put("hr", getData(DataType.DataKey.hr));
        }
        if (getExtras().containsKey(DataType.DataKey.rmssd)) {
            map.put("rmssd", getData(DataType.DataKey.rmssd));
        }
        if (getExtras().containsKey(DataType.DataKey.rr)) {
            map.put("rr", getData(DataType.DataKey.rr));
        }

        if (getExtras().containsKey(DataType.DataKey.rri)) {
            map.put("rri", getData(DataType.DataKey.rri));
        }
        if (getExtras().containsKey(DataType.DataKey.rwl)) {
            map.put("rwl", getData(DataType.DataKey.rwl));
        }
        if (getExtras().containsKey(DataType.DataKey.acc)) {
            map.put("acc", getData(DataType.DataKey.acc));
        }
        if (getExtras().containsKey(DataType.DataKey.ecg)) {
            map.put("ecg", getData(DataType.DataKey.ecg));
        }
        if (getExtras().containsKey(DataType.DataKey.snr)) {
            map.put("snr", getData(DataType.DataKey.snr));
        }
        if (getExtras().containsKey(DataType.DataKey.noise)) {
            map.put("noise", getData(DataType.DataKey.noise));
        }
        if (getExtras().containsKey(DataType.DataKey.deviceType)) {
            map.put("deviceType", getData(DataType.DataKey.deviceType));
        }
        if (getExtras().containsKey(DataType.DataKey.time)) {
            map.put("time", getData(DataType.DataKey.time));
        }
        if (getExtras().containsKey(DataType.DataKey.ecgFrequency)) {
            // The ECG frequency is output under the short name "sf".
            map.put("sf", getData(DataType.DataKey.ecgFrequency));
        }
        if (getExtras().containsKey(DataType.DataKey.multiple)) {
            map.put("multiple", getData(DataType.DataKey.multiple));
        }
        if (getExtras().containsKey(DataType.DataKey.timezone)) {
            map.put("timezone", getData(DataType.DataKey.timezone));
        }
        if (getExtras().containsKey(DataType.DataKey.flashNumber)) {
            map.put("flashNumber", getData(DataType.DataKey.flashNumber));
        }
        if (getExtras().containsKey(DataType.DataKey.deviceType)) {
            map.put("deviceType", getData(DataType.DataKey.deviceType));
        }
        if (getExtras().containsKey(DataType.DataKey.timeDiff)) {
            map.put("timeDiff", getData(DataType.DataKey.timeDiff));
        }
        List<String> keyNameList = DataType.getKeyNameList();
        // A TreeMap orders the leftover keys by natural String order, which is case-sensitive, so
        // uppercase names sort before lowercase ones.
        Map sortedMap = new TreeMap();
        keyNameList.forEach(k -> {
            // Skips, ignoring case, the keys written in the fixed section above, and also EEAlgo,
            // which is resolved after this loop.
            if (!(k.equalsIgnoreCase("deviceID") || k.equalsIgnoreCase("deviceName")
                        || k.equalsIgnoreCase("deviceModel")
                        || k.equalsIgnoreCase("deviceType")
                        || k.equalsIgnoreCase("time")
                        || k.equalsIgnoreCase(DataType.DataKey.hr)
                        || k.equalsIgnoreCase(DataType.DataKey.rmssd)
                        || k.equalsIgnoreCase(DataType.DataKey.rr)
                        || k.equalsIgnoreCase(DataType.DataKey.acc)
                        || k.equalsIgnoreCase(DataType.DataKey.ecg)
                        || k.equalsIgnoreCase(DataType.DataKey.rri)
                        || k.equalsIgnoreCase(DataType.DataKey.rwl)
                        || k.equalsIgnoreCase(DataType.DataKey.leadOn)
                        || k.equalsIgnoreCase(DataType.DataKey.flash)
                        || k.equalsIgnoreCase(DataType.DataKey.snr)
                        || k.equalsIgnoreCase(DataType.DataKey.noise)
                        || k.equalsIgnoreCase(DataType.DataKey.EEAlgo)
                        || k.equalsIgnoreCase(DataType.DataKey.time)
                        || k.equalsIgnoreCase(DataType.DataKey.ecgFrequency)
                        || k.equalsIgnoreCase(DataType.DataKey.multiple)
                        || k.equalsIgnoreCase(DataType.DataKey.timezone)
                        || k.equalsIgnoreCase(DataType.DataKey.flashNumber)
                        || k.equalsIgnoreCase(DataType.DataKey.deviceType)
                        || k.equalsIgnoreCase(DataType.DataKey.timeDiff))) {
                // A key spelled "BP" in any case is output as "bp", with the value stored under
                // DataType.DataKey.bp.
                if ("BP".equalsIgnoreCase(k) && getExtras().containsKey(k)) {
                    sortedMap.put("bp", getData(DataType.DataKey.bp));
                } else {
                    if (getExtras().containsKey(k)) {
                        sortedMap.put(k, getData(k));
                    }
                } }
        });

        Set entrySet = sortedMap.entrySet();
        for (Iterator iterator = entrySet.iterator(); iterator.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iterator.next();
            map.put(entry.getKey(), entry.getValue());
        }

        // The three algorithm sources share one output key, and each later put overwrites the
        // earlier one, so EEAlgo wins over fbAlgo, and fbAlgo wins over eteResult. For example,
        // with both eteResult and fbAlgo stored, the output holds fbAlgo's value.
        if (getExtras().containsKey(DataType.DataKey.eteResult)) {
            map.put(DataType.DataKey.EEAlgo, getData(DataType.DataKey.eteResult));
        }
        if (getExtras().containsKey(DataType.DataKey.fbAlgo)) {
            map.put(DataType.DataKey.EEAlgo, getData(DataType.DataKey.fbAlgo));
        }
        if (getExtras().containsKey(DataType.DataKey.EEAlgo)) {
            map.put(DataType.DataKey.EEAlgo, getData(DataType.DataKey.EEAlgo));
        }

        // Device-specific keys come last, in this order: CheckmeO2, BP5S, SIG glucose, SIG blood
        // pressure. A key already in the map keeps its first position and is given the same value
        // again.
        for (String k : CheckmeO2Constants.DataKeys.getKeyNameList()) {
            if (getExtras().containsKey(k)) {
                map.put(k, getData(k));
            }
        }
        for (String k : BP5SConstant.DataKeys.getKeyNameList()) {
            if (getExtras().containsKey(k)) {
                map.put(k, getData(k));
            }
        }
        for (String k : BleSigGlucoseConstants.DataKeys.getKeyNameList()) {
            if (getExtras().containsKey(k)) {
                map.put(k, getData(k));
            }
        }
        for (String k : BleSigBPConstants.DataKeys.getKeyNameList()) {
            if (getExtras().containsKey(k)) {
                map.put(k, getData(k));
            }
        }

        return map;
    }

    /**
     * Copies every field of a parsed file into this record. Each field is put unconditionally, so
     * fields missing from the file become null entries: hasData reports them as absent, but format
     * still writes them with null values.
     */
    protected void initWithFormated(DataJsonConverter.DataFormatedFile formatedFile) {
        this.setDeviceID(formatedFile.deviceID);
        this.setDeviceSN(formatedFile.deviceSN);
        this.setDeviceName(formatedFile.deviceName);
        this.setDeviceModel(formatedFile.deviceModel);
        this.setTime(formatedFile.time);
        this.putData(DataType.DataKey.deviceType, formatedFile.deviceType);
        // The time is kept both as the property and in extras, which matches the fallback format
        // uses for recordTime.
        this.putData(DataType.DataKey.time, formatedFile.time);
        this.putData(DataType.DataKey.receiveTime, formatedFile.receiveTime);
        this.putData(DataType.DataKey.leadOn, formatedFile.leadOn);
        this.putData(DataType.DataKey.crc, formatedFile.crc);
        this.putData(DataType.DataKey.flash, formatedFile.flash);
        this.putData(DataType.DataKey.activity, formatedFile.activity);
        this.putData(DataType.DataKey.activityState, formatedFile.activityState);
        this.putData(DataType.DataKey.activityScore, formatedFile.activityScore);
        this.putData(DataType.DataKey.posture, formatedFile.posture);
        this.putData(DataType.DataKey.magnification, formatedFile.magnification);
        this.putData(DataType.DataKey.acc, formatedFile.acc);
        this.putData(DataType.DataKey.accMinor, formatedFile.acc_minor);
        this.putData(DataType.DataKey.accOffset, formatedFile.accOffset);
        this.putData(DataType.DataKey.ecg, formatedFile.ecg);
        this.putData(DataType.DataKey.rri, formatedFile.rri);
        this.putData(DataType.DataKey.rwl, formatedFile.rwl);
        this.putData(DataType.DataKey.rr, formatedFile.rr);
        this.putData(DataType.DataKey.hr, formatedFile.hr);
        this.putData(DataType.DataKey.rmssd, formatedFile.rmssd);
        this.putData(DataType.DataKey.snr, formatedFile.snr);
        this.putData(DataType.DataKey.noise, formatedFile.noise);
        this.putData(DataType.DataKey.temperature, formatedFile.temperature);
        this.putData(DataType.DataKey.accTemperature, formatedFile.accTemperature);
        this.putData(DataType.DataKey.chipTemperature, formatedFile.chipTemperature);
        this.putData(DataType.DataKey.rawSkinTemperature, formatedFile.rawSkinTemperature);
        this.putData(DataType.DataKey.displayBodyTemperature, formatedFile.displayBodyTemperature);
        this.putData(DataType.DataKey.calibratedTemp, formatedFile.calibratedTemp);
        this.putData(DataType.DataKey.accActivity, formatedFile.accActivity);
        this.putData(DataType.DataKey.accStepOffset, formatedFile.accStepOffset);
        this.putData(DataType.DataKey.accStepTotal, formatedFile.accStepTotal);
        this.putData(DataType.DataKey.timeDiff, formatedFile.timeDiff);
        this.putData(DataType.DataKey.bp, formatedFile.bp);
        this.putData(DataType.DataKey.avRR, formatedFile.avRR);
        this.putData(DataType.DataKey.accAccuracy, formatedFile.accAccuracy);
        this.putData(DataType.DataKey.accFrequency, formatedFile.accFrequency);
        this.putData(DataType.DataKey.ecgFrequency, formatedFile.ecgFrequency);
        this.putData(DataType.DataKey.multiple, formatedFile.multiple);
        this.putData(DataType.DataKey.timezone, formatedFile.timezone);
        this.putData(DataType.DataKey.flashNumber, formatedFile.flashNumber);
        this.putData(DataType.DataKey.rssi, formatedFile.rssi);
        this.putData(DataType.DataKey.battery, formatedFile.battery);
        // Keys for specific device families come from those devices' constants classes instead of
        // DataType.DataKey.
        this.putData(VV200Constants.DataKeys.fw, formatedFile.fw);
        this.putData(VV200Constants.DataKeys.displayTemp, formatedFile.displayTemp);
        this.putData(VV200Constants.DataKeys.rawTemp, formatedFile.rawTemp);
        this.putData(VV200Constants.DataKeys.temperatureStatus, formatedFile.temperatureStatus);

        this.putData(CheckmeO2Constants.DataKeys.spo2, formatedFile.spo2);
        this.putData(CheckmeO2Constants.DataKeys.pi, formatedFile.pi);
        this.putData(CheckmeO2Constants.DataKeys.pr, formatedFile.pr);
        this.putData(CheckmeO2Constants.DataKeys.steps, formatedFile.steps);
        this.putData(CheckmeO2Constants.DataKeys.accVectorSum, formatedFile.accVectorSum);
        this.putData(CheckmeO2Constants.DataKeys.chargerStatus, formatedFile.chargerStatus);
        this.putData(CheckmeO2Constants.DataKeys.waveForm, formatedFile.waveForm);
        this.putData(CheckmeO2Constants.DataKeys.fileLength, formatedFile.fileLength);
        this.putData(CheckmeO2Constants.DataKeys.leadOnCheckMe, formatedFile.leadOnCheckMe);

        this.putData(BP5SConstant.DataKeys.sys, formatedFile.sys);
        this.putData(BP5SConstant.DataKeys.dia, formatedFile.dia);
        this.putData(BP5SConstant.DataKeys.dia, formatedFile.dia);
        this.putData(BP5SConstant.DataKeys.heartRate, formatedFile.heartRate);
        this.putData(BP5SConstant.DataKeys.hsdValue, formatedFile.hsdValue);
        this.putData(BP5SConstant.DataKeys.arrhythmia, formatedFile.arrhythmia);

        this.putData(BleSigGlucoseConstants.DataKeys.unit, formatedFile.unit);
        this.putData(BleSigGlucoseConstants.DataKeys.glucose, formatedFile.glucose);
        this.putData(BleSigGlucoseConstants.DataKeys.bgmLocation, formatedFile.bgmLocation);
        this.putData(BleSigGlucoseConstants.DataKeys.bgmType, formatedFile.bgmType);
        this.putData(BleSigGlucoseConstants.DataKeys.sequenceNumber, formatedFile.sequenceNumber);
        this.putData(BleSigGlucoseConstants.DataKeys.productType, formatedFile.productType);
        this.putData(BleSigGlucoseConstants.DataKeys.manufacturer, formatedFile.manufacturer);
        this.putData(BleSigGlucoseConstants.DataKeys.context, formatedFile.context);
        this.putData(BleSigGlucoseConstants.DataKeys.status, formatedFile.status);

        this.putData(BleSigBPConstants.DataKeys.productType, formatedFile.productType);
        this.putData(BleSigBPConstants.DataKeys.userId, formatedFile.userId);
        this.putData(BleSigBPConstants.DataKeys.remainingBlocks, formatedFile.remainingBlocks);
        this.putData(BleSigBPConstants.DataKeys.blockNumber, formatedFile.blockNumber);

        this.putData(AOJConstants.DataKeys.measureIndex, formatedFile.measureIndex);
        this.putData(AOJConstants.DataKeys.measureMode, formatedFile.measureMode);
        this.putData(AOJConstants.DataKeys.CurOxiThr, formatedFile.CurOxiThr);
        this.putData(AOJConstants.DataKeys.HRLowThr, formatedFile.HRLowThr);
        this.putData(AOJConstants.DataKeys.HRHighThr, formatedFile.HRHighThr);
    }


    public String toSimpleString() {
        // Serializes the output of format, so the JSON has the same key selection and the same
        // algorithm-result priority.
        return DataJsonConverter.toSimpleFileJson(format());

    }

}
