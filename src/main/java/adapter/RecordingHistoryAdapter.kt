/*
 * Holds a copy of the recording history and binds each entry to a row: the subject's name, the
 * year the recording started, the start and end times formatted by DateFormatter, and the running
 * time in hours and minutes. Missing start or end times are filled in before any of these values
 * are worked out.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.bp.DateFormatter
import com.brirotro.vitalsmonitor.databinding.ItemRecordingHistoryBinding
import com.brirotro.vitalsmonitor.model.RecordingHistoryModel
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Rows of the recording history: who was recorded, the year, the start and end times and how long
 * the recording ran.
 */
class RecordingHistoryAdapter(private val context: Context) :
    RecyclerView.Adapter<RecordingHistoryAdapter.Holder>() {

    private val items = ArrayList<RecordingHistoryModel>()

    class Holder(val binding: ItemRecordingHistoryBinding) : RecyclerView.ViewHolder(binding.root)

    fun setItems(list: List<RecordingHistoryModel>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(ItemRecordingHistoryBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        // A missing start counts as the epoch, and a missing end falls back to the start, so that
        // row shows a zero duration.
        val start = item.startTime ?: 0L
        val end = item.endTime ?: start
        // Missing name parts are dropped rather than printed: with no first name, only the last
        // name shows.
        holder.binding.tvName.text = listOfNotNull(item.firstName, item.lastName).joinToString(" ")
        // The year is read in the device's default time zone.
        holder.binding.tvYear.text = Calendar.getInstance().apply { timeInMillis = start }.get(Calendar.YEAR).toString()
        holder.binding.tvTime.text =
            DateFormatter.formatMonthDayTime(context, start) + " - " + DateFormatter.formatMonthDayTime(context, end)
        // Truncated to whole minutes: 5,430,000 ms is 90 minutes and shows as "1h 30m".
        val minutes = TimeUnit.MILLISECONDS.toMinutes(end - start)
        holder.binding.tvDuration.text = String.format("%dh %02dm", minutes / 60, minutes % 60)
    }
}
