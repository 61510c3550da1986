/*
 * Binds a layout whose views are inflated directly into a caller-supplied parent instead of under
 * a root of their own, so the parent itself serves as the binding's root. inflate attaches the
 * views and then binds against that parent.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class LayoutUiMenuBinding implements ViewBinding {
  /**
   * Typed as plain View because it is whichever parent was passed to inflate.
   */
  private final View rootView;

  public final EditText subTitle;

  public final TextView title;

  private LayoutUiMenuBinding(View rootView, EditText subTitle, TextView title) {
    this.rootView = rootView;
    this.subTitle = subTitle;
    this.title = title;
  }

  /**
   * Searches the given view, here the parent, for subTitle and then title. i holds the ID that
   * failed, so the error names the missing one.
   */
  public static LayoutUiMenuBinding bind(View view) {
    int i = ResourceIds.subTitle;
    EditText editText = (EditText)ViewBindings.findChildViewById(view, i);
    if (editText != null) {
      i = ResourceIds.title;
      TextView textView = (TextView)ViewBindings.findChildViewById(view, i);
      if (textView != null)
        return new LayoutUiMenuBinding(view, editText, textView); 
    } 
    String resourceName = view.getResources().getResourceName(i);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  /**
   * Uses the two-argument LayoutInflater.inflate, which attaches the inflated views to parent, and
   * then binds against parent. This class has no overload without a parent, and a null parent
   * throws a NullPointerException with the message parent.
   */
  public static LayoutUiMenuBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    if (parent != null) {
      inflater.inflate(Ids.layout_ui_menu, parent);
      return bind((View)parent);
    } 
    throw new NullPointerException("parent");
  }

  @Override
  public View getRoot() {
    return this.rootView;
  }
}
