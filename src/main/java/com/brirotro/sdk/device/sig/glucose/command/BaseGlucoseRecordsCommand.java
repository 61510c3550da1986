/*
 * Collects glucose records that a BLE glucose meter streams after a record-access request, then
 * reports them when the command completes. onCharacteristicChanged, an EventBus subscriber, drops
 * events from other devices and routes each notification by characteristic UUID. A measurement
 * packet creates a GlucoseRecord in the shared records map, keyed by sequence number. A context
 * packet only fills in a record already in that map, so it must arrive after its measurement.
 * onComplete sorts the records, turns them into SampleData, posts them for saving and to the
 * callback, and stores the highest sequence number per device so later requests can start after
 * it.
 */
package com.brirotro.sdk.device.sig.glucose.command;

import android.bluetooth.BluetoothGattCharacteristic;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.base.DeviceHub;
import com.brirotro.sdk.base.DeviceMaster_BleSigGlucose;
import com.brirotro.sdk.common.ble.connect.event.CharacteristicChangedEvent;
import org.greenrobot.eventbus.Subscribe;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.device.sig.glucose.BleSigGlucoseConstants;
import com.brirotro.sdk.device.sig.racp.AbsBleSigCommand;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceModel;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType;
import com.brirotro.sdk.open.VivaLINKMMKV;
import com.brirotro.sdk.repository.local.database.DatabaseManager;
import com.brirotro.sdk.repository.local.database.VitalData;
import com.brirotro.sdk.utils.LogCommon;
import com.brirotro.sdk.utils.MapUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.brirotro.sdk.common.ble.BleTimeReader;

import com.brirotro.sdk.device.sig.glucose.RecordMap;

import com.brirotro.sdk.device.sig.glucose.GlucoseSensorData;

import com.brirotro.sdk.common.ble.BpPayloadReader;

import com.brirotro.sdk.device.sig.glucose.GlucoseRecord;

abstract public class BaseGlucoseRecordsCommand extends AbsBleSigCommand {

    public static String TAG = "BaseRecordsCommand";
    /**
     * 放大倍数
     */
    public static final int magnification = 100;
    /**
     * Keyed by sequence number: measurement packets put records here, context packets look them
     * up, and onComplete reads every value.
     */
    protected Map<Integer, GlucoseRecord> records = new RecordMap<>();
    /**
     * Read in onComplete for the cached battery level; the cast throws ClassCastException if the
     * hub returns a different master type for this device.
     */
    protected DeviceMaster_BleSigGlucose glucoseMaster;

    public BaseGlucoseRecordsCommand(Device device,
                                     UUID service,
                                     UUID characterUUID,
                                     Callback callback) {
        super(device, service, characterUUID, callback);
        glucoseMaster = (DeviceMaster_BleSigGlucose) DeviceHub.getInstance().getDeviceMaster(device);
    }

    @Subscribe
    public void onCharacteristicChanged(CharacteristicChangedEvent event) {
        // Every device's notifications reach this subscriber, so events whose address differs from
        // this command's device id are ignored.
        if (!event.device.getAddress().equals(device.getId())) {
            return;
        }

        // Notifications on any characteristic other than the three below are ignored.
        BpPayloadReader payloadReader = new BpPayloadReader(event.data);
        if (event.characteristic.getUuid().equals(DeviceMaster_BleSigGlucose.RACP_CHARACTERISTIC)) {
            onRACPDataReceived(payloadReader);
        } else if (event.characteristic.getUuid().equals(DeviceMaster_BleSigGlucose.GM_CHARACTERISTIC)) {
            onGlucoseMeasureDataReceived(payloadReader);
        } else if (event.characteristic.getUuid().equals(DeviceMaster_BleSigGlucose.GM_CONTEXT_CHARACTERISTIC)) {
            onGlucoseMeasureContextDataReceived(payloadReader);
        }

    }

