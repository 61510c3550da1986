package app.vitals.view

/**
 * The pairing-preparation screen. A screen without a pairing picture leaves showPairImage empty.
 */
interface PairPrepareActivityView : BaseView2 {

    fun showError(errorCode: Int)

    fun showPairImage(imageRes: Int) {}
}
