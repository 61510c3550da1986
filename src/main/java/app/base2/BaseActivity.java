package app.base2;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

/**
 * Base of the app's screens: the template of {@link com.brirotro.baselibrary.base.BaseActivity}
 * (extras, content, views, data, listeners, in that order) under the hook names these screens
 * use, plus back handling and the loading and message calls presenters make on their view. These
 * screens fill in their data in setupListeners and register their listeners in setupData, so
 * setupListeners runs in the data slot and setupData in the listeners slot.
 */
public abstract class BaseActivity extends com.brirotro.baselibrary.base.BaseActivity {

    public abstract int getLayoutResId();

    /** Called with the launch extras (merged with any saved state), only when there are some. */
    public void readExtras(Bundle extras) {}

    public void bindViews() {}

    public void setupData() {}

    public void setupListeners() {}

    /*
     * The same slots under the names other screen families use: extras (initFromBundle,
     * initData(Bundle)), views (initView, renderFields, initText), listeners (setClickListeners,
     * bindClickListeners, bindListeners, initListener).
     */
    public void initFromBundle(Bundle extras) {}

    public void initData(Bundle extras) {}

    public void initView() {}

    public void renderFields() {}

    public void initText() {}

    public void setClickListeners() {}

    public void bindClickListeners() {}

    public void bindListeners() {}

    public void initListener() {}

    public void setContentLayout() {
        setContentView(getLayoutResId());
    }

    @Override
    public int getLayoutId() {
        return getLayoutResId();
    }

    @Override
    public void handleExtras(Bundle extras) {
        readExtras(extras);
        initFromBundle(extras);
        initData(extras);
    }

    @Override
    public void initContentView() {
        setContentLayout();
    }

    @Override
    public void initViews() {
        bindViews();
        initView();
        renderFields();
        initText();
    }

    @Override
    public void initData() {
        setupListeners();
    }

    @Override
    public void initListeners() {
        setupData();
        setClickListeners();
        bindClickListeners();
        bindListeners();
        initListener();
    }

    @Override
    public void onBackPressed() {
        // A screen's super.onBackPressed() (from its own onBackPressed, or its handleBack) is the system's Back.
        if (inHandleBack || screenHandlesBack()) {
            super.onBackPressed();
            return;
        }
        inHandleBack = true;
        try {
            handleBack();
        } finally {
            inHandleBack = false;
        }
    }

    private boolean inHandleBack;

    /** Whether the screen itself (below the base classes) declares onBackPressed. */
    private boolean screenHandlesBack() {
        for (Class<?> c = getClass(); !c.getName().startsWith("app.base2.") && !c.getName().startsWith("app.ui.base."); c = c.getSuperclass()) {
            try {
                c.getDeclaredMethod("onBackPressed");
                return true;
            } catch (NoSuchMethodException e) {
                // not this class
            }
        }
        return false;
    }

    /** What Back does; finishes the screen unless a screen overrides it. */
    public void handleBack() {
        exit();
    }

    public void injectDependencies() {
        handleBack();
    }

    public void exit() {
        finishPage();
    }

    public void goBack() {
        exit();
    }

    public void finishActivity() {
        exit();
    }

    public void close() {
        exit();
    }

    public boolean isStarted() {
        return getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }

    public void showLoading() {
        showDefaultLoading();
    }

    public void dismissLoading() {
        dismissProgressDialog();
    }

    public void hideLoading() {
        dismissLoading();
    }

    public void showMessage(String message) {
        showToast(message);
    }

    public void showMessageRes(int messageId) {
        showToastRes(messageId);
    }
}
