/*
 * Serializable holder for one spirometer user profile and its readings: PEF, FEV1 and FVC with a
 * calibration value for each, plus gender, age, height, weight, id, CRC, a device version string
 * and an update flag. All state is private and is read and written only through plain getters and
 * setters. toString joins the reading and profile values into one comma-separated line that also
 * starts and ends with a comma.
 */
package com.brirotro.sdk.base.spirolink;

import java.io.Serializable;

public class BleDetectedBean implements Serializable {
    /**
     * Pins the serialization version, so changes to the class that stay compatible do not stop
     * earlier serialized beans from being read.
     */
    private static final long serialVersionUID = 7195632126609890221L;
    private int age;
    private String CRC;
    private String deviceCversionB1;
    private float pefCalibration;
    private float fev1Calibration;
    private float fvcCalibration;
    private int gender;
    private int height;
    private long id;
    private int isUpdate;
    /**
     * PEF is held as a whole number, while FEV1, FVC and all three calibration values are floats.
     */
    private int PEF;
    private float FEV1;
    private float FVC;
    private int weight;

    /**
     * Leaves every number at zero and every String at null until the setters run.
     */
    public BleDetectedBean() {
    }

    public int getAge() {
        return age;
    }

    public String getCRC() {
        return CRC;
    }

    public String getDeviceCversionB1() {
        return deviceCversionB1;
    }

    public float getFEV1() {
        return FEV1;
    }

    public float getFVC() {
        return FVC;
    }

    public float getFev1Calibration() {
        return fev1Calibration;
    }

    public float getFvcCalibration() {
        return fvcCalibration;
    }

    public int getGender() {
        return gender;
    }

    public int getHeight() {
        return height;
    }

    public long getId() {
        return id;
    }

    /**
     * Returns the int isUpdate widened to float, so a stored 1 comes back as 1.0f.
     */
    public float getIsUpdate() {
        return isUpdate;
    }

    public int getPEF() {
        return PEF;
    }

    public float getPefCalibration() {
        return pefCalibration;
    }

    public int getWeight() {
        return weight;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setCRC(String cRC) {
        CRC = cRC;
    }

    public void setDeviceCversionB1(String deviceCversionB1) {
        this.deviceCversionB1 = deviceCversionB1;
    }

    public void setFEV1(float fEV1) {
        FEV1 = fEV1;
    }

    public void setFVC(float fVC) {
        FVC = fVC;
    }

    public void setFev1Calibration(float fev1Calibration) {
        this.fev1Calibration = fev1Calibration;
    }

    public void setFvcCalibration(float fvcCalibration) {
        this.fvcCalibration = fvcCalibration;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsUpdate(int isUpdate) {
        this.isUpdate = isUpdate;
    }

    public void setPEF(int pEF) {
        PEF = pEF;
    }

    public void setPefCalibration(float pefCalibration) {
        this.pefCalibration = pefCalibration;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        // Omits id, CRC and deviceCversionB1. With PEF 659, FEV1 3.56, FVC 4.56, gender 1, age 23,
        // height 183, weight 78 and the other fields at zero, it yields
        // ",659,3.56,4.56,0.0,0.0,0.0,1,23,183,78,0,".
        return "," + PEF + "," + FEV1 + "," + FVC + "," + pefCalibration + "," + fev1Calibration + "," + fvcCalibration
                + "," + gender + "," + age + "," + height + "," + weight + "," + isUpdate + ",";
    }

}
