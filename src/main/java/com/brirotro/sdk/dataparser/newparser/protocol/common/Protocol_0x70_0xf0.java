/*
 * Collects a short 4-frame packet (indices 0 to 3) holding timing, lead state, RR intervals, heart
 * rate and acceleration, with no ECG. It dispatches on the frame index in byte 1. The acc field is
 * decoded by a one-byte-per-value parser registered in initParserManager. parse adds accFrequency
 * 10 to the base result.
 */
package com.brirotro.sdk.dataparser.newparser.protocol.common;

import com.brirotro.sdk.dataparser.newparser.frameparser.FrameCollector;
import com.brirotro.sdk.dataparser.newparser.metaparser.ACCParser_1Bytes;
import com.brirotro.sdk.dataparser.newparser.metaparser.MetaParserManager;
import com.brirotro.sdk.dataparser.newparser.metaparser.MetaType;
import com.brirotro.sdk.dataparser.newparser.protocol.AbsProtocol;
import com.brirotro.sdk.dataparser.newparser.protocol.AckHandler;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.common.DataType;

import java.util.Map;

public abstract class Protocol_0x70_0xf0 extends AbsProtocol {

  /**
   * Index 3 ends the packet, so exactly four frames are expected.
   */
  private static final int sEndIndex = 3;

  public Protocol_0x70_0xf0(Device mDevice, AckHandler mAckHandler, FrameCollector.FrameCallback mFrameCallback) {
    super(mDevice, mAckHandler, mFrameCallback);
  }

  @Override
  protected void addDataFrame(byte[] data) {
    int frameIndex = data[1] & 0xff;
    if (frameIndex == 0) {
      contactBytes(MetaType.seconds, data, 2, 4);
      contactBytes(MetaType.millis, data, 6, 2);
      // Unlike the other common layouts, byte 8 is stored only as leadOn, with no activity key.
      contactBytes(DataType.DataKey.leadOn, data, 8, 1);
      contactBytes(DataType.DataKey.rri, data, 9, 10);
      contactBytes(DataType.DataKey.hr, data, 19, 1);
      contactBytes(MetaType.crc16_bytes, data, 2, 18);
    } else if (frameIndex == 1) {
      contactBytes(DataType.DataKey.hr, data, 2, 1);
      contactBytes(DataType.DataKey.rwl, data, 3, 5);
      contactBytes(DataType.DataKey.acc, data, 8, 12);
      contactBytes(MetaType.crc16_bytes, data, 2, 18);
    } else if (frameIndex == 2) {
      // Acceleration totals 12 + 18 = 30 bytes over frames 1 and 2.
      contactBytes(DataType.DataKey.acc, data, 2, 18);
      contactBytes(MetaType.crc16_bytes, data, 2, 18);
    } else if (frameIndex == 3) {
      // The last frame holds only the 2-byte device CRC at offsets 2 and 3, and adds nothing to
      // crc16_bytes.
      contactBytes(MetaType.crc16_fw, data, 2, 2);
    }
  }

  @Override
  protected void initParserManager(MetaParserManager parserManager) {
    // The base setup runs first, then the acc key is given ACCParser_1Bytes.
    super.initParserManager(parserManager);
    parserManager.putParser(DataType.DataKey.acc, new ACCParser_1Bytes());
  }

  @Override
  protected boolean isEnd(byte[] data) {
    int frameIndex = data[1] & 0xff;
    return frameIndex == sEndIndex;
  }

  @Override
  protected boolean isStart(byte[] data) {
    int frameIndex = data[1] & 0xff;
    return frameIndex == 0;
  }

  @Override
  protected Map<String, Object> parse(boolean isCommon, Map<String, byte[]> allMetaData) {
    Map<String, Object> result = super.parse(isCommon, allMetaData);
    // Fixed at 10 after super.parse, replacing any earlier value for the key.
    result.put(DataType.DataKey.accFrequency, 10);
    return result;
  }
}
