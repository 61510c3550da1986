/*
 * Builds a horizontal row of subject ID segments from stored validation rules and joins the
 * entered values into one subject ID string. buildSubjectIdViews takes the number and kind of
 * segments from the last rules, and hints, fixed text, options, keyboard type and regexes from the
 * current rules. It adds a fixed label, a picker-backed choice or an edit field for each segment,
 * with a delimiter view between neighbours. Each segment's (type, value) is kept in resMap by
 * index, kept current by text callbacks and the picker listener, and getSubjectId validates those
 * entries and joins the non-empty ones. Delimiters beside optional choice segments left blank are
 * hidden, so the row reads like the joined result.
 */
package com.brirotro.vitalsmonitor.view

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.text.method.DigitsKeyListener
import android.util.ArrayMap
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.brirotro.vitalsmonitor.databinding.CustomSubjectidItemBinding
import com.brirotro.vitalsmonitor.databinding.CustomSubjectidItemChoiceBinding
import com.brirotro.vitalsmonitor.databinding.CustomSubjectidItemEditNumberViewBinding
import com.brirotro.vitalsmonitor.databinding.CustomSubjectidItemEditviewBinding
import com.brirotro.vitalsmonitor.databinding.CustomSubjectidItemTextviewBinding
import com.brirotro.vitalsmonitor.model.Rules
import com.brirotro.vitalsmonitor.model.SelectInfo
import com.brirotro.vitalsmonitor.model.SubjectIdValidation
import com.brirotro.vitalsmonitor.view.popupviews.OptionPickerDialog
import app.connection.UserManager
import app.alert.DisplayUtils
import app.bp.EditTextUtils
import app.resources2.ResourceIds2
import app.settings.SettingsStore
import app.util.ToastUtils

/**
 * mContext must be set before buildSubjectIdViews inflates anything, which both constructors do
 * through initContext. mIsEditSubjectId must be set before a build, because the builders read
 * saved per-segment values only while it is true.
 */
class CustomSubjectIdView : LinearLayout {
    var lastSubjectIdValidation: SubjectIdValidation? = null
    var currentSubjectIdValidation: SubjectIdValidation? = null
    /**
     * When true, each segment starts from SettingsStore.getSegmentSubjectIdValues() at its own
     * index instead of blank input or the rule's fixed text.
     */
    var mIsEditSubjectId = false
    /**
     * Decides how many segments are built and which kind each one is; segmentSize is read from it.
     */
    var lastRules: List<Rules>? = null
    /**
     * Supplies each segment's hint, fixed text, options, keyboard type, regex and error message.
     * It may be shorter than lastRules, in which case the missing entries are read as null.
     */
    var currentRules: List<Rules>? = null
    /**
     * Segment index to (rule type, current value). getSubjectId reads keys 0 until size with
     * getValue, so every index from 0 up must be present; the build writes one entry per segment.
     */
    val resMap: ArrayMap<Int, Pair<Int, String>> = ArrayMap()
    /**
     * Refilled by each getSubjectId call with the values in segment order. When validation fails
     * it holds only the values checked before the failing segment.
     */
    val listRes: ArrayList<String> = ArrayList()
    /**
     * Entry k sits between segment k and segment k+1, so n segments give n-1 entries.
     */
    val listDelimiterTextView: ArrayList<TextView?> = ArrayList()
    /**
     * Choice segment index to (rule type, the TextView that shows the picked value).
     */
    val selectTextViewMap: ArrayMap<Int, Pair<Int, TextView>> = ArrayMap()
    lateinit var customSubjectidItemBinding: CustomSubjectidItemBinding

    /**
     * Exactly one view per segment, in index order, because every build branch adds one.
     * isSegmentEmpty relies on listAllView[i] being segment i.
     */
    val listAllView: ArrayList<TextView> = ArrayList()

    lateinit var mContext: Context

    // Label used in the picker for the option whose shown value is blank
    private lateinit var lastNonEmptyValue: String

