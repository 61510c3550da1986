/*
 * Maps one row of the SystemEvent table through ORMLite annotations, and lets a row be copied with
 * clone or serialized.
 */
package com.brirotro.vitalsmonitor.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

import java.io.Serializable

@DatabaseTable(tableName = "SystemEvent")
class SystemEvent : Cloneable, Serializable {
    /**
     * ORMLite fills id when the row is inserted, so it stays null for events not yet saved.
     */
    @DatabaseField(generatedId = true)
    var id: Long? = null

    @DatabaseField
    var eventType: String = ""

    @DatabaseField
    var commandType: String? = null

    @DatabaseField
    var timestamp: Long = 0

    @DatabaseField
    var deviceName: String? = null

    @DatabaseField
    var deviceID: String? = null

    @DatabaseField
    var leadStatus: Boolean = false

    @DatabaseField
    var cmdMsg: String? = null

    @DatabaseField
    var cmdError: String? = null  // error message

    @DatabaseField
    var extras: String? = null  // extra message

    /**
     * super.clone copies the fields one by one, so the copy shares the same string objects;
     * callers must cast the returned Any.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }
}
