/*
 * Queries a patch's status and decodes the reply into a PatchStatusInfo. getRequestData builds a
 * fixed five-int frame. onResponse reads battery data from bytes 4 to 7, then decodes flag bits
 * according to the reply length, and posts the decoded on/off switches through
 * DataStreamConfig.postSwitchEvent. It then passes the result to onComplete under the key "data";
 * rejected replies, null included, go to onDataParseError.
 */
package com.brirotro.sdk.command.base;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.base.handler.DataReceiveHandler;
import com.brirotro.sdk.command.vv330_1.ABPM_DataType_Control;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.device.vv330.DataStreamConfig;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.PatchStatusInfo;

import java.util.HashMap;
import java.util.Map;

public class BaseCheckPatchStatus extends RealCommand {
    public BaseCheckPatchStatus(Device device, CommandRequest request, Callback callback) {
        super(device, request, callback);
    }

    @Override
    public int getType() {
        return CommandType.checkPatchStatus;
    }

    @Override
    public byte[] getRequestData() {
        // Header 255, 254 and command code 15 take the first three slots; initCheckSum runs on the
        // whole array before it is turned into bytes.
        int[] output = new int[5];
        output[0] = 255;
        output[1] = 254;
        output[2] = 15;
        initCheckSum(output);
        return ByteUtils.intArray2ByteArray(output);
    }

    @Override
    public void onResponse(byte[] response) {
        if (response != null) {
            // A reply longer than 11 bytes passes this check but matches neither branch below, so
            // it completes with only battery information set.
            if (response.length >= 10
                    && (response[2] & 0xff) == 14) {
                Map<String, Object> map = new HashMap<>();
                PatchStatusInfo info = new PatchStatusInfo();
                DataReceiveHandler dataReceiveHandler = getEcgDeviceMaster().getDataReceiveHandler();
                info.batteryInfo = dataReceiveHandler.parseBatteryInfo(response[4], response[5], new byte[]{response[6], response[7]});
                // 11-byte response: status flags in byte 3, channel flags in byte 8
                if (response.length == 11) {
                    info.sampling = (response[3] & 1) == 1;
                    info.leadOn = (response[3] & 2) == 2;
                    // Mask 28 keeps bits 2 to 4 without shifting them down: byte 3 = 13 gives 13 &
                    // 28 = 12 for the frequency, sampling true from bit 0 and leadOn false from
                    // bit 1.
                    info.sampleFrequency = PatchStatusInfo.SampleFrequency.valueOf(response[3] & 28);
                    // Bits 6 and 7 are inverted: a set bit means off, so byte 3 = 64 gives
                    // RTSDataSend false.
                    info.RTSDataSend = (response[3] & 64) != 64;
                    info.RTSDataSaveToFlash = (response[3] & 128) != 128;


                    // Here too a clear bit means enabled, except for leadOffAccEnable, where a set
                    // bit means enabled; byte 8 = 18 gives RTS channel off, flash channel on, data
                    // type 0 and acc sampling off.
                    info.RTSChannelEnable = (response[8] & 2) == 0;
                    info.flashChannelEnable = (response[8] & 4) == 0;
                    info.dataType = ABPM_DataType_Control.DataType.valueOf(response[8] & 1);
                    info.putExtra("leadOffAccEnable", ((response[8] & 8) == 8));
                    info.putExtra("accSamplingEnable", ((response[8] & 16) == 0));

                    Map<String, Boolean> stateMap = new HashMap<>();
                    stateMap.put("rtsSendOpen", info.RTSDataSend);
                    stateMap.put("rtsFlashSave", info.RTSDataSaveToFlash);
                    stateMap.put("rtsEnable", info.RTSChannelEnable);
                    stateMap.put("flashEnable", info.flashChannelEnable);

                    DataStreamConfig.postSwitchEvent(device,stateMap);

                }else if(response.length == 10){
                    info.leadOn = (response[3] & 2) == 2;
                    info.sampling = (response[3] & 1) == 1;
                    info.sampleFrequency = PatchStatusInfo.SampleFrequency.valueOf(response[3] & 28);
                    // Only the 10-byte form carries the baseline flag, inverted in bit 5; the
                    // 11-byte form leaves baseLineAlgoOpen unset.
                    info.baseLineAlgoOpen = !((response[3] & 32) == 32);
                    info.RTSDataSend = (response[3] & 64) != 64;
                    info.RTSDataSaveToFlash = (response[3] & 128) != 128;

                    Map<String, Boolean> stateMap = new HashMap<>();
                    stateMap.put("rtsSendOpen", info.RTSDataSend);
                    stateMap.put("rtsFlashSave", info.RTSDataSaveToFlash);

                    DataStreamConfig.postSwitchEvent(device,stateMap);

                }
                map.put("data", info);
                onComplete(map);

            }else{
                onDataParseError(response);
            }
        } else {
            onDataParseError(response);
        }
    }

    /**
     * Holder pairing a device with its decoded status; this class never creates one.
     */
    public static class PatchStatusEvent{
        public Device device;
        public PatchStatusInfo info;
    }
}
