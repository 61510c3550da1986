/*
 * Screen contract that adds permission requests, answered through PermissionCallback, to
 * mvp.BasePresenter.
 */
package app.vitals.view

import callback.PermissionCallback

interface BaseView : mvp.BasePresenter {

    fun requestPermission(callback: PermissionCallback)

}
