/*
 * Walks the user through setup before the home screen: an introduction step plus pairing of an ECG
 * patch and a temperature patch. Each patch row is shown only if the settings say that sensor
 * exists. Three flags track the steps: bindViews marks hidden patches done up front,
 * onActivityResult marks the introduction done, and onStart re-reads pairing state each time the
 * screen comes back from a pairing flow. updateNextVisibility combines the flags to swap the
 * completion tip for the next button. The logo and every color come from the stored login settings
 * held in loginSettings.
 */
package com.brirotro.vitalsmonitor.ui.dct

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import app.ui.base.KeyboardHidingActivity
import app.ble.client.ClientBLEManager
import com.gyf.immersionbar.ImmersionBar
import com.brirotro.vitalsmonitor.databinding.ActivityDctStartBinding
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.model.http.dct.DCTLoginSettingsModel
import com.brirotro.vitalsmonitor.presenter.PairPreparePresenter
import app.bp.DctSettingsUtils
import ble.DeviceModel2
import com.bumptech.glide.Glide
import app.base2.ActivityManager2
import app.resources2.Colors
import app.resources2.Ids
import app.resources2.ResourceIds2
import app.settings.SettingsStore

class DCTStartActivity : KeyboardHidingActivity<ActivityDctStartBinding>(),
    View.OnClickListener {

    companion object {
        fun createIntent(
            context: Context
        ): Intent {
            val intent = Intent(
                context,
                DCTStartActivity::class.java
            )
            return intent
        }
    }

    /**
     * Set only through the introduction result. Unlike the patch flags, nothing clears it once it
     * is true.
     */
    private var introduceDone = false
    /**
     * Patch flags start false and are forced true in bindViews when the matching sensor is absent,
     * so a hidden patch never blocks the next button. onStart rewrites them only for visible
     * patches.
     */
    private var ecgPatchPaired = false
    private var tempPatchPaired = false

    private var loginSettings: DCTLoginSettingsModel? = null

    override fun getLayoutResId(): Int {
        return Ids.activity_dct_start
    }

    override fun setupData() {
        binding.dctIntroduceText.setOnClickListener(this)
        binding.dctECGPatchText.setOnClickListener(this)
        binding.dctTempPatchText.setOnClickListener(this)
        binding.dctNext.setOnClickListener(this)
    }

    override fun bindViews() {
        // The settings are loaded once here. Every later read uses a non-null assertion, so a null
        // result throws at the logo load just below.
        loginSettings = DctSettingsUtils.getLoginSettings()
        Glide.with(this).load(loginSettings!!.logoUrl).into(binding.dctIcon)
        if (DctSettingsUtils.hasEcgSensor()) {
            binding.dctECGPatch.setVisibility(View.VISIBLE)
        } else {
            binding.dctECGPatch.setVisibility(View.GONE)
            ecgPatchPaired = true
        }
        if (DctSettingsUtils.hasTemperatureSensor()) {
            binding.dctTempPatch.setVisibility(View.VISIBLE)
        } else {
            binding.dctTempPatch.setVisibility(View.GONE)
            tempPatchPaired = true
        }
        // Color.parseColor throws IllegalArgumentException for a string it can't parse. btColor
        // fills the three step buttons and also colors the next button's text.
        binding.dctIntroduceText.setBackgroundColor(
            Color.parseColor(
                loginSettings!!.btColor
            )
        )
        binding.dctECGPatchText.setBackgroundColor(
            Color.parseColor(
                loginSettings!!.btColor
            )
        )
        binding.dctTempPatchText.setBackgroundColor(
            Color.parseColor(
                loginSettings!!.btColor
            )
        )
        binding.dctIntroduceText.setTextColor(
            Color.parseColor(
                loginSettings!!.btTextColor
            )
        )
        binding.dctECGPatchText.setTextColor(
            Color.parseColor(
                loginSettings!!.btTextColor
            )
        )
        binding.dctTempPatchText.setTextColor(
            Color.parseColor(
                loginSettings!!.btTextColor
            )
        )
        binding.dctCompleteTips.setTextColor(
            Color.parseColor(
                loginSettings!!.titleTextColor
            )
        )
        binding.dctNext.setTextColor(
            Color.parseColor(
                loginSettings!!.btColor
            )
        )
        binding.llBackground.setBackgroundColor(
            Color.parseColor(
                loginSettings!!.bgColor
            )
        )
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(
            requestCode,
            resultCode,
            data
        )
        // Both the request code and the result code must be 10000. The request code matches the
        // introduction launch in onClick, and any other result, such as backing out, leaves the
        // step undone.
        if (requestCode == 10000 && resultCode == 10000) {
            binding.dctIntroduceSelect.setImageResource(Colors.ic_checked)
            introduceDone = true
            updateNextVisibility()
        }
    }

    // The next button appears only once the introduction and every shown patch are done.
    private fun updateNextVisibility() {
        if (introduceDone && ecgPatchPaired && tempPatchPaired) {
            binding.dctNext.setVisibility(View.VISIBLE)
            binding.dctCompleteTips.setVisibility(View.GONE)
        } else {
            binding.dctNext.setVisibility(View.GONE)
            binding.dctCompleteTips.setVisibility(View.VISIBLE)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        ActivityManager2.getInstance()
            .finishAllQuietly()
    }

    override fun onClick(v: View) {
        if (v.id == binding.dctIntroduceText.id) {
            startActivityForResult(
                DCTIntroduceActivity.createIntent(this),
                10000
            )
        } else if (v.id == binding.dctECGPatchText.id) {
            // Both patch buttons open the same pairing flow and differ only in device type: VV330
            // for ECG and VV200 for temperature. Each also passes a DCTHomeActivity intent. The
            // pairing outcome is read back in onStart when this screen becomes visible again.
            startActivity(
                PairPreparePresenter.factory.createIntent(
                    this,
                    false, DCTHomeActivity.createIntent(this), DeviceModel2.DeviceType.VV330
                )
            )
        } else if (v.id == binding.dctTempPatchText.id) {
            startActivity(
                PairPreparePresenter.factory.createIntent(
                    this,
                    false, DCTHomeActivity.createIntent(this), DeviceModel2.DeviceType.VV200
                )
            )
        } else if (v.id == binding.dctNext.id) {
            // Stores the started flag and then opens the home screen. This screen is not finished
            // here.
            SettingsStore.setDctStarted(true)
            startActivity(DCTHomeActivity.createIntent(this))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val immersionBar = ImmersionBar.with(this)
        // The status bar gets the same bgColor as the page background.
        immersionBar.statusBarColor(loginSettings!!.bgColor)
            .fitsSystemWindows(true)
            .init()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every return to the screen, so pairing done in the pairing flow shows up here.
        // The ECG patch counts as paired only when the store reports a connection and the BLE
        // manager's deviceFlow currently holds a device. If either is missing, the row resets to
        // unpaired.
        if (binding.dctECGPatch.getVisibility() == View.VISIBLE) {
            if (SettingsStore.isDctDeviceConnected()) {
                val deviceModel: DeviceModel? =
                    ClientBLEManager.getInstance(this)
                        .deviceFlow
                        .getValue()
                if (deviceModel != null) {
                    binding.dctECGPatchText.setText(
                        getString(
                            ResourceIds2.dct_ecg_patch_paired,
                            deviceModel.name
                        )
                    )
                    binding.dctECGPatchSelect.setImageResource(Colors.ic_checked)
                    ecgPatchPaired = true
                } else {
                    binding.dctECGPatchText.setText(getString(ResourceIds2.dct_ecg_patch_unpaired))
                    binding.dctECGPatchSelect.setImageResource(Colors.ic_unchecked)
                    ecgPatchPaired = false
                }
            } else {
                binding.dctECGPatchText.setText(getString(ResourceIds2.dct_ecg_patch_unpaired))
                binding.dctECGPatchSelect.setImageResource(Colors.ic_unchecked)
                ecgPatchPaired = false
            }
        }
        if (binding.dctTempPatch.getVisibility() == View.VISIBLE) {
            // The temperature patch state comes from the stored V200 string. An empty string means
            // unpaired; anything else counts as paired and is shown as-is in the label.
            if (SettingsStore.getV200DeviceConnected()
                    .isEmpty()
            ) {
                binding.dctTempPatchText.setText(getString(ResourceIds2.dct_temp_patch_unpaired))
                binding.dctTempPatchSelect.setImageResource(Colors.ic_unchecked)
                tempPatchPaired = false
            } else {
                binding.dctTempPatchText.setText(
                    getString(
                        ResourceIds2.dct_temp_patch_paired,
                        SettingsStore.getV200DeviceConnected()
                    )
                )
                binding.dctTempPatchSelect.setImageResource(Colors.ic_checked)
                tempPatchPaired = true
            }
        }

        // Called after both refreshes, so the button reflects the updated flags. For example, with
        // the introduction done and ECG paired but the V200 string now empty, the tip shows
        // instead of the button.
        updateNextVisibility()
    }
}
