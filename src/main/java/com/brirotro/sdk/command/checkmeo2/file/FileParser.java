/*
 * Decodes a downloaded oximetry file into an O2File: a header of summary values, then 5-byte
 * samples starting at byte 40, each turned into a timestamped Spo2Item. The file name, parsed with
 * O2FileCache.simpleDateFormat, sets the start time for sample timestamps, while fileDate is built
 * from the date fields inside the header. OperationMode maps the header's mode byte to an enum.
 */
package com.brirotro.sdk.command.checkmeo2.file;

import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.O2File;

import com.brirotro.sdk.common.utils.StringUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FileParser {
    private static final String TAG = "FileParser";

    /**
     * Reads header fields from bytes 0-29 and skips bytes 30-39. A buffer shorter than 26 bytes
     * makes Arrays.copyOfRange throw ArrayIndexOutOfBoundsException out of this method.
     */
    public static O2File parseFile(Device device, String fileName, byte[] buf) {
        O2File file = new O2File();
        // Falls back to the current time when the name is empty or fails to parse, so sample
        // timestamps then start from now.
        Date fileStartTime = new Date();
        if (!StringUtils.isEmpty(fileName)) {
            try {
                fileStartTime = O2FileCache.simpleDateFormat.parse(fileName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        file.deviceName = device.getName();
        file.fileName = fileName;

        int version = ByteBuffer.wrap(Arrays.copyOfRange(buf, 0, 1)).get() & 0xFF;//[0]: Version number
        file.fileVersion = version;

        int typeValue = ByteBuffer.wrap(Arrays.copyOfRange(buf, 1, 2)).get() & 0xFF;//[1]: operation mode
        file.mode = OperationMode.valueOf(typeValue);

        //年月日时分秒
        int year = ByteBuffer.wrap(Arrays.copyOfRange(buf, 2, 4)).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xFFFF;
        int month = ByteBuffer.wrap(Arrays.copyOfRange(buf, 4, 5)).get() & 0xFF;
        int day = ByteBuffer.wrap(Arrays.copyOfRange(buf, 5, 6)).get() & 0xFF;
        int hour = ByteBuffer.wrap(Arrays.copyOfRange(buf, 6, 7)).get() & 0xFF;
        int minute = ByteBuffer.wrap(Arrays.copyOfRange(buf, 7, 8)).get() & 0xFF;
        int second = ByteBuffer.wrap(Arrays.copyOfRange(buf, 8, 9)).get() & 0xFF;
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        // Calendar months are zero-based, so header month 3 becomes index 2, March.
        c.set(Calendar.MONTH, month - 1);
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, second);
        file.fileDate = O2FileCache.simpleDateFormat.format(c.getTime());

        int writingPoint = ByteBuffer.wrap(Arrays.copyOfRange(buf, 9, 13)).order(ByteOrder.LITTLE_ENDIAN).getInt();
        int totalMinute = ByteBuffer.wrap(Arrays.copyOfRange(buf, 13, 15)).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xFFFF;
        int totalSleepTime = ByteBuffer.wrap(Arrays.copyOfRange(buf, 15, 17)).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xFFFF;
        int avg = ByteBuffer.wrap(Arrays.copyOfRange(buf, 17, 18)).get() & 0xFF;
        int min = ByteBuffer.wrap(Arrays.copyOfRange(buf, 18, 19)).get() & 0xFF;
        int drops_below_baseline_3 = ByteBuffer.wrap(Arrays.copyOfRange(buf, 19, 20)).get() & 0xFF;
        int drops_below_baseline_4 = ByteBuffer.wrap(Arrays.copyOfRange(buf, 20, 21)).get() & 0xFF;
        int lower90Precent = ByteBuffer.wrap(Arrays.copyOfRange(buf, 21, 22)).get() & 0xFF;
        int lower90Time = ByteBuffer.wrap(Arrays.copyOfRange(buf, 22, 24)).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xFFFF;
        int lower90Drops = ByteBuffer.wrap(Arrays.copyOfRange(buf, 24, 25)).get() & 0xFF;
        int o2Score = ByteBuffer.wrap(Arrays.copyOfRange(buf, 25, 26)).get() & 0xFF;
        // 0xFF is stored as -1.
        if(o2Score == 0xFF){
            o2Score = -1;
        }
        int steps = ByteBuffer.wrap(Arrays.copyOfRange(buf, 26, 30)).order(ByteOrder.LITTLE_ENDIAN).getInt();
        file.totalTime = totalMinute;
        file.totalSleepTime = totalSleepTime;
        file.avgSpO2 = (int) avg;
        file.minSpO2 = (int) min;
        file.drops_below_baseline_3 = drops_below_baseline_3;
        file.drops_below_baseline_4 = drops_below_baseline_4;
        file.lower90Precent = (int) lower90Precent;
        file.lower90Time = lower90Time;
        file.lower90Drops = (int) lower90Drops;
        file.O2Score = o2Score;
        file.totalStep = steps;
        // totalBytes counts the whole buffer, header included.
        file.totalBytes = buf.length;

        int i = 40;
        int byteLength = buf.length;
        int spo2Value; //[0]: SpO2, uint8
        int prValue;//2bytes , [1~2]: PR,  uint16
        int accVectorSum;//[3]: Acc.Vector sum
        List<O2File.Spo2Item> history = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fileStartTime);
        // Start time in whole seconds, the unit used for every sample's recordTime.
        int utc = (int) (calendar.getTimeInMillis() / 1000);
        for (i = 40; i < byteLength; i += 5) {
            // Stops at a trailing partial record: with 52 bytes, i=40 and i=45 each yield a
            // sample, and i=50 breaks because 55 > 52.
            if (i + 1 > buf.length || i + 2 > buf.length || i + 3 > buf.length || i + 4 > buf.length || i + 5 > buf.length) {
                LogUtils.w(TAG, "error length: buf.length = " + buf.length + ", i = " + i + ", fileName = " + fileName + ", deviceName = " + device.getName());
                break;
            }
            O2File.Spo2Item item = new O2File.Spo2Item();
            item.flash = true;

            //O2M 每2秒一个点，其他每4秒一个点
            if (device.getName().startsWith("O2M")) {
                // The sample index is (i - 40) / 5, so i=50 is sample 2, giving utc+4 on O2M
                // devices and utc+8 otherwise.
                item.recordTime = (i - 40) / 5 * 2 + utc;
            } else {
                item.recordTime = (i - 40) / 5 * 4 + utc;
            }


            spo2Value = ByteBuffer.wrap(Arrays.copyOfRange(buf, i, i + 1)).get() & 0xFF;
            item.spo2 = spo2Value;
            // Both 0 and 0xFF become -1, just as pr 0 or 0xFFFF does below.
            if (spo2Value == 0 || spo2Value == 0xFF) {
                item.spo2 = -1;
            }

            prValue = (ByteBuffer.wrap(Arrays.copyOfRange(buf, i + 1, i + 3)).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xFFFF);
            item.pr = prValue;
            if (prValue == 0 || prValue == 0xFFFF) {
                item.pr = -1;
            }

            // The fifth byte of each record, at i+4, is not read.
            accVectorSum = ByteBuffer.wrap(Arrays.copyOfRange(buf, i + 3, i + 4)).get() & 0xFF;
            item.accVectorSum = accVectorSum;
            history.add(item);
        }
        file.spo2History = history;
        return file;
    }

    public enum OperationMode {
        Unknow(-1),
        SleepMode(0),
        MonitorMode(1);

        int mode;

        OperationMode(int value) {
            mode = value;
        }

        /**
         * Overloads the generated valueOf(String); any code other than -1, 0 or 1 returns Unknow
         * instead of throwing.
         */
        public static OperationMode valueOf(int value) {
            for (OperationMode it : OperationMode.values()) {
                if (it.mode == value) {
                    return it;
                }
            }
            return Unknow;
        }
    }
}
