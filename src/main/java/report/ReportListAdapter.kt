/*
 * Binds history report models to inflated row bindings. Each row shows the formatted start and end
 * times and the span between them as hours and minutes.
 */
package report

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.bp.DateUtils2
import com.brirotro.vitalsmonitor.databinding.ItemInsureHistoryReportBinding
import com.brirotro.vitalsmonitor.model.http.insure.InsureHistoryReportModel

/** The insurance reports, one row each: when monitoring started and ended, and how long it ran. */
class ReportListAdapter(
    private val context: Context,
    private var reports: List<InsureHistoryReportModel>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private class Holder(val binding: ItemInsureHistoryReportBinding) : RecyclerView.ViewHolder(binding.root)

    fun setReports(reports: List<InsureHistoryReportModel>) {
        /**
         * This only swaps the list reference. No change notification is sent here, so rows redraw
         * only when the adapter is next notified.
         */
        this.reports = reports
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        Holder(ItemInsureHistoryReportBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val report = reports[position]
        val binding = (holder as Holder).binding
        binding.startTime.text = DateUtils2.formatDateTime(report.startTime)
        binding.endTime.text = DateUtils2.formatDateTime(report.endTime)
        // The times are treated as milliseconds, and integer division drops the seconds: a span of
        // 5,430,000 ms is 90 minutes and shows 01:30. Hours are not capped, so 6,000 minutes shows
        // 100:00.
        val minutes = (report.endTime - report.startTime) / 60000
        binding.tvInterval.text = String.format("%02d:%02d", minutes / 60, minutes % 60)
    }

    override fun getItemCount(): Int = reports.size
}
