/*
 * Reads and writes one sample record as a FlatBuffers table holding device identity strings,
 * timestamps, status flags, ECG and acceleration vectors, heart-rate values, temperatures and
 * battery readings. Reading starts at getRootAsFBS_SampleData, which binds a reusable instance to
 * a position in a ByteBuffer. Each accessor then looks up its slot in the table's vtable and falls
 * back to 0, false or null when the slot is absent. Writing goes through a FlatBufferBuilder:
 * strings, vectors and nested tables are built first, their offsets are passed into
 * createFBS_SampleData or a start/add/end sequence, and the result is finished as the buffer root.
 * The slot numbers read by the accessors and the field indices used by the add methods stay paired
 * as slot = 4 + 2 × index.
 */
package com.brirotro.sdk.model.proto.flatbuffer.v1;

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
 * Instances hold no record data of their own, only the buffer and table position kept by Table, so
 * one object can be pointed at many records in turn through __assign.
 */
public final class FBS_SampleData extends Table {
  public static void ValidateVersion() {
    // Links against a marker method in the FlatBuffers runtime; if the runtime on the classpath
    // lacks it, the call fails with a linkage error instead of letting this reader run against a
    // mismatched library.
    Constants.FLATBUFFERS_25_2_10();
  }
  /**
   * Allocates a new wrapper on every call; in loops, the two-argument form lets one object be
   * reused.
   */
  public static FBS_SampleData getRootAsFBS_SampleData(ByteBuffer _bb) { return getRootAsFBS_SampleData(_bb, new FBS_SampleData()); }
  /**
   * Sets the caller's ByteBuffer to little-endian, which changes that buffer's order for later
   * users. It then reads the 32-bit root offset stored at the current position and adds that
   * position to find the table: position 8 holding 16 puts the table at 24. The position itself is
   * not moved, and a size prefix at that position would be misread as the root offset.
   */
  public static FBS_SampleData getRootAsFBS_SampleData(ByteBuffer _bb, FBS_SampleData obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  /**
   * Stores the buffer and table start that every accessor below reads relative to.
   */
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  /**
   * Returns this so the root factory and the vector getters can bind and return in one expression.
   */
  public FBS_SampleData __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * __offset yields 0 when field index 0 is missing from the vtable. addId leaves the field out
   * when given 0, so an absent id and a stored 0 both read as 0L.
   */
  public long id() { int o = __offset(4); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }
  /**
   * __string follows the stored relative offset to a length-prefixed UTF-8 byte run and decodes it
   * into a new String on each call. Returns null when the field was never written.
   */
  public String deviceId() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
  /**
   * Gives a little-endian view over the undecoded UTF-8 bytes of the string, element size 1,
   * without copying them; null when the field is absent.
   */
  public ByteBuffer deviceIdAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }
  /**
   * Rewinds the caller's buffer, then sets its position and limit around the string bytes instead
   * of making a new view. That buffer must hold the same bytes as this table's buffer.
   */
  public ByteBuffer deviceIdInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 6, 1); }
  /**
   * 设备名称
   */
  public String deviceName() { int o = __offset(8); return o != 0 ? __string(o + bb_pos) : null; }
  /**
   * Raw-byte view of the name string in slot 8, built the same way as for deviceId.
   */
  public ByteBuffer deviceNameAsByteBuffer() { return __vector_as_bytebuffer(8, 1); }
  public ByteBuffer deviceNameInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 8, 1); }
  /**
   * 设备SN
   */
  public String deviceSN() { int o = __offset(10); return o != 0 ? __string(o + bb_pos) : null; }
  /**
   * Raw-byte view of the SN string in slot 10.
   */
  public ByteBuffer deviceSNAsByteBuffer() { return __vector_as_bytebuffer(10, 1); }
  public ByteBuffer deviceSNInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 10, 1); }
  /**
   * 设备模型
   */
  public int deviceModel() { int o = __offset(12); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  /**
   * 设备时间
   */
  public long time() { int o = __offset(14); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }
  /**
   * 接收时间
   */
  public long receiveTime() { int o = __offset(16); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }
  /**
   * 导联状态
   */
  public boolean leadOn() { int o = __offset(18); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }
  /**
   * crc校验
   */
  public boolean crc() { int o = __offset(20); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }
  /**
   * Any nonzero stored byte reads as true. A missing slot reads as false, which is also what
   * addFlash leaves out when given false.
   */
  public boolean flash() { int o = __offset(22); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }
  /**
   * 活动状态 true:有活动 false:无活动
   */
  public boolean activity() { int o = __offset(24); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }
  /**
   * 活动状态值
   */
  public int activityState() { int o = __offset(26); return o != 0 ? bb.getShort(o + bb_pos) & 0xFFFF : 0; }
  /**
   * An 8-byte double in slot 28; 0.0 when absent.
   */
  public double activityScore() { int o = __offset(28); return o != 0 ? bb.getDouble(o + bb_pos) : 0.0; }
  /**
   * 放大倍数
   */
  public int magnification() { int o = __offset(30); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  /**
   * ecg数值数组
   */
  public int ecgArray(int j) { int o = __offset(32); return o != 0 ? bb.getInt(__vector(o) + j * 4) : 0; }
  /**
   * Counts elements, not bytes, and returns 0 both when the vector is absent and when it was
   * written empty. ecgArray(j) reads at the element start + j × 4 with no check against this
   * length, so callers must keep 0 <= j < length; j = 3 reads bytes 12 to 15 of the element data.
   */
  public int ecgArrayLength() { int o = __offset(32); return o != 0 ? __vector_len(o) : 0; }
  /**
   * The byte length of the view is 4 × ecgArrayLength, holding little-endian ints.
   */
  public ByteBuffer ecgArrayAsByteBuffer() { return __vector_as_bytebuffer(32, 4); }
  public ByteBuffer ecgArrayInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 32, 4); }
  public IntVector ecgArrayVector() { return ecgArrayVector(new IntVector()); }
  /**
   * Unlike ecgArrayLength, which falls back to 0, this returns null when the vector is absent, so
   * callers must check before use.
   */
  public IntVector ecgArrayVector(IntVector obj) { int o = __offset(32); return o != 0 ? obj.__assign(__vector(o), bb) : null; }
  /**
   * Allocates a new FBS_Motion on each call; the two-argument form reuses one.
   */
  public FBS_Motion accArray(int j) { return accArray(new FBS_Motion(), j); }
  /**
   * The vector holds 4-byte relative offsets, not the motion records. __indirect adds the offset
   * found at element j to that element's own position to reach the referenced table. j is not
   * bounds-checked, and the result is null when the field is absent.
   */
  public FBS_Motion accArray(FBS_Motion obj, int j) { int o = __offset(34); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  public int accArrayLength() { int o = __offset(34); return o != 0 ? __vector_len(o) : 0; }
  public FBS_Motion.Vector accArrayVector() { return accArrayVector(new FBS_Motion.Vector()); }
  /**
   * Typed view with 4-byte elements, each an offset resolved to an FBS_Motion when read.
   */
  public FBS_Motion.Vector accArrayVector(FBS_Motion.Vector obj) { int o = __offset(34); return o != 0 ? obj.__assign(__vector(o), 4, bb) : null; }
  public FBS_Motion accMinorArray(int j) { return accMinorArray(new FBS_Motion(), j); }
  /**
   * Same offset-following lookup as accArray, for the vector in slot 36.
   */
  public FBS_Motion accMinorArray(FBS_Motion obj, int j) { int o = __offset(36); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  public int accMinorArrayLength() { int o = __offset(36); return o != 0 ? __vector_len(o) : 0; }
  public FBS_Motion.Vector accMinorArrayVector() { return accMinorArrayVector(new FBS_Motion.Vector()); }
  public FBS_Motion.Vector accMinorArrayVector(FBS_Motion.Vector obj) { int o = __offset(36); return o != 0 ? obj.__assign(__vector(o), 4, bb) : null; }
  /**
   * A 4-byte int read at element j with no bounds check. An absent vector returns 0, which cannot
   * be told apart from a stored 0 element.
   */
  public int accTimeOffsetArray(int j) { int o = __offset(38); return o != 0 ? bb.getInt(__vector(o) + j * 4) : 0; }
  public int accTimeOffsetArrayLength() { int o = __offset(38); return o != 0 ? __vector_len(o) : 0; }
  public ByteBuffer accTimeOffsetArrayAsByteBuffer() { return __vector_as_bytebuffer(38, 4); }
  public ByteBuffer accTimeOffsetArrayInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 38, 4); }
  public IntVector accTimeOffsetArrayVector() { return accTimeOffsetArrayVector(new IntVector()); }
  public IntVector accTimeOffsetArrayVector(IntVector obj) { int o = __offset(38); return o != 0 ? obj.__assign(__vector(o), bb) : null; }
  /**
   * Ints from the vector in slot 40, indexed like ecgArray.
   */
  public int rriArray(int j) { int o = __offset(40); return o != 0 ? bb.getInt(__vector(o) + j * 4) : 0; }
  public int rriArrayLength() { int o = __offset(40); return o != 0 ? __vector_len(o) : 0; }
  public ByteBuffer rriArrayAsByteBuffer() { return __vector_as_bytebuffer(40, 4); }
  public ByteBuffer rriArrayInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 40, 4); }
  public IntVector rriArrayVector() { return rriArrayVector(new IntVector()); }
  public IntVector rriArrayVector(IntVector obj) { int o = __offset(40); return o != 0 ? obj.__assign(__vector(o), bb) : null; }
  /**
   * Ints from the vector in slot 42, indexed like ecgArray.
   */
  public int rwlArray(int j) { int o = __offset(42); return o != 0 ? bb.getInt(__vector(o) + j * 4) : 0; }
  public int rwlArrayLength() { int o = __offset(42); return o != 0 ? __vector_len(o) : 0; }
  public ByteBuffer rwlArrayAsByteBuffer() { return __vector_as_bytebuffer(42, 4); }
  public ByteBuffer rwlArrayInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 42, 4); }
  public IntVector rwlArrayVector() { return rwlArrayVector(new IntVector()); }
  public IntVector rwlArrayVector(IntVector obj) { int o = __offset(42); return o != 0 ? obj.__assign(__vector(o), bb) : null; }
  /**
   * R-R时间
   */
  public int rr() { int o = __offset(44); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  /**
   * 心率
   */
  public int hr() { int o = __offset(46); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  /**
   * A plain 4-byte int in slot 48, field index 22.
   */
  public int rmssd() { int o = __offset(48); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  /**
   * BP返回数据
   */
  public String bp() { int o = __offset(50); return o != 0 ? __string(o + bb_pos) : null; }
  /**
   * Raw UTF-8 bytes of the bp string in slot 50.
   */
  public ByteBuffer bpAsByteBuffer() { return __vector_as_bytebuffer(50, 1); }
  public ByteBuffer bpInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 50, 1); }
  /**
   * A 4-byte int in slot 52; 0 when absent.
   */
  public int avRR() { int o = __offset(52); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  /**
   * A 4-byte float in slot 54; 0.0f when absent.
   */
  public float temperature() { int o = __offset(54); return o != 0 ? bb.getFloat(o + bb_pos) : 0.0f; }
  /**
   * Allocates a new FBS_ETEResult on every call.
   */
  public FBS_ETEResult eteResult() { return eteResult(new FBS_ETEResult()); }
  /**
   * The slot holds a relative offset to a separate table rather than inline data. __indirect
   * resolves it from the slot's position, and the result is null when the field was not written.
   */
  public FBS_ETEResult eteResult(FBS_ETEResult obj) { int o = __offset(56); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  /**
   * 加速度数据的准确度
   */
  public int accAccuracy() { int o = __offset(58); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  /**
   * ecg数据的频率
   */
  public int ecgFrequency() { int o = __offset(60); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  /**
   * 加速度数据的频率
   */
  public int accFrequency() { int o = __offset(62); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  /**
   * 协议版本
   */
  public String protocol() { int o = __offset(64); return o != 0 ? __string(o + bb_pos) : null; }
  /**
   * Raw bytes of the protocol string in slot 64.
   */
  public ByteBuffer protocolAsByteBuffer() { return __vector_as_bytebuffer(64, 1); }
  public ByteBuffer protocolInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 64, 1); }
  /**
   * 设备硬件版本
   */
  public String hwVer() { int o = __offset(66); return o != 0 ? __string(o + bb_pos) : null; }
  /**
   * Raw bytes of the hwVer string in slot 66.
   */
  public ByteBuffer hwVerAsByteBuffer() { return __vector_as_bytebuffer(66, 1); }
  public ByteBuffer hwVerInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 66, 1); }
  /**
   * 设备软件版本
   */
  public String fwVer() { int o = __offset(68); return o != 0 ? __string(o + bb_pos) : null; }
  /**
   * Raw bytes of the fwVer string in slot 68.
   */
  public ByteBuffer fwVerAsByteBuffer() { return __vector_as_bytebuffer(68, 1); }
  public ByteBuffer fwVerInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 68, 1); }
  /**
   * 电池电量
   */
  public int battery() { int o = __offset(70); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  /**
   * 设备电池电量
   */
  public int deviceBattery() { int o = __offset(72); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  /**
   * 设备信息
   */
  public String deviceInfo() { int o = __offset(74); return o != 0 ? __string(o + bb_pos) : null; }
  /**
   * Raw bytes of the deviceInfo string in slot 74.
   */
  public ByteBuffer deviceInfoAsByteBuffer() { return __vector_as_bytebuffer(74, 1); }
  public ByteBuffer deviceInfoInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 74, 1); }
  /**
   * A float in slot 76, field index 36; 0.0f when absent.
   */
  public float accTemperature() { int o = __offset(76); return o != 0 ? bb.getFloat(o + bb_pos) : 0.0f; }
  /**
   * 芯片温度
   */
  public float chipTemperature() { int o = __offset(78); return o != 0 ? bb.getFloat(o + bb_pos) : 0.0f; }
  /**
   * 加速度活动属性
   */
  public int accActivity() { int o = __offset(80); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  /**
   * 记录步数偏移量
   */
  public int accStepOffset() { int o = __offset(82); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  /**
   * 记录步数总数
   */
  public int accStepTotal() { int o = __offset(84); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  /**
   * A signed 4-byte int in slot 86; 0 when absent.
   */
  public int rssi() { int o = __offset(86); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int dataStreamMode() { int o = __offset(88); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  /**
   * The float slots 90 and 92 pair with field indices 43 and 44.
   */
  public float tempCompensation() { int o = __offset(90); return o != 0 ? bb.getFloat(o + bb_pos) : 0.0f; }
  public float tempInCompensation() { int o = __offset(92); return o != 0 ? bb.getFloat(o + bb_pos) : 0.0f; }
  /**
   * 降噪处理后的ECG
   */
  public int denoiseEcgArray(int j) { int o = __offset(94); return o != 0 ? bb.getInt(__vector(o) + j * 4) : 0; }
  /**
   * Element count of the vector in slot 94; denoiseEcgArray(j) also does no bounds check.
   */
  public int denoiseEcgArrayLength() { int o = __offset(94); return o != 0 ? __vector_len(o) : 0; }
  public ByteBuffer denoiseEcgArrayAsByteBuffer() { return __vector_as_bytebuffer(94, 4); }
  public ByteBuffer denoiseEcgArrayInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 94, 4); }
  public IntVector denoiseEcgArrayVector() { return denoiseEcgArrayVector(new IntVector()); }
  /**
   * Returns null, not an empty vector, when slot 94 is absent.
   */
  public IntVector denoiseEcgArrayVector(IntVector obj) { int o = __offset(94); return o != 0 ? obj.__assign(__vector(o), bb) : null; }
  /**
   * 信噪比
   */
  public double snr() { int o = __offset(96); return o != 0 ? bb.getDouble(o + bb_pos) : 0.0; }
  /**
   * 噪声
   */
  public int noise() { int o = __offset(98); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  /**
   * 姿势
   */
  public int posture() { int o = __offset(100); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  /**
   * 原始皮肤温度
   */
  public float rawSkinTemperature() { int o = __offset(102); return o != 0 ? bb.getFloat(o + bb_pos) : 0.0f; }
  /**
   * 当前显示的体温
   */
  public float displayBodyTemperature() { int o = __offset(104); return o != 0 ? bb.getFloat(o + bb_pos) : 0.0f; }
  /**
   * 数据模式
   */
  public int dataMode() { int o = __offset(106); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  /**
   * An 8-byte long in slot 108, field index 52.
   */
  public long sensorBlocks() { int o = __offset(108); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }
  /**
   * 校准后的温度
   */
  public float calibratedTemp() { int o = __offset(110); return o != 0 ? bb.getFloat(o + bb_pos) : 0.0f; }
  /**
   * 原始温度
   */
  public String rawTemp() { int o = __offset(112); return o != 0 ? __string(o + bb_pos) : null; }

  /**
   * Builds the whole record in one call. Every string, vector and nested-table offset passed in
   * must already be finished in the same builder, because a table is open from startTable until
   * endTable. Passing 0 for an offset or a default scalar leaves that field out. mode fills the
   * dataMode field, and batteryOffset and device_batteryOffset are stored as plain ints read back
   * by battery() and deviceBattery().
   */
  public static int createFBS_SampleData(FlatBufferBuilder builder,
      long id,
      int device_idOffset,
      int device_nameOffset,
      int device_snOffset,
      int device_model,
      long time,
      long receive_time,
      boolean lead_on,
      boolean crc,
      boolean flash,
      boolean activity,
      int activity_state,
      double activity_score,
      int magnification,
      int ecg_arrayOffset,
      int acc_arrayOffset,
      int acc_minor_arrayOffset,
      int acc_time_offset_arrayOffset,
      int rri_arrayOffset,
      int rwl_arrayOffset,
      int rr,
      int hr,
      int rmssd,
      int bpOffset,
      int avRR,
      float temperature,
      int eteResultOffset,
      int accAccuracy,
      int ecg_frequency,
      int acc_frequency,
      int protocolOffset,
      int hwVerOffset,
      int fwVerOffset,
      int batteryOffset,
      int device_batteryOffset,
      int device_infoOffset,
      float acc_temperature,
      float chip_temperature,
      int acc_activity,
      int acc_step_offset,
      int acc_step_total,
      int rssi,
      int data_stream_mode,
      float temp_compensation,
      float temp_in_compensation,
      int denoise_ecg_arrayOffset,
      double snr,
      int noise,
      int posture,
      float raw_skin_temperature,
      float display_body_temperature,
      int mode,
      long sensor_blocks,
      float calibrated_temp,
      int raw_tempOffset) {
    // Opens a table with 55 field slots, indices 0 through 54.
    builder.startTable(55);
    // From here through the boolean flags, the adds go from 8-byte doubles and longs to 4-byte
    // values, then the 2-byte short and 1-byte flags. The builder writes back to front, so
    // grouping by size keeps alignment padding small.
    FBS_SampleData.addSnr(builder, snr);
    FBS_SampleData.addActivityScore(builder, activity_score);
    FBS_SampleData.addReceiveTime(builder, receive_time);
    FBS_SampleData.addTime(builder, time);
    FBS_SampleData.addId(builder, id);
    // The 4-byte group starts here. Ints, floats and offsets all take 4 bytes.
    FBS_SampleData.addDataMode(builder, mode);
    FBS_SampleData.addDisplayBodyTemperature(builder, display_body_temperature);
    FBS_SampleData.addRawSkinTemperature(builder, raw_skin_temperature);
    FBS_SampleData.addPosture(builder, posture);
    FBS_SampleData.addNoise(builder, noise);
    FBS_SampleData.addDenoiseEcgArray(builder, denoise_ecg_arrayOffset);
    FBS_SampleData.addTempInCompensation(builder, temp_in_compensation);
    FBS_SampleData.addTempCompensation(builder, temp_compensation);
    FBS_SampleData.addDataStreamMode(builder, data_stream_mode);
    FBS_SampleData.addRssi(builder, rssi);
    FBS_SampleData.addAccStepTotal(builder, acc_step_total);
    FBS_SampleData.addAccStepOffset(builder, acc_step_offset);
    FBS_SampleData.addAccActivity(builder, acc_activity);
    FBS_SampleData.addChipTemperature(builder, chip_temperature);
    FBS_SampleData.addAccTemperature(builder, acc_temperature);
    FBS_SampleData.addDeviceInfo(builder, device_infoOffset);
    FBS_SampleData.addDeviceBattery(builder, device_batteryOffset);
    // batteryOffset is written as a scalar int, not as a reference to another object.
    FBS_SampleData.addBattery(builder, batteryOffset);
    FBS_SampleData.addFwVer(builder, fwVerOffset);
    FBS_SampleData.addHwVer(builder, hwVerOffset);
    FBS_SampleData.addProtocol(builder, protocolOffset);
    FBS_SampleData.addAccFrequency(builder, acc_frequency);
    FBS_SampleData.addEcgFrequency(builder, ecg_frequency);
    FBS_SampleData.addAccAccuracy(builder, accAccuracy);
    // eteResultOffset must point to a table already ended in this builder; 0 omits it.
    FBS_SampleData.addEteResult(builder, eteResultOffset);
    FBS_SampleData.addTemperature(builder, temperature);
    FBS_SampleData.addAvRR(builder, avRR);
    FBS_SampleData.addBp(builder, bpOffset);
    FBS_SampleData.addRmssd(builder, rmssd);
    FBS_SampleData.addHr(builder, hr);
    FBS_SampleData.addRr(builder, rr);
    FBS_SampleData.addRwlArray(builder, rwl_arrayOffset);
    FBS_SampleData.addRriArray(builder, rri_arrayOffset);
    FBS_SampleData.addAccTimeOffsetArray(builder, acc_time_offset_arrayOffset);
    FBS_SampleData.addAccMinorArray(builder, acc_minor_arrayOffset);
    FBS_SampleData.addAccArray(builder, acc_arrayOffset);
    FBS_SampleData.addEcgArray(builder, ecg_arrayOffset);
    FBS_SampleData.addMagnification(builder, magnification);
    FBS_SampleData.addDeviceModel(builder, device_model);
    FBS_SampleData.addDeviceSN(builder, device_snOffset);
    FBS_SampleData.addDeviceName(builder, device_nameOffset);
    FBS_SampleData.addDeviceId(builder, device_idOffset);
    // Written as a 2-byte short after all 4-byte values.
    FBS_SampleData.addActivityState(builder, activity_state);
    // Each boolean takes one byte.
    FBS_SampleData.addActivity(builder, activity);
    FBS_SampleData.addFlash(builder, flash);
    FBS_SampleData.addCrc(builder, crc);
    FBS_SampleData.addLeadOn(builder, lead_on);
    // sensorBlocks is added after the flags, so the builder inserts padding to align this 8-byte
    // value.
    FBS_SampleData.addSensorBlocks(builder, sensor_blocks);
    FBS_SampleData.addCalibratedTemp(builder, calibrated_temp);
    FBS_SampleData.addRawTemp(builder, raw_tempOffset);
    // endTable writes the vtable, reusing an identical earlier one when found. The returned offset
    // only has meaning within this builder.
    return FBS_SampleData.endFBS_SampleData(builder);
  }

  /**
   * Manual alternative to createFBS_SampleData: call this, then any add methods in any order, then
   * endFBS_SampleData. No string or vector may be created between start and end.
   */
  public static void startFBS_SampleData(FlatBufferBuilder builder) { builder.startTable(55); }
  /**
   * The builder skips writing when the value equals the 0L default, unless force-defaults is
   * enabled on the builder.
   */
  public static void addId(FlatBufferBuilder builder, long id) { builder.addLong(0, id, 0L); }
  /**
   * addOffset stores a position-relative offset to an object already in the buffer; 0 leaves the
   * field absent.
   */
  public static void addDeviceId(FlatBufferBuilder builder, int deviceIdOffset) { builder.addOffset(1, deviceIdOffset, 0); }
  public static void addDeviceName(FlatBufferBuilder builder, int deviceNameOffset) { builder.addOffset(2, deviceNameOffset, 0); }
  public static void addDeviceSN(FlatBufferBuilder builder, int deviceSNOffset) { builder.addOffset(3, deviceSNOffset, 0); }
  /**
   * Field index 4, read through slot 12.
   */
  public static void addDeviceModel(FlatBufferBuilder builder, int deviceModel) { builder.addInt(4, deviceModel, 0); }
  public static void addTime(FlatBufferBuilder builder, long time) { builder.addLong(5, time, 0L); }
  public static void addReceiveTime(FlatBufferBuilder builder, long receiveTime) { builder.addLong(6, receiveTime, 0L); }
  /**
   * Field index 7, read through slot 18; false is not written.
   */
  public static void addLeadOn(FlatBufferBuilder builder, boolean leadOn) { builder.addBoolean(7, leadOn, false); }
  public static void addCrc(FlatBufferBuilder builder, boolean crc) { builder.addBoolean(8, crc, false); }
  public static void addFlash(FlatBufferBuilder builder, boolean flash) { builder.addBoolean(9, flash, false); }
  public static void addActivity(FlatBufferBuilder builder, boolean activity) { builder.addBoolean(10, activity, false); }
  /**
   * The cast keeps only the low 16 bits: 70000 becomes 4464, and -1 becomes 0xFFFF, which
   * activityState() reads back as 65535 because of its & 0xFFFF mask.
   */
  public static void addActivityState(FlatBufferBuilder builder, int activityState) { builder.addShort(11, (short)activityState, 0); }
  /**
   * Field index 12, read through slot 28.
   */
  public static void addActivityScore(FlatBufferBuilder builder, double activityScore) { builder.addDouble(12, activityScore, 0.0); }
  public static void addMagnification(FlatBufferBuilder builder, int magnification) { builder.addInt(13, magnification, 0); }
  public static void addEcgArray(FlatBufferBuilder builder, int ecgArrayOffset) { builder.addOffset(14, ecgArrayOffset, 0); }
  /**
   * The builder grows from the end of its buffer toward the start, so elements are pushed last to
   * first to keep array order. For {10, 20, 30} it pushes 30, 20, 10, and ecgArray(0) then reads
   * 10. An empty array gives a zero-length vector, and a null array throws NullPointerException.
   */
  public static int createEcgArrayVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addInt(data[i]); return builder.endVector(); }
  /**
   * The caller must follow this with exactly numElems builder.addInt calls in reverse element
   * order and then builder.endVector().
   */
  public static void startEcgArrayVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static void addAccArray(FlatBufferBuilder builder, int accArrayOffset) { builder.addOffset(15, accArrayOffset, 0); }
  /**
   * Each element must be the offset of a motion table already ended in this builder. addOffset
   * turns it into a relative offset as it is written, with the same reverse order as the int
   * vectors.
   */
  public static int createAccArrayVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  /**
   * Follow with numElems builder.addOffset calls in reverse order, then builder.endVector().
   */
  public static void startAccArrayVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static void addAccMinorArray(FlatBufferBuilder builder, int accMinorArrayOffset) { builder.addOffset(16, accMinorArrayOffset, 0); }
  /**
   * Same reverse-order offset packing, for the vector stored at field index 16.
   */
  public static int createAccMinorArrayVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startAccMinorArrayVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static void addAccTimeOffsetArray(FlatBufferBuilder builder, int accTimeOffsetArrayOffset) { builder.addOffset(17, accTimeOffsetArrayOffset, 0); }
  /**
   * Same reverse-order int packing as createEcgArrayVector.
   */
  public static int createAccTimeOffsetArrayVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addInt(data[i]); return builder.endVector(); }
  public static void startAccTimeOffsetArrayVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static void addRriArray(FlatBufferBuilder builder, int rriArrayOffset) { builder.addOffset(18, rriArrayOffset, 0); }
  /**
   * Same reverse-order int packing, for field index 18.
   */
  public static int createRriArrayVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addInt(data[i]); return builder.endVector(); }
  public static void startRriArrayVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static void addRwlArray(FlatBufferBuilder builder, int rwlArrayOffset) { builder.addOffset(19, rwlArrayOffset, 0); }
  /**
   * Same reverse-order int packing, for field index 19.
   */
  public static int createRwlArrayVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addInt(data[i]); return builder.endVector(); }
  public static void startRwlArrayVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static void addRr(FlatBufferBuilder builder, int rr) { builder.addInt(20, rr, 0); }
  public static void addHr(FlatBufferBuilder builder, int hr) { builder.addInt(21, hr, 0); }
  public static void addRmssd(FlatBufferBuilder builder, int rmssd) { builder.addInt(22, rmssd, 0); }
  /**
   * bpOffset must come from a string created before the table was opened.
   */
  public static void addBp(FlatBufferBuilder builder, int bpOffset) { builder.addOffset(23, bpOffset, 0); }
  public static void addAvRR(FlatBufferBuilder builder, int avRR) { builder.addInt(24, avRR, 0); }
  /**
   * The default is passed as 0.0, so a 0.0f temperature is not written and reads back as 0.0f.
   */
  public static void addTemperature(FlatBufferBuilder builder, float temperature) { builder.addFloat(25, temperature, 0.0); }
  /**
   * Field index 26, read back by eteResult() through slot 56.
   */
  public static void addEteResult(FlatBufferBuilder builder, int eteResultOffset) { builder.addOffset(26, eteResultOffset, 0); }
  public static void addAccAccuracy(FlatBufferBuilder builder, int accAccuracy) { builder.addInt(27, accAccuracy, 0); }
  public static void addEcgFrequency(FlatBufferBuilder builder, int ecgFrequency) { builder.addInt(28, ecgFrequency, 0); }
  public static void addAccFrequency(FlatBufferBuilder builder, int accFrequency) { builder.addInt(29, accFrequency, 0); }
  public static void addProtocol(FlatBufferBuilder builder, int protocolOffset) { builder.addOffset(30, protocolOffset, 0); }
  public static void addHwVer(FlatBufferBuilder builder, int hwVerOffset) { builder.addOffset(31, hwVerOffset, 0); }
  public static void addFwVer(FlatBufferBuilder builder, int fwVerOffset) { builder.addOffset(32, fwVerOffset, 0); }
  /**
   * Stores batteryOffset as a scalar int at field index 33, read back by battery().
   */
  public static void addBattery(FlatBufferBuilder builder, int batteryOffset) { builder.addInt(33, batteryOffset, 0); }
  public static void addDeviceBattery(FlatBufferBuilder builder, int deviceBattery) { builder.addInt(34, deviceBattery, 0); }
  /**
   * Field index 35, paired with slot 74.
   */
  public static void addDeviceInfo(FlatBufferBuilder builder, int deviceInfoOffset) { builder.addOffset(35, deviceInfoOffset, 0); }
  public static void addAccTemperature(FlatBufferBuilder builder, float accTemperature) { builder.addFloat(36, accTemperature, 0.0); }
  public static void addChipTemperature(FlatBufferBuilder builder, float chipTemperature) { builder.addFloat(37, chipTemperature, 0.0); }
  public static void addAccActivity(FlatBufferBuilder builder, int accActivity) { builder.addInt(38, accActivity, 0); }
  public static void addAccStepOffset(FlatBufferBuilder builder, int accStepOffset) { builder.addInt(39, accStepOffset, 0); }
  public static void addAccStepTotal(FlatBufferBuilder builder, int accStepTotal) { builder.addInt(40, accStepTotal, 0); }
  public static void addRssi(FlatBufferBuilder builder, int rssi) { builder.addInt(41, rssi, 0); }
  public static void addDataStreamMode(FlatBufferBuilder builder, int dataStreamMode) { builder.addInt(42, dataStreamMode, 0); }
  public static void addTempCompensation(FlatBufferBuilder builder, float tempCompensation) { builder.addFloat(43, tempCompensation, 0.0); }
  public static void addTempInCompensation(FlatBufferBuilder builder, float tempInCompensation) { builder.addFloat(44, tempInCompensation, 0.0); }
  /**
   * Field index 45, read through slot 94.
   */
  public static void addDenoiseEcgArray(FlatBufferBuilder builder, int denoiseEcgArrayOffset) { builder.addOffset(45, denoiseEcgArrayOffset, 0); }
  /**
   * Same reverse-order int packing as createEcgArrayVector.
   */
  public static int createDenoiseEcgArrayVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addInt(data[i]); return builder.endVector(); }
  public static void startDenoiseEcgArrayVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static void addSnr(FlatBufferBuilder builder, double snr) { builder.addDouble(46, snr, 0.0); }
  public static void addNoise(FlatBufferBuilder builder, int noise) { builder.addInt(47, noise, 0); }
  public static void addPosture(FlatBufferBuilder builder, int posture) { builder.addInt(48, posture, 0); }
  public static void addRawSkinTemperature(FlatBufferBuilder builder, float rawSkinTemperature) { builder.addFloat(49, rawSkinTemperature, 0.0); }
  public static void addDisplayBodyTemperature(FlatBufferBuilder builder, float displayBodyTemperature) { builder.addFloat(50, displayBodyTemperature, 0.0); }
  /**
   * mode goes to field index 51, read back by dataMode() through slot 106.
   */
  public static void addDataMode(FlatBufferBuilder builder, int mode) { builder.addInt(51, mode, 0); }
  /**
   * Field index 52, read through slot 108.
   */
  public static void addSensorBlocks(FlatBufferBuilder builder, long sensorBlocks) { builder.addLong(52, sensorBlocks, 0L); }
  public static void addCalibratedTemp(FlatBufferBuilder builder, float calibratedTemp) { builder.addFloat(53, calibratedTemp, 0.0); }
  /**
   * Field index 54 is the last slot that startTable(55) makes room for.
   */
  public static void addRawTemp(FlatBufferBuilder builder, int rawTempOffset) { builder.addOffset(54, rawTempOffset, 0); }
  public static int endFBS_SampleData(FlatBufferBuilder builder) {
    // Closes the table opened by startFBS_SampleData or createFBS_SampleData; calling it without
    // an open table is rejected by the builder.
    int o = builder.endTable();
    return o;
  }

  /**
   * Aligns the buffer and writes the root offset in front of the table so getRootAsFBS_SampleData
   * can find it. After this, the bytes come from builder.dataBuffer() or builder.sizedByteArray().
   */
  public static void finishFBS_SampleDataBuffer(FlatBufferBuilder builder, int offset) { builder.finish(offset); }
  /**
   * Puts a 4-byte total size before the root offset. getRootAsFBS_SampleData reads the first int
   * at the position as the root offset, so readers must move the position 4 bytes past the prefix
   * first.
   */
  public static void finishSizePrefixedFBS_SampleDataBuffer(FlatBufferBuilder builder, int offset) { builder.finishSizePrefixed(offset); }

  /**
   * Reads a vector whose elements are offsets to FBS_SampleData tables.
   */
  public static final class Vector extends BaseVector {
    /**
     * The element size comes from the owning accessor; each element is a 4-byte offset.
     */
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    /**
     * Allocates a new wrapper on each call; the two-argument form reuses one.
     */
    public FBS_SampleData get(int j) { return get(new FBS_SampleData(), j); }
    /**
     * __element(j) gives the position of element j, and Table.__indirect adds the offset stored
     * there to reach the record. j is not checked against the vector length.
     */
    public FBS_SampleData get(FBS_SampleData obj, int j) {  return obj.__assign(Table.__indirect(__element(j), bb), bb); }
  }
}
