/*
 * Converts device sample records between the in-memory SampleData model and FlatBuffers bytes, in
 * both directions. Decoding wraps a byte array and reads the root table, which is either one
 * FBS_SampleData or an FBS_SampleDataArray holding many. It copies the identity fields onto a new
 * SampleData and builds a map of every optional field present, which is then merged into the
 * sample's extras. Encoding runs in two phases per sample against one shared FlatBufferBuilder: it
 * first creates every string, vector, wrapper and nested table, then opens the sample table and
 * adds only the fields that were created. The small wrapper tables for long, integer, float,
 * double and boolean values let a stored zero or false be told apart from an absent field.
 */
package com.brirotro.sdk.open.proto.flatbuffer;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.IntVector;
import com.brirotro.sdk.common.utils.StringUtils;
import com.brirotro.sdk.device.vv330.DataStreamMode;
import com.brirotro.sdk.model.DeviceModel;
import com.brirotro.sdk.model.Motion;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType.DataKey;
import com.brirotro.sdk.model.proto.flatbuffer.FBS_ETEResult;
import com.brirotro.sdk.model.proto.flatbuffer.FBS_Motion;
import com.brirotro.sdk.model.proto.flatbuffer.v2.FBS_Boolean;
import com.brirotro.sdk.model.proto.flatbuffer.v2.FBS_Double;
import com.brirotro.sdk.model.proto.flatbuffer.v2.FBS_Float;
import com.brirotro.sdk.model.proto.flatbuffer.v2.FBS_Integer;
import com.brirotro.sdk.model.proto.flatbuffer.v2.FBS_Long;
import com.brirotro.sdk.model.proto.flatbuffer.v2.FBS_SampleData;
import com.brirotro.sdk.model.proto.flatbuffer.v2.FBS_SampleDataArray;
import com.brirotro.sdk.vital.ete.ETEResult;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no fields and only static methods, so calls share no state; the only object carried
 * between steps is the FlatBufferBuilder a caller passes in or a method creates for itself.
 */
public class V2_FBS_SampleDataUtils {
    /**
     * Copies every scalar of the ETE table into a new ETEResult, one field at a time. The fields
     * are listed in the same order as the argument list in serializeEteResult, so a field added on
     * one side needs a matching entry on the other to survive a round trip.
     */
    public static ETEResult deserializeEteResult(FBS_ETEResult fbSeteResult) {
        ETEResult eteResult = new ETEResult();
        eteResult.dataTimeStamp = fbSeteResult.dataTimeStamp();
        eteResult.ETEcorrectedHr = fbSeteResult.etecorrectedHr();
        eteResult.ETEartifactPercent = fbSeteResult.eteartifactPercent();
        eteResult.ETEminimalHr = fbSeteResult.eteminimalHr();
        eteResult.ETEmaximalHr = fbSeteResult.etemaximalHr();
        eteResult.ETEepoc = fbSeteResult.eteepoc();
        eteResult.ETEtrainingLoadPeak = fbSeteResult.etetrainingLoadPeak();
        eteResult.ETEtrainingEffect = fbSeteResult.etetrainingEffect();
        eteResult.ETEenergyExpenditure = fbSeteResult.eteenergyExpenditure();
        eteResult.ETEenergyExpenditureCumulative = fbSeteResult.eteenergyExpenditureCumulative();
        eteResult.ETEmaximalMET = fbSeteResult.etemaximalMet();
        eteResult.ETEmaximalMETminutes = fbSeteResult.etemaximalMetminutes();
        eteResult.ETErelaxStressIntensity = fbSeteResult.eterelaxStressIntensity();
        eteResult.ETEcurrentState = fbSeteResult.etecurrentState();
        eteResult.ETEstressBalance = fbSeteResult.etestressBalance();
        eteResult.ETErespirationRate = fbSeteResult.eterespirationRate();
        eteResult.ETEactivityScore = fbSeteResult.eteactivityScore();
        eteResult.ETEsleepQualityIndex = fbSeteResult.etesleepQualityIndex();
        eteResult.ETEmaxSleepQualityIndex = fbSeteResult.etemaxSleepQualityIndex();
        eteResult.ETEsleepStart = fbSeteResult.etesleepStart();
        eteResult.ETEsleepEnd = fbSeteResult.etesleepEnd();
        eteResult.ETEmaximalMETpercentage = fbSeteResult.etemaximalMetpercentage();
        eteResult.ETEmeanMAD = fbSeteResult.etemeanMad();
        eteResult.ETEsleepEndCandidate = fbSeteResult.etesleepEndCandidate();
        return eteResult;
    }

