/*
 * Names the two sync modes a ComDataSync card runs in and maps the XML syncMode string to one,
 * giving null when nothing matches.
 */
package com.brirotro.vitalsmonitor.view.components.datasync

/**
 * 记录当前的同步模式: 蓝牙下载、网络上传
 * 不同模式，UI显示的不同
 */
enum class SyncMode(val category: String) {
    C_BT_DOWNLOAD(category = "download"),
    C_WIFI_UPLOAD(category = "upload");

    companion object {
        fun fromCategory(category: String): SyncMode? {
            return entries.find { it.category == category }
        }
    }
}
