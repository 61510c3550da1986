/*
 * Binds each unit setting to a row showing its title and current value, from a list fixed at
 * construction. A tap passes the row's current position and its item to the listener, when one has
 * been set.
 */
package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brirotro.vitalsmonitor.databinding.ItemUnitssettingItemBinding
import com.brirotro.vitalsmonitor.model.UnitsSettingModel

/**
 * The rows of the units screen: each unit's title and its current value; a tap reports the row.
 */
class Sequence(private val items: List<UnitsSettingModel>) : RecyclerView.Adapter<Sequence.Holder>() {

    private var listener: ((Int, UnitsSettingModel) -> Unit)? = null

    class Holder(val binding: ItemUnitssettingItemBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Replaces any earlier listener; only one is kept.
     */
    fun setOnItemClickListener(listener: (position: Int, item: UnitsSettingModel) -> Unit) {
        this.listener = listener
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(ItemUnitssettingItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.binding.tvTitle.text = item.title
        holder.binding.tvValue.text = item.value
        // The position is taken at tap time, and the item is looked up again from the list by that
        // position.
        holder.itemView.setOnClickListener { listener?.invoke(holder.adapterPosition, items[holder.adapterPosition]) }
    }
}
