/*
 * Shows one saved image and lets the user share it through a system chooser. The path arrives as
 * the "waveImagePath" extra. readExtras stores it, both on creation and in onNewIntent. bindViews
 * displays the image only when a path was given. showImage loads the image and wires the share
 * button to shareImage.
 */
package com.brirotro.vitalsmonitor.ui.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.view.WindowManager
import app.ui.base.KeyboardHidingActivity
import com.brirotro.vitalsmonitor.databinding.ActivityReportWaveImageBinding
import app.resources2.Ids
import java.io.File

class ReportWaveImageActivity : KeyboardHidingActivity<ActivityReportWaveImageBinding>(), View.OnClickListener {
  override fun getLayoutResId() = Ids.activityReportWaveImage

  override fun readExtras(bundle: Bundle) {
    imagePath = bundle.getString(keyImagePath, "")
  }

  override fun setupListeners() {
    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
  }

  override fun setupData() {
  }

  private fun shareImage(imagePth: String, context: ReportWaveImageActivity, param: View) {
    val saveFile = File(imagePth)
    var shareFileUri: Uri? = null
    if (context.applicationInfo.targetSdkVersion >= 24 && Build.VERSION.SDK_INT >= 24) {
      val path = MediaStore.Images.Media.insertImage(context.contentResolver, saveFile.absolutePath, saveFile.name, null) ?: return
      shareFileUri = Uri.parse(path)
    } else {
      shareFileUri = Uri.fromFile(saveFile)
    }

    val shareIntent = Intent()
    shareIntent.action = Intent.ACTION_SEND
    shareIntent.type = "image/*"
    shareIntent.putExtra(Intent.EXTRA_STREAM, shareFileUri)
    // These flags let the receiving app open the shared URI.
    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
    context.startActivity(Intent.createChooser(shareIntent, "分享"))
  }

  private var imagePath: String = ""

  override fun bindViews() {

    // An empty path means no extra was supplied, since "" is the default.
    if(imagePath.length > 0)
      showImage(imagePath)

  }

  fun showImage(path: String) {

    binding.ivECGWave.loadImage(path)

    // The listener captures path, so sharing always uses the image that was shown.
    binding.tvImageShare.setOnClickListener {
      shareImage(path, this, it)
    }
  }

  override fun onNewIntent(intent: Intent?) {
    super.onNewIntent(intent)
    intent?.apply {
      this.extras?.also {
        readExtras(it)
      }
    }
  }

  override fun onResume() {
    super.onResume()

  }

  override fun onClick(v: View) {
  }

  companion object {
    /**
     * This key is shared with ReportWaveActivity.onItemClick.
     */
    private const val keyImagePath = "waveImagePath"
    fun createIntent(context: Context): Intent {
      return Intent(context, ReportWaveImageActivity::class.java)
    }

  }

}
