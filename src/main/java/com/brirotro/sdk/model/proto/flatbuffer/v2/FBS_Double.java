/*
 * Wraps one double in a table that a parent can reference, so no reference means no value, while a
 * referenced 0.0 is a real value.
 */
package com.brirotro.sdk.model.proto.flatbuffer.v2;

import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

/**
 * A table holding one double (field 0, "value"), so that a missing value can be told from 0.0.
 */
@SuppressWarnings("unused")
public final class FBS_Double extends Table {
  public static void ValidateVersion() { Constants.FLATBUFFERS_25_2_10(); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public FBS_Double __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public double value() { int o = __offset(4); return o != 0 ? bb.getDouble(o + bb_pos) : 0.0; }

  public static int createFBS_Double(FlatBufferBuilder builder, double value) {
    builder.startTable(1);
    // Without forcing defaults, addDouble would skip 0.0 and leave the slot empty; the flag is
    // cleared again so it affects only this field.
    builder.forceDefaults(true);
    builder.addDouble(0, value, 0.0);
    builder.forceDefaults(false);
    return builder.endTable();
  }
}
