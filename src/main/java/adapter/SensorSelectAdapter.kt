/*
 * Lists selectable sensor models, showing each DeviceModelType's icon and model name, and forwards
 * row clicks to an optional OnSensorSelectListener. A Holder in the row's tag carries the bound
 * item, so the click path can still find it after the view is reused.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import app.bp.UnitConverter
import app.resources2.Ids
import app.resources2.ResourceIds
import java.util.ArrayList

class SensorSelectAdapter(
    private val context: Context?,
    private val datas: ArrayList<SensorSelectItemData>
): BaseAdapter() {
    /**
     * Clicks are dropped while this is null.
     */
    private var listener: OnSensorSelectListener? = null

    inner class Holder {
        lateinit var iconView: ImageView
        lateinit var textView: TextView
        lateinit var itemData: SensorSelectItemData
    }

    fun setListener(listener: OnSensorSelectListener?) {
        this.listener = listener
    }

    override fun getCount() = datas.size
    override fun getItem(position: Int) = datas[position]
    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Icon sizing happens only when a row is first inflated, so a recycled row keeps the size
     * computed for the item that created it.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        return if (convertView == null) {
            val view = LayoutInflater.from(context).inflate(Ids.sensorSelectItem, null)
            val holder = Holder()

            holder.iconView = view.findViewById(ResourceIds.itemImage)
            holder.textView = view.findViewById(ResourceIds.itemText)
            holder.itemData = getItem(position)
            view.setOnClickListener {
                onHolderClick(this, it)
            }
            view.tag = holder
            // Grow the icon to at least the item's size (given in dp)
            val params = holder.iconView.layoutParams
            val targetWidth = UnitConverter.dpToPxWithContext(context!!, holder.itemData.imageWidth)
            val targetHeight = UnitConverter.dpToPxWithContext(context!!, holder.itemData.imageHeight)
            // If either side is smaller than its target, both sides are replaced, so a side
            // already larger is set down to its target. For example, params of 500x50 against
            // targets of 300x200 become 300x200.
            if (params.width < targetWidth || params.height < targetHeight) {
                params.width = targetWidth
                params.height = targetHeight
                holder.iconView.layoutParams = params
            }
            holder.textView.text = context!!.getString(datas[position].model.txtModelResId)
            holder.iconView.setImageResource(datas[position].model.icId)
            view
        } else {
            val holder: Holder = convertView.tag as Holder
            holder.itemData = getItem(position)
            holder.textView.text = context!!.getString(datas[position].model.txtModelResId)
            holder.iconView.setImageResource(datas[position].model.icId)
            convertView
        }
    }

    /**
     * Holder.itemData is refreshed on every bind, so the listener gets the item currently shown in
     * the clicked row.
     */
    private fun onHolderClick(adapter: SensorSelectAdapter, view: View) {
        adapter.listener?.let {
            val holder = view.tag as Holder
            it.onSensorSelected(holder.itemData)
        }
    }
}
