/*
 * Lists ten body-composition fields, each a data key paired with a title string, and keeps the
 * keys whose switches are on in an in-memory set. Binding a row reads that set to show the switch
 * state and attaches a listener that writes back to it; getItems then filters the fixed list by
 * the set.
 */
package com.brirotro.vitalsmonitor.ui.scale

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.resources2.ResourceIds2
import com.brirotro.sdk.device.ws.WeightScaleConstants
import com.brirotro.vitalsmonitor.databinding.ListScaleDeviceSetupBinding

/**
 * The body-composition fields the scale can report, one switch each. [getItems] gives the fields
 * switched on, in list order; with none on, only the weight is measured.
 */
class ScaleSetupAdapter(private val context: Context) :
    RecyclerView.Adapter<ScaleSetupAdapter.Holder>() {

    class Holder(val binding: ListScaleDeviceSetupBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * This order fixes both the row order and the order getItems returns.
     */
    private val fields = listOf(
        WeightScaleConstants.DataKeys.bmi to ResourceIds2.bmiTitle,
        WeightScaleConstants.DataKeys.bodyFatRate to ResourceIds2.bodyFatRateTitle,
        WeightScaleConstants.DataKeys.leanMass to ResourceIds2.leanMassTitle,
        WeightScaleConstants.DataKeys.bodyWaterPercent to ResourceIds2.bodyWaterPercentTitle,
        WeightScaleConstants.DataKeys.muscle to ResourceIds2.muscleTitle,
        WeightScaleConstants.DataKeys.boneMass to ResourceIds2.boneMassTitle,
        WeightScaleConstants.DataKeys.proteinRate to ResourceIds2.proteinRateTitle,
        WeightScaleConstants.DataKeys.bmr to ResourceIds2.bmrTitle,
        WeightScaleConstants.DataKeys.bodyAge to ResourceIds2.bodyAgeTitle,
        WeightScaleConstants.DataKeys.vfr to ResourceIds2.vfrTitle
    )

    /**
     * Holds data keys, not positions, so a row keeps its state when its holder is recycled for
     * another position.
     */
    private val selected = HashSet<String>()

    /**
     * Walks fields rather than the set, so the result follows list order: turning on vfr and then
     * bmi returns [bmi, vfr].
     */
    fun getItems(): ArrayList<String> = ArrayList(fields.map { it.first }.filter { it in selected })

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(ListScaleDeviceSetupBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val (key, title) = fields[position]
        holder.binding.text.text = context.getString(title)
        // The old listener is removed first; otherwise setting isChecked on a recycled holder
        // would fire it and add or remove the previous row's key.
        holder.binding.swButton.setOnCheckedChangeListener(null)
        holder.binding.swButton.isChecked = key in selected
        holder.binding.swButton.setOnCheckedChangeListener { _, checked ->
            if (checked) selected.add(key) else selected.remove(key)
        }
    }

    override fun getItemCount(): Int = fields.size
}
