/*
 * Mutable holder for one iHealth command: its type, target device, optional scale unit, user and
 * id array, plus a free-form extras map.
 */
package com.brirotro.sdk.base.ihealth;

import com.brirotro.sdk.base.ihealth.hs2s.HealthUser;
import com.brirotro.sdk.base.ihealth.hs2s.WeightScaleUnit;
import com.brirotro.sdk.model.Device;

import java.util.HashMap;
import java.util.Map;

public class VViHealthCmdInstance {
    public int cmdType;
    public Device device;
    /**
     * Starts as an empty map; addExtra replaces the value of a duplicate key.
     */
    public Map<String, Object> extra = new HashMap<>();
    public WeightScaleUnit scaleUnit;


    public HealthUser user;
    public String[] ids;

    public void addExtra(String key, Object value) {
        extra.put(key, value);
    }

    /**
     * Only cmdType and device are set here; the unit, user and ids stay null until their setters
     * run.
     */
    public VViHealthCmdInstance(Device device, int cmdType) {
        this.cmdType = cmdType;
        this.device = device;
    }

    public int getCmdType() {
        return cmdType;
    }

    public Device getDevice() {
        return device;
    }

    public Map<String, Object> getExtra() {
        return extra;
    }

    public void setCmdType(int cmdType) {
        this.cmdType = cmdType;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setExtra(Map<String, Object> extra) {
        // Replaces the map reference, so a null map makes addExtra throw.
        this.extra = extra;
    }

    public WeightScaleUnit getScaleUnit() {
        return scaleUnit;
    }

    public void setScaleUnit(WeightScaleUnit scaleUnit) {
        this.scaleUnit = scaleUnit;
    }

    public HealthUser getUser() {
        return user;
    }

    public void setUser(HealthUser user) {
        this.user = user;
    }

    public String[] getIds() {
        // Returns the stored array itself, not a copy.
        return ids;
    }

    public void setIds(String[] ids) {
        this.ids = ids;
    }
}
