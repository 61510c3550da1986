/*
 * Shows the recording history for one subject. The subject ID arrives as an intent extra,
 * setupListeners asks RecordingHistoryManager for that subject's history, and the completion
 * callback hands the returned list to a RecordingHistoryAdapter on a vertical RecyclerView.
 */
package com.brirotro.vitalsmonitor.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import app.bp.RecordingHistoryManager
import adapter.RecordingHistoryAdapter
import com.brirotro.vitalsmonitor.databinding.ActivityRecordingHistoryBinding
import com.brirotro.vitalsmonitor.model.RecordingHistoryModel

class RecordingHistoryActivity :
    app.ui.base.KeyboardHidingActivity<ActivityRecordingHistoryBinding>() {
    /**
     * Created only in bindViews; because it is lateinit, it must exist before onComplete fires or
     * the access throws.
     */
    private lateinit var adapter: RecordingHistoryAdapter
    /**
     * Empty when the extra is missing, and that empty ID is still passed to the history request.
     */
    private var subjectId = ""
    companion object {
        fun createIntent(context: Context, subjectId: String): Intent {
            val intent = Intent(context, RecordingHistoryActivity::class.java)
            intent.putExtra("subjectId", subjectId)
            return intent
        }
    }

    override fun readExtras(bundle: Bundle) {
        super.readExtras(bundle)
        subjectId = bundle.getString("subjectId", "")
    }

    override fun setupListeners() {
        super.setupListeners()

        // The request starts as soon as listeners are set up; the start, cancel, error and
        // data-post events only delegate to the default Callback behaviour, so a failure leaves
        // the list empty.
        RecordingHistoryManager.getInstance().uploadRecordingHistory(subjectId, object : com.brirotro.sdk.Callback {
            override fun onStart() {
                super.onStart()
            }

            override fun onCancel() {
                super.onCancel()
            }

            override fun onError(errorCode: Int, msg: String?) {
                super.onError(errorCode, msg)
            }

            override fun onDataPost(data: MutableMap<*, *>?) {
                super.onDataPost(data)
            }

            override fun onComplete(respData: MutableMap<String, Any>?) {
                super.onComplete(respData)
                // The list is replaced only when the response map and its "data" entry are both
                // present; the entry is cast unchecked to a list of RecordingHistoryModel.
                if(respData!=null)
                    if(respData.get("data")!=null) {
                        adapter.setItems(respData.get("data") as List<RecordingHistoryModel>)
                    }
            }
        })
    }

    override fun bindViews() {
        super.bindViews()

        binding.recycleView.layoutManager = LinearLayoutManager(this)
        adapter = RecordingHistoryAdapter(this)
        binding.recycleView.adapter = adapter
    }
}