    /**
     * Builds the extras map for one decoded sample. Each optional scalar sits in a wrapper table
     * whose accessor returns null when the field was not written, so a key is put only when the
     * encoder added it. Vectors are copied into new Java arrays and are left out when they are
     * missing or empty.
     */
    private static Map<String, Object> deserializeMapFromFBSMessage(FBS_SampleData sampleData) {
        HashMap<String, Object> map = new HashMap<>();

        // time is put without a presence check, and deserializeSampleData also sets it through
        // setTime, so the value can be reached both as a field and as an extra.
        map.put(DataKey.time, sampleData.time());
        // Every wrapper accessor is null-checked before value() is called, because calling value()
        // on an absent field would throw a NullPointerException.
        if (sampleData.receiveTime() != null) {
            map.put(DataKey.receiveTime, sampleData.receiveTime().value());
        }
        if (sampleData.sensorBlocks() != null) {
            map.put(DataKey.sensorBlocks, sampleData.sensorBlocks().value());
        }
        if (sampleData.timeDiff() != null) {
            map.put(DataKey.timeDiff, sampleData.timeDiff().value());
        }
        if (sampleData.leadOn() != null) {
            map.put(DataKey.leadOn, sampleData.leadOn().value());
        }
        if (sampleData.crc() != null) {
            map.put(DataKey.crc, sampleData.crc().value());
        }
        if (sampleData.flash() != null) {
            map.put(DataKey.flash, sampleData.flash().value());
        }
        if (sampleData.activity() != null) {
            map.put(DataKey.activity, sampleData.activity().value());
        }
        if (sampleData.activityState() != null) {
            map.put(DataKey.activityState, sampleData.activityState().value());
        }
        if (sampleData.activityScore() != null) {
            map.put(DataKey.activityScore, sampleData.activityScore().value());
        }
        if (sampleData.magnification() != null) {
            map.put(DataKey.magnification, sampleData.magnification().value());
        }
        // Copies the ECG vector element by element into a fresh int array. An absent or
        // zero-length vector leaves the key out, which matches the encoder, since the encoder
        // never writes an empty array.
        IntVector intVector = sampleData.ecgArrayVector();
        if (intVector != null && intVector.length() > 0) {
            int count = intVector.length();
            int[] array = new int[count];
            for (int i = 0; i < count; i++) {
                array[i] = intVector.get(i);
            }
            map.put(DataKey.ecg, array);
        }
        // The acceleration time offsets are read first so they can be attached to the matching
        // Motion objects below. They are not stored under a key of their own in the returned map.
        IntVector offsetVector = sampleData.accTimeOffsetArrayVector();
        int[] offsetArray = null;
        if (offsetVector != null && offsetVector.length() > 0) {
            int count = offsetVector.length();
            offsetArray = new int[count];
            for (int i = 0; i < count; i++) {
                offsetArray[i] = offsetVector.get(i);
            }
        }
        FBS_Motion.Vector motionVector = sampleData.accArrayVector();
        if (motionVector != null && motionVector.length() > 0) {
            int count = motionVector.length();
            Motion[] array = new Motion[count];
            // Offsets are paired with motions by index, and only up to the shorter of the two
            // lengths. With 5 motions and 3 offsets, offsetTotal is 3: motions 0 to 2 get offsets,
            // and this loop leaves motions 3 and 4 unset.
            if (offsetArray != null) {
                int offsetTotal = Math.min(count, offsetArray.length);
                for (int i = 0; i < count; i++) {
                    Motion inner = deserializeMotion(motionVector.get(i));
                    array[i] = inner;
                    if (i < offsetTotal) {
                        inner.setOffset(offsetArray[i]);
                    }
                }
            } else {
                // With no offsets vector, the motions are decoded without any offset set.
                for (int i = 0; i < count; i++) {
                    array[i] = deserializeMotion(motionVector.get(i));
                }
            }
            map.put(DataKey.acc, array);
        }
        // The minor acceleration vector is decoded the same way as the main one, but it never
        // receives time offsets.
        FBS_Motion.Vector minMotionVector = sampleData.accMinorArrayVector();
        if (minMotionVector != null && minMotionVector.length() > 0) {
            int count = minMotionVector.length();
            Motion[] array = new Motion[count];
            for (int i = 0; i < count; i++) {
                array[i] = deserializeMotion(minMotionVector.get(i));
            }
            map.put(DataKey.accMinor, array);
        }
        IntVector rriVector = sampleData.rriArrayVector();
        if (rriVector != null && rriVector.length() > 0) {
            int count = rriVector.length();
            int[] array = new int[count];
            for (int i = 0; i < count; i++) {
                array[i] = rriVector.get(i);
            }
            map.put(DataKey.rri, array);
        }
        IntVector rwlVector = sampleData.rwlArrayVector();
        if (rwlVector != null && rwlVector.length() > 0) {
            int count = rwlVector.length();
            int[] array = new int[count];
            for (int i = 0; i < count; i++) {
                array[i] = rwlVector.get(i);
            }
            map.put(DataKey.rwl, array);
        }
        if (sampleData.rr() != null) {
            map.put(DataKey.rr, sampleData.rr().value());
        }
        if (sampleData.hr() != null) {
            map.put(DataKey.hr, sampleData.hr().value());
        }
        if (sampleData.rmssd() != null) {
            map.put(DataKey.rmssd, sampleData.rmssd().value());
        }
        // bp is a plain string field, not a wrapper table, so it is put as returned, with no
        // value() call. rawTemp below is handled the same way.
        if (sampleData.bp() != null) {
            map.put(DataKey.bp, sampleData.bp());
        }
        if (sampleData.avRr() != null) {
            map.put(DataKey.avRR, sampleData.avRr().value());
        }
        if (sampleData.temperature() != null) {
            map.put(DataKey.temperature, sampleData.temperature().value());
        }
        // The nested ETE table is converted into an ETEResult object and stored under the EEAlgo
        // key.
        if (sampleData.eteResult() != null) {
            map.put(DataKey.EEAlgo, deserializeEteResult(sampleData.eteResult()));
        }
        if (sampleData.accAccuracy() != null) {
            map.put(DataKey.accAccuracy, sampleData.accAccuracy().value());
        }
        if (sampleData.ecgFrequency() != null) {
            map.put(DataKey.ecgFrequency, sampleData.ecgFrequency().value());
        }
        if (sampleData.timezone() != null) {
            map.put(DataKey.timezone, sampleData.timezone().value());
        }
        if (sampleData.flashNumber() != null) {
            map.put(DataKey.flashNumber, sampleData.flashNumber().value());
        }
        if (sampleData.multiple() != null) {
            map.put(DataKey.multiple, sampleData.multiple().value());
        }
        if (sampleData.accFrequency() != null) {
            map.put(DataKey.accFrequency, sampleData.accFrequency().value());
        }

        // protocol, hwVer, fwVer and deviceInfo are put with no presence check. The map therefore
        // always holds these keys, even for samples that never set them; for a string the encoder
        // did not write, the FlatBuffers reader returns null.
        map.put(DataKey.protocol, sampleData.protocol());
        map.put(DataKey.hwVer, sampleData.hwVer());
        map.put(DataKey.fwVer, sampleData.fwVer());
        if (sampleData.battery() != null) {
            map.put(DataKey.battery, sampleData.battery().value());
        }
        if (sampleData.deviceBattery() != null) {
            map.put(DataKey.deviceBattery, sampleData.deviceBattery().value());
        }
        map.put(DataKey.deviceInfo, sampleData.deviceInfo());
        if (sampleData.accTemperature() != null) {
            map.put(DataKey.accTemperature, sampleData.accTemperature().value());
        }
        if (sampleData.chipTemperature() != null) {
            map.put(DataKey.chipTemperature, sampleData.chipTemperature().value());
        }
        if (sampleData.accActivity() != null) {
            map.put(DataKey.accActivity, sampleData.accActivity().value());
        }
        if (sampleData.accStepOffset() != null) {
            map.put(DataKey.accStepOffset, sampleData.accStepOffset().value());
        }
        if (sampleData.accStepTotal() != null) {
            map.put(DataKey.accStepTotal, sampleData.accStepTotal().value());
        }
        if (sampleData.rssi() != null) {
            map.put(DataKey.rssi, sampleData.rssi().value());
        }
        // A mode number of 0 counts as absent here. A DataStreamMode whose number is 0 is
        // therefore left out of the map, even though the encoder writes it. Any other number is
        // converted back through DataStreamMode.forNumber.
        if (sampleData.dataStreamMode() != 0) {
            map.put(DataKey.dataStreamMode, DataStreamMode.forNumber(sampleData.dataStreamMode()));
        }
        if (sampleData.dataMode() != 0) {
            map.put(DataKey.dataMode, DataStreamMode.forNumber(sampleData.dataMode()));
        }
        if (sampleData.tempCompensation() != null) {
            map.put(DataKey.tempCompensation, sampleData.tempCompensation().value());
        }
        if (sampleData.tempInCompensation() != null) {
            map.put(DataKey.tempInCompensation, sampleData.tempInCompensation().value());
        }
        // The denoised ECG vector follows the same rule as the ECG vector: it is copied only when
        // present and non-empty.
        IntVector intVector2 = sampleData.denoiseEcgArrayVector();
        if (intVector2 != null && intVector2.length() > 0) {
            int[] denoiseEcgArray = new int[intVector2.length()];
            for (int i = 0; i < intVector2.length(); i++) {
                denoiseEcgArray[i] = intVector2.get(i);
            }
            map.put(DataKey.denoiseEcg, denoiseEcgArray);
        }
        if (sampleData.snr() != null) {
            map.put(DataKey.snr, sampleData.snr().value());
        }
        if (sampleData.noise() != null) {
            map.put(DataKey.noise, sampleData.noise().value());
        }
        if (sampleData.posture() != null) {
            map.put(DataKey.posture, sampleData.posture().value());
        }
        if (sampleData.rawSkinTemperature() != null) {
            map.put(DataKey.rawSkinTemperature, sampleData.rawSkinTemperature().value());
        }
        if (sampleData.displayBodyTemperature() != null) {
            map.put(DataKey.displayBodyTemperature, sampleData.displayBodyTemperature().value());
        }
        if (sampleData.calibratedTemp() != null) {
            map.put(DataKey.calibratedTemp, sampleData.calibratedTemp().value());
        }
        if (sampleData.rawTemp() != null) {
            map.put(DataKey.rawTemp, sampleData.rawTemp());
        }

        return map;
    }

