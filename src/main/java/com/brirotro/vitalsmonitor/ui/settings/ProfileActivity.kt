/*
 * Shows and edits the user's profile as the view of a ProfileBasePresenter. It picks
 * ProfileChinesePresenter when the local feature is on and ProfilePresenter otherwise. The
 * presenter pushes text through the DeviceDetailView callbacks, each of which writes to one widget
 * or to the title, and taps on rows and on the save button call back into the presenter. At
 * creation, bindViews decides which rows show and whether the user row and the save button can be
 * used, based on app mode, a build flag, the insure monitoring state and the healthcare setting.
 */
package com.brirotro.vitalsmonitor.ui.settings

import android.view.View
import android.view.WindowManager
import app.resources2.BoolFlags
import app.R
import app.ui.base.LockedBackActivity
import com.brirotro.vitalsmonitor.databinding.ActivityProfileBinding
import com.brirotro.vitalsmonitor.model.Account
import com.brirotro.vitalsmonitor.presenter.ProfileBasePresenter
import com.brirotro.vitalsmonitor.presenter.ProfileChinesePresenter
import com.brirotro.vitalsmonitor.presenter.ProfilePresenter
import app.bp.DeviceMode
import app.vitals.view.DeviceDetailView
import app.vitals.view.ProfileContract
import monitor.MonitorState
import app.settings.AppearanceStore
import app.settings.SettingsStore

class ProfileActivity : LockedBackActivity<ActivityProfileBinding, ProfileContract>(), DeviceDetailView {
    override fun showTitle(s: String) {
        mBinding.tvUser.setSubTitle(s)
    }

    /**
     * Values other than the two gender constants leave the radio group as it was.
     */
    override fun showSubtitle(s: String) {
        if (Account.GENDER_MALE == s) {
            mBinding.rg.check(R.id.rb_male)
        } else if (Account.GENDER_FEMALE == s) {
            mBinding.rg.check(R.id.rb_female)
        }
    }

    /**
     * Sets the activity's title, not a row of the layout.
     */
    override fun showBattery(s: String) {
        title = s
    }

    override fun showHeartRate(s: String) {
        mBinding.tvHeight.setSubTitle(s)
    }

    override fun showTemperature(s: String) {
        mBinding.btSave.setText(s)
    }

    override fun showStatus(s: String) {
        mBinding.tvWeight.setSubTitle(s)
    }

    override fun showEthnicity(s: String) {
        mBinding.tvEthnicity.setSubTitle(s)
    }

    /**
     * The gender listener is installed only here. Any check() calls that showSubtitle makes before
     * this point reach no listener set by this class, so setGender is not called for them.
     */
    override fun dismissDialog() {

        mBinding.rg.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.rb_male) {
                presenter.setGender(Account.GENDER_MALE)
            } else if (checkedId == R.id.rb_female) {
                presenter.setGender(Account.GENDER_FEMALE)
            }
        }
    }

    override fun setEnabled2(enable: Boolean) {
        toolbar.setShowBack(enable);
    }

    override fun showSerialNumber(s: String) {
        mBinding.tvAge.setSubTitle(s)
    }

    override fun showError(string: String) {
        mBinding.tvOrganization.subTitle = string
    }

    override fun getLayoutResId(): Int = R.layout.activity_profile

    override fun setupData() {
        mBinding.tvEthnicity.setOnClickListener {
            presenter.onEthnicityClicked()
        }
        mBinding.tvHeight.setOnClickListener {
            presenter.onConnectClicked()
        }
        mBinding.tvWeight.setOnClickListener {
            presenter.refreshView()
        }
        // Sends two resource strings together with the trimmed texts of the organization and user
        // rows.
        mBinding.btSave.setOnClickListener {
            presenter.saveProfile(
                getText(R.string.text2).toString(), mBinding.tvOrganization.text.toString().trim(),
                getText(R.string.status).toString(), mBinding.tvUser.text.toString().trim()
            )
        }
    }

    override fun onBackPressed() {
        // The presenter gets the first chance to handle back; the default handling runs only when
        // it returns false.
        if (!presenter.handleBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun bindViews() {
        this.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (SettingsStore.getAppMode(this) === DeviceMode.TWO) {
            mBinding.tvTitle.visibility = View.VISIBLE
            mBinding.tvEthnicity.visibility = View.VISIBLE
            mBinding.tvAge.visibility = View.VISIBLE
            mBinding.tvHeight.visibility = View.VISIBLE
            mBinding.tvWeight.visibility = View.VISIBLE
            mBinding.llGender.visibility = View.VISIBLE
        } else {
            mBinding.tvTitle.visibility = View.GONE
            mBinding.tvEthnicity.visibility = View.GONE
            mBinding.tvAge.visibility = View.GONE
            mBinding.tvHeight.visibility = View.GONE
            mBinding.tvWeight.visibility = View.GONE
            mBinding.llGender.visibility = View.GONE
        }

        // INVISIBLE hides the save button but keeps its space in the layout.
        if (BoolFlags.LOCK_SUBJECT_ID_PROFILE_MODE) {
            mBinding.tvUser.setSubEnabled(false)
            mBinding.btSave.visibility = View.INVISIBLE
        }

        if (SettingsStore.getAppMode(this) === DeviceMode.FIVE) {
            mBinding.tvUser.setSubEnabled(false)
            mBinding.btSave.visibility = View.INVISIBLE
        }

        // The checks run in order and later ones win. At ADD_MONITOR or MONITOR_COMPLETE, the save
        // button becomes visible again even if the flag above or DeviceMode.FIVE hid it. In every
        // other state it is removed and both sub texts are disabled.
        if (SettingsStore.isInsureMode()) {
            // 监测前，和监测完成后，可以修改，其他状态下不能修改
            if ((MonitorState.valueOf(SettingsStore.getInsureMonitorStatus()) == MonitorState.ADD_MONITOR)
                ||( MonitorState.valueOf(SettingsStore.getInsureMonitorStatus()) == MonitorState.MONITOR_COMPLETE)) {
                mBinding.tvChangeTip.visibility = View.GONE
                mBinding.btSave.visibility = View.VISIBLE
                // 关联机构不能修改
                mBinding.tvOrganization.getSubTextView().setEnabled(false)
                mBinding.tvUser.getSubTextView().setEnabled(true)
            } else {
                mBinding.tvChangeTip.visibility = View.VISIBLE
                mBinding.btSave.visibility = View.GONE
                mBinding.tvOrganization.getSubTextView().setEnabled(false)
                mBinding.tvUser.getSubTextView().setEnabled(false)
            }
        }

        // This runs last, so in healthcare mode the user row is relabelled, its text disabled and
        // saving removed, whatever the branches above set.
        if (AppearanceStore.isHealthcare()) {
            mBinding.tvUser.setTitle(R.string.healthcare_user)
            mBinding.tvUser.getSubTextView().setEnabled(false)
            mBinding.btSave.visibility = View.GONE
        }
    }

    override fun createPresenter(): ProfileBasePresenter =
        if (SettingsStore.isLocalFeatureOn(this)) ProfileChinesePresenter(this) else ProfilePresenter(this)
}
