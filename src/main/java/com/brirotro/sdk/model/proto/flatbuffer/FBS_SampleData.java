/*
 * Reads and writes one FlatBuffers table of 44 fields describing a device sample: identifiers,
 * timestamps, flags, scalar readings, strings, int arrays and nested FBS_Motion and FBS_ETEResult
 * tables. Reading starts at getRootAsFBS_SampleData (or Vector.get), which points the instance at
 * a table position; each accessor then looks up its vtable slot and falls back to a default when
 * the slot is absent. Writing runs the other way: strings, vectors and nested tables are built
 * first to get their offsets, then either createFBS_SampleData or startFBS_SampleData, the add*
 * calls and endFBS_SampleData are used, and a finish method closes the buffer. An instance holds
 * only a buffer reference and a position, so one object can be reused across many tables by
 * reassigning it.
 */
package com.brirotro.sdk.model.proto.flatbuffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.IntVector;
import com.google.flatbuffers.Table;

/**
 * A read view over an existing buffer: it copies nothing out, so field values are read from the
 * ByteBuffer on each accessor call.
 */
@SuppressWarnings("unused")
public final class FBS_SampleData extends Table {
    /**
     * Calls a runtime constant method whose name encodes the library build, so a mismatched
     * FlatBuffers runtime fails as soon as this is linked or called instead of misreading data
     * later.
     */
    public static void ValidateVersion() {
        Constants.FLATBUFFERS_25_2_10();
    }

    /**
     * Allocates a fresh view each call; use the two-argument form in loops to reuse one object.
     */
    public static FBS_SampleData getRootAsFBS_SampleData(ByteBuffer _bb) {
        return getRootAsFBS_SampleData(_bb, new FBS_SampleData());
    }

