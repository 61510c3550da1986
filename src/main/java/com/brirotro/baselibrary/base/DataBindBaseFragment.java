/*
 * Fragment base that inflates its layout through data binding in createView, so binding holds the
 * root before onViewCreated runs.
 */
package com.brirotro.baselibrary.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class DataBindBaseFragment<V extends ViewDataBinding> extends BaseFragment {


    public V binding;

    @Override
    public final void initViews(View viewBoundary) {
        initBinding();
    }

    public abstract void initBinding();

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        return binding.getRoot();
    }
}
