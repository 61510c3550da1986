/*
 * Extends MvpView with a single refresh call for the screen to implement.
 */
package app.vitals.view

import mvp.MvpView

interface RefreshView : MvpView {

    fun refresh()
}
