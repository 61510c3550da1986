/*
 * Reads and writes a FlatBuffers table that holds one sample record: string, scalar and int-vector
 * fields, plus many optional readings. Each optional reading is held as a small nested table
 * (FBS_Integer, FBS_Float, FBS_Boolean, FBS_Long, FBS_Double), so an unset reading comes back as
 * null rather than 0. Reading starts at getRootAsFBS_SampleData, which binds an instance to a
 * buffer position. Every getter then looks up its slot in the table's vtable and falls back to 0
 * or null when the slot is empty. Writing runs the other way: strings, vectors and child tables
 * are built first, and their offsets go to createFBS_SampleData or to the add methods between
 * startFBS_SampleData and endFBS_SampleData; finish then writes the root offset. Each add method's
 * slot and its getter's vtable offset must stay paired as 4 + 2 × slot.
 */
package com.brirotro.sdk.model.proto.flatbuffer.v2;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.IntVector;
import com.google.flatbuffers.Table;
import com.brirotro.sdk.model.proto.flatbuffer.FBS_ETEResult;
import com.brirotro.sdk.model.proto.flatbuffer.FBS_Motion;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Instances hold no data of their own: the inherited bb and bb_pos point into a FlatBuffers
 * buffer, so every getter reads straight from those bytes. Results are meaningful only while that
 * buffer is left unchanged, and one instance can be rebound to another table with __assign to
 * avoid allocation.
 */
