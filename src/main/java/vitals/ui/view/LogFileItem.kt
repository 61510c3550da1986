/*
 * Adapter row for one log File that shows its name and, outside adapter mode 0, a checkbox
 * mirroring the row's selection. Checking or unchecking the box updates the adapter's selection at
 * the holder's position, and toggleActivation pulls the selection back into the box. This keeps
 * box and adapter in step in both directions.
 */
package vitals.ui.view

import eu.davidea.flexibleadapter.FlexibleAdapter
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import app.resources2.Ids
import com.brirotro.vitalsmonitor.databinding.ItemLogBinding
import eu.davidea.viewholders.FlexibleViewHolder
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import java.io.File

class LogFileItem(
    val file: File,
) : AbstractFlexibleItem<LogFileItem.LogFileViewHolder>() {

    override fun getLayoutRes(): Int = Ids.item_log

    override fun equals(other: Any?): Boolean = this === other

    override fun hashCode(): Int = file.hashCode()

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: LogFileViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        holder.nameView?.text = file.name

        // Checkbox is only shown while the adapter is not in mode 0
        if (adapter.getMode() == 0) {
            holder.checkBox?.visibility = View.GONE
            return
        }

        holder.checkBox?.visibility = View.VISIBLE
        // Setting isChecked can fire the listener added in the holder, which then writes the same
        // selected state back to the adapter.
        holder.checkBox?.isChecked = adapter.isSelected(position)
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): LogFileViewHolder {
        // The binding wraps the view that the adapter has already inflated.
        val binding = ItemLogBinding.bind(view)
        return LogFileViewHolder(binding, adapter)
    }

    inner class LogFileViewHolder(
        private val binding: ItemLogBinding,
        adapter: FlexibleAdapter<*>,
    ) : FlexibleViewHolder(binding.root, adapter) {

        val nameView: TextView = binding.tvName
        val checkBox: CheckBox = binding.cb

        init {
            // The listener is registered once per holder and uses flexibleAdapterPosition, so it
            // acts on whichever row the holder is bound to when the box changes.
            checkBox.setOnCheckedChangeListener { button, isChecked ->
                onCheckChanged(button, isChecked)
            }
        }

        private fun onCheckChanged(button: CompoundButton, isChecked: Boolean) {
            if (isChecked) {
                mAdapter.addSelection(flexibleAdapterPosition)
            } else {
                mAdapter.removeSelection(flexibleAdapterPosition)
            }
        }

        override fun toggleActivation() {
            super.toggleActivation()
            // After the base class toggles activation, the box is re-synced from the adapter's
            // selection for this position.
            binding.cb.isChecked = mAdapter.isSelected(flexibleAdapterPosition)
        }
    }
}
