/*
 * Mutable settings holder: sensors and dctIntroductions stay null until set, while the logo, hex
 * color strings and both video addresses start with defaults.
 */
package com.brirotro.vitalsmonitor.model.http.dct

class DCTLoginSettingsModel {
    var sensors: ArrayList<String>? = null
    var logoUrl: String = ""
    var bgColor = "#F2F1F5"
    var titleTextColor = "#1E1E1E"
    var btColor = "#41ADB8"//扫描按钮背景色
    var btTextColor = "#FFFFFF"
    var dctIntroductions: Map<String, String>? = null
    var videoZN = "https://support.vitals.example/guide/ecg-instruction-cn.mp4"
    var videoEN = "https://support.vitals.example/guide/ecg-instruction-en.mp4"
}
