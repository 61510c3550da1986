/*
 * Transfer states with download codes 0 to 3 and upload codes 4 to 7 in the same order. Only the
 * in-progress and complete states carry text, and both complete states share transferComplete.
 */
package app.sync.status

import app.resources2.ResourceIds2 as Strings

enum class TransferState(val status: Int, val textResId: Int) {
    S_DOWNLOAD_NONE(0, -1),
    S_DOWNLOADING(1, Strings.downloading),
    S_DOWNLOAD_INTERRUPTED(2, -1),
    S_DOWNLOAD_COMPLETE(3, Strings.transferComplete),
    S_UPLOAD_NONE(4, -1),
    S_UPLOADING(5, Strings.uploading),
    S_UPLOAD_INTERRUPTED(6, -1),
    S_UPLOAD_COMPLETE(7, Strings.transferComplete)
}
