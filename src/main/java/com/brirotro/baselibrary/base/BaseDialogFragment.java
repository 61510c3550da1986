/*
 * Base dialog fragment that passes its arguments to handleArguments during onCreate and implements
 * the MvpView feedback methods the same way the activity base class does. isActive is isAdded, so
 * toasts and loading dialogs are skipped while the fragment is detached. One ProgressDialog, built
 * from getContext() on first use, serves every loading method and is dismissed in onDestroy before
 * the superclass runs.
 */
package com.brirotro.baselibrary.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.UiThread;
import androidx.fragment.app.DialogFragment;

import com.brirotro.vitalsmonitor.R;
import app.error.ApiError;
import mvp.MvpView;
import lib.base.core.mvp.ViewBinder;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The base class of a dialog fragment.
 */

public abstract class BaseDialogFragment extends DialogFragment implements MvpView {

    /**
     * Stays null until a loading method runs while the fragment is added; once it is showing,
     * later requests cannot change its message.
     */
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // A fragment created without arguments never reaches handleArguments, so subclasses need
        // their own defaults for that case.
        if (arguments != null) {
            handleArguments(arguments);
        }
    }

    @Override
    public void attachLifecycle() {
        ViewBinder.bind(this);
    }

    @Override
    public void onDestroy() {
        // Checks the dialog directly instead of isActive, since the fragment may already be
        // detached by onDestroy; an error from dismiss is printed, not thrown.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This extra dispatch happens only for subclasses implementing EasyPermissions.PermissionCallbacks, after the
        // framework callback.
        if (this instanceof EasyPermissions.PermissionCallbacks) {
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
    }

    @UiThread
    @Override
    public void showToast(@NonNull CharSequence text) {
        if(!isActive()) return;
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }

    @UiThread
    @Override
    public void showToastRes(@StringRes int toastId) {
        if(!isActive()) return;
        Toast.makeText(getContext(), toastId, Toast.LENGTH_SHORT).show();
    }

    @UiThread
    @Override
    public void showDefaultLoading() {
        showLoading(true);
    }

    @UiThread
    @Override
    public void showError(@NonNull ApiError error) {
        if(!isActive()) return;
        Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @UiThread
    @Override
    public void showLoading(boolean cancelable) {
       // The default text is the loading string resource; showDefaultLoading reaches here with
       // cancelable true.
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
        // Checked before getString, which needs an attached fragment to resolve the resource.
        if(!isActive()) {
            return;
        }
        showLoadingMessage(getString(messageId));
    }

    @UiThread
    @Override
    public void showProgressDialog(boolean cancelable, @NonNull String message) {
        if(!isActive()) {
            return;
        }
        if(progressDialog == null){
            // getContext() is non-null here because isActive has just confirmed the fragment is
            // added.
            progressDialog = new ProgressDialog(getContext());
        }
        if(progressDialog.isShowing()){
            return;
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(cancelable);
        try {
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @UiThread
    @Override
    public void showProgressDialogRes(boolean cancelable, @StringRes int messageId) {
        if(!isActive()) return;
        showProgressDialog(cancelable,getString(messageId));
    }

    @UiThread
    @Override
    public void dismissProgressDialog() {
        if(!isActive()) {
            return;
        }
        // Only a showing dialog is dismissed; with no dialog or a hidden one this does nothing.
        if(progressDialog != null && progressDialog.isShowing()){
            try {
                progressDialog.dismiss();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Handle arguments transmitted to this fragment.
     *
     * @param arguments the arguments.
     */
    public abstract void handleArguments(@NonNull Bundle arguments);

    @Override
    public boolean isActive() {
        // Depends on attachment alone, whereas the activity version checks isFinishing.
        return isAdded();
    }
}
