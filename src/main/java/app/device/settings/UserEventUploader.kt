/*
 * Sends a UserEventModel through ClientBLEManager's upload, or converts it into a CloudEvent of
 * type "userEvent" and returns it to the caller.
 */
package app.device.settings

import android.content.Context
import app.ble.client.ClientBLEManager
import com.brirotro.sdk.model.cloud.CloudEvent
import com.brirotro.vitalsmonitor.model.http.UserEventModel

object UserEventUploader {

    private const val EVENT_TYPE = "userEvent"

    val eventType: String get() = EVENT_TYPE

    fun uploadUserEvent(context: Context, tanentId: String, userEventData: UserEventModel) {
        ClientBLEManager.getInstance(context).uploadUserEvent(tanentId, userEventData)
    }

    /**
     * 由 UserEventModel 构建 CloudEvent
     */
    fun buildCloudEvent(context: Context, tanentId: String, userEventData: UserEventModel): CloudEvent {
        // start and end are required: a null value throws on !!, and non-numeric text makes toLong
        // throw NumberFormatException.
        val cloudEvent = CloudEvent().setType(EVENT_TYPE)
                .setSubjectId(userEventData.subjectId)
                .setSensorId(userEventData.sensorId)
                .setStart(userEventData.start!!.toLong())
                .setEnd(userEventData.end!!.toLong())

        // recordTime and subtype are set only when non-empty and description only when non-null,
        // while timezone is put even if null.
        if (!userEventData.recordTime.isNullOrEmpty()) {
            cloudEvent.setRecordTime(userEventData.recordTime!!.toLong())
        }
        if (!userEventData.subtype.isNullOrEmpty()) {
            cloudEvent.setSubtype(userEventData.subtype)
        }
        cloudEvent.put("timezone", userEventData.timezone)
        if (userEventData.description != null) {
            cloudEvent.setDescription(userEventData.description)
        }
        return cloudEvent
    }
}