    /**
     * Expects the buffer's position to sit on the 4-byte root offset; for a size-prefixed buffer
     * the caller must first advance past the 4-byte length.
     */
    public static FBS_SampleData getRootAsFBS_SampleData(ByteBuffer _bb, FBS_SampleData obj) {
        // FlatBuffers data is always little-endian, so the caller's buffer has its byte order
        // changed as a side effect.
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        // The root offset is relative to where it is stored, so adding the position gives the
        // absolute table start; e.g. position 0 holding 12 puts the table at byte 12.
        return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb));
    }

    /**
     * The count 44 is the number of field slots (indexes 0 to 43); every add* index below must
     * stay under it.
     */
    public static void startFBS_SampleData(FlatBufferBuilder builder) {
        builder.startTable(44);
    }

    /**
     * endTable writes the vtable and returns the table's offset; no field is checked as required,
     * so a table with nothing added is still valid.
     */
    public static int endFBS_SampleData(FlatBufferBuilder builder) {
        int o = builder.endTable();

        return o;
    }

    /**
     * Writes the root offset in front of the table so getRootAsFBS_SampleData can locate it; call
     * once, after the table is ended.
     */
    public static void finishFBS_SampleDataBuffer(FlatBufferBuilder builder, int offset) {
        builder.finish(offset);
    }

    /**
     * Like finishFBS_SampleDataBuffer but also prepends the buffer length as a 4-byte integer,
     * which readers must skip.
     */
    public static void finishSizePrefixedFBS_SampleDataBuffer(FlatBufferBuilder builder, int offset) {
        builder.finishSizePrefixed(offset);
    }

    /**
     * Returns this so callers can chain; the same object can be retargeted to any table position.
     */
    public FBS_SampleData __assign(int _i, ByteBuffer _bb) {
        __init(_i, _bb);
        return this;
    }

    /**
     * __reset stores the buffer and table position and reads the vtable location, which every
     * accessor below depends on.
     */
    public void __init(int _i, ByteBuffer _bb) {
        __reset(_i, _bb);
    }

    /**
     * Vtable slot offsets are 4 plus twice the field index, so field 0 (id) uses 4 and field 43
     * (denoiseEcgArray) uses 90.
     */
    public long id() {
        // __offset returns 0 when the vtable is too short or the slot is empty, which is how
        // missing fields are detected.
        int o = __offset(4);
        // A missing id reads as 0, the same as a stored 0, because the builder omits values equal
        // to their default.
        return o != 0 ? bb.getLong(o + bb_pos) : 0L;
    }

    /**
     * Decodes UTF-8 into a new String on every call; returns null when the field was never
     * written.
     */
    public String deviceId() {
        int o = __offset(6);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    /**
     * Returns a view over the raw string bytes (element size 1) without decoding, or null when the
     * field is absent.
     */
    public ByteBuffer deviceIdAsByteBuffer() {
        return __vector_as_bytebuffer(6, 1);
    }

    /**
     * Same as deviceIdAsByteBuffer but fills the caller's buffer, avoiding an allocation.
     */
    public ByteBuffer deviceIdInByteBuffer(ByteBuffer _bb) {
        return __vector_in_bytebuffer(_bb, 6, 1);
    }

    public String deviceName() {
        int o = __offset(8);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public ByteBuffer deviceNameAsByteBuffer() {
        return __vector_as_bytebuffer(8, 1);
    }

    public ByteBuffer deviceNameInByteBuffer(ByteBuffer _bb) {
        return __vector_in_bytebuffer(_bb, 8, 1);
    }

    public String deviceSN() {
        int o = __offset(10);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public ByteBuffer deviceSNAsByteBuffer() {
        return __vector_as_bytebuffer(10, 1);
    }

    public ByteBuffer deviceSNInByteBuffer(ByteBuffer _bb) {
        return __vector_in_bytebuffer(_bb, 10, 1);
    }

    /**
     * Scalar fields share one pattern: read inline at the slot position relative to bb_pos, else
     * return the schema default 0.
     */
    public int deviceModel() {
        int o = __offset(12);
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }

    public long time() {
        int o = __offset(14);
        return o != 0 ? bb.getLong(o + bb_pos) : 0L;
    }

    public long receiveTime() {
        int o = __offset(16);
        return o != 0 ? bb.getLong(o + bb_pos) : 0L;
    }

    /**
     * Booleans are stored as one byte; any nonzero byte reads as true and an absent field as
     * false.
     */
    public boolean leadOn() {
        int o = __offset(18);
        return o != 0 && 0 != bb.get(o + bb_pos);
    }

    public boolean crc() {
        int o = __offset(20);
        return o != 0 && 0 != bb.get(o + bb_pos);
    }

    public boolean flash() {
        int o = __offset(22);
        return o != 0 && 0 != bb.get(o + bb_pos);
    }

    public boolean activity() {
        int o = __offset(24);
        return o != 0 && 0 != bb.get(o + bb_pos);
    }

    public int magnification() {
        int o = __offset(26);
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }

    /**
     * Reads element j directly from the vector body; j is not checked against ecgArrayLength(), so
     * callers must keep 0 <= j < length.
     */
    public int ecgArray(int j) {
        int o = __offset(28);
        // __vector resolves the field's offset to the first element, and each int is 4 bytes; e.g.
        // j = 3 reads bytes 12 to 15 past it.
        return o != 0 ? bb.getInt(__vector(o) + j * 4) : 0;
    }

    /**
     * Returns 0 both for an absent field and for an empty vector, so the two cannot be told apart
     * here.
     */
    public int ecgArrayLength() {
        int o = __offset(28);
        return o != 0 ? __vector_len(o) : 0;
    }

    /**
     * Allocates a new IntVector wrapper; pass one in to the overload to avoid that.
     */
    public IntVector ecgArrayVector() {
        return ecgArrayVector(new IntVector());
    }

    /**
     * Returns null rather than an empty wrapper when the field is absent, unlike ecgArrayLength
     * which returns 0.
     */
    public IntVector ecgArrayVector(IntVector obj) {
        int o = __offset(28);
        return o != 0 ? obj.__assign(__vector(o), bb) : null;
    }

    /**
     * Exposes the ints as raw little-endian bytes, 4 per element, or null when absent.
     */
    public ByteBuffer ecgArrayAsByteBuffer() {
        return __vector_as_bytebuffer(28, 4);
    }

    public ByteBuffer ecgArrayInByteBuffer(ByteBuffer _bb) {
        return __vector_in_bytebuffer(_bb, 28, 4);
    }

    /**
     * Creates a new FBS_Motion for each element; loops over many elements should use the overload
     * with a reused object.
     */
    public FBS_Motion accArray(int j) {
        return accArray(new FBS_Motion(), j);
    }

    /**
     * Elements are 4-byte offsets to separate FBS_Motion tables rather than inline data, so one
     * extra hop is needed.
     */
    public FBS_Motion accArray(FBS_Motion obj, int j) {
        int o = __offset(30);
        // __indirect adds the stored relative offset to its own position, giving the absolute
        // start of the j-th motion table.
        return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null;
    }

    public int accArrayLength() {
        int o = __offset(30);
        return o != 0 ? __vector_len(o) : 0;
    }

    /**
     * Wraps the whole offset vector so elements can be fetched by index through FBS_Motion.Vector.
     */
    public FBS_Motion.Vector accArrayVector() {
        return accArrayVector(new FBS_Motion.Vector());
    }

    /**
     * The element size 4 passed here is the width of one stored offset, not of a motion table.
     */
    public FBS_Motion.Vector accArrayVector(FBS_Motion.Vector obj) {
        int o = __offset(30);
        return o != 0 ? obj.__assign(__vector(o), 4, bb) : null;
    }

    /**
     * Same layout and lookup as accArray, on field slot 32 instead of 30.
     */
    public FBS_Motion accMinorArray(int j) {
        return accMinorArray(new FBS_Motion(), j);
    }

    public FBS_Motion accMinorArray(FBS_Motion obj, int j) {
        int o = __offset(32);
        return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null;
    }

    public int accMinorArrayLength() {
        int o = __offset(32);
        return o != 0 ? __vector_len(o) : 0;
    }

    public FBS_Motion.Vector accMinorArrayVector() {
        return accMinorArrayVector(new FBS_Motion.Vector());
    }

    public FBS_Motion.Vector accMinorArrayVector(FBS_Motion.Vector obj) {
        int o = __offset(32);
        return o != 0 ? obj.__assign(__vector(o), 4, bb) : null;
    }

    /**
     * Same int-vector access as ecgArray, on field slot 34, with the same unchecked index.
     */
    public int accTimeOffsetArray(int j) {
        int o = __offset(34);
        return o != 0 ? bb.getInt(__vector(o) + j * 4) : 0;
    }

    public int accTimeOffsetArrayLength() {
        int o = __offset(34);
        return o != 0 ? __vector_len(o) : 0;
    }

    public IntVector accTimeOffsetArrayVector() {
        return accTimeOffsetArrayVector(new IntVector());
    }

    public IntVector accTimeOffsetArrayVector(IntVector obj) {
        int o = __offset(34);
        return o != 0 ? obj.__assign(__vector(o), bb) : null;
    }

    public ByteBuffer accTimeOffsetArrayAsByteBuffer() {
        return __vector_as_bytebuffer(34, 4);
    }

    public ByteBuffer accTimeOffsetArrayInByteBuffer(ByteBuffer _bb) {
        return __vector_in_bytebuffer(_bb, 34, 4);
    }

    /**
     * Same int-vector access pattern on field slot 36.
     */
    public int rriArray(int j) {
        int o = __offset(36);
        return o != 0 ? bb.getInt(__vector(o) + j * 4) : 0;
    }

    public int rriArrayLength() {
        int o = __offset(36);
        return o != 0 ? __vector_len(o) : 0;
    }

    public IntVector rriArrayVector() {
        return rriArrayVector(new IntVector());
    }

    public IntVector rriArrayVector(IntVector obj) {
        int o = __offset(36);
        return o != 0 ? obj.__assign(__vector(o), bb) : null;
    }

    public ByteBuffer rriArrayAsByteBuffer() {
        return __vector_as_bytebuffer(36, 4);
    }

    public ByteBuffer rriArrayInByteBuffer(ByteBuffer _bb) {
        return __vector_in_bytebuffer(_bb, 36, 4);
    }

    /**
     * Same int-vector access pattern on field slot 38.
     */
    public int rwlArray(int j) {
        int o = __offset(38);
        return o != 0 ? bb.getInt(__vector(o) + j * 4) : 0;
    }

    public int rwlArrayLength() {
        int o = __offset(38);
        return o != 0 ? __vector_len(o) : 0;
    }

    public IntVector rwlArrayVector() {
        return rwlArrayVector(new IntVector());
    }

    public IntVector rwlArrayVector(IntVector obj) {
        int o = __offset(38);
        return o != 0 ? obj.__assign(__vector(o), bb) : null;
    }

    public ByteBuffer rwlArrayAsByteBuffer() {
        return __vector_as_bytebuffer(38, 4);
    }

    public ByteBuffer rwlArrayInByteBuffer(ByteBuffer _bb) {
        return __vector_in_bytebuffer(_bb, 38, 4);
    }

    /**
     * Plain 4-byte int read from slot 40; absent reads as 0.
     */
    public int rr() {
        int o = __offset(40);
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }

    public int hr() {
        int o = __offset(42);
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }

    public int rmssd() {
        int o = __offset(44);
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }

    /**
     * String field at slot 46, decoded on each call, null when absent.
     */
    public String bp() {
        int o = __offset(46);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public ByteBuffer bpAsByteBuffer() {
        return __vector_as_bytebuffer(46, 1);
    }

    public ByteBuffer bpInByteBuffer(ByteBuffer _bb) {
        return __vector_in_bytebuffer(_bb, 46, 1);
    }

    public int avRR() {
        int o = __offset(48);
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }

    /**
     * Floats are read as 4 bytes; an absent field gives 0.0f.
     */
    public float temperature() {
        int o = __offset(50);
        return o != 0 ? bb.getFloat(o + bb_pos) : 0.0f;
    }

    /**
     * Allocates a new FBS_ETEResult on each call.
     */
    public FBS_ETEResult eteResult() {
        return eteResult(new FBS_ETEResult());
    }

    /**
     * Returns null when the nested table was not written, so callers must check before reading its
     * fields.
     */
    public FBS_ETEResult eteResult(FBS_ETEResult obj) {
        int o = __offset(52);
        // The slot holds an offset rather than the table itself, so __indirect follows it to the
        // nested table's start.
        return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null;
    }

    public int accAccuracy() {
        int o = __offset(54);
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }

    public int ecgFrequency() {
        int o = __offset(56);
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }

    public int accFrequency() {
        int o = __offset(58);
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }

    /**
     * String fields at slots 60, 62, 64 and 70 follow the same null-when-absent decoding as
     * deviceId.
     */
    public String protocol() {
        int o = __offset(60);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public ByteBuffer protocolAsByteBuffer() {
        return __vector_as_bytebuffer(60, 1);
    }

    public ByteBuffer protocolInByteBuffer(ByteBuffer _bb) {
        return __vector_in_bytebuffer(_bb, 60, 1);
    }

    public String hwVer() {
        int o = __offset(62);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public ByteBuffer hwVerAsByteBuffer() {
        return __vector_as_bytebuffer(62, 1);
    }

    public ByteBuffer hwVerInByteBuffer(ByteBuffer _bb) {
        return __vector_in_bytebuffer(_bb, 62, 1);
    }

    public String fwVer() {
        int o = __offset(64);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public ByteBuffer fwVerAsByteBuffer() {
        return __vector_as_bytebuffer(64, 1);
    }

    public ByteBuffer fwVerInByteBuffer(ByteBuffer _bb) {
        return __vector_in_bytebuffer(_bb, 64, 1);
    }

    /**
     * Int fields from slot 66 up to 84 and float fields at 72, 74, 86 and 88 all read inline and
     * default to 0.
     */
    public int battery() {
        int o = __offset(66);
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }

    public int deviceBattery() {
        int o = __offset(68);
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }

    public String deviceInfo() {
        int o = __offset(70);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public ByteBuffer deviceInfoAsByteBuffer() {
        return __vector_as_bytebuffer(70, 1);
    }

    public ByteBuffer deviceInfoInByteBuffer(ByteBuffer _bb) {
        return __vector_in_bytebuffer(_bb, 70, 1);
    }

    public float accTemperature() {
        int o = __offset(72);
        return o != 0 ? bb.getFloat(o + bb_pos) : 0.0f;
    }

    public float chipTemperature() {
        int o = __offset(74);
        return o != 0 ? bb.getFloat(o + bb_pos) : 0.0f;
    }

    public int accActivity() {
        int o = __offset(76);
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }

    public int accStepOffset() {
        int o = __offset(78);
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }

    public int accStepTotal() {
        int o = __offset(80);
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }

    public int rssi() {
        int o = __offset(82);
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }

    public int dataStreamMode() {
        int o = __offset(84);
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }

    public float tempCompensation() {
        int o = __offset(86);
        return o != 0 ? bb.getFloat(o + bb_pos) : 0.0f;
    }

    public float tempInCompensation() {
        int o = __offset(88);
        return o != 0 ? bb.getFloat(o + bb_pos) : 0.0f;
    }

    /**
     * Highest field slot (90, index 43); same unchecked int-vector access as ecgArray.
     */
    public int denoiseEcgArray(int j) {
        int o = __offset(90);
        return o != 0 ? bb.getInt(__vector(o) + j * 4) : 0;
    }

    public int denoiseEcgArrayLength() {
        int o = __offset(90);
        return o != 0 ? __vector_len(o) : 0;
    }

    public IntVector denoiseEcgArrayVector() {
        return denoiseEcgArrayVector(new IntVector());
    }

    public IntVector denoiseEcgArrayVector(IntVector obj) {
        int o = __offset(90);
        return o != 0 ? obj.__assign(__vector(o), bb) : null;
    }

    public ByteBuffer denoiseEcgArrayAsByteBuffer() {
        return __vector_as_bytebuffer(90, 4);
    }

    public ByteBuffer denoiseEcgArrayInByteBuffer(ByteBuffer _bb) {
        return __vector_in_bytebuffer(_bb, 90, 4);
    }

    /**
     * Every offset argument must come from this same builder and be created before this call,
     * because starting a table while another object is open fails; passing 0 for an offset leaves
     * that field absent.
     */
    public static int createFBS_SampleData(FlatBufferBuilder builder,
                                           long id,
                                           int deviceIdOffset,
                                           int deviceNameOffset,
                                           int deviceSNOffset,
                                           int deviceModel,
                                           long time,
                                           long receiveTime,
                                           boolean leadOn,
                                           boolean crc,
                                           boolean flash,
                                           boolean activity,
                                           int magnification,
                                           int ecgArrayOffset,
                                           int accArrayOffset,
                                           int accMinorArrayOffset,
                                           int accTimeOffsetArrayOffset,
                                           int rriArrayOffset,
                                           int rwlArrayOffset,
                                           int rr,
                                           int hr,
                                           int rmssd,
                                           int bpOffset,
                                           int avRR,
                                           float temperature,
                                           int eteResultOffset,
                                           int accAccuracy,
                                           int ecgFrequency,
                                           int accFrequency,
                                           int protocolOffset,
                                           int hwVerOffset,
                                           int fwVerOffset,
                                           int battery,
                                           int deviceBattery,
                                           int deviceInfoOffset,
                                           float accTemperature,
                                           float chipTemperature,
                                           int accActivity,
                                           int accStepOffset,
                                           int accStepTotal,
                                           int rssi,
                                           int dataStreamMode,
                                           float tempCompensation,
                                           float tempInCompensation,
                                           int denoiseEcgArrayOffset) {
        // Opens the table; from here until endFBS_SampleData no strings, vectors or nested tables
        // may be built.
        builder.startTable(44);
        // Fields are added by size, largest first: the three 8-byte longs, then all 4-byte ints,
        // floats and offsets, then the 1-byte booleans, so the builder needs little padding
        // between them.
        FBS_SampleData.addReceiveTime(builder, receiveTime);
        FBS_SampleData.addTime(builder, time);
        FBS_SampleData.addId(builder, id);
        // Within one size group fields go in reverse index order; the order changes only the byte
        // layout, not what readers see, since the vtable records each position.
        FBS_SampleData.addDenoiseEcgArray(builder, denoiseEcgArrayOffset);
        FBS_SampleData.addTempInCompensation(builder, tempInCompensation);
        FBS_SampleData.addTempCompensation(builder, tempCompensation);
        FBS_SampleData.addDataStreamMode(builder, dataStreamMode);
        FBS_SampleData.addRssi(builder, rssi);
        FBS_SampleData.addAccStepTotal(builder, accStepTotal);
        FBS_SampleData.addAccStepOffset(builder, accStepOffset);
        FBS_SampleData.addAccActivity(builder, accActivity);
        FBS_SampleData.addChipTemperature(builder, chipTemperature);
        FBS_SampleData.addAccTemperature(builder, accTemperature);
        FBS_SampleData.addDeviceInfo(builder, deviceInfoOffset);
        FBS_SampleData.addDeviceBattery(builder, deviceBattery);
        FBS_SampleData.addBattery(builder, battery);
        FBS_SampleData.addFwVer(builder, fwVerOffset);
        FBS_SampleData.addHwVer(builder, hwVerOffset);
        FBS_SampleData.addProtocol(builder, protocolOffset);
        FBS_SampleData.addAccFrequency(builder, accFrequency);
        FBS_SampleData.addEcgFrequency(builder, ecgFrequency);
        FBS_SampleData.addAccAccuracy(builder, accAccuracy);
        FBS_SampleData.addEteResult(builder, eteResultOffset);
        FBS_SampleData.addTemperature(builder, temperature);
        FBS_SampleData.addAvRR(builder, avRR);
        FBS_SampleData.addBp(builder, bpOffset);
        FBS_SampleData.addRmssd(builder, rmssd);
        FBS_SampleData.addHr(builder, hr);
        FBS_SampleData.addRr(builder, rr);
        FBS_SampleData.addRwlArray(builder, rwlArrayOffset);
        FBS_SampleData.addRriArray(builder, rriArrayOffset);
        FBS_SampleData.addAccTimeOffsetArray(builder, accTimeOffsetArrayOffset);
        FBS_SampleData.addAccMinorArray(builder, accMinorArrayOffset);
        FBS_SampleData.addAccArray(builder, accArrayOffset);
        FBS_SampleData.addEcgArray(builder, ecgArrayOffset);
        FBS_SampleData.addMagnification(builder, magnification);
        FBS_SampleData.addDeviceModel(builder, deviceModel);
        FBS_SampleData.addDeviceSN(builder, deviceSNOffset);
        FBS_SampleData.addDeviceName(builder, deviceNameOffset);
        FBS_SampleData.addDeviceId(builder, deviceIdOffset);
        // The four 1-byte booleans come last so they pack together after the 4-byte fields.
        FBS_SampleData.addActivity(builder, activity);
        FBS_SampleData.addFlash(builder, flash);
        FBS_SampleData.addCrc(builder, crc);
        FBS_SampleData.addLeadOn(builder, leadOn);
        // Returns the table offset, which the caller passes to a finish method or stores in a
        // parent.
        return FBS_SampleData.endFBS_SampleData(builder);
    }

    /**
     * Writes field index 0 as a long; a value equal to the default 0 is skipped unless the builder
     * forces defaults.
     */
    public static void addId(FlatBufferBuilder builder, long id) {
        builder.addLong(0, id, 0);
    }

    /**
     * Offset fields use 0 as default, so a 0 offset is never written and the field reads as
     * absent.
     */
    public static void addDeviceId(FlatBufferBuilder builder, int deviceIdOffset) {
        builder.addOffset(1, deviceIdOffset, 0);
    }

    public static void addDeviceName(FlatBufferBuilder builder, int deviceNameOffset) {
        builder.addOffset(2, deviceNameOffset, 0);
    }

    public static void addDeviceSN(FlatBufferBuilder builder, int deviceSNOffset) {
        builder.addOffset(3, deviceSNOffset, 0);
    }

    /**
     * Index 4 maps to vtable slot 12, which deviceModel() reads.
     */
    public static void addDeviceModel(FlatBufferBuilder builder, int deviceModel) {
        builder.addInt(4, deviceModel, 0);
    }

    public static void addTime(FlatBufferBuilder builder, long time) {
        builder.addLong(5, time, 0L);
    }

    public static void addReceiveTime(FlatBufferBuilder builder, long receiveTime) {
        builder.addLong(6, receiveTime, 0L);
    }

    /**
     * A false value equals the default and is not stored, which reads back as false anyway.
     */
    public static void addLeadOn(FlatBufferBuilder builder, boolean leadOn) {
        builder.addBoolean(7, leadOn, false);
    }

    public static void addCrc(FlatBufferBuilder builder, boolean crc) {
        builder.addBoolean(8, crc, false);
    }

    public static void addFlash(FlatBufferBuilder builder, boolean flash) {
        builder.addBoolean(9, flash, false);
    }

    public static void addActivity(FlatBufferBuilder builder, boolean activity) {
        builder.addBoolean(10, activity, false);
    }

    public static void addMagnification(FlatBufferBuilder builder, int magnification) {
        builder.addInt(11, magnification, 0);
    }

    public static void addEcgArray(FlatBufferBuilder builder, int ecgArrayOffset) {
        builder.addOffset(12, ecgArrayOffset, 0);
    }

    public static void addAccArray(FlatBufferBuilder builder, int accArrayOffset) {
        builder.addOffset(13, accArrayOffset, 0);
    }

    public static void addAccMinorArray(FlatBufferBuilder builder, int accMinorArrayOffset) {
        builder.addOffset(14, accMinorArrayOffset, 0);
    }

    public static void addAccTimeOffsetArray(FlatBufferBuilder builder, int accTimeOffsetArrayOffset) {
        builder.addOffset(15, accTimeOffsetArrayOffset, 0);
    }

    public static void addRriArray(FlatBufferBuilder builder, int rriArrayOffset) {
        builder.addOffset(16, rriArrayOffset, 0);
    }

    public static void addRwlArray(FlatBufferBuilder builder, int rwlArrayOffset) {
        builder.addOffset(17, rwlArrayOffset, 0);
    }

    public static void addRr(FlatBufferBuilder builder, int rr) {
        builder.addInt(18, rr, 0);
    }

    public static void addHr(FlatBufferBuilder builder, int hr) {
        builder.addInt(19, hr, 0);
    }

    public static void addRmssd(FlatBufferBuilder builder, int rmssd) {
        builder.addInt(20, rmssd, 0);
    }

    public static void addBp(FlatBufferBuilder builder, int bpOffset) {
        builder.addOffset(21, bpOffset, 0);
    }

    public static void addAvRR(FlatBufferBuilder builder, int avRR) {
        builder.addInt(22, avRR, 0);
    }

    public static void addTemperature(FlatBufferBuilder builder, float temperature) {
        // The float is compared against the double default 0.0, so only a nonzero temperature is
        // stored.
        builder.addFloat(23, temperature, 0.0);
    }

    public static void addEteResult(FlatBufferBuilder builder, int eteResultOffset) {
        builder.addOffset(24, eteResultOffset, 0);
    }

    public static void addAccAccuracy(FlatBufferBuilder builder, int accAccuracy) {
        builder.addInt(25, accAccuracy, 0);
    }

    public static void addEcgFrequency(FlatBufferBuilder builder, int ecgFrequency) {
        builder.addInt(26, ecgFrequency, 0);
    }

    public static void addAccFrequency(FlatBufferBuilder builder, int accFrequency) {
        builder.addInt(27, accFrequency, 0);
    }

    public static void addProtocol(FlatBufferBuilder builder, int protocolOffset) {
        builder.addOffset(28, protocolOffset, 0);
    }

    public static void addHwVer(FlatBufferBuilder builder, int hwVerOffset) {
        builder.addOffset(29, hwVerOffset, 0);
    }

    public static void addFwVer(FlatBufferBuilder builder, int fwVerOffset) {
        builder.addOffset(30, fwVerOffset, 0);
    }

    public static void addBattery(FlatBufferBuilder builder, int battery) {
        builder.addInt(31, battery, 0);
    }

    public static void addDeviceBattery(FlatBufferBuilder builder, int deviceBattery) {
        builder.addInt(32, deviceBattery, 0);
    }

    public static void addDeviceInfo(FlatBufferBuilder builder, int deviceInfoOffset) {
        builder.addOffset(33, deviceInfoOffset, 0);
    }

    public static void addAccTemperature(FlatBufferBuilder builder, float accTemperature) {
        builder.addFloat(34, accTemperature, 0.0);
    }

    public static void addChipTemperature(FlatBufferBuilder builder, float chipTemperature) {
        builder.addFloat(35, chipTemperature, 0.0);
    }

    public static void addAccActivity(FlatBufferBuilder builder, int accActivity) {
        builder.addInt(36, accActivity, 0);
    }

    public static void addAccStepOffset(FlatBufferBuilder builder, int accStepOffset) {
        builder.addInt(37, accStepOffset, 0);
    }

    public static void addAccStepTotal(FlatBufferBuilder builder, int accStepTotal) {
        builder.addInt(38, accStepTotal, 0);
    }

    public static void addRssi(FlatBufferBuilder builder, int rssi) {
        builder.addInt(39, rssi, 0);
    }

    public static void addDataStreamMode(FlatBufferBuilder builder, int dataStreamMode) {
        builder.addInt(40, dataStreamMode, 0);
    }

    public static void addTempCompensation(FlatBufferBuilder builder, float tempCompensation) {
        builder.addFloat(41, tempCompensation, 0.0);
    }

    public static void addTempInCompensation(FlatBufferBuilder builder, float tempInCompensation) {
        builder.addFloat(42, tempInCompensation, 0.0);
    }

    public static void addDenoiseEcgArray(FlatBufferBuilder builder, int denoiseEcgArrayOffset) {
        // Index 43 is the last slot allowed by startTable(44).
        builder.addOffset(43, denoiseEcgArrayOffset, 0);
    }

    /**
     * Builds a complete int vector in one call and returns its offset for addEcgArray; must be
     * called before the table is started.
     */
    public static int createEcgArrayVector(FlatBufferBuilder builder, int[] data) {
        // Arguments are element size 4, element count and alignment 4; an empty array gives a
        // valid zero-length vector.
        builder.startVector(4, data.length, 4);
        // The builder writes from the back of the buffer toward the front, so adding in reverse
        // leaves data[0] first; e.g. {7, 8, 9} is added 9, 8, 7 and ecgArray(0) returns 7.
        for (int i = data.length - 1; i >= 0; i--) {
            builder.addInt(data[i]);
        }
        return builder.endVector();
    }

    /**
     * For manual building: after this the caller adds exactly numElems ints in reverse order and
     * then calls endVector on the builder.
     */
    public static void startEcgArrayVector(FlatBufferBuilder builder, int numElems) {
        builder.startVector(4, numElems, 4);
    }

    /**
     * data holds offsets of FBS_Motion tables already ended in this builder, not raw values.
     */
    public static int createAccArrayVector(FlatBufferBuilder builder, int[] data) {
        builder.startVector(4, data.length, 4);
        for (int i = data.length - 1; i >= 0; i--) {
            // addOffset stores each entry relative to its own position, which accArray later
            // resolves with __indirect.
            builder.addOffset(data[i]);
        }
        return builder.endVector();
    }

    public static void startAccArrayVector(FlatBufferBuilder builder, int numElems) {
        builder.startVector(4, numElems, 4);
    }

    /**
     * Same as createAccArrayVector, for the offset vector at slot 32.
     */
    public static int createAccMinorArrayVector(FlatBufferBuilder builder, int[] data) {
        builder.startVector(4, data.length, 4);
        for (int i = data.length - 1; i >= 0; i--) {
            builder.addOffset(data[i]);
        }
        return builder.endVector();
    }

    public static void startAccMinorArrayVector(FlatBufferBuilder builder, int numElems) {
        builder.startVector(4, numElems, 4);
    }

    /**
     * Same reverse-order int vector building as createEcgArrayVector; the rri, rwl and denoise
     * variants below repeat it.
     */
    public static int createAccTimeOffsetArrayVector(FlatBufferBuilder builder, int[] data) {
        builder.startVector(4, data.length, 4);
        for (int i = data.length - 1; i >= 0; i--) {
            builder.addInt(data[i]);
        }
        return builder.endVector();
    }

    public static void startAccTimeOffsetArrayVector(FlatBufferBuilder builder, int numElems) {
        builder.startVector(4, numElems, 4);
    }

    public static int createRriArrayVector(FlatBufferBuilder builder, int[] data) {
        builder.startVector(4, data.length, 4);
        for (int i = data.length - 1; i >= 0; i--) {
            builder.addInt(data[i]);
        }
        return builder.endVector();
    }

    public static void startRriArrayVector(FlatBufferBuilder builder, int numElems) {
        builder.startVector(4, numElems, 4);
    }

    public static int createRwlArrayVector(FlatBufferBuilder builder, int[] data) {
        builder.startVector(4, data.length, 4);
        for (int i = data.length - 1; i >= 0; i--) {
            builder.addInt(data[i]);
        }
        return builder.endVector();
    }

    public static void startRwlArrayVector(FlatBufferBuilder builder, int numElems) {
        builder.startVector(4, numElems, 4);
    }

    /**
     * Builds the vector for the highest field slot, with the same reverse-order rule.
     */
    public static int createDenoiseEcgArrayVector(FlatBufferBuilder builder, int[] data) {
        builder.startVector(4, data.length, 4);
        for (int i = data.length - 1; i >= 0; i--) {
            builder.addInt(data[i]);
        }
        return builder.endVector();
    }

    /**
     * As with the other start*Vector methods, elements must be added in reverse and closed with
     * endVector.
     */
    public static void startDenoiseEcgArrayVector(FlatBufferBuilder builder, int numElems) {
        builder.startVector(4, numElems, 4);
    }

    /**
     * Read view over a vector of offsets to FBS_SampleData tables, for when this table is nested
     * inside another table's vector.
     */
    public static final class Vector extends BaseVector {
        /**
         * _element_size is the width of each stored offset, normally 4.
         */
        public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) {
            __reset(_vector, _element_size, _bb);
            return this;
        }

        /**
         * Allocates a new FBS_SampleData per call; the overload lets one object be reused.
         */
        public FBS_SampleData get(int j) {
            return get(new FBS_SampleData(), j);
        }

        /**
         * The index is not checked against the vector length here, so callers must keep j within
         * range.
         */
        public FBS_SampleData get(FBS_SampleData obj, int j) {
            // __element gives the slot position of entry j, and __indirect follows its stored
            // offset to that table's start.
            return obj.__assign(__indirect(__element(j), bb), bb);
        }
    }
}
