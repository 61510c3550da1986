/*
 * Replaces the plain setContentView with data-binding inflation, so binding is set before
 * BaseActivity.onCreate calls initViews.
 */
package com.brirotro.baselibrary.base;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Data binding
 *
 */

public abstract class DataBindBaseActivity<V extends ViewDataBinding> extends BaseActivity {
    /**
     * View binding.
     */
    public V binding;

    @Override
    public void initContentView() {
         this.binding = DataBindingUtil.setContentView(this, getLayoutId());
    }
}
