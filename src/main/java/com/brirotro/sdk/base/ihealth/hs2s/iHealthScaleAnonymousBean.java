package com.brirotro.sdk.base.ihealth.hs2s;

import java.io.Serializable;
import java.util.List;

/**
 * Holder for one scale reading. Every field is public and also has a getter and setter, so both
 * access paths read and write the same value. The object fields dataID, weight and impedance start
 * as null.
 */
public class iHealthScaleAnonymousBean implements Serializable {

    public String dataID;

    /**
     * 体重秤的时间。Weight scale time
     */
    public long measure_time;

    /**
     * 每个用户下多个数据时，找出数据对应的用户ID。When more than one data is collected, the useriD corresponding to the data is found.
     */
    public int user_num;

    /**
     * 用户的性别。User's gender
     */
    public int gender;

    /**
     * 是否识别到用户，默认是0，识别到是1.
     * 迭代这个字段表示是否识别到用户。跟后台对接时的判断条件，用于提醒是否需要重新识别用户。
     * Iterating the current " right_time " field indicates whether the user is recognized.The judgment condition is used when docking with the platform to indicate whether the user needs to be re-identified.
     */
    public int right_time;

    /**
     * 用户的年龄。User's age
     */
    public int age;

    /**
     * 用户身高。User height
     */
    public int height;

    /**
     * 身体指标。Body Building
     */
    public int body_building;

    /**
     * 用户的体重。User weight
     */
    public String weight;

    /**
     * 识别到多少个用户。Identify how many users
     */
    public int instruction_type;

    /**
     * Impedance readings, one ImpedanceBean each. The list is null until it is set.
     */
    public List<ImpedanceBean> impedance;

    public int getAge() {
        return age;
    }

    public int getBody_building() {
        return body_building;
    }

    public String getDataID() {
        return dataID;
    }

    public int getGender() {
        return gender;
    }

    public int getHeight() {
        return height;
    }

    public List<ImpedanceBean> getImpedance() {
        return impedance;
    }

    public int getInstruction_type() {
        return instruction_type;
    }

    public long getMeasure_time() {
        return measure_time;
    }

    public int getRight_time() {
        return right_time;
    }

    public int getUser_num() {
        return user_num;
    }

    /**
     * Weight is kept as text. Callers parse it themselves and must handle null.
     */
    public String getWeight() {
        return weight;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setBody_building(int body_building) {
        this.body_building = body_building;
    }

    public void setDataID(String dataID) {
        this.dataID = dataID;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImpedance(List<ImpedanceBean> impedance) {
        this.impedance = impedance;
    }

    public void setInstruction_type(int instruction_type) {
        this.instruction_type = instruction_type;
    }

    public void setMeasure_time(long measure_time) {
        this.measure_time = measure_time;
    }

    public void setRight_time(int right_time) {
        this.right_time = right_time;
    }

    public void setUser_num(int user_num) {
        this.user_num = user_num;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    /**
     * A static nested class, so instances hold no reference to the outer bean. Its only
     * constructor requires the impedance value.
     */
    public static class ImpedanceBean implements Serializable {

        public ImpedanceBean(int impedance) {
            this.impedance = impedance;
        }

        /**
         * 电阻抗。Electrical impedance
         */
        public int impedance;
    }
}
