package app.vitals.view

/**
 * Only reports that scanning has started; no results pass through it.
 */
interface ScanView : BaseView2 {

    fun showScanning()

    /** Shows or hides the Bluetooth-permission tip; a screen without one ignores it. */
    fun setPermissionTipVisible(visible: Boolean) {}

}