    /**
     * Codes stored in context.medicationUnit: flag bit 0x20 set gives UNIT_ml (1), clear gives
     * UNIT_mg (0).
     */
    int UNIT_mg = 0;
    int UNIT_ml = 1;

    /**
     * Parses a glucose measurement context packet: byte 0 holds the flags and bytes 1-2 the
     * sequence number. Each optional field that follows is read at 3 + mask, where mask counts the
     * optional bytes already consumed, so the fields must be read in this order.
     */
    private void onGlucoseMeasureContextDataReceived(final BpPayloadReader reader) {
        // Three bytes are the flags byte plus the 16-bit sequence number, the least any context
        // packet can carry.
        if (reader.size() < 3) {
            onError(3110, "data length < 3, data = " + reader.toString());
            return;
        }

        int field = reader.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
        int carbohydratePresent = field & 0x1;
        int mealPresent = field & 0x2;
        int testerHealthPresent = field & 0x4;
        int exercisePresent = field & 0x8;
        int medicationPresent = field & 0x10;
        int medicationUnitInL = field & 0x20;
        int hba1cPresent = field & 0x40;
        int extendedFlags = field & 0x80;

        // The required length grows with each flagged field; for example, flags 0x03 (carbohydrate
        // and meal) need 3 + 3 + 1 = 7 bytes, and a shorter packet is rejected with error 3110.
        if (reader.size() < 3
                + (carbohydratePresent == 0 ? 0 : 3)
                + (mealPresent == 0 ? 0 : 1)
                + (testerHealthPresent == 0 ? 0 : 1)
                + (exercisePresent == 0 ? 0 : 3)
                + (medicationPresent == 0 ? 0 : 3)
                + (hba1cPresent == 0 ? 0 : 2)
                + (extendedFlags == 0 ? 0 : 1)) {
            onError(3110, "data = " + reader.toString());
            return;
        }

        int mask = 0;
        // This sequence number is the only link between the context and its measurement record.
        int sequenceNumber = reader.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 1); // we skip one byte (offset = 0)
        // Starting mask at 1 shifts every later field by one byte, so with extended flags the
        // carbohydrate id is read at offset 4 instead of 3.
        if (extendedFlags != 0) {
            // the extended flags byte is skipped
            mask = 1;
        }

        Carbohydrate carbohydrate = null;
        Float carbohydrateAmount = null;

