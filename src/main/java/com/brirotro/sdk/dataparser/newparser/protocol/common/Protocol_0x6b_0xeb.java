/*
 * Collects one 18-frame packet (indices 0 to 0x11) into keyed byte ranges, choosing the field
 * layout by the index in byte 1. The layout is the same as the 10-frequency variant through frame
 * 1. After that, one pure acceleration frame is followed by fourteen pure ECG frames. Payload
 * bytes from offset 2 feed crc16_bytes, and the end frame carries the device CRC. parse adds a
 * fixed accFrequency of 5 to the base result.
 */
package com.brirotro.sdk.dataparser.newparser.protocol.common;

import com.brirotro.sdk.dataparser.newparser.frameparser.FrameCollector;
import com.brirotro.sdk.dataparser.newparser.metaparser.MetaType;
import com.brirotro.sdk.dataparser.newparser.protocol.AbsProtocol;
import com.brirotro.sdk.dataparser.newparser.protocol.AckHandler;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.common.DataType;

import java.util.Map;

public abstract class Protocol_0x6b_0xeb extends AbsProtocol {

  /**
   * 0x11 is 17, so the last frame is the 18th.
   */
  private static final int sEndIndex = 0x11;

  public Protocol_0x6b_0xeb(Device mDevice, AckHandler mAckHandler, FrameCollector.FrameCallback mFrameCallback) {
    super(mDevice, mAckHandler, mFrameCallback);
  }

  @Override
  protected void addDataFrame(byte[] data) {
    int frameIndex = data[1] & 0xff;
    if (frameIndex == 0) {
      contactBytes(MetaType.seconds, data, 2, 4);
      contactBytes(MetaType.millis, data, 6, 2);
      contactBytes(DataType.DataKey.leadOn, data, 8, 1);
      contactBytes(DataType.DataKey.activity, data, 8, 1);
      // RR-interval data takes 10 bytes at offsets 9 to 18; byte 19 is the first heart-rate byte,
      // and frame 1 adds another.
      contactBytes(DataType.DataKey.rri, data, 9, 10);
      contactBytes(DataType.DataKey.hr, data, 19, 1);
      contactBytes(MetaType.crc16_bytes, data, 2, 18);
    } else if (frameIndex == 1) {
      contactBytes(DataType.DataKey.hr, data, 2, 1);
      contactBytes(DataType.DataKey.rwl, data, 3, 5);
      contactBytes(DataType.DataKey.acc, data, 8, 12);
      contactBytes(MetaType.crc16_bytes, data, 2, 18);
    } else if (frameIndex == 2) {
      // Acceleration totals 12 + 18 = 30 bytes across frames 1 and 2.
      contactBytes(DataType.DataKey.acc, data, 2, 18);
      contactBytes(MetaType.crc16_bytes, data, 2, 18);
    } else if (frameIndex >= 3 && frameIndex <= 16) {
      // Frames 3 to 16 are 14 full ECG frames: 14*18 = 252 bytes, and the end frame adds 4 to
      // reach 256.
      contactBytes(DataType.DataKey.ecg, data, 2, 18);
      contactBytes(MetaType.crc16_bytes, data, 2, 18);
    } else if (frameIndex == 0x11) {
      contactBytes(DataType.DataKey.ecg, data, 2, 4);
      // In the end frame, only offsets 2 to 7 are read: 4 ECG bytes, then the 2-byte device CRC at
      // 6 and 7. Later bytes are ignored.
      contactBytes(MetaType.crc16_fw, data, 6, 2);
      // The CRC input stops before the device CRC, covering only the 4 ECG bytes.
      contactBytes(MetaType.crc16_bytes, data, 2, 4);
    }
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
    // The fixed frequency of 5 replaces any accFrequency the base parse produced.
    result.put(DataType.DataKey.accFrequency, 5);
    return result;
  }
}