@SuppressWarnings("unused")
public final class FBS_SampleData extends Table {
  /**
   * Calls a marker method that exists only in the matching FlatBuffers runtime, so a mismatched
   * library on the classpath fails here with a linkage error instead of misreading data later.
   */
  public static void ValidateVersion() { Constants.FLATBUFFERS_25_2_10(); }
  /**
   * Allocates a fresh accessor on each call; use the two-argument form inside loops to reuse one
   * instance.
   */
  public static FBS_SampleData getRootAsFBS_SampleData(ByteBuffer _bb) { return getRootAsFBS_SampleData(_bb, new FBS_SampleData()); }
  /**
   * Forces little-endian order on the caller's buffer, a side effect that persists after return.
   * It then reads the root uoffset stored at the current position and adds that position to reach
   * the table. Example: position 8 and a stored value of 24 bind the table at absolute byte 32.
   * The buffer must hold a finished, non-size-prefixed buffer starting at its position.
   */
  public static FBS_SampleData getRootAsFBS_SampleData(ByteBuffer _bb, FBS_SampleData obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  /**
   * __reset records the table start and buffer and caches the vtable location that every __offset
   * lookup below relies on.
   */
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  /**
   * Returns this so a reused instance can be rebound and used in one expression, as the
   * nested-table getters below do.
   */
  public FBS_SampleData __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * Field slot 0 lives at vtable offset 4, since each slot takes 2 bytes after a 4-byte vtable
   * header (offset = 4 + 2 × slot). Because addId skips values equal to the 0L default, a stored
   * zero and a missing field both read back as 0L.
   */
  public long id() { int o = __offset(4); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }
  /**
   * __string follows the stored offset and decodes the UTF-8 bytes into a new String on every
   * call; an unset field yields null.
   */
  public String deviceId() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
  /**
   * Returns a view over the string's raw bytes (element size 1) without decoding, or null when the
   * field is unset.
   */
  public ByteBuffer deviceIdAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }
  /**
   * Instead of allocating a view, rewinds the supplied buffer and sets its limit and position
   * around the string's bytes, so that buffer must wrap the same data as this table.
   */
  public ByteBuffer deviceIdInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 6, 1); }
  /**
   * Slot 2 at vtable offset 8; same null-when-unset rule as deviceId.
   */
  public String deviceName() { int o = __offset(8); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer deviceNameAsByteBuffer() { return __vector_as_bytebuffer(8, 1); }
  public ByteBuffer deviceNameInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 8, 1); }
  public String deviceSn() { int o = __offset(10); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer deviceSnAsByteBuffer() { return __vector_as_bytebuffer(10, 1); }
  public ByteBuffer deviceSnInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 10, 1); }
  /**
   * Slot 4 read as an inline 4-byte int, at vtable offset 4 + 2 × 4 = 12; unset and zero both give
   * 0.
   */
  public int deviceModel() { int o = __offset(12); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  /**
   * Slot 5 at offset 14; like id, a zero time is never written and reads back as the 0L default.
   */
  public long time() { int o = __offset(14); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }
  public FBS_Long receiveTime() { return receiveTime(new FBS_Long()); }
  /**
   * Optional readings are stored as offsets to small nested tables. __indirect adds the stored
   * uoffset to its own position to find the child, and an empty slot returns null, so an absent
   * value stays distinct from a stored zero. The passed object is rebound and returned, so an
   * earlier result from the same object must not be relied on afterwards.
   */
  public FBS_Long receiveTime(FBS_Long obj) { int o = __offset(16); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  public FBS_Boolean leadOn() { return leadOn(new FBS_Boolean()); }
  /**
   * Same nested-table pattern as receiveTime; the no-argument overload above allocates a new
   * FBS_Boolean on each call.
   */
  public FBS_Boolean leadOn(FBS_Boolean obj) { int o = __offset(18); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  public FBS_Boolean crc() { return crc(new FBS_Boolean()); }
  public FBS_Boolean crc(FBS_Boolean obj) { int o = __offset(20); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  public FBS_Boolean flash() { return flash(new FBS_Boolean()); }
  public FBS_Boolean flash(FBS_Boolean obj) { int o = __offset(22); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  public FBS_Boolean activity() { return activity(new FBS_Boolean()); }
  public FBS_Boolean activity(FBS_Boolean obj) { int o = __offset(24); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  public FBS_Integer activityState() { return activityState(new FBS_Integer()); }
  public FBS_Integer activityState(FBS_Integer obj) { int o = __offset(26); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  public FBS_Integer activityScore() { return activityScore(new FBS_Integer()); }
  public FBS_Integer activityScore(FBS_Integer obj) { int o = __offset(28); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  public FBS_Integer magnification() { return magnification(new FBS_Integer()); }
  public FBS_Integer magnification(FBS_Integer obj) { int o = __offset(30); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  /**
   * __vector skips the 4-byte length prefix to the first element, and j * 4 steps over int32
   * elements, so j = 3 reads the int 12 bytes in. j is not compared with ecgArrayLength(), so
   * callers must keep 0 ≤ j < length. An unset vector returns 0 for any j.
   */
  public int ecgArray(int j) { int o = __offset(32); return o != 0 ? bb.getInt(__vector(o) + j * 4) : 0; }
  /**
   * Reads the element count from the vector's length prefix; gives 0 both for an unset field and
   * for an empty vector.
   */
  public int ecgArrayLength() { int o = __offset(32); return o != 0 ? __vector_len(o) : 0; }
  public IntVector ecgArrayVector() { return ecgArrayVector(new IntVector()); }
  /**
   * Wraps the whole int vector in an IntVector bound to the same buffer, or returns null when
   * unset, so repeated element reads skip the per-call __offset lookup.
   */
  public IntVector ecgArrayVector(IntVector obj) { int o = __offset(32); return o != 0 ? obj.__assign(__vector(o), bb) : null; }
  /**
   * Exposes the int elements as a byte view of 4 × length bytes, or null when the field is unset.
   */
  public ByteBuffer ecgArrayAsByteBuffer() { return __vector_as_bytebuffer(32, 4); }
  public ByteBuffer ecgArrayInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 32, 4); }
  /**
   * Allocates a new FBS_Motion for each element requested; in a loop, prefer the overload that
   * takes a reusable object.
   */
  public FBS_Motion accArray(int j) { return accArray(new FBS_Motion(), j); }
  /**
   * Elements of this vector are 4-byte uoffsets to FBS_Motion tables, not inline data. j * 4
   * locates the j-th offset and __indirect follows it to the table. The same index rule as
   * ecgArray applies, but an unset vector returns null rather than 0.
   */
  public FBS_Motion accArray(FBS_Motion obj, int j) { int o = __offset(34); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  public int accArrayLength() { int o = __offset(34); return o != 0 ? __vector_len(o) : 0; }
  public FBS_Motion.Vector accArrayVector() { return accArrayVector(new FBS_Motion.Vector()); }
  /**
   * The 4 passed to __assign is the element size, matching the uoffset stride used in accArray.
   */
  public FBS_Motion.Vector accArrayVector(FBS_Motion.Vector obj) { int o = __offset(34); return o != 0 ? obj.__assign(__vector(o), 4, bb) : null; }
  public FBS_Motion accMinorArray(int j) { return accMinorArray(new FBS_Motion(), j); }
  /**
   * Second vector of FBS_Motion offsets, in slot 16 (vtable offset 36), read exactly like
   * accArray.
   */
  public FBS_Motion accMinorArray(FBS_Motion obj, int j) { int o = __offset(36); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  public int accMinorArrayLength() { int o = __offset(36); return o != 0 ? __vector_len(o) : 0; }
  public FBS_Motion.Vector accMinorArrayVector() { return accMinorArrayVector(new FBS_Motion.Vector()); }
  public FBS_Motion.Vector accMinorArrayVector(FBS_Motion.Vector obj) { int o = __offset(36); return o != 0 ? obj.__assign(__vector(o), 4, bb) : null; }
  /**
   * Plain int32 vector in slot 17 (offset 38), indexed with the same stride and the same index
   * rule as ecgArray.
   */
  public int accTimeOffsetArray(int j) { int o = __offset(38); return o != 0 ? bb.getInt(__vector(o) + j * 4) : 0; }
  public int accTimeOffsetArrayLength() { int o = __offset(38); return o != 0 ? __vector_len(o) : 0; }
  public IntVector accTimeOffsetArrayVector() { return accTimeOffsetArrayVector(new IntVector()); }
  public IntVector accTimeOffsetArrayVector(IntVector obj) { int o = __offset(38); return o != 0 ? obj.__assign(__vector(o), bb) : null; }
  public ByteBuffer accTimeOffsetArrayAsByteBuffer() { return __vector_as_bytebuffer(38, 4); }
  public ByteBuffer accTimeOffsetArrayInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 38, 4); }
  public int rriArray(int j) { int o = __offset(40); return o != 0 ? bb.getInt(__vector(o) + j * 4) : 0; }
  public int rriArrayLength() { int o = __offset(40); return o != 0 ? __vector_len(o) : 0; }
  public IntVector rriArrayVector() { return rriArrayVector(new IntVector()); }
  public IntVector rriArrayVector(IntVector obj) { int o = __offset(40); return o != 0 ? obj.__assign(__vector(o), bb) : null; }
  public ByteBuffer rriArrayAsByteBuffer() { return __vector_as_bytebuffer(40, 4); }
  public ByteBuffer rriArrayInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 40, 4); }
  public int rwlArray(int j) { int o = __offset(42); return o != 0 ? bb.getInt(__vector(o) + j * 4) : 0; }
  public int rwlArrayLength() { int o = __offset(42); return o != 0 ? __vector_len(o) : 0; }
  public IntVector rwlArrayVector() { return rwlArrayVector(new IntVector()); }
  public IntVector rwlArrayVector(IntVector obj) { int o = __offset(42); return o != 0 ? obj.__assign(__vector(o), bb) : null; }
  public ByteBuffer rwlArrayAsByteBuffer() { return __vector_as_bytebuffer(42, 4); }
  public ByteBuffer rwlArrayInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 42, 4); }
  /**
   * Integer readings such as rr are FBS_Integer child tables rather than inline ints, so null, not
   * 0, marks an unset value.
   */
  public FBS_Integer rr() { return rr(new FBS_Integer()); }
  public FBS_Integer rr(FBS_Integer obj) { int o = __offset(44); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  public FBS_Integer hr() { return hr(new FBS_Integer()); }
  public FBS_Integer hr(FBS_Integer obj) { int o = __offset(46); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  public FBS_Integer rmssd() { return rmssd(new FBS_Integer()); }
  public FBS_Integer rmssd(FBS_Integer obj) { int o = __offset(48); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  /**
   * Held as a string rather than a number, so any parsing of its contents is left to the caller;
   * null when unset.
   */
  public String bp() { int o = __offset(50); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer bpAsByteBuffer() { return __vector_as_bytebuffer(50, 1); }
  public ByteBuffer bpInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 50, 1); }
  public FBS_Integer avRr() { return avRr(new FBS_Integer()); }
  public FBS_Integer avRr(FBS_Integer obj) { int o = __offset(52); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  /**
   * Float readings use the same indirection through FBS_Float; null means the writer passed offset
   * 0 to addTemperature or never called it.
   */
  public FBS_Float temperature() { return temperature(new FBS_Float()); }
  public FBS_Float temperature(FBS_Float obj) { int o = __offset(54); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  /**
   * FBS_ETEResult comes from the parent package and is reached with the same indirection as the
   * local wrapper tables.
   */
  public FBS_ETEResult eteResult() { return eteResult(new FBS_ETEResult()); }
  public FBS_ETEResult eteResult(FBS_ETEResult obj) { int o = __offset(56); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  public FBS_Integer accAccuracy() { return accAccuracy(new FBS_Integer()); }
  public FBS_Integer accAccuracy(FBS_Integer obj) { int o = __offset(58); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  public FBS_Integer ecgFrequency() { return ecgFrequency(new FBS_Integer()); }
  public FBS_Integer ecgFrequency(FBS_Integer obj) { int o = __offset(60); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  public FBS_Integer accFrequency() { return accFrequency(new FBS_Integer()); }
  public FBS_Integer accFrequency(FBS_Integer obj) { int o = __offset(62); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  /**
   * Strings such as protocol, hwVer and fwVer are decoded anew on each call, so cache the result
   * if it is read repeatedly.
   */
  public String protocol() { int o = __offset(64); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer protocolAsByteBuffer() { return __vector_as_bytebuffer(64, 1); }
  public ByteBuffer protocolInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 64, 1); }
  public String hwVer() { int o = __offset(66); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer hwVerAsByteBuffer() { return __vector_as_bytebuffer(66, 1); }
  public ByteBuffer hwVerInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 66, 1); }
  public String fwVer() { int o = __offset(68); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer fwVerAsByteBuffer() { return __vector_as_bytebuffer(68, 1); }
  public ByteBuffer fwVerInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 68, 1); }
  /**
   * battery and deviceBattery occupy separate slots 33 and 34 (offsets 70 and 72) and are read
   * independently of each other.
   */
  public FBS_Integer battery() { return battery(new FBS_Integer()); }
  public FBS_Integer battery(FBS_Integer obj) { int o = __offset(70); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  public FBS_Integer deviceBattery() { return deviceBattery(new FBS_Integer()); }
  public FBS_Integer deviceBattery(FBS_Integer obj) { int o = __offset(72); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  public String deviceInfo() { int o = __offset(74); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer deviceInfoAsByteBuffer() { return __vector_as_bytebuffer(74, 1); }
  public ByteBuffer deviceInfoInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 74, 1); }
  public FBS_Float accTemperature() { return accTemperature(new FBS_Float()); }
  public FBS_Float accTemperature(FBS_Float obj) { int o = __offset(76); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  public FBS_Float chipTemperature() { return chipTemperature(new FBS_Float()); }
  public FBS_Float chipTemperature(FBS_Float obj) { int o = __offset(78); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  public FBS_Integer accActivity() { return accActivity(new FBS_Integer()); }
  public FBS_Integer accActivity(FBS_Integer obj) { int o = __offset(80); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  public FBS_Integer accStepOffset() { return accStepOffset(new FBS_Integer()); }
  public FBS_Integer accStepOffset(FBS_Integer obj) { int o = __offset(82); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  public FBS_Integer accStepTotal() { return accStepTotal(new FBS_Integer()); }
  public FBS_Integer accStepTotal(FBS_Integer obj) { int o = __offset(84); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  public FBS_Integer rssi() { return rssi(new FBS_Integer()); }
  public FBS_Integer rssi(FBS_Integer obj) { int o = __offset(86); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  /**
   * Unlike its neighbours, dataStreamMode is an inline int in slot 42 (offset 4 + 84 = 88), so it
   * returns 0 when unset instead of null.
   */
  public int dataStreamMode() { int o = __offset(88); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public FBS_Float tempCompensation() { return tempCompensation(new FBS_Float()); }
  public FBS_Float tempCompensation(FBS_Float obj) { int o = __offset(90); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  public FBS_Float tempInCompensation() { return tempInCompensation(new FBS_Float()); }
  public FBS_Float tempInCompensation(FBS_Float obj) { int o = __offset(92); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  /**
   * Slot 45 int vector at offset 94, laid out and indexed like ecgArray.
   */
  public int denoiseEcgArray(int j) { int o = __offset(94); return o != 0 ? bb.getInt(__vector(o) + j * 4) : 0; }
  public int denoiseEcgArrayLength() { int o = __offset(94); return o != 0 ? __vector_len(o) : 0; }
  public IntVector denoiseEcgArrayVector() { return denoiseEcgArrayVector(new IntVector()); }
  public IntVector denoiseEcgArrayVector(IntVector obj) { int o = __offset(94); return o != 0 ? obj.__assign(__vector(o), bb) : null; }
  public ByteBuffer denoiseEcgArrayAsByteBuffer() { return __vector_as_bytebuffer(94, 4); }
  public ByteBuffer denoiseEcgArrayInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 94, 4); }
  /**
   * The only field wrapped in FBS_Double, read through the same indirection as the other wrapper
   * tables.
   */
  public FBS_Double snr() { return snr(new FBS_Double()); }
  public FBS_Double snr(FBS_Double obj) { int o = __offset(96); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  public FBS_Integer noise() { return noise(new FBS_Integer()); }
  public FBS_Integer noise(FBS_Integer obj) { int o = __offset(98); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  public FBS_Integer posture() { return posture(new FBS_Integer()); }
  public FBS_Integer posture(FBS_Integer obj) { int o = __offset(100); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  public FBS_Float rawSkinTemperature() { return rawSkinTemperature(new FBS_Float()); }
  public FBS_Float rawSkinTemperature(FBS_Float obj) { int o = __offset(102); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  public FBS_Float displayBodyTemperature() { return displayBodyTemperature(new FBS_Float()); }
  public FBS_Float displayBodyTemperature(FBS_Float obj) { int o = __offset(104); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  public String deviceType() { int o = __offset(106); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer deviceTypeAsByteBuffer() { return __vector_as_bytebuffer(106, 1); }
  public ByteBuffer deviceTypeInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 106, 1); }
  public String fwError() { int o = __offset(108); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer fwErrorAsByteBuffer() { return __vector_as_bytebuffer(108, 1); }
  public ByteBuffer fwErrorInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 108, 1); }
  /**
   * Inline int in slot 53 (4 + 106 = 110), so 0 comes back both when unset and when zero was
   * written.
   */
  public int dataMode() { int o = __offset(110); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  /**
   * Wrapped in FBS_Long like receiveTime and timeDiff, in slot 54 at offset 112.
   */
  public FBS_Long sensorBlocks() { return sensorBlocks(new FBS_Long()); }
  public FBS_Long sensorBlocks(FBS_Long obj) { int o = __offset(112); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  public FBS_Float calibratedTemp() { return calibratedTemp(new FBS_Float()); }
  public FBS_Float calibratedTemp(FBS_Float obj) { int o = __offset(114); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  /**
   * A string field placed among the float temperature fields; its bytes are decoded and returned
   * as stored, with no numeric conversion.
   */
  public String rawTemp() { int o = __offset(116); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer rawTempAsByteBuffer() { return __vector_as_bytebuffer(116, 1); }
  public ByteBuffer rawTempInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 116, 1); }
  public FBS_Integer multiple() { return multiple(new FBS_Integer()); }
  public FBS_Integer multiple(FBS_Integer obj) { int o = __offset(118); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  public FBS_Integer timezone() { return timezone(new FBS_Integer()); }
  public FBS_Integer timezone(FBS_Integer obj) { int o = __offset(120); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  public FBS_Integer flashNumber() { return flashNumber(new FBS_Integer()); }
  public FBS_Integer flashNumber(FBS_Integer obj) { int o = __offset(122); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  public FBS_Long timeDiff() { return timeDiff(new FBS_Long()); }
  /**
   * Last slot, 60: 4 + 2 × 60 = 124, which is why startTable reserves 61 slots.
   */
  public FBS_Long timeDiff(FBS_Long obj) { int o = __offset(124); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }

  /**
   * Builds the whole table in one call. Every int argument except deviceModel, dataStreamMode and
   * dataMode must be an offset returned by an earlier builder call: createString, a create…Vector
   * method, or a nested table's end method. The builder cannot start a string, vector or table
   * while this table is open. Passing 0 for any offset leaves that field unset.
   */
  public static int createFBS_SampleData(FlatBufferBuilder builder,
      long id,
      int deviceId,
      int deviceName,
      int deviceSn,
      int deviceModel,
      long time,
      int receiveTime,
      int leadOn,
      int crc,
      int flash,
      int activity,
      int activityState,
      int activityScore,
      int magnification,
      int ecgArray,
      int accArray,
      int accMinorArray,
      int accTimeOffsetArray,
      int rriArray,
      int rwlArray,
      int rr,
      int hr,
      int rmssd,
      int bp,
      int avRr,
      int temperature,
      int eteResult,
      int accAccuracy,
      int ecgFrequency,
      int accFrequency,
      int protocol,
      int hwVer,
      int fwVer,
      int battery,
      int deviceBattery,
      int deviceInfo,
      int accTemperature,
      int chipTemperature,
      int accActivity,
      int accStepOffset,
      int accStepTotal,
      int rssi,
      int dataStreamMode,
      int tempCompensation,
      int tempInCompensation,
      int denoiseEcgArray,
      int snr,
      int noise,
      int posture,
      int rawSkinTemperature,
      int displayBodyTemperature,
      int deviceType,
      int fwError,
      int dataMode,
      int sensorBlocks,
      int calibratedTemp,
      int rawTemp,
      int multiple,
      int timezone,
      int flashNumber,
      int timeDiff) {
    // Opens a table with 61 vtable slots, numbered 0 to 60 by the add methods; a slot at or above
    // 61 falls outside the vtable the builder tracks.
    builder.startTable(61);
    // The two 8-byte longs go first so they land on 8-byte alignment with less padding; every
    // later field is 4 bytes wide. Add order changes only byte layout, not slot numbers, so
    // getters are unaffected by it.
    addTime(builder, time);
    addId(builder, id);
    addFlashNumber(builder, flashNumber);
    addTimezone(builder, timezone);
    addMultiple(builder, multiple);
    addRawTemp(builder, rawTemp);
    addCalibratedTemp(builder, calibratedTemp);
    addSensorBlocks(builder, sensorBlocks);
    addDataMode(builder, dataMode);
    addFwError(builder, fwError);
    addDeviceType(builder, deviceType);
    addDisplayBodyTemperature(builder, displayBodyTemperature);
    addRawSkinTemperature(builder, rawSkinTemperature);
    addPosture(builder, posture);
    addNoise(builder, noise);
    addSnr(builder, snr);
    addDenoiseEcgArray(builder, denoiseEcgArray);
    addTempInCompensation(builder, tempInCompensation);
    addTempCompensation(builder, tempCompensation);
    addDataStreamMode(builder, dataStreamMode);
    addRssi(builder, rssi);
    addAccStepTotal(builder, accStepTotal);
    addAccStepOffset(builder, accStepOffset);
    addAccActivity(builder, accActivity);
    addChipTemperature(builder, chipTemperature);
    addAccTemperature(builder, accTemperature);
    addDeviceInfo(builder, deviceInfo);
    addDeviceBattery(builder, deviceBattery);
    addBattery(builder, battery);
    addFwVer(builder, fwVer);
    addHwVer(builder, hwVer);
    addProtocol(builder, protocol);
    addAccFrequency(builder, accFrequency);
    addEcgFrequency(builder, ecgFrequency);
    addAccAccuracy(builder, accAccuracy);
    addEteResult(builder, eteResult);
    addTemperature(builder, temperature);
    addAvRr(builder, avRr);
    addBp(builder, bp);
    addRmssd(builder, rmssd);
    addHr(builder, hr);
    addRr(builder, rr);
    addRwlArray(builder, rwlArray);
    addRriArray(builder, rriArray);
    addAccTimeOffsetArray(builder, accTimeOffsetArray);
    addAccMinorArray(builder, accMinorArray);
    addAccArray(builder, accArray);
    addEcgArray(builder, ecgArray);
    addMagnification(builder, magnification);
    addActivityScore(builder, activityScore);
    addActivityState(builder, activityState);
    addActivity(builder, activity);
    addFlash(builder, flash);
    addCrc(builder, crc);
    addLeadOn(builder, leadOn);
    addReceiveTime(builder, receiveTime);
    addDeviceModel(builder, deviceModel);
    addDeviceSn(builder, deviceSn);
    addDeviceName(builder, deviceName);
    addDeviceId(builder, deviceId);
    // timeDiff is added after deviceId. It is also 4 bytes wide, so its place in the sequence
    // changes only byte layout, not how timeDiff() finds it.
    addTimeDiff(builder, timeDiff);
    // Closes the table and returns its offset, which the caller passes to
    // finishFBS_SampleDataBuffer or stores in a parent table.
    return endFBS_SampleData(builder);
  }

  /**
   * Starts the incremental form: call the add methods for the wanted fields in any order, then
   * endFBS_SampleData. Child strings, vectors and tables must be finished before this call.
   */
  public static void startFBS_SampleData(FlatBufferBuilder builder) { builder.startTable(61); }
  /**
   * addLong with a default of 0L writes nothing when id is 0, unless the builder is set to force
   * defaults; this is why id() cannot tell zero from unset.
   */
  public static void addId(FlatBufferBuilder builder, long id) { builder.addLong(0, id, 0L); }
  /**
   * addOffset turns the absolute offset into one relative to the field's position. An offset of 0
   * equals the default and leaves the slot empty, so deviceId() returns null.
   */
  public static void addDeviceId(FlatBufferBuilder builder, int deviceIdOffset) { builder.addOffset(1, deviceIdOffset, 0); }
  public static void addDeviceName(FlatBufferBuilder builder, int deviceNameOffset) { builder.addOffset(2, deviceNameOffset, 0); }
  public static void addDeviceSn(FlatBufferBuilder builder, int deviceSnOffset) { builder.addOffset(3, deviceSnOffset, 0); }
  /**
   * Slot 4 pairs with deviceModel()'s vtable offset 12; changing either number without the other
   * breaks reads.
   */
  public static void addDeviceModel(FlatBufferBuilder builder, int deviceModel) { builder.addInt(4, deviceModel, 0); }
  public static void addTime(FlatBufferBuilder builder, long time) { builder.addLong(5, time, 0L); }
  /**
   * The argument is the offset of an already built FBS_Long table, not a timestamp value.
   */
  public static void addReceiveTime(FlatBufferBuilder builder, int receiveTime) { builder.addOffset(6, receiveTime, 0); }
  public static void addLeadOn(FlatBufferBuilder builder, int leadOn) { builder.addOffset(7, leadOn, 0); }
  public static void addCrc(FlatBufferBuilder builder, int crc) { builder.addOffset(8, crc, 0); }
  public static void addFlash(FlatBufferBuilder builder, int flash) { builder.addOffset(9, flash, 0); }
  public static void addActivity(FlatBufferBuilder builder, int activityOffset) { builder.addOffset(10, activityOffset, 0); }
  public static void addActivityState(FlatBufferBuilder builder, int activityStateOffset) { builder.addOffset(11, activityStateOffset, 0); }
  public static void addActivityScore(FlatBufferBuilder builder, int activityScoreOffset) { builder.addOffset(12, activityScoreOffset, 0); }
  public static void addMagnification(FlatBufferBuilder builder, int magnificationOffset) { builder.addOffset(13, magnificationOffset, 0); }
  public static void addEcgArray(FlatBufferBuilder builder, int ecgArrayOffset) { builder.addOffset(14, ecgArrayOffset, 0); }
  /**
   * The builder writes from the end of its buffer toward the front, so elements are pushed in
   * reverse to leave data[0] at the lowest address. Example: {5, 6, 7} is added as 7, 6, 5 and
   * read back with ecgArray(0) == 5. An empty array still yields a valid vector offset, so the
   * field is present with length 0; a null array throws on data.length.
   */
  public static int createEcgArrayVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addInt(data[i]); return builder.endVector(); }
  /**
   * Manual alternative: after this call, add exactly numElems ints with builder.addInt in reverse
   * order, then close with builder.endVector(). Pass the value endVector() returns to addEcgArray.
   */
  public static void startEcgArrayVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static void addAccArray(FlatBufferBuilder builder, int accArrayOffset) { builder.addOffset(15, accArrayOffset, 0); }
  /**
   * Same reverse fill, but each element goes through addOffset, so data must hold offsets of
   * FBS_Motion tables finished earlier. Each one is stored as a distance from its own slot.
   */
  public static int createAccArrayVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startAccArrayVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static void addAccMinorArray(FlatBufferBuilder builder, int accMinorArrayOffset) { builder.addOffset(16, accMinorArrayOffset, 0); }
  public static int createAccMinorArrayVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startAccMinorArrayVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static void addAccTimeOffsetArray(FlatBufferBuilder builder, int accTimeOffsetArrayOffset) { builder.addOffset(17, accTimeOffsetArrayOffset, 0); }
  /**
   * Same reverse int fill as createEcgArrayVector, producing the vector that addAccTimeOffsetArray
   * stores in slot 17.
   */
  public static int createAccTimeOffsetArrayVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addInt(data[i]); return builder.endVector(); }
  public static void startAccTimeOffsetArrayVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static void addRriArray(FlatBufferBuilder builder, int rriArrayOffset) { builder.addOffset(18, rriArrayOffset, 0); }
  public static int createRriArrayVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addInt(data[i]); return builder.endVector(); }
  public static void startRriArrayVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static void addRwlArray(FlatBufferBuilder builder, int rwlArrayOffset) { builder.addOffset(19, rwlArrayOffset, 0); }
  public static int createRwlArrayVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addInt(data[i]); return builder.endVector(); }
  public static void startRwlArrayVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static void addRr(FlatBufferBuilder builder, int rrOffset) { builder.addOffset(20, rrOffset, 0); }
  public static void addHr(FlatBufferBuilder builder, int hrOffset) { builder.addOffset(21, hrOffset, 0); }
  public static void addRmssd(FlatBufferBuilder builder, int rmssdOffset) { builder.addOffset(22, rmssdOffset, 0); }
  public static void addBp(FlatBufferBuilder builder, int bpOffset) { builder.addOffset(23, bpOffset, 0); }
  public static void addAvRr(FlatBufferBuilder builder, int avRrOffset) { builder.addOffset(24, avRrOffset, 0); }
  public static void addTemperature(FlatBufferBuilder builder, int temperatureOffset) { builder.addOffset(25, temperatureOffset, 0); }
  public static void addEteResult(FlatBufferBuilder builder, int eteResultOffset) { builder.addOffset(26, eteResultOffset, 0); }
  public static void addAccAccuracy(FlatBufferBuilder builder, int accAccuracyOffset) { builder.addOffset(27, accAccuracyOffset, 0); }
  public static void addEcgFrequency(FlatBufferBuilder builder, int ecgFrequencyOffset) { builder.addOffset(28, ecgFrequencyOffset, 0); }
  public static void addAccFrequency(FlatBufferBuilder builder, int accFrequencyOffset) { builder.addOffset(29, accFrequencyOffset, 0); }
  public static void addProtocol(FlatBufferBuilder builder, int protocolOffset) { builder.addOffset(30, protocolOffset, 0); }
  public static void addHwVer(FlatBufferBuilder builder, int hwVerOffset) { builder.addOffset(31, hwVerOffset, 0); }
  public static void addFwVer(FlatBufferBuilder builder, int fwVerOffset) { builder.addOffset(32, fwVerOffset, 0); }
  public static void addBattery(FlatBufferBuilder builder, int batteryOffset) { builder.addOffset(33, batteryOffset, 0); }
  public static void addDeviceBattery(FlatBufferBuilder builder, int deviceBatteryOffset) { builder.addOffset(34, deviceBatteryOffset, 0); }
  public static void addDeviceInfo(FlatBufferBuilder builder, int deviceInfoOffset) { builder.addOffset(35, deviceInfoOffset, 0); }
  public static void addAccTemperature(FlatBufferBuilder builder, int accTemperatureOffset) { builder.addOffset(36, accTemperatureOffset, 0); }
  public static void addChipTemperature(FlatBufferBuilder builder, int chipTemperatureOffset) { builder.addOffset(37, chipTemperatureOffset, 0); }
  public static void addAccActivity(FlatBufferBuilder builder, int accActivityOffset) { builder.addOffset(38, accActivityOffset, 0); }
  public static void addAccStepOffset(FlatBufferBuilder builder, int accStepOffsetOffset) { builder.addOffset(39, accStepOffsetOffset, 0); }
  public static void addAccStepTotal(FlatBufferBuilder builder, int accStepTotalOffset) { builder.addOffset(40, accStepTotalOffset, 0); }
  public static void addRssi(FlatBufferBuilder builder, int rssiOffset) { builder.addOffset(41, rssiOffset, 0); }
  /**
   * The parameter name says offset, but this slot holds an inline int written with addInt. That
   * matches the getInt read in dataStreamMode(), and a value of 0 is not written.
   */
  public static void addDataStreamMode(FlatBufferBuilder builder, int dataStreamModeOffset) { builder.addInt(42, dataStreamModeOffset, 0); }
  public static void addTempCompensation(FlatBufferBuilder builder, int tempCompensationOffset) { builder.addOffset(43, tempCompensationOffset, 0); }
  public static void addTempInCompensation(FlatBufferBuilder builder, int tempInCompensationOffset) { builder.addOffset(44, tempInCompensationOffset, 0); }
  public static void addDenoiseEcgArray(FlatBufferBuilder builder, int denoiseEcgArrayOffset) { builder.addOffset(45, denoiseEcgArrayOffset, 0); }
  /**
   * Same reverse int fill as createEcgArrayVector, for the vector stored in slot 45.
   */
  public static int createDenoiseEcgArrayVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addInt(data[i]); return builder.endVector(); }
  public static void startDenoiseEcgArrayVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static void addSnr(FlatBufferBuilder builder, int snrOffset) { builder.addOffset(46, snrOffset, 0); }
  public static void addNoise(FlatBufferBuilder builder, int noiseOffset) { builder.addOffset(47, noiseOffset, 0); }
  public static void addPosture(FlatBufferBuilder builder, int postureOffset) { builder.addOffset(48, postureOffset, 0); }
  public static void addRawSkinTemperature(FlatBufferBuilder builder, int rawSkinTemperatureOffset) { builder.addOffset(49, rawSkinTemperatureOffset, 0); }
  public static void addDisplayBodyTemperature(FlatBufferBuilder builder, int displayBodyTemperatureOffset) { builder.addOffset(50, displayBodyTemperatureOffset, 0); }
  public static void addDeviceType(FlatBufferBuilder builder, int deviceTypeOffset) { builder.addOffset(51, deviceTypeOffset, 0); }
  public static void addFwError(FlatBufferBuilder builder, int fwErrorOffset) { builder.addOffset(52, fwErrorOffset, 0); }
  /**
   * Inline int like addDataStreamMode; slot 53 pairs with vtable offset 110 in dataMode().
   */
  public static void addDataMode(FlatBufferBuilder builder, int dataModeOffset) { builder.addInt(53, dataModeOffset, 0); }
  public static void addSensorBlocks(FlatBufferBuilder builder, int sensorBlocksOffset) { builder.addOffset(54, sensorBlocksOffset, 0); }
  public static void addCalibratedTemp(FlatBufferBuilder builder, int calibratedTempOffset) { builder.addOffset(55, calibratedTempOffset, 0); }
  public static void addRawTemp(FlatBufferBuilder builder, int rawTempOffset) { builder.addOffset(56, rawTempOffset, 0); }
  public static void addMultiple(FlatBufferBuilder builder, int multipleOffset) { builder.addOffset(57, multipleOffset, 0); }
  public static void addTimezone(FlatBufferBuilder builder, int timezoneOffset) { builder.addOffset(58, timezoneOffset, 0); }
  public static void addFlashNumber(FlatBufferBuilder builder, int flashNumberOffset) { builder.addOffset(59, flashNumberOffset, 0); }
  /**
   * Highest slot index, 60. Any new field would need slot 61 and a larger count in both startTable
   * calls.
   */
  public static void addTimeDiff(FlatBufferBuilder builder, int timeDiffOffset) { builder.addOffset(60, timeDiffOffset, 0); }
  /**
   * endTable writes the vtable for the fields added since startTable, reusing an identical earlier
   * vtable if the builder already holds one. It returns the table's offset.
   */
  public static int endFBS_SampleData(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
  /**
   * Writes the root uoffset in front of the table so getRootAsFBS_SampleData can find it from the
   * buffer's start. The finished bytes are then taken from the builder, for example with
   * dataBuffer() or sizedByteArray().
   */
  public static void finishFBS_SampleDataBuffer(FlatBufferBuilder builder, int offset) { builder.finish(offset); }
  /**
   * Also prepends the buffer's length as a 4-byte int. Readers must move past that prefix before
   * calling getRootAsFBS_SampleData, which expects the root offset at the current position.
   */
  public static void finishSizePrefixedFBS_SampleDataBuffer(FlatBufferBuilder builder, int offset) { builder.finishSizePrefixed(offset); }

  /**
   * Accessor for a vector whose elements are offsets to FBS_SampleData tables, resolved one
   * element at a time.
   */
  public static final class Vector extends BaseVector {
    /**
     * The element size comes from the caller; for offset vectors it is 4, and get relies on that
     * stride.
     */
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    /**
     * Allocates a new accessor per element; pass a reused instance to the two-argument form when
     * iterating.
     */
    public FBS_SampleData get(int j) { return get(new FBS_SampleData(), j); }
    /**
     * __element(j) gives the address of the j-th 4-byte offset, and __indirect follows it to the
     * table. j is not compared with the vector length, so callers must keep it in range.
     */
    public FBS_SampleData get(FBS_SampleData obj, int j) {  return obj.__assign(__indirect(__element(j), bb), bb); }
  }
}
