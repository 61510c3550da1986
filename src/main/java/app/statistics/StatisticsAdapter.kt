package app.statistics

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.brirotro.vitalsmonitor.databinding.ItemDctComplianceDashboardBinding
import com.brirotro.vitalsmonitor.model.http.dct.DCTStatisticsListModel

/**
 * Rows of the compliance dashboard: the survey's (or sensor's) name, its ring filled to the share
 * of compliant periods (progress of sum) and the text beside it.
 */
class StatisticsAdapter(private val context: Context) : BaseAdapter() {
    private val items = ArrayList<DCTStatisticsListModel>()

    fun setItems(list: List<DCTStatisticsListModel>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getCount(): Int = items.size
    override fun getItem(position: Int): Any = items[position]
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val binding = if (convertView == null) {
            ItemDctComplianceDashboardBinding.inflate(LayoutInflater.from(context), parent, false)
        } else {
            ItemDctComplianceDashboardBinding.bind(convertView)
        }
        val item = items[position]
        binding.surveyName.text = item.name
        binding.progressText.text = item.text
        // A period count of 0 leaves the ring empty.
        binding.progress.setProgress(if (item.sum > 0) item.progress * 100f / item.sum else 0f)
        return binding.root
    }
}
