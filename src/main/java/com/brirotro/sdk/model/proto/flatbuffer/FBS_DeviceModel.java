/*
 * Integer codes for device models, numbered 0 to 15 without gaps, with a names table whose
 * positions match those codes.
 */
package com.brirotro.sdk.model.proto.flatbuffer;

@SuppressWarnings("unused")
public final class FBS_DeviceModel {
  private FBS_DeviceModel() { }
  public static final int Unknown = 0;
  public static final int VV200 = 1;
  public static final int VV310 = 2;
  public static final int VV310_1 = 3;
  public static final int VV330 = 4;
  public static final int VV340 = 5;
  public static final int VVBP = 6;
  public static final int VVABPM = 7;
  public static final int VV330_1 = 8;
  public static final int Checkme_O2 = 9;
  public static final int BP5S = 10;
  public static final int Holter = 11;
  public static final int BleSig_Glucose = 12;
  public static final int VV330_2 = 13;
  public static final int C208S = 14;
  public static final int BleSig_BP = 15;

  public static final String[] names = { "Unknown", "VV200", "VV310", "VV310_1", "VV330", "VV340", "VVBP", "VVABPM", "VV330_1", "Checkme_O2", "BP5S", "Holter", "BleSig_Glucose", "VV330_2", "C208S", "BleSig_BP", };

  /**
   * Indexes names directly, so name(9) returns "Checkme_O2"; a code below 0 or above 15 throws
   * ArrayIndexOutOfBoundsException instead of returning a fallback.
   */
  public static String name(int e) { return names[e]; }
};
