/*
 * Binds a LinearLayout-rooted layout holding a Button, a CirclePageIndicator, a CustomToolbar and
 * a NoScollViewpager to typed fields. inflate builds the tree from the layout resource and passes
 * it to bind. bind looks up the four children in order and returns the binding only if all are
 * present; otherwise it throws a NullPointerException naming the first missing id. Callers that
 * already have the view tree can call bind directly and skip inflation.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirotro.baselibrary.view.CirclePageIndicator;
import com.brirotro.baselibrary.view.CustomToolbar;
import com.brirotro.vitalsmonitor.view.NoScollViewpager;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ActivityBpTutorialsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnFinishTutorial;

  @NonNull
  public final CirclePageIndicator circlePageIndicator;

  @NonNull
  public final CustomToolbar titleBar;

  /**
   * Typed as NoScollViewpager, so the layout element with this id must be that class or a subclass
   * for the lookup in bind to succeed.
   */
  @NonNull
  public final NoScollViewpager viewPager;

  private ActivityBpTutorialsBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnFinishTutorial, @NonNull CirclePageIndicator circlePageIndicator,
      @NonNull CustomToolbar titleBar, @NonNull NoScollViewpager viewPager) {
    this.rootView = rootView;
    this.btnFinishTutorial = btnFinishTutorial;
    this.circlePageIndicator = circlePageIndicator;
    this.titleBar = titleBar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBpTutorialsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBpTutorialsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout parameters during inflation; addView runs only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(Ids.activityBpTutorials, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBpTutorialsBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported.
    int id;
    // btnFinishTutorial is checked first and viewPager last, so a layout missing both reports
    // btnFinishTutorial.
    missingId: {
      id = ResourceIds.btnFinishTutorial;
      Button btnFinishTutorial = ViewBindings.findChildViewById(rootView, id);
      if (btnFinishTutorial == null) {
        break missingId;
      }

      id = ResourceIds.circlePageIndicator;
      CirclePageIndicator circlePageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (circlePageIndicator == null) {
        break missingId;
      }

      id = ResourceIds.titleBar;
      CustomToolbar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = ResourceIds.viewPager;
      NoScollViewpager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this cast throw ClassCastException.
      return new ActivityBpTutorialsBinding((LinearLayout) rootView, btnFinishTutorial,
          circlePageIndicator, titleBar, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
