/*
 * Base fragment that spreads view setup across the fragment lifecycle and implements the MvpView
 * feedback methods. onCreate passes the arguments to handleArguments. onCreateView inflates the
 * layout through createView and hooks the toolbar's navigation button to goBack. onViewCreated
 * calls initViews then initListeners, and onActivityCreated calls initData, so data loading starts
 * only after the views exist. Toasts and the single reusable progress dialog are gated by isActive
 * (isAdded), and finishPage passes the request on to the host when it is a BaseActivity.
 */
package com.brirotro.baselibrary.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.UiThread;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brirotro.baselibrary.view.CustomToolbar;

import com.brirotro.vitalsmonitor.R;
import app.error.ApiError;
import mvp.MvpView;
import lib.base.core.mvp.ViewBinder;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The template class for different business fragment classes, mainly provides:
 * <p>
 * 1. Handle arguments passed to the fragment.
 * 2. Manage the loading dialogs.
 *
 */

public abstract class BaseFragment extends Fragment implements MvpView {

    /**
     * Created on demand by showProgressDialog and shared by every loading method; dismissed in
     * onDestroy.
     */
    public ProgressDialog progressDialog;
    /**
     * Looked up by the toolbar id, not the activity's titleBar id; null when the fragment layout
     * has none.
     */
    public CustomToolbar toolbar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            handleArguments(arguments);
        }
    }

    @Override
    public void attachLifecycle() {
        ViewBinder.bind(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // createView is the point where subclasses take over inflation, as the data-binding
        // subclass does, while the toolbar wiring below still applies to the root they return.
        View view = createView(inflater, container);
        toolbar = view.findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // By default the toolbar back button closes the host activity through goBack;
                    // it does not pop a fragment back stack.
                    goBack();
                }
            });
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews receives the inflated root, and listeners are attached only after it returns,
        // so they can rely on the views it bound.
        initViews(view);
        initListeners();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so initData can use the views and listeners set up there.
        initData();
    }

    @Override
    public void onDestroy() {
        // Dismissed directly, since the fragment may no longer be added and isActive() may fail here.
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
        if (this instanceof EasyPermissions.PermissionCallbacks) {
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
    }

    @UiThread
    @Override
    public void showToast(@NonNull CharSequence text) {
        if (!isActive()) return;
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }

    @UiThread
    @Override
    public void showToastRes(@StringRes int toastId) {
        if (!isActive()) return;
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
        if (!isActive()) return;
        Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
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
        if (!isActive()) {
            return;
        }
        showLoadingMessage(getString(messageId));
    }

    @UiThread
    @Override
    public void showProgressDialog(boolean cancelable, @NonNull String message) {
        if (!isActive()) {
            return;
        }
        if (progressDialog == null) {
            // getContext() is non-null here because isActive has just confirmed the fragment is
            // added.
            progressDialog = new ProgressDialog(getContext());
        }
        // A visible dialog keeps its current text and cancelable flag, and the new request is
        // dropped.
        if (progressDialog.isShowing()) {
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
        if (!isActive()) return;
        showProgressDialog(cancelable, getString(messageId));
    }

    @UiThread
    @Override
    public void dismissProgressDialog() {
        if (!isActive()) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Casts the host to BaseActivity and calls its finishPage, which finishes the activity.
     */
    public void goBack() {
        ((BaseActivity) getActivity()).finishPage();
    }

    /**
     * Handle arguments transmitted to this fragment.
     *
     * @param arguments the arguments.
     */
    public abstract void handleArguments(@NonNull Bundle arguments);

    public abstract void initViews(View viewBoundary);

    public abstract void initData();

    public abstract void initListeners();

    public abstract int getLayoutId();

    /**
     * Inflates getLayoutId into container without attaching it and leaves attachment to the
     * fragment manager; the inflater is built from getContext(), not taken from the argument.
     */
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return LayoutInflater.from(getContext()).inflate(getLayoutId(), container, false);
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @UiThread
    public void setToolbarTitleRes(@StringRes int titleRes) {
        // Needs the toolbar found in onCreateView, so call it only after the view has been
        // created.
        toolbar.setTitle(titleRes);
    }

    @UiThread
    public void setToolbarTitleText(CharSequence title) {
        toolbar.setTitle(title);
    }

    @MainThread
    @Override
    public void finishPage() {
        FragmentActivity activity = getActivity();
        // A detached fragment has no host, so the call does nothing.
        if (activity == null) {
            return;
        }
        // Only a BaseActivity host is asked to finish; other hosts stay open.
        if (activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            baseActivity.finishPage();
        }
    }
}
