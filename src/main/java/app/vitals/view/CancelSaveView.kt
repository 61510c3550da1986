/*
 * Shows a cancel dialog and a save result with its details.
 */
package app.vitals.view

interface CancelSaveView : BaseView2 {

    fun showCancelDialog()

    fun showSaveResult(message: String, details: String)
}
