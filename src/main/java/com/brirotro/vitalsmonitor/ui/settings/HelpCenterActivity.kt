/*
 * Shows setup video links for multi-patch and temperature patches, revealing only the sections for
 * devices the app knows about. bindViews prefers the live devices from ClientBLEManager and falls
 * back to the connected flags saved in SettingsStore. The show methods set the row titles and the
 * multi-patch URLs. Tapping a row opens VideoActivity with that row's title and URL.
 */
package com.brirotro.vitalsmonitor.ui.settings

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.ble.client.ClientBLEManager
import app.bp.DeviceTypeChecker
import app.resources2.Ids
import app.resources2.Layouts
import app.resources2.ResourceIds2 as Strings
import app.settings.SettingsStore
import app.ui.base.LockedBackActivity
import app.vitals.view.DetailLifecycleView
import ble.DeviceModel2
import com.brirotro.vitalsmonitor.databinding.ActivityHelpCenterBinding
import com.brirotro.vitalsmonitor.presenter.CommonPresenter

class HelpCenterActivity : LockedBackActivity<ActivityHelpCenterBinding, DetailLifecycleView>(), View.OnClickListener {

    /**
     * Empty until showMultiPatchVideos assigns URLs for the chosen type.
     */
    private var multiPatchUrl1 = ""
    private var multiPatchUrl2 = ""
    /**
     * Fixed values; showTemPatchVideos only changes the titles shown for these rows.
     */
    private var tempPatchUrl1 = "https://cdn.vendor.example/adhesive/TA03-temperature.html"
    private var tempPatchUrl2 = "https://cdn.vendor.example/adhesive/TA18-temperature.html"
    private var tempPatchUrl3 = "https://cdn.vendor.example/adhesive/TA24-temperature.html"


    /**
     * Paired by showMultiPatchVideos: type 0 uses the vv350 and A50 pages, type 1 the vv330 and
     * A13/A34/A35 pages.
     */
    private val urlVv350 = "https://cdn.vendor.example/adhesive/A60-ecg_vv350.html"
    private val urlVv330 = "https://cdn.vendor.example/adhesive/A60-ecg_vv330.html"
    private val urlA50 = "https://cdn.vendor.example/adhesive/A50-ecg.html"
    private val urlA13A34A35 = "https://cdn.vendor.example/adhesive/A13-A34-A35-ecg.html"

    override fun getLayoutResId(): Int = Layouts.activity_help_center

    override fun setupData() {
        binding.rlMultiPatchVideo1.setOnClickListener(this)
        binding.rlMultiPatchVideo2.setOnClickListener(this)
        binding.rlTemPatchVideo1.setOnClickListener(this)
        binding.rlTemPatchVideo2.setOnClickListener(this)
        binding.rlTemPatchVideo3.setOnClickListener(this)
    }

    override fun bindViews() {
        //show muti-patch connected videos
        var isShow = false
        // A live device wins over the saved flags: an E-model suffix on its native name selects
        // type 0, and any other name selects type 1.
        val deviceModel = ClientBLEManager.getInstance(this).currentDevice.value
        if (deviceModel != null) {
            if (DeviceTypeChecker.hasEModelSuffix(deviceModel.deviceNative)) {
                showMultiPatchVideos(0)
            } else {
                showMultiPatchVideos(1)
            }
            isShow = true
        }
        if (!isShow) {
            // With no live device, slot 0 is checked first, so type 0 is chosen when both saved
            // flags are set, and the section stays hidden when neither is set.
            if (SettingsStore.isDeviceConnected(0)) {
                showMultiPatchVideos(0)
            } else if (SettingsStore.isDeviceConnected(1)) {
                showMultiPatchVideos(1)
            }
        }

        //show TEM connected videos
        val temDevice = ClientBLEManager.getInstance(this).temDevice.value
        // A live temperature device that is not VV200 keeps the section hidden, and the saved
        // VV200 flag is not checked in that case.
        if (temDevice != null) {
            if (temDevice.deviceType == DeviceModel2.DeviceType.VV200) {
                showTemPatchVideos()
            }
        } else {
            if(SettingsStore.isVv200TemConnected()){
                showTemPatchVideos()
            }
        }
    }

    override fun createPresenter(): CommonPresenter {
        return CommonPresenter(this)
    }

    /**
     * VideoActivity receives the title and URL as the "title" and "url" extras.
     */
    fun openVideo(title: String, url: String) {
        var intent = Intent(this, VideoActivity::class.java)
        val bundle = Bundle()
        bundle.putString("title", title)
        bundle.putString("url", url)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * Any type other than 0 gets the type 1 titles and URLs.
     */
    fun showMultiPatchVideos(type: Int) {
        if (binding.llMultiPatch.visibility == View.GONE) {
            binding.llMultiPatch.visibility = View.VISIBLE
        }

        if (type == 0) {
            binding.tvMutiPatchVideo1Title.text = resources.getText(Strings.multi_patch_sensor_video_title_vv350)
            binding.tvMutiPatchVideo2Title.text = resources.getText(Strings.multi_patch_sensor_video_title_2)
            multiPatchUrl1 = urlVv350
            multiPatchUrl2 = urlA50
        } else {
            binding.tvMutiPatchVideo1Title.text = resources.getText(Strings.multi_patch_sensor_video_title_vv330)
            binding.tvMutiPatchVideo2Title.text = resources.getText(Strings.multi_patch_sensor_video_title_a13_a34_a35)
            multiPatchUrl1 = urlVv330
            multiPatchUrl2 = urlA13A34A35
        }
    }

    fun showTemPatchVideos() {
        if (binding.llTemPatch.visibility == View.GONE) {
            binding.llTemPatch.visibility = View.VISIBLE
        }
        // bindViews sets up the multi-patch section first, so this check sees its final
        // visibility. The spacer is dropped only when the temperature section stands alone.
        if (binding.llMultiPatch.visibility == View.GONE) {
            binding.viewMargin.visibility = View.GONE
        }
        binding.tvTemPatchVideo1Title.text = resources.getText(Strings.tem_patch_sensor_video_title_vv200)
        binding.tvTemPatchVideo2Title.text = resources.getText(Strings.tem_patch_sensor_video_title_vv200_2)
        binding.tvTemPatchVideo3Title.text = resources.getText(Strings.tem_patch_sensor_video_title_vv200_3)
    }


    override fun onClick(view: View?) {
        // The click view is forced non-null, and an id that matches no row is ignored.
        when (view!!.id) {
            Ids.rl_multi_patch_video_1 -> {
                openVideo(binding.tvMutiPatchVideo1Title.text.toString(), multiPatchUrl1)
            }

            Ids.rl_multi_patch_video_2 -> {
                openVideo(binding.tvMutiPatchVideo2Title.text.toString(), multiPatchUrl2)
            }
            Ids.rl_tem_patch_video_1 -> {
                openVideo(binding.tvTemPatchVideo1Title.text.toString(), tempPatchUrl1)
            }
            Ids.rl_tem_patch_video_2 -> {
                openVideo(binding.tvTemPatchVideo2Title.text.toString(), tempPatchUrl2)
            }
            Ids.rl_tem_patch_video_3 -> {
                openVideo(binding.tvTemPatchVideo3Title.text.toString(), tempPatchUrl3)
            }
        }
    }
}
