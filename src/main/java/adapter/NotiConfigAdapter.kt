/*
 * Backs a list of notification settings, where each row shows a title and a spinner of option
 * strings whose starting choice is the item's selection index. getView either inflates a row and
 * stores a new ConfigViewHolder in its tag, or reuses a recycled row's holder. Both paths rebind
 * the title, options, selection and spinner tag. A single OnItemSelectedListener serves every
 * spinner, so the item's NotiType kept in the spinner tag is what tells the rows apart.
 */
package adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.BaseAdapter
import android.widget.Spinner
import android.widget.TextView
import app.connection.NotiConfigManager
import app.resources2.Ids
import app.resources2.ResourceIds
import java.util.ArrayList

class NotiConfigAdapter(
    private val context: Context,
    private val items: ArrayList<NotiConfigItem>,
    private val listener: AdapterView.OnItemSelectedListener,
    private val hideSubtitle: Boolean = false
) : BaseAdapter() {

    class ConfigViewHolder {
        lateinit var titleView: TextView
        lateinit var spinner: Spinner
    }

    override fun getCount(): Int = items.size
    override fun getItem(position: Int): Any = items[position]
    override fun getItemId(position: Int): Long = position.toLong()

    @SuppressLint("ResourceType")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        return if (convertView == null) {
            val holder = ConfigViewHolder()
            val view = LayoutInflater.from(this.context).inflate(Ids.notiCfgItem, parent, false)
            // The !! assertions throw at once if the inflated layout lacks either view id.
            holder.titleView = view.findViewById<TextView>(ResourceIds.tvTitle)!!
            holder.spinner = view.findViewById<Spinner>(ResourceIds.spItemSet)!!
            // This is set only on first inflation; a recycled spinner already carries the same
            // shared listener.
            holder.spinner.onItemSelectedListener = listener
            holder.spinner.adapter =
                ArrayAdapter<String>(this.context, Ids.spinnerItem, items[position].options)
            holder.spinner.tag = items[position].type
            view.tag = holder
            holder.titleView.text = items[position].title
            holder.spinner.setSelection(items[position].selection)
            view
        } else {
            val holder = convertView.tag as ConfigViewHolder
            // A new ArrayAdapter on every bind replaces the options left by whichever row used
            // this view before.
            holder.spinner.adapter =
                ArrayAdapter<String>(this.context, Ids.spinnerItem, items[position].options)
            // The tag is written before setSelection, so a selection callback sees this row's type
            // rather than the previous row's.
            holder.spinner.tag = items[position].type
            holder.titleView.text = items[position].title
            holder.spinner.setSelection(items[position].selection)
            convertView
        }
    }

    class NotiConfigItem(
        val title: String,
        val options: Array<String>,
        val selection: Int,
        val type: NotiConfigManager.NotiType
    )
}
