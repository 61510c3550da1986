/*
 * Shows six symptom choices in a grid and asks the user to confirm a selection in a dialog.
 * bindViews builds the entries from ServerRegistry values and hands them to SymptomAdapter, with
 * this activity as the selection listener. onSymptomSelected builds and shows a non-cancelable
 * dialog. Its confirm button closes it only when the presenter reports that the chosen symptom is
 * supported. refresh passes straight to the presenter's showFilter.
 */
package com.brirotro.vitalsmonitor.ui.symptom

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import adapter.OnSymptomSelectListener
import adapter.SymptomAdapter
import adapter.SymptomItemData
import devices.ServerRegistry
import app.resources2.Colors
import app.resources2.Dimens
import app.resources2.Ids
import app.resources2.ResourceIds
import app.resources2.ResourceIds2
import app.ui.base.LockedBackActivity
import app.vitals.view.FilterView
import app.vitals.view.RefreshView
import com.brirotro.vitalsmonitor.databinding.ActivitySymptomPotraitBinding
import com.brirotro.vitalsmonitor.presenter.SymptomPresenter

class SymptomActivity :
    LockedBackActivity<ActivitySymptomPotraitBinding, FilterView>(),
    RefreshView,
    OnSymptomSelectListener {

    companion object {
        /**
         * The returned Intent carries no extras, because the screen needs no input.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, SymptomActivity::class.java)
        }
    }

    override fun getLayoutResId(): Int = Ids.activity_symptom_potrait

    /**
     * This is intentionally empty: all content is built in bindViews.
     */
    override fun setupData() {

    }

    /**
     * The order of the add calls sets the order of the grid items. Each item keeps the registry
     * entry's ordinal as its id and its alias. The alias is how the dialog later maps a selection
     * back to a registry entry.
     */
    override fun bindViews() {
        val items = ArrayList<SymptomItemData>().apply {
            ServerRegistry.WN.let { add(SymptomItemData(it.ordinal, it.alias, Colors.symptom_wn, it.text)) }
            ServerRegistry.CP.let { add(SymptomItemData(it.ordinal, it.alias, Colors.symptom_cp, it.text)) }
            ServerRegistry.IH.let { add(SymptomItemData(it.ordinal, it.alias, Colors.symptom_ih, it.text)) }
            ServerRegistry.SOB.let { add(SymptomItemData(it.ordinal, it.alias, Colors.symptom_sob, it.text)) }
            ServerRegistry.DZ.let { add(SymptomItemData(it.ordinal, it.alias, Colors.symptom_dz, it.text)) }
            ServerRegistry.OS.let { add(SymptomItemData(it.ordinal, it.alias, Colors.symptom_os, it.text)) }
        }


        // The listener must be set before the grid uses the adapter's callbacks. Otherwise taps
        // would not reach onSymptomSelected.
        val adapter = SymptomAdapter(this, items)
        adapter.setListener(this)
        binding.gvContainer.setAdapter(adapter)
    }

    override fun createPresenter(): SymptomPresenter {
        return SymptomPresenter(this)
    }

    override fun refresh() {
        presenter.showFilter()
    }

    /**
     * The title string takes item.text as a format argument. The annotation only silences the lint
     * check on that format call.
     */
    @SuppressLint("StringFormatInvalid")
    override fun onSymptomSelected(item: SymptomItemData) {
        val dialogBuilder = AlertDialog.Builder(this)
        // Back presses and outside taps cannot close the dialog. Only the cancel button, or a
        // confirm that passes the support check, closes it.
        dialogBuilder.setCancelable(false)

        // Dialog title
        val dialogTitle = layoutInflater.inflate(Ids.dialog_symptom_title, null)
        val title = dialogTitle.findViewById<TextView>(ResourceIds.tv_dialog_title)
        title.text = getString(ResourceIds2.symptom_dialog_title, item.text)
        dialogBuilder.setCustomTitle(dialogTitle)

        // Dialog item image view and text view
        val container = layoutInflater.inflate(Ids.dialog_symptom_item, null)
        val imageView = container.findViewById<ImageView>(ResourceIds.iv_symptom_icon)
        val textView = container.findViewById<TextView>(ResourceIds.tv_symptom_name)
        imageView.setImageResource(item.imageId)
        textView.text = item.text
        dialogBuilder.setView(container)
            .setPositiveButton(ResourceIds2.dialog_confirm) { dialog, which ->
                onPositiveButtonClicked(dialog, which)
            }.setNegativeButton(ResourceIds2.dialog_cancel) { dialog, which ->
                onNegativeButtonClicked(dialog, which)
            }

        val dialog = dialogBuilder.create()
        // The dialog has just been created, so this check passes and the buttons are configured.
        if (!dialog.isShowing) {
            dialog.show()
            // getButton only returns the buttons after show(), so all button styling and listeners
            // must follow this call.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(resources.getColor(Dimens.dialog_button_text))
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).isAllCaps = false
            // This listener replaces the one set through the builder, so the dialog no longer
            // closes on its own when confirm is tapped. If isSupported returns false, the dialog
            // stays open, and the user can retry or cancel.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
                if (presenter.isSupported(ServerRegistry.fromAlias(item.alias))) {
                    dialog.dismiss()
                }
            }
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(resources.getColor(Dimens.dialog_button_text))
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isAllCaps = false
        }


    }

    /**
     * This never runs once the dialog is shown, because the positive button's listener is replaced
     * after show().
     */
    private fun onPositiveButtonClicked(di: DialogInterface, which: Int) {
        // Replaced by the click listener set on the positive button once the dialog is shown
    }

    private fun onNegativeButtonClicked(di: DialogInterface, which: Int) {
        // Do nothing here
    }
}
