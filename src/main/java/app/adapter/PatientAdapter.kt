package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.brirotro.vitalsmonitor.databinding.ItemSelectPatientBinding
import com.brirotro.vitalsmonitor.model.PatientModel

/**
 * The rows of the subject list under the main screen's path bar: each subject by its subject id;
 * a null entry (no subject yet) shows an empty row.
 */
class PatientAdapter(private val context: Context) : BaseAdapter() {

    private var patients: List<PatientModel?> = emptyList()

    fun setData(patients: List<PatientModel?>) {
        this.patients = patients
        notifyDataSetChanged()
    }

    override fun getCount() = patients.size
    override fun getItem(position: Int) = patients[position]
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val binding = if (convertView == null) {
            ItemSelectPatientBinding.inflate(LayoutInflater.from(context), parent, false).also { it.root.tag = it }
        } else {
            convertView.tag as ItemSelectPatientBinding
        }
        binding.name.text = patients[position]?.subjectId ?: ""
        return binding.root
    }
}
