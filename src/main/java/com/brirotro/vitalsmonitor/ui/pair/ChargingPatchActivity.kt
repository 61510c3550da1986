/*
 * Shows a screen that keeps the display awake and waits for the user to press continue, then
 * routes onward. Callers build the launch Intent through the companion factories, which put a
 * newRegister flag and, in one of them, a follow-up Intent into extras; readExtras unpacks them
 * before the click handler uses them. On continue outside DCT mode the follow-up Intent is
 * started. In DCT mode the next screen depends on whether DCTConnectedSensorsActivity is already
 * open.
 */
package com.brirotro.vitalsmonitor.ui.pair

import app.base2.ActivityManager2
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import app.ui.base.KeyboardHidingActivity
import com.brirotro.vitalsmonitor.databinding.ActivityChargingPatchBinding
import com.brirotro.vitalsmonitor.ui.dct.DCTConnectedSensorsActivity
import com.brirotro.vitalsmonitor.ui.dct.DCTStartActivity
import app.resources2.Ids
import app.resources2.ResourceIds
import app.bp.DctSettingsUtils

class ChargingPatchActivity :
    KeyboardHidingActivity<ActivityChargingPatchBinding>(),
    View.OnClickListener {
    private var newRegister = false
    /**
     * Follow-up Intent started on continue outside DCT mode. It is assigned only when the extra is
     * present, so launching through createIntent and then continuing outside DCT mode reads an
     * unassigned lateinit and throws.
     */
    private lateinit var intentContentCompleted: Intent

    override fun getLayoutResId(): Int = Ids.activityChargingPatch

    override fun readExtras(bundle: Bundle) {
        newRegister = bundle.getBoolean("newRegister", false)
        // The ?.let leaves the field unassigned, not null, when the "connectCompletedIntent" extra
        // is absent.
        bundle.getParcelable<Intent>("connectCompletedIntent")?.let {
            intentContentCompleted = it
        }
    }

    override fun setupListeners() = Unit

    override fun setupData() {
        binding.btnContinue.setOnClickListener(this)
    }

    override fun bindViews() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onClick(v: View) {
        if (v.id == ResourceIds.btnContinue) {
            if (!DctSettingsUtils.isDctMode()) {
                startActivity(intentContentCompleted)
            } else {
                openNextScreen()
            }
        }
    }

    private fun openNextScreen() {
        // If ActivityManager2 reports DCTConnectedSensorsActivity as already open, that screen is
        // started again; otherwise the flow starts from DCTStartActivity.
        if (ActivityManager2.getInstance().isActivityOpen(DCTConnectedSensorsActivity::class.java)) {
            startActivity(
                DCTConnectedSensorsActivity.createIntent(this),
            )
        } else {
            startActivity(
                DCTStartActivity.createIntent(this),
            )
        }
    }

    companion object {
        fun createIntent(
            context: Context,
            isNewRegister: Boolean,
        ): Intent {
            val intent = Intent(context, ChargingPatchActivity::class.java)
            intent.putExtra("newRegister", isNewRegister)
            return intent
        }

        /**
         * Only this factory supplies the follow-up Intent, so it is the one to use when the user
         * may continue outside DCT mode.
         */
        fun createIntentWithCompletedIntent(
            context: Context,
            isNewRegister: Boolean,
            intentContentCompleted: Intent,
        ): Intent {
            val intent = Intent(context, ChargingPatchActivity::class.java)
            intent.putExtra("newRegister", isNewRegister)
            intent.putExtra("connectCompletedIntent", intentContentCompleted)
            return intent
        }
    }
}
