package app.event

import android.os.Parcel
import android.os.Parcelable

/**
 * A DCT tip for the subject: posted on the event bus, shown by the base screen as a popup (a
 * survey tip's button opens the survey [surveyId]) or as a notification that opens the home
 * screen with it. [key] names the survey data set it was raised for. Tips with the same values are
 * equal (whenever they were raised), so the same tip is not shown twice at once. Reports file it
 * under its type and the time it was raised.
 */
class DctData(val type: Int, val key: String) : Parcelable {
    var surveyId: String = ""
    var surveyName: String = ""
    var confirmLabel: String = ""
    var time: Long = System.currentTimeMillis()

    val title: String get() = surveyName
    val content: String get() = surveyName
    val buttonText: String get() = confirmLabel
    val surveyEvent: String get() = surveyId
    val eventName: String get() = surveyName
    val category: Int get() = type
    val detail: Long get() = time

    override fun equals(other: Any?): Boolean =
        other is DctData && type == other.type && key == other.key && surveyId == other.surveyId &&
            surveyName == other.surveyName && confirmLabel == other.confirmLabel

    override fun hashCode(): Int = listOf(type, key, surveyId, surveyName, confirmLabel).hashCode()

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type)
        dest.writeString(key)
        dest.writeString(surveyId)
        dest.writeString(surveyName)
        dest.writeString(confirmLabel)
        dest.writeLong(time)
    }

    companion object CREATOR : Parcelable.Creator<DctData> {
        private const val SURVEY = 1
        private const val HELP_CENTER = 2

        /** Survey reminders are survey tips. */
        fun surveyType() = SURVEY
        fun surveyNotificationType() = SURVEY
        fun helpCenterType() = HELP_CENTER

        fun typeName(type: Int) = when (type) {
            SURVEY -> "survey"
            HELP_CENTER -> "helpCenter"
            else -> "unknown"
        }

        override fun createFromParcel(source: Parcel): DctData =
            DctData(source.readInt(), source.readString() ?: "").apply {
                surveyId = source.readString() ?: ""
                surveyName = source.readString() ?: ""
                confirmLabel = source.readString() ?: ""
                time = source.readLong()
            }

        override fun newArray(size: Int): Array<DctData?> = arrayOfNulls(size)
    }
}
