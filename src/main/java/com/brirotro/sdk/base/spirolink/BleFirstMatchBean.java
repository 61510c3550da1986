/*
 * Serializable holder whose eleven accessible fields are all Strings: command code, type, IMEI,
 * protocol version, channeling, length, result, gender, height, weight and flag. Each of them has
 * a plain getter and setter, and toString prints them in order.
 */
package com.brirotro.sdk.base.spirolink;

import java.io.Serializable;

public class BleFirstMatchBean implements Serializable {
    /**
     * Pins the serialization version, so compatible field changes do not stop earlier serialized
     * beans from being read.
     */
    private static final long serialVersionUID = 804701817824813004L;
    private String commandCode;
    private String type;
    private String imei;
    private String protocolVersion;
    private String channeling;
    private String length;
    private String result;
    /**
     * gender, height and weight are text here, unlike the int fields of the same names in
     * BleDetectedBean, so any numeric use needs parsing and can fail on non-numeric input.
     */
    private String gender;
    private String height;
    private String weight;
    private String flag;

    private String CRC = null;

    public String getChanneling() {
        return channeling;
    }

    public String getCommandCode() {
        return commandCode;
    }

    public String getFlag() {
        return flag;
    }

    public String getGender() {
        return gender;
    }

    public String getHeight() {
        return height;
    }

    public String getImei() {
        return imei;
    }

    public String getLength() {
        return length;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public String getResult() {
        return result;
    }

    public String getType() {
        return type;
    }

    public String getWeight() {
        return weight;
    }

    public void setChanneling(String channeling) {
        this.channeling = channeling;
    }

    public void setCommandCode(String commandCode) {
        this.commandCode = commandCode;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        // Prints the fields in declaration order as name=value pairs and leaves out CRC; an unset
        // field appears as null, so a fresh bean starts with "BleFirstMatchBean [commandCode=null,
        // type=null".
        return "BleFirstMatchBean [commandCode=" + commandCode + ", type=" + type + ", imei=" + imei
                + ", protocolVersion=" + protocolVersion + ", channeling=" + channeling + ", length=" + length
                + ", result=" + result + ", gender=" + gender + ", height=" + height + ", weight=" + weight + ", flag="
                + flag;
    }

}