    /**
     * Reads the three axes into a new Motion. Time offsets are applied by the caller, not here.
     */
    public static Motion deserializeMotion(FBS_Motion in) {
        return new Motion(in.x(), in.y(), in.z());
    }


    /**
     * ByteBuffer.wrap shares the given array rather than copying it, and FlatBuffers accessors
     * read from it on demand, so the array must not change while this runs. Each element is fully
     * converted before the next one is read.
     */
    public static SampleData[] deserializeSampleDataArray(byte[] data) {
        FBS_SampleDataArray fbArray = FBS_SampleDataArray.getRootAsFBS_SampleDataArray(ByteBuffer.wrap(data));
        // The result has exactly one slot per stored sample, so a stored empty vector gives an
        // empty array.
        SampleData[] sampleList = new SampleData[fbArray.datasLength()];
        for (int i = 0; i < fbArray.datasLength(); i++) {
            FBS_SampleData currentFbSampleData = fbArray.datas(i);
            SampleData sample = deserializeSampleData(currentFbSampleData);
            sampleList[i] = sample;
        }
        return sampleList;
    }

    /**
     * Expects bytes whose root table is a single FBS_SampleData, such as the output of
     * serializeSampleData. Output of serializeSampleDataArray has a different root and must go
     * through deserializeSampleDataArray.
     */
    public static SampleData deserializeSampleData(byte[] data) {
        return deserializeSampleData(FBS_SampleData.getRootAsFBS_SampleData(ByteBuffer.wrap(data)));
    }

