/*
 * Covers the delete-account pop-up content: a precautions checkbox and three text views (content,
 * read title, read content) under a LinearLayout root. Both inflate overloads lead to bind, which
 * resolves the four children in a fixed order and throws naming the first one it cannot find.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class PopViewContentDeleteAccountBinding implements ViewBinding {
  private final LinearLayout rootView;

  /**
   * Typed as a CheckBox rather than a plain text view, so callers can read or set its checked
   * state.
   */
  public final CheckBox cbPrecautions;

  public final TextView txtContent;

  public final TextView txtReadContent;

  public final TextView txtReadTitle;

  private PopViewContentDeleteAccountBinding(LinearLayout rootView,
      CheckBox cbPrecautions, TextView txtContent,
      TextView txtReadContent, TextView txtReadTitle) {
    this.rootView = rootView;
    this.cbPrecautions = cbPrecautions;
    this.txtContent = txtContent;
    this.txtReadContent = txtReadContent;
    this.txtReadTitle = txtReadTitle;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static PopViewContentDeleteAccountBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static PopViewContentDeleteAccountBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates detached so that the layout root comes back; attachToParent true with a null parent
    // fails at addView.
    View root = inflater.inflate(Ids.pop_view_content_delete_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PopViewContentDeleteAccountBinding bind(View rootView) {
    int id;
    // Lookups run checkbox first, then the three texts. If all but txt_read_title are found, id
    // ends as the txt_read_title id.
    missingId: {
      id = ResourceIds.cb_precautions;
      // A non-CheckBox view under this id throws ClassCastException rather than the missing-view
      // exception.
      CheckBox cbPrecautions = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (cbPrecautions == null) {
        break missingId;
      }

      id = ResourceIds.txt_content;
      TextView txtContent = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtContent == null) {
        break missingId;
      }

      id = ResourceIds.txt_read_content;
      TextView txtReadContent = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtReadContent == null) {
        break missingId;
      }

      id = ResourceIds.txt_read_title;
      TextView txtReadTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtReadTitle == null) {
        break missingId;
      }

      return new PopViewContentDeleteAccountBinding((LinearLayout) rootView, cbPrecautions,
          txtContent, txtReadContent, txtReadTitle);
    }
    // Turns the failed numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
