/*
 * Shows the saved images for the current account as a list, newest first, and opens the tapped one
 * in ReportWaveImageActivity. bindViews sets up the RecyclerView and adapter, then calls
 * loadImages. loadImages scans the account's image folder, deletes images whose file-name
 * timestamp is more than 30 days old, and passes each remaining image to addFileToAdapter.
 * addFileToAdapter keeps the list ordered by parseTimestamp. File names are expected to be
 * millisecond timestamps followed by an extension.
 */
package com.brirotro.vitalsmonitor.ui.settings

import adapter.RecordAdapter
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.base.KeyboardHidingActivity
import app.bp.SampleCache
import com.brirotro.vitalsmonitor.databinding.ActivityReportWaveBinding
import app.connection.UserManager
import decoration.DividerItemDecoration
import app.resources2.Ids
import java.io.File
import java.util.Locale

class ReportWaveActivity: KeyboardHidingActivity<ActivityReportWaveBinding>(), View.OnClickListener,
  RecordAdapter.OnItemClickListener {
  override fun getLayoutResId() = Ids.activityReportWave

  override fun readExtras(bundle: Bundle) {
  }

  override fun setupListeners() {
  }

  override fun setupData() {
  }

  private lateinit var adapter: RecordAdapter

  override fun bindViews() {
    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

    binding.rvImage.layoutManager = LinearLayoutManager(this)
    binding.rvImage.addItemDecoration(
      DividerItemDecoration(this)
        .withDivider()
    )

    adapter = RecordAdapter(this)

    // The adapter is filled before it is attached to the RecyclerView.
    loadImages()

    binding.rvImage.adapter = adapter
  }

  fun isImageFile(fName: String): Boolean {

    //判断是否为图片文件
    val position = fName.lastIndexOf(".")
    // Takes the text after the last dot. With no dot, position is -1, so the whole name is
    // compared; for example, "report" is rejected.
    val end = fName.substring(position + 1, fName.length)
    val endLow = end.lowercase(Locale.getDefault())
    when (endLow) {
      "png" -> return true
      "jpg" -> return true
      "jpeg" -> return true
      "gif" -> return true
      "bmp" -> return true
    }
    return false
  }

  override fun onItemClick(path: String) {
    val intent = ReportWaveImageActivity.createIntent(this)
    // This key must match keyImagePath, which ReportWaveImageActivity reads in readExtras.
    intent.putExtra("waveImagePath", path)
    startActivity(intent)
  }


  override fun onClick(v: View) {

  }

  override fun onResume() {
    super.onResume()
  }

  fun loadImages() {
    UserManager.loadAccount(this)!!.apply {
      val userName = this.organizationName + "_" +
              UserManager.loadAccount(this@ReportWaveActivity)!!.userName
      // The folder is <storage dir>/Image/<organizationName>_<userName>.
      val reportFolder = SampleCache.getStorageDir(this@ReportWaveActivity) + "/Image/" + userName
      val saveFolder = File(reportFolder)
      // listFiles returns null when the folder is missing, so nothing is deleted or listed.
      saveFolder.listFiles()?.let {
        it.forEach { file ->
          val path = file.path
          if (isImageFile(path)) {
            // 这里是名字，但是保存的时候是时间戳命名的
            val fileName = file.name

            val endTime: Long = parseTimestamp(fileName)
            val currentTime = System.currentTimeMillis()

            // 删除超过30天的图片
            if (currentTime - endTime > 1000L * 60 * 60 * 24 * 30) {
              file.delete()
            }
          }
        }

        // The folder is listed again so that files deleted above are left out.
        saveFolder.listFiles().forEach {
          val path = it.path
          if (isImageFile(path)) {
            val saveFile = File(path)
            addFileToAdapter(saveFile)
          }
        }
      }
    }

  }
  private fun addFileToAdapter(file: File) {
    if(adapter.itemCount == 0) {
      adapter.addItem(RecordAdapter.Item(file.name, file.path))
      return
    }

    // 按时间戳从新到旧插入
    for(i in 0 until adapter.itemCount) {
      val item = adapter.items[i]
      if(item == null)  continue
      if(parseTimestamp(file.name) > parseTimestamp(item.fileName)) {
        adapter.insertItem(i, RecordAdapter.Item(file.name, file.path))

        return
      }
    }
    adapter.addItem(RecordAdapter.Item(file.name, file.path))
  }

  private fun parseTimestamp(timeStr: String): Long {
    // A name without a numeric stem becomes Long.MAX_VALUE, so it sorts to the top of the list.
    return timeStr.substringBeforeLast(".").trim().toLongOrNull() ?: Long.MAX_VALUE
  }

  companion object

}
