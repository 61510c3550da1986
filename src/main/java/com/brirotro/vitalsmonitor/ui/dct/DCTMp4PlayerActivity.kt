/*
 * Plays one video in a VideoView, taking its URI from the login settings and picking one of two
 * URLs by the device locale's country. Setup attaches a media controller, shows a loading
 * indicator and starts playback, and the prepared callback hides the indicator. The screen stays
 * on while the activity is open, the close button goes back, and the status bar is set to white
 * with content fitting the system windows.
 */
package com.brirotro.vitalsmonitor.ui.dct

import android.net.Uri
import android.os.Bundle
import android.view.WindowManager
import android.widget.MediaController
import app.ui.base.KeyboardHidingActivity
import com.gyf.immersionbar.ImmersionBar
import com.brirotro.vitalsmonitor.databinding.ActivityDctMp4PlayerBinding
import app.resources2.Layouts
import app.bp.DctSettingsUtils

class DCTMp4PlayerActivity : KeyboardHidingActivity<ActivityDctMp4PlayerBinding>() {

    override fun getLayoutResId(): Int = Layouts.activity_dct_mp4_player

    override fun setupListeners() {
        super.setupListeners()
        val mediaController = MediaController(this)
        val urlSetting = DctSettingsUtils.getLoginSettings()
        // Only the country code "CN" selects videoZN; every other country plays videoEN.
        if (resources.configuration.locale.country == "CN") {
            binding.mVideo.setVideoURI(Uri.parse(urlSetting.videoZN))
        } else {
            binding.mVideo.setVideoURI(Uri.parse(urlSetting.videoEN))
        }
        binding.mVideo.setMediaController(mediaController)
        binding.mVideo.seekTo(0)
        binding.mVideo.requestFocus()
        // The listener is registered before start so that dismissLoading runs once the video is
        // prepared.
        binding.mVideo.setOnPreparedListener { dismissLoading() }
        showLoading()
        binding.mVideo.start()
    }

    override fun setupData() {
    }

    override fun bindViews() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        binding.close.setOnClickListener {
            onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarColor("#ffffff").fitsSystemWindows(true).init()
    }

    companion object {

    }
}
