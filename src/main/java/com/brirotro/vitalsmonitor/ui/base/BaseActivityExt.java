/*
 * Base for this app's activities. It gives the layout, extras, view, listener and data hooks of
 * BaseActivity empty bodies, and in onCreate it sets the shared window background colour and
 * applies the green status bar colour with its flag set.
 */
package com.brirotro.vitalsmonitor.ui.base;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.brirotro.baselibrary.base.BaseActivity;
import com.brirotro.vitalsmonitor.R;

import app.bp.StatusBarUtils;

public abstract class BaseActivityExt extends BaseActivity {
    @Override
    public int getLayoutId() {
        // Zero means no layout id is supplied here.
        return 0;
    }

    @Override
    public void handleExtras(@NonNull Bundle extras) {

    }

    @Override
    public void initViews() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全局设置背景色
        getWindow().setBackgroundDrawableResource(R.color.color_activity_bg);
        // 状态栏字体和图标颜色
        StatusBarUtils.applyStatusBarColor(this, R.color.green_main, Boolean.TRUE);
    }
}
