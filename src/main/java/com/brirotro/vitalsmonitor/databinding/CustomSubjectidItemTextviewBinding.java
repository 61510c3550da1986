/*
 * Wraps a layout whose single view is a TextView with no named children, so the binding holds only
 * that root. inflate builds the view and hands it to bind, which checks that it is non-null and
 * casts it.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import app.resources2.Ids;

public final class CustomSubjectidItemTextviewBinding implements ViewBinding {
    private final TextView rootView;

    private CustomSubjectidItemTextviewBinding(TextView rootView) {
        this.rootView = rootView;
    }

    @Override
    public TextView getRoot() {
        return rootView;
    }

    public static CustomSubjectidItemTextviewBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root of any other type throws ClassCastException here rather than producing a binding.
        return new CustomSubjectidItemTextviewBinding((TextView) rootView);
    }

    public static CustomSubjectidItemTextviewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CustomSubjectidItemTextviewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(Ids.custom_subjectid_item_textview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
