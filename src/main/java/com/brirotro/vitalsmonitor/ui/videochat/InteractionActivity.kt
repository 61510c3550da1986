/*
 * Shows a doctor's id and name and offers four web destinations: meeting, scheduled bookings, chat
 * and history. readExtras reads the doctor from the intent extras. setupListeners builds the four
 * URLs from the stored account. onClick stores the chosen URL in selectedUrl and opens it in
 * ZoomAppTXWebSiteActivity. The scheduled choice first requests the permissions from
 * SettingsStore.getCameraPermissions. It opens only from onRequestPermissionsResult, after every
 * permission is granted. If no account is stored, all URLs stay null and every choice shows a
 * toast instead.
 */
package com.brirotro.vitalsmonitor.ui.videochat

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.core.app.ActivityCompat
import app.connection.UserManager
import app.resources2.Ids
import app.resources2.ResourceIds
import app.settings.SettingsStore
import app.ui.base.KeyboardHidingActivity
import com.brirotro.vitalsmonitor.databinding.ActivityInteractionBinding

class InteractionActivity : KeyboardHidingActivity<ActivityInteractionBinding>(), View.OnClickListener {

    companion object {
        private val Tag_Doctor_ID = "Tag_Doctor_ID"
        private val Tag_Doctor_FName = "Tag_Doctor_FName"
        private val Tag_Doctor_LName = "Tag_Doctor_LName"
        /**
         * These are the public names of the extra keys. createIntent and readExtras must use the
         * same keys.
         */
        val doctorFNameKey = Tag_Doctor_FName
        val doctorIdKey = Tag_Doctor_ID
        val doctorLNameKey = Tag_Doctor_LName

        /**
         * All three values are stored as String extras. readExtras requires the doctor id and
         * reads the names as nullable.
         */
        fun createIntent(context: Context, doctorID: String, fName: String, lName: String): Intent {
            val intent = Intent(context, InteractionActivity::class.java)
            intent.putExtra(doctorIdKey, doctorID)
            intent.putExtra(doctorFNameKey, fName)
            intent.putExtra(doctorLNameKey, lName)
            return intent
        }
    }

    private lateinit var doctorId: String
    private var doctorFName: String? = null
    private var doctorLName: String? = null
    private lateinit var doctorFullName: String
    /**
     * Every built URL starts with one of these base addresses. Changing them redirects all four
     * destinations.
     */
    private var meetingBaseUrl :String ="https://meetings-uat.example/"
    private var chatBaseUrl :String ="https://chat-uat.example/"
    private var meetingUrl: String? = null
    private var scheduledUrl: String? = null
    private var chatUrl: String? = null
    private var historyUrl: String? = null
    private var selectedUrl: String? = null
    /**
     * The request code is sent with the permission request, but onRequestPermissionsResult does
     * not compare it.
     */
    private val permissionRequestCode = 5000

    override fun getLayoutResId() = Ids.activity_interaction

    /**
     * The `!!` throws if the id extra is missing. A missing first or last name is joined as the
     * text "null", so the full name becomes, for example, "null Smith".
     */
    override fun readExtras(bundle: Bundle) {
        var docId = bundle.getString(doctorIdKey)
        doctorId= normalizeDoctorId(docId!!)
        doctorFName = bundle.getString(doctorFNameKey)
        doctorLName = bundle.getString(doctorLNameKey)
        doctorFullName = doctorFName + " " + doctorLName
    }

    /**
     * The URLs are set only when loadAccount returns an account. uid is the organization name
     * followed directly by the user name. For example, organization "org" and user "ann" give
     * "organn". With doctor id "dr-1", meetingUrl becomes the meeting base address +
     * "dr-1?name=organn".
     */
    override fun setupListeners() {
        val account = UserManager.loadAccount(this)
        account?.run {
            val uid = organizationName+userName
            meetingUrl = meetingBaseUrl  + doctorId + "?name=" + uid
            Log.e("URLTEDT", "mWebUrlMeeting=$meetingUrl")
            scheduledUrl = meetingBaseUrl + "booking-list/" + uid
            Log.e("URLTEDT", "mWebUrlScheduled=$scheduledUrl")
            // The doctor's full name and the other values are placed into the query text exactly
            // as they are.
            chatUrl = chatBaseUrl + "new-conversation?project_id=${organizationName}&patient_id=${uid}&chat_with=${doctorId}&chat_with_name=$doctorFullName"
            Log.e("URLTEDT", "mWebUrlChat=$chatUrl")
            historyUrl = chatBaseUrl + "conversation-list?patient_id=${uid}"
            Log.e("URLTEDT", "mWebUrlHistory=$historyUrl")
        }
    }

    /**
     * This lowercases the id and turns every '+' into '-'. For example, "AB+12" becomes "ab-12".
     */
    private fun normalizeDoctorId(docId: String) : String {
        return docId.lowercase().replace('+', '-')
    }
    override fun setupData() {
        binding.btnMeeting.setOnClickListener(this)
        binding.btnScheduled.setOnClickListener(this)
        binding.btnChat.setOnClickListener(this)
        binding.btnHistory.setOnClickListener(this)
    }

    /**
     * This relies on readExtras having set doctorId and doctorFullName. Reading a lateinit
     * property before it is set throws.
     */
    override fun bindViews() {
        binding.ivDoctorID.setText("Doctor ID: ${doctorId}")
        binding.ivDoctorName.setText("Doctor Name: ${doctorFullName}")
    }

    /**
     * Each branch sets selectedUrl first, because both openSelectedWebsite and the later
     * permission callback read it. Only the scheduled branch waits for permissions.
     */
    override fun onClick(v: View) {
        when (v.getId()) {
            ResourceIds.btn_meeting -> {
                selectedUrl = meetingUrl
                openSelectedWebsite()
            }
            ResourceIds.btn_scheduled -> {
                selectedUrl = scheduledUrl
                requestCallPermission()
            }
            ResourceIds.btn_chat -> {
                selectedUrl = chatUrl
                openSelectedWebsite()
            }
            ResourceIds.btn_history -> {
                selectedUrl = historyUrl
                openSelectedWebsite()
            }
        }
    }

    /**
     * The result arrives in onRequestPermissionsResult, which opens whatever selectedUrl holds at
     * that moment.
     */
    private fun requestCallPermission() {
        ActivityCompat.requestPermissions(this, SettingsStore.getCameraPermissions(), permissionRequestCode)
    }

    /**
     * Opens the page only if no entry in grantResults is denied. requestCode is not checked. An
     * empty grantResults (a cancelled request) leaves hasPermission false.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        var hasPermission = grantResults.isNotEmpty()
        for (grantResult in grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                hasPermission = false
                break
            }
        }
        if (hasPermission) {
            openSelectedWebsite()
        }
    }

    private fun openSelectedWebsite() {
        // Copying the property to a local value lets the null check smart-cast it for the call
        // below. A null value means no account was loaded when the URLs were built.
        val url = selectedUrl
        if (url == null) {
            Toast.makeText(this, "No account is stored", Toast.LENGTH_SHORT).show()
            return
        }
        startActivity(ZoomAppTXWebSiteActivity.createIntent(this, url))
    }
}
