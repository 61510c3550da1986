/*
 * Routes each incoming frame of one connected device to the parser for its work mode. If the
 * device uses encryption, the frame is decrypted first. Byte 2 picks the parser: 0 goes to mode
 * zero, 1 and 2 to mode one, 3 to mode two, and 5 and 6 to mode three. Battery calls are forwarded
 * to a DataParserBatteryInfo built in the constructor. All parsers share the device and listener
 * given at construction.
 */
package com.brirotro.sdk.dataparser.vv310;

import com.brirotro.sdk.base.DeviceDataListener;
import com.brirotro.sdk.base.DeviceMaster;
import com.brirotro.sdk.ble.SecurityUtils;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.common.utils.log.LogInfo;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.common.utils.log.VitalLog;
import com.brirotro.sdk.dataparser.ParserDelegates;
import com.brirotro.sdk.dataparser.ParserInterface;
import com.brirotro.sdk.model.BatteryInfo;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;

/**
 * VV310数据解析。
 */
public class ReceiveDataParser_VV310 implements ParserInterface {

    /**
     * One parser per mode for each connection, each with its own buffers.
     */
    DataParserModeZero zero = new DataParserModeZero();
    DataParserModeOne one = new DataParserModeOne();
    DataParserModeTwo two = new DataParserModeTwo();
    DataParserModeThree three = new DataParserModeThree();
    /**
     * Created in the constructor because it needs the device master, device and listener.
     */
    DataParserBatteryInfo dataParserBatteryInfo;

    private DeviceDataListener listener;
    private Device device;

    public ReceiveDataParser_VV310(DeviceMaster deviceMaster, Device device, DeviceDataListener listener) {
        dataParserBatteryInfo = new DataParserBatteryInfo(deviceMaster, device, listener);
        this.device = device;
        this.listener = listener;
    }

    /**
     * Needs at least three bytes. It accepts the same byte 2 values that dispatch routes: 0, 1, 2,
     * 3, 5 and 6.
     */
    public static boolean isDataFrame(byte[] data) {
        byte type = data[2];
        return (type == 0 ||
                type == 1 ||
                type == 2 ||
                type == 3 ||
                type == 5 ||
                type == 6);

    }

    /**
     * 分发处理
     */
    @Override
    public void dispatch(byte[] encryptedData) {
        // 解密
        if (DeviceInfoUtils.isEncryption(device)) {
            // The return value is not used, and the same array is parsed below, so decryption is
            // relied on to change encryptedData itself.
            SecurityUtils.AES128Decrypt(encryptedData, device.getName(), DeviceInfoUtils.getHwVersion(device));
            String msg = device.getId() + ", data▌decrypted: " + ByteUtils.getRawData(encryptedData);
            LogUtils.v(msg);
            LogUtils.d(true, true, true, VitalLog.VITALSDK_TAG,
                    LogInfo.LogType.Frame, null, msg);
        }
        // Any other byte 2 value, such as 4, is ignored without notice.
        int type = encryptedData[2];
        if (type == 0) {
            // 0
            zero.parseData(device, encryptedData, listener);
        } else if (type == 1) {
            // 1
            one.parseData(device, encryptedData, listener);
        } else if (type == 2) {
            // 2
            one.parseData(device, encryptedData, listener);
        } else if (type == 3) {
            // 3
            two.parseData(device, encryptedData, listener);
        } else if (type == 5) {
            // 5
            three.parseData(device, encryptedData, listener);
        } else if (type == 6) {
            // 6
            three.parseData(device, encryptedData, listener);
        }
    }

    /**
     * 解析电池数据
     */
    @Override
    public void parseBatteryData(byte[] data) {
        dataParserBatteryInfo.parseBatteryData(data);
    }

    @Override
    public BatteryInfo parseBatteryInfo(byte batteryLevel, byte batteryStatus, byte[] devVoltage) {
        return dataParserBatteryInfo.parseBatteryInfo(batteryLevel, batteryStatus, devVoltage);
    }

    @Override
    public void resetVoltage() {
        dataParserBatteryInfo.resetVoltage();
        // Resetting voltage also resets mode one's tag, so both are reset together.
        one.resetTag();
    }

    @Override
    public void setSamplingFrequencyMultiple(int multiple) {
        // The multiple is not stored here; ParserDelegates receives this parser and the value.
        ParserDelegates.setSamplingFrequencyMultiple(this, multiple);
    }
}
