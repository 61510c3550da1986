/*
 * Upgrade task for BLE 4.2 devices that reuses its parent's flow and adds a task tag, a check on
 * the file name and a setting that skips connecting before the model check.
 */
package com.brirotro.sdk.ble.ota;

import android.content.Context;

import com.brirotro.sdk.model.Device;

import java.io.File;

/**
 * BLE4.2 V2.x to BLE4.2 V2.x bin升级类
 */
public class OTATask_VV330_1_BLE42_to_BLE42 extends OTATask_BRIROTRO_IfNeedConnectedFirst {
    public OTATask_VV330_1_BLE42_to_BLE42(Context context, Device device) {
        super(context, device);
    }


    @Override
    protected String getTaskTag() {
        return "VV330_1_BLE42_to_BLE42";
    }


    @Override
    protected boolean fileCheckSuccess() {
        if (file != null) {
            // Example: VV330_FW_V2.1.5.zip matches, with VV330 then _FW, an optional V and version
            // 2.1.5. A name that does not end in .zip fails.
            String re = "^(((vv|VV)[a-zA-Z0-9]{3}|BLACK_GOLD)_(BL|FW|project)|bootloader|vitalscout)_(v|V)*([2-9].\\d+.\\d+(\\.|\\d+)*).*?\\.zip$";
            return OTAManager.matchPatter(re, file.getName());
        }
        // With no file set, the check passes.
        return true;
    }


    /**
     * 进行升级前无需连接设备
     */
    @Override
    protected boolean needConnectedToDeviceToCheckModel() {
        return false;
    }

}
