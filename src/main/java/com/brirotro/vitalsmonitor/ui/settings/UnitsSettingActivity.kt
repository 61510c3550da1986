/*
 * Lets the user choose time, temperature, weight and height units from four list rows, each
 * opening a wheel dialog. bindViews loads the choice strings from resources, turns each stored
 * 1-based setting into a 0-based index, and builds the rows and the Sequence adapter. setupData
 * then attaches the row click handler, so it needs bindViews to have run first. Each picker
 * callback updates its index field and saves the setting as index + 1 when it differs. For time,
 * temperature and weight it also posts a change event, and every pick refreshes the list so the
 * row shows the new label.
 */
package com.brirotro.vitalsmonitor.ui.settings

import adapters.Sequence
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.LockedBackActivity
import com.brirotro.vitalsmonitor.databinding.ActivityUnitsSettingBinding
import com.brirotro.vitalsmonitor.model.UnitsSettingModel
import com.brirotro.vitalsmonitor.presenter.UnitsSettingPresenter
import com.brirotro.vitalsmonitor.view.popupviews.OptionPickerDialog
import app.vitals.view.LifecycleView2
import decoration.DividerItemDecoration
import app.event.TemperatureUnitChanged
import app.event.TimeSystemUnitChanged
import app.event.WeightSystemUnitChanged
import org.greenrobot.eventbus.EventBus
import app.bp.ScaleUserManager
import app.resources2.Ids
import app.resources2.Layouts
import app.resources2.ResourceIds2
import app.settings.SettingsStore
import app.alert.DisplayUtils

class UnitsSettingActivity : LockedBackActivity<ActivityUnitsSettingBinding, LifecycleView2>(), View.OnClickListener {

    override fun getLayoutResId(): Int {
        return Ids.unitsSetting
    }

    /**
     * Selects between the title bar with back navigation and the plain title in bindViews;
     * readExtras overwrites it with false when the is_need_back extra is absent, so the initial
     * true only survives if readExtras is not called.
     */
    private var needBack: Boolean = true
    /**
     * Display strings for each unit, loaded from string-array resources in bindViews; list
     * position i matches stored setting value i + 1.
     */
    private lateinit var timeItems: List<String>
    private lateinit var temperatureItems: List<String>
    private lateinit var weightItems: List<String>
    private lateinit var heightItems: List<String>
    /**
     * 0-based positions of the current choice in the matching lists, kept in step by the pick
     * listeners so a reopened dialog starts on the last pick.
     */
    private var timeIndex: Int = 0
    private var temperatureIndex: Int = 0
    private var weightIndex: Int = 0
    private var heightIndex: Int = 0

    /**
     * Created at the end of bindViews; reading it earlier throws
     * UninitializedPropertyAccessException, which is why setupData must run after bindViews.
     */
    private lateinit var adapter: Sequence

    override fun readExtras(bundle: Bundle) {
        super.readExtras(bundle)
        needBack = bundle.getBoolean("is_need_back", false)
    }

    override fun setupData() {
        // Dispatches on the row's type constant to the matching picker, passing the row model so
        // the picker can change its value in place; a type matching no branch is ignored.
        adapter.setOnItemClickListener { position, item ->
            when (item.type) {
                UnitsSettingModel.Companion.TIME -> {
                    showTimePicker(item)
                }
                UnitsSettingModel.Companion.TEMPERATURE -> {
                    showTemperaturePicker(item)
                }
                UnitsSettingModel.Companion.WEIGHT -> {
                    showWeightPicker(item)
                }
                UnitsSettingModel.Companion.HEIGHT -> {
                    showHeightPicker(item)
                }
            }
        }
    }

    override fun bindViews() {
        // Keeps the display on for as long as this window is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        if (needBack) {
            binding.titleBar.visibility = View.VISIBLE
            binding.tvTitle.visibility = View.GONE
        } else {
            binding.titleBar.visibility = View.GONE
            binding.tvTitle.visibility = View.VISIBLE
        }

        timeItems =
            resources.getStringArray(Layouts.timeUnits).toList()
        temperatureItems =
            resources.getStringArray(Layouts.temperatureUnits).toList()
        weightItems =
            resources.getStringArray(Layouts.weightUnits).toList()
        heightItems =
            resources.getStringArray(Layouts.heightUnits).toList()

