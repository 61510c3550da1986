/*
 * Holds one long in a standalone table, letting a parent omit it or reference it whatever its
 * value.
 */
package com.brirotro.sdk.model.proto.flatbuffer.v2;

import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

/**
 * A table holding one long (field 0, "value"), so that a missing value can be told from 0L.
 */
@SuppressWarnings("unused")
public final class FBS_Long extends Table {
  public static void ValidateVersion() { Constants.FLATBUFFERS_25_2_10(); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public FBS_Long __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public long value() { int o = __offset(4); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }

  public static int createFBS_Long(FlatBufferBuilder builder, long value) {
    builder.startTable(1);
    // addLong would skip 0L as equal to the default; forcing defaults keeps it, and turning the
    // flag off afterwards stops it from leaking into tables built later on the same builder.
    builder.forceDefaults(true);
    builder.addLong(0, value, 0L);
    builder.forceDefaults(false);
    return builder.endTable();
  }
}
