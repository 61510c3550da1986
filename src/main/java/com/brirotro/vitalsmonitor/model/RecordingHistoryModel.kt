/*
 * Stores one recording session for a subject as an ORMLite row, keeping the subject's name beside
 * start and end timestamps. The database generates the id, and clone returns a shallow field copy.
 */
package com.brirotro.vitalsmonitor.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

@DatabaseTable(tableName = "RecordingHistoryModel")
class RecordingHistoryModel: Serializable,Cloneable {
    @DatabaseField(generatedId = true)
    var id: Long? = null
    @DatabaseField
    var subjectId: String? = null
    @DatabaseField
    var firstName: String? = null
    @DatabaseField
    var lastName: String? = null
    @DatabaseField
    var startTime: Long? = null
    @DatabaseField
    var endTime: Long? = null
    @DatabaseField
    var other: String? = null


    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }
}
