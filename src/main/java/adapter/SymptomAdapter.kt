/*
 * Lists symptoms, with each row showing the item's text and image resource, and passes a clicked
 * row's SymptomItemData to an optional OnSymptomSelectListener. getView either inflates a row with
 * a Holder in its tag or rebinds a recycled one. onHolderClick reads the item back from that
 * Holder when the row is clicked.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import app.resources2.Ids
import app.resources2.ResourceIds
import java.util.ArrayList

class SymptomAdapter(
    private val context: Context?,
    private val datas: ArrayList<SymptomItemData>
): BaseAdapter() {
    /**
     * This is null until setListener is called, and clicks are ignored until then.
     */
    private var listener: OnSymptomSelectListener? = null

    inner class Holder {
        lateinit var iconView: ImageView
        lateinit var textView: TextView
        lateinit var itemData: SymptomItemData
    }

    fun setListener(listener: OnSymptomSelectListener?) {
        this.listener = listener
    }

    override fun getCount() = datas.size
    override fun getItem(position: Int) = datas[position]
    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Inflated rows get the click handler once. Recycled rows only have the holder's item, text
     * and image rebound, so the existing handler follows the new item.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        return if (convertView == null) {
            val view = LayoutInflater.from(context).inflate(Ids.symptomItem, null)
            val holder = Holder()

            holder.iconView = view.findViewById(ResourceIds.itemImage)
            holder.textView = view.findViewById(ResourceIds.itemText)
            holder.itemData = getItem(position)
            view.setOnClickListener {
                onHolderClick(this, it)
            }
            view.tag = holder
            holder.textView.text = datas[position].text
            holder.iconView.setImageResource(datas[position].imageId)
            view
        } else {
            val holder: Holder = convertView.tag as Holder
            holder.itemData = getItem(position)
            holder.textView.text = datas[position].text
            holder.iconView.setImageResource(datas[position].imageId)
            convertView
        }
    }

    /**
     * The listener is looked up at click time, so a listener set after rows are shown still
     * receives clicks.
     */
    private fun onHolderClick(adapter: SymptomAdapter, view: View) {
        adapter.listener?.let {
            val holder = view.tag as Holder
            it.onSymptomSelected(holder.itemData)
        }
    }
}