    /**
     * Identity fields go straight onto SampleData, and everything else goes through the extras
     * map. putAll overwrites any extras the new SampleData already holds under the same keys.
     */
    public static SampleData deserializeSampleData(FBS_SampleData sampleData) {
        SampleData sampleSeq = new SampleData();
        sampleSeq.setId(sampleData.id());
        sampleSeq.deviceID = sampleData.deviceId();
        sampleSeq.deviceName = sampleData.deviceName();
        sampleSeq.deviceSN = sampleData.deviceSn();
        // The encoder writes data.deviceModel.ordinal(), so this lookup receives an ordinal.
        // Reordering the DeviceModel constants would therefore change how bytes that are already
        // stored decode.
        sampleSeq.deviceModel = DeviceModel.valueOf(sampleData.deviceModel());
        sampleSeq.setTime(sampleData.time());
        Map<String, Object> map = deserializeMapFromFBSMessage(sampleData);
        sampleSeq.extras.putAll(map);
        return sampleSeq;
    }

    /**
     * Makes the single sample the root table of a new builder. finish has to come after the table
     * is closed, and sizedByteArray returns a copy of only the used bytes, so the builder can be
     * dropped afterwards.
     */
    public static byte[] serializeSampleData(SampleData data) {
        FlatBufferBuilder bufferBuilder = new FlatBufferBuilder();
        bufferBuilder.finish(serializeSampleDataForOffset(bufferBuilder, data));
        return bufferBuilder.sizedByteArray();
    }


    /**
     * Writes the ETE result as one table and returns its offset. Because it creates a table, it
     * must run before the enclosing sample table is started, which is why
     * serializeSampleDataForOffset calls it in its first phase.
     */
    public static int serializeEteResult(FlatBufferBuilder builder, ETEResult rzData) {
        return FBS_ETEResult.createFBS_ETEResult(builder, rzData.dataTimeStamp, rzData.ETEcorrectedHr, rzData.ETEartifactPercent, rzData.ETEminimalHr, rzData.ETEmaximalHr,
                rzData.ETEepoc, rzData.ETEtrainingLoadPeak, rzData.ETEtrainingEffect, rzData.ETEenergyExpenditure, rzData.ETEenergyExpenditureCumulative, rzData.ETEmaximalMET, rzData.ETEmaximalMETminutes,
                rzData.ETErelaxStressIntensity, rzData.ETEcurrentState, rzData.ETEstressBalance, rzData.ETErespirationRate, rzData.ETEactivityScore,
                rzData.ETEsleepQualityIndex, rzData.ETEmaxSleepQualityIndex, rzData.ETEsleepStart, rzData.ETEsleepEnd,rzData.ETEmaximalMETpercentage,
                rzData.ETEmeanMAD, rzData.ETEsleepEndCandidate);

    }

    /**
     * All samples share one builder. Each sample table is completed in turn and its offset
     * recorded; the offsets then become the datas vector, and only after that is the root table
     * started, because FlatBufferBuilder refuses to create objects while a table is open. An empty
     * input array produces a root with an empty vector.
     */
    public static byte[] serializeSampleDataArray(SampleData[] datas) {
        FlatBufferBuilder bufferBuilder = new FlatBufferBuilder();
        // ints[i] keeps the position of datas[i], so decoding returns the samples in input order.
        int[] ints = new int[datas.length];
        for (int i = 0; i < datas.length; i++) {
            int sampleSeq = serializeSampleDataForOffset(bufferBuilder, datas[i]);
            ints[i] = sampleSeq;
        }
        int datasInt = FBS_SampleDataArray.createDatasVector(bufferBuilder, ints);
        FBS_SampleDataArray.startFBS_SampleDataArray(bufferBuilder);
        FBS_SampleDataArray.addDatas(bufferBuilder, datasInt);
        int finish = FBS_SampleDataArray.endFBS_SampleDataArray(bufferBuilder);
        bufferBuilder.finish(finish);
        return bufferBuilder.sizedByteArray();
    }

