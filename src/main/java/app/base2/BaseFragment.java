package app.base2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;

/**
 * Base of the app's fragments: the template of {@link com.brirotro.baselibrary.base.BaseFragment}
 * (arguments in onCreate; content, views and listeners once the view exists; data once the host
 * is created) under the hook names these fragments use, plus the calls presenters make on their
 * view.
 */
public abstract class BaseFragment extends com.brirotro.baselibrary.base.BaseFragment {

    public abstract int getLayoutResId();

    /** Called with the fragment's arguments, only when there are some. */
    public void readArguments(Bundle arguments) {}

    public View inflateContentView(LayoutInflater inflater, ViewGroup container) {
        return super.createView(inflater, container);
    }

    public void bindViews(View view) {}

    public void setupListeners() {}

    /** Runs last, once the host activity is created. */
    public void initViews() {}

    @Override
    public int getLayoutId() {
        return getLayoutResId();
    }

    @Override
    public void handleArguments(Bundle arguments) {
        readArguments(arguments);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflateContentView(inflater, container);
    }

    @Override
    public void initViews(View viewBoundary) {
        bindViews(viewBoundary);
    }

    @Override
    public void initListeners() {
        setupListeners();
    }

    @Override
    public void initData() {
        initViews();
    }

    public boolean isStarted() {
        return getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }

    public void exit() {
        finishPage();
    }

    public void close() {
        exit();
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
