/*
 * Converts SampleData to and from FlatBuffers bytes using the FBS_SampleData and
 * FBS_SampleDataArray tables, with FBS_Motion and FBS_ETEResult as nested parts. Reading wraps the
 * bytes and takes the root table. It copies the fixed fields onto SampleData and puts everything
 * else into its extras map under DataType.DataKey names. Writing runs in two phases in one
 * FlatBufferBuilder: every string, vector and nested table is built first and its offset kept,
 * then the SampleData table is opened, those offsets and the scalars are added, and the table is
 * closed. The array forms repeat the single-record steps for each element and wrap the results in
 * one vector.
 */
package com.brirotro.sdk.open.proto.flatbuffer;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.IntVector;
import com.brirotro.sdk.device.vv330.DataStreamMode;
import com.brirotro.sdk.model.DeviceModel;
import com.brirotro.sdk.model.Motion;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType;
import com.brirotro.sdk.model.proto.flatbuffer.FBS_ETEResult;
import com.brirotro.sdk.model.proto.flatbuffer.FBS_Motion;
import com.brirotro.sdk.model.proto.flatbuffer.v1.FBS_SampleData;
import com.brirotro.sdk.model.proto.flatbuffer.v1.FBS_SampleDataArray;
import com.brirotro.sdk.vital.ete.ETEResult;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * FBS_SampleData 对象解析成 SampleData
 *
 */
public class V0_FBS_SampleDataUtils {

    /**
     * Copies each field of the FBS_ETEResult table into a new ETEResult one to one. It is the
     * inverse of serializeEteResult below, so a field added to one side has to be added to the
     * other as well.
     */
    public static ETEResult deserializeEteResult(FBS_ETEResult eteResult) {
        ETEResult result = new ETEResult();
        result.dataTimeStamp = eteResult.dataTimeStamp();
        result.ETEcorrectedHr = eteResult.etecorrectedHr();
        result.ETEartifactPercent = eteResult.eteartifactPercent();
        result.ETEminimalHr = eteResult.eteminimalHr();
        result.ETEmaximalHr = eteResult.etemaximalHr();
        result.ETEepoc = eteResult.eteepoc();
        result.ETEtrainingLoadPeak = eteResult.etetrainingLoadPeak();
        result.ETEtrainingEffect = eteResult.etetrainingEffect();
        result.ETEenergyExpenditure = eteResult.eteenergyExpenditure();
        result.ETEenergyExpenditureCumulative = eteResult.eteenergyExpenditureCumulative();
        result.ETEmaximalMET = eteResult.etemaximalMet();
        result.ETEmaximalMETminutes = eteResult.etemaximalMetminutes();
        result.ETErelaxStressIntensity = eteResult.eterelaxStressIntensity();
        result.ETEcurrentState = eteResult.etecurrentState();
        result.ETEstressBalance = eteResult.etestressBalance();
        result.ETErespirationRate = eteResult.eterespirationRate();
        result.ETEactivityScore = eteResult.eteactivityScore();
        result.ETEsleepQualityIndex = eteResult.etesleepQualityIndex();
        result.ETEmaxSleepQualityIndex = eteResult.etemaxSleepQualityIndex();
        result.ETEsleepStart = eteResult.etesleepStart();
        result.ETEsleepEnd = eteResult.etesleepEnd();
        result.ETEmaximalMETpercentage = eteResult.etemaximalMetpercentage();
        result.ETEmeanMAD = eteResult.etemeanMad();
        result.ETEsleepEndCandidate = eteResult.etesleepEndCandidate();
        return result;
    }

