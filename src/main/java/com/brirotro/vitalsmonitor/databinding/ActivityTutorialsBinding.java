/*
 * Binds the tutorial layout. inflate builds the tree from Ids.activityTutorials, and bind requires
 * five descendants, in the order btnFinishTutorial, circlePageIndicator, titleBar, tv, viewPager,
 * before wrapping them with the root cast to LinearLayout. The first missing id ends binding with
 * a NullPointerException that names it.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.brirotro.baselibrary.view.CirclePageIndicator;
import com.brirotro.baselibrary.view.CustomToolbar;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ActivityTutorialsBinding implements ViewBinding {
  /**
   * Returned by getRoot; a root that is not a LinearLayout makes the cast in bind throw
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnFinishTutorial;

  @NonNull
  public final CirclePageIndicator circlePageIndicator;

  @NonNull
  public final CustomToolbar titleBar;

  @NonNull
  public final TextView tv;

  @NonNull
  public final ViewPager viewPager;

  private ActivityTutorialsBinding(@NonNull LinearLayout rootView, @NonNull Button btnFinishTutorial,
      @NonNull CirclePageIndicator circlePageIndicator, @NonNull CustomToolbar titleBar,
      @NonNull TextView tv, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.btnFinishTutorial = btnFinishTutorial;
    this.circlePageIndicator = circlePageIndicator;
    this.titleBar = titleBar;
    this.tv = tv;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with a null parent and no attaching, so the caller places
   * getRoot() itself.
   */
  @NonNull
  public static ActivityTutorialsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTutorialsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent needs a non-null parent. Attaching is done separately with addView so
    // that the returned root, not the parent, reaches bind.
    View root = inflater.inflate(Ids.activityTutorials, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each findChildViewById call searches only below rootView. The generic result is checked
   * against the declared type at assignment, so a CirclePageIndicator or ViewPager id bound to
   * another class throws ClassCastException.
   */
  @NonNull
  public static ActivityTutorialsBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view so that its id can be reported.
    int id;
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

      id = ResourceIds.tv;
      TextView tv = ViewBindings.findChildViewById(rootView, id);
      if (tv == null) {
        break missingId;
      }

      id = ResourceIds.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Only reached once all five views were found.
      return new ActivityTutorialsBinding((LinearLayout) rootView, btnFinishTutorial,
          circlePageIndicator, titleBar, tv, viewPager);
    }
    // id still holds the lookup that failed, e.g. ResourceIds.tv when the first three views were
    // found and the fourth was not; getResourceName turns it into a readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
