/*
 * Binds a bottom-up pop-up made of a cancel text, a content LinearLayout, a title text and a line
 * view under a LinearLayout root. Both inflate overloads end in bind, which finds the four
 * children in order and throws with the name of the first one absent.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class PopViewBottomUpBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView btnCancel;

  public final LinearLayout llContent;

  public final TextView tvPopTitle;

  /**
   * Typed as plain View, so bind stores it without a cast and accepts any view class under that
   * id.
   */
  public final View vLine;

  private PopViewBottomUpBinding(LinearLayout rootView, TextView btnCancel,
      LinearLayout llContent, TextView tvPopTitle, View vLine) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.llContent = llContent;
    this.tvPopTitle = tvPopTitle;
    this.vLine = vLine;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static PopViewBottomUpBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static PopViewBottomUpBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that bind receives the layout root. Attachment, if asked for,
    // happens on the next lines and needs a non-null parent.
    View root = inflater.inflate(Ids.pop_view_bottom_up, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PopViewBottomUpBinding bind(View rootView) {
    int id;
    // id tracks the lookup in progress. With btn_cancel present and ll_content absent, the break
    // carries the ll_content id to getResourceName.
    missingId: {
      id = ResourceIds.btn_cancel;
      TextView btnCancel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = ResourceIds.ll_content;
      LinearLayout llContent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = ResourceIds.tv_pop_title;
      TextView tvPopTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPopTitle == null) {
        break missingId;
      }

      id = ResourceIds.v_line;
      View vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }

      return new PopViewBottomUpBinding((LinearLayout) rootView, btnCancel, llContent, tvPopTitle,
          vLine);
    }
    // Reached only through a break; the name resolved here belongs to the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
