/*
 * Activity base that owns a presenter from the mvp package. onCreate builds the presenter via
 * createPresenter and adds it as a lifecycle observer. Activity and permission results go to the
 * presenter before the base handling, extras go to readBundle, and initListeners triggers
 * initialize.
 */
package com.brirotro.baselibrary.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import mvp.BasePresenter;

public abstract class MVPKotlinBaseActivity<P extends BasePresenter> extends BaseActivity {

    public P presenter;

    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set ahead of super.onCreate, so handleExtras or initListeners find it non-null if the
        // base onCreate calls them. A recreated activity gets a fresh presenter.
        presenter = createPresenter();
        super.onCreate(savedInstanceState);
        getLifecycle().addObserver(presenter);
    }

    public abstract P createPresenter();

    @Override
    @CallSuper
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        presenter.handleActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @CallSuper
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @CallSuper
    @Override
    public void handleExtras(@NonNull Bundle bundle) {
        presenter.readBundle(bundle);
    }

    @CallSuper
    @Override
    public void initListeners() {
        presenter.initialize();
    }
}
