/*
 * Binds the dlgview_noti_warning layout: a ConstraintLayout root with the TextViews tvWarning1 and
 * tvWarningContent. Inflation and binding form one path: inflate creates the view tree and bind
 * resolves the two children. The instance is built only when both are present; otherwise bind
 * throws naming the first missing ID.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.Ids;
import app.resources2.Layouts;

public final class DlgviewNotiWarningBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvWarning1;

  @NonNull
  public final TextView tvWarningContent;

  /**
   * Private; the two TextView parameters share a type, so swapping them in bind would compile but
   * bind each field to the wrong view.
   */
  private DlgviewNotiWarningBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvWarning1, @NonNull TextView tvWarningContent) {
    this.rootView = rootView;
    this.tvWarning1 = tvWarning1;
    this.tvWarningContent = tvWarningContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DlgviewNotiWarningBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, which returns a root that is in no hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DlgviewNotiWarningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(Layouts.dlgview_noti_warning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DlgviewNotiWarningBinding bind(@NonNull View rootView) {
    // Breaks out at the first missing view; its ID is reported below.
    int id;
    missingId: {
      // Order matters for the report. If only tvWarningContent is missing, the first lookup
      // passes, id becomes Ids.tvWarningContent, and that is the name thrown.
      id = Ids.tvWarning1;
      TextView tvWarning1 = ViewBindings.findChildViewById(rootView, id);
      if (tvWarning1 == null) {
        break missingId;
      }

      id = Ids.tvWarningContent;
      TextView tvWarningContent = ViewBindings.findChildViewById(rootView, id);
      if (tvWarningContent == null) {
        break missingId;
      }

      return new DlgviewNotiWarningBinding((ConstraintLayout) rootView, tvWarning1,
          tvWarningContent);
    }
    // id always holds the ID of the lookup that failed, since each step sets it right before
    // searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
