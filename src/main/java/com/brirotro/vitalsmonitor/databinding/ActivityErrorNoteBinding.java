/*
 * Binds three views of one layout to final fields: inflate inflates the layout and passes it to
 * bind, which finds each view by id in a fixed order and either builds the binding or throws,
 * naming the first id it could not find.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brirotro.baselibrary.view.CustomToolbar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ActivityErrorNoteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnNoteBack;

  @NonNull
  public final CustomToolbar titleBar;

  @NonNull
  public final TextView tvErrNote;

  /**
   * Only bind calls this, after all three lookups have returned views, so none of the fields is
   * null.
   */
  private ActivityErrorNoteBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnNoteBack, @NonNull CustomToolbar titleBar, @NonNull TextView tvErrNote) {
    this.rootView = rootView;
    this.btnNoteBack = btnNoteBack;
    this.titleBar = titleBar;
    this.tvErrNote = tvErrNote;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityErrorNoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityErrorNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps root as the inflated layout; attaching is done by the addView below,
    // which needs a non-null parent.
    View root = inflater.inflate(Ids.activity_error_note, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityErrorNoteBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // With three checks, a missing btnNoteBack is reported even if titleBar and tvErrNote are also
    // absent, because the first break ends the block.
    missingId: {
      id = ResourceIds.btnNoteBack;
      Button btnNoteBack = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnNoteBack == null) {
        break missingId;
      }

      id = ResourceIds.titleBar;
      CustomToolbar titleBar = (CustomToolbar) ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = ResourceIds.tvErrNote;
      TextView tvErrNote = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvErrNote == null) {
        break missingId;
      }

      // rootView is cast to ConstraintLayout here, so a different root type throws
      // ClassCastException.
      return new ActivityErrorNoteBinding((ConstraintLayout) rootView, btnNoteBack, titleBar,
          tvErrNote);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
