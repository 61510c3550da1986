/*
 * Shows a list of device rows, each with a single title text, and sends every row click to one
 * shared View.OnClickListener. The DeviceViewHolder in each row's tag keeps the NotiDeviceItem
 * currently bound there and is updated when the row is reused. A click handler can therefore
 * recover the row's item from the clicked view's tag.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import app.connection.NotiConfigManager
import app.resources2.Ids
import app.resources2.ResourceIds

class NotiDeviceAdapter(
    private val context: Context,
    private val list: List<NotiDeviceItem>,
    private val listener: View.OnClickListener
) : BaseAdapter() {

    class DeviceViewHolder {
        lateinit var textView: TextView
        lateinit var itemData: NotiDeviceItem
    }

    override fun getCount(): Int = list.size
    override fun getItem(position: Int): Any = list[position]
    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * A row is inflated and wired only when convertView is null. Otherwise its holder is reused
     * and only the text and item are rebound, since the click listener is the same for every row.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        return if (convertView == null) {
            val holder = DeviceViewHolder()
            val view = LayoutInflater.from(this.context).inflate(Ids.notiDeviceItem, parent, false)
            holder.textView = view.findViewById(ResourceIds.tvTitle)
            holder.textView.text = list[position].text
            holder.itemData = list[position]
            view.setOnClickListener(listener)
            view.tag = holder
            view
        } else {
            val holder = convertView.tag as DeviceViewHolder
            holder.textView.text = list[position].text
            holder.itemData = list[position]
            convertView
        }
    }

    class NotiDeviceItem(val text: String, val data: NotiConfigManager.DataType2)
}
