/*
 * Lists connected sensors, showing each one's device type label, icon and model name from its
 * DeviceModelType resources. For AOJ thermometers and the two AOJ blood-pressure models, the model
 * text is instead derived from the device name through DeviceTypeChecker; for thermometers the
 * icon is too. Each row's Holder sits in the view tag and carries the bound item. A row click goes
 * through onHolderClick to the optional OnSensorConnectedListener given to setListener.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import app.bp.DeviceTypeChecker
import app.devices.DeviceModelType
import app.resources2.Ids
import app.resources2.ResourceIds
import java.util.ArrayList

class SensorConnectedAdapter(
    private val context: Context?,
    private val datas: ArrayList<SensorConnectedItemData>
) : BaseAdapter() {
    /**
     * While this is null, row clicks are ignored. It is read at click time, so it can be set or
     * replaced after rows exist.
     */
    private var listener: OnSensorConnectedListener? = null

    inner class Holder {
        lateinit var titleView: TextView
        lateinit var iconView: ImageView
        lateinit var modelView: TextView
        lateinit var itemData: SensorConnectedItemData
    }

    fun setListener(listener: OnSensorConnectedListener?) {
        this.listener = listener
    }

    override fun getCount() = datas.size
    override fun getItem(position: Int) = datas[position]
    override fun getItemId(position: Int): Long = position.toLong()
    /**
     * Both branches bind the same fields, so a change to one must be mirrored in the other. The
     * context!! calls throw if the adapter was built with a null context.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        return if (convertView == null) {
            val view = LayoutInflater.from(context).inflate(Ids.sensorConnectedItem, null)
            val holder = Holder()

            holder.titleView = view.findViewById(ResourceIds.itemTitle)
            holder.iconView = view.findViewById(ResourceIds.itemImage)
            holder.modelView = view.findViewById(ResourceIds.itemText)
            holder.itemData = getItem(position)
            // onHolderClick reads the Holder back from the clicked view instead of using a
            // position captured at inflation, so clicks on a reused row point at its current item.
            view.setOnClickListener {
                onHolderClick(this, it)
            }
            view.tag = holder
            holder.titleView.text = context!!.getString(datas[position].model.txtDeviceTypeResId)
            holder.iconView.setImageResource(datas[position].model.icId)
            holder.modelView.text = context!!.getString(datas[position].model.txtModelResId)
            // This overrides the icon and model text just set from the enum defaults with values
            // taken from this device's name.
            if (datas[position].model == DeviceModelType.M_AOJTemp) {
                holder.iconView.setImageResource(
                    DeviceTypeChecker.getAojTempType(datas[position].device.name))
                holder.modelView.text = DeviceTypeChecker.extractAojModel(datas[position].device.name)
            } else if( datas[position].model == DeviceModelType.M_BP_AOJ_33 ||
                datas[position].model == DeviceModelType.M_BP_AOJ_30) {
                holder.modelView.text = DeviceTypeChecker.extractAojModel(datas[position].device.name)
            }
            view
        } else  {
            val holder: Holder = convertView.tag as Holder
            holder.itemData = getItem(position)
            holder.titleView.text = context!!.getString(datas[position].model.txtDeviceTypeResId)
            holder.iconView.setImageResource(datas[position].model.icId)
            holder.modelView.text = context!!.getString(datas[position].model.txtModelResId)
            if (datas[position].model == DeviceModelType.M_AOJTemp) {
                holder.iconView.setImageResource(
                    DeviceTypeChecker.getAojTempType(datas[position].device.name))
                holder.modelView.text = DeviceTypeChecker.extractAojModel(datas[position].device.name)
            } else if(datas[position].model == DeviceModelType.M_BP_AOJ_33 ||
                datas[position].model == DeviceModelType.M_BP_AOJ_30) {
                holder.modelView.text = DeviceTypeChecker.extractAojModel(datas[position].device.name)
            }
            convertView
        }
    }

    /**
     * Finds the clicked item through the view's Holder, which getView refreshes on every bind.
     */
    private fun onHolderClick(adapter: SensorConnectedAdapter, view: View) {
        adapter.listener?.let {
            val holder = view.tag as Holder
            it.onSensorClicked(holder.itemData)
        }
    }
}
