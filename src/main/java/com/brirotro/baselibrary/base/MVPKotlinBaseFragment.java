/*
 * Fragment counterpart of the mvp-package activity base. The presenter is built and observed in
 * onCreate, arguments go to readBundle, and initData triggers initialize. Activity and permission
 * results reach the presenter before the base class sees them.
 */
package com.brirotro.baselibrary.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import mvp.BasePresenter;

public abstract class MVPKotlinBaseFragment<P extends BasePresenter> extends BaseFragment {

    public P presenter;

    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Created before super.onCreate, because handleArguments and initData dereference it and
        // must not run ahead of this line. Each onCreate builds a new presenter.
        presenter = createPresenter();
        super.onCreate(savedInstanceState);
        getLifecycle().addObserver(presenter);
    }

    public abstract P createPresenter();

    @Override
    @CallSuper
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        presenter.handleActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @CallSuper
    public void handleArguments(@NonNull Bundle bundle) {
        presenter.readBundle(bundle);
    }

    @Override
    @CallSuper
    public void initData() {
        presenter.initialize();
    }

    @Override
    @CallSuper
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
