/*
 * Queries the patch for its status and turns the reply into a PatchStatusInfo. getRequestData
 * builds a short request frame. onResponse checks the reply, reads battery data through the
 * device's DataReceiveHandler, then decodes the status bits by reply length: 11 bytes for the
 * newer layout and 10 for the older. Both layouts post the decoded data-switch states through
 * DataStreamConfig before the info goes to onComplete under the key "data". A malformed reply goes
 * to onDataParseError instead.
 */
package com.brirotro.sdk.command.vv330;

import androidx.annotation.NonNull;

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

public class VV330_CheckPatchStatus extends RealCommand {

    public VV330_CheckPatchStatus(@NonNull Device device, @NonNull CommandRequest request, @NonNull Callback callback) {
        super(device, request, callback);
    }

    @Override
    public byte[] getRequestData() {
        // The frame has five slots. Three header values are set below, and data[3] and data[4]
        // stay zero until initCheckSum, which receives the frame only after the header values are
        // in place.
        int frameLength = 5 ; // 长度为帧长

        int[] data = new int[frameLength];
        data[0] = 0xFF;
        data[1] = 0xFE;
        data[2] = 0x0F;

        initCheckSum(data);

        return ByteUtils.intArray2ByteArray(data);
    }

    @Override
    public int getType() {
        return 1017;
    }

    @Override
    public void onResponse(byte[] response) {
        // A reply is accepted only if it is non-null, at least 10 bytes long, and its third byte
        // is 0x0E. Anything else, null included, is passed to onDataParseError.
        if(response!=null && response.length>=10 && ByteUtils.byte2UnsignedInt(response[2])==0x0E ){
            Map<String, Object> result = new HashMap<>();

            PatchStatusInfo patchStatusInfo = new PatchStatusInfo();
            DataReceiveHandler dataReceiveHandler = getEcgDeviceMaster().getDataReceiveHandler();
            // Battery info comes from bytes 4 and 5 plus the pair 6–7, the same in both layouts.
            patchStatusInfo.batteryInfo = dataReceiveHandler.parseBatteryInfo(response[4], response[5], new byte[]{response[6], response[7]});
            // In byte 3, bit 0 is sampling and bit 1 is lead on. Bits 2–4 are passed unshifted to
            // valueOf, and bits 6 and 7 are inverted, so a set bit means off. Example: byte 3 =
            // 0x43 gives sampling and lead on true, frequency valueOf(0), RTS send false and flash
            // save true. In byte 8, bits 1, 2 and 4 are inverted the same way, while bits 0 and 3
            // are read directly.
            if(response.length == 11){ // 新版
                patchStatusInfo.sampling = (response[3] & 0x01) == 0x01;
                patchStatusInfo.leadOn = (response[3] & 0x02) == 0x02;
                patchStatusInfo.sampleFrequency = PatchStatusInfo.SampleFrequency.valueOf(response[3] & 0x1C);
                patchStatusInfo.RTSDataSend = !(((response[3] & 0x40) == 0x40));
                patchStatusInfo.RTSDataSaveToFlash = !(((response[3] & 0x80) == 0x80));
                patchStatusInfo.RTSChannelEnable = (0x02 & response[8]) == 0x00;
                patchStatusInfo.flashChannelEnable = (0x04 & response[8]) == 0x00;
                patchStatusInfo.dataType = ABPM_DataType_Control.DataType.valueOf(0x01 & response[8]);
                patchStatusInfo.putExtra("leadOffAccEnable", (response[8] & 0x08) == 8);
                patchStatusInfo.putExtra("accSamplingEnable", !((response[8] & 0x10) == 0x10));
                // 数据开关事件

                Map<String, Boolean> map = new HashMap();
                map.put("rtsSendOpen", patchStatusInfo.RTSDataSend);
                map.put("rtsFlashSave", patchStatusInfo.RTSDataSaveToFlash);
                map.put("rtsEnable", patchStatusInfo.RTSChannelEnable);
                map.put("flashEnable", patchStatusInfo.flashChannelEnable);
                DataStreamConfig.postSwitchEvent(device,map);
            }else if(response.length == 10){// 老版
                patchStatusInfo.leadOn = (response[3] & 0x02) == 0x02;
                patchStatusInfo.sampling = (response[3] & 0x01) == 0x01;
                patchStatusInfo.sampleFrequency = PatchStatusInfo.SampleFrequency.valueOf(response[3] & 0x1C);
                patchStatusInfo.baseLineAlgoOpen = !(((response[3] & 0x20) == 0x20));
                patchStatusInfo.RTSDataSend = !(((response[3] & 0x40) == 0x40));
                patchStatusInfo.RTSDataSaveToFlash = !(((response[3] & 0x80) == 0x80));
                // 数据开关事件

                Map<String, Boolean> map = new HashMap();
                map.put("rtsSendOpen", patchStatusInfo.RTSDataSend);
                map.put("rtsFlashSave", patchStatusInfo.RTSDataSaveToFlash);
                DataStreamConfig.postSwitchEvent(device,map);
            }
            // A reply longer than 11 bytes matches neither branch, so only the battery info is
            // filled and no switch event is posted, yet it still completes.
            result.put("data",patchStatusInfo);
            onComplete(result);
        } else {
            onDataParseError(response);
        }
    }
}