    /**
     * Builds the extras map from the table. Scalar accessors return the schema default when a
     * field was never written, so every scalar key is put on each call, even for records that
     * never had that value. String accessors such as hwVer, fwVer and deviceInfo can put null for
     * strings that were not written.
     */
    private static Map<String, Object> deserializeMapFromFBSMessage(FBS_SampleData fbsMessage) {
        Map<String, Object> data = new HashMap<>();
        // 基本数据
        data.put(DataType.DataKey.time, fbsMessage.time());
        data.put(DataType.DataKey.receiveTime, fbsMessage.receiveTime());
        data.put(DataType.DataKey.sensorBlocks, fbsMessage.sensorBlocks());
        data.put(DataType.DataKey.leadOn, fbsMessage.leadOn());
        data.put(DataType.DataKey.crc, fbsMessage.crc());
        data.put(DataType.DataKey.flash, fbsMessage.flash());
        data.put(DataType.DataKey.activity, fbsMessage.activity());
        data.put(DataType.DataKey.magnification, fbsMessage.magnification());
        // ecg
        IntVector ecgVector = fbsMessage.ecgArrayVector();
        if (ecgVector != null && ecgVector.length() > 0) {
            int length = ecgVector.length();
            int[] ecgData = new int[length];
            for (int i = 0; i < length; i++) {
                ecgData[i] = ecgVector.get(i);
            }
            data.put(DataType.DataKey.ecg, ecgData);
        }

        // The same copy as for ECG, but stored under denoiseEcg. The loop reads the vector length
        // again on each pass.
        IntVector denoiseEcgVector = fbsMessage.denoiseEcgArrayVector();
        if (denoiseEcgVector != null && denoiseEcgVector.length() > 0) {
            int[] ecgData = new int[denoiseEcgVector.length()];
            for (int i = 0; i < denoiseEcgVector.length(); i++) {
                ecgData[i] = denoiseEcgVector.get(i);
            }
            data.put(DataType.DataKey.denoiseEcg, ecgData);
        }
        // acc
        FBS_Motion.Vector accVector = fbsMessage.accArrayVector();
        if (accVector != null && accVector.length() > 0) {
            int length = accVector.length();
            Motion[] accData = new Motion[length];
            for (int i = 0; i < length; i++) {
                FBS_Motion motion = accVector.get(i);
                Motion m = deserializeMotion(motion);
                accData[i] = m;
            }
            data.put(DataType.DataKey.acc, accData);
        }
        // accMinor
        FBS_Motion.Vector accMinorVector = fbsMessage.accMinorArrayVector();
        if (accMinorVector != null && accMinorVector.length() > 0) {
            int length = accMinorVector.length();
            Motion[] accMinorData = new Motion[length];
            for (int i = 0; i < length; i++) {
                FBS_Motion motion = accMinorVector.get(i);
                Motion m = deserializeMotion(motion);
                accMinorData[i] = m;
            }
            data.put(DataType.DataKey.accMinor, accMinorData);
        }

        IntVector accOffsetVector = fbsMessage.accTimeOffsetArrayVector();
        if (accOffsetVector != null && accOffsetVector.length() > 0) {
            int length = accOffsetVector.length();
            int[] accOffsetData = new int[length];
            for (int i = 0; i < length; i++) {
                accOffsetData[i] = accOffsetVector.get(i);
            }
            data.put(DataType.DataKey.accOffset, accOffsetData);
        }

        IntVector rriVector = fbsMessage.rriArrayVector();
        if (rriVector != null && rriVector.length() > 0) {
            int length = rriVector.length();
            int[] rriData = new int[length];
            for (int i = 0; i < length; i++) {
                rriData[i] = rriVector.get(i);
            }
            data.put(DataType.DataKey.rri, rriData);
        }

        IntVector rwlVector = fbsMessage.rwlArrayVector();
        if (rwlVector != null && rwlVector.length() > 0) {
            int length = rwlVector.length();
            int[] rwlData = new int[length];
            for (int i = 0; i < length; i++) {
                rwlData[i] = rwlVector.get(i);
            }
            data.put(DataType.DataKey.rwl, rwlData);
        }

        data.put(DataType.DataKey.rr, fbsMessage.rr());
        data.put(DataType.DataKey.hr, fbsMessage.hr());
        data.put(DataType.DataKey.rmssd, fbsMessage.rmssd());
        data.put(DataType.DataKey.bp, fbsMessage.bp());
        data.put(DataType.DataKey.avRR, fbsMessage.avRR());
        data.put(DataType.DataKey.temperature, fbsMessage.temperature());
        // eteResult is a nested table and comes back null when it was not written; in that case no
        // eteResult key is added.
        FBS_ETEResult eteResult = fbsMessage.eteResult();

        if (eteResult != null) {
            data.put(DataType.DataKey.eteResult, deserializeEteResult(eteResult));
        }

        data.put(DataType.DataKey.accAccuracy, fbsMessage.accAccuracy());
        data.put(DataType.DataKey.accFrequency, fbsMessage.accFrequency());
        data.put(DataType.DataKey.ecgFrequency, fbsMessage.ecgFrequency());
        data.put(DataType.DataKey.protocol, fbsMessage.protocol());
        data.put(DataType.DataKey.hwVer, fbsMessage.hwVer());
        data.put(DataType.DataKey.fwVer, fbsMessage.fwVer());
        data.put(DataType.DataKey.battery, fbsMessage.battery());
        data.put(DataType.DataKey.deviceBattery, fbsMessage.deviceBattery());
        data.put(DataType.DataKey.deviceInfo, fbsMessage.deviceInfo());
        data.put(DataType.DataKey.accTemperature, fbsMessage.accTemperature());
        data.put(DataType.DataKey.chipTemperature, fbsMessage.chipTemperature());
        data.put(DataType.DataKey.accActivity, fbsMessage.accActivity());
        data.put(DataType.DataKey.accStepOffset, fbsMessage.accStepOffset());
        data.put(DataType.DataKey.accStepTotal, fbsMessage.accStepTotal());
        data.put(DataType.DataKey.rssi, fbsMessage.rssi());
        data.put(DataType.DataKey.tempCompensation, fbsMessage.tempCompensation());
        data.put(DataType.DataKey.tempInCompensation, fbsMessage.tempInCompensation());
        // Both modes are stored as numbers and mapped back through DataStreamMode.forNumber, the
        // counterpart of the getNumber call used when writing.
        data.put(DataType.DataKey.dataStreamMode, DataStreamMode.forNumber(fbsMessage.dataStreamMode()));
        data.put(DataType.DataKey.dataMode, DataStreamMode.forNumber(fbsMessage.dataMode()));
        data.put(DataType.DataKey.calibratedTemp, fbsMessage.calibratedTemp());
        data.put(DataType.DataKey.rawTemp, fbsMessage.rawTemp());

        return data;
    }

