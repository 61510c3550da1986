/*
 * Converts SampleData readings to and from FlatBuffers bytes, either one sample as the buffer root
 * or many samples in a single array table. Reading wraps the bytes and takes the root table. It
 * copies device identity into a new SampleData and fills its extras map through
 * deserializeMapFromFBSMessage, which turns vectors into int arrays and Motion arrays and turns
 * the nested ETE table into an ETEResult. Writing goes through serializeSampleDataForOffset, which
 * first creates every string, vector and nested table in the shared builder and only then opens
 * the sample table and adds fields, since FlatBuffers forbids building one object while another is
 * open. The caller then finishes the builder and copies out the bytes.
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
 * Holds only static methods and no fields. Each public byte-array method creates its own
 * FlatBufferBuilder, while serializeSampleDataForOffset and serializeEteResult write into a
 * builder the caller owns.
 */
public class V1_FBS_SampleDataUtils {

    /**
     * Copies each scalar of the nested ETE table into a new ETEResult, field by field. A field
     * absent from the buffer comes back as its schema default, not as a missing value. Any field
     * added to ETEResult must be added both here and in serializeEteResult, or it silently drops
     * out of a round trip.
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
     * Builds the extras map from a sample table. Scalars are copied unconditionally, so a field
     * that was never written still gets a key holding its schema default. String accessors return
     * null for absent strings, so keys such as bp or fwVer may map to null, which HashMap accepts.
     * Vectors and the ETE table are copied only when present, and vectors only when non-empty.
     */
    private static Map<String,Object> deserializeMapFromFBSMessage(FBS_SampleData sampleData){
        Map<String,Object> sampleMap = new HashMap<>();

        sampleMap.put(DataType.DataKey.time, sampleData.time());
        sampleMap.put(DataType.DataKey.receiveTime, sampleData.receiveTime());
        sampleMap.put(DataType.DataKey.leadOn, sampleData.leadOn());
        sampleMap.put(DataType.DataKey.crc, sampleData.crc());
        sampleMap.put(DataType.DataKey.flash, sampleData.flash());
        sampleMap.put(DataType.DataKey.activity, sampleData.activity());
        sampleMap.put(DataType.DataKey.activityState, sampleData.activityState());
        // The score is narrowed to an int, the key's type (DataType), so a stored 7.9 comes back
        // as Integer 7.
        sampleMap.put(DataType.DataKey.activityScore, Integer.valueOf((int)sampleData.activityScore()));
        sampleMap.put(DataType.DataKey.posture, sampleData.posture());
        sampleMap.put(DataType.DataKey.magnification, sampleData.magnification());
        sampleMap.put(DataType.DataKey.snr, sampleData.snr());
        sampleMap.put(DataType.DataKey.noise, sampleData.noise());
        sampleMap.put(DataType.DataKey.sensorBlocks, sampleData.sensorBlocks());
        // The vector reads straight from the wrapped buffer. Copying it into a fresh int[] leaves
        // the map holding plain arrays rather than views into the bytes.
        IntVector deviceService = sampleData.ecgArrayVector();
        if (deviceService != null && deviceService.length() > 0){
            int length = deviceService.length();
            int[] ecgArray = new int[length];
            for (int i = 0; i < length; i ++){
                ecgArray[i] = deviceService.get(i);
            }
            sampleMap.put(DataType.DataKey.ecg, ecgArray);
        }
        // The same IntVector variable is reassigned before each null and length check, so a value
        // left from the ECG block never reaches the next key.
        deviceService = sampleData.denoiseEcgArrayVector();
        if (deviceService != null && deviceService.length() > 0){
            int[] denoiseEcgArray = new int[deviceService.length()];
            for (int i = 0; i < deviceService.length(); i ++){
                denoiseEcgArray[i] = deviceService.get(i);
            }
            sampleMap.put(DataType.DataKey.denoiseEcg, denoiseEcgArray);
        }
        // Motion vectors are rebuilt element by element with deserializeMotion, giving a new
        // Motion[] for each key. The acc and accMinor vectors take identical paths.
        FBS_Motion.Vector vector = sampleData.accArrayVector();
        if (vector != null && vector.length() > 0){
            int length = vector.length();
            Motion[] motions = new Motion[length];
            for (int i = 0; i < length; i++){
                motions[i] = deserializeMotion(vector.get(i));
            }
            sampleMap.put(DataType.DataKey.acc, motions);
        }
        vector = sampleData.accMinorArrayVector();
        if (vector != null && vector.length() > 0){
            int length = vector.length();
            Motion[] motions = new Motion[length];
            for (int i = 0; i < length; i++){
                motions[i] = deserializeMotion(vector.get(i));
            }
            sampleMap.put(DataType.DataKey.accMinor, motions);
        }
        // The accOffset key is filled from the accTimeOffset vector, the same field the serializer
        // writes that key into.
        deviceService = sampleData.accTimeOffsetArrayVector();
        if (deviceService != null && deviceService.length() > 0){
            int length = deviceService.length();
            int[] array = new int[length];
            for (int i = 0; i < length; i++){
                array[i] = deviceService.get(i);
            }
            sampleMap.put(DataType.DataKey.accOffset, array);
        }
        deviceService = sampleData.rriArrayVector();
        if (deviceService != null && deviceService.length() > 0){
            int length = deviceService.length();
            int[] array = new int[length];
            for (int i = 0; i < length; i++){
                array[i] = deviceService.get(i);
            }
            sampleMap.put(DataType.DataKey.rri, array);
        }
        deviceService = sampleData.rwlArrayVector();
        if (deviceService != null && deviceService.length() > 0){
            int length = deviceService.length();
            int[] array = new int[length];
            for (int i = 0; i < length; i++){
                array[i] = deviceService.get(i);
            }
            sampleMap.put(DataType.DataKey.rwl, array);
        }
        // These vital-sign scalars are read whether or not they were written. An hr equal to its
        // schema default can mean either a real reading or a field the sender never set.
        sampleMap.put(DataType.DataKey.rr, sampleData.rr());
        sampleMap.put(DataType.DataKey.hr, sampleData.hr());
        sampleMap.put(DataType.DataKey.rmssd, sampleData.rmssd());
        sampleMap.put(DataType.DataKey.bp, sampleData.bp());
        sampleMap.put(DataType.DataKey.avRR, sampleData.avRR());
        sampleMap.put(DataType.DataKey.temperature, sampleData.temperature());
        // The ETE result is a nested table, so its accessor returns null when the writer skipped
        // it. Only in that case is EEAlgo left out of the map.
        ETEResult result = null;
        FBS_ETEResult eteResult = sampleData.eteResult();
        if (eteResult != null){
            result = deserializeEteResult(eteResult);
            sampleMap.put(DataType.DataKey.EEAlgo, result);
        }
        sampleMap.put(DataType.DataKey.accAccuracy, sampleData.accAccuracy());
        sampleMap.put(DataType.DataKey.accFrequency, sampleData.accFrequency());
        sampleMap.put(DataType.DataKey.ecgFrequency, sampleData.ecgFrequency());
        sampleMap.put(DataType.DataKey.protocol, sampleData.protocol());
        sampleMap.put(DataType.DataKey.hwVer, sampleData.hwVer());
        sampleMap.put(DataType.DataKey.fwVer, sampleData.fwVer());
        sampleMap.put(DataType.DataKey.battery, sampleData.battery());
        sampleMap.put(DataType.DataKey.deviceBattery, sampleData.deviceBattery());
        sampleMap.put(DataType.DataKey.deviceInfo, sampleData.deviceInfo());
        sampleMap.put(DataType.DataKey.accTemperature, sampleData.accTemperature());
        sampleMap.put(DataType.DataKey.chipTemperature, sampleData.chipTemperature());
        sampleMap.put(DataType.DataKey.accActivity, sampleData.accActivity());
        sampleMap.put(DataType.DataKey.accStepOffset, sampleData.accStepOffset());
        sampleMap.put(DataType.DataKey.accStepTotal, sampleData.accStepTotal());
        sampleMap.put(DataType.DataKey.rssi, sampleData.rssi());
        sampleMap.put(DataType.DataKey.tempCompensation, sampleData.tempCompensation());
        sampleMap.put(DataType.DataKey.tempInCompensation, sampleData.tempInCompensation());
        sampleMap.put(DataType.DataKey.rawSkinTemperature, sampleData.rawSkinTemperature());
        sampleMap.put(DataType.DataKey.displayBodyTemperature, sampleData.displayBodyTemperature());
        // Stream modes travel as numbers and are mapped back through DataStreamMode.forNumber. The
        // serializer writes getNumber(), so the two must stay in step for the mode to survive a
        // round trip.
        sampleMap.put(DataType.DataKey.dataStreamMode, DataStreamMode.forNumber(sampleData.dataStreamMode()));
        sampleMap.put(DataType.DataKey.dataMode, DataStreamMode.forNumber(sampleData.dataMode()));
        sampleMap.put(DataType.DataKey.calibratedTemp, sampleData.calibratedTemp());
        sampleMap.put(DataType.DataKey.rawTemp, sampleData.rawTemp());
        return sampleMap;
    }

