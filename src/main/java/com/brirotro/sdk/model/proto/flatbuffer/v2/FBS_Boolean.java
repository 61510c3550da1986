/*
 * Wraps one boolean in a table that a parent can reference, so an absent reference means no value.
 */
package com.brirotro.sdk.model.proto.flatbuffer.v2;

import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

/**
 * A table holding one boolean (field 0, "value"), so that a missing value can be told from false.
 */
@SuppressWarnings("unused")
public final class FBS_Boolean extends Table {
  public static void ValidateVersion() { Constants.FLATBUFFERS_25_2_10(); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public FBS_Boolean __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public boolean value() { int o = __offset(4); return o != 0 ? 0 != bb.get(o + bb_pos) : false; }

  public static int createFBS_Boolean(FlatBufferBuilder builder, boolean value) {
    builder.startTable(1);
    // Forcing defaults writes even false, which the builder would otherwise drop as the default;
    // the flag is switched off again so later tables still skip defaults.
    builder.forceDefaults(true);
    builder.addBoolean(0, value, false);
    builder.forceDefaults(false);
    return builder.endTable();
  }
}
