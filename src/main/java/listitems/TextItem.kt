/*
 * Renders a string as a FlexibleAdapter row: the adapter inflates the platform's one-line list
 * layout, builds a TextViewHolder over it, and then asks the item to write its text into that
 * layout's text view.
 */
package listitems

import android.view.View
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

/**
 * A list row that shows one line of text.
 */
class TextItem(private val text: String) : AbstractFlexibleItem<TextItem.TextViewHolder>() {

    override fun getLayoutRes(): Int = android.R.layout.simple_list_item_1

    /**
     * Equality and hash depend only on the text, so the adapter treats two items with the same
     * string as the same row.
     */
    override fun equals(other: Any?): Boolean = other is TextItem && other.text == text

    override fun hashCode(): Int = text.hashCode()

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: TextViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        holder.itemView.findViewById<TextView>(android.R.id.text1).text = text
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): TextViewHolder =
        TextViewHolder(view, adapter)

    class TextViewHolder(view: View, adapter: FlexibleAdapter<*>) : FlexibleViewHolder(view, adapter)
}
