package com.brirotro.vitalsmonitor.ui.scale

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.brirotro.sdk.base.ihealth.hs2s.HealthUser
import com.brirotro.sdk.device.ws.WeightScaleConstants
import com.brirotro.vitalsmonitor.databinding.ActivityScaleStartMeasureBinding
import com.brirotro.vitalsmonitor.log.Logger
import com.brirotro.vitalsmonitor.model.PatientModel
import com.brirotro.vitalsmonitor.model.ScaleModel
import com.brirotro.vitalsmonitor.presenter.ScaleStartMeasurePresenter

import app.resources2.ResourceIds2

import app.vitals.view.HealthUserView
import app.vitals.view.ScaleView

import app.connection.UserManager

import app.bp.ScaleUserManager

import ee.BpRecordTutorialsView

import app.ble.client.ClientBLEManager

import app.ui.base.LockedBackActivity

/**
 * Shows the weight reading. On Next, it builds a HealthUser from the patient and the reading and
 * hands both to the presenter.
 */
class ScaleStartMeasureActivity : LockedBackActivity<ActivityScaleStartMeasureBinding, HealthUserView>(), ScaleView, View.OnClickListener {

    companion object {
        fun start(context: Activity, patientModel: PatientModel) {
            val intent = Intent(context, ScaleStartMeasureActivity::class.java)
            intent.putExtra("data", patientModel)
            context.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(context).toBundle())
        }

        fun startWithResult(context: Activity, patientModel: PatientModel, result: ScaleModel) {
            val intent = Intent(context, ScaleStartMeasureActivity::class.java)
            intent.putExtra("scaleData", result)
            intent.putExtra("data", patientModel)
            context.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(context).toBundle())
        }
    }

    override fun createPresenter(): ScaleStartMeasurePresenter {
        return ScaleStartMeasurePresenter(this)
    }

    private var scaleModel: ScaleModel? = null
    private var patient: PatientModel? = null

    override fun initFromBundle(bundle: Bundle) {
        super.initFromBundle(bundle)
        try {
            patient = intent.getSerializableExtra("data") as PatientModel;
        } catch (e: Exception) {
            Logger.error("ScaleStartMeasureActivity", e.message)
        }
        // Stays null when the bundle has no "scaleData". initView then shows "--".
        scaleModel = bundle.getParcelable("scaleData") as ScaleModel?
    }

    override fun bindClickListeners() {
        binding.btnRetry.setOnClickListener(this)
        binding.btnNext.setOnClickListener(this)
    }

    override fun showScale(scaleModel: ScaleModel?) {
        if (scaleModel == null) {
            this.scaleModel = null
            binding.tvResult.text = "--"
        } else {
            binding.tvResult.text = ScaleUserManager.getInstance().formatWeightWithUnit(scaleModel.weight)
            this.scaleModel = scaleModel
        }
    }

    override fun initView() {
        if (scaleModel != null) {
            binding.tvResult.text = ScaleUserManager.getInstance().formatWeightWithUnit(scaleModel!!.weight)
        } else {
            binding.tvResult.text = "--"
        }
    }

    override fun onBackPressed() {

    }

    private fun dismissDialog(dialog: BpRecordTutorialsView, v: View?) {
        dialog.dismiss()
    }

    override fun onClick(view: View?) {
        if (view != null && view.id == binding.btnRetry.id) {
            // Clears the shared reading so a returning screen does not pick up this value. The
            // screen then closes so a new measurement can be taken.
            ClientBLEManager.getInstance(this).scaleData().setValue(null)
            scaleModel = null
            binding.tvResult.text = "--"
            finish()
        } else if (view != null && view.id == binding.btnNext.id) {
            // Without a reading, only a tip dialog is shown and nothing is submitted.
            if (scaleModel == null) {
                val dialog = BpRecordTutorialsView(this)
                dialog.show()
                dialog.setMessage(ResourceIds2.noResultTip)
                dialog.setOnConfirmClickListener { v ->
                    dismissDialog(dialog, v)
                }
            } else {
                submitMeasurement()
            }
        }
    }

    private fun submitMeasurement() {
        // Age stays 1 when no scale fields or only BMI is requested
        var age = 1
        // For example, fields [bmi] keep age 1. Fields [bmi, another key], or any non-empty list
        // without bmi, take the age from the birth date. A null patient or field list also falls
        // through to calculateAge.
        if (patient?.scaleFields?.size == 0) {
        } else {
            if (patient?.scaleFields?.contains(WeightScaleConstants.DataKeys.bmi) == false) {
                age = ScaleUserManager.getInstance().calculateAge(patient?.birthDate)
            } else {
                if (patient?.scaleFields?.size == 1) {
                } else {
                    age = ScaleUserManager.getInstance().calculateAge(patient?.birthDate)
                }
            }
        }
        // Nothing is submitted when no account is stored.
        val account = UserManager.loadAccount(this) ?: return
        // The user id is built from the account's organization and user name.
        val healthUser = HealthUser(ScaleUserManager.getInstance().buildUserId(account.organizationName, account.userName))
        // Height, gender and the reading must be non-null. A null one throws before anything
        // reaches the presenter.
        healthUser.height = patient?.heightCM!!
        healthUser.sex = patient?.gender!!
        healthUser.weight = scaleModel?.weight!!
        healthUser.age = age
        healthUser.createTS = System.currentTimeMillis()
        healthUser.fitness = 1
        healthUser.impedanceMark = 1
        // The patient also carries the measured weight, since it is passed to the presenter
        // alongside the HealthUser.
        patient?.let {
            it.weight = scaleModel?.weight!!
        }
        presenter.showHealthUser(healthUser, patient!!)
    }
}