    /**
     * Copies x, y and z of one motion element into a new Motion, in that order.
     */
    public static Motion deserializeMotion(final FBS_Motion motion) {
        return new Motion(motion.x(), motion.y(), motion.z());
    }

    /**
     * Expects bytes finished with a single sample table as root, as serializeSampleData produces.
     * Bytes from serializeSampleDataArray have an array table as root instead. ByteBuffer.wrap
     * shares the caller's array, but every value is copied out before this returns.
     */
    public static SampleData deserializeSampleData(final byte[] data) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        FBS_SampleData sampleData = FBS_SampleData.getRootAsFBS_SampleData(byteBuffer);
        return deserializeSampleData(sampleData);
    }

    /**
     * Converts each element of the datas vector in index order, so result[i] comes from datas(i).
     * A datas vector of length zero yields an empty array.
     */
    public static SampleData[] deserializeSampleDataArray(final byte[] data) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        FBS_SampleDataArray sampleDataArray = FBS_SampleDataArray.getRootAsFBS_SampleDataArray(byteBuffer);
        SampleData[] sampleDataArr = new SampleData[sampleDataArray.datasLength()];
        for (int i = 0; i < sampleDataArray.datasLength(); i ++) {
            FBS_SampleData sampleData = sampleDataArray.datas(i);
            sampleDataArr[i] = deserializeSampleData(sampleData);
        }

        return sampleDataArr;
    }

    /**
     * Writes the ETE table and returns its offset in the builder. The arguments are positional and
     * must follow the parameter order of createFBS_ETEResult. Two fields of the same type swapped
     * here would still compile but land in each other's slots. It has to run before the enclosing
     * sample table is opened, as serializeSampleDataForOffset does.
     */
    public static int serializeEteResult(FlatBufferBuilder flatBuilder, ETEResult etEResult) {
        return FBS_ETEResult.createFBS_ETEResult(flatBuilder,
                etEResult.dataTimeStamp,
                etEResult.ETEcorrectedHr,
                etEResult.ETEartifactPercent,
                etEResult.ETEminimalHr,
                etEResult.ETEmaximalHr,
                etEResult.ETEepoc,
                etEResult.ETEtrainingLoadPeak,
                etEResult.ETEtrainingEffect,
                etEResult.ETEenergyExpenditure,
                etEResult.ETEenergyExpenditureCumulative,
                etEResult.ETEmaximalMET,
                etEResult.ETEmaximalMETminutes,
                etEResult.ETErelaxStressIntensity,
                etEResult.ETEcurrentState,
                etEResult.ETEstressBalance,
                etEResult.ETErespirationRate,
                etEResult.ETEactivityScore,
                etEResult.ETEsleepQualityIndex,
                etEResult.ETEmaxSleepQualityIndex,
                etEResult.ETEsleepStart,
                etEResult.ETEsleepEnd,
                etEResult.ETEmaximalMETpercentage,
                etEResult.ETEmeanMAD,
                etEResult.ETEsleepEndCandidate
        );
    }

    /**
     * Serializes one sample as the buffer root. The finish call records the sample table as root,
     * and sizedByteArray copies just the used part of the builder's buffer, so the result suits
     * deserializeSampleData(byte[]).
     */
    public static byte[] serializeSampleData(final SampleData sampleData) {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        builder.finish(serializeSampleDataForOffset(builder, sampleData));
        return builder.sizedByteArray();
    }

    /**
     * All samples share one builder, and each is written completely, leaving only its offset,
     * before the next one starts. Only after the loop are the datas vector and the array table
     * built, since no table may be open while samples are still being written. An empty input
     * gives a table with an empty datas vector.
     */
    public static byte[] serializeSampleDataArray(final SampleData[] dataArray) {
        FlatBufferBuilder builder = new FlatBufferBuilder();

        int[] offsetArray = new int[dataArray.length];
        for (int i = 0; i<dataArray.length; i++){
            SampleData sampleData = dataArray[i];
            offsetArray[i] = serializeSampleDataForOffset(builder, sampleData);
        }

        int datasOffset = FBS_SampleDataArray.createDatasVector(builder, offsetArray);
        FBS_SampleDataArray.startFBS_SampleDataArray(builder);
        FBS_SampleDataArray.addDatas(builder, datasOffset);

        int sampleDataArrayOffset = FBS_SampleDataArray.endFBS_SampleDataArray(builder);
        builder.finish(sampleDataArrayOffset);
        return builder.sizedByteArray();
    }

    /**
     * Writes one sample table into the caller's builder and returns its offset without finishing,
     * so the table can serve as the root or as an array element. Values come from the model's
     * extras and are cast to fixed boxed types, so a value stored as another type, such as a Long
     * under rssi, throws ClassCastException. A null passed to an add method that takes a primitive
     * throws on unboxing. The ETE table is skipped when the key is missing or holds null.
     */
    public static int serializeSampleDataForOffset(FlatBufferBuilder builder, SampleData model) {
        Integer eteResultOffset = null;
        if (model.hasData(DataType.DataKey.EEAlgo)){
            ETEResult etEResult = model.getData(DataType.DataKey.EEAlgo);
            if (etEResult != null){
                eteResultOffset = serializeEteResult(builder, etEResult);
            }
        }
        // Each int array becomes a vector only when it is non-null and non-empty; otherwise its
        // offset stays null and the field is never added. For that reason an empty array written
        // here does not come back on reading.
        Integer rwlArrayOffset = null;
        if (model.hasData(DataType.DataKey.rwl)){
            int[] rwlArray = model.getData(DataType.DataKey.rwl);
            if (rwlArray != null && rwlArray.length > 0){
                rwlArrayOffset = FBS_SampleData.createRwlArrayVector(builder, rwlArray);
            }
        }
        Integer rriArrayOffset = null;
        if (model.hasData(DataType.DataKey.rri)){
            int[] rriArray = model.getData(DataType.DataKey.rri);
            if (rriArray != null && rriArray.length > 0){
                rriArrayOffset = FBS_SampleData.createRriArrayVector(builder, rriArray);
            }
        }
        Integer accTimeOffsetArrayOffset = null;
        if (model.hasData(DataType.DataKey.accOffset)){
            int[] accTimeOffsetArray = model.getData(DataType.DataKey.accOffset);
            if (accTimeOffsetArray != null && accTimeOffsetArray.length > 0){
                accTimeOffsetArrayOffset = FBS_SampleData.createAccTimeOffsetArrayVector(builder, accTimeOffsetArray);
            }
        }
        // Each Motion is written first and its offset saved, then the offsets are packed into one
        // vector, so motionOffsetArray[i] keeps the order of motions[i]. A null element in the
        // array throws at getX.
        Integer accMinorArrayOffset = null;
        if (model.hasData(DataType.DataKey.accMinor)){
            Motion[] motions = model.getData(DataType.DataKey.accMinor);
            if (motions != null && motions.length > 0){
                int[] motionOffsetArray = new int[motions.length];
                for (int i = 0; i < motions.length; i ++){
                    Motion motion = motions[i];
                    int motionOffset = FBS_Motion.createFBS_Motion(builder, motion.getX(), motion.getY(), motion.getZ());
                    motionOffsetArray[i] = motionOffset;
                }
                accMinorArrayOffset = FBS_SampleData.createAccArrayVector(builder, motionOffsetArray);
            }
        }
        // Follows the same steps as accMinor. The two keys end up in separate vectors written to
        // separate fields.
        Integer accArrayOffset = null;
        if (model.hasData(DataType.DataKey.acc)){
            Motion[] motions = model.getData(DataType.DataKey.acc);
            if (motions != null && motions.length > 0){
                int[] motionOffsetArray = new int[motions.length];
                for (int i = 0; i < motions.length; i ++){
                    Motion motion = motions[i];
                    int motionOffset = FBS_Motion.createFBS_Motion(builder, motion.getX(), motion.getY(), motion.getZ());
                    motionOffsetArray[i] = motionOffset;
                }
                accArrayOffset = FBS_SampleData.createAccArrayVector(builder, motionOffsetArray);
            }
        }

        // The ECG and denoised ECG arrays follow the same non-null, non-empty rule as the other
        // int arrays.
        Integer ecgArrayOffset = null;
        if (model.hasData(DataType.DataKey.ecg)){
            int[] ecgArray = model.getData(DataType.DataKey.ecg);
            if (ecgArray != null && ecgArray.length > 0){
                ecgArrayOffset = FBS_SampleData.createEcgArrayVector(builder, ecgArray);
            }
        }
        Integer denoiseArrayOffset = null;
        if (model.hasData(DataType.DataKey.denoiseEcg)){
            int[] denoiseArray = model.getData(DataType.DataKey.denoiseEcg);
            if (denoiseArray != null && denoiseArray.length > 0){
                denoiseArrayOffset = FBS_SampleData.createDenoiseEcgArrayVector(builder, denoiseArray);
            }
        }
        // These three strings are created with no hasData or null check, unlike the optional
        // strings below. The model must therefore carry deviceID, deviceName and deviceSN.
        int idOffset = builder.createString(model.deviceID);
        int deviceNameOffset = builder.createString(model.deviceName);
        int serialNumberOffset = builder.createString(model.deviceSN);
        Integer deviceInfoOffset = null;
        // Optional strings are created here, before the table opens, and are added later only when
        // their offset is non-null. The value under each key is cast to String.
        if (model.hasData(DataType.DataKey.deviceInfo)) {
            deviceInfoOffset = builder.createString((String) model.getData(DataType.DataKey.deviceInfo));
        }
        Integer fwverOffset = null;
        if (model.hasData(DataType.DataKey.fwVer)) {
            fwverOffset = builder.createString((String) model.getData(DataType.DataKey.fwVer));
        }
        Integer hwverOffset = null;
        if (model.hasData(DataType.DataKey.hwVer)) {
            hwverOffset = builder.createString((String) model.getData(DataType.DataKey.hwVer));
        }
        Integer protocolOffset = null;
        if (model.hasData(DataType.DataKey.protocol)) {
            protocolOffset = builder.createString((String) model.getData(DataType.DataKey.protocol));
        }
        Integer bpOffset = null;
        if (model.hasData(DataType.DataKey.bp)) {
            bpOffset = builder.createString((String) model.getData(DataType.DataKey.bp));
        }
        Integer rawTempOffset = null;
        if (model.hasData(DataType.DataKey.rawTemp)) {
            rawTempOffset = builder.createString((String) model.getData(DataType.DataKey.rawTemp));
        }
        // From here until endFBS_SampleData no string, vector or table may be created, so any new
        // field of those kinds must get its offset above.
        builder.startTable(55); // 开始表，预留 55 个字段的位置
        FBS_SampleData.addId(builder, model.id);
        FBS_SampleData.addTime(builder, model.time);
        FBS_SampleData.addDeviceId(builder, idOffset);
        // The enum's declaration position is what gets stored, so reordering DeviceModel constants
        // changes the number written for the same model. A null deviceModel throws here.
        FBS_SampleData.addDeviceModel(builder, model.deviceModel.ordinal());
        FBS_SampleData.addDeviceName(builder, deviceNameOffset);
        FBS_SampleData.addDeviceSN(builder, serialNumberOffset);
        if (model.hasData(DataType.DataKey.receiveTime)){
            FBS_SampleData.addReceiveTime(builder, (Long) model.getData(DataType.DataKey.receiveTime));
        }
        if(model.hasData(DataType.DataKey.sensorBlocks)){
            FBS_SampleData.addSensorBlocks(builder, (Long) model.getData(DataType.DataKey.sensorBlocks));
        }
        // Stream modes are stored as their getNumber() value, and the value under each key must be
        // a DataStreamMode or the cast fails.
        if(model.hasData(DataType.DataKey.dataStreamMode)){
            FBS_SampleData.addDataStreamMode(builder, ((DataStreamMode) model.getData(DataType.DataKey.dataStreamMode)).getNumber());
        }
        if (model.hasData(DataType.DataKey.dataMode)){
            FBS_SampleData.addDataMode(builder, ((DataStreamMode) model.getData(DataType.DataKey.dataMode)).getNumber());
        }
        if (model.hasData(DataType.DataKey.rssi)) {
            FBS_SampleData.addRssi(builder, (Integer) model.getData(DataType.DataKey.rssi));
        }
        if (model.hasData(DataType.DataKey.accStepTotal)) {
            FBS_SampleData.addAccStepTotal(builder, (Integer) model.getData(DataType.DataKey.accStepTotal));
        }
        if (model.hasData(DataType.DataKey.accStepOffset)) {
            FBS_SampleData.addAccStepOffset(builder, (Integer) model.getData(DataType.DataKey.accStepOffset));
        }
        if (model.hasData(DataType.DataKey.accActivity)) {
            FBS_SampleData.addAccActivity(builder, (Integer) model.getData(DataType.DataKey.accActivity));
        }
        if (model.hasData(DataType.DataKey.chipTemperature)) {
            FBS_SampleData.addChipTemperature(builder, (Float) model.getData(DataType.DataKey.chipTemperature));
        }
        if (model.hasData(DataType.DataKey.accTemperature)) {
            FBS_SampleData.addAccTemperature(builder, (Float) model.getData(DataType.DataKey.accTemperature));
        }
        // The order of add calls inside an open table does not change what a reader sees, because
        // each field is located through the table's vtable.
        if (deviceInfoOffset != null) {
            FBS_SampleData.addDeviceInfo(builder, deviceInfoOffset);
        }
        if (rawTempOffset != null) {
            FBS_SampleData.addRawTemp(builder, rawTempOffset);
        }
        if (model.hasData(DataType.DataKey.deviceBattery)) {
            FBS_SampleData.addDeviceBattery(builder, (Integer) model.getData(DataType.DataKey.deviceBattery));
        }
        if (model.hasData(DataType.DataKey.battery)) {
            FBS_SampleData.addBattery(builder, (Integer) model.getData(DataType.DataKey.battery));
        }
        if (fwverOffset != null) {
            FBS_SampleData.addFwVer(builder, fwverOffset);
        }
        if (hwverOffset != null) {
            FBS_SampleData.addHwVer(builder, hwverOffset);
        }
        if (protocolOffset != null) {
            FBS_SampleData.addProtocol(builder, protocolOffset);
        }
        if (model.hasData(DataType.DataKey.accFrequency)) {
            FBS_SampleData.addAccFrequency(builder, (Integer) model.getData(DataType.DataKey.accFrequency));
        }
        if (model.hasData(DataType.DataKey.ecgFrequency)) {
            FBS_SampleData.addEcgFrequency(builder, (Integer) model.getData(DataType.DataKey.ecgFrequency));
        }
        if (model.hasData(DataType.DataKey.accAccuracy)) {
            FBS_SampleData.addAccAccuracy(builder, (Integer) model.getData(DataType.DataKey.accAccuracy));
        }
        if (eteResultOffset != null) {
            FBS_SampleData.addEteResult(builder, eteResultOffset);
        }
        if (model.hasData(DataType.DataKey.temperature)) {
            FBS_SampleData.addTemperature(builder, (Float) model.getData(DataType.DataKey.temperature));
        }
        if (model.hasData(DataType.DataKey.avRR)) {
            FBS_SampleData.addAvRR(builder, (Integer) model.getData(DataType.DataKey.avRR));
        }
        if (bpOffset != null) {
            FBS_SampleData.addBp(builder, bpOffset);
        }
        if (model.hasData(DataType.DataKey.rmssd)) {
            FBS_SampleData.addRmssd(builder, (Integer) model.getData(DataType.DataKey.rmssd));
        }
        if (model.hasData(DataType.DataKey.hr)){
            FBS_SampleData.addHr(builder, (Integer) model.getData(DataType.DataKey.hr));
        }
        if (model.hasData(DataType.DataKey.rr)){
            FBS_SampleData.addRr(builder, (Integer) model.getData(DataType.DataKey.rr));
        }
        if (rwlArrayOffset != null) {
            FBS_SampleData.addRwlArray(builder, rwlArrayOffset);
        }
        if (rriArrayOffset != null) {
            FBS_SampleData.addRriArray(builder, rriArrayOffset);
        }
        if (accTimeOffsetArrayOffset != null) {
            FBS_SampleData.addAccTimeOffsetArray(builder, accTimeOffsetArrayOffset);
        }
        if (accMinorArrayOffset != null) {
            FBS_SampleData.addAccMinorArray(builder, accMinorArrayOffset);
        }
        if (accArrayOffset != null) {
            FBS_SampleData.addAccArray(builder, accArrayOffset);
        }
        if (ecgArrayOffset != null) {
            FBS_SampleData.addEcgArray(builder, ecgArrayOffset);
        }
        if (denoiseArrayOffset != null) {
            FBS_SampleData.addDenoiseEcgArray(builder, denoiseArrayOffset);
        }
        if (model.hasData(DataType.DataKey.tempCompensation)) {
            FBS_SampleData.addTempCompensation(builder, (Float) model.getData(DataType.DataKey.tempCompensation));
        }
        if (model.hasData(DataType.DataKey.tempInCompensation)) {
            FBS_SampleData.addTempInCompensation(builder, (Float) model.getData(DataType.DataKey.tempInCompensation));
        }
        if (model.hasData(DataType.DataKey.rawSkinTemperature)) {
            FBS_SampleData.addRawSkinTemperature(builder, (Float) model.getData(DataType.DataKey.rawSkinTemperature));
        }
        if (model.hasData(DataType.DataKey.displayBodyTemperature)) {
            FBS_SampleData.addDisplayBodyTemperature(builder, (Float) model.getData(DataType.DataKey.displayBodyTemperature));
        }
        if (model.hasData(DataType.DataKey.calibratedTemp)) {
            FBS_SampleData.addCalibratedTemp(builder, (Float) model.getData(DataType.DataKey.calibratedTemp));
        }
        // The snr value is cast to Double, so a Float stored under this key fails the cast even
        // though it is numeric.
        if (model.hasData(DataType.DataKey.snr)) {
            FBS_SampleData.addSnr(builder, (Double) model.getData(DataType.DataKey.snr));
        }
        if (model.hasData(DataType.DataKey.noise)) {
            FBS_SampleData.addNoise(builder, (Integer) model.getData(DataType.DataKey.noise));
        }
        if (model.hasData(DataType.DataKey.magnification)) {
            FBS_SampleData.addMagnification(builder, (Integer) model.getData(DataType.DataKey.magnification));
        }
        if (model.hasData(DataType.DataKey.activity)) {
            FBS_SampleData.addActivity(builder, (Boolean) model.getData(DataType.DataKey.activity));
        }
        if (model.hasData(DataType.DataKey.activityState)) {
            FBS_SampleData.addActivityState(builder, (Integer) model.getData(DataType.DataKey.activityState));
        }
        // Unlike the other keys, activityScore accepts any Number and widens it to double, so
        // Integer 7 and Double 7.0 are written the same.
        if (model.hasData(DataType.DataKey.activityScore)) {
            FBS_SampleData.addActivityScore(builder, ((Number) model.getData(DataType.DataKey.activityScore)).doubleValue());
        }
        if (model.hasData(DataType.DataKey.posture)) {
            FBS_SampleData.addPosture(builder, (Integer) model.getData(DataType.DataKey.posture));
        }
        if (model.hasData(DataType.DataKey.flash)) {
            FBS_SampleData.addFlash(builder, (Boolean) model.getData(DataType.DataKey.flash));
        }
        if (model.hasData(DataType.DataKey.crc)) {
            FBS_SampleData.addCrc(builder, (Boolean) model.getData(DataType.DataKey.crc));
        }
        if (model.hasData(DataType.DataKey.leadOn)) {
            FBS_SampleData.addLeadOn(builder, (Boolean) model.getData(DataType.DataKey.leadOn));
        }
        // Closes the table and returns its offset. The caller still has to finish the builder or
        // place the offset in a vector.
        return FBS_SampleData.endFBS_SampleData(builder);
    }

    /**
     * Rebuilds a SampleData from a table already positioned in a buffer, for both single roots and
     * array elements. Time is set through setTime and also lands in extras under the time key via
     * the map. The putAll call adds every map entry to extras and replaces any entry already under
     * the same key.
     */
    public static SampleData deserializeSampleData(FBS_SampleData sampleData) {
        SampleData data = new SampleData();
        data.setTime(sampleData.time());
        data.deviceID = sampleData.deviceId();
        data.deviceName = sampleData.deviceName();
        data.deviceSN = sampleData.deviceSN();
        // The number read here is the one the serializer took from the enum's ordinal, turned back
        // through DeviceModel.valueOf.
        data.deviceModel = DeviceModel.valueOf(sampleData.deviceModel());

        Map<String,Object> sampleMap = deserializeMapFromFBSMessage(sampleData);
        data.extras.putAll(sampleMap);
        return data;
    }
}
