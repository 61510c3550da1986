/*
 * Maps one app event to a row of the ORMLite table "AppEventNewModel", with each annotated
 * property as a column and the id assigned by the database. The event kind, action and user click
 * are stored as plain strings. The nested enums list the names those values are meant to take, but
 * nothing in this class converts between them and the stored strings.
 */
package com.brirotro.vitalsmonitor.model.http.dct

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

@DatabaseTable(tableName = "AppEventNewModel")
class DCTAppEventNewModel : Serializable, Cloneable {
    /**
     * Makes the protected Object.clone public. Because the class implements Cloneable, the call
     * copies every field shallowly and does not throw.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    enum class EventType {
        notification, reactive
    }

    enum class EventAction {
        receive, click
    }

    enum class UserClick {
        survey, close, helpCenter
    }


    //generate a auto increase id
    @DatabaseField(generatedId = true)
    var id: Long? = null

    @DatabaseField
    var recordTime: Long? = null


    @DatabaseField
    var tenantId: String? = null

    @DatabaseField
    var subjectId: String? = null

    @DatabaseField
    var deviceType: String? = null

    @DatabaseField
    var deviceOsType: String? = null

    @DatabaseField
    var deviceOsVersion: String? = null


    @DatabaseField
    var systemModel: String? = null


    @DatabaseField
    var sensorId: String? = null

    @DatabaseField
    var appVersion: String? = null


    @DatabaseField
    var appId: String? = null


    /**
     * Kept as a String column, so the database accepts any text here and not only the EventType
     * names.
     */
    @DatabaseField
    var eventType: String? = null

    @DatabaseField
    var eventAction: String? = null

    @DatabaseField
    var notificationTime: Long? = null


    @DatabaseField
    var notificationName: String? = null


    @DatabaseField
    var notificationType: Int? = null

    @DatabaseField
    var userClick: String? = null


    @DatabaseField
    var timezone: String? = null

    @DatabaseField
    var language: String? = null
}
