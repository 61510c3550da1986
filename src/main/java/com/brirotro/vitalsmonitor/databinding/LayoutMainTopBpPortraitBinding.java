/*
 * Wraps one inflated layout, a ConstraintLayout root holding sixteen child views, in an object
 * whose public final fields point straight at those children, so callers need no repeated ID
 * lookups. Callers either pass an already-inflated root to bind, or call an inflate overload,
 * which inflates the layout resource and then goes through bind. bind resolves every child by
 * resource ID and either returns a fully populated instance or throws. Because the constructor is
 * private and only bind calls it, no instance ever holds a null field, and the references never
 * change after construction.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class LayoutMainTopBpPortraitBinding implements ViewBinding {
  /**
   * The exact view passed to bind, cast to ConstraintLayout and kept so getRoot can return it.
   */
  private final ConstraintLayout rootView;

  public final ImageView ivBPCuffInfo;

  public final LinearLayout llBP;

  /**
   * Typed as RelativeLayout even though it shares the ll prefix with the LinearLayout fields, so
   * code that casts or styles it must use RelativeLayout.
   */
  public final RelativeLayout llBPCuff;

  public final LinearLayout llRR;

  public final LinearLayout llSpo2;

  public final LinearLayout llTemperature;

  public final TextView tvBP;

  public final TextView tvBPCuff;

  public final TextView tvBPCuffLastTime;

  public final TextView tvBPLastTime;

  public final TextView tvRR;

  public final TextView tvRRLastTime;

  public final TextView tvSpo2;

  public final TextView tvSpo2LastTime;

  public final TextView tvTemperature;

  public final TextView tvTemperatureLastTime;

  /**
   * Stores the references without any checks, because its only caller, bind, has already rejected
   * every null.
   */
  private LayoutMainTopBpPortraitBinding(ConstraintLayout rootView, ImageView ivBPCuffInfo, LinearLayout llBP, RelativeLayout llBPCuff, LinearLayout llRR, LinearLayout llSpo2, LinearLayout llTemperature, TextView tvBP, TextView tvBPCuff, TextView tvBPCuffLastTime, TextView tvBPLastTime, TextView tvRR, TextView tvRRLastTime, TextView tvSpo2, TextView tvSpo2LastTime, TextView tvTemperature, TextView tvTemperatureLastTime) {
    this.rootView = rootView;
    this.ivBPCuffInfo = ivBPCuffInfo;
    this.llBP = llBP;
    this.llBPCuff = llBPCuff;
    this.llRR = llRR;
    this.llSpo2 = llSpo2;
    this.llTemperature = llTemperature;
    this.tvBP = tvBP;
    this.tvBPCuff = tvBPCuff;
    this.tvBPCuffLastTime = tvBPCuffLastTime;
    this.tvBPLastTime = tvBPLastTime;
    this.tvRR = tvRR;
    this.tvRRLastTime = tvRRLastTime;
    this.tvSpo2 = tvSpo2;
    this.tvSpo2LastTime = tvSpo2LastTime;
    this.tvTemperature = tvTemperature;
    this.tvTemperatureLastTime = tvTemperatureLastTime;
  }

  /**
   * Each lookup sits inside the non-null check of the previous one, so the search stops at the
   * first missing view. The passed view must be this layout's ConstraintLayout root, or the cast
   * in the return statement throws ClassCastException.
   */
  public static LayoutMainTopBpPortraitBinding bind(View view) {
    // i is reused for every lookup and is reassigned only just before each search, so after a
    // failed lookup it still holds the ID that was not found, which the error path below reports.
    int i = ResourceIds.ivBPCuffInfo;
    ImageView imageView = (ImageView)ViewBindings.findChildViewById(view, i);
    if (imageView != null) {
      i = ResourceIds.llBP;
      LinearLayout linearLayout1 = (LinearLayout)ViewBindings.findChildViewById(view, i);
      if (linearLayout1 != null) {
        i = ResourceIds.llBPCuff;
        RelativeLayout relativeLayout = (RelativeLayout)ViewBindings.findChildViewById(view, i);
        if (relativeLayout != null) {
          i = ResourceIds.llRR;
          LinearLayout linearLayout2 = (LinearLayout)ViewBindings.findChildViewById(view, i);
          if (linearLayout2 != null) {
            i = ResourceIds.llSpo2;
            LinearLayout linearLayout3 = (LinearLayout)ViewBindings.findChildViewById(view, i);
            if (linearLayout3 != null) {
              i = ResourceIds.llTemperature;
              LinearLayout linearLayout4 = (LinearLayout)ViewBindings.findChildViewById(view, i);
              if (linearLayout4 != null) {
                i = ResourceIds.tvBP;
                TextView textView1 = (TextView)ViewBindings.findChildViewById(view, i);
                if (textView1 != null) {
                  i = ResourceIds.tvBPCuff;
                  TextView textView2 = (TextView)ViewBindings.findChildViewById(view, i);
                  if (textView2 != null) {
                    i = ResourceIds.tvBPCuffLastTime;
                    TextView textView3 = (TextView)ViewBindings.findChildViewById(view, i);
                    if (textView3 != null) {
                      i = ResourceIds.tvBPLastTime;
                      TextView textView4 = (TextView)ViewBindings.findChildViewById(view, i);
                      if (textView4 != null) {
                        i = ResourceIds.tvRR;
                        TextView textView5 = (TextView)ViewBindings.findChildViewById(view, i);
                        if (textView5 != null) {
                          i = ResourceIds.tvRRLastTime;
                          TextView textView6 = (TextView)ViewBindings.findChildViewById(view, i);
                          if (textView6 != null) {
                            i = ResourceIds.tvSpo2;
                            TextView textView7 = (TextView)ViewBindings.findChildViewById(view, i);
                            if (textView7 != null) {
                              i = ResourceIds.tvSpo2LastTime;
                              TextView textView8 = (TextView)ViewBindings.findChildViewById(view, i);
                              if (textView8 != null) {
                                i = ResourceIds.tvTemperature;
                                TextView textView9 = (TextView)ViewBindings.findChildViewById(view, i);
                                if (textView9 != null) {
                                  i = ResourceIds.tvTemperatureLastTime;
                                  TextView textView10 = (TextView)ViewBindings.findChildViewById(view, i);
                                  // Reached only when all sixteen lookups have returned non-null
                                  // views.
                                  if (textView10 != null)
                                    return new LayoutMainTopBpPortraitBinding((ConstraintLayout)view, imageView, linearLayout1, relativeLayout, linearLayout2, linearLayout3, linearLayout4, textView1, textView2, textView3, textView4, textView5, textView6, textView7, textView8, textView9, textView10); 
                                } 
                              } 
                            } 
                          } 
                        } 
                      } 
                    } 
                  } 
                } 
              } 
            } 
          } 
        } 
      } 
    } 
    // Reached on the first null lookup. For example, if tvRR is absent, the checks from
    // ivBPCuffInfo through tvBPLastTime pass, i still equals ResourceIds.tvRR, and that resource
    // name ends up in the NullPointerException message.
    String resourceName = view.getResources().getResourceName(i);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  /**
   * Returns a binding whose root has no parent, so the caller must add getRoot() to a view
   * hierarchy itself.
   */
  public static LayoutMainTopBpPortraitBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false even when attaching, then adds the view by hand, so the View
   * returned by inflate is always the layout root and not the parent, which is what bind expects.
   * When attachToParent is true, parent must be non-null.
   */
  public static LayoutMainTopBpPortraitBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View view = inflater.inflate(Ids.layout_main_top_bp_portrait, parent, false);
    if (attachToParent)
      parent.addView(view); 
    return bind(view);
  }

  /**
   * Returns the same object bind received, already typed as ConstraintLayout.
   */
  @Override
  public ConstraintLayout getRoot() {
    return this.rootView;
  }
}
