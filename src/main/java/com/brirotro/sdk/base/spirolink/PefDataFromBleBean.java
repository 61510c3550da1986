/*
 * Holds one record parsed from a comma-separated BLE message, keeping header, subject and reserve
 * fields as text and the measured PEF, FEV1, FVC and MEF values as floats. Passing the encoded
 * field to setData decodes it at once into pefGroups, so the two stay in step unless setPefGroups
 * is called afterwards. decodePefGroup reads the stored data two characters at a time as base-36
 * digits. Serializable lets an instance be written out as a whole with its field values.
 */
package com.brirotro.sdk.base.spirolink;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 从肺功能传感器发完来的数据进行解析的bean类
 */
public class PefDataFromBleBean implements Serializable {
    /**
     * Explicit version id keeps the serialized form compatible across recompiles; changing it
     * makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -8990836439146126166L;
    /**
     * 数据类型
     */
    private String type;
    /**
     * IMEI
     */
    private String imei;
    /**
     * 协议版本
     */
    private String protocolVersion;
    /**
     * 表示通道
     */
    private String channeling;
    /**
     * 表示长度
     */
    private String length;
    /**
     * 表示组数
     */
    private String sum;
    /**
     * 表示第几组
     */
    private String num;
    /**
     * 表示检测时间
     */
    private String date;
    /**
     * 表示性别
     */
    private String gender;
    /**
     * 表示年龄
     */
    private String age;
    /**
     * 表示身高
     */
    private String height;
    /**
     * 表示体重
     */
    private String weight;
    /**
     * 表示pef
     */
    private float pefValue;
    /**
     * 表示fev1
     */
    private float fev1Value;
    /**
     * 表示fvc
     */
    private float fvcValue;
    /**
     * 表示mef75
     */
    private float mef75Value;
    /**
     * 表示mef50
     */
    private float mef50Value;
    /**
     * 表示mef25
     */
    private float mef25Value;
    /**
     * 表示mmef
     */
    private float mmefValue;
    /**
     * 表示保留字节
     */
    private String reserve;
    /**
     * 表示已编码数据
     */
    private String data;
    /**
     * Returns the list built by the last setData call, or whatever setPefGroups stored later; it
     * is null until either runs.
     */
    public List<Integer> getPefGroups() {
        return pefGroups;
    }

    /**
     * Replaces the decoded list without touching data, so afterwards the two no longer need to
     * match.
     */
    public void setPefGroups(List<Integer> pefGroups) {
        this.pefGroups = pefGroups;
    }

    /**
     * 表示从data解码出的PEF数据
     */
    private List<Integer> pefGroups;
    /**
     * 表示检验和
     */
    private String CRC;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public String getChanneling() {
        return channeling;
    }

    public void setChanneling(String channeling) {
        this.channeling = channeling;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public float getPefValue() {
        return pefValue;
    }

    public void setPefValue(float pefValue) {
        this.pefValue = pefValue;
    }

    public float getFev1Value() {
        return fev1Value;
    }

    public void setFev1Value(float fev1Value) {
        this.fev1Value = fev1Value;
    }

    public float getFvcValue() {
        return fvcValue;
    }

    public void setFvcValue(float fvcValue) {
        this.fvcValue = fvcValue;
    }

    public float getMef75Value() {
        return mef75Value;
    }

    public void setMef75Value(float mef75Value) {
        this.mef75Value = mef75Value;
    }

    public float getMef50Value() {
        return mef50Value;
    }

    public void setMef50Value(float mef50Value) {
        this.mef50Value = mef50Value;
    }

    public float getMef25Value() {
        return mef25Value;
    }

    public void setMef25Value(float mef25Value) {
        this.mef25Value = mef25Value;
    }

    public float getMmefValue() {
        return mmefValue;
    }

    public void setMmefValue(float mmefValue) {
        this.mmefValue = mmefValue;
    }

    public String getReserve() {
        return reserve;
    }

    public void setReserve(String reserve) {
        this.reserve = reserve;
    }

    public String getData() {
        return data;
    }

    /**
     * Besides storing the text, decodes it right away; a null argument is still stored, then
     * decodePefGroup throws NullPointerException on data.length().
     */
    public void setData(String data_) {

        // Must be assigned before decoding, because decodePefGroup reads this.data rather than the
        // argument.
        this.data = data_;
        this.pefGroups = decodePefGroup();

    }

    /**
     * 每两个字符按36进制解码为一个数值
     */
    private List<Integer> decodePefGroup() {
        // A new list is built on each call, so an earlier pefGroups list is replaced, not
        // modified.
        List<Integer> decodeGrouop = new ArrayList<Integer>();
        // Integer division counts full pairs: a length of 5 gives 2 pairs and the fifth character
        // is ignored; empty data yields an empty list.
        int num = this.data.length() / 2;
        for (int i = 0; i < num; i++) {
            // Characters are taken as their UTF-16 code units, where '0'..'9' are 48..57.
            int first = data.charAt(i * 2);
            // Codes above '9' are shifted down by 7, so 'A' (65) becomes 58 and then 10 after
            // subtracting 48, and 'Z' becomes 35; a lowercase 'a' (97) comes out as 42.
            if (first > 57) {
                first -= 7;
            }
            first -= 48;
            int second = data.charAt(i * 2 + 1);
            if (second > 57) {
                second -= 7;
            }
            second -= 48;
            // Two-digit base-36 number, high digit first: "1A" gives 1*36 + 10 = 46, and "ZZ"
            // gives 35*36 + 35 = 1295.
            decodeGrouop.add(first * 36 + second);
        }
        return decodeGrouop;
    }

    public String getCRC() {
        return CRC;
    }

    public void setCRC(String CRC_) {
        this.CRC = CRC_;
    }

    @Override
    public String toString() {
        // Lists every field except pefGroups and CRC.
        return "PefDataFromBleBean [type=" + type + ", imei=" + imei
                + ", protocolVersion=" + protocolVersion + ", channeling="
                + channeling + ", length=" + length + ", sum=" + sum + ", num="
                + num + ", date=" + date + ", gender=" + gender + ", age="
                + age + ", height=" + height + ", weight=" + weight
                + ", pefValue=" + pefValue + ", fev1Value=" + fev1Value
                + ", fvcValue=" + fvcValue + ", mef75Value=" + mef75Value
                + ", mef50Value=" + mef50Value + ", mef25Value=" + mef25Value
                + ", mmefValue=" + mmefValue + ", reserve=" + reserve
                + ", data=" + data + "]";
    }
}
