/*
 * Maps one event record to the ORMLite table AppEventNewModel, which is named in the annotation
 * rather than taken from the class name. Every column is nullable. The nested enums are not tied
 * to any field, because eventType, eventAction and userClick are stored as plain strings. The
 * class is Serializable and offers a public clone, which copies the object shallowly.
 */
package com.brirotro.vitalsmonitor.model.http

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

import java.io.Serializable

@DatabaseTable(tableName = "AppEventNewModel")
public class AppEventModel : Serializable, Cloneable {
    /**
     * Stays null until ORMLite inserts the row, because generatedId makes the database assign the
     * value.
     */
    @DatabaseField(generatedId = true)
    public var id: Long? = null

    @DatabaseField
    public var tenantId: String? = null

    @DatabaseField
    public var subjectId: String? = null

    @DatabaseField
    public var sensorId: String? = null

    @DatabaseField
    public var eventType: String? = null

    @DatabaseField
    public var recordTime: Long? = null

    @DatabaseField
    public var deviceOsType: String? = null

    @DatabaseField
    public var systemModel: String? = null

    @DatabaseField
    public var deviceOsVersion: String? = null

    @DatabaseField
    public var appVersion: String? = null

    @DatabaseField
    public var appId: String? = null

    @DatabaseField
    public var timezone: String? = null

    @DatabaseField
    public var timezoneName: String? = null
    
    @DatabaseField
    public var language: String? = null
    
    @DatabaseField
    public var userClick: String? = null
    
    @DatabaseField
    public var eventAction: String? = null
    
    @DatabaseField
    public var notificationType: Int? = null
    
    @DatabaseField
    public var notificationName: String? = null
    
    @DatabaseField
    public var notificationTime: Long? = null

    @DatabaseField
    public var other: String? = null


    /**
     * Object.clone copies field references only. Because the class implements Cloneable, this call
     * does not throw, and the mutable fields of the copy start out equal to the original's.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    enum class EventType {
        //通知
        notification,

        //响应式
        reactive,

        //错误
        error
    }

    enum class EventAction {
        //通知出现
        receive,

        //用户点击
        click
    }

    enum class UserClick {
        //问卷
        survey,

        //关闭
        close,

        //帮助
        helpCenter
    }
}
