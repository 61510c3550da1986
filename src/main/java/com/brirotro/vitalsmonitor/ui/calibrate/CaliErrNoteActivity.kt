/*
 * Shows a calibration error note whose title and text depend on the calibration type, with one
 * button to go back. The presenter comes from createPresenter and is asked to act in bindViews.
 * showErrorNote is the view callback that fills in the texts.
 */
package com.brirotro.vitalsmonitor.ui.calibrate

import android.view.View
import app.ui.base.LockedBackActivity
import com.brirotro.vitalsmonitor.databinding.ActivityErrorNoteBinding
import com.brirotro.vitalsmonitor.presenter.CaliErrNotePresenter
import com.brirotro.vitalsmonitor.presenter.CaliErrNotePresenter.CaliType
import app.vitals.view.ActionView
import app.vitals.view.ErrorNoteView
import app.resources2.Ids
import app.resources2.ResourceIds2

class CaliErrNoteActivity : LockedBackActivity<ActivityErrorNoteBinding, ActionView>(),
    ErrorNoteView {


    override fun getLayoutResId(): Int {
        return Ids.layoutErrorNote
    }

    override fun setupData() {
        binding.btnNoteBack.setOnClickListener(this::onBackClicked)
    }

    private fun onBackClicked(view: View) {
        // Uses the inherited back handling, the same path the system back key takes, since this
        // class does not override onBackPressed.
        super.onBackPressed()
    }


    override fun createPresenter(): CaliErrNotePresenter {
        return CaliErrNotePresenter(this)
    }


    override fun bindViews() {
        presenter.performAction()
    }

    override fun showErrorNote(caliType: CaliType) {
        // Only TEMP gets the temperature texts. Every other type, POS included, gets the position
        // texts.
        when (caliType) {
            CaliType.TEMP -> {
                binding.titleBar.setTitle(getString(ResourceIds2.tempErrorTitle))
                binding.tvErrNote.setText(getString(ResourceIds2.tempErrorNote))
            }

            else -> {
                binding.titleBar.setTitle(getString(ResourceIds2.posErrorTitle))
                binding.tvErrNote.setText(getString(ResourceIds2.posErrorNote))
            }
        }
    }
}
