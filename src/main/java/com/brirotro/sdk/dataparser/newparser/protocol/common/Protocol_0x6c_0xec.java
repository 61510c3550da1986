/*
 * Collects one 18-frame packet (indices 0 to 0x11) into keyed byte ranges. It follows the same
 * index-driven dispatch as the other common protocols, but frame 1 also carries a 2-byte
 * temperature. Acceleration continues into frames 2 and 3, and ECG begins partway through frame 3.
 * Each frame's payload from offset 2 feeds crc16_bytes, the end frame supplies the device CRC, and
 * parse adds accFrequency 5.
 */
package com.brirotro.sdk.dataparser.newparser.protocol.common;

import com.brirotro.sdk.dataparser.newparser.frameparser.FrameCollector;
import com.brirotro.sdk.dataparser.newparser.metaparser.MetaType;
import com.brirotro.sdk.dataparser.newparser.protocol.AbsProtocol;
import com.brirotro.sdk.dataparser.newparser.protocol.AckHandler;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.common.DataType;

import java.util.Map;

public abstract class Protocol_0x6c_0xec extends AbsProtocol {

  /**
   * 0x11 is 17, so indices run 0 to 17.
   */
  private static final int sEndIndex = 0x11;

  public Protocol_0x6c_0xec(Device mDevice, AckHandler mAckHandler, FrameCollector.FrameCallback mFrameCallback) {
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
      contactBytes(DataType.DataKey.rri, data, 9, 10);
      contactBytes(DataType.DataKey.hr, data, 19, 1);
      contactBytes(MetaType.crc16_bytes, data, 2, 18);
    } else if (frameIndex == 1) {
      contactBytes(DataType.DataKey.hr, data, 2, 1);
      contactBytes(DataType.DataKey.rwl, data, 3, 5);
      // Temperature takes offsets 8 and 9, which leaves only 10 acceleration bytes in frame 1
      // instead of 12.
      contactBytes(DataType.DataKey.temperature, data, 8, 2);
      contactBytes(DataType.DataKey.acc, data, 10, 10);
      contactBytes(MetaType.crc16_bytes, data, 2, 18);
    } else if (frameIndex == 2) {
      contactBytes(DataType.DataKey.acc, data, 2, 18);
      contactBytes(MetaType.crc16_bytes, data, 2, 18);
    } else if (frameIndex == 3) {
      // Only 2 acceleration bytes remain for frame 3, and ECG fills the other 16 payload bytes.
      contactBytes(DataType.DataKey.acc, data, 2, 2);
      contactBytes(DataType.DataKey.ecg, data, 4, 16);
      contactBytes(MetaType.crc16_bytes, data, 2, 18);
    } else if (frameIndex >= 4 && frameIndex <= 16) {
      // Totals: acc = 10 + 18 + 2 = 30 bytes, ecg = 16 + 13*18 + 6 = 256 bytes.
      contactBytes(DataType.DataKey.ecg, data, 2, 18);
      // Every middle frame contributes its whole 18-byte payload to the CRC input.
      contactBytes(MetaType.crc16_bytes, data, 2, 18);
    } else if (frameIndex == 0x11) {
      contactBytes(DataType.DataKey.ecg, data, 2, 6);
      // The device CRC sits right after the 6 final ECG bytes at offsets 8 and 9, and is excluded
      // from crc16_bytes.
      contactBytes(MetaType.crc16_fw, data, 8, 2);
      contactBytes(MetaType.crc16_bytes, data, 2, 6);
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
    // Overrides any accFrequency from the base parse with 5.
    result.put(DataType.DataKey.accFrequency, 5);
    return result;
  }
}
