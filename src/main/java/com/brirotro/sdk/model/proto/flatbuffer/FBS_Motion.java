/*
 * FlatBuffers table holding three integer motion values x, y and z. The accessors return zero for
 * absent fields, and tables are written through a FlatBufferBuilder either with createFBS_Motion
 * or with start, add and end calls.
 */
package com.brirotro.sdk.model.proto.flatbuffer;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class FBS_Motion extends Table {
  public static void ValidateVersion() { Constants.FLATBUFFERS_25_2_10(); }
  public static FBS_Motion getRootAsFBS_Motion(ByteBuffer _bb) { return getRootAsFBS_Motion(_bb, new FBS_Motion()); }
  public static FBS_Motion getRootAsFBS_Motion(ByteBuffer _bb, FBS_Motion obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public FBS_Motion __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * Slots 4, 6 and 8 correspond to field ids 0, 1 and 2, which addX, addY and addZ write.
   */
  public int x() { int o = __offset(4); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int y() { int o = __offset(6); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int z() { int o = __offset(8); return o != 0 ? bb.getInt(o + bb_pos) : 0; }

  public static int createFBS_Motion(FlatBufferBuilder builder,
      int x,
      int y,
      int z) {
    // All three fields are 4-byte ints, so adding them in reverse id order leaves no padding, and
    // any order reads back the same values. Zero values are not written.
    builder.startTable(3);
    FBS_Motion.addZ(builder, z);
    FBS_Motion.addY(builder, y);
    FBS_Motion.addX(builder, x);
    return FBS_Motion.endFBS_Motion(builder);
  }

  public static void startFBS_Motion(FlatBufferBuilder builder) { builder.startTable(3); }
  public static void addX(FlatBufferBuilder builder, int x) { builder.addInt(0, x, 0); }
  public static void addY(FlatBufferBuilder builder, int y) { builder.addInt(1, y, 0); }
  public static void addZ(FlatBufferBuilder builder, int z) { builder.addInt(2, z, 0); }
  /**
   * Closes the table opened by startFBS_Motion and returns its offset within the builder.
   */
  public static int endFBS_Motion(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }

  /**
   * Element j holds an offset that get follows to an FBS_Motion table; the one-argument get
   * allocates a new object for each call.
   */
  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }
    public FBS_Motion get(int j) { return get(new FBS_Motion(), j); }
    public FBS_Motion get(FBS_Motion obj, int j) {  return obj.__assign(__indirect(__element(j), bb), bb); }
  }
}
