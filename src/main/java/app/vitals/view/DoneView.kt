package app.vitals.view

/**
 * Single-callback view over BaseView2 for a finished state.
 */
interface DoneView : BaseView2 {

    fun showDone()

    /** After a successful upload; a view with nothing more to show ignores it. */
    fun onUploadSuccess() {}
}
