/*
 * Fragment base that pairs a data-binding layout with a presenter. onCreate builds the presenter
 * through createPresenter and registers it as a lifecycle observer. Later callbacks pass activity
 * results, permission results, the arguments bundle and data setup to it, and results reach the
 * presenter before the base class sees them.
 */
package com.brirotro.baselibrary.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.core.mvp.presenter.BasePresenter;

/**
 * MVP 基类
 * P: BasePresenter
 */
public abstract class MVPBaseFragment<V extends ViewDataBinding, P extends BasePresenter> extends DataBindBaseFragment<V> {

    /**
     * Null until onCreate runs, and every forwarding override dereferences it, so none of them may
     * be reached earlier.
     */
    public P presenter;

    public MVPBaseFragment() {
    }

    public abstract P createPresenter();

    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Assigned before super.onCreate, so any override that the base onCreate reaches already
        // has a presenter.
        presenter = createPresenter();
        super.onCreate(savedInstanceState);
        getLifecycle().addObserver(presenter);
    }

    @Override
    @CallSuper
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        presenter.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @CallSuper
    public void handleArguments(@NonNull Bundle bundle) {
        presenter.handleBundle(bundle);
    }

    @Override
    @CallSuper
    public void initData() {
        presenter.initData();
    }

    @Override
    @CallSuper
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
