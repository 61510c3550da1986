/*
 * Reads and builds a FlatBuffers table whose one field is a vector of references to FBS_SampleData
 * tables. Readers start at getRootAsFBS_SampleDataArray and walk the elements with datas(j) or
 * datasVector(). Writers build the elements first, then the vector with createDatasVector, then
 * the table, and finally finish the buffer, because the builder cannot nest open objects.
 */
package com.brirotro.sdk.model.proto.flatbuffer.v1;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A vector of v1 FBS_SampleData tables (field 0, "datas"), in the layout of the unversioned
 * FBS_SampleDataArray.
 */
@SuppressWarnings("unused")
public final class FBS_SampleDataArray extends Table {
  public static void ValidateVersion() { Constants.FLATBUFFERS_25_2_10(); }
  public static FBS_SampleDataArray getRootAsFBS_SampleDataArray(ByteBuffer _bb) { return getRootAsFBS_SampleDataArray(_bb, new FBS_SampleDataArray()); }
  /**
   * The four bytes at the buffer's position hold the root table's offset relative to that
   * position. The byte order is forced to little-endian, as FlatBuffers requires.
   */
  public static FBS_SampleDataArray getRootAsFBS_SampleDataArray(ByteBuffer _bb, FBS_SampleDataArray obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public FBS_SampleDataArray __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public FBS_SampleData datas(int j) { return datas(new FBS_SampleData(), j); }
  /**
   * Vtable entry 4 is field 0. Each element is a 4-byte offset that __indirect follows to its
   * table, so j must be below datasLength().
   */
  public FBS_SampleData datas(FBS_SampleData obj, int j) { int o = __offset(4); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  public int datasLength() { int o = __offset(4); return o != 0 ? __vector_len(o) : 0; }
  public FBS_SampleData.Vector datasVector() { return datasVector(new FBS_SampleData.Vector()); }
  public FBS_SampleData.Vector datasVector(FBS_SampleData.Vector obj) { int o = __offset(4); return o != 0 ? obj.__assign(__vector(o), 4, bb) : null; }

  public static int createFBS_SampleDataArray(FlatBufferBuilder builder, int datasOffset) {
    builder.startTable(1);
    FBS_SampleDataArray.addDatas(builder, datasOffset);
    return FBS_SampleDataArray.endFBS_SampleDataArray(builder);
  }

  public static void startFBS_SampleDataArray(FlatBufferBuilder builder) { builder.startTable(1); }
  /**
   * A datasOffset of 0 equals the default and is not written, which leaves the field absent, so
   * datas() returns null and datasLength() returns 0.
   */
  public static void addDatas(FlatBufferBuilder builder, int datasOffset) { builder.addOffset(0, datasOffset, 0); }
  /**
   * Offsets are added in reverse because the builder fills its buffer back to front, so data[0]
   * ends up as element 0.
   */
  public static int createDatasVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startDatasVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static int endFBS_SampleDataArray(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
  public static void finishFBS_SampleDataArrayBuffer(FlatBufferBuilder builder, int offset) { builder.finish(offset); }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }
    public FBS_SampleDataArray get(int j) { return get(new FBS_SampleDataArray(), j); }
    public FBS_SampleDataArray get(FBS_SampleDataArray obj, int j) { return obj.__assign(__indirect(__element(j), bb), bb); }
  }
}
