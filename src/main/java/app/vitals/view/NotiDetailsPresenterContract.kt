/*
 * Declares what the notification details screen calls on its presenter: starting, saving an option
 * per data and notification type, discarding edits, closing, and reading or setting a changed
 * flag.
 */
package app.vitals.view

import app.connection.NotiConfigManager.DataType2
import app.connection.NotiConfigManager.NotiType
import mvp.BasePresenter

/**
 * What the notification details screen asks of its presenter.
 */
interface NotiDetailsPresenterContract : BasePresenter {
    fun start()

    fun save()

    fun close()

    fun saveNotiOption(dType: DataType2, notiType: NotiType, selectedId: Int): Boolean

    fun discardChanges()

    fun isChanged(): Boolean

    fun setChanged(changed: Boolean)
}
