/*
 * Feeds a fixed list, given at construction and never replaced, to a RecyclerView. It inflates one
 * binding per row, using the adapter's context rather than the parent's.
 */
package ud

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brirotro.vitalsmonitor.databinding.ListScaleFieldsDescriptionBinding
import com.brirotro.vitalsmonitor.model.ScaleFieldsDescriptionModel

/** The entries of a scale field's help page, one heading and its text a row. */
class FieldDescriptionAdapter(
    private val context: Context,
    private val items: List<ScaleFieldsDescriptionModel>
) : RecyclerView.Adapter<FieldDescriptionAdapter.Holder>() {

    class Holder(val binding: ListScaleFieldsDescriptionBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(ListScaleFieldsDescriptionBinding.inflate(LayoutInflater.from(context), parent, false))

    /**
     * Each row copies its model's title and desc into the matching views. The position indexes the
     * list directly, which holds because getItemCount reports the list's size.
     */
    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.binding.title.text = items[position].title
        holder.binding.desc.text = items[position].desc
    }

    override fun getItemCount(): Int = items.size
}
