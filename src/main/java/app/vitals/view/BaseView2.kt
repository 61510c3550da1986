/*
 * Marker view contract that adds nothing to MvpView; several view contracts extend it.
 */
package app.vitals.view

import mvp.MvpView

interface BaseView2 : MvpView {

}
