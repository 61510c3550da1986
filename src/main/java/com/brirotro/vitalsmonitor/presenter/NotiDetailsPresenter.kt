package com.brirotro.vitalsmonitor.presenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.base2.BaseActivity
import app.vitals.view.NotiDetailsPresenterContract
import app.vitals.view.NotiDetailsView
import com.brirotro.baselibrary.base.MVPBasePresenter
import com.brirotro.vitalsmonitor.ui.settings.NotiDetailsActivity
import app.connection.NotiConfigManager
import app.connection.NotiConfigManager.DataType2
import app.connection.NotiConfigManager.NotiType

/**
 * Presenter for one device type's notification details. Interval edits are committed on start and
 * reverted on discard through NotiConfigManager.
 */
class NotiDetailsPresenter(activity: BaseActivity) : MVPBasePresenter<NotiDetailsView>(activity),
    NotiDetailsPresenterContract {
    
    /**
     * This stays T_ECG until onRestoreState reads the "PatchType" extra.
     */
    private var dType: DataType2 = DataType2.T_ECG
    
    private var changed = false
    /**
     * The option is written straight to NotiConfigManager. Its result is returned, and the changed
     * flag is not touched.
     */
    override fun saveNotiOption(dType: DataType2, notiType: NotiType, selectedId: Int): Boolean {
        return NotiConfigManager.obtain(context).updateOption(dType, notiType, selectedId)
    }

    override fun discardChanges() {
        NotiConfigManager.obtain(context).revertIntervals(dType)
    }

    override fun onStart() {
        super.onStart()
        NotiConfigManager.obtain(context).commitIntervals(dType)
    }

    override fun isChanged(): Boolean {
        return changed
    }

    override fun setChanged(changed: Boolean) {
        this.changed = changed
    }

    override fun save() {
        // save only notifies the view. It writes nothing itself.
        view.showNotiConfig(dType)
    }

    override fun close() {}

    companion object {
        fun createIntent(context: Context, dType: DataType2): Intent {
            val intent = Intent(context, NotiDetailsActivity::class.java)
            // This key must match the one read in onRestoreState.
            intent.putExtra("PatchType", dType)
            return intent
        }
    }

    override fun onRestoreState(data: Bundle) {
        super.onRestoreState(data)
        // A missing or non-DataType2 extra makes this cast throw.
        dType = data.getSerializable("PatchType") as DataType2
    }
}
