/*
 * Holds mutable, parcelable progress for an upload: progress against max, an UploadState, and
 * remaining block and download seconds. Helper methods move it between states: markQuerying zeroes
 * progress and sets remainDownloadSecs to -1, beginUpload sets progress and Uploading, and reset
 * sets progress 100, max 0, clears both times and marks Compledted. Parceling writes the five
 * fields in constructor order and reads them back in the same order, with the enum stored by name.
 */
package vitals.device

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class FlashState(
    var progress: Int,
    var max: Int,
    var uploadState: UploadState,
    var remainBlockSecs: Long = 0,
    var remainDownloadSecs: Long = 0
) :
    Parcelable {
    fun reset() {
        progress = 100
        max = 0
        clearRemainTimes()
        uploadState = UploadState.Compledted
    }

    fun clearRemainTimes() {
        remainBlockSecs = 0
        remainDownloadSecs = 0
    }

    fun markQuerying() {
        progress = 0
        uploadState = UploadState.Querying
        remainDownloadSecs = -1
    }

    fun setMaximum(maximum: Int) {
        max = maximum
    }

    fun beginUpload(value: Int) {
        progress = value
        uploadState = UploadState.Uploading
    }

    fun setRemainTimes(blocksSecs: Long, downloadSecs: Long) {
        remainBlockSecs = blocksSecs
        remainDownloadSecs = downloadSecs
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compares all five fields; hashCode combines the same five with the factor 31, so equal
     * states hash equally.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FlashState) return false

        if (progress != other.progress) return false
        if (max != other.max) return false
        if (uploadState != other.uploadState) return false
        if (remainBlockSecs != other.remainBlockSecs) return false
        if (remainDownloadSecs != other.remainDownloadSecs) return false

        return true
    }

    override fun hashCode(): Int {
        var result = progress
        result = 31 * result + max
        result = 31 * result + uploadState.hashCode()
        result = 31 * result + remainBlockSecs.hashCode()
        result = 31 * result + remainDownloadSecs.hashCode()
        return result
    }

    override fun toString(): String {
        return "FlashState(progress=$progress, max=$max, uploadState=$uploadState " +
                "remainBlockSecs=$remainBlockSecs remainDownloadSecs=$remainDownloadSecs)"
    }

    /**
     * This order must match createFromParcel: int, int, enum name, long, long; changing one side
     * alone misreads every later field.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(progress)
        out.writeInt(max)
        out.writeString(uploadState.name)
        out.writeLong(remainBlockSecs)
        out.writeLong(remainDownloadSecs)
    }

    companion object CREATOR : Parcelable.Creator<FlashState> {
        /**
         * valueOf throws if the stored name is not a current UploadState constant.
         */
        override fun createFromParcel(source: Parcel): FlashState {
            return FlashState(
                source.readInt(),
                source.readInt(),
                UploadState.valueOf(source.readString()!!),
                source.readLong(),
                source.readLong()
            )
        }

        override fun newArray(size: Int): Array<FlashState?> {
            return Array<FlashState?>(size) { null }
        }
    }

    enum class UploadState : Serializable {
        Querying,
        Uploading,
        Compledted,
    }
}
