/*
 * Wraps one AboutPresenter.AboutItem as a FlexibleAdapter row: the adapter inflates the layout
 * from getLayoutRes, builds a plain holder through createViewHolder, and bindViewHolder copies the
 * model's title and message into two TextViews.
 */
package vitals.ui.view

import eu.davidea.flexibleadapter.FlexibleAdapter
import android.view.View
import android.widget.TextView
import app.resources2.Ids
import app.resources2.ResourceIds
import com.brirotro.vitalsmonitor.presenter.AboutPresenter
import eu.davidea.viewholders.FlexibleViewHolder
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

class AboutInfoItem(private val model: AboutPresenter.AboutItem) :
    AbstractFlexibleItem<AboutInfoItem.AboutViewHolder>() {

    override fun getLayoutRes(): Int = Ids.item_about

    /**
     * Two items compare equal when they wrap equal models.
     */
    override fun equals(other: Any?): Boolean = other is AboutInfoItem && other.model == model

    /**
     * Hashes the model, so items that are equal under equals share a hash code.
     */
    override fun hashCode(): Int = model.hashCode()

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: AboutViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {

        // Views are looked up on every bind because the holder keeps no references; payloads are
        // ignored and each bind rewrites both texts.
        val tvTitle = holder.itemView.findViewById<TextView>(ResourceIds.tv_title)
        val tvMessage = holder.itemView.findViewById<TextView>(ResourceIds.tv_message)

        tvTitle.text = model.title
        tvMessage.text = model.message
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): AboutViewHolder {
        return AboutViewHolder(view, adapter)
    }

    inner class AboutViewHolder(view: View, adapter: FlexibleAdapter<*>) : FlexibleViewHolder(view, adapter)
}
