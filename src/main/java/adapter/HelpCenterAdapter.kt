/*
 * Holds a copy of the question titles for a ListView and shows each in one row, reusing an old
 * row's view when the list offers one.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.brirotro.vitalsmonitor.databinding.ItemDctHelpCenterBinding

/** The help centre's questions, one title a row, in the order given. */
class HelpCenterAdapter(private val context: Context) : BaseAdapter() {
    private val items = ArrayList<String>()

    /**
     * The entries are copied, so later changes to the caller's list show only after the next
     * setData.
     */
    fun setData(list: List<String>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getCount(): Int = items.size
    override fun getItem(position: Int): Any = items[position]
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val binding = if (convertView == null) {
            ItemDctHelpCenterBinding.inflate(LayoutInflater.from(context), parent, false)
        } else {
            // A recycled row is bound again to its existing views instead of inflating a new
            // layout.
            ItemDctHelpCenterBinding.bind(convertView)
        }
        binding.tvTitle.text = items[position]
        return binding.root
    }
}
