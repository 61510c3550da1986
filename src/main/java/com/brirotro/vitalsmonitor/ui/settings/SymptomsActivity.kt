/*
 * Shows a fixed list of six symptoms, each with a display name and an icon, and lets the user pick
 * from them before moving to a detail screen. bindViews loads the string arrays and builds the
 * adapter, and setupData then copies those entries into the shared SettingsStore.symptomList. The
 * adapter's selection callback marks entries in that shared list by position, so adapter order and
 * list order must stay the same. Next opens SymptomInfoActivity with the first selected index, and
 * Cancel clears the shared list, asking first if anything is selected.
 */
package com.brirotro.vitalsmonitor.ui.settings

import adapter.SymptomListAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.alert.DisplayUtils
import app.resources2.Colors
import app.resources2.Dimens
import app.resources2.Ids
import app.resources2.Layouts
import app.resources2.ResourceIds
import app.resources2.ResourceIds2
import app.settings.SettingsStore
import app.ui.base.LockedBackActivity
import com.gyf.immersionbar.ImmersionBar
import com.brirotro.vitalsmonitor.databinding.ActivitySymptomsBinding
import com.brirotro.vitalsmonitor.model.SymptomModel
import com.brirotro.vitalsmonitor.presenter.CommonPresenter
import decoration.DividerItemDecoration
import app.ble.client.ClientBLEManager
import mvp.BasePresenter
import popup.ActionPopupWindow

class SymptomsActivity : LockedBackActivity<ActivitySymptomsBinding, BasePresenter>() {

    /**
     * Upload names, matched by index with listData; setupData walks this list's indices, so it
     * must not hold more than the six entries in listData.
     */
    private lateinit var listSymptomsInfo: List<String>
    /**
     * Pairs of display name and icon resource, in the order the adapter shows them.
     */
    private lateinit var listData: ArrayList<Pair<String, Int>>
    lateinit var mAdapter: SymptomListAdapter
    /**
     * Name of the current BLE device, or an empty string when no device is set.
     */
    private var deviceName = ""

    override fun getLayoutResId(): Int = Ids.activity_symptoms

    override fun createPresenter(): CommonPresenter {
        return CommonPresenter(this)
    }

    /**
     * Needs bindViews to have run first, since listSymptomsInfo, listData and mAdapter are
     * lateinit and are read here.
     */
    override fun setupData() {
        val device = ClientBLEManager.getInstance(this).deviceFlow.value
        deviceName = device?.name ?: ""
        // The store is shared, so it is cleared to stop earlier entries from piling up alongside
        // the new ones.
        SettingsStore.symptomList.clear()
        for (i in listSymptomsInfo.indices) {
            SettingsStore.symptomList.add(SymptomModel().apply {
                symptomUploadName = listSymptomsInfo[i]
                symptomDisplayName = listData[i].first
                symptomImgId = listData[i].second
                // The label is needed because, inside apply, a plain deviceName would refer to the
                // model's own property.
                deviceName = this@SymptomsActivity.deviceName
            })
        }
        binding.tvCancel.setOnClickListener {
            onCancelClicked(it)
        }
        mAdapter.setSelectionListener { position, isSelected, hasSelection ->
            binding.btNext.isEnabled = hasSelection
            // The adapter position is used directly as an index into the store, which only works
            // because both were built from listData in the same order.
            SettingsStore.symptomList[position].isSeclet = isSelected
        }
        // Starts disabled until the selection callback reports a selection.
        binding.btNext.isEnabled = false
        binding.btNext.setOnClickListener {
            onNextClicked(it)
        }
    }

    private fun onNextClicked(view: View) {
        // Falls back to the first symptom when none is selected.
        SettingsStore.symptomList.indexOfFirst {
            it.isSeclet
        }.coerceAtLeast(0).let {
            startActivity(SymptomInfoActivity.createIntent(this@SymptomsActivity, it, deviceName))
        }
        // Finishing right after starting the next screen keeps this one out of the back stack.
        finish()
    }

    private fun onCancelClicked(view: View) {
        // Asks for confirmation only when something is selected; with nothing selected it clears
        // and closes at once.
        if (mAdapter.selectedItems().isNotEmpty()) {
            showConfirmPopup(getString(ResourceIds2.cancel_selection_prompt), {
                it.dismiss()
            }, {
                SettingsStore.symptomList.clear()
                it.dismiss()
                finish()
            })
        } else {
            SettingsStore.symptomList.clear()
            finish()
        }
    }

    override fun bindViews() {
        ImmersionBar.with(this).statusBarColor(Dimens.symptoms_bar)
            .fitsSystemWindows(true).init()
        binding.btNext.text = getString(ResourceIds2.next_step)
        binding.rvContent.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        DividerItemDecoration(1).apply {
            setDividerColor(0)
            // Transparent colour (0) with 12 dp of height leaves a plain gap between rows.
            setDividerHeight(DisplayUtils.dpToPx(applicationContext, 12F))
            binding.rvContent.addItemDecoration(this)
        }
        // Needs at least six display names, because indexes 0 to 5 are read below.
        val symptomDisplayNames = resources.getStringArray(Layouts.symptom_display_names).toList()
        listSymptomsInfo = resources.getStringArray(Layouts.symptom_upload_names).toList()
        listData = arrayListOf(
            Pair(symptomDisplayNames[0], Colors.ic_symptom_first),
            Pair(symptomDisplayNames[1], Colors.ic_symptom_second),
            Pair(symptomDisplayNames[2], Colors.ic_symptom_third),
            Pair(symptomDisplayNames[3], Colors.ic_symptom_fourth),
            Pair(symptomDisplayNames[4], Colors.ic_symptom_fifth),
            Pair(symptomDisplayNames[5], Colors.ic_symptom_sixth)
        )
        // The pairs built here are not used.
        for (name in symptomDisplayNames) {
            Pair(name, Colors.ic_symptom_first)
        }
        mAdapter = SymptomListAdapter(this, listData)
        binding.rvContent.adapter = mAdapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarColor(Dimens.default_bar)
            .fitsSystemWindows(true).init()
        setBackPressBlocked(true)
    }

    private fun showConfirmPopup(
        confirm: String,
        negativeAction: ((PopupWindow) -> Unit)?,
        positiveAction: ((PopupWindow) -> Unit)?
    ) {
        ActionPopupWindow(
            this@SymptomsActivity,
            window.decorView,
            Ids.popup_confirm
        ).apply {
            this.setAnimStyle(-1)
            if (this.contentView != null) {
                // Three quarters of the screen width, for example 1080 px gives 810 px.
                this.width = DisplayUtils.getScreenWidth(applicationContext) * 3 / 4
                this.height = ViewGroup.LayoutParams.WRAP_CONTENT
                // A spec of 0 is the UNSPECIFIED mode, so the content is measured at its natural
                // size.
                this.contentView.measure(0, 0)
            }
            this.contentView.findViewById<TextView>(ResourceIds.tv_popup_cancel).setOnClickListener { action ->
                negativeAction?.invoke(this) ?: dismiss()
            }
            this.contentView.findViewById<TextView>(ResourceIds.tv_popup_confirm)
                .setOnClickListener { action -> positiveAction?.invoke(this) ?: dismiss() }
            this.contentView.findViewById<TextView>(
                ResourceIds.tv_popup_message
            ).text = confirm
            show(true, Gravity.CENTER)
        }
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, SymptomsActivity::class.java)
        }
    }
}
