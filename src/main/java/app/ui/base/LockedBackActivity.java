/*
 * Presenter-backed activity whose back press can be switched off at runtime through
 * setBackPressBlocked. Like KeyboardHidingActivity, it hides the soft keyboard on touch while a
 * view has focus and styles the status bar with ImmersionBar after creation.
 */
package app.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import app.event.DummyEvent;
import app.resources2.Dimens;

import org.greenrobot.eventbus.Subscribe;

import com.gyf.immersionbar.ImmersionBar;

import mvp.BasePresenter;

import androidx.viewbinding.ViewBinding;

public abstract class LockedBackActivity<VB extends  ViewBinding, P extends BasePresenter> extends PresenterActivity<VB, P> {
    /**
     * False by default, so back behaves normally until a caller blocks it.
     */
    private boolean backPressBlocked = false;

    public void setBackPressBlocked(boolean enable) {
        this.backPressBlocked = enable;
    }

    @Subscribe
    public void dummyEvent(DummyEvent event) {

    }

    @Override
    public void onBackPressed() {
        boolean consumed;
        // When blocked the press is swallowed and super.onBackPressed never runs, so the activity
        // stays open.
        if (backPressBlocked) {
            consumed = true;
        } else {
            consumed = false;
        }

        if (!consumed) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked on every touch event before normal dispatch, which always follows.
        if (getCurrentFocus()!=null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the presenter already exists and the window can be styled.
        ImmersionBar.with(this).statusBarColor(Dimens.statusBarColor).fitsSystemWindows(true).init();
    }
}