    /**
     * Builds a Motion from the x, y and z values of one FBS_Motion entry.
     */
    public static Motion deserializeMotion(FBS_Motion motion) {
        return new Motion(motion.x(), motion.y(), motion.z());
    }

    /**
     * ByteBuffer.wrap shares the given array instead of copying it, so the array must not change
     * while the result is being built. The getRootAs call reads the root offset without any schema
     * check, so bytes written with another layout may decode to wrong values rather than throw.
     */
    public static SampleData deserializeSampleData(byte[] bytes) {
        FBS_SampleData sdd = FBS_SampleData.getRootAsFBS_SampleData(ByteBuffer.wrap(bytes));
        return deserializeSampleData(sdd);
    }

    public static SampleData[] deserializeSampleDataArray(byte[] fbsData) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(fbsData);
        FBS_SampleDataArray array = FBS_SampleDataArray.getRootAsFBS_SampleDataArray(byteBuffer);
        // The result has one slot per table in the datas vector, so an empty vector gives an empty
        // array. Each element is converted by the same routine used for a single record.
        SampleData[] result = new SampleData[array.datasLength()];
        for (int i = 0; i < array.datasLength(); i++) {
            FBS_SampleData fbsMessage = array.datas(i);
            SampleData sampleData = deserializeSampleData(fbsMessage);
            result[i] = sampleData;
        }
        return result;
    }

    // ************************** 序列化 **************************//

    public static int serializeEteResult(FlatBufferBuilder builder, ETEResult eteResult) {
        // Writes the ETE values into the builder as a nested table and returns its offset. The
        // arguments go in the order of the generated create method's parameters, so their order
        // here must match it exactly. This call has to happen before the enclosing table is
        // started, because FlatBuffers does not allow one table to be built while another is open.
        return FBS_ETEResult.createFBS_ETEResult(builder,
                eteResult.dataTimeStamp,
                eteResult.ETEcorrectedHr,
                eteResult.ETEartifactPercent,
                eteResult.ETEminimalHr,
                eteResult.ETEmaximalHr,
                eteResult.ETEepoc,
                eteResult.ETEtrainingLoadPeak,
                eteResult.ETEtrainingEffect,
                eteResult.ETEenergyExpenditure,
                eteResult.ETEenergyExpenditureCumulative,
                eteResult.ETEmaximalMET,
                eteResult.ETEmaximalMETminutes,
                eteResult.ETErelaxStressIntensity,
                eteResult.ETEcurrentState,
                eteResult.ETEstressBalance,
                eteResult.ETErespirationRate,
                eteResult.ETEactivityScore,
                eteResult.ETEsleepQualityIndex,
                eteResult.ETEmaxSleepQualityIndex,
                eteResult.ETEsleepStart,
                eteResult.ETEsleepEnd,
                eteResult.ETEmaximalMETpercentage,
                eteResult.ETEmeanMAD,
                eteResult.ETEsleepEndCandidate
        );
    }

    public static byte[] serializeSampleData(SampleData sampleData) {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        // The record is built first. finish then writes the root offset that readers use to find
        // it, and sizedByteArray copies out just the finished bytes.
        int fbsOffset = serializeSampleDataForOffset(builder, sampleData);
        builder.finish(fbsOffset);
        return builder.sizedByteArray();
    }

    public static byte[] serializeSampleDataArray(SampleData[] sampleDataArray) {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        // Every record is fully built before the vector is created, and the vector is built before
        // the array table is opened, since FlatBuffers needs child objects completed before their
        // parent starts. An empty input gives a buffer holding an empty datas vector.
        int[] fbsOffsetArray = new int[sampleDataArray.length];
        for (int i = 0; i < sampleDataArray.length; i++) {
            int offset = serializeSampleDataForOffset(builder, sampleDataArray[i]);
            fbsOffsetArray[i] = offset;
        }
        int datasVector = FBS_SampleDataArray.createDatasVector(builder, fbsOffsetArray);
        FBS_SampleDataArray.startFBS_SampleDataArray(builder);
        FBS_SampleDataArray.addDatas(builder, datasVector);
        int endFBS_SampleData = FBS_SampleDataArray.endFBS_SampleDataArray(builder);
        builder.finish(endFBS_SampleData);
        return builder.sizedByteArray();
    }

    /**
     * Writes one record into the given builder without finishing it and returns the table's
     * offset, so the caller can make it the root or place it inside a vector. Each optional value
     * is written only when hasData reports its key, and anything not written reads back as the
     * schema default.
     */
    public static int serializeSampleDataForOffset(FlatBufferBuilder builder, SampleData sampleData) {
        // Phase one keeps the offsets of strings, vectors and nested tables in Integer variables,
        // where null means not present. None of these objects may be created once the table below
        // has been started.
        Integer eteResult = null;
        // hasData alone is not enough, because a present key can hold null; that case is also
        // treated as absent.
        if (sampleData.hasData(DataType.DataKey.eteResult)) {
            ETEResult r = sampleData.getData(DataType.DataKey.eteResult);
            if (r != null) {
                eteResult = serializeEteResult(builder, r);
            }
        }

        Integer rwlArray = null;
        if (sampleData.hasData(DataType.DataKey.rwl)) {
            int[] array = sampleData.getData(DataType.DataKey.rwl);
            // A null or empty array is treated as absent. This matches the reader, which also
            // skips zero-length vectors.
            if (array != null && array.length > 0) {
                rwlArray = FBS_SampleData.createRwlArrayVector(builder, array);
            }
        }

        Integer rriArray = null;
        if (sampleData.hasData(DataType.DataKey.rri)) {
            int[] array = sampleData.getData(DataType.DataKey.rri);
            if (array != null && array.length > 0) {
                rriArray = FBS_SampleData.createRriArrayVector(builder, array);
            }
        }

        Integer accOffsetArray = null;
        if (sampleData.hasData(DataType.DataKey.accOffset)) {
            int[] array = sampleData.getData(DataType.DataKey.accOffset);
            if (array != null && array.length > 0) {
                accOffsetArray = FBS_SampleData.createAccTimeOffsetArrayVector(builder, array);
            }
        }

        Integer accMinorArray = null;
        if (sampleData.hasData(DataType.DataKey.accMinor)) {
            Motion[] array = sampleData.getData(DataType.DataKey.accMinor);
            if (array != null && array.length > 0) {
                // Each Motion becomes its own FBS_Motion entry. Their offsets are collected in
                // input order and then written as one vector.
                int[] accArray = new int[array.length];
                for (int i = 0; i < array.length; i++) {
                    Motion m = array[i];
                    int fbs_motion = FBS_Motion.createFBS_Motion(builder, m.getX(), m.getY(), m.getZ());
                    accArray[i] = fbs_motion;
                }
                accMinorArray = FBS_SampleData.createAccArrayVector(builder, accArray);
            }
        }

        Integer accArray = null;
        if (sampleData.hasData(DataType.DataKey.acc)) {
            Motion[] array = sampleData.getData(DataType.DataKey.acc);
            if (array != null && array.length > 0) {
                int[] accArrayData = new int[array.length];
                for (int i = 0; i < array.length; i++) {
                    Motion m = array[i];
                    int fbs_motion = FBS_Motion.createFBS_Motion(builder, m.getX(), m.getY(), m.getZ());
                    accArrayData[i] = fbs_motion;
                }
                accArray = FBS_SampleData.createAccArrayVector(builder, accArrayData);
            }
        }

        Integer ecgArray = null;
        if (sampleData.hasData(DataType.DataKey.ecg)) {
            int[] array = sampleData.getData(DataType.DataKey.ecg);
            if (array != null && array.length > 0) {
                ecgArray = FBS_SampleData.createEcgArrayVector(builder, array);
            }
        }

        Integer denoiseEcgArray = null;
        if (sampleData.hasData(DataType.DataKey.denoiseEcg)) {
            int[] array = sampleData.getData(DataType.DataKey.denoiseEcg);
            if (array != null && array.length > 0) {
                denoiseEcgArray = FBS_SampleData.createDenoiseEcgArrayVector(builder, array);
            }
        }

        // The device ID, name and serial strings are created every time, unlike the optional
        // strings below.
        int deviceID = builder.createString(sampleData.deviceID);
        int deviceName = builder.createString(sampleData.deviceName);
        int deviceSN = builder.createString(sampleData.deviceSN);

        Integer deviceInfo = null;
        if (sampleData.hasData(DataType.DataKey.deviceInfo)) {
            // The stored value is cast to String, so an extras entry of any other type fails here
            // with a ClassCastException.
            deviceInfo = builder.createString((String) sampleData.getData(DataType.DataKey.deviceInfo));
        }

        Integer fwVer = null;
        if (sampleData.hasData(DataType.DataKey.fwVer)) {
            fwVer = builder.createString((String) sampleData.getData(DataType.DataKey.fwVer));
        }

        Integer hwVer = null;
        if (sampleData.hasData(DataType.DataKey.hwVer)) {
            hwVer = builder.createString((String) sampleData.getData(DataType.DataKey.hwVer));
        }

        Integer protocol = null;
        if (sampleData.hasData(DataType.DataKey.protocol)) {
            protocol = builder.createString((String) sampleData.getData(DataType.DataKey.protocol));
        }

        Integer bp = null;
        if (sampleData.hasData(DataType.DataKey.bp)) {
            bp = builder.createString((String) sampleData.getData(DataType.DataKey.bp));
        }

        Integer rawTemp = null;
        if (sampleData.hasData(DataType.DataKey.rawTemp)) {
            rawTemp = builder.createString((String) sampleData.getData(DataType.DataKey.rawTemp));
        }


        // Phase two opens the table with a raw slot count instead of a generated start method.
        // FlatBufferBuilder sizes the field table from this count, so the count must cover every
        // field slot written by the add calls that follow.
        builder.startTable(48);
        FBS_SampleData.addId(builder, sampleData.id);
        FBS_SampleData.addTime(builder, sampleData.time);
        FBS_SampleData.addDeviceId(builder, deviceID);
        // The model is stored as the enum's declaration index, so reordering the DeviceModel
        // constants changes the number written for the same model.
        FBS_SampleData.addDeviceModel(builder, sampleData.deviceModel.ordinal());
        FBS_SampleData.addDeviceName(builder, deviceName);
        FBS_SampleData.addDeviceSN(builder, deviceSN);
        if (sampleData.hasData(DataType.DataKey.receiveTime)) {
            // Casting to a primitive unboxes the stored value, so it must be the matching wrapper
            // type: Long here, and Integer, Float or Boolean further on. A value of a different
            // numeric type fails with a ClassCastException.
            FBS_SampleData.addReceiveTime(builder, (long) sampleData.getData(DataType.DataKey.receiveTime));
        }
        if (sampleData.hasData(DataType.DataKey.sensorBlocks)) {
            FBS_SampleData.addSensorBlocks(builder, (long) sampleData.getData(DataType.DataKey.sensorBlocks));
        }
        if (sampleData.hasData(DataType.DataKey.dataStreamMode)) {
            DataStreamMode mode = sampleData.getData(DataType.DataKey.dataStreamMode);
            // The mode is written as its number through getNumber, the inverse of the forNumber
            // lookup used when reading.
            FBS_SampleData.addDataStreamMode(builder, mode.getNumber());
        }
        if (sampleData.hasData(DataType.DataKey.dataMode)) {
            DataStreamMode mode = sampleData.getData(DataType.DataKey.dataMode);
            FBS_SampleData.addDataMode(builder, mode.getNumber());
        }
        if (sampleData.hasData(DataType.DataKey.rssi)) {
            FBS_SampleData.addRssi(builder, (int) sampleData.getData(DataType.DataKey.rssi));
        }
        if (sampleData.hasData(DataType.DataKey.accStepTotal)) {
            FBS_SampleData.addAccStepTotal(builder, (int) sampleData.getData(DataType.DataKey.accStepTotal));
        }
        if (sampleData.hasData(DataType.DataKey.accStepOffset)) {
            FBS_SampleData.addAccStepOffset(builder, (int) sampleData.getData(DataType.DataKey.accStepOffset));
        }
        if (sampleData.hasData(DataType.DataKey.accActivity)) {
            FBS_SampleData.addAccActivity(builder, (int) sampleData.getData(DataType.DataKey.accActivity));
        }
        if (sampleData.hasData(DataType.DataKey.chipTemperature)) {
            FBS_SampleData.addChipTemperature(builder, (float) sampleData.getData(DataType.DataKey.chipTemperature));
        }
        if (sampleData.hasData(DataType.DataKey.accTemperature)) {
            FBS_SampleData.addAccTemperature(builder, (float) sampleData.getData(DataType.DataKey.accTemperature));
        }
        // Offsets from phase one are added only when they exist; a null offset means the value was
        // absent or, for arrays, empty.
        if (deviceInfo != null) {
            FBS_SampleData.addDeviceInfo(builder, deviceInfo);
        }
        if (sampleData.hasData(DataType.DataKey.deviceBattery)) {
            FBS_SampleData.addDeviceBattery(builder, (int) sampleData.getData(DataType.DataKey.deviceBattery));
        }
        if (sampleData.hasData(DataType.DataKey.battery)) {
            FBS_SampleData.addBattery(builder, (int) sampleData.getData(DataType.DataKey.battery));
        }
        if (fwVer != null) {
            FBS_SampleData.addFwVer(builder, fwVer);
        }
        if (hwVer != null) {
            FBS_SampleData.addHwVer(builder, hwVer);
        }
        if (protocol != null) {
            FBS_SampleData.addProtocol(builder, protocol);
        }
        if (sampleData.hasData(DataType.DataKey.accFrequency)) {
            FBS_SampleData.addAccFrequency(builder, (int) sampleData.getData(DataType.DataKey.accFrequency));
        }
        if (sampleData.hasData(DataType.DataKey.ecgFrequency)) {
            FBS_SampleData.addEcgFrequency(builder, (int) sampleData.getData(DataType.DataKey.ecgFrequency));
        }
        if (sampleData.hasData(DataType.DataKey.accAccuracy)) {
            FBS_SampleData.addAccAccuracy(builder, (int) sampleData.getData(DataType.DataKey.accAccuracy));
        }
        // The ETE table was completed before this table opened, so adding it here only stores a
        // reference to that finished nested table.
        if (eteResult != null) {
            FBS_SampleData.addEteResult(builder, eteResult);
        }
        if (sampleData.hasData(DataType.DataKey.temperature)) {
            FBS_SampleData.addTemperature(builder, (float) sampleData.getData(DataType.DataKey.temperature));
        }
        if (sampleData.hasData(DataType.DataKey.avRR)) {
            FBS_SampleData.addAvRR(builder, (int) sampleData.getData(DataType.DataKey.avRR));
        }
        if (bp != null) {
            FBS_SampleData.addBp(builder, bp);
        }
        if (sampleData.hasData(DataType.DataKey.rmssd)) {
            FBS_SampleData.addRmssd(builder, (int) sampleData.getData(DataType.DataKey.rmssd));
        }
        if (sampleData.hasData(DataType.DataKey.hr)) {
            FBS_SampleData.addHr(builder, (int) sampleData.getData(DataType.DataKey.hr));
        }
        if (sampleData.hasData(DataType.DataKey.rr)) {
            FBS_SampleData.addRr(builder, (int) sampleData.getData(DataType.DataKey.rr));
        }
        if (rwlArray != null) {
            FBS_SampleData.addRwlArray(builder, rwlArray);
        }
        if (rriArray != null) {
            FBS_SampleData.addRriArray(builder, rriArray);
        }
        if (accOffsetArray != null) {
            FBS_SampleData.addAccTimeOffsetArray(builder, accOffsetArray);
        }
        if (accMinorArray != null) {
            FBS_SampleData.addAccMinorArray(builder, accMinorArray);
        }
        if (accArray != null) {
            FBS_SampleData.addAccArray(builder, accArray);
        }
        if (ecgArray != null) {
            FBS_SampleData.addEcgArray(builder, ecgArray);
        }
        if (denoiseEcgArray != null) {
            FBS_SampleData.addDenoiseEcgArray(builder, denoiseEcgArray);
        }
        if (sampleData.hasData(DataType.DataKey.tempCompensation)) {
            FBS_SampleData.addTempCompensation(builder, (float) sampleData.getData(DataType.DataKey.tempCompensation));
        }
        if (sampleData.hasData(DataType.DataKey.tempInCompensation)) {
            FBS_SampleData.addTempInCompensation(builder, (float) sampleData.getData(DataType.DataKey.tempInCompensation));
        }
        if (sampleData.hasData(DataType.DataKey.calibratedTemp)) {
            FBS_SampleData.addCalibratedTemp(builder, (float) sampleData.getData(DataType.DataKey.calibratedTemp));
        }
        if (rawTemp != null) {
            FBS_SampleData.addRawTemp(builder, rawTemp);
        }

        if (sampleData.hasData(DataType.DataKey.magnification)) {
            FBS_SampleData.addMagnification(builder, (int) sampleData.getData(DataType.DataKey.magnification));
        }

        if (sampleData.hasData(DataType.DataKey.activity)) {
            // The flags are unboxed from Boolean. A flag left out here reads back as the schema
            // default.
            FBS_SampleData.addActivity(builder, (boolean) sampleData.getData(DataType.DataKey.activity));
        }
        if (sampleData.hasData(DataType.DataKey.flash)) {
            FBS_SampleData.addFlash(builder, (boolean) sampleData.getData(DataType.DataKey.flash));
        }
        if (sampleData.hasData(DataType.DataKey.crc)) {
            FBS_SampleData.addCrc(builder, (boolean) sampleData.getData(DataType.DataKey.crc));
        }
        if (sampleData.hasData(DataType.DataKey.leadOn)) {
            FBS_SampleData.addLeadOn(builder, (boolean) sampleData.getData(DataType.DataKey.leadOn));
        }

        // Closing the table returns its offset. The caller still has to finish the builder or
        // place the offset into a vector.
        return FBS_SampleData.endFBS_SampleData(builder);
    }

    /**
     * Sets the fixed fields directly and everything else through the extras map. time is set on
     * the object here, and the map builder also copies it into extras under DataKey.time.
     */
    public static SampleData deserializeSampleData(FBS_SampleData fbsMessage) {
        SampleData sampleData = new SampleData();
        sampleData.setTime(fbsMessage.time());
        sampleData.deviceID = fbsMessage.deviceId();
        sampleData.deviceName = fbsMessage.deviceName();
        sampleData.deviceSN = fbsMessage.deviceSN();
        sampleData.deviceModel = DeviceModel.valueOf(fbsMessage.deviceModel());
        // 赋值 extra
        Map<String, Object> mapFromFBSMessage = deserializeMapFromFBSMessage(fbsMessage);
        // putAll adds to whatever extras the new SampleData already holds and overwrites any
        // entries that share a key.
        sampleData.extras.putAll(mapFromFBSMessage);
        return sampleData;
    }
}
