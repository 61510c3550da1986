/*
 * Lets the user keep the current subject ID or enter a new one for a device passed in extras, then
 * registers the choice and hands the device back to the caller. The subject ID choice type from
 * SettingsStore picks the input: type 2 uses the custom segmented view with title and rules from
 * the validation settings, and any other type uses the plain text field. Pressing Next with a new
 * ID opens a confirmation popup, and confirming runs submitSubjectId, which validates the ID,
 * checks the network and calls the presenter. On success it may reset a connected scale before
 * returnResult sets the result and finishes; onDestroy cancels the delayed post.
 */
package com.brirotro.vitalsmonitor.ui.pair

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import app.ui.base.LockedBackActivity
import ble.ConnectionState
import app.ble.client.ClientBLEManager
import callback.ValueCallback2
import com.brirotro.sdk.Callback
import com.brirotro.vitalsmonitor.databinding.ActivityConfirmBinding
import com.brirotro.vitalsmonitor.databinding.PopConfirmSubjectidBinding
import com.brirotro.vitalsmonitor.log.Logger
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.presenter.ConfirmSubjectIdPresenter
import app.vitals.view.BaseView2
import app.vitals.view.SelectionView
import app.bp.NetworkMonitor
import adapter.CustomPopWindow
import app.resources2.Colors
import app.resources2.Ids
import app.resources2.ResourceIds2
import app.resources2.ResourceIdsExtra
import app.settings.AppInfoStore
import app.settings.SettingsStore
import app.settings.StudyProjectValidator
import app.connection.UserManager
import app.bp.AppUtils2
import app.bp.DeviceMode
import app.bp.ScaleUserManager

class ConfirmSubjectIdActivity : LockedBackActivity<ActivityConfirmBinding, SelectionView>(), BaseView2, View.OnClickListener {
  /**
   * Required extra: readExtras throws if "device" is absent. returnResult puts it back into the
   * result Intent.
   */
  private lateinit var device: DeviceModel
  /**
   * Choice type cached in setupListeners. The value 2 selects the segmented input in both onClick
   * and submitSubjectId.
   */
  private var subjectIdMode: Int = 0
  /**
   * Created on the first scale reset completion and used only to delay returnResult.
   */
  private var handler: Handler? = null

  private var subjectIdTitle: String = ""
  /**
   * User name of the loaded account. It stays empty when there is no account or name, so any
   * non-empty entry counts as changed.
   */
  private var currentSubjectId: String = ""

  /**
   * Starts true, so pressing Next before picking an option returns the result with no
   * registration.
   */
  private var keepCurrent: Boolean = true

  private val tag = "ConfirmSubjectIdActivity_TAG"

  override fun getLayoutResId(): Int = Ids.activityConfirm

  override fun readExtras(bundle: Bundle) {
    super.readExtras(bundle)
    device = bundle.getParcelable("device")!!
  }

  override fun setupListeners() {
    super.setupListeners()
    subjectIdTitle = this.getString(ResourceIds2.subjectIdLabel)
    subjectIdMode = SettingsStore.getSubjectIdChoiceType()
    // Type 2 hides the plain field, calls setIsEditSubjectId(false) on the segmented view, and
    // replaces the title and rule text only when a localized value exists.
    if (subjectIdMode == 2) {
      binding.etSubjectId.visibility = View.GONE
      binding.llCustomSubjectid.setIsEditSubjectId(false)
      val subj = SettingsStore.pickLocalizedMessage(SettingsStore.getSubjectIdValidation()?.subjectIdTitle)
      if (subj != null) {
        subjectIdTitle = subj
      }
      // Show rules
      val ruleText = SettingsStore.pickLocalizedMessage(
        SettingsStore.getSubjectIdValidation()?.subjectIdRuleDescription,
      )
      if (ruleText != null) {
        binding.tvSubjectIdRulesDescription.setText(ruleText)
      }
    } else {
      // Any other type hides the segmented view and shows the default rule description string.
      binding.llCustomSubjectid.visibility = View.GONE
      binding.tvSubjectIdRulesDescription.setText(
        this.getString(ResourceIds2.subjectIdRulesDescription),
      )
    }
  }

  override fun setupData() {
    binding.btnKeepCurrent.setOnClickListener(this)
    binding.btnNewSubjectId.setOnClickListener(this)
    binding.btNext.setOnClickListener(this)
  }

  override fun bindViews() {
    val acct = UserManager.loadAccount(this)
    acct?.userName?.let { name ->
      currentSubjectId = name
      binding.tvCurrentSubject.text = this.getString(ResourceIds2.currentSubject, name)
    }
    binding.tvDeviceSn.text = getString(ResourceIds2.deviceSn, getDeviceNameWithoutPrefix())
  }

  override fun createPresenter(): ConfirmSubjectIdPresenter = ConfirmSubjectIdPresenter(this)