        // Stored settings are 1-based, so subtracting one gives the list position: a stored time
        // mode of 2 gives timeIndex 1 and the second string of the time array. A stored value of 0
        // or above the array size makes the get calls below throw.
        timeIndex = SettingsStore.getTimeMode(this) - 1
        temperatureIndex = SettingsStore.getTemperatureMode(this) - 1
        weightIndex = SettingsStore.getWeightUnit() - 1
        heightIndex = SettingsStore.getHeightUnit() - 1
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL)
        binding.recyclerView.setLayoutManager(linearLayoutManager)

        // Adds a 24dp vertical gap between the unit rows.
        val dividerItemDecoration = DividerItemDecoration(RecyclerView.VERTICAL)
        dividerItemDecoration.setDividerColor(0)
        dividerItemDecoration.setDividerHeight(
            DisplayUtils.dpToPx(applicationContext, 24f)
        )
        binding.recyclerView.addItemDecoration(dividerItemDecoration)

        // The order of these adds sets the on-screen order: time, temperature, weight, height.
        val items = arrayListOf<UnitsSettingModel>()
        items.add(
            UnitsSettingModel(
                UnitsSettingModel.Companion.TIME,
                getString(ResourceIds2.timeUnit),
                timeItems.get(timeIndex)
            )
        )
        items.add(
            UnitsSettingModel(
                UnitsSettingModel.Companion.TEMPERATURE,
                getString(ResourceIds2.temperatureUnit),
                temperatureItems.get(temperatureIndex)
            )

        )
        items.add(
            UnitsSettingModel(
                UnitsSettingModel.Companion.WEIGHT,
                getString(ResourceIds2.weightUnit),
                weightItems.get(weightIndex)
            )
        )
        items.add(
            UnitsSettingModel(
                UnitsSettingModel.Companion.HEIGHT,
                getString(ResourceIds2.heightUnit),
                heightItems.get(heightIndex)
            )
        )

        // The adapter holds these same row models; the pickers change item.value and call
        // notifyDataSetChanged instead of rebuilding the list.
        adapter = Sequence(items)
        binding.recyclerView.setAdapter(adapter)
    }

    override fun createPresenter(): UnitsSettingPresenter {
        return UnitsSettingPresenter(this)
    }

    override fun onClick(v: View?) {
    }

    /**
     * Show height unit dialog picker.
     */
    private fun showHeightPicker(item: UnitsSettingModel) {
        // Builds a fresh dialog on every click, titled with the height label, listing heightItems
        // and starting on heightIndex.
        val title = getString(ResourceIds2.heightUnit)
        val picker = OptionPickerDialog(this)
        picker.setTitleIndexAndItems(title, 200, heightItems)
        // The setting is saved as index + 1 only when it differs from the stored value; unlike the
        // other pickers no event is posted, and the row label is updated either way.
        picker.setOnPickListener { index, item2 ->
            heightIndex = index
            if (index + 1 != SettingsStore.getHeightUnit()) {
                SettingsStore.setHeightUnit(index + 1)
            }
            item.value = heightItems.get(index)
            adapter.notifyDataSetChanged()
        }
        // When the option listener reports a position, the dialog title is replaced with the
        // wheel's formatted entry at that position, so the title mirrors the current choice.
        picker.setOptionListener { index, item3 -> picker.getTitleView().setText(picker.getWheelView().formatItem(index)) }
        // set default
        picker.setDefaultPosition(heightIndex)
        picker.show()
    }

    /**
     * Show temperature dialog picker.
     */
    private fun showTemperaturePicker(item: UnitsSettingModel) {
        val title = getString(ResourceIds2.temperatureUnit)
        val picker = OptionPickerDialog(this)
        picker.setTitleIndexAndItems(title, 200, temperatureItems)
        // Saves index + 1 and posts TemperatureUnitChanged with that same 1-based value only on a
        // real change; picking the already stored unit, e.g. index 0 with stored mode 1, skips
        // both and just refreshes the row.
        picker.setOnPickListener { index, item2 ->
            temperatureIndex = index
            if (index + 1 != SettingsStore.getTemperatureMode(this)) {
                SettingsStore.setTemperatureMode(this, index + 1)
                EventBus.getDefault().post(
                    TemperatureUnitChanged(
                        index + 1
                    )
                )
            }
            item.value = temperatureItems[index]
            adapter.notifyDataSetChanged()
        }
        picker.setOptionListener { index, item -> picker.getTitleView().setText(picker.getWheelView().formatItem(index)) }
        picker.setDefaultPosition(temperatureIndex)
        picker.show()
    }

    /**
     * Show time picker dialog
     */
    private fun showTimePicker(item: UnitsSettingModel) {
        val title = getString(ResourceIds2.timeUnit)
        val picker = OptionPickerDialog(this)
        picker.setTitleIndexAndItems(title, 200, timeItems)
        // Same flow as temperature: a changed choice is stored as index + 1 and posted as
        // TimeSystemUnitChanged with that value.
        picker.setOnPickListener { index, item2 ->
            timeIndex = index
            if (index + 1 != SettingsStore.getTimeMode(this)) {
                SettingsStore.setTimeMode(this, index + 1)
                EventBus.getDefault().post(
                    TimeSystemUnitChanged(
                        index + 1
                    )
                )
            }
            item.value = timeItems.get(index)
            adapter.notifyDataSetChanged()
        }
        picker.setOptionListener { index, item -> picker.getTitleView().setText(picker.getWheelView().formatItem(index)) }
        picker.setDefaultPosition(timeIndex)
        picker.show()
    }

    /**
     * Show weight unit dialog picker.
     */
    private fun showWeightPicker(item: UnitsSettingModel) {
        val subtitle = getString(ResourceIds2.weightUnit)
        val picker = OptionPickerDialog(this)
        picker.setTitleIndexAndItems(subtitle, 200, weightItems)
        // Stores and posts a changed weight unit as index + 1, then refreshes the row label.
        picker.setOnPickListener { index, item2 ->
            weightIndex = index
            if (index + 1 != SettingsStore.getWeightUnit()) {
                SettingsStore.setWeightUnit(index + 1)
                EventBus.getDefault().post(
                    WeightSystemUnitChanged(
                        index + 1
                    )
                )
            }
            item.value = weightItems.get(index)
            adapter.notifyDataSetChanged()

            // Called on every pick, even when the unit did not change, and only after any new
            // setting has been saved.
            ScaleUserManager.getInstance().switchUnit(this)

        }
        picker.setOptionListener { index, item -> picker.getTitleView().setText(picker.getWheelView().formatItem(index)) }
        // set default
        picker.setDefaultPosition(weightIndex)
        picker.show()
    }
}
