/*
 * Handles a tap in the patient popup list: a tap on the adapter's last position opens the
 * fragment's register-subject popup, and every tap dismisses the popup.
 */
package app.portrait

import adapter.CustomPopWindow
import android.view.View
import android.widget.AdapterView
import app.adapter.PatientAdapter

class LastItemClickListener(
    private val adapter: PatientAdapter,
    private val fragment: MainPortraitFragmentMode7,
    private val popWindow: CustomPopWindow,
) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (position == adapter.getCount() - 1) {
            fragment.showRegisterSubjectPopup()
        }
        popWindow.dismiss()
    }
}
