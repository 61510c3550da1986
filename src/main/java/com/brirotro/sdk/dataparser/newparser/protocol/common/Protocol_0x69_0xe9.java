/*
 * Collects one multi-frame packet into keyed byte ranges. Byte 1 of every frame is its index:
 * index 0 starts the packet and index 0x12 ends it. For each index, addDataFrame hands fixed
 * offset and length slices of the frame to contactBytes under field keys. It also registers the
 * frame's payload from offset 2 under crc16_bytes. After the end frame, parse takes the base-class
 * result and adds a fixed accFrequency.
 */
package com.brirotro.sdk.dataparser.newparser.protocol.common;

import com.brirotro.sdk.dataparser.newparser.frameparser.FrameCollector;
import com.brirotro.sdk.dataparser.newparser.metaparser.MetaType;
import com.brirotro.sdk.dataparser.newparser.protocol.AbsProtocol;
import com.brirotro.sdk.dataparser.newparser.protocol.AckHandler;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.common.DataType;

import java.util.Map;

public abstract class Protocol_0x69_0xe9 extends AbsProtocol {

  /**
   * End index 0x12 is 18, so a complete packet has 19 frames, indices 0 through 18.
   */
  private static final int sEndIndex = 0x12;

  public Protocol_0x69_0xe9(Device mDevice, AckHandler mAckHandler, FrameCollector.FrameCallback mFrameCallback) {
    super(mDevice, mAckHandler, mFrameCallback);
  }

  @Override
  protected void addDataFrame(byte[] data) {
    // Masking with 0xff reads the index as unsigned, so bytes above 0x7f are not treated as
    // negative.
    int frameIndex = data[1] & 0xff;
    if (frameIndex == 0) {
      contactBytes(MetaType.seconds, data, 2, 4);
      contactBytes(MetaType.millis, data, 6, 2);
      contactBytes(DataType.DataKey.leadOn, data, 8, 1);
      // Byte 8 is registered twice, once under leadOn and once under activity.
      contactBytes(DataType.DataKey.activity, data, 8, 1);
      contactBytes(DataType.DataKey.rri, data, 9, 10);
      contactBytes(DataType.DataKey.hr, data, 19, 1);
      // The CRC input covers all 18 payload bytes, offsets 2 to 19, including the bytes just split
      // into fields.
      contactBytes(MetaType.crc16_bytes, data, 2, 18);
    } else if (frameIndex == 1) {
      contactBytes(DataType.DataKey.hr, data, 2, 1);
      contactBytes(DataType.DataKey.rwl, data, 3, 5);
      contactBytes(DataType.DataKey.acc, data, 8, 12);
      contactBytes(MetaType.crc16_bytes, data, 2, 18);
    } else if (frameIndex == 2 || frameIndex == 3) {
      // Frames 2 and 3 carry only acceleration, so acc totals 12 + 18 + 18 + 12 = 60 bytes over
      // frames 1 to 4.
      contactBytes(DataType.DataKey.acc, data, 2, 18);
      contactBytes(MetaType.crc16_bytes, data, 2, 18);
    } else if (frameIndex == 4) {
      contactBytes(DataType.DataKey.acc, data, 2, 12);
      contactBytes(DataType.DataKey.ecg, data, 14, 6);
      contactBytes(MetaType.crc16_bytes, data, 2, 18);
    } else if (frameIndex >= 5 && frameIndex <= 17) {
      // Frames 5 to 17 are 13 full ECG frames, so ecg totals 6 + 13*18 + 16 = 256 bytes.
      contactBytes(DataType.DataKey.ecg, data, 2, 18);
      contactBytes(MetaType.crc16_bytes, data, 2, 18);
    } else if (frameIndex == 0x12) {
      contactBytes(DataType.DataKey.ecg, data, 2, 16);
      // Bytes 18 and 19 of the last frame are the device CRC, so crc16_bytes takes only the 16
      // bytes before them.
      contactBytes(MetaType.crc16_fw, data, 18, 2);
      contactBytes(MetaType.crc16_bytes, data, 2, 16);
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
    // Put runs after super.parse, so any accFrequency already in the result is replaced by 10.
    result.put(DataType.DataKey.accFrequency, 10);
    return result;
  }
}
