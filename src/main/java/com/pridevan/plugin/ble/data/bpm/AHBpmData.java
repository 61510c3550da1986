/*
 * Decodes one blood pressure record from a big-endian array of at least 12 bytes. The layout is
 * command, systolic, diastolic, pulse, a flag byte, a two-byte year, then month, day, hour, minute
 * and second, one byte each. The date parts become seconds through BTCurrentTime.formatTime, and
 * then text through formatUtc. Shorter input throws BufferUnderflowException from the constructor.
 */
package com.pridevan.plugin.ble.data.bpm;

import com.pridevan.plugin.ble.data.BTCurrentTime;
import com.pridevan.plugin.ble.data.IDeviceData;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 描述：血压数据
 */
public class AHBpmData extends IDeviceData {

    /**
     * 收缩压（高压）
     */
    private int systolic;
    /**
     * 舒张压（低压）
     */
    private int diastolic;
    /**
     * 脉率
     */
    private int pulse;
    /**
     * 当前用户序号
     */
    private int userNumber;
    /**
     * 参数字节bit0=1时，脉搏不规则，否则脉搏规则
     */
    private boolean irregularPulse;


    public AHBpmData(byte[] src) {
        this.srcData = src;

        ByteBuffer buffer = ByteBuffer.wrap(src).order(ByteOrder.BIG_ENDIAN);

        //命令号
        this.cmd = toUnsignedInt(buffer.get());
        //收缩压
        this.systolic = toUnsignedInt(buffer.get());
        //舒张压
        this.diastolic = toUnsignedInt(buffer.get());
        //脉率
        this.pulse = toUnsignedInt(buffer.get());
        //参数：bit0为脉搏不规则标志，高4位为用户序号
        int param = toUnsignedInt(buffer.get());
        // Only bit 0 is tested. Example: param 0x21 sets irregularPulse to true.
        this.irregularPulse = (param & 0x01) == 1;
        // The high nibble is masked and then shifted down, so the user number is in 0..15. For
        // 0x21: 0x20 >> 4 = 2.
        this.userNumber = (param & 0xF0) >> 4;
        //测量时间
        int year = toUnsignedInt(buffer.getShort());
        int month = toUnsignedInt(buffer.get());
        int day = toUnsignedInt(buffer.get());
        int hour = toUnsignedInt(buffer.get());
        int minute = toUnsignedInt(buffer.get());
        int second = toUnsignedInt(buffer.get());

        //测量时间utc时间
        this.utc = BTCurrentTime.formatTime(year, month, day, hour, minute, second);
        //"yyyy-MM-dd HH:mm:ss"
        this.measureTime = formatUtc(utc);
    }

    public boolean isError() {
        // A record counts as an error when diastolic and pulse are both 0, whatever the systolic
        // value.
        return this.diastolic == 0 && this.pulse == 0;
    }

    public int getSystolic() {
        return systolic;
    }

    public void setSystolic(int systolic) {
        this.systolic = systolic;
    }

    public int getDiastolic() {
        return diastolic;
    }

    public void setDiastolic(int diastolic) {
        this.diastolic = diastolic;
    }

    public int getPulse() {
        return pulse;
    }

    public void setPulse(int pulse) {
        this.pulse = pulse;
    }

    public int getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(int userNumber) {
        this.userNumber = userNumber;
    }

    public boolean isIrregularPulse() {
        return irregularPulse;
    }

    public void setIrregularPulse(boolean irregularPulse) {
        this.irregularPulse = irregularPulse;
    }


    @Override
    public String toString() {
        return "AHBpmData{" +
                ", systolic=" + systolic +
                ", diastolic=" + diastolic +
                ", pulse=" + pulse +
                ", userNumber=" + userNumber +
                ", irregularPulse=" + irregularPulse +
                ", measureTime='" + measureTime + '\'' +
                ", utc=" + utc +
                '}';
    }
}
