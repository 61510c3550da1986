/*
 * Integer codes for data stream modes, with a table of their names.
 */
package com.brirotro.sdk.model.proto.flatbuffer;

@SuppressWarnings("unused")
public final class FBS_DataStreamMode {
  private FBS_DataStreamMode() { }
  public static final int UNRECOGNIZED = -1;
  public static final int None = 0;
  public static final int DualMode = 1;
  public static final int LiveMode = 2;
  public static final int FullDualMode = 3;
  public static final int RTSMode = 4;

  public static final String[] names = { "UNRECOGNIZED", "None", "DualMode", "LiveMode", "FullDualMode", "RTSMode", };

  /**
   * Shifted by one because UNRECOGNIZED is -1: name(-1) reads names[0], and name(4) reads
   * names[5], "RTSMode"; values outside -1..4 throw ArrayIndexOutOfBoundsException.
   */
  public static String name(int e) { return names[e + 1]; }
};
