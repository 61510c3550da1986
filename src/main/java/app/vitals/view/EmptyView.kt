package app.vitals.view

import mvp.MvpView

/**
 * Beyond MvpView only the Bluetooth-permission tip, which a screen without one ignores.
 */
interface EmptyView : MvpView {

    fun setPermissionTipVisible(visible: Boolean) {}

}
