/*
 * Holds one patient's profile as an ORMLite-mapped row of the PatientDBModel table, with every
 * column nullable so a partly filled record can be stored. The class can also be serialized or
 * cloned, so copies can be passed between screens or components.
 */
package com.brirotro.vitalsmonitor.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

@DatabaseTable(tableName = "PatientDBModel")
class PatientDBModel: Serializable,Cloneable {
    /**
     * Stays null until ORMLite inserts the row and writes back the database-generated key.
     */
    @DatabaseField(generatedId = true)
    var id: Long? = null
    @DatabaseField
    var subjectId: String? = null
    @DatabaseField
    var firstName: String? = null
    @DatabaseField
    var lastName: String? = null
    @DatabaseField
    var phoneNo: String? = null
    @DatabaseField
    var weight: Float? = null
    @DatabaseField
    var weightUnit: Int? = null
    @DatabaseField
    var heightCM: Int? = null
    @DatabaseField
    var heightFeet: Int? = null
    @DatabaseField
    var heightInches: Int? = null
    @DatabaseField
    var heightUnit: Int? = null
    @DatabaseField
    var birthDate: String? = null
    @DatabaseField
    var gender: Int? = null
    @DatabaseField
    var timeZoneOffset: Int? = null
    @DatabaseField
    var location: String? = null
    @DatabaseField
    var job: String? = null
    @DatabaseField
    var other: String? = null

    /**
     * Object.clone makes a shallow copy, so the copy shares field references. All fields here are
     * strings or boxed numbers, which cannot be changed in place.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }
}
