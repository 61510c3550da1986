package com.brirotro.baselibrary.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import app.base2.BaseActivity;
import app.base2.BaseFragment;

import io.reactivex.disposables.Disposable;

import mvp.BasePresenter;

/**
 * Base of the presenters. It is built for its host screen, which is also its view, and keeps the
 * host under the names presenters use. The screen's calls fan out to hooks that subclasses
 * override under several names: every bundle hook gets the extras from {@link #readBundle}, and
 * every start hook runs, in the order below, from {@link #initialize}.
 */
public abstract class MVPBasePresenter<V> implements BasePresenter {
    public final Context context;
    public final Context mContext;
    public final V view;
    public final V mView;
    public final V mvpView;
    public final V mIView;
    public final BaseActivity activity;
    public final BaseActivity mActivity;
    /** Null when the host is an activity. */
    public final BaseFragment fragment;
    public final LifecycleOwner lifecycleOwner;
    /** Pending subscription; none is held by the base, so it stays null. */
    public Disposable subscription;

    @SuppressWarnings("unchecked")
    public MVPBasePresenter(BaseActivity activity) {
        this.context = activity;
        this.mContext = activity;
        this.view = (V) activity;
        this.mView = view;
        this.mvpView = view;
        this.mIView = view;
        this.activity = activity;
        this.mActivity = activity;
        this.fragment = null;
        this.lifecycleOwner = activity;
    }

    /** Built in the fragment's onCreate, so the fragment is attached to its BaseActivity. */
    @SuppressWarnings("unchecked")
    public MVPBasePresenter(BaseFragment fragment) {
        this.context = fragment.requireContext();
        this.mContext = context;
        this.view = (V) fragment;
        this.mView = view;
        this.mvpView = view;
        this.mIView = view;
        this.activity = (BaseActivity) fragment.requireActivity();
        this.mActivity = activity;
        this.fragment = fragment;
        this.lifecycleOwner = fragment;
    }

    public Disposable getEventSubscription() {
        return subscription;
    }

    public Disposable getEventBus() {
        return subscription;
    }

    @Override
    public void readBundle(Bundle bundle) {
        handleBundle(bundle);
        handleArguments(bundle);
        readArguments(bundle);
        restoreArguments(bundle);
        restoreState(bundle);
        onRestoreState(bundle);
        initData(bundle);
    }

    @Override
    public void initialize() {
        subscribe();
        onInit();
        onAttach();
        start();
        onStart2();
        onStart3();
        onStart4();
        onStart5();
        onStarted();
        onPresenterStart();
        observeDevice();
        showPrepareTip();
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    public void handleBundle(Bundle bundle) {}

    public void handleArguments(Bundle bundle) {}

    public void readArguments(Bundle bundle) {}

    public void restoreArguments(Bundle bundle) {}

    public void restoreState(Bundle bundle) {}

    public void onRestoreState(Bundle bundle) {}

    public void initData(Bundle bundle) {}

    public void subscribe() {}

    public void onInit() {}

    public void onAttach() {}

    public void start() {}

    public void onStart2() {}

    public void onStart3() {}

    public void onStart4() {}

    public void onStart5() {}

    public void onStarted() {}

    public void onPresenterStart() {}

    public void observeDevice() {}

    public void showPrepareTip() {}

    /** Hosts report being paused or shown again (also as stopped/started). */
    public void onPauseChanged(boolean paused) {}

    public void updateStopped(boolean stopped) {}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}

    @Override
    public void onCreate() {}

    @Override
    public void onStart() {}

    @Override
    public void onResume() {
        onResume2();
    }

    public void onResume2() {}

    @Override
    public void onPause() {}

    /**
     * Lifecycle ON_STOP. A screen that calls it itself while it is still started ends its edit
     * there (the notification details' Save): the edit is applied through {@link #discardChanges}.
     */
    @Override
    public void onStop() {
        if (lifecycleOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            discardChanges();
        }
    }

    /** Applies the screen's edit where the presenter keeps one (NotiConfigManager.revertIntervals stores it). */
    public void discardChanges() {}

    @Override
    public void onDestroy() {}
}
