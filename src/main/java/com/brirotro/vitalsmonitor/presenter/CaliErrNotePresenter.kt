/*
 * Passes a calibration type, TEMP or POS, from the launching intent to the error-note view.
 * createIntent stores it under the "CaliType" extra, handleBundle reads it back, and performAction
 * hands it to showErrorNote.
 */
package com.brirotro.vitalsmonitor.presenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.base2.BaseActivity
import com.brirotro.baselibrary.base.MVPBasePresenter
import com.brirotro.vitalsmonitor.ui.calibrate.CaliErrNoteActivity
import app.vitals.view.ActionView
import app.vitals.view.ErrorNoteView

class CaliErrNotePresenter(activity: BaseActivity) :
    MVPBasePresenter<ErrorNoteView>(activity),
    ActionView {
    enum class CaliType {
        TEMP, POS
    }

    private var caliType = CaliType.TEMP
    override fun handleBundle(bundle: Bundle) {
        super.handleBundle(bundle)
        // The key must match the one used in createIntent. A bundle without it gives null, and the
        // non-null cast then throws.
        caliType = bundle.getSerializable("CaliType") as CaliType
    }

    override fun performAction() {
        view.showErrorNote(caliType)
    }

    companion object {
        /**
         * Only intents built here carry the extra that handleBundle requires.
         */
        fun createIntent(context: Context, caliType: CaliType): Intent {
            val intent = Intent(context, CaliErrNoteActivity::class.java)
            intent.putExtra("CaliType", caliType)
            return intent
        }
    }
}
