/*
 * Builds the help center screen: a list of FAQ titles, a video link and a support contact.
 * bindViews fills the list from a string array resource. The item click handler in setupData maps
 * each position to a hand-built list of InstructionsModel entries and opens DCTFAQDetailActivity
 * with it. The support phone and hours come from the survey settings. They control whether the
 * support line is shown and which number the dial popup uses. The video link picks one of two URLs
 * from the login settings by locale country.
 */
package com.brirotro.vitalsmonitor.ui.dct

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.TextView
import adapter.CustomPopWindow
import app.bp.AppUtils2
import app.bp.DctSettingsUtils
import app.connection.UserManager
import app.resources2.Colors
import app.resources2.Ids
import app.resources2.Layouts
import app.resources2.ResourceIds
import app.resources2.ResourceIds2
import app.resources2.ResourceIdsExtra
import app.ui.base.KeyboardHidingActivity
import com.brirotro.vitalsmonitor.databinding.ActivityDctHelpCenterBinding
import com.brirotro.vitalsmonitor.model.InstructionsModel
import adapter.HelpCenterAdapter
import java.util.ArrayList

class DCTHelpCenterActivity : KeyboardHidingActivity<ActivityDctHelpCenterBinding>(),
    View.OnClickListener {

    companion object NAVIGATOR {
        fun createIntent(context: Context) : Intent {
            return Intent(context, DCTHelpCenterActivity::class.java)
        }
    }

    /**
     * Set in bindViews before the list is filled. It holds only the FAQ titles, since the click
     * handler builds the page contents itself.
     */
    private var adapter: HelpCenterAdapter? = null

    override fun getLayoutResId(): Int {
        return Ids.activity_dct_help_center
    }

    override fun setupListeners() {
        super.setupListeners()

        // The support line is hidden only when both phone and time are empty. If just one is set,
        // the format string still gets both, with the missing one as an empty string.
        if (UserManager.getInstance(this).getSurveySettings().supportPhone.isEmpty() &&
            UserManager.getInstance(this).getSurveySettings().supportTime.isEmpty()) {
            binding.tvSupportPhone.visibility = View.GONE
        } else {
            binding.tvSupportPhone.visibility = View.VISIBLE
            binding.tvSupportPhone.text = resources.getString(ResourceIds2.supportPhoneFormat,
                    UserManager.getInstance(this).getSurveySettings().supportPhone,
                    UserManager.getInstance(this).getSurveySettings().supportTime)
        }
    }

    override fun setupData() {
        binding.mVideo.setOnClickListener(this)
        binding.tvContactSupport.setOnClickListener(this)
        // Positions 0 to 5 must follow the order of the string array loaded in bindViews. A
        // position outside that range matches no branch and opens nothing.
        binding.mListView.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(adapterView: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                when(pos) {
                    0 -> {
                        val instructions = ArrayList<InstructionsModel>()
                        // Inside the with block, TITLE_BIG, TITLE, TEXT and IMAGE resolve against
                        // InstructionsModel.CREATOR, so they are written without qualification.
                        with(InstructionsModel.CREATOR) {
                            // Entries are shown in the order they are added. This page has 10: one
                            // big title, then three heading, text and image groups.
                            instructions.add(
                                InstructionsModel(
                                    TITLE_BIG,
                                    ResourceIds2.faq1Title
                                )
                            )
                            instructions.add(
                                InstructionsModel(
                                    TITLE,
                                    ResourceIds2.faq1Heading1
                                )
                            )
                            instructions.add(
                                InstructionsModel(
                                    TEXT,
                                    ResourceIds2.faq1Text1
                                )
                            )
                            // IMAGE entries take a Colors id, while title and text entries take a
                            // ResourceIds2 id. Keep that pairing when adding entries.
                            instructions.add(
                                InstructionsModel(
                                    IMAGE,
                                    Colors.faq1Image1
                                )
                            )
                            instructions.add(
                                InstructionsModel(
                                    TITLE,
                                    ResourceIds2.faq1Heading2
                                )
                            )
                            instructions.add(
                                InstructionsModel(
                                    TEXT,
                                    ResourceIds2.faq1Text2
                                )
                            )
                            instructions.add(
                                InstructionsModel(
                                    IMAGE,
                                    Colors.faq1Image2
                                )
                            )
                            instructions.add(
                                InstructionsModel(
                                    TITLE,
                                    ResourceIds2.faq1Heading3
                                )
                            )
                            instructions.add(
                                InstructionsModel(
                                    TEXT,
                                    ResourceIds2.faq1Text3
                                )
                            )
                            instructions.add(
                                InstructionsModel(
                                    IMAGE,
                                    Colors.faq1Image3
                                )
                            )
                        }
                        // The list travels as parcelables in the intent, and DCTFAQDetailActivity
                        // reads it back under its own data key.
                        startActivity(DCTFAQDetailActivity.createIntent(this@DCTHelpCenterActivity, instructions))
                    }
                    1 -> {
                        // Four entries: big title, text, image, then a second text below the
                        // image.
                        val instructions = ArrayList<InstructionsModel>()
                        with(InstructionsModel.CREATOR) {
                            instructions.add(
                                InstructionsModel(
                                    TITLE_BIG,
                                    ResourceIds2.faq2Title
                                )
                            )
                            instructions.add(
                                InstructionsModel(
                                    TEXT,
                                    ResourceIds2.faq2Text1
                                )
                            )
                            instructions.add(
                                InstructionsModel(
                                    IMAGE,
                                    Colors.faq2Image
                                )
                            )
                            instructions.add(
                                InstructionsModel(
                                    TEXT,
                                    ResourceIds2.faq2Text2
                                )
                            )
                        }
                        startActivity(DCTFAQDetailActivity.createIntent(this@DCTHelpCenterActivity, instructions))
                    }
                    2 -> {
                        // Two entries: a big title and one block of text.
                        val instructions = ArrayList<InstructionsModel>()
                        with(InstructionsModel.CREATOR) {
                            instructions.add(
                                InstructionsModel(
                                    TITLE_BIG,
                                    ResourceIds2.faq3Title
                                )
                            )
                            instructions.add(
                                InstructionsModel(
                                    TEXT,
                                    ResourceIds2.faq3Text
                                )
                            )
                        }
                        startActivity(DCTFAQDetailActivity.createIntent(this@DCTHelpCenterActivity, instructions))
                    }
                    3 -> {
                        // Two entries: a big title and a single heading, with no body text.
                        val instructions = ArrayList<InstructionsModel>()
                        with(InstructionsModel.CREATOR) {
                            instructions.add(
                                InstructionsModel(
                                    TITLE_BIG,
                                    ResourceIds2.faq4Title
                                )
                            )
                            instructions.add(
                                InstructionsModel(
                                    TITLE,
                                    ResourceIds2.faq4Heading
                                )
                            )
                        }
                        startActivity(DCTFAQDetailActivity.createIntent(this@DCTHelpCenterActivity, instructions))
                    }
                    4 -> {
                        // Seven entries: two heading and text pairs, then the shared heading and
                        // text.
                        val instructions = ArrayList<InstructionsModel>()
                        with(InstructionsModel.CREATOR) {
                            instructions.add(
                                InstructionsModel(
                                    TITLE_BIG,
                                    ResourceIds2.faq5Title
                                )
                            )
                            instructions.add(
                                InstructionsModel(
                                    TITLE,
                                    ResourceIds2.faq5Heading1
                                )
                            )
                            instructions.add(
                                InstructionsModel(
                                    TEXT,
                                    ResourceIds2.faq5Text1
                                )
                            )
                            instructions.add(
                                InstructionsModel(
                                    TITLE,
                                    ResourceIds2.faq5Heading2
                                )
                            )
                            instructions.add(
                                InstructionsModel(
                                    TEXT,
                                    ResourceIds2.faq5Text2
                                )
                            )
                            // faqSharedHeading and faqSharedText are also used on page 5, so
                            // editing these resources changes both pages.
                            instructions.add(
                                InstructionsModel(
                                    TITLE,
                                    ResourceIds2.faqSharedHeading
                                )
                            )
                            instructions.add(
                                InstructionsModel(
                                    TEXT,
                                    ResourceIds2.faqSharedText
                                )
                            )
                        }
                        startActivity(DCTFAQDetailActivity.createIntent(this@DCTHelpCenterActivity, instructions))
                    }
                    5 -> {
                        // Nine entries. Here the shared pair sits between the second and the third
                        // heading and text pairs, not at the end as on page 4.
                        val instructions = ArrayList<InstructionsModel>()
                        with(InstructionsModel.CREATOR) {
                            instructions.add(
                                InstructionsModel(
                                    TITLE_BIG,
                                    ResourceIds2.faq6Title
                                )
                            )
                            instructions.add(
                                InstructionsModel(
                                    TITLE,
                                    ResourceIds2.faq6Heading1
                                )
                            )
                            instructions.add(
                                InstructionsModel(
                                    TEXT,
                                    ResourceIds2.faq6Text1
                                )
                            )
                            instructions.add(
                                InstructionsModel(
                                    TITLE,
                                    ResourceIds2.faq6Heading2
                                )
                            )
                            instructions.add(
                                InstructionsModel(
                                    TEXT,
                                    ResourceIds2.faq6Text2
                                )
                            )
                            instructions.add(
                                InstructionsModel(
                                    TITLE,
                                    ResourceIds2.faqSharedHeading
                                )
                            )
                            instructions.add(
                                InstructionsModel(
                                    TEXT,
                                    ResourceIds2.faqSharedText
                                )
                            )
                            instructions.add(
                                InstructionsModel(
                                    TITLE,
                                    ResourceIds2.faq6Heading3
                                )
                            )
                            instructions.add(
                                InstructionsModel(
                                    TEXT,
                                    ResourceIds2.faq6Text3
                                )
                            )
                        }
                        startActivity(DCTFAQDetailActivity.createIntent(this@DCTHelpCenterActivity, instructions))
                    }
                }
            }
        })
    }

    override fun bindViews() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // The adapter is attached to the list before it gets data. The !! below reads the value
        // assigned just above.
        adapter = HelpCenterAdapter(this)
        binding.mListView.adapter = adapter

        // The order of this array sets the row positions that the click handler in setupData
        // depends on.
        val data = resources.getStringArray(Layouts.helpCenterItems)
        adapter!!.setData(data.toList())
    }

    override fun onClick(v: View?) {
        // The view ids are compared directly, and a null view matches neither branch.
        if (v?.id == binding.mVideo.id) {
            val loginSettings = DctSettingsUtils.getLoginSettings()
            // A configuration whose locale country is CN uses videoZN. Any other country, for
            // example US, uses videoEN.
            val videoUrl: String = if(resources.configuration.locale.country == "CN") {
                loginSettings.videoZN
            } else {
                loginSettings.videoEN
            }
            val uri = Uri.parse(videoUrl)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(uri, "video/*")
            startActivity(intent)
        } else if (v?.id == binding.tvContactSupport.id) {
            showContactPopup()
        }
    }

    private fun showContactPopup() {
        // Repeated quick taps open no second popup.
        if (AppUtils2.isThrottled()) {
            return
        }
        // A null parent means the popup layout's root params are not applied; the width and height
        // come from the size call below.
        val contentView = LayoutInflater.from(this)
            .inflate(Ids.popup_call_support, null)
        val tvContent = contentView.findViewById<TextView>(ResourceIds.tvContent)
        val tvOk = contentView.findViewById<TextView>(ResourceIds.tvOk)
        val tvCancel = contentView.findViewById<TextView>(ResourceIds.tvCancel)
        // The message text is set here. The OK and Cancel labels come from the popup layout
        // itself.
        tvContent.text = resources.getString(ResourceIds2.callSupportMessage)

        // Focusable and outside-touchable, with the background dimmed. The popup spans the full
        // width, sits at the bottom and slides in with the popup animation. showAtLocation shows
        // it and returns the popup kept as popWindow.
        val popWindow: CustomPopWindow = CustomPopWindow.CustomPopWindowBuilder(this)
            .setView(contentView)
            .setFocusable(true)
            .setOutsideTouchable(true)
            .setBgDarkAlpha(0.6f)
            .size(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            .setClippingEnable(true)
            .setAnimationStyle(ResourceIdsExtra.popupAnimation)
            .create().showAtLocation(binding.mVideo, Gravity.BOTTOM, 0, 0)
        // Both handlers capture this popWindow, so each tap closes the popup it came from.
        tvOk.setOnClickListener { v -> callSupportPhone(popWindow, v) }
        tvCancel.setOnClickListener { v -> dismissPopup(popWindow, v) }
    }

    private fun callSupportPhone(popWindow: CustomPopWindow, v: View?) {
        // ACTION_DIAL opens the dialer with the number filled in but places no call. The number is
        // read again at tap time, so an empty support phone opens the dialer with no number.
        val intent = Intent(
            Intent.ACTION_DIAL,
            Uri.parse("tel:" + UserManager.getInstance(this).getSurveySettings().supportPhone)
        )
        startActivity(intent)
        // The popup is dismissed after the dialer intent is started, so it is already gone when
        // the user returns.
        popWindow.dismiss()
    }

    private fun dismissPopup(popWindow: CustomPopWindow, v: View?) {
        popWindow.dismiss()
    }
}
