/*
 * Reassembles one record of device samples from a run of 20-byte frames, checks its CRC-16, and
 * decodes it into a SampleDataRaw with header values, accelerometer motions with time offsets, and
 * ECG samples. Frames pass from parseData to the per-instance DataFactory, which classifies each
 * by its second byte and buffers it until the end frame arrives, then sorts and decodes the
 * buffer. parseData delivers a verified record to the listener and sends an acknowledgement whose
 * status reflects the checks. A main-looper Handler drives acknowledgement retries: each 20-byte
 * frame cancels the pending timeout message, and handleMessage reschedules itself while its count
 * is below 3, then sends a final status-0 acknowledgement.
 */
package com.brirotro.sdk.dataparser.vv330;

import static com.brirotro.sdk.common.utils.ByteUtils.byte2UnsignedInt;
import static com.brirotro.sdk.common.utils.ByteUtils.stringToBytes;
import static com.brirotro.sdk.common.utils.ByteUtils.toUnsignedInt;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brirotro.sdk.DefaultCallback;
import com.brirotro.sdk.base.DeviceDataListener;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.common.utils.CRC16;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.dataparser.entries.DataStructure_0x42;
import com.brirotro.sdk.dataparser.entries.DataStructure_0x42.Body_1;
import com.brirotro.sdk.dataparser.entries.DataStructure_0x42.Body_2;
import com.brirotro.sdk.dataparser.entries.DataStructure_0x42.Body_3;
import com.brirotro.sdk.dataparser.entries.DataStructure_0x42.Body_4;
import com.brirotro.sdk.dataparser.entries.DataStructure_0x42.Body_5;
import com.brirotro.sdk.dataparser.entries.DataStructure_0x42.End;
import com.brirotro.sdk.dataparser.entries.DataStructure_0x42.Header;
import com.brirotro.sdk.dataparser.entries.DataStructure_0x42.Package;
import com.brirotro.sdk.dataparser.entries.DataStructure_0x42.PackageType;
import com.brirotro.sdk.dataparser.entries.SampleDataRaw;
import com.brirotro.sdk.dataparser.newparser.protocol.AckHandler;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;
import com.brirotro.sdk.model.Motion;
import com.brirotro.sdk.model.common.DataType.DataKey;
import com.brirotro.sdk.utils.TimeUtils;

