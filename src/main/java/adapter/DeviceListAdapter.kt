package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import app.device.settings.DeviceSlotRegistry
import com.brirotro.vitalsmonitor.databinding.ItemDeviceSteupBinding
import com.brirotro.vitalsmonitor.model.VivalinkSettingsModel.FieldModel

/**
 * Lists the configured device slots: the slot's alias, a star when it is required, the name of
 * the device set up in it and a mark while that device is connected. Rows are rebuilt from
 * DeviceSlotRegistry each time the list is redrawn.
 */
class DeviceListAdapter(
    private val context: Context,
    private val fields: List<FieldModel>
) : BaseAdapter() {
    private var listener: OnItemClickListener<FieldModel>? = null

    fun setOnItemClickListener(listener: OnItemClickListener<FieldModel>) {
        this.listener = listener
    }

    override fun getCount(): Int = fields.size
    override fun getItem(position: Int): Any = fields[position]
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val binding = if (convertView == null) {
            ItemDeviceSteupBinding.inflate(LayoutInflater.from(context), parent, false)
        } else {
            ItemDeviceSteupBinding.bind(convertView)
        }
        val field = fields[position]
        val slot = field.field?.let { DeviceSlotRegistry.getSlot(it) }
        binding.tvDeviceType.text = field.field
        binding.imgStar.visibility = if (field.required) View.VISIBLE else View.INVISIBLE
        binding.tvDeviceSN.text = slot?.deviceName ?: ""
        binding.imgSel.visibility = if (slot?.isConnected == true) View.VISIBLE else View.INVISIBLE
        binding.root.setOnClickListener { listener?.onFieldSelected(field) }
        return binding.root
    }
}
