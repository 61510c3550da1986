/*
 * Activity base that pairs a data-bound layout with a presenter. The presenter is created first,
 * receives the intent extras and starts in initListeners. It then observes the activity lifecycle
 * and gets activity and permission results before the superclass handlers.
 */
package com.brirotro.baselibrary.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import lib.base.core.mvp.BasePresenter;

/**
 * The template class that handles MVP structures.
 * <nl>
 * <li>Convenience dialog methods from {@link lib.base.core.mvp.BaseView}.</li>
 *
 * @param <P> the presenter type.
 */
public abstract class MVPBaseActivity<V extends ViewDataBinding, P extends BasePresenter> extends DataBindBaseActivity<V> {

    public P presenter;

    public abstract P createPresenter();

    @CallSuper
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        presenter.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @CallSuper
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Must come before super.onCreate, which calls handleExtras and initListeners, and both of
        // those use the presenter.
        this.presenter = createPresenter();
        super.onCreate(savedInstanceState);
        // Added after super.onCreate, so the presenter joins the lifecycle only after start() has
        // run.
        getLifecycle().addObserver(presenter);
    }

    @CallSuper
    @Override
    public void handleExtras(@NonNull Bundle extras) {
        presenter.handleExtras(extras);
    }

    @CallSuper
    @Override
    public void initListeners() {
        presenter.start();
    }

}