import com.brirotro.sdk.common.utils.ArrayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataParser_0x42 {


  /**
   * The what code of the retry timeout message; parsePackage removes any pending one for each
   * 20-byte frame, and resendMsg keeps at most one queued on a handler.
   */
  static final int MSG_RECEIVE_FRAME_TIMEOUT = 10024;

  private Device mDevice;

  /**
   * Each parser instance has its own factory, so frame collection state is kept per device.
   */
  private DataFactory sampleDataFactory = new DataFactory();

  /**
   * Holds the frames of the record in progress: a header frame restarts collection, and an end
   * frame triggers decoding and empties the buffer. It is also the callback of its own main-looper
   * Handler for retry messages.
   */
  public static class DataFactory implements Handler.Callback {

    /**
     * Frames received since the last header, in arrival order; they are sorted by subN only at
     * decode time.
     */
    private ArrayList<DataStructure_0x42.Package> packages = new ArrayList<>();


    /**
     * Bound to the main looper, so handleMessage and the acknowledgement retries run on the main
     * thread whichever thread feeds frames.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), this);

    /**
     * Returns a SampleDataRaw only for the end frame (subN 134). Frames of the wrong length or
     * unknown subN give null and are not buffered; every other frame is buffered and null is
     * returned. Device fields and magnification are filled before decoding, so they are present
     * even when the CRC check fails.
     */
    public SampleDataRaw addPackage(Device device, byte[] datas) {
      Package aPackage = parsePackage(device, datas);
      if (aPackage == null) {
        return null;
      }
      if (aPackage.type == PackageType.HEADER) {
        if (!packages.isEmpty()) {
          // 重新开始搜集数据。
          packages.clear();
        }
      }

      packages.add(aPackage);
      if (aPackage.type == PackageType.END) {
        SampleDataRaw sampleDataRaw = new SampleDataRaw();
        sampleDataRaw.deviceID = device.getId();
        sampleDataRaw.deviceSN = device.getSn();
        sampleDataRaw.deviceName = device.getName();
        sampleDataRaw.deviceModel = device.getModel();
        sampleDataRaw.putData(DataKey.magnification, DeviceInfoUtils.getMagnification(device));
        collectData(packages, sampleDataRaw);
        // Cleared after decoding, so the next record starts empty even if its header frame is
        // lost.
        packages.clear();
        return sampleDataRaw;
      } else {
        return null;
      }


    }
    
    /**
     * Sorts the buffer by subN, then walks it once: it appends each frame's payload slice to the
     * CRC input and the full frame to the raw bytes, and gathers header fields, accelerometer
     * bytes, time offsets and ECG samples by frame type. Motions are built only if the CRC matches
     * and exactly 1620 accelerometer bytes were gathered; either failure leaves success false and
     * adds no motions.
     */
    private void collectData(ArrayList<Package> packages, SampleDataRaw sampleDataRaw) {
      Collections.sort(packages, new Comparator<Package>() {
        @Override
        public int compare(Package o1, Package o2) {
          int subN1 = o1.subN;
          int subN2 = o2.subN;
          // subN is 0..255, so the difference cannot overflow.
          return subN1 - subN2;
        }
      });

      int size = packages.size();

      // 1. 生成 crcBytes
      byte[] body1;
      int accLength = 0;
      byte[] accBytes = new byte[]{};
      ArrayList<Integer> times = new ArrayList<>();
      for (int i = 0; i < size; i++) {
        Package pk = packages.get(i);
        // Slice sizes follow position in the sorted list, not subN; with one frame per subN
        // 0..134, position equals subN. That gives 17 header bytes, 18 for frames 1..105, 2 for
        // the short time frame 106, 18 for ECG frames 107..133, and 14 for the end frame, which
        // leaves out its CRC bytes: 17 + 105*18 + 2 + 27*18 + 14 = 2409 CRC bytes.
        if (i == 0) {
          body1 = new byte[17];
        } else if (i <= 105) {
          body1 = new byte[18];
        } else if (i == 106) {
          body1 = new byte[2];
        } else if (i < size - 1) {
          body1 = new byte[18];
        } else {
          body1 = new byte[14];
        }
        // Each slice starts after the command and subN bytes.
        System.arraycopy(pk.rawContent, 2, body1, 0, body1.length);

        sampleDataRaw.addCRCBytes(body1);
        sampleDataRaw.addRawBytes(packages.get(i).rawContent);

        if (pk.type == PackageType.HEADER) {
          Header header = (Header) pk;
          sampleDataRaw.putData(DataKey.time, header.time);
          sampleDataRaw.setTime(header.time);
          sampleDataRaw.putData(DataKey.leadOn, header.leadOn);
          sampleDataRaw.putData(DataKey.activity, header.activity);
          sampleDataRaw.putData(DataKey.rri, header.rri);

        } else if (pk.type == PackageType.BODY_1) {
          Body_1 body = (Body_1) pk;
          // Only the first body frame carries the sample count; later frames add bytes only.
          accLength = body.accLength;
          accBytes = ArrayUtils.append(accBytes, body.accBytes);

        } else if (pk.type == PackageType.BODY_2) {
          Body_2 body = (Body_2) pk;
          accBytes = ArrayUtils.append(accBytes, body.accBytes);

        } else if (pk.type == PackageType.BODY_3) {
          Body_3 body = (Body_3) pk;
          accBytes = ArrayUtils.append(accBytes, body.accBytes);
          for (int j = 0; j < body.times.length; j++) {
            times.add(body.times[j]);
          }

        } else if (pk.type == PackageType.BODY_4) {
          Body_4 body = (Body_4) pk;
          for (int time : body.times) {
            times.add(time);
          }
        } else if (pk.type == PackageType.BODY_5) {
          Body_5 body = (Body_5) pk;
          sampleDataRaw.addECG(body.ecg);
        } else if (pk.type == PackageType.END) {
          End end = (End) pk;
          sampleDataRaw.addECG(end.ecg);
          // The checksum sent in the end frame, compared below against the one computed over the
          // gathered slices.
          sampleDataRaw.crc16 = end.crc16;
        }
      }

      int crc16 = CRC16.crc16(sampleDataRaw.crcBytes);
      sampleDataRaw.success = sampleDataRaw.crc16 == crc16;

      LogUtils.d("crc16_fw = " + crc16 + "," +
          " hexString = 0x" + Integer.toHexString(crc16).toUpperCase() + "," +
          " fwCRC = 0x" + Integer.toHexString(sampleDataRaw.crc16).toUpperCase() + "," +
          " success = " + sampleDataRaw.success);

      if (!sampleDataRaw.success) {
        return;
      }

      ArrayList<Motion> motions = new ArrayList<>();
      // A full record gives 16 (frame 1) + 89*18 (frames 2..90) + 2 (frame 91) = 1620 bytes, which
      // is 270 six-byte samples.
      if (accBytes.length != 1620) {
        LogUtils.e("0x42: error accBytes collecting, accBytes.length = " + accBytes.length);
        sampleDataRaw.success = false;
        return;
      }
      // 2. 生成 gX gY gZ time
      if (accLength > 0) {
        // The count is capped at 500, but the bound check below stops at 270 samples, since sample
        // j needs bytes 6j..6j+5 of the 1620.
        int length = Math.min(accLength, 500);
        for (int j = 0; j < length; j++) {
          if ((j + 1) * 6 - 1 >= accBytes.length) {
            break;
          }

          // Each axis is two bytes, low byte first. Sample j takes the j-th time offset, and a
          // full record supplies 16 + 14*18 + 2 = 270 of them.
          int gX = getAccValue(accBytes[j * 6 + 1], accBytes[j * 6 ]);
          int gY = getAccValue(accBytes[j * 6 + 3], accBytes[j * 6 + 2]);
          int gZ = getAccValue(accBytes[j * 6 + 5], accBytes[j * 6  + 4]);
          int time = getOffset(sampleDataRaw, times, j);
          motions.add(new Motion(gX, gY, gZ, time));
        }
      }
      Motion[] acc = new Motion[motions.size()];
      motions.toArray(acc);
      sampleDataRaw.addACC(acc);
    }

    /**
     * Combines the high and low bytes. When the high byte is 0x20 or more, the reading is returned
     * as the negative value -(c - i + 1), with c derived from the "3FFF" constant.
     */
    private int getAccValue(byte h, byte l) {
      int i = byte2UnsignedInt(h, l);
      if (toUnsignedInt(h) >= 32) { // 不小于 0x20
        int c = byte2UnsignedInt(stringToBytes("3FFF"));
        return -1 * (c - i + 1);
      }
      return i;
    }

    /**
     * Reads a big-endian 16-bit two's-complement value: bytes 0xFF 0xFE give 65534, and
     * subtracting 65536 yields -2.
     */
    private int getECG(byte h, byte l) {
      int ecg = ((h & 0xFF) << 8) | (l & 0xFF);
      if (ecg > 32767) {
        ecg -= 65536;
      }
      return ecg;
    }

    /**
     * Out-of-range indexes are logged and fall back to the last offset, so a short times list
     * repeats its final value.
     */
    private int getOffset(SampleDataRaw sampleDataRaw, List<Integer> times, int timeIndex) {
      if (timeIndex < times.size() && times.size() > 0) {
        return times.get(timeIndex);
      }
      LogUtils.e("Error time index: " + timeIndex
          + ", length = " + times.size()
          + ", dataTime = " + sampleDataRaw.getData(DataKey.time));

      return times.get(times.size() - 1);
    }

    /**
     * Decodes only 20-byte frames: byte 0 is the command, byte 1 is the subN that selects the
     * frame type, and bytes 2..19 are the payload. Other lengths, and any subN above 134, return
     * null.
     */
    private Package parsePackage(Device device, byte[] contents) {
      Package pk = null;
      if (contents != null && contents.length == 20) {
        int command = ByteUtils.toUnsignedInt(contents[0]);
        int subN = ByteUtils.toUnsignedInt(contents[1]);
        // Any 20-byte frame, even one with an unknown subN, cancels the pending retry timeout.
        mHandler.removeMessages(MSG_RECEIVE_FRAME_TIMEOUT);

        if (subN == 0) {
          pk = new Header();
          pk.rawContent = contents;
          pk.command = command;
          pk.subN = subN;

          long time1 = TimeUtils.bytes2Time(contents[2], contents[3], contents[4], contents[5]);
          long time2 = byte2UnsignedInt(contents[6], contents[7]);
          Header header = (Header) pk;
          // Bit 0 of byte 8 is the lead-on flag and bit 1 is the activity flag.
          header.leadOn = ((contents[8] & 0x01) == 1);
          header.activity = ((contents[8] & 0x02) == 2);
          // The four-byte time from bytes 2..5 is scaled by 1000, and the two-byte value from
          // bytes 6..7 is added to it.
          header.time = time1 * 1000 + time2;
          header.rri = new int[5];
          // Five big-endian 16-bit values from bytes 9..18; byte 19 is not read.
          header.rri[0] = (contents[9] & 0xFF) << 8 | (contents[10] & 0xFF);
          header.rri[1] = (contents[11] & 0xFF) << 8 | (contents[12] & 0xFF);
          header.rri[2] = (contents[13] & 0xFF) << 8 | (contents[14] & 0xFF);
          header.rri[3] = (contents[15] & 0xFF) << 8 | (contents[16] & 0xFF);
          header.rri[4] = (contents[17] & 0xFF) << 8 | (contents[18] & 0xFF);

        } else if (subN == 1) {
          // Bytes 2..3 give the sample count, and bytes 4..19 give the first 16 accelerometer
          // bytes.
          pk = new Body_1();
          pk.rawContent = contents;
          pk.subN = subN;
          pk.command = command;

          ((Body_1) pk).accLength = byte2UnsignedInt(contents[2], contents[3]);
          ((Body_1) pk).accBytes = new byte[16];
          System.arraycopy(contents, 4, ((Body_1) pk).accBytes, 0, 16);

        } else if (2 <= subN && subN <= 90) {
          pk = new Body_2();
          pk.rawContent = contents;
          pk.subN = subN;
          pk.command = command;

          ((Body_2) pk).accBytes = new byte[18];
          System.arraycopy(contents, 2, ((Body_2) pk).accBytes, 0, 18);

        } else if (subN == 91) {
          // Frame 91 ends the accelerometer bytes with bytes 2..3 and starts the time offsets with
          // 16 unsigned single bytes from 4..19.
          pk = new Body_3();
          pk.rawContent = contents;
          pk.subN = subN;
          pk.command = command;

          ((Body_3) pk).accBytes = new byte[2];
          System.arraycopy(contents, 2, ((Body_3) pk).accBytes, 0, 2);
          ((Body_3) pk).times = new int[16];
          for (int i = 0; i < ((Body_3) pk).times.length; i++) {
            ((Body_3) pk).times[i] = toUnsignedInt(contents[i + 4]);
          }

        } else if (92 <= subN && subN <= 106) {
          pk = new Body_4();
          pk.rawContent = contents;
          pk.subN = subN;
          pk.command = command;

          // Frame 106 carries only 2 offsets, matching its 2-byte CRC slice; frames 92..105 carry
          // 18 each.
          int timeCnt = subN == 106 ? 2 : 18;
          ((Body_4) pk).times = new int[timeCnt];
          for (int i = 0; i < timeCnt; i++) {
            ((Body_4) pk).times[i] = toUnsignedInt(contents[i + 2]);
          }

        } else if (107 <= subN && subN <= 133) {
          // Nine signed ECG samples per frame, two bytes each.
          pk = new Body_5();
          pk.rawContent = contents;
          pk.subN = subN;
          pk.command = command;

          ((Body_5) pk).ecg = new int[9];
          for (int i = 0; i < 9; i++) {
            ((Body_5) pk).ecg[i] = getECG(contents[2 + i * 2], contents[2 + i * 2 + 1]);
          }

        } else if (subN == 134) {
          // Seven ECG samples from bytes 2..15, then the CRC in bytes 16..17.
          pk = new End();
          pk.rawContent = contents;
          pk.subN = subN;
          pk.command = command;

          ((End) pk).ecg = new int[7];
          for (int i = 0; i < 7; i++) {
            ((End) pk).ecg[i] = getECG(contents[2 + i * 2], contents[2 + i * 2 + 1]);
          }

          ((End) pk).crc16 = byte2UnsignedInt(contents[16], contents[17]);
        }
        return pk;

      } else {
        return pk;
      }

    }

    /**
     * Exposed so callers can schedule retry timeouts with resendMsg; a received frame cancels
     * them.
     */
    public Handler getHandler() {
      return mHandler;
    }

    @Override
    public boolean handleMessage(Message msg) {
      // Reads the device, subN, attempt count and delay stored by resendMsg. While the count is
      // below 3, it sends a status-1 acknowledgement for that subN and schedules the next attempt
      // with count + 1. Otherwise it sends the status-0 acknowledgement for subN 0xFF with a 3000
      // timeout, the same one a verified record gets.
      if (msg.what == MSG_RECEIVE_FRAME_TIMEOUT) {
        Bundle data = msg.getData();
        Device device = (Device) data.getSerializable("device");
        int subN = data.getInt("subN");
        int count = data.getInt("count");
        int timeoutMillis = data.getInt("timeoutMillis");
        if (count < 3) {
          sendAck(device, 1, subN, timeoutMillis);
          resendMsg(mHandler, device, subN, count + 1, timeoutMillis);
        } else {
          sendAck(device, 0, 0xFF, 3000);
        }
      }


      // Returning false lets the Handler's own handleMessage run as well, which does nothing for a
      // plain Handler.
      return false;
    }
  }


  public DataParser_0x42(Device device) {
    this.mDevice = device;

  }

  /**
   * A verified record is delivered under the key "data", then acknowledged with status 0 and subN
   * 0xFF. Status 1 with subN 0xFF is sent when the CRC or length check fails. Frames that do not
   * complete a record send nothing.
   */
  public void parseData(Device device, byte[] data, DeviceDataListener dataListener) {

    SampleDataRaw raw = (SampleDataRaw) sampleDataFactory.addPackage(device, data);
    if (raw != null) {
      if (raw.success) {
        Map<String, Object> datamap = new HashMap<>();
        datamap.put("data", raw);
        dataListener.onReceiveData(device, datamap);
        sendAck(device, 0, 0xFF, 3000);
      } else {
        sendAck(device, 1, 0xFF, 3000);
      }
    }
  }


  /**
   * A null device is ignored without error; otherwise the acknowledgement is handed to AckHandler
   * with a default callback.
   */
  public static void sendAck(Device device, int status, int subN, int timeout) {
    if (device == null) {
      return;
    }
    AckHandler.sendAck(device, status, subN, timeout, true, new DefaultCallback());
  }


  /**
   * Removing pending timeout messages first keeps at most one retry queued on the handler, so the
   * newest subN and count replace older ones.
   */
  public static void resendMsg(Handler handler, Device device, int subN, int count, int delayTime) {
    Message msg = Message.obtain();
    msg.what = MSG_RECEIVE_FRAME_TIMEOUT;
    Bundle data = new Bundle();

    data.putSerializable("device", device);
    data.putInt("subN", subN);
    data.putInt("count", count);
    data.putInt("timeoutMillis", delayTime);
    msg.setData(data);

    handler.removeMessages(MSG_RECEIVE_FRAME_TIMEOUT);
    handler.sendMessageDelayed(msg, delayTime);
  }

  /**
   * Uses a 500 ms delay.
   */
  public static void resendMsg(Handler handler, Device device, int subN, int count) {
    resendMsg(handler, device, subN, count, 500);
  }
}