  override fun onClick(v: View) {
    when (v.id) {
      binding.btnKeepCurrent.id -> {
        binding.llSubjectidInput.visibility = View.GONE
        binding.ivKeepCurrent.setImageResource(Colors.checkedIcon)
        binding.ivEnterNew.setImageResource(Colors.uncheckedIcon)
        keepCurrent = true
      }

      binding.btnNewSubjectId.id -> {
        binding.llSubjectidInput.visibility = View.VISIBLE
        binding.ivKeepCurrent.setImageResource(Colors.uncheckedIcon)
        binding.ivEnterNew.setImageResource(Colors.checkedIcon)
        keepCurrent = false
        binding.etSubjectId.requestFocus()
        showKeyboard(binding.etSubjectId)

      }

      binding.btNext.id -> {

        // Keeping the current ID skips validation, the popup and the network call.
        if (keepCurrent) {
          returnResult()
        } else {
          var subjectId =
            binding.etSubjectId.text.toString().trim()
          // Only emptiness is checked here, and full validation waits until the popup is
          // confirmed. An empty type 2 ID is only logged, with no message shown.
          if (subjectIdMode == 2) {
            subjectId = binding.llCustomSubjectid.getSubjectId()
            if (TextUtils.isEmpty(subjectId)) {
              Logger.error("llCustomSubjectid获取的subjectId为空")
              return
            }
          } else {
            if (subjectId.isBlank()) {
              showMessage(getString(ResourceIds2.subjectIdRequired, subjectIdTitle))
              return
            }
          }
          // An unchanged ID shows a message instead of the popup. For example, current "A12" and
          // entered "A12" stop here.
          if(currentSubjectId == subjectId){
            showMessageRes(ResourceIds2.subjectIdUnchanged)
          }else{
            showConfirmPopup(subjectId)
          }
        }
      }
    }
  }

  private fun submitSubjectId() {
    val acct = UserManager.loadAccount(this)!!
    val organizationName = acct.organizationName
    // Without an organization name the submit ends silently, with no loading shown and no message.
    if (organizationName == null) return
    // The ID is read from the inputs again, not passed from the popup, so it reflects the fields
    // at confirm time.
    var subjectId = binding.etSubjectId.text.toString().trim()
    // A type 2 ID only has to be non-empty. The project and organization checks below apply only
    // to other types.
    if (subjectIdMode == 2) {
      subjectId = binding.llCustomSubjectid.getSubjectId()
      if (TextUtils.isEmpty(subjectId)) {
        Logger.error("llCustomSubjectid获取的subjectId为空")
        return
      }
    } else {
      if (subjectId.isBlank()) {
        showMessage(getString(ResourceIds2.subjectIdRequired, subjectIdTitle))
        return
      }

      // Step count mode is cleared before validation, so it stays off unless the allowed-project
      // branch passes its check.
      AppInfoStore.setStepCountMode(false)
      // For an allowed project the ID must pass StudyProjectValidator. On success step count mode
      // turns on, and both the app setting and the saved account switch to DeviceMode.FIVE.
      if (
        StudyProjectValidator.isAllowedProject(organizationName, false)
      ) {
        if (!StudyProjectValidator.isValidSubjectId(subjectId)) {
          showMessage(getString(ResourceIds2.subjectIdInvalidForProject, subjectIdTitle))
          return
        }
        AppInfoStore.setStepCountMode(true)
        SettingsStore.setAppMode(this, DeviceMode.FIVE)
        val curUser = UserManager.loadAccount(this)
        if (curUser != null) {
          curUser.mode = DeviceMode.FIVE
          UserManager.getInstance(this).saveAccount(curUser)
        }
      } else {
        // For this organization the literal IDs "null" and "test" skip isSubjectIdValid, and every
        // other ID must pass it.
        if (SettingsStore.isMgbOrganization(this)) {
          if (subjectId != "null"
            && subjectId != "test" && !SettingsStore.isSubjectIdValid(
              subjectId,
            )
          ) {
            // An invalid ID clears the field and shows the configured rule message. When that
            // message is null or empty, the generic invalid text is shown instead.
            binding.etSubjectId.setText("")
            val ruleMsg = SettingsStore.getSubjectIdRuleMessage()
            if (!ruleMsg.isNullOrEmpty()) {
              showMessage(ruleMsg)
              return
            } else {
              showMessage(getString(ResourceIds2.subjectIdInvalid, subjectIdTitle))
              return
            }
          }
        } else {
          if (!SettingsStore.isSubjectIdValid(subjectId)) {
            binding.etSubjectId.setText("")
            val ruleMsg = SettingsStore.getSubjectIdRuleMessage()
            if (!ruleMsg.isNullOrEmpty()) {
              showMessage(ruleMsg)
              return
            } else {
              showMessage(getString(ResourceIds2.subjectIdInvalid, subjectIdTitle))
              return
            }
          }
        }
      }
    }

    // The network check comes after local validation, so the settings written above (step count
    // mode, DeviceMode.FIVE) persist even when the network is down.
    if (!NetworkMonitor.isNetworkAvailable(this)) {
      showMessageRes(ResourceIds2.networkUnavailable)
      return
    }

    // Loading stays visible until returnResult, a scale reset error or handleRegisterError
    // dismisses it.
    showLoading()
    presenter.showSelection(
      subjectId,
      object : ValueCallback2 {
        override fun onValue(data: Any) {
          // Once the presenter reports success, the last subject ID and the segmented values are
          // stored before any device work.
          SettingsStore.syncLastSubjectId()
          SettingsStore.saveSegmentSubjectIdValues(
            binding.llCustomSubjectid.getListResValues(),
          )
          val deviceModel = ClientBLEManager.getInstance(
            this@ConfirmSubjectIdActivity,
          ).deviceData().getValue()
          // Only a BLE device whose state is Connected triggers a scale reset; otherwise the
          // result is returned at once.
          if (deviceModel != null && deviceModel.connectionState == ConnectionState.Connected) {
            val scaleUserMgr = ScaleUserManager.getInstance()
            scaleUserMgr.resetScale(
              this@ConfirmSubjectIdActivity,
              deviceModel,
              object : Callback {
                override fun onCancel() {
                  super.onCancel()
                }

                override fun onComplete(data: Map<String, Any>?) {
                  if (handler == null) {
                    handler = Handler()
                  }
                  // Returning waits 3000 ms after the reset completes. If the activity is
                  // destroyed first, onDestroy removes this callback.
                  handler?.postDelayed(
                    { returnResult() },
                    3000,
                  )
                }

                override fun onDataPost(data: Map<*, *>?) {
                  super.onDataPost(data)
                }

                // A reset error dismisses loading and shows the message but does not finish, so
                // the user stays on this screen.
                override fun onError(code: Int, message: String?) {
                  super.onError(code, message)
                  dismissLoading()
                  showMessage(message.toString())
                }

                override fun onStart() {
                  super.onStart()
                }
              },
            )
          } else {
            returnResult()
          }
        }

        override fun onError(code: Int, message: String) {
          handleRegisterError(code, message)
        }
      },
    )
  }


