/*
 * Reads and writes a FlatBuffers table of one long timestamp and 23 int or float result fields
 * over a little-endian ByteBuffer. Reading starts with getRootAsFBS_ETEResult, which points a
 * Table view at the buffer; each accessor then looks its field up in the table's vtable and
 * returns zero when the field was not written. Writing uses a FlatBufferBuilder, either in one
 * createFBS_ETEResult call or as startFBS_ETEResult, add calls, then endFBS_ETEResult. Vector
 * gives indexed access to a FlatBuffers vector of these tables.
 */
package com.brirotro.sdk.model.proto.flatbuffer;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class FBS_ETEResult extends Table {
  /**
   * Calling this throws NoSuchMethodError when the FlatBuffers runtime on the classpath lacks the
   * matching Constants method, which ties this class to that runtime.
   */
  public static void ValidateVersion() { Constants.FLATBUFFERS_25_2_10(); }
  public static FBS_ETEResult getRootAsFBS_ETEResult(ByteBuffer _bb) { return getRootAsFBS_ETEResult(_bb, new FBS_ETEResult()); }
  /**
   * Sets the caller's buffer to little-endian, then reads the 32-bit root offset at the buffer's
   * current position and adds that position to find the table; for example, position 0 holding 12
   * puts the table at 12. Passing obj reuses it instead of allocating a new one.
   */
  public static FBS_ETEResult getRootAsFBS_ETEResult(ByteBuffer _bb, FBS_ETEResult obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public FBS_ETEResult __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * Each vtable slot is 4 + 2 * field id, using the ids the add methods pass: the timestamp is id
   * 0 at slot 4, and the sleep end candidate is id 23 at 4 + 46 = 50. __offset returns 0 for an
   * empty slot, so a missing field reads the same as a stored zero.
   */
  public long dataTimeStamp() { int o = __offset(4); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }
  public int etecorrectedHr() { int o = __offset(6); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int eteartifactPercent() { int o = __offset(8); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int eteminimalHr() { int o = __offset(10); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int etemaximalHr() { int o = __offset(12); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public float eteepoc() { int o = __offset(14); return o != 0 ? bb.getFloat(o + bb_pos) : 0.0f; }
  public float etetrainingLoadPeak() { int o = __offset(16); return o != 0 ? bb.getFloat(o + bb_pos) : 0.0f; }
  public float etetrainingEffect() { int o = __offset(18); return o != 0 ? bb.getFloat(o + bb_pos) : 0.0f; }
  public float eteenergyExpenditure() { int o = __offset(20); return o != 0 ? bb.getFloat(o + bb_pos) : 0.0f; }
  public int eteenergyExpenditureCumulative() { int o = __offset(22); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public float etemaximalMet() { int o = __offset(24); return o != 0 ? bb.getFloat(o + bb_pos) : 0.0f; }
  public int etemaximalMetminutes() { int o = __offset(26); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int eterelaxStressIntensity() { int o = __offset(28); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int etecurrentState() { int o = __offset(30); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int etestressBalance() { int o = __offset(32); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int eterespirationRate() { int o = __offset(34); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int eteactivityScore() { int o = __offset(36); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int etesleepQualityIndex() { int o = __offset(38); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int etemaxSleepQualityIndex() { int o = __offset(40); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int etesleepStart() { int o = __offset(42); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int etesleepEnd() { int o = __offset(44); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int etemaximalMetpercentage() { int o = __offset(46); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int etemeanMad() { int o = __offset(48); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int etesleepEndCandidate() { int o = __offset(50); return o != 0 ? bb.getInt(o + bb_pos) : 0; }

  /**
   * The fields go in with the 8-byte timestamp first and the 4-byte values after it; the builder
   * pads each value to its own size, and putting the largest first avoids gaps. A value equal to
   * its zero default is not stored unless the builder forces defaults.
   */
  public static int createFBS_ETEResult(FlatBufferBuilder builder,
      long data_time_stamp,
      int corrected_hr,
      int artifact_percent,
      int minimal_hr,
      int maximal_hr,
      float epoc,
      float training_load_peak,
      float training_effect,
      float energy_expenditure,
      int energy_expenditure_cumulative,
      float maximal_met,
      int maximal_metminutes,
      int relax_stress_intensity,
      int current_state,
      int stress_balance,
      int respiration_rate,
      int activity_score,
      int sleep_quality_index,
      int max_sleep_quality_index,
      int sleep_start,
      int sleep_end,
      int maximal_metpercentage,
      int mean_mad,
      int sleep_end_candidate) {
    // The 24 slots cover field ids 0 through 23.
    builder.startTable(24);
    FBS_ETEResult.addDataTimeStamp(builder, data_time_stamp);
    FBS_ETEResult.addEtesleepEndCandidate(builder, sleep_end_candidate);
    FBS_ETEResult.addEtemeanMad(builder, mean_mad);
    FBS_ETEResult.addEtemaximalMetpercentage(builder, maximal_metpercentage);
    FBS_ETEResult.addEtesleepEnd(builder, sleep_end);
    FBS_ETEResult.addEtesleepStart(builder, sleep_start);
    FBS_ETEResult.addEtemaxSleepQualityIndex(builder, max_sleep_quality_index);
    FBS_ETEResult.addEtesleepQualityIndex(builder, sleep_quality_index);
    FBS_ETEResult.addEteactivityScore(builder, activity_score);
    FBS_ETEResult.addEterespirationRate(builder, respiration_rate);
    FBS_ETEResult.addEtestressBalance(builder, stress_balance);
    FBS_ETEResult.addEtecurrentState(builder, current_state);
    FBS_ETEResult.addEterelaxStressIntensity(builder, relax_stress_intensity);
    FBS_ETEResult.addEtemaximalMetminutes(builder, maximal_metminutes);
    FBS_ETEResult.addEtemaximalMet(builder, maximal_met);
    FBS_ETEResult.addEteenergyExpenditureCumulative(builder, energy_expenditure_cumulative);
    FBS_ETEResult.addEteenergyExpenditure(builder, energy_expenditure);
    FBS_ETEResult.addEtetrainingEffect(builder, training_effect);
    FBS_ETEResult.addEtetrainingLoadPeak(builder, training_load_peak);
    FBS_ETEResult.addEteepoc(builder, epoc);
    FBS_ETEResult.addEtemaximalHr(builder, maximal_hr);
    FBS_ETEResult.addEteminimalHr(builder, minimal_hr);
    FBS_ETEResult.addEteartifactPercent(builder, artifact_percent);
    FBS_ETEResult.addEtecorrectedHr(builder, corrected_hr);
    return FBS_ETEResult.endFBS_ETEResult(builder);
  }

  /**
   * Must be followed by the add calls and endFBS_ETEResult, with no other table started in
   * between, because the builder tracks one open table at a time.
   */
  public static void startFBS_ETEResult(FlatBufferBuilder builder) { builder.startTable(24); }
  /**
   * The third argument is the default; a value equal to it is skipped, and the reader reproduces
   * it through its own zero fallback.
   */
  public static void addDataTimeStamp(FlatBufferBuilder builder, long dataTimeStamp) { builder.addLong(0, dataTimeStamp, 0L); }
  public static void addEteartifactPercent(FlatBufferBuilder builder, int eteartifactPercent) { builder.addInt(2, eteartifactPercent, 0); }
  public static void addEteminimalHr(FlatBufferBuilder builder, int eteminimalHr) { builder.addInt(3, eteminimalHr, 0); }
  public static void addEtemaximalHr(FlatBufferBuilder builder, int etemaximalHr) { builder.addInt(4, etemaximalHr, 0); }
  /**
   * The float default is passed as the double 0.0, so both 0.0f and -0.0f compare equal to it and
   * are not written.
   */
  public static void addEteepoc(FlatBufferBuilder builder, float eteepoc) { builder.addFloat(5, eteepoc, 0.0); }
  public static void addEtetrainingLoadPeak(FlatBufferBuilder builder, float etetrainingLoadPeak) { builder.addFloat(6, etetrainingLoadPeak, 0.0); }
  public static void addEtetrainingEffect(FlatBufferBuilder builder, float etetrainingEffect) { builder.addFloat(7, etetrainingEffect, 0.0); }
  public static void addEteenergyExpenditure(FlatBufferBuilder builder, float eteenergyExpenditure) { builder.addFloat(8, eteenergyExpenditure, 0.0); }
  public static void addEteenergyExpenditureCumulative(FlatBufferBuilder builder, int eteenergyExpenditureCumulative) { builder.addInt(9, eteenergyExpenditureCumulative, 0); }
  public static void addEtemaximalMet(FlatBufferBuilder builder, float etemaximalMet) { builder.addFloat(10, etemaximalMet, 0.0); }
  public static void addEtemaximalMetminutes(FlatBufferBuilder builder, int etemaximalMetminutes) { builder.addInt(11, etemaximalMetminutes, 0); }
  /**
   * Ids here are out of source order: sleep start and end are ids 19 and 20, while the stress
   * fields below are 12 to 15. Only the id decides the slot, so each id must match its reader; for
   * example, id 19 reads at 4 + 38 = 42.
   */
  public static void addEtesleepStart(FlatBufferBuilder builder, int etesleepStart) { builder.addInt(19, etesleepStart, 0); }
  public static void addEtesleepEnd(FlatBufferBuilder builder, int etesleepEnd) { builder.addInt(20, etesleepEnd, 0); }
  public static void addEterelaxStressIntensity(FlatBufferBuilder builder, int eterelaxStressIntensity) { builder.addInt(12, eterelaxStressIntensity, 0); }
  public static void addEtecurrentState(FlatBufferBuilder builder, int etecurrentState) { builder.addInt(13, etecurrentState, 0); }
  public static void addEtestressBalance(FlatBufferBuilder builder, int etestressBalance) { builder.addInt(14, etestressBalance, 0); }
  public static void addEterespirationRate(FlatBufferBuilder builder, int eterespirationRate) { builder.addInt(15, eterespirationRate, 0); }
  public static void addEteactivityScore(FlatBufferBuilder builder, int eteactivityScore) { builder.addInt(16, eteactivityScore, 0); }
  public static void addEtesleepQualityIndex(FlatBufferBuilder builder, int etesleepQualityIndex) { builder.addInt(17, etesleepQualityIndex, 0); }
  public static void addEtemaxSleepQualityIndex(FlatBufferBuilder builder, int etemaxSleepQualityIndex) { builder.addInt(18, etemaxSleepQualityIndex, 0); }
  /**
   * Corrected heart rate is id 1 and is read at slot 6.
   */
  public static void addEtecorrectedHr(FlatBufferBuilder builder, int etecorrectedHr) { builder.addInt(1, etecorrectedHr, 0); }
  public static void addEtemaximalMetpercentage(FlatBufferBuilder builder, int etemaximalMetpercentage) { builder.addInt(21, etemaximalMetpercentage, 0); }
  public static void addEtesleepEndCandidate(FlatBufferBuilder builder, int etesleepEndCandidate) { builder.addInt(23, etesleepEndCandidate, 0); }
  public static void addEtemeanMad(FlatBufferBuilder builder, int etemeanMad) { builder.addInt(22, etemeanMad, 0); }
  /**
   * endTable writes the vtable for the fields added since startTable and returns the table's
   * offset, counted from the end of the buffer being built; that value only has meaning to this
   * builder.
   */
  public static int endFBS_ETEResult(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }

  /**
   * Typed view over a FlatBuffers vector whose elements are offsets to FBS_ETEResult tables; get
   * follows the offset stored at element j to reach each table. The one-argument get allocates a
   * new object on every call, while the two-argument form reinitialises the object it is given.
   */
  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }
    public FBS_ETEResult get(int j) { return get(new FBS_ETEResult(), j); }
    public FBS_ETEResult get(FBS_ETEResult obj, int j) {  return obj.__assign(__indirect(__element(j), bb), bb); }
  }
}
