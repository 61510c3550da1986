/*
 * Callback that receives progress updates as an Int and then a single completion call.
 */
package app.sync.status

interface ProgressListener {

    fun onComplete()

    fun onProgress(progress: Int)
}
