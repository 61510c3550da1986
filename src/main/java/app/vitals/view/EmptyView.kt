package app.vitals.view

import mvp.MvpView

/**
 * Marker interface with no members beyond those of MvpView.
 */
interface EmptyView : MvpView {

}
