/*
 * Binding activity that hides the soft keyboard on each touch while a view has focus, and colors
 * the status bar through ImmersionBar after creation. Its setup hooks are empty and its layout id
 * is zero, so content comes only from the inherited reflective binding inflation.
 */
package app.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import app.resources2.Dimens;

import com.gyf.immersionbar.ImmersionBar;

import androidx.viewbinding.ViewBinding;

public class KeyboardHidingActivity<VB extends ViewBinding> extends BaseBindingActivity<VB> {
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs for every touch event, including moves, and never consumes it; the event always
        // goes on to the normal dispatch.
        if (getCurrentFocus()!=null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public int getLayoutResId() {
        // Zero because content comes from the binding.
        return 0;
    }

    @Override
    public void readExtras(Bundle bundle) {

    }

    @Override
    public void setupListeners() {

    }

    @Override
    public void setupData() {

    }

    @Override
    public void bindViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the window exists; fitsSystemWindows keeps content out from
        // under the colored status bar.
        ImmersionBar.with(this).statusBarColor(Dimens.statusBarColor).fitsSystemWindows(true).init();
    }
}
