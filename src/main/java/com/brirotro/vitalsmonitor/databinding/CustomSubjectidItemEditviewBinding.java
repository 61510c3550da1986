/*
 * Wraps a layout whose root view is itself an EditText, exposing that same view both as the root
 * and as edIDCMSubject. Callers either inflate the layout through inflate, which ends in bind, or
 * pass an already inflated view straight to bind.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.viewbinding.ViewBinding;

import app.resources2.Ids;

public final class CustomSubjectidItemEditviewBinding implements ViewBinding {
    private final EditText rootView;

    public final EditText edIDCMSubject;

    private CustomSubjectidItemEditviewBinding(EditText rootView, EditText edIDCMSubject) {
        this.rootView = rootView;
        this.edIDCMSubject = edIDCMSubject;
    }

    @Override
    public EditText getRoot() {
        return rootView;
    }

    public static CustomSubjectidItemEditviewBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The root is the only view here, so the field is the root itself cast to EditText; a root
        // of any other type fails with ClassCastException.
        EditText edIDCMSubject = (EditText) rootView;

        return new CustomSubjectidItemEditviewBinding((EditText) rootView, edIDCMSubject);
    }

    public static CustomSubjectidItemEditviewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CustomSubjectidItemEditviewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(Ids.custom_subjectid_item_editview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
