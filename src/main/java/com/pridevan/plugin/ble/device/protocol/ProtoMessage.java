/*
 * Wraps a single DeviceAction. The action is set through the constructor or setAction, and
 * toString labels it as IProtoMessage.
 */
package com.pridevan.plugin.ble.device.protocol;

public class ProtoMessage {

    private DeviceAction action;

    public ProtoMessage(DeviceAction deviceAction) {
        setAction(deviceAction);
    }

    public DeviceAction getAction() {
        return this.action;
    }

    @Override
    public String toString() {
        return "IProtoMessage [action=" + this.action + "]";
    }

    public void setAction(DeviceAction deviceAction) {
        this.action = deviceAction;
    }
}