    constructor(context: Context) : super(context) {
        // "-" is the fallback label. showOptionPicker replaces it with the label of a blank option
        // when that label is not blank.
        this.lastNonEmptyValue = "-"
        this.orientation = HORIZONTAL
        initContext(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.lastNonEmptyValue = "-"
        this.orientation = HORIZONTAL
        initContext(context)
    }

    /**
     * Zero when lastRules is null, which makes every delimiter loop below run no iterations.
     */
    private val segmentSize: Int
        get() = lastRules?.size ?: 0

    /**
     * Returns the list itself, so its contents change on the next getSubjectId call.
     */
    fun getListResValues(): List<String> {
        return this.listRes
    }

    /**
     * True only when currentRules[i] is a choice rule (type 1) and at least one option's shown
     * value is blank after trimming, which makes the segment optional. Any exception, for example
     * an index past the end of currentRules, yields false.
     */
    private fun hasBlankSelectOption(i: Int): Boolean {
        var hasBlank = false
        try {
            val rules = currentRules
            if (rules != null) {
                val type = rules[i].type
                if (type != null && type == 1) {
                    val select_text = rules[i].selectText
                    if (select_text != null && extractSelectValues(2, select_text).any { selectedValue ->
                        "" == selectedValue.trim()
                    }) {
                        hasBlank = true
                    }
                }
            }
            return hasBlank
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Type 1 collects alertValue labels and type 2 collects showValue values; any other type gives
     * an empty list. Null fields become "", and order is kept, so both lists line up by index for
     * showOptionPicker.
     */
    private fun extractSelectValues(
        type: Int,
        selectInfo: List<SelectInfo>
    ): List<String> {
        val list = arrayListOf<String>()
        if (type != 1) {
            if (type == 2) {
                for (select in selectInfo) {
                    list.add(select.showValue ?: "")
                }
            }
        } else {
            for (select in selectInfo) {
                list.add(select.alertValue ?: "")
            }
        }
        return list
    }

    /**
     * Adds a plain edit segment with weight 1, so the segments share the row width.
     */
    private fun addEditTextView(rule: Rules, currentRule: Rules?, i: Int) {
        val customSubjectidItemEditviewBinding =
            CustomSubjectidItemEditviewBinding.inflate(LayoutInflater.from(mContext))
        val layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f
        )
        customSubjectidItemEditviewBinding.apply {
            root.layoutParams = layoutParams
            edIDCMSubject.hint = SettingsStore.pickLocalizedMessage(currentRule?.subjectIdHint)
            edIDCMSubject.tag = i

            addView(root)
            // setText runs before the text callback is attached, so the initial value does not
            // reach resMap through the callback and is written directly at the end.
            val initialValue = if (mIsEditSubjectId) {
                val savedValue = SettingsStore.getSegmentSubjectIdValues()?.get(i) ?: ""
                edIDCMSubject.setText(savedValue)
                savedValue
            } else {
                ""
            }
            listAllView.add(edIDCMSubject)

            // Stores the trimmed text under the segment index the callback receives. rule.type is
            // 2 here, because only the type 2 branch calls this method.
            EditTextUtils.attachTextCallback(edIDCMSubject) { segmentIndex: Int, text: CharSequence ->
                resMap[segmentIndex] = Pair(
                    rule.type!!, text.toString().trim()
                )
            }
            resMap[i] = Pair(rule.type!!, initialValue.trim())
        }
    }

    /**
     * Adds the delimiter as a child at once, so it lands right after the segment just added. -2
     * and -1 are WRAP_CONTENT and MATCH_PARENT, which gives a narrow, full-height label with 2dp
     * on each side. It shows the last delimiter, while getSubjectId joins with the current one.
     */
    fun createDelimiterView(): TextView {
        val subjectIdDelimiter = SettingsStore.getLastSubjectIdDelimiter()
        val textView = TextView(mContext)
        textView.text = subjectIdDelimiter
        val layoutParams = LayoutParams(-2, -1)
        layoutParams.leftMargin = DisplayUtils.dpToPx(mContext, 2.0f)
        layoutParams.rightMargin = DisplayUtils.dpToPx(mContext, 2.0f)
        textView.layoutParams = layoutParams
        textView.gravity = Gravity.CENTER
        addView(textView)
        return textView
    }

    /**
     * Reads both validations from SettingsStore, builds the segment views, then requests a layout
     * for the newly added children.
     */
    fun reloadValidation() {
        this.currentSubjectIdValidation = SettingsStore.getSubjectIdValidation()
        this.lastSubjectIdValidation = SettingsStore.getLastSubjectIdValidation()
        buildSubjectIdViews(
            this.lastSubjectIdValidation, this.currentSubjectIdValidation, userName = UserManager.loadAccount(mContext)?.userName ?: ""
        )
        requestLayout()
    }

    /**
     * Only an optional choice segment with no text counts as empty; fixed and edit segments never
     * do. Delimiter hiding therefore steps only over optional choice segments and stops at any
     * other kind.
     */
    private fun isSegmentEmpty(i: Int): Boolean {
        return hasBlankSelectOption(i) && TextUtils.isEmpty(listAllView[i].text)
    }

    /**
     * labels are the picker's display texts and shownValues are what the segment displays.
     * Example: labels [Left, None, Right] and shown [L, "", R] give options [Left, Right, None]
     * and optionValues [L, R, ""]. Picking index 2 matches lastNonEmptyValue, so the segment is
     * cleared.
     */
    private fun showOptionPicker(
        labels: List<String?>, shownValues: List<String>, textView: TextView, title: String?
    ) {
        val optionPickerDialog = OptionPickerDialog(mContext as Activity)
        val options = arrayListOf<String?>()
        // Each blank shown value overwrites this, so it ends as the index of the last blank one.
        var firstEmptyStrIndex = -1
        var hasBlankOption = false
        shownValues.toMutableList().forEachIndexed { index, info ->
            if ("" == info.trim()) {
                val label = labels[index]
                if (!(label == null || TextUtils.isEmpty(
                        label.trim()
                    ))
                ) {
                    lastNonEmptyValue = label
                }
                firstEmptyStrIndex = index
                hasBlankOption = true
            } else {
                options.add(labels[index])
            }
        }
        // optionValues is reordered the same way, so the picked index i reads its shown value
        // from optionValues[i].
        val optionValues = shownValues.toMutableList()
        // The blank option is moved to the end of the list
        if (hasBlankOption) {
            optionValues.removeAt(firstEmptyStrIndex)
            options.add(lastNonEmptyValue)
            optionValues.add("")
        }
        optionPickerDialog.setTitleIndexAndItems(title ?: "", 150, options as List<String>)
        optionPickerDialog.setOnPickListener { i, _ ->
            val pair = textView.tag as Pair<Int, Int>
            // Without a blank option, no segment can become empty, so only the text changes and
            // the delimiters stay as they are.
            if (hasBlankOption) {
                if (lastNonEmptyValue == options[i]) {
                    textView.text = ""
                    // First segment cleared: walk right, hiding each delimiter until the first
                    // non-empty segment; the one just before it is hidden too, since nothing
                    // precedes it. Example: [cleared, empty optional, edit] hides d0 and d1.
                    if (pair.first == 0) {
                        if (listDelimiterTextView.size > 0) {
                            for (segment in pair.first + 1 until segmentSize) {
                                listDelimiterTextView[segment - 1]!!.visibility = View.INVISIBLE
                                if (!isSegmentEmpty(segment)) {
                                    break
                                }
                            }
                        }
                    } else {
                        // Last segment cleared: walk left, hiding delimiter[segment] until a
                        // non-empty segment is reached. The delimiter right after that segment is
                        // the last one hidden, so no trailing separator remains.
                        if (pair.first == segmentSize - 1) {
                            for (segment in pair.first - 1 downTo -1 + 1) {
                                listDelimiterTextView[segment]!!.visibility = View.INVISIBLE
                                if (!isSegmentEmpty(segment)) {
                                    break
                                }
                            }
                        } else {
                            // Middle segment cleared: hide leftwards until a non-empty segment. If
                            // one exists, walk right hiding delimiters, then re-show the one just
                            // before the next non-empty segment, leaving a single separator
                            // between the two. If none exists, keep hiding rightwards.
                            var foundNonEmptySegmentBefore = false
                            for (segment in pair.first - 1 downTo -1 + 1) {
                                listDelimiterTextView[segment]!!.visibility = View.INVISIBLE
                                if (!isSegmentEmpty(segment)) {
                                    foundNonEmptySegmentBefore = true
                                    break
                                }
                            }
                            if (foundNonEmptySegmentBefore) {
                                for (segment in pair.first + 1 until segmentSize) {
                                    listDelimiterTextView[segment - 1]!!.visibility = View.INVISIBLE
                                    if (!isSegmentEmpty(segment)) {
                                        listDelimiterTextView[segment - 1]!!.visibility = View.VISIBLE
                                        break
                                    }
                                }
                            } else {
                                for (segment in pair.first + 1 until segmentSize) {
                                    listDelimiterTextView[segment - 1]!!.visibility = View.INVISIBLE
                                    if (!isSegmentEmpty(segment)) {
                                        break
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Picking a real option shows its value, then restores one delimiter on each
                    // side that has a non-empty neighbour.
                    textView.text = optionValues[i]
                    // First segment filled: hide the delimiters to the right, then show the one
                    // just before the first non-empty segment. Example: [filled, empty optional,
                    // edit] hides d0 and shows d1.
                    if (pair.first == 0) {
                        if (listDelimiterTextView.size > 0) {
                            for (segment in pair.first + 1 until segmentSize) {
                                listDelimiterTextView[segment - 1]!!.visibility = View.INVISIBLE
                                if (!isSegmentEmpty(segment)) {
                                    listDelimiterTextView[segment - 1]!!.visibility = View.VISIBLE
                                    break
                                }
                            }
                        }
                    } else {
                        // Last segment filled: hide leftwards until a non-empty segment, then show
                        // the delimiter directly before this segment. Example: [edit, empty
                        // optional, filled] hides d1 and d0, then shows d1.
                        if (pair.first == segmentSize - 1) {
                            for (segment in pair.first - 1 downTo -1 + 1) {
                                listDelimiterTextView[segment]!!.visibility = View.INVISIBLE
                                if (!isSegmentEmpty(segment)) {
                                    listDelimiterTextView[pair.first - 1]!!.visibility =
                                        View.VISIBLE
                                    break
                                }
                            }
                        } else {
                            // Middle segment filled: the left walk leaves only the delimiter
                            // directly before this segment visible, and only if a non-empty
                            // segment precedes it.
                            for (segment in pair.first - 1 downTo -1 + 1) {
                                listDelimiterTextView[segment]!!.visibility = View.INVISIBLE
                                if (!isSegmentEmpty(segment)) {
                                    listDelimiterTextView[pair.first - 1]!!.visibility =
                                        View.VISIBLE
                                    break
                                }
                            }
                            // The right walk then shows only the delimiter just before the next
                            // non-empty segment.
                            for (segment in pair.first + 1 until segmentSize) {
                                listDelimiterTextView[segment - 1]!!.visibility = View.INVISIBLE
                                if (!isSegmentEmpty(segment)) {
                                    listDelimiterTextView[segment - 1]!!.visibility = View.VISIBLE
                                    break
                                }
                            }
                        }
                    }
                }
            } else {
                textView.text = optionValues[i]
            }
            // Runs after the text is set, so a blank pick stores "" and a real pick stores the
            // chosen shown value.
            resMap[pair.first] = Pair(pair.second, textView.text.toString())
        }
        optionPickerDialog.show()
    }

    /**
     * Validates segments in index order, and the first failure shows a toast and returns "". Type
     * 0 is not checked. Type 1 may be empty only when it has a blank option. Type 2 must be
     * non-empty and match its rule's regex. The result is also "" when every value is empty.
     */
    fun getSubjectId(): String {
        val stringBuilder = StringBuilder()
        val subjectIdTitle =
            SettingsStore.pickLocalizedMessage(currentSubjectIdValidation?.subjectIdTitle)
        val currentSubjectIdDelimiter = SettingsStore.getCurrentSubjectIdDelimiter()
        listRes.clear()
        for (i in 0 until resMap.size) {
            val pair = resMap.getValue(i)
            when (pair.first) {
                1 -> {
                    if (!hasBlankSelectOption(i) && TextUtils.isEmpty(pair.second)) {
                        val rules = currentRules?.get(i)
                        var pickLocalizedMessage = if (rules != null) SettingsStore.pickLocalizedMessage(
                            rules.subjectIdReg?.errorPromptMsg,
                        ) else ""
                        if (TextUtils.isEmpty(pickLocalizedMessage)) {
                            // The error message falls back to the empty-segment format, filled
                            // with the subject ID title or, when that is empty, the default title.
                            pickLocalizedMessage = if (TextUtils.isEmpty(subjectIdTitle)) mContext.getString(
                                ResourceIds2.emptySegmentPromptFormat, mContext.getString(
                                    ResourceIds2.defaultSubjectIdTitle
                                )
                            ) else mContext.getString(ResourceIds2.emptySegmentPromptFormat, subjectIdTitle)
                        }
                        ToastUtils.showToast(pickLocalizedMessage)
                        return ""
                    }
                }
                2 -> {
                    if (TextUtils.isEmpty(pair.second)) {
                        val rules = currentRules?.get(i)
                        var pickLocalizedMessage = if (rules != null) SettingsStore.pickLocalizedMessage(
                            rules.subjectIdReg?.errorPromptMsg,
                        ) else ""
                        if (TextUtils.isEmpty(pickLocalizedMessage)) {
                            pickLocalizedMessage = if (TextUtils.isEmpty(subjectIdTitle)) mContext.getString(
                                ResourceIds2.emptySegmentPromptFormat, mContext.getString(
                                    ResourceIds2.defaultSubjectIdTitle
                                )
                            ) else mContext.getString(ResourceIds2.emptySegmentPromptFormat, subjectIdTitle)
                        }
                        ToastUtils.showToast(pickLocalizedMessage)
                        return ""
                    }
                    // With no rule or regex, "" is passed to SettingsStore.matchesRegex, so the
                    // outcome depends on how that method treats an empty pattern.
                    val regularexpression = currentRules?.get(i)?.subjectIdReg?.regularexpression ?: ""
                    if (!SettingsStore.matchesRegex(pair.second, regularexpression)) {
                        val rules = currentRules?.get(i)
                        val pickLocalizedMessage = if (rules != null) SettingsStore.pickLocalizedMessage(
                            rules.subjectIdReg?.errorPromptMsg,
                        ) else ""
                        if (!TextUtils.isEmpty(pickLocalizedMessage)) {
                            ToastUtils.showToast(pickLocalizedMessage)
                        } else {
                            ToastUtils.showToast(context.getString(ResourceIds2.invalidSubjectIdPrompt))
                        }
                        return ""
                    }
                }
            }
            listRes.add(pair.second ?: "")
        }
        // A delimiter is appended only when a later non-empty value exists, so empty segments
        // leave no gaps. Example: [A, "", C] with "-" gives "A-C", and ["", B, ""] gives "B".
        for (i in 0 until listRes.size) {
            if (!TextUtils.isEmpty(listRes[i])) {
                stringBuilder.append(listRes[i])
                for (j in i + 1 until listRes.size) {
                    if (!TextUtils.isEmpty(listRes[j])) {
                        stringBuilder.append(currentSubjectIdDelimiter)
                        break
                    }
                }
            }
        }
        return stringBuilder.toString()
    }

    /**
     * A null validation keeps the rules held from before. When lastRules is null or empty, no
     * segments are built and the delimiter pass below does nothing.
     */
    fun buildSubjectIdViews(
        lastValidation: SubjectIdValidation?, currentValidation: SubjectIdValidation?,
        userName: String
    ) {
        if (lastValidation != null) {
            this.lastRules = lastValidation.rules
        }
        if (currentValidation != null) {
            this.currentRules = currentValidation.rules
        }
        val rules = this.lastRules
        if (!(rules == null || rules.isEmpty())) {
            var i = 0
            val size = rules.size
            while (true) {
                if (i >= size) {
                    break
                }
                val rule = rules[i]
                val layoutParams = LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f
                )
                // currentRule is null where currentRules is shorter than lastRules.
                val currentRule: Rules? = if (currentRules != null && (currentRules as List<Rules>).size > i) {
                    (currentRules as List<Rules>)[i]
                } else null
                when (rule.type) {
                    // Fixed text segment: in edit mode it shows the saved value at i when the
                    // saved list is non-null; otherwise it shows the current rule's text.
                    0 -> {
                        val customSubjectidItemTextviewBinding =
                            CustomSubjectidItemTextviewBinding.inflate(
                                LayoutInflater.from(mContext)
                            )
                        customSubjectidItemTextviewBinding.apply{
                            root.gravity = Gravity.CENTER
                            root.layoutParams = layoutParams
                            if (mIsEditSubjectId) {
                                val tempList = SettingsStore.getSegmentSubjectIdValues()
                                if (tempList != null) {
                                    root.text = tempList[i]
                                }
                            } else {
                                root.text = currentRule?.text ?: ""
                            }
                            addView(root)
                            listAllView.add(root)
                            resMap[i] = Pair(rule.type!!, root.text.toString())
                            // Every segment except the last is followed by a delimiter, which
                            // keeps listDelimiterTextView[k] between segments k and k+1.
                            if (i < lastRules!!.size - 1) {
                                listDelimiterTextView.add(createDelimiterView())
                            }
                        }

                    }
                    // Choice segment: the tag carries (index, type) for the picker listener. A
                    // click opens the picker only when the current rule has options; labels fill
                    // the picker and shown values become the segment text.
                    1 -> {
                        val customSubjectidItemChoiceBinding =
                            CustomSubjectidItemChoiceBinding.inflate(
                                LayoutInflater.from(mContext)
                            )
                        customSubjectidItemChoiceBinding.apply{
                            root.layoutParams = layoutParams
                            val textView = tvSite
                            textView.hint =
                                SettingsStore.pickLocalizedMessage(currentRule?.subjectIdHint)
                            textView.tag = Pair(i, rule.type)
                            addView(root)
                            val initialValue: String? = if (mIsEditSubjectId) {
                                val savedValues = SettingsStore.getSegmentSubjectIdValues()
                                val value = if (savedValues != null) savedValues[i] else ""
                                tvSite.text = value
                                value
                            } else {
                                ""
                            }
                            listAllView.add(tvSite)
                            resMap[i] = Pair(rule.type!!, initialValue ?: "")

                            if (i < lastRules!!.size - 1) {
                                listDelimiterTextView.add(createDelimiterView())
                            }

                            selectTextViewMap[i] = Pair(rule.type!!, textView)

                            currentRule?.selectText?.also { selectText ->
                                root.setOnClickListener {
                                    showOptionPicker(
                                        extractSelectValues(1, selectText),
                                        extractSelectValues(2, selectText),
                                        tvSite,
                                        SettingsStore.pickLocalizedMessage(currentRule.alertTitleInfo)
                                    )
                                }
                            }
                        }
                    }
                    // The digits-only layout is used when currentRules[i].keyBoardType is 1. A
                    // different keyboard type, an exception from the lookup (such as an index past
                    // the end), or null currentRules falls back to the plain edit view.
                    2 -> {
                        currentRules?.also { rules ->
                            try {
                                // Keyboard type 1 means digits only
                                if (rules[i].keyBoardType == 1) {
                                    val customSubjectidItemEditNumberViewBinding =
                                        CustomSubjectidItemEditNumberViewBinding.inflate(
                                            LayoutInflater.from(mContext)
                                        )
                                    customSubjectidItemEditNumberViewBinding.apply{
                                        val editText = edIDCMSubject
                                        root.layoutParams = layoutParams
                                        editText.hint =
                                            SettingsStore.pickLocalizedMessage(currentRule?.subjectIdHint)
                                        editText.tag = i

                                        addView(root)
                                        listAllView.add(editText)
                                        val initialValue: String = if (mIsEditSubjectId) {
                                            val savedValues = SettingsStore.getSegmentSubjectIdValues()
                                            val value = savedValues?.get(i) ?: ""
                                            editText.setText(value)
                                            value
                                        } else {
                                            ""
                                        }
                                        // Limits typed characters to 0-9. Unlike the plain edit
                                        // view, this callback stores the text untrimmed.
                                        editText.keyListener =
                                            DigitsKeyListener.getInstance("0123456789")
                                        EditTextUtils.attachTextCallback(editText) { segmentIndex: Int, text: CharSequence ->
                                            resMap[segmentIndex] =
                                                Pair(rule.type!!, text.toString())
                                        }
                                        resMap[i] = Pair(rule.type!!, initialValue)
                                    }
                                } else {
                                    addEditTextView(rule, currentRule, i)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                addEditTextView(rule, currentRule, i)
                            }
                        } ?: run {
                            addEditTextView(rule, currentRule, i)
                        }
                        // Added after either edit variant, which keeps the same
                        // one-delimiter-per-gap layout.
                        if (i < lastRules!!.size - 1) {
                            listDelimiterTextView.add(createDelimiterView())
                        }
                    }
                }
                i++
            }
        }

        // Hide the delimiters next to empty optional choice segments
        val builtRules = lastRules
        // Runs only after every view and delimiter exists, because the walks index listAllView and
        // listDelimiterTextView beyond i. Segments are chosen by lastRules type, while emptiness
        // checks the current rule's type.
        if (builtRules != null && !builtRules.isEmpty()) {
            for (i in 0 until builtRules.size) {
                if (builtRules[i].type == 1) {
                    if (isSegmentEmpty(i)) {
                        if (i == 0) {
                            if (listDelimiterTextView.size > 0) {
                                for (segment in i + 1 until segmentSize) {
                                    listDelimiterTextView[segment - 1]!!.visibility = View.INVISIBLE
                                    if (!isSegmentEmpty(segment)) {
                                        break
                                    }
                                }
                            }
                        } else if (i == segmentSize - 1) {
                            for (segment in i - 1 downTo -1 + 1) {
                                listDelimiterTextView[segment]!!.visibility = View.INVISIBLE
                                if (!isSegmentEmpty(segment)) {
                                    break
                                }
                            }
                        } else {
                            var foundNonEmptySegmentBefore = false
                            for (segment in i - 1 downTo -1 + 1) {
                                listDelimiterTextView[segment]!!.visibility = View.INVISIBLE
                                if (!isSegmentEmpty(segment)) {
                                    foundNonEmptySegmentBefore = true
                                    break
                                }
                            }
                            if (foundNonEmptySegmentBefore) {
                                for (segment in i + 1 until segmentSize) {
                                    listDelimiterTextView[segment - 1]!!.visibility = View.INVISIBLE
                                    if (!isSegmentEmpty(segment)) {
                                        listDelimiterTextView[segment - 1]!!.visibility = View.VISIBLE
                                        break
                                    }
                                }
                            } else {
                                for (segment in i + 1 until segmentSize) {
                                    listDelimiterTextView[segment - 1]!!.visibility = View.INVISIBLE
                                    if (!isSegmentEmpty(segment)) {
                                        break
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The flag is set before reloading because the builders read saved values only when it is
     * true.
     */
    fun setIsEditSubjectId(isEdit: Boolean) {
        this.mIsEditSubjectId = isEdit
        reloadValidation()
    }

    /**
     * Called by both constructors before any inflation reads mContext.
     */
    fun initContext(context: Context) {
        this.mContext = context
    }
}
