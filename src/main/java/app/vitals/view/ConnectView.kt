/*
 * Screen contract for showing connecting, connected and disconnected states, and for dismissing.
 */
package app.vitals.view

interface ConnectView : BaseView {

    fun showConnecting()

    fun showConnected()

    fun showDisconnected()

    fun dismiss()

}
