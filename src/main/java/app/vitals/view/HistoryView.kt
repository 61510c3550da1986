/*
 * Screen contract that receives history as a map from String keys to untyped values.
 */
package app.vitals.view

import java.util.HashMap

interface HistoryView : BaseView {

    fun showHistory(historyMap: HashMap<String, Any>)

}
