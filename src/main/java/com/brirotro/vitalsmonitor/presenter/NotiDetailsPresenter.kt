package com.brirotro.vitalsmonitor.presenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.base2.BaseActivity
import app.vitals.view.NotiDetailsPresenterContract
import app.vitals.view.NotiDetailsView
import com.brirotro.baselibrary.base.MVPBasePresenter
import com.brirotro.vitalsmonitor.ui.settings.NotiDetailsActivity
import control.NotiCfgManager
import control.NotiCfgManager.DType
import control.NotiCfgManager.NotiType

/**
 * Presenter for one device type's notification details. Interval edits are committed on start and
 * reverted on discard through NotiCfgManager.
 */
class NotiDetailsPresenter(activity: BaseActivity) : MVPBasePresenter<NotiDetailsView>(activity),
    NotiDetailsPresenterContract {
    
    /**
     * This stays T_ECG until onRestoreState reads the "PatchType" extra.
     */
    private var dType: DType = DType.T_ECG
    
    private var changed = false
    /**
     * The option is written straight to NotiCfgManager. Its result is returned, and the changed
     * flag is not touched.
     */
    override fun saveNotiOption(dType: DType, notiType: NotiType, selectedId: Int): Boolean {
        return NotiCfgManager.obtain(context).updateOption(dType, notiType, selectedId)
    }

    override fun discardChanges() {
        NotiCfgManager.obtain(context).revertIntervals(dType)
    }

    override fun onStart() {
        super.onStart()
        NotiCfgManager.obtain(context).commitIntervals(dType)
    }

    override fun isChanged(): Boolean {
        return changed
    }

    override fun setChanged(changed: Boolean) {
        this.changed = changed
    }

    override fun save() {
        // save only notifies the view. It writes nothing itself.
        view.onSaved(dType)
    }

    override fun close() {}

    companion object {
        fun createIntent(context: Context, dType: DType): Intent {
            val intent = Intent(context, NotiDetailsActivity::class.java)
            // This key must match the one read in onRestoreState.
            intent.putExtra("PatchType", dType)
            return intent
        }
    }

    override fun onRestoreState(data: Bundle) {
        super.onRestoreState(data)
        // A missing or non-DType extra makes this cast throw.
        dType = data.getSerializable("PatchType") as DType
    }
}
