/*
 * Record of one device connection holding device ID and type, UTC offset and zone name, an event
 * id, an app id and the connect time; only the device ID has a getter.
 */
package com.brirotro.sdk.model.cloud;

import com.brirotro.sdk.common.utils.StringUtils;

public class ConnectEvent {

    private String deviceId;
    private String deviceType;
    private int timezone;
    private String timezoneName;
    private String id;
    private String appId;
    private long connectTime;

    public ConnectEvent(String deviceId, String deviceType, int timezone, String timezoneName, String id, String appId, long connectTime) {
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.timezone = timezone;
        this.timezoneName = timezoneName;
        // Falls back to appId when StringUtils.isEmpty reports id as empty.
        this.id = StringUtils.isEmpty(id) ? appId : id;
        this.appId = appId;
        this.connectTime = connectTime;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

}
