/*
 * Wraps one float in a table of its own, so it can be referenced or left out as a whole.
 */
package com.brirotro.sdk.model.proto.flatbuffer.v2;

import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

/**
 * A table holding one float (field 0, "value"), so that a missing value can be told from 0.0f.
 */
@SuppressWarnings("unused")
public final class FBS_Float extends Table {
  public static void ValidateVersion() { Constants.FLATBUFFERS_25_2_10(); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public FBS_Float __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * An empty slot reads as 0.0f, the same as a stored zero; createFBS_Float forces the write, so
   * the tables it builds always hold the field.
   */
  public float value() { int o = __offset(4); return o != 0 ? bb.getFloat(o + bb_pos) : 0.0f; }

  public static int createFBS_Float(FlatBufferBuilder builder, float value) {
    builder.startTable(1);
    builder.forceDefaults(true);
    builder.addFloat(0, value, 0.0f);
    builder.forceDefaults(false);
    return builder.endTable();
  }
}
