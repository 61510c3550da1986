/*
 * Applies the same window background and status bar setup as the plain base activity, for MVP
 * activities typed by their presenter. onCreate is marked as needing API 23.
 */
package com.brirotro.vitalsmonitor.ui.base;

import android.os.Bundle;

import androidx.annotation.RequiresApi;

import com.brirotro.baselibrary.base.MVPKotlinBaseActivity;
import com.brirotro.vitalsmonitor.R;

import org.greenrobot.eventbus.Subscribe;

import mvp.BasePresenter;
import app.event.DummyEvent;
import app.bp.StatusBarUtils;

public abstract class MVPKotlinBaseActivityExt<P extends BasePresenter> extends MVPKotlinBaseActivity<P> {
    public MVPKotlinBaseActivityExt() {
    }

    @Override
    @RequiresApi(
            api = 23
    )
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setBackgroundDrawableResource(R.color.color_activity_bg);
        StatusBarUtils.applyStatusBarColor(this, R.color.green_main, true);
    }

    @Subscribe
    public void dummyEvent(DummyEvent event) {
    }
}