        if (carbohydratePresent != 0) {
            // The carbohydrate id is one byte followed by a 2-byte SFLOAT amount, which is why
            // mask advances by 3.
            carbohydrate = Carbohydrate.from(reader.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 3 + mask));
            carbohydrateAmount = reader.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, 3 + 1 + mask);
            mask += 1 + 2;
        }

        Meal meal = null;
        if (mealPresent != 0) {
            meal = Meal.from(reader.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 3 + mask));
            mask += 1;
        }

        Tester tester = null;
        Health health = null;
        if (testerHealthPresent != 0) {
            // The tester is in the low nibble and the health value in the high nibble; for
            // example, 0x51 gives tester 1 (SELF) and health 5 (NO_HEALTH_ISSUES).
            int testerHealth = reader.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 3 + mask);
            tester = Tester.from(testerHealth & 0x0F);
            health = Health.from(testerHealth >> 4);
            mask += 1;
        }

        Integer exerciseDuration = null;
        Integer exerciseIntensity = null;
        if (exercisePresent != 0) {
            // Exercise duration is a uint16 and intensity the uint8 right after it, three bytes in
            // all.
            exerciseDuration = reader.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 3 + mask);
            exerciseIntensity = reader.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 3 + 2 + mask);
            mask += 1 + 2;
        }

        Medication medication = null;
        Float medicationAmount = null;
        Integer medicationUnit = null;
        if (medicationPresent != 0) {
            medication = Medication.from(reader.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 3 + mask));
            medicationAmount = reader.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, 3 + 1 + mask);
            medicationUnit = medicationUnitInL != 0 ? UNIT_ml : UNIT_mg;
            mask += 1 + 2;
        }

        Float hba1c = null;
        // HbA1c is the last optional field, so mask is not advanced afterwards.
        if (hba1cPresent != 0) {
            hba1c = reader.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, 3 + mask);
        }

        // A context whose measurement never arrived in this command is logged and dropped, not
        // stored.
        GlucoseRecord record = records.get(sequenceNumber);
        if (record != null) {
            GlucoseRecord.GlucoseRecordContext context = new GlucoseRecord.GlucoseRecordContext();
            record.context = context;
            context.carbohydrateId = carbohydrate == null ? null : (int) carbohydrate.value;
            context.carbohydrateUnits = carbohydrateAmount == null ? null : carbohydrateAmount;
            context.meal = meal == null ? null : (int) meal.value;
            context.tester = tester == null ? null : (int) tester.value;
            context.health = health == null ? null : (int) health.value;
            context.exerciseDuration = exerciseDuration == null ? null : exerciseDuration;
            context.exerciseIntensity = exerciseIntensity == null ? null : exerciseIntensity;
            context.medicationId = medication == null ? null : (int) medication.value;
            context.medicationQuantity = medicationAmount == null ? null : medicationAmount;
            // Absent fields stay null, except that the medication unit defaults to UNIT_mg and
            // HbA1c to 0.
            context.medicationUnit = medicationUnit == null ? UNIT_mg : medicationUnit;
            context.hba1c = hba1c == null ? 0 : hba1c;
        } else {
            LogUtils.w(TAG, "Context information with unknown sequence number: " + sequenceNumber);
        }
    }

    enum Carbohydrate {
        RESERVED(0x00),
        BREAKFAST(0x01),
        LUNCH(0x02),
        DINNER(0x03),
        SNACK(0x04),
        DRINK(0x05),
        SUPPER(0x06),
        BRUNCH(0x07);

        public final byte value;

        Carbohydrate(final int value) {
            this.value = (byte) value;
        }

        /**
         * Any code not listed, including 0, maps to RESERVED.
         */
        static public Carbohydrate from(final int value) {
            switch (value) {
                case 1:
                    return BREAKFAST;
                case 2:
                    return LUNCH;
                case 3:
                    return DINNER;
                case 4:
                    return SNACK;
                case 5:
                    return DRINK;
                case 6:
                    return SUPPER;
                case 7:
                    return BRUNCH;
            }
            return RESERVED;
        }
    }

    enum Meal {
        RESERVED(0x00),
        PREPRANDIAL(0x01),
        POSTPRANDIAL(0x02),
        FASTING(0x03),
        CASUAL(0x04),
        BEDTIME(0x05);

        public final byte value;

        Meal(final int value) {
            this.value = (byte) value;
        }

        /**
         * Codes 1-5 map to named meals; every other code maps to RESERVED.
         */
        static public Meal from(final int value) {
            switch (value) {
                case 1:
                    return PREPRANDIAL;
                case 2:
                    return POSTPRANDIAL;
                case 3:
                    return FASTING;
                case 4:
                    return CASUAL;
                case 5:
                    return BEDTIME;
            }
            return RESERVED;
        }
    }

    enum Tester {
        RESERVED(0x00),
        SELF(0x01),
        HEALTH_CARE_PROFESSIONAL(0x02),
        LAB_TEST(0x03),
        NOT_AVAILABLE(0x0F);

        public final byte value;

        Tester(final int value) {
            this.value = (byte) value;
        }

        /**
         * Only 1-3 and 15 are named; since the argument is a 4-bit nibble, the codes 4-14 fall
         * back to RESERVED.
         */
        static public Tester from(final int value) {
            switch (value) {
                case 1:
                    return SELF;
                case 2:
                    return HEALTH_CARE_PROFESSIONAL;
                case 3:
                    return LAB_TEST;
                case 15:
                    return NOT_AVAILABLE;
            }
            return RESERVED;
        }
    }

    enum Health {
        RESERVED(0x00),
        MINOR_HEALTH_ISSUES(0x01),
        MAJOR_HEALTH_ISSUES(0x02),
        DURING_MENSES(0x03),
        UNDER_STRESS(0x04),
        NO_HEALTH_ISSUES(0x05),
        NOT_AVAILABLE(0x0F);

        public final byte value;

        Health(final int value) {
            this.value = (byte) value;
        }

        /**
         * Takes the high nibble of the tester/health byte; 15 maps to NOT_AVAILABLE, and unlisted
         * codes map to RESERVED.
         */
        static public Health from(final int value) {
            switch (value) {
                case 1:
                    return MINOR_HEALTH_ISSUES;
                case 2:
                    return MAJOR_HEALTH_ISSUES;
                case 3:
                    return DURING_MENSES;
                case 4:
                    return UNDER_STRESS;
                case 5:
                    return NO_HEALTH_ISSUES;
                case 15:
                    return NOT_AVAILABLE;
            }
            return RESERVED;
        }

    }

    enum Medication {
        RESERVED(0x00),
        RAPID_ACTING_INSULIN(0x01),
        SHORT_ACTING_INSULIN(0x02),
        INTERMEDIATE_ACTING_INSULIN(0x03),
        LONG_ACTING_INSULIN(0x04),
        PRE_MIXED_INSULIN(0x05);

        public final byte value;

        Medication(final int value) {
            this.value = (byte) value;
        }

        /**
         * Codes 1-5 name insulin kinds; every other code maps to RESERVED.
         */
        static public Medication from(final int value) {
            switch (value) {
                case 1:
                    return RAPID_ACTING_INSULIN;
                case 2:
                    return SHORT_ACTING_INSULIN;
                case 3:
                    return INTERMEDIATE_ACTING_INSULIN;
                case 4:
                    return LONG_ACTING_INSULIN;
                case 5:
                    return PRE_MIXED_INSULIN;
            }
            return RESERVED;
        }
    }

    /**
     * Parses a glucose measurement packet: flags at byte 0, sequence number at 1-2, and a base
     * time read from offset 3, so the fixed part ends at offset 10. The optional time offset,
     * concentration with type/location, and sensor status follow at 10 + mask.
     */
    private void onGlucoseMeasureDataReceived(final BpPayloadReader reader) {
        if (reader.size() < 10) {
            onError(3110, "data length < 10, data = " + reader.toString());
            return;
        }

        int field = reader.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
        int timeOffsetPresent = field & 0x1;
        int typeAndLocationPresent = field & 0x2;
        int concentrationUnitInMolPerLer = field & 0x4;
        int sensorStatusAnnunciationPresent = field & 0x8;

        // For example, flags 0x03 (time offset plus type/location) require 10 + 2 + 3 = 15 bytes.
        if (reader.size() < 10
                + (timeOffsetPresent == 0 ? 0 : 2)
                + (typeAndLocationPresent == 0 ? 0 : 3)
                + (sensorStatusAnnunciationPresent == 0 ? 0 : 2)) {
            onError(3110, "data = " + reader.toString());
            return;
        }

        int sequenceNumber = reader.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 1); // we skip one byte (offset = 0)
        // If the date cannot be read, the packet is rejected and no record is stored.
        Calendar baseTime = BleTimeReader.readDateTime(reader, 3);
        if (null == baseTime) {
            onError(3110, "baseTime = null, data = " + reader.toString());
            return;
        }

        int mask = 0;
        if (timeOffsetPresent != 0) {
            // The offset is a signed count of minutes, so -60 moves the record time one hour
            // earlier.
            final Integer timeOffset = reader.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16, 10);
            baseTime.add(Calendar.MINUTE, timeOffset);
            mask = 2;
        }

        Float concentration = null;
        Integer unit = null;
        Integer type = null;
        Integer sampleLocation = null;
        if (typeAndLocationPresent != 0) {
            concentration = reader.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, 10 + mask);
            // The type is in the low nibble of this byte and the sample location in the high
            // nibble; the byte sits two bytes past the SFLOAT concentration.
            int typeAndLocation = reader.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 12 + mask);
            type = typeAndLocation & 0x0F;
            sampleLocation = typeAndLocation >> 4;
            mask += 1 + 2;
            // 0: kg/L, 1: mol/L
            unit = concentrationUnitInMolPerLer != 0 ? 1 : 0;
        }
        GlucoseSensorData.SensorStatus status = null;
        if (sensorStatusAnnunciationPresent != 0) {
            // The status word sits after whichever optional fields came before it, which is why it
            // is read at 10 + mask.
            int statusAnnunciation = reader.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 10 + mask);
            status = new GlucoseSensorData.SensorStatus(statusAnnunciation);
        }

        GlucoseRecord record = new GlucoseRecord();
        record.sequenceNumber = sequenceNumber;
        record.time = baseTime;
        // Whether the concentration is missing because flag 0x2 was clear or is an infinite
        // SFLOAT, it is stored as -1, which onComplete passes on unscaled.
        if (concentration == null
                || concentration == Float.POSITIVE_INFINITY
                || concentration == Float.NEGATIVE_INFINITY) {//无效值返回 -1
            LogUtils.w(LogCommon.getPrefix(device) + ", invalid glucose concentration: " + concentration);
            concentration = -1f;
        }
        record.glucoseConcentration = concentration;
        // Absent unit, type, location and status default to 0, so a packet without type/location
        // reports as unit 0 in onComplete.
        record.unit = unit == null ? 0 : unit;
        record.type = type == null ? 0 : type;
        record.sampleLocation = sampleLocation == null ? 0 : sampleLocation;
        record.status = status == null ? 0 : status.value;

        // Stored under its sequence number so that a later context packet with the same number can
        // attach to it.
        records.put(record.sequenceNumber, record);
    }


    @Override
    public void onComplete() {
        super.onComplete();
        List<GlucoseRecord> recordList = new ArrayList<>(records.values());
        // Sorts records ascending by sequence number; the subtraction cannot overflow because the
        // numbers are uint16 values (0-65535).
        Collections.sort(recordList, new Comparator<GlucoseRecord>() {
            @Override
            public int compare(GlucoseRecord a, GlucoseRecord b) {
                return a.sequenceNumber - b.sequenceNumber;
            }
        });

        List<SampleData> recordDataList = new ArrayList<>();
        // Filled at the same index as recordList, so every slot is set by the end of the loop.
        VitalData[] vitalDataList = new VitalData[recordList.size()];
        for (int i = 0; i < recordList.size(); i++) {
            GlucoseRecord record = recordList.get(i);

            SampleData recordData = new SampleData();
            recordData.setTime(record.time.getTimeInMillis());

            // receiveTime is when onComplete runs, shared by the whole batch; recordTime below
            // carries the device's own time.
            recordData.putData(DataType.DataKey.receiveTime, System.currentTimeMillis());
            recordData.setDeviceID(device.getId());
            recordData.setDeviceName(device.getName());
            recordData.setDeviceModel(DeviceModel.BleSig_Glucose);
            recordData.setDeviceSN(device.getSn());
            DeviceModel extensionModel = device.getModel();
            recordData.putData(DataType.DataKey.deviceType, extensionModel.name());
            recordData.setFlash(true);

            recordData.putData(BleSigGlucoseConstants.DataKeys.bgmType, record.type);
            recordData.putData(BleSigGlucoseConstants.DataKeys.bgmLocation, record.sampleLocation);
            recordData.putData(BleSigGlucoseConstants.DataKeys.sequenceNumber, record.sequenceNumber);

            String unit = "mmol/L";

            recordData.putData(BleSigGlucoseConstants.DataKeys.productType, device.getExtraInfo("modelNumber"));

            // Unit 0 is labelled mg/dL and scaled by 1000 * 100 * 100 = 10,000,000; unit 1 keeps
            // the mmol/L label and is scaled by 100,000, so 0.0055 becomes roughly 550 after
            // truncation to int. A -1 value is kept as -1.
            if (0 == record.unit) {
                unit = "mg/dL";
                recordData.putData(BleSigGlucoseConstants.DataKeys.glucose, record.glucoseConcentration == -1 ? -1 : (int) (record.glucoseConcentration * 1000 * 100 * 100));
            } else if (1 == record.unit) {
                recordData.putData(BleSigGlucoseConstants.DataKeys.glucose, record.glucoseConcentration == -1 ? -1 : (int) (record.glucoseConcentration * 1000 * 100  ));
            }
            recordData.putData(DataType.DataKey.magnification, magnification);
            recordData.putData(BleSigGlucoseConstants.DataKeys.unit, unit);
            recordData.putData(BleSigGlucoseConstants.DataKeys.context, record.context);

            // The cached battery level is attached only when the record is within 1800 * 1000 ms
            // of now; a record stamped 45 minutes ago gets -1, as does any record when no level is
            // cached.
            Integer batteryLevel = MapUtils.parserMapValue(glucoseMaster.getCurrentBatteryInfo(), "batteryLevel", Integer.class);
            if (null != batteryLevel) {
                // the battery level only applies to records from the last 30 minutes
                long aWeekeSeconds = 1800 * 1000;
                if ((record.time.getTimeInMillis() + aWeekeSeconds) < System.currentTimeMillis()) {
                    recordData.putData(DataType.DataKey.battery, -1);
                } else {
                    recordData.putData(DataType.DataKey.battery, batteryLevel);
                }
            } else {
                recordData.putData(DataType.DataKey.battery, -1);
            }

            recordData.putData(BleSigGlucoseConstants.DataKeys.manufacturer, device.getExtraInfo("manufacturer"));
            recordData.putData(DataType.DataKey.recordTime, record.time.getTimeInMillis());

            vitalDataList[i] = new VitalData(recordData);

            recordDataList.add(recordData);
        }

        // The batch is posted for saving before the callback receives it.
        DatabaseManager.postDataSaveEvent(vitalDataList);


        Map<String, Object> data = new HashMap<>();
        // The callback receives a single "data" entry holding the sorted sample list, which may be
        // empty.
        data.put("data", recordDataList);

        poster.onComplete(data);

        // Stays -1 when no records were collected.
        int latestSequenceNumber = -1;
        for (GlucoseRecord model : recordList) {
            if (model.sequenceNumber > latestSequenceNumber) {
                latestSequenceNumber = model.sequenceNumber;
            }
        }

        // Only positive numbers are stored, so an empty batch, or one whose highest number is 0,
        // leaves the saved value untouched.
        if (latestSequenceNumber > 0) {
            putLatestSequenceNumber(device, latestSequenceNumber);
        }
    }

    /**
     * Returned when nothing has been stored for a device, which makes GetNewRecords start at 0.
     */
    private static final int GET_SEQUENCE_NUMBER = -1;

    private static String getKey(Device device) {
        // One entry per device id, so each meter keeps its own sequence number.
        return device.getId() + "_BleSig_Glucose__sequenceNumber";
    }

    public static int getLatestSequenceNumber(Device device) {
        return VivaLINKMMKV.defaultMMKV().getInt(getKey(device), GET_SEQUENCE_NUMBER);
    }

    /**
     * The stored value only grows: with 40 saved, a call with 35 is ignored.
     */
    public static void putLatestSequenceNumber(Device device, int sequenceNumber) {
        int lastNumber = getLatestSequenceNumber(device);
        if (sequenceNumber > lastNumber) {
            VivaLINKMMKV.defaultMMKV().putInt(getKey(device), sequenceNumber);
        }
    }


}
