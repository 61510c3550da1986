/*
 * Shows, for each map in the caller's mutable list, its first key as the title and that key's
 * value as the message. The list is shared with the caller, so after changing it the caller must
 * call refresh to redraw. A tap hands the row's current index and map to the listener, if one is
 * set.
 */
package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brirotro.vitalsmonitor.databinding.ItemAboutBinding

/**
 * Permission rows: each item maps the permission's name to its status text. A tap reports the
 * row's index and item.
 */
class PermissionAdapter(val items: MutableList<HashMap<String, String>>) :
    RecyclerView.Adapter<PermissionAdapter.Holder>() {

    private var listener: ((Int, HashMap<String, String>) -> Unit)? = null

    class Holder(val binding: ItemAboutBinding) : RecyclerView.ViewHolder(binding.root)

    fun setOnPermissionResult(listener: (index: Int, item: HashMap<String, String>) -> Unit) {
        this.listener = listener
    }

    /**
     * Redraws every row; no single-row notification is offered.
     */
    fun refresh() = notifyDataSetChanged()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(ItemAboutBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Only the first entry of each map is used. An empty map makes first() throw
        // NoSuchElementException, so each map needs at least one entry.
        val entry = items[position].entries.first()
        holder.binding.tvTtitle.text = entry.key
        holder.binding.tvMessage.text = entry.value
        // The position is read when the row is tapped, not when it was bound, so rows shifted
        // since binding report their current index.
        holder.itemView.setOnClickListener { listener?.invoke(holder.adapterPosition, items[holder.adapterPosition]) }
    }
}