    /**
     * Writes one sample into the caller's builder and returns the table offset without finishing
     * the buffer, so one builder can hold many samples. Every string, vector, wrapper and nested
     * table is created first, with its offset kept in a local; then the table is opened and only
     * the kept offsets are added. Moving any create call below the table start would make the
     * builder throw for nesting.
     */
    public static int serializeSampleDataForOffset(FlatBufferBuilder bufferBuilder, SampleData data) {
        // -1 marks a field that is not present and is not added to the table
        int did = bufferBuilder.createString(data.deviceID);
        int deviceNameInt = -1;
        // A null or empty name is skipped, so an empty name is not written. On decode it comes
        // back as a missing string, which the FlatBuffers reader returns as null.
        if (!StringUtils.isEmpty(data.deviceName)) {
            deviceNameInt = bufferBuilder.createString(data.deviceName);
        }
        int deviceSNInt = -1;
        if (!StringUtils.isEmpty(data.deviceSN)) {
            deviceSNInt = bufferBuilder.createString(data.deviceSN);
        }
        int receiveTime = -1;
        // Each optional key is written only when hasData reports it. The value is cast to the
        // exact boxed type its wrapper expects, so a value of any other type stored under the key
        // throws ClassCastException here.
        if (data.hasData(DataKey.receiveTime)) {
            receiveTime = FBS_Long.createFBS_Long(bufferBuilder, (Long) data.getData(DataKey.receiveTime));
        }
        int sensorBlocks = -1;
        if (data.hasData(DataKey.sensorBlocks)) {
            sensorBlocks = FBS_Long.createFBS_Long(bufferBuilder, (Long) data.getData(DataKey.sensorBlocks));
        }
        int timeDiff = -1;
        if (data.hasData(DataKey.timeDiff)) {
            timeDiff = FBS_Long.createFBS_Long(bufferBuilder, (Long) data.getData(DataKey.timeDiff));
        }
        int leadOn = -1;
        if (data.hasData(DataKey.leadOn)) {
            leadOn = FBS_Boolean.createFBS_Boolean(bufferBuilder, (Boolean) data.getData(DataKey.leadOn));
        }
        int crc = -1;
        if (data.hasData(DataKey.crc)) {
            crc = FBS_Boolean.createFBS_Boolean(bufferBuilder, (Boolean) data.getData(DataKey.crc));
        }
        int flash = -1;
        if (data.hasData(DataKey.flash)) {
            flash = FBS_Boolean.createFBS_Boolean(bufferBuilder, (Boolean) data.getData(DataKey.flash));
        }
        int activity = -1;
        if (data.hasData(DataKey.activity)) {
            activity = FBS_Boolean.createFBS_Boolean(bufferBuilder, (Boolean) data.getData(DataKey.activity));
        }
        int activityState = -1;
        if (data.hasData(DataKey.activityState)) {
            activityState = FBS_Integer.createFBS_Integer(bufferBuilder, (Integer) data.getData(DataKey.activityState));
        }
        int activityScore = -1;
        if (data.hasData(DataKey.activityScore)) {
            // activityScore accepts either a Double, which intValue truncates toward zero, or an
            // Integer. For example, 87.9 is stored as 87.
            Object temp = data.getData(DataKey.activityScore);
            Integer v = null;
            if (temp instanceof Double) {
                v = ((Double) temp).intValue();
            } else if (temp instanceof Integer) {
                v = ((Integer) temp);
            }
            activityScore = FBS_Integer.createFBS_Integer(bufferBuilder, v);
        }
        int magnification = -1;
        if (data.hasData(DataKey.magnification)) {
            magnification = FBS_Integer.createFBS_Integer(bufferBuilder, (Integer) data.getData(DataKey.magnification));
        }
        int ecg = -1;
        // A vector is written only when its array is non-null and non-empty, so an empty array is
        // treated the same as a missing key. The decoder drops empty vectors in the same way.
        if (data.hasData(DataKey.ecg)) {
            int[] ints = data.getData(DataKey.ecg);
            if (ints != null && ints.length > 0) {
                ecg = FBS_SampleData.createEcgArrayVector(bufferBuilder, ints);
            }
        }
        int acc = -1;
        if (data.hasData(DataKey.acc)) {
            Motion[] motions = data.getData(DataKey.acc);
            if (motions != null && motions.length > 0) {
                // Each Motion becomes its own FBS_Motion object before the vector is built. The
                // collected offsets keep the array order, so index i in the vector is motions[i].
                int[] motionInts = new int[motions.length];
                for (int i = 0; i < motions.length; i++) {
                    Motion motionseq = motions[i];
                    int motion = FBS_Motion.createFBS_Motion(bufferBuilder, motionseq.getX(), motionseq.getY(), motionseq.getZ());
                    motionInts[i] = motion;
                }
                acc = FBS_SampleData.createAccArrayVector(bufferBuilder, motionInts);
            }
        }

        int accMinor = -1;
        if (data.hasData(DataKey.accMinor)) {
            // The minor motions go through the same steps and reuse createAccArrayVector to build
            // their vector of offsets.
            Motion[] minMotions = data.getData(DataKey.accMinor);
            if (minMotions != null && minMotions.length > 0) {
                int[] minMotionInts = new int[minMotions.length];
                for (int i = 0; i < minMotions.length; i++) {
                    Motion minMotionseq = minMotions[i];
                    int minMotion = FBS_Motion.createFBS_Motion(bufferBuilder, minMotionseq.getX(), minMotionseq.getY(), minMotionseq.getZ());
                    minMotionInts[i] = minMotion;
                }
                accMinor = FBS_SampleData.createAccArrayVector(bufferBuilder, minMotionInts);
            }
        }
        int timeOffsetInt = -1;
        // The time offsets come from their own accOffset key as a plain int array. The decoder
        // does not restore this key; it pairs the offsets back onto the acc motions by index.
        if (data.hasData(DataKey.accOffset)) {
            int[] accOffsets = data.getData(DataKey.accOffset);
            if (accOffsets != null && accOffsets.length > 0) {
                int accOffset = FBS_SampleData.createAccTimeOffsetArrayVector(bufferBuilder, accOffsets);
                timeOffsetInt = accOffset;
            }
        }
        int rri = -1;
        if (data.hasData(DataKey.rri)) {
            int[] rris = data.getData(DataKey.rri);
            if (rris != null && rris.length > 0) {
                rri = FBS_SampleData.createRriArrayVector(bufferBuilder, rris);
            }
        }
        int rwl = -1;
        if (data.hasData(DataKey.rwl)) {
            int[] rwls = data.getData(DataKey.rwl);
            if (rwls != null && rwls.length > 0) {
                rwl = FBS_SampleData.createRwlArrayVector(bufferBuilder, rwls);
            }
        }
        int rr = -1;
        if (data.hasData(DataKey.rr)) {
            // rr may hold either an Integer or a Float. The Integer cast is tried first; if it
            // throws, the value is read as a Float and rounded to the nearest int, so 812.6 is
            // stored as 813.
            try {
                rr = FBS_Integer.createFBS_Integer(bufferBuilder, (Integer) data.getData(DataKey.rr));
            } catch (Exception e) {
                Float fRRValue = data.getData(DataKey.rr);
                rr = FBS_Integer.createFBS_Integer(bufferBuilder, Math.round(fRRValue));
            }
        }
        int hr = -1;
        if (data.hasData(DataKey.hr)) {
            hr = FBS_Integer.createFBS_Integer(bufferBuilder, (Integer) data.getData(DataKey.hr));
        }
        int rmssd = -1;
        if (data.hasData(DataKey.rmssd)) {
            rmssd = FBS_Integer.createFBS_Integer(bufferBuilder, (Integer) data.getData(DataKey.rmssd));
        }
        int bp = -1;
        if (data.hasData(DataKey.bp)) {
            // bp is written as a FlatBuffers string, not as a wrapper table.
            bp = bufferBuilder.createString((String) data.getData(DataKey.bp));
        }
        int avRr = -1;
        if (data.hasData(DataKey.avRR)) {
            avRr = FBS_Integer.createFBS_Integer(bufferBuilder, (Integer) data.getData(DataKey.avRR));
        }
        int temperature = -1;
        if (data.hasData(DataKey.temperature)) {
            temperature = FBS_Float.createFBS_Float(bufferBuilder, (Float) data.getData(DataKey.temperature));
        }

        int eteResult = -1;
        // A present key holding null is skipped, so the nested table is created only for a real
        // ETEResult.
        if (data.hasData(DataKey.EEAlgo)) {
            ETEResult etResultSeq = data.getData(DataKey.EEAlgo);
            if (etResultSeq != null) {
                eteResult = serializeEteResult(bufferBuilder, etResultSeq);
            }
        }
        int accAccuracy = -1;
        if (data.hasData(DataKey.accAccuracy)) {
            accAccuracy = FBS_Integer.createFBS_Integer(bufferBuilder, (Integer) data.getData(DataKey.accAccuracy));
        }
        int ecgFrequency = -1;
        if (data.hasData(DataKey.ecgFrequency)) {
            ecgFrequency = FBS_Integer.createFBS_Integer(bufferBuilder, (Integer) data.getData(DataKey.ecgFrequency));
        }
        int multiple = -1;
        if (data.hasData(DataKey.multiple)) {
            multiple = FBS_Integer.createFBS_Integer(bufferBuilder, (Integer) data.getData(DataKey.multiple));
        }
        int timezone = -1;
        if (data.hasData(DataKey.timezone)) {
            timezone = FBS_Integer.createFBS_Integer(bufferBuilder, (Integer) data.getData(DataKey.timezone));
        }
        int flashNumber = -1;
        if (data.hasData(DataKey.flashNumber)) {
            flashNumber = FBS_Integer.createFBS_Integer(bufferBuilder, (Integer) data.getData(DataKey.flashNumber));
        }
        int accFrequency = -1;
        if (data.hasData(DataKey.accFrequency)) {
            accFrequency = FBS_Integer.createFBS_Integer(bufferBuilder, (Integer) data.getData(DataKey.accFrequency));
        }

        // These strings are written only when present, although the decoder puts their keys
        // unconditionally.
        int protocol = -1;
        if (data.hasData(DataKey.protocol)) {
            protocol = bufferBuilder.createString((String) data.getData(DataKey.protocol));
        }
        int hwVer = -1;
        if (data.hasData(DataKey.hwVer)) {
            hwVer = bufferBuilder.createString((String) data.getData(DataKey.hwVer));
        }
        int fwVer = -1;
        if (data.hasData(DataKey.fwVer)) {
            fwVer = bufferBuilder.createString((String) data.getData(DataKey.fwVer));
        }
        int battery = -1;
        if (data.hasData(DataKey.battery)) {
            battery = FBS_Integer.createFBS_Integer(bufferBuilder, (Integer) data.getData(DataKey.battery));
        }
        int deviceBattery = -1;
        if (data.hasData(DataKey.deviceBattery)) {
            deviceBattery = FBS_Integer.createFBS_Integer(bufferBuilder, (Integer) data.getData(DataKey.deviceBattery));
        }
        int deviceInfo = -1;
        if (data.hasData(DataKey.deviceInfo)) {
            deviceInfo = bufferBuilder.createString((String) data.getData(DataKey.deviceInfo));
        }
        int accTemperature = -1;
        if (data.hasData(DataKey.accTemperature)) {
            accTemperature = FBS_Float.createFBS_Float(bufferBuilder, (Float) data.getData(DataKey.accTemperature));
        }
        int chipTemperature = -1;
        if (data.hasData(DataKey.chipTemperature)) {
            chipTemperature = FBS_Float.createFBS_Float(bufferBuilder, (Float) data.getData(DataKey.chipTemperature));
        }
        int accActivity = -1;
        if (data.hasData(DataKey.accActivity)) {
            accActivity = FBS_Integer.createFBS_Integer(bufferBuilder, (Integer) data.getData(DataKey.accActivity));
        }
        int accStepOffset = -1;
        if (data.hasData(DataKey.accStepOffset)) {
            accStepOffset = FBS_Integer.createFBS_Integer(bufferBuilder, (Integer) data.getData(DataKey.accStepOffset));
        }
        int accStepTotal = -1;
        if (data.hasData(DataKey.accStepTotal)) {
            accStepTotal = FBS_Integer.createFBS_Integer(bufferBuilder, (Integer) data.getData(DataKey.accStepTotal));
        }
        int rssi = -1;
        if (data.hasData(DataKey.rssi)) {
            rssi = FBS_Integer.createFBS_Integer(bufferBuilder, (Integer) data.getData(DataKey.rssi));
        }
        // The modes are enums, not offsets, so null rather than -1 marks them absent. Their
        // numbers are written inline in the second phase.
        DataStreamMode dataStreamMode = null;
        if (data.hasData(DataKey.dataStreamMode)) {
            dataStreamMode = (DataStreamMode) data.getData(DataKey.dataStreamMode);
        }
        DataStreamMode dataMode = null;
        if (data.hasData(DataKey.dataMode)) {
            dataMode = (DataStreamMode) data.getData(DataKey.dataMode);
        }

        int tempCompensation = -1;
        if (data.hasData(DataKey.tempCompensation)) {
            tempCompensation = FBS_Float.createFBS_Float(bufferBuilder, (Float) data.getData(DataKey.tempCompensation));
        }

        int tempInCompensation = -1;
        if (data.hasData(DataKey.tempInCompensation)) {
            tempInCompensation = FBS_Float.createFBS_Float(bufferBuilder, (Float) data.getData(DataKey.tempInCompensation));
        }

        int denoiseEcg = -1;
        if (data.hasData(DataKey.denoiseEcg)) {
            int[] ints = data.getData(DataKey.denoiseEcg);
            if (ints != null && ints.length > 0) {
                denoiseEcg = FBS_SampleData.createDenoiseEcgArrayVector(bufferBuilder, ints);
            }
        }
        int snr = -1;
        if (data.hasData(DataKey.snr)) {
            // snr is the only field stored through the Double wrapper, so its value must be a
            // Double here.
            snr = FBS_Double.createFBS_Double(bufferBuilder, (Double) data.getData(DataKey.snr));
        }
        int noise = -1;
        if (data.hasData(DataKey.noise)) {
            noise = FBS_Integer.createFBS_Integer(bufferBuilder, (Integer) data.getData(DataKey.noise));
        }
        int posture = -1;
        if (data.hasData(DataKey.posture)) {
            posture = FBS_Integer.createFBS_Integer(bufferBuilder, (Integer) data.getData(DataKey.posture));
        }
        int rawSkinTemperature = -1;
        if (data.hasData(DataKey.rawSkinTemperature)) {
            rawSkinTemperature = FBS_Float.createFBS_Float(bufferBuilder, (Float) data.getData(DataKey.rawSkinTemperature));
        }
        int displayBodyTemperature = -1;
        if (data.hasData(DataKey.displayBodyTemperature)) {
            displayBodyTemperature = FBS_Float.createFBS_Float(bufferBuilder, (Float) data.getData(DataKey.displayBodyTemperature));
        }
        int calibratedTemp = -1;
        if (data.hasData(DataKey.calibratedTemp)) {
            calibratedTemp = FBS_Float.createFBS_Float(bufferBuilder, (Float) data.getData(DataKey.calibratedTemp));
        }
        // rawTemp is written as a plain string, to match the decoder, which reads it without
        // value().
        int rawTemp = -1;
        if (data.hasData(DataKey.rawTemp)) {
            rawTemp = bufferBuilder.createString((String) data.getData(DataKey.rawTemp));
        }

        // starts the FBS_SampleData table, which has 61 fields
        bufferBuilder.startTable(61);


        // From here until endFBS_SampleData, only add calls may run. id and the device ID string
        // are always added; every other field is added only when its first-phase offset or value
        // exists.
        FBS_SampleData.addId(bufferBuilder,data.id);
        FBS_SampleData.addDeviceId(bufferBuilder, did);
        if (deviceNameInt != -1) {
            FBS_SampleData.addDeviceName(bufferBuilder, deviceNameInt);
        }
        if (deviceSNInt != -1) {
            FBS_SampleData.addDeviceSn(bufferBuilder, deviceSNInt);
        }
        if (data.deviceModel != null) {
            // The model is stored as its ordinal, so the position of the constant, not its name,
            // is what ends up in the bytes.
            FBS_SampleData.addDeviceModel(bufferBuilder, data.deviceModel.ordinal());
        }
        if (data.time != null) {
            // time is boxed here, so a null time leaves the field out of the table.
            FBS_SampleData.addTime(bufferBuilder, data.time);
        }
        if (receiveTime != -1) {
            FBS_SampleData.addReceiveTime(bufferBuilder, receiveTime);
        }
        if (sensorBlocks != -1) {
            FBS_SampleData.addSensorBlocks(bufferBuilder, sensorBlocks);
        }
        if (timeDiff != -1) {
            FBS_SampleData.addTimeDiff(bufferBuilder, timeDiff);
        }
        if (leadOn != -1) {
            FBS_SampleData.addLeadOn(bufferBuilder, leadOn);
        }
        if (crc != -1) {
            FBS_SampleData.addCrc(bufferBuilder, crc);
        }
        if (flash != -1) {
            FBS_SampleData.addFlash(bufferBuilder, flash);
        }
        if (activity != -1) {
            FBS_SampleData.addActivity(bufferBuilder, activity);
        }
        if (activityState != -1) {
            FBS_SampleData.addActivityState(bufferBuilder, activityState);
        }
        if (activityScore != -1) {
            FBS_SampleData.addActivityScore(bufferBuilder, activityScore);
        }
        if (magnification != -1) {
            FBS_SampleData.addMagnification(bufferBuilder, magnification);
        }
        if (ecg != -1) {
            FBS_SampleData.addEcgArray(bufferBuilder, ecg);
        }
        if (acc != -1) {
            FBS_SampleData.addAccArray(bufferBuilder, acc);
        }
        if (accMinor != -1) {
            FBS_SampleData.addAccMinorArray(bufferBuilder, accMinor);
        }
        if (timeOffsetInt != -1) {
            FBS_SampleData.addAccTimeOffsetArray(bufferBuilder, timeOffsetInt);
        }
        if (rri != -1) {
            FBS_SampleData.addRriArray(bufferBuilder, rri);
        }
        if (rwl != -1) {
            FBS_SampleData.addRwlArray(bufferBuilder, rwl);
        }
        if (rr != -1) {
            FBS_SampleData.addRr(bufferBuilder, rr);
        }
        if (hr != -1) {
            FBS_SampleData.addHr(bufferBuilder, hr);
        }
        if (rmssd != -1) {
            FBS_SampleData.addRmssd(bufferBuilder, rmssd);
        }
        if (bp != -1) {
            FBS_SampleData.addBp(bufferBuilder, bp);
        }
        if (avRr != -1) {
            FBS_SampleData.addAvRr(bufferBuilder, avRr);
        }
        if (temperature != -1) {
            FBS_SampleData.addTemperature(bufferBuilder, temperature);
        }
        if (eteResult != -1) {
            FBS_SampleData.addEteResult(bufferBuilder, eteResult);
        }
        if (accAccuracy != -1) {
            FBS_SampleData.addAccAccuracy(bufferBuilder, accAccuracy);
        }
        // Add calls may appear in any order, because each field goes to a fixed slot in the table.
        // The order here, including multiple, flashNumber, timezone and ecgFrequency differing
        // from the first phase, does not affect decoding.
        if (multiple != -1) {
            FBS_SampleData.addMultiple(bufferBuilder, multiple);
        }
        if (flashNumber != -1) {
            FBS_SampleData.addFlashNumber(bufferBuilder, flashNumber);
        }
        if (timezone != -1) {
            FBS_SampleData.addTimezone(bufferBuilder, timezone);
        }
        if (ecgFrequency != -1) {
            FBS_SampleData.addEcgFrequency(bufferBuilder, ecgFrequency);
        }
        if (accFrequency != -1) {
            FBS_SampleData.addAccFrequency(bufferBuilder, accFrequency);
        }
        if (protocol != -1) {
            FBS_SampleData.addProtocol(bufferBuilder, protocol);
        }
        if (hwVer != -1) {
            FBS_SampleData.addHwVer(bufferBuilder, hwVer);
        }
        if (fwVer != -1) {
            FBS_SampleData.addFwVer(bufferBuilder, fwVer);
        }
        if (battery != -1) {
            FBS_SampleData.addBattery(bufferBuilder, battery);
        }
        if (deviceBattery != -1) {
            FBS_SampleData.addDeviceBattery(bufferBuilder, deviceBattery);
        }
        if (deviceInfo != -1) {
            FBS_SampleData.addDeviceInfo(bufferBuilder, deviceInfo);
        }
        if (accTemperature != -1) {
            FBS_SampleData.addAccTemperature(bufferBuilder, accTemperature);
        }
        if (chipTemperature != -1) {
            FBS_SampleData.addChipTemperature(bufferBuilder, chipTemperature);
        }
        if (accActivity != -1) {
            FBS_SampleData.addAccActivity(bufferBuilder, accActivity);
        }
        if (accStepOffset != -1) {
            FBS_SampleData.addAccStepOffset(bufferBuilder, accStepOffset);
        }
        if (accStepTotal != -1) {
            FBS_SampleData.addAccStepTotal(bufferBuilder, accStepTotal);
        }
        if (rssi != -1) {
            FBS_SampleData.addRssi(bufferBuilder, rssi);
        }
        if (dataStreamMode != null) {
            // getNumber is written inline as a scalar, so a mode whose number is 0 is still added,
            // even though the decoder then skips it.
            FBS_SampleData.addDataStreamMode(bufferBuilder, dataStreamMode.getNumber());
        }
        if (dataMode != null) {
            FBS_SampleData.addDataMode(bufferBuilder, dataMode.getNumber());
        }
        if (tempCompensation != -1) {
            FBS_SampleData.addTempCompensation(bufferBuilder, tempCompensation);
        }
        if (tempInCompensation != -1) {
            FBS_SampleData.addTempInCompensation(bufferBuilder, tempInCompensation);
        }
        if (denoiseEcg != -1) {
            FBS_SampleData.addDenoiseEcgArray(bufferBuilder, denoiseEcg);
        }
        if (snr != -1) {
            FBS_SampleData.addSnr(bufferBuilder, snr);
        }
        if (noise != -1) {
            FBS_SampleData.addNoise(bufferBuilder, noise);
        }
        if (posture != -1) {
            FBS_SampleData.addPosture(bufferBuilder, posture);
        }
        if (rawSkinTemperature != -1) {
            FBS_SampleData.addRawSkinTemperature(bufferBuilder, rawSkinTemperature);
        }
        if (displayBodyTemperature != -1) {
            FBS_SampleData.addDisplayBodyTemperature(bufferBuilder, displayBodyTemperature);
        }
        if (calibratedTemp != -1) {
            FBS_SampleData.addCalibratedTemp(bufferBuilder, calibratedTemp);
        }
        if (rawTemp != -1) {
            FBS_SampleData.addRawTemp(bufferBuilder, rawTemp);
        }

        // Closes the table and returns its offset. The caller still has to finish the buffer or
        // place this offset in a vector, as serializeSampleData and serializeSampleDataArray do.
        return FBS_SampleData.endFBS_SampleData(bufferBuilder);
    }
}
