/*
 * Shows each (label, icon resource) pair as a row and keeps the selected row positions in a sorted
 * set. Binding sets each row's check from that set. A tap flips the tapped position in the set,
 * rebinds that row and then tells the listener. selectedItems returns the positions in ascending
 * order.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brirotro.vitalsmonitor.databinding.ItemSymptomsBinding

/**
 * The symptom list with a check per row: a tap toggles the row, and the listener hears the
 * position, its new state and whether any row is still selected.
 */
class SymptomListAdapter(
    private val context: Context,
    private val items: ArrayList<Pair<String, Int>>
) : RecyclerView.Adapter<SymptomListAdapter.Holder>() {

    /**
     * Holds positions, not labels, so the selection follows the order of items.
     */
    private val selected = sortedSetOf<Int>()
    private var listener: ((Int, Boolean, Boolean) -> Unit)? = null

    class Holder(val binding: ItemSymptomsBinding) : RecyclerView.ViewHolder(binding.root)

    fun setSelectionListener(listener: (position: Int, isSelected: Boolean, hasSelection: Boolean) -> Unit) {
        this.listener = listener
    }

    fun selectedItems(): List<Int> = selected.toList()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(ItemSymptomsBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.binding.tvSymptoms.text = items[position].first
        // The second value of each pair is a drawable resource id.
        holder.binding.ivInfo.setImageResource(items[position].second)
        holder.binding.ivSymptomsSelect.isSelected = position in selected
        holder.itemView.setOnClickListener {
            val pos = holder.adapterPosition
            // add returns true for a position not yet selected. Otherwise the position was already
            // there, remove returns true, and the negation gives false, so the row becomes
            // unselected.
            val isSelected = selected.add(pos) || !selected.remove(pos)
            // Rebinding just this row redraws its check from the updated set.
            notifyItemChanged(pos)
            listener?.invoke(pos, isSelected, selected.isNotEmpty())
        }
    }
}
