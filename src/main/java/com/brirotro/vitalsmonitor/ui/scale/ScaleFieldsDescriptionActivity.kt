/*
 * Shows a title and a one-entry description list for one body measurement key passed through
 * start(). initData reads the key, and renderFields maps it to a title and builds the adapter's
 * list through buildDescriptions. Both mappings cover the same ten keys. An unknown or missing key
 * leaves the title empty and the list empty.
 */
package com.brirotro.vitalsmonitor.ui.scale

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.brirotro.sdk.device.ws.WeightScaleConstants
import com.brirotro.vitalsmonitor.databinding.ActivityScaleFieldsDescriptionBinding
import com.brirotro.vitalsmonitor.model.ScaleFieldsDescriptionModel
import app.resources2.ResourceIds2
import app.ui.base.KeyboardHidingActivity
import ud.FieldDescriptionAdapter

//===秤SDK 解读测量字段===
class ScaleFieldsDescriptionActivity : KeyboardHidingActivity<ActivityScaleFieldsDescriptionBinding>() {

    companion object Launcher {
        /**
         * Passes the measurement key under "field"; the key picks both the title and the
         * description shown.
         */
        fun start(context: Activity, field: String) {
            val intent = Intent(context, ScaleFieldsDescriptionActivity::class.java)
            intent.putExtra("field", field)
            context.startActivity(
                intent,
                ActivityOptions.makeSceneTransitionAnimation(context).toBundle()
            )
        }
    }

    /**
     * Holds the measurement key; it must be set in initData before renderFields reads it.
     */
    private var field: String = ""

    override fun initData(bundle: Bundle) {
        super.initData(bundle)
        intent.let {
            // For a missing extra, toString on null gives the string "null", which matches no key
            // and so shows an empty screen.
            field = it.getStringExtra("field").toString()
        }
    }

    override fun bindListeners() {
        super.bindListeners()
        binding.btnBack.setOnClickListener {
            goBack()
        }
    }

    /**
     * Builds the list and title from field, so it depends on initData having run first.
     */
    override fun renderFields() {
        super.renderFields()
        val adapter = FieldDescriptionAdapter(
            this,
            buildDescriptions()
        )
        // A LinearLayoutManager lays the entries out as a plain vertical list.
        binding.recycleView.layoutManager = LinearLayoutManager(this)
        binding.recycleView.adapter = adapter

        // Keys outside the ten handled here leave the title blank instead of failing.
        val titleString: String = when (field) {
            WeightScaleConstants.DataKeys.bmi -> {
                getString(ResourceIds2.bmiTitle)
            }
            WeightScaleConstants.DataKeys.bodyFatRate -> {
                getString(ResourceIds2.bodyFatRateTitle)
            }
            WeightScaleConstants.DataKeys.leanMass -> {
                getString(ResourceIds2.leanMassTitle)
            }
            WeightScaleConstants.DataKeys.bodyWaterPercent -> {
                getString(ResourceIds2.bodyWaterPercentTitle)
            }
            WeightScaleConstants.DataKeys.muscle -> {
                getString(ResourceIds2.muscleTitle)
            }
            WeightScaleConstants.DataKeys.boneMass -> {
                getString(ResourceIds2.boneMassTitle)
            }
            WeightScaleConstants.DataKeys.proteinRate -> {
                getString(ResourceIds2.proteinRateTitle)
            }
            WeightScaleConstants.DataKeys.bmr -> {
                getString(ResourceIds2.bmrTitle)
            }
            WeightScaleConstants.DataKeys.bodyAge -> {
                getString(ResourceIds2.bodyAgeTitle)
            }
            WeightScaleConstants.DataKeys.vfr -> {
                getString(ResourceIds2.vfrTitle)
            }
            else -> {
                ""
            }
        }
        binding.tvTitle.setText(titleString)
    }

    /**
     * Every known key yields one entry pairing the shared heading with that key's description; any
     * other key yields an empty list, so the adapter shows nothing.
     */
    private fun buildDescriptions(): List<ScaleFieldsDescriptionModel> {
        return ArrayList<ScaleFieldsDescriptionModel>().also { list ->
            when (field) {
                WeightScaleConstants.DataKeys.bmi -> {
                    list.add(ScaleFieldsDescriptionModel(getString(ResourceIds2.fieldDescriptionHeading),
                        getString(ResourceIds2.bmiDescription)))
                }
                WeightScaleConstants.DataKeys.bodyFatRate -> {
                    list.add(ScaleFieldsDescriptionModel(getString(ResourceIds2.fieldDescriptionHeading),
                        getString(ResourceIds2.bodyFatRateDescription)))
                }
                WeightScaleConstants.DataKeys.leanMass -> {
                    list.add(ScaleFieldsDescriptionModel(getString(ResourceIds2.fieldDescriptionHeading),
                        getString(ResourceIds2.leanMassDescription)))
                }
                WeightScaleConstants.DataKeys.bodyWaterPercent -> {
                    list.add(ScaleFieldsDescriptionModel(getString(ResourceIds2.fieldDescriptionHeading),
                        getString(ResourceIds2.bodyWaterPercentDescription)))
                }
                WeightScaleConstants.DataKeys.muscle -> {
                    list.add(ScaleFieldsDescriptionModel(getString(ResourceIds2.fieldDescriptionHeading),
                        getString(ResourceIds2.muscleDescription)))
                }
                WeightScaleConstants.DataKeys.boneMass -> {
                    list.add(ScaleFieldsDescriptionModel(getString(ResourceIds2.fieldDescriptionHeading),
                        getString(ResourceIds2.boneMassDescription)))
                }
                WeightScaleConstants.DataKeys.proteinRate -> {
                    list.add(ScaleFieldsDescriptionModel(getString(ResourceIds2.fieldDescriptionHeading),
                        getString(ResourceIds2.proteinRateDescription)))
                }
                WeightScaleConstants.DataKeys.bmr -> {
                    list.add(ScaleFieldsDescriptionModel(getString(ResourceIds2.fieldDescriptionHeading),
                        getString(ResourceIds2.bmrDescription)))
                }
                WeightScaleConstants.DataKeys.bodyAge -> {
                    list.add(ScaleFieldsDescriptionModel(getString(ResourceIds2.fieldDescriptionHeading),
                        getString(ResourceIds2.bodyAgeDescription)))
                }
                WeightScaleConstants.DataKeys.vfr -> {
                    list.add(ScaleFieldsDescriptionModel(getString(ResourceIds2.fieldDescriptionHeading),
                        getString(ResourceIds2.vfrDescription)))
                }else->{

                }
            }
        }
    }

    /**
     * Back does nothing here, so the screen is left only through btnBack, which calls goBack.
     */
    override fun onBackPressed() {
    }
}
