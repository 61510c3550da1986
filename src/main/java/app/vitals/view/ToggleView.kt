/*
 * Contract with paired show and hide calls on top of mvp.BasePresenter.
 */
package app.vitals.view

interface ToggleView : mvp.BasePresenter {

    fun show()

    fun hide()

}
