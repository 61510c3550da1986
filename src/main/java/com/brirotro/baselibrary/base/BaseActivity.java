/*
 * Base activity that runs a fixed setup sequence in onCreate and implements the MvpView feedback
 * methods: toasts, toolbar titles and one reusable progress dialog. onCreate merges any saved
 * state into the launch intent's extras and passes them to handleExtras. It then sets the content
 * view and wires the toolbar's navigation button to onNavigationClick. Last come initViews,
 * initData and initListeners, in that order. Every toast and dialog method first checks isActive,
 * which turns false once the activity is finishing, and onDestroy dismisses the dialog.
 */
package com.brirotro.baselibrary.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.UiThread;
import androidx.appcompat.app.AppCompatActivity;

import com.brirotro.baselibrary.view.CustomToolbar;

import com.brirotro.vitalsmonitor.R;
import app.error.ApiError;
import mvp.MvpView;
import lib.base.core.mvp.ViewBinder;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The template class for different business activity class, mainly provides:
 * <p>
 * 1. A template method to set up the life cycle methods of Android OS.
 * 2. Manage the loading dialogs.
 *
 */

public abstract class BaseActivity extends AppCompatActivity implements MvpView {

    /**
     * Looked up by the titleBar id after the content view is set; stays null when the layout has
     * no such view.
     */
    public CustomToolbar toolbar;
    /**
     * Created on the first showProgressDialog call and reused afterwards, so the activity holds
     * one loading dialog.
     */
    public ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (savedInstanceState != null) {
            // Saved values are written over the intent's extras, so after recreation handleExtras
            // sees the restored state; a key present in both takes the saved value.
            intent.putExtras(savedInstanceState);
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            handleExtras(extras);
        }
        // Must run before findViewById, because the toolbar lookup and initViews need the inflated
        // layout.
        initContentView();
        toolbar = findViewById(R.id.titleBar);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNavigationClick();
                }
            });
        }
        initViews();
        initData();
        initListeners();
    }

    @Override
    public void attachLifecycle() {
        ViewBinder.bind(this);
    }

    public void initContentView() {
        setContentView(getLayoutId());
    }

    /**
     * By default the toolbar's back button closes the activity; subclasses override this to change
     * that.
     */
    public void onNavigationClick() {
        finishPage();
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps a showing dialog from outliving its window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This extra dispatch happens only for subclasses implementing EasyPermissions.PermissionCallbacks, and always
        // after the framework callback.
        if (this instanceof EasyPermissions.PermissionCallbacks) {
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initData();

    public abstract void initListeners();

    public abstract void handleExtras(@NonNull Bundle extras);

    @Override
    public boolean isActive() {
        // Turns false as soon as finish() is called, which makes the toast and dialog methods
        // below silent no-ops.
        return !isFinishing();
    }

    @UiThread
    @Override
    public void setTitle(CharSequence title) {
        toolbar.setTitle(title);
    }

    @UiThread
    @Override
    public void showToast(@NonNull CharSequence text) {
        if (!isActive()) return;
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @UiThread
    @Override
    public void setTitle(@StringRes int titleId) {
        toolbar.setTitle(titleId);
    }

    @UiThread
    @Override
    public void showToastRes(@StringRes int toastId) {
        if (!isActive()) return;
        Toast.makeText(this, toastId, Toast.LENGTH_SHORT).show();
    }

    @MainThread
    @Override
    public void finishPage() {
        this.finish();
    }

    @UiThread
    @Override
    public void showDefaultLoading() {
        // Goes through showLoading with cancelable true, which shows the loading string resource.
        showLoading(true);
    }

    @UiThread
    @Override
    public void showError(@NonNull ApiError error) {
        if (!isActive()) return;
        Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @UiThread
    @Override
    public void showLoading(boolean cancelable) {
        showProgressDialogRes(cancelable, R.string.loading);
    }

    @UiThread
    @Override
    public void showLoadingMessage(@NonNull String message) {
        showProgressDialog(true, message);
    }

    @UiThread
    @Override
    public void showLoadingMessageRes(@StringRes int messageId) {
        if (!isActive()) return;
        showLoadingMessage(getString(messageId));
    }

    @UiThread
    @Override
    public void showProgressDialog(boolean cancelable, @NonNull String message) {
        if (!isActive()) return;
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        // If a dialog is already visible, the call returns without changing its message or its
        // cancelable setting, so a second loading request keeps the first text.
        if (progressDialog.isShowing()) return;

        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(cancelable);
        // show() can throw when the window is no longer valid; the exception is printed and no
        // dialog appears.
        try {
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @UiThread
    @Override
    public void showProgressDialogRes(boolean cancelable, @StringRes int messageId) {
        if (!isActive()) return;
        showProgressDialog(cancelable, getString(messageId));
    }

    @UiThread
    @Override
    public void dismissProgressDialog() {
        if (!isActive()) return;
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the listener set in onCreate, so onNavigationClick is no longer called; does
     * nothing when the layout has no toolbar.
     */
    public void setNavigationClickListener(View.OnClickListener listener) {
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(listener);
        }
    }

}
