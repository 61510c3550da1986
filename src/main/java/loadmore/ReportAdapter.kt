/*
 * Decorates another RecyclerView adapter. Positions below the inner count go straight to it, and
 * one extra position after them is a footer whose view type encodes the current load state.
 * Callers change the state through setLoadState, which redraws every row.
 */
package loadmore

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brirotro.vitalsmonitor.databinding.LayoutLoadingBinding
import com.brirotro.vitalsmonitor.databinding.LayoutLoadingEndBinding

/**
 * Wraps a list adapter and adds one footer row after its rows: a progress row while a page loads,
 * an end row once the last page came, none in between.
 */
class ReportAdapter(private val inner: RecyclerView.Adapter<RecyclerView.ViewHolder>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val loading = 1
    val loadingComplete = 2
    val loadingEnd = 3

    /**
     * Starts at loadingComplete, so a new adapter shows no footer.
     */
    private var loadState = loadingComplete

    private class FooterHolder(view: android.view.View) : RecyclerView.ViewHolder(view)

    fun setLoadState(state: Int) {
        loadState = state
        notifyDataSetChanged()
    }

    private fun hasFooter() = loadState != loadingComplete

    /**
     * Footer types are FOOTER_TYPE minus the state: loading gives -101 and loadingEnd gives -103,
     * and onCreateViewHolder matches on those values.
     */
    override fun getItemViewType(position: Int): Int =
        if (position < inner.itemCount) inner.getItemViewType(position) else FOOTER_TYPE - loadState

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            FOOTER_TYPE - loading -> FooterHolder(LayoutLoadingBinding.inflate(inflater, parent, false).root)
            FOOTER_TYPE - loadingEnd -> FooterHolder(LayoutLoadingEndBinding.inflate(inflater, parent, false).root)
            else -> inner.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Footer rows carry no data. Any other holder is bound at the same position, which lines
        // up because the footer always comes last.
        if (holder !is FooterHolder) inner.onBindViewHolder(holder, position)
    }

    override fun getItemCount(): Int = inner.itemCount + if (hasFooter()) 1 else 0

    private companion object {
        const val FOOTER_TYPE = -100
    }
}
