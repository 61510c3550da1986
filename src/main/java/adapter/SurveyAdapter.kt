/*
 * Keeps a copy of the surveys and renders each as a row, with its icon loaded through Glide and
 * its name as text. The button and text colours are fixed when the adapter is created and parsed
 * again on every getView, so every row uses the same pair.
 */
package adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.bumptech.glide.Glide
import com.brirotro.vitalsmonitor.databinding.ItemDctHomeBinding
import com.brirotro.vitalsmonitor.model.http.DCTSurveysModel

/**
 * The DCT home's survey buttons: one row per survey, its icon and name on the study's button colours
 * (btColor behind btTextColor, both "#RRGGBB" from the DCT login settings).
 */
class SurveyAdapter(
    private val context: Context,
    private val buttonColor: String,
    private val buttonTextColor: String
) : BaseAdapter() {
    private val surveys = ArrayList<DCTSurveysModel>()

    /**
     * A null list empties the adapter instead of failing.
     */
    fun updateSurveys(list: List<DCTSurveysModel>?) {
        surveys.clear()
        list?.let { surveys.addAll(it) }
        notifyDataSetChanged()
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    fun getSurveys(): List<DCTSurveysModel> = surveys

    override fun getCount(): Int = surveys.size
    override fun getItem(position: Int): Any = surveys[position]
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val binding = if (convertView == null) {
            ItemDctHomeBinding.inflate(LayoutInflater.from(context), parent, false)
        } else {
            ItemDctHomeBinding.bind(convertView)
        }
        // Glide loads the icon asynchronously into the row's image view.
        Glide.with(context).load(surveys[position].values?.iconUrl).into(binding.icon)
        binding.text.text = surveys[position].values?.name
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so both
        // colour strings must be valid.
        binding.text.setTextColor(Color.parseColor(buttonTextColor))
        binding.item.setBackgroundColor(Color.parseColor(buttonColor))
        return binding.root
    }
}
