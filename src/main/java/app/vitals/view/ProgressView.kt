/*
 * Toggles a loading state and shows integer progress.
 */
package app.vitals.view

import mvp.MvpView

interface ProgressView : MvpView {

    fun setLoading(loading: Boolean)

    fun showProgress(progress: Int)
}
