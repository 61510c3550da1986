/*
 * Holds one Holter report summary as nullable fields, moves it between Android components through
 * a Parcel, and turns the gender and status codes into display labels. writeToParcel writes all 25
 * fields in a fixed order, and the Parcel constructor, reached through CREATOR.createFromParcel,
 * reads them back in that same order, so the two lists must always change together. Equality and
 * hashing depend on recordId alone, so the other fields do not affect set or map membership.
 */
package com.melrevex.realtime.detector.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

/**
 * Holter报告摘要
 */
class HolterReportSummary() : Parcelable {

    /**
     * Holter记录ID
     */
    var recordId: Long? = null

    /**
     * 状态
     */
    var status: Int? = null

    /**
     * 类型
     */
    var type: Int? = null

    /**
     * 记录时长
     */
    var duration: Int? = null

    /**
     * 是否启用
     */
    var enabled: Boolean? = null

    /**
     * 开始时间
     */
    var startTime: Long? = null

    /**
     * 结束时间
     */
    var endTime: Long? = null

    /**
     * 创建时间
     */
    var createTime: Long? = null

    /**
     * 患者姓名
     */
    var patientName: String? = null

    /**
     * 更新时间
     */
    var updateTime: Long? = null

    /**
     * 报告文件地址
     */
    var reportUrl: String? = null

    /**
     * 诊断
     */
    var diagnosis: String? = null

    /**
     * 结论
     */
    var conclusion: String? = null

    /**
     * 是否删除
     */
    var deleted: Boolean? = null

    /**
     * 申请时间
     */
    var submitTime: Long? = null

    /**
     * 审核时间
     */
    var reviewTime: Long? = null

    /**
     * 截止时间
     */
    var deadline: Long? = null

    /**
     * 备注
     */
    var remark: String? = null

    /**
     * 性别
     */
    var gender: Int? = null

    /**
     * 年龄
     */
    var age: Int? = null

    /**
     * 身高
     */
    var height: Int? = null

    /**
     * 体重
     */
    var weight: Int? = null

    /**
     * 所属医院
     */
    var hospital: String? = null

    /**
     * 报告类型
     */
    var reportType: Int? = null

    /**
     * 记录ID
     */
    var id: String? = null

    /**
     * Rebuilds an instance by reading fields in exactly the order writeToParcel wrote them.
     * Inserting, removing or reordering one field on only one side shifts every later read onto
     * the wrong value. The safe casts turn a value of an unexpected type into null instead of
     * throwing.
     */
    constructor(parcel: Parcel) : this() {
        recordId = parcel.readValue(Long::class.java.classLoader) as? Long
        status = parcel.readValue(Int::class.java.classLoader) as? Int
        type = parcel.readValue(Int::class.java.classLoader) as? Int
        duration = parcel.readValue(Int::class.java.classLoader) as? Int
        enabled = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        startTime = parcel.readValue(Long::class.java.classLoader) as? Long
        endTime = parcel.readValue(Long::class.java.classLoader) as? Long
        createTime = parcel.readValue(Long::class.java.classLoader) as? Long
        // Strings use readString, which matches writeString and carries null through. Numbers and
        // booleans use readValue, whose stored type tag lets a null Int, Long or Boolean come back
        // as null.
        patientName = parcel.readString()
        updateTime = parcel.readValue(Long::class.java.classLoader) as? Long
        reportUrl = parcel.readString()
        diagnosis = parcel.readString()
        conclusion = parcel.readString()
        deleted = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        submitTime = parcel.readValue(Long::class.java.classLoader) as? Long
        reviewTime = parcel.readValue(Long::class.java.classLoader) as? Long
        deadline = parcel.readValue(Long::class.java.classLoader) as? Long
        remark = parcel.readString()
        gender = parcel.readValue(Int::class.java.classLoader) as? Int
        age = parcel.readValue(Int::class.java.classLoader) as? Int
        height = parcel.readValue(Int::class.java.classLoader) as? Int
        weight = parcel.readValue(Int::class.java.classLoader) as? Int
        hospital = parcel.readString()
        reportType = parcel.readValue(Int::class.java.classLoader) as? Int
        id = parcel.readString()
    }

    /**
     * Maps the gender code to a fixed label: 0, 1 and 2 each have their own label. Any other
     * number, or null, falls to the last branch.
     */
    fun genderText(context: Context): String{
        return when (gender) {
            0 -> "未说明"
            1 -> "男"
            2 -> "女"
            else -> "未知"
        }
    }

    /**
     * Maps the status code to a fixed label for codes 1 to 9 and 99. A code such as 10, or null,
     * gets the unknown-status label.
     */
    fun statusText(context: Context): String{
        return when (status) {
            1 -> "已挂盒"
            2 -> "已下盒"
            3 -> "已申请诊断"
            4 -> "待受理"
            5 -> "已受理"
            6 -> "已诊断"
            7 -> "审核已申请"
            8 -> "审核已受理"
            9 -> "已审核"
            99 -> "已取回"
            else -> "未知状态"
        }
    }

    /**
     * Two summaries are equal when they are the same class and have the same recordId, whatever
     * their other fields hold. For example, two objects with recordId 42 but status 1 and status 6
     * compare equal. Two objects whose recordId is null also compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as HolterReportSummary

        if (recordId != other.recordId) return false

        return true
    }

    override fun hashCode(): Int {
        // A null recordId hashes to 0. This keeps hashCode consistent with equals, which also
        // treats all null ids as equal.
        return recordId.hashCode()
    }

    /**
     * Writes the fields in the exact order the Parcel constructor reads them. Nullable numbers and
     * booleans go through writeValue so that null survives the round trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(recordId)
        parcel.writeValue(status)
        parcel.writeValue(type)
        parcel.writeValue(duration)
        parcel.writeValue(enabled)
        parcel.writeValue(startTime)
        parcel.writeValue(endTime)
        parcel.writeValue(createTime)
        parcel.writeString(patientName)
        parcel.writeValue(updateTime)
        parcel.writeString(reportUrl)
        parcel.writeString(diagnosis)
        parcel.writeString(conclusion)
        parcel.writeValue(deleted)
        parcel.writeValue(submitTime)
        parcel.writeValue(reviewTime)
        parcel.writeValue(deadline)
        parcel.writeString(remark)
        parcel.writeValue(gender)
        parcel.writeValue(age)
        parcel.writeValue(height)
        parcel.writeValue(weight)
        parcel.writeString(hospital)
        parcel.writeValue(reportType)
        parcel.writeString(id)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this companion by the name CREATOR when it unparcels the class, so that name
     * must stay.
     */
    companion object CREATOR : Parcelable.Creator<HolterReportSummary> {
        override fun createFromParcel(parcel: Parcel): HolterReportSummary {
            return HolterReportSummary(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null, for the framework to fill.
         */
        override fun newArray(size: Int): Array<HolterReportSummary?> {
            return arrayOfNulls(size)
        }
    }

}
