package app.vitals.view

import mvp.BasePresenter

/**
 * What the notification options screen asks of its presenter: quiet hours and the on/off switch.
 */
interface NotiOptionsPresenterContract : BasePresenter {
    fun start()

    fun save()

    fun close()

    fun setTimeRange(startTime: String, endTime: String)

    fun setEnabled(enable: Boolean)
}
