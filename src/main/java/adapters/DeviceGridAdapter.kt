/*
 * Shows a list of strings in a grid and marks one position as selected. Both setData and
 * setSelected refresh the whole grid. Each cell's binding is kept in its root view's tag, so a
 * reused cell is bound again without a new lookup.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.brirotro.vitalsmonitor.databinding.ItemInsureBindDeviceSelectBinding

/** The device SNs of the insurance device grid; the selected cell is shown selected. */
class DeviceGridAdapter(private val context: Context) : BaseAdapter() {

    private var items: List<String> = emptyList()
    /**
     * -1 means no cell is selected; any other position outside the list also marks nothing.
     */
    private var selected = -1

    fun setData(items: List<String>) {
        // Keeps the caller's list itself, not a copy.
        this.items = items
        notifyDataSetChanged()
    }

    fun setSelected(position: Int) {
        selected = position
        notifyDataSetChanged()
    }

    override fun getCount() = items.size
    override fun getItem(position: Int) = items[position]
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val binding = if (convertView == null) {
            ItemInsureBindDeviceSelectBinding.inflate(LayoutInflater.from(context), parent, false).also { it.root.tag = it }
        } else {
            // Only views this adapter inflated carry the binding in their tag.
            convertView.tag as ItemInsureBindDeviceSelectBinding
        }
        binding.text.text = items[position]
        binding.root.isSelected = position == selected
        return binding.root
    }
}
