/*
 * Maps one ECG record to the RecordECGData table. Samples are kept both as a JSON string column
 * and as an in-memory IntArray; the HealthData constructor and parseEcgString keep the two in
 * step.
 */
package com.melrevex.realtime.detector.model

import com.google.gson.Gson
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.brirotro.vitalsmonitor.model.HealthData

@DatabaseTable(tableName = "RecordECGData")
class DB_Tbl_MelrevexECGData() {

    private val gson = Gson()
    @DatabaseField(id = true)
    var recordTime: Int? = null
        private set
    @DatabaseField
    var flash: Int? = null
        private set

    @DatabaseField
    var reportId: Long? = null
        private set

    @DatabaseField
    private var ecgString: String? = null

    /**
     * Not a column; rows loaded from the table leave it null until parseEcgString is called.
     */
    var ecgValues: IntArray? = null
        private set

    constructor(healthData: HealthData, reportID: Long) :this(){
        // Milliseconds become whole seconds, so 12345 ms stores 12; the !! requires recordTime to
        // be set.
        this@DB_Tbl_MelrevexECGData.recordTime = (healthData.recordTime!!/1000).toInt()
        this@DB_Tbl_MelrevexECGData.flash = if(healthData.isFlash) 1 else 0
        this@DB_Tbl_MelrevexECGData.reportId = reportID
        ecgValues = healthData.ecg
        ecgString = gson.toJson(ecgValues)
    }


    fun parseEcgString()
    {
        ecgValues = gson.fromJson(ecgString, IntArray::class.java)
    }

    override fun toString(): String {
        return "RecordECGData(recordTime=$recordTime, flash=$flash, reportId=$reportId)"
    }
}
