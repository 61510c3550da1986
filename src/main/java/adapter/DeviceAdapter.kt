/*
 * Keeps its own list of found devices for a RecyclerView. Rows are added one at a time, at the end
 * or at a chosen index, and each insertion is announced for that row alone; clearDevices empties
 * the list with a full refresh. Binding writes the device name and sets a click handler that
 * passes the bound item to the listener given at construction.
 */
package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brirotro.vitalsmonitor.databinding.ItemScanBinding
import com.brirotro.vitalsmonitor.model.DeviceModel

/**
 * The devices a scan found, one row each showing the device name; a tap goes to the listener.
 */
class DeviceAdapter(private val listener: OnDeviceClickListener) :
    RecyclerView.Adapter<DeviceAdapter.Holder>() {

    interface OnDeviceClickListener {
        fun onDeviceClicked(item: DeviceItem?)
    }

    class DeviceItem(val device: DeviceModel)

    class Holder(val binding: ItemScanBinding) : RecyclerView.ViewHolder(binding.root)

    private val items = ArrayList<DeviceItem>()

    /**
     * Exposes the adapter's own list rather than a copy, so it reflects later additions and
     * clears.
     */
    fun getItems(): List<DeviceItem> = items

    fun size(): Int = items.size

    fun addDevice(item: DeviceItem) {
        items.add(item)
        // After the add, the new row's index is size − 1, so the first device lands at 0.
        notifyItemInserted(items.size - 1)
    }

    /**
     * position must lie from 0 to size inclusive; otherwise ArrayList.add throws
     * IndexOutOfBoundsException.
     */
    fun insertDevice(position: Int, item: DeviceItem) {
        items.add(position, item)
        notifyItemInserted(position)
    }

    fun clearDevices() {
        items.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(ItemScanBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.binding.tv.text = item.device.name
        // The lambda captures the item bound now, and a recycled holder gets a fresh handler on
        // its next bind.
        holder.binding.root.setOnClickListener { listener.onDeviceClicked(item) }
    }

    override fun getItemCount(): Int = items.size
}
