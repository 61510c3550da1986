package com.brirotro.vitalsmonitor.ui.scale

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.brirotro.vitalsmonitor.databinding.ActivityScalePrepareMeasureBinding
import com.brirotro.vitalsmonitor.model.PatientModel
import com.brirotro.vitalsmonitor.model.ScaleModel
import com.brirotro.vitalsmonitor.presenter.PrepareScaleMeasurePresenter

import app.vitals.view.HealthUserView
import app.vitals.view.ScaleView

import app.ui.base.LockedBackActivity

/**
 * Picks which instructions to show from the patient's scale fields. Passes any reading already
 * delivered through showScale on to the next step.
 */
class ScalePrepareMeasureActivity : LockedBackActivity<ActivityScalePrepareMeasureBinding, HealthUserView>(), ScaleView, View.OnClickListener {

    companion object {
        fun start(context: Activity, patientModel: PatientModel) {
            val intent = Intent(context, ScalePrepareMeasureActivity::class.java)
            intent.putExtra("data", patientModel)
            context.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(context).toBundle())
        }
    }

    private var scaleModel: ScaleModel? = null
    private var patient: PatientModel? = null

    override fun createPresenter(): PrepareScaleMeasurePresenter {
        return PrepareScaleMeasurePresenter(this)
    }

    override fun initFromBundle(bundle: Bundle) {
        super.initFromBundle(bundle)
        // A missing or non-PatientModel "data" extra leaves patient null, and the failure is
        // swallowed. initView and Next both require a non-null patient.
        try {
            patient = intent.getSerializableExtra("data") as PatientModel;
        } catch (e: Exception) {
        }
    }

    override fun bindClickListeners() {
        binding.btnBack.setOnClickListener(this)
        binding.btnNext.setOnClickListener(this)
    }

    override fun showScale(model: ScaleModel?) {
        scaleModel = model
    }

    override fun initView() {
        // An empty field list means a weight-only measurement. The two layouts are always shown
        // opposite each other. A null scaleFields list throws here.
        binding.llAll.visibility = if (patient?.scaleFields!!.size == 0) View.GONE else View.VISIBLE
        binding.llWeightOnly.visibility = if (patient?.scaleFields!!.size == 0) View.VISIBLE else View.GONE
    }

    override fun onBackPressed() {

    }

    override fun onClick(view: View?) {
        if (view != null && view.id == binding.btnBack.id) {
            goBack()
        } else if (view != null && view.id == binding.btnNext.id) {
            if (scaleModel == null) {
                ScaleStartMeasureActivity.start(this, patient!!)
            } else {
                ScaleStartMeasureActivity.startWithResult(this, patient!!, scaleModel!!)
            }
            // Cleared after starting the next screen, so a later Next passes no stale reading
            // unless showScale delivers a new one.
            scaleModel = null
        }
    }
}
