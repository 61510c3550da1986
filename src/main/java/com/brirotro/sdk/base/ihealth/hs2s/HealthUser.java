package com.brirotro.sdk.base.ihealth.hs2s;

import java.io.Serializable;

public class HealthUser implements Serializable {

    /**
     * Fixed id. Changing it makes HealthUser data serialized earlier fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -9103575817126405346L;

    /**
     * 你的用户id号
     *
     * The id number of your user.
     */
    public String userId;
    /**
     * 用户的创建时间
     *
     * Time of creation of user
     */
    public long createTS;
    /**
     * 用户的年龄
     *
     * The age of the user
     */
    public int age;
    /**
     * 用户的体重
     *
     * The weight of the user
     */
    public float weight;
    /**
     * 用户的身高
     *
     * The height of the user
     */
    public int height;
    /**
     * 用户的性别
     *
     * The gender of the user
     */
    public int sex;
    /**
     * 运动健身参数
     *
     * Exercise fitness parameters
     */
    public int fitness;
    /**
     * 阻抗标记参数
     *
     * Impedance marking parameters
     */
    public int impedanceMark;

    /**
     * Only userId is set here. Every other field keeps its Java default of 0 until it is assigned.
     */
    public HealthUser(String userId) {
        this.userId = userId;
    }
}
