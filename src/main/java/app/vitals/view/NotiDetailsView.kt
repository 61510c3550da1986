package app.vitals.view

import app.connection.NotiConfigManager.DataType2

/**
 * The notification details screen: shows the option lists of one data type.
 */
interface NotiDetailsView : BaseView2 {
    fun showNotiConfig(dType: DataType2)
}