  private fun returnResult() {
    Logger.debug(tag, "Register SubjectID: Success!")
    dismissLoading()
    val data = Intent().apply {
      putExtra("device", device)
    }
    // The result carries the device under the "device" key with result code 20250314. The activity
    // finishes whether or not a scale reset ran.
    setResult(20250314, data)
    finish()
  }

  private fun getDeviceNameWithoutPrefix(): String {
    // strip the "ECGRec_" prefix from the device name
    val stringName = this.device.name ?: return ""
    // For example, "ECGRec_A1B2" becomes "A1B2", and a null name gives "". replace removes every
    // occurrence, not only a leading one.
    return stringName.replace("ECGRec_", "")
  }


  /**
   * show confirm popup
   */
  private fun showConfirmPopup(subjectId: String) {
    // When AppUtils2.isThrottled returns true the tap is ignored and no popup appears.
    if (!AppUtils2.isThrottled()) {
      val contentView = LayoutInflater.from(this)
        .inflate(Ids.popConfirmSubjectid, null, false)
      // This local binding shadows the activity binding, which is why the anchor is reached
      // through this.binding.titleBar.
      val binding = PopConfirmSubjectidBinding.bind(contentView)
      binding.tvNewSubjectId.text = this.getResources().getString(ResourceIds2.newSubjectId, subjectId)
      binding.tvNewSubjectIdTwo.text = this.getResources().getString(ResourceIds2.newSubjectIdTwo, subjectId)

      val customPopWindow = CustomPopWindow.CustomPopWindowBuilder(this)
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
        .create()
        .showAtLocation(this.binding.titleBar, Gravity.BOTTOM, 0, 0)

      // The handlers are attached after showAtLocation, and both buttons dismiss the popup.
      binding.btnOk.setOnClickListener { v -> onPopupConfirm(customPopWindow, v) }
      binding.btnCancel.setOnClickListener { v -> onPopupCancel(customPopWindow, v) }
    }
  }

  private fun onPopupConfirm(customPopWindow: CustomPopWindow, view: View) {
    // Submit the new subject ID, then close the popup
    submitSubjectId()
    // The popup closes whether or not submitSubjectId passed validation.
    customPopWindow.dismiss()
  }

  private fun onPopupCancel(customPopWindow: CustomPopWindow, view: View) {
    // Close the popup without changes
    customPopWindow.dismiss()
  }

  private fun handleRegisterError(code: Int, message: String?) {
    Logger.error(
      tag,
      "Register SubjectID Failed: code=" + code + " message=" + message,
    )
    dismissLoading()
    // A null message is only logged, and loading is dismissed with nothing shown to the user.
    if (message != null) {
      showMessage(message)
    }
  }

  private fun showKeyboard(editText: EditText) {
    val inputMethodManager =
      getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Flag 0 asks for the keyboard with no extra show options.
    inputMethodManager.showSoftInput(editText, 0)
  }

  override fun onDestroy() {
    super.onDestroy()
    // A null token removes every pending callback, so the delayed returnResult cannot run after
    // destruction.
    handler?.removeCallbacksAndMessages(null)
  }


}
