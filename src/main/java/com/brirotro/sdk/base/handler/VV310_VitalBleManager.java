/*
 * Sorts each incoming packet by its header. Data frames with a valid checksum go to the parser's
 * dispatch. Frames starting FF FE whose third byte is 0x33, 0x0D or 0x07 are notifications: each
 * is checksum-tested, then turned into a listener call or a battery update. Any other FF FE frame
 * is a reply for the pending command, and anything else is dropped.
 */
package com.brirotro.sdk.base.handler;

import com.brirotro.sdk.base.DeviceDataListener;
import com.brirotro.sdk.base.DeviceMaster;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.dataparser.utils.DataParserUtils;
import com.brirotro.sdk.dataparser.vv310.ReceiveDataParser_VV310;
import com.brirotro.sdk.model.BatteryInfo;
import com.brirotro.sdk.model.Device;

public class VV310_VitalBleManager implements DataReceiveHandler {
    private ReceiveDataParser_VV310 receiveDataParser;
    private Device mDevice;
    private DeviceDataListener mListener;

    public VV310_VitalBleManager(DeviceMaster deviceMaster, Device device, DeviceDataListener listener) {
        receiveDataParser = new ReceiveDataParser_VV310(deviceMaster, device, listener);
        mDevice = device;
        mListener = listener;
    }

    @Override
    public void handleDataReceived(DeviceMaster master, RealCommand realCommand, byte[] value) {
        if (value == null || value.length <= 0) {
            return;
        }
        // Data frames are tested first and take priority over the header tests below; a failed
        // checksum drops the frame silently.
        if (ReceiveDataParser_VV310.isDataFrame(value)) {//先过滤常规格式数据包
            if (DataParserUtils.checkSumOK(value)) {
                receiveDataParser.dispatch(value);
            }
        } else if (((value[0] & 255) == 255) && ((value[1] & 255) == 254) &&
                ((value[2] == (byte) 0x33) || (value[2] == (byte) 0x0D) || (value[2] == (byte) 0x07))) {//再处理通知数据包
            if (!DataParserUtils.checkSumOK(value)) {
                return;
            }

            if (((value[0] & 255) == 255) && ((value[1] & 255) == 254)) {
                // 13, 51 and 7 are the decimal forms of 0x0D, 0x33 and 0x07 from the enclosing
                // test.
                if ((value[2] & 255) == 13) {// 完成flash上传
                    LogUtils.i("handleDataReceived -- onFlashUploadFinish");
                    if (mListener != null) {
                        mListener.onFlashUploadFinish(mDevice);
                    }
                } else if ((value[2] & 255) == 51) {//接触状态发生变化
                    // A non-zero byte 3 reports lead contact as true; the frame must be at least
                    // four bytes long.
                    LogUtils.i("handleDataReceived -- onLeadStatusChange:" + (value[3] != 0));
                    if (mListener != null) {
                        mListener.onLeadStatusChange(mDevice, value[3] != 0);
                    }
                } else if ((value[2] & 255) == 7) {//电量变化0x07
                    // Battery notifications go to the same parser method that the parseBatteryData
                    // override uses.
                    receiveDataParser.parseBatteryData(value);
                }
            }
        } else if (((value[0] & 255) == 255) && ((value[1] & 255) == 254)) {// 命令包的应答包
            if (realCommand != null) {
                realCommand.parseResponse(value);
            }
        }
    }

    @Override
    public void resetState() {
        receiveDataParser.resetVoltage();
    }

    @Override
    public void parseBatteryData(byte[] value) {
        receiveDataParser.parseBatteryData(value);
    }

    @Override
    public BatteryInfo parseBatteryInfo(byte flag, byte leadOff, byte[] dataBuffer) {
        return receiveDataParser.parseBatteryInfo(flag, leadOff, dataBuffer);
    }
}
