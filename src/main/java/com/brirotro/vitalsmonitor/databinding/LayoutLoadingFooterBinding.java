/*
 * Binds layout_loading_footer, whose root RelativeLayout doubles as the public rlLoadingFooter
 * field. The inflate overloads build the tree and call bind, which only rejects null and casts the
 * root.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

import com.brirotro.vitalsmonitor.R;

public final class LayoutLoadingFooterBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final RelativeLayout rlLoadingFooter;

  private LayoutLoadingFooterBinding(RelativeLayout rootView, RelativeLayout rlLoadingFooter) {
    this.rootView = rootView;
    this.rlLoadingFooter = rlLoadingFooter;
  }

  public static LayoutLoadingFooterBinding bind(View rootView) {
    // Casting null would succeed in Java, so this check is what stops a binding with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // rlLoadingFooter is the root itself, the same object getRoot returns; a root that is not a
    // RelativeLayout throws ClassCastException here.
    RelativeLayout rlLoadingFooter = (RelativeLayout) rootView;

    return new LayoutLoadingFooterBinding((RelativeLayout) rootView, rlLoadingFooter);
  }

  public static LayoutLoadingFooterBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutLoadingFooterBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_loading_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
