/*
 * Gives typed access to the fourteen required children of the content_dct_home_portrait layout,
 * whose root is a LinearLayout. Both inflate overloads inflate that layout and delegate to bind.
 * bind resolves each child in declaration order into a local variable and calls the private
 * constructor only when all fourteen are found. The resulting object only holds final references,
 * one per child plus the root. A missing child ends the lookups and raises a NullPointerException
 * that names it, so a half-filled binding can never exist.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirotro.baselibrary.view.CustomToolbar;
import com.brirotro.vitalsmonitor.view.MyListView;

import app.resources2.Ids;
import app.resources2.ResourceIds;

public final class ContentDctHomePortraitBinding implements ViewBinding {
  /**
   * This is the LinearLayout root returned by getRoot; bind casts the view it receives to this
   * type.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * llHomeECG and llHomeTemp are both LinearLayout and are told apart only by their ids, so a
   * swapped id in the layout would bind them the wrong way round without any error.
   */
  @NonNull
  public final LinearLayout llHomeECG;

  @NonNull
  public final LinearLayout llHomeTemp;

  @NonNull
  public final TextView mComplianceDashboard;

  @NonNull
  public final ImageView mDeviceStateImage;

  @NonNull
  public final TextView mDeviceStateText;

  @NonNull
  public final LinearLayout mHomeContentView;

  @NonNull
  public final TextView mHomeHelpCenter;

  @NonNull
  public final ImageView mIcon;

  /**
   * The field is declared as MyListView, so the view with this id in the layout must be that class
   * or a subclass. Otherwise the assignment in bind throws ClassCastException, because the generic
   * lookup's result is cast where it is stored.
   */
  @NonNull
  public final MyListView mRecyclerView;

  @NonNull
  public final ImageView mTempDeviceStateImage;

  @NonNull
  public final TextView mTempDeviceStateText;

  @NonNull
  public final TextView mTitle;

  /**
   * Filled from ResourceIds.title_bar; the field name is the camel-cased form of that id.
   */
  @NonNull
  public final CustomToolbar titleBar;

  @NonNull
  public final TextView tvStudyDashboard;

  private ContentDctHomePortraitBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llHomeECG, @NonNull LinearLayout llHomeTemp,
      @NonNull TextView mComplianceDashboard, @NonNull ImageView mDeviceStateImage,
      @NonNull TextView mDeviceStateText, @NonNull LinearLayout mHomeContentView,
      @NonNull TextView mHomeHelpCenter, @NonNull ImageView mIcon,
      @NonNull MyListView mRecyclerView, @NonNull ImageView mTempDeviceStateImage,
      @NonNull TextView mTempDeviceStateText, @NonNull TextView mTitle,
      @NonNull CustomToolbar titleBar, @NonNull TextView tvStudyDashboard) {
    this.rootView = rootView;
    this.llHomeECG = llHomeECG;
    this.llHomeTemp = llHomeTemp;
    this.mComplianceDashboard = mComplianceDashboard;
    this.mDeviceStateImage = mDeviceStateImage;
    this.mDeviceStateText = mDeviceStateText;
    this.mHomeContentView = mHomeContentView;
    this.mHomeHelpCenter = mHomeHelpCenter;
    this.mIcon = mIcon;
    this.mRecyclerView = mRecyclerView;
    this.mTempDeviceStateImage = mTempDeviceStateImage;
    this.mTempDeviceStateText = mTempDeviceStateText;
    this.mTitle = mTitle;
    this.titleBar = titleBar;
    this.tvStudyDashboard = tvStudyDashboard;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentDctHomePortraitBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attach, the root is inflated with no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentDctHomePortraitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that attaching happens in one explicit place. A non-null parent is
    // still used to build the root's layout params.
    View root = inflater.inflate(Ids.content_dct_home_portrait, parent, false);
    if (attachToParent) {
      // Attaching happens before bind, so a missing child throws after the root has already been
      // added to the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentDctHomePortraitBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // Lookups follow field order. With both llHomeECG and tvStudyDashboard missing, the
      // exception names llHomeECG, because the block is left at the first null.
      id = ResourceIds.llHomeECG;
      LinearLayout llHomeECG = ViewBindings.findChildViewById(rootView, id);
      if (llHomeECG == null) {
        break missingId;
      }

      id = ResourceIds.llHomeTemp;
      LinearLayout llHomeTemp = ViewBindings.findChildViewById(rootView, id);
      if (llHomeTemp == null) {
        break missingId;
      }

      id = ResourceIds.mComplianceDashboard;
      TextView mComplianceDashboard = ViewBindings.findChildViewById(rootView, id);
      if (mComplianceDashboard == null) {
        break missingId;
      }

      id = ResourceIds.mDeviceStateImage;
      ImageView mDeviceStateImage = ViewBindings.findChildViewById(rootView, id);
      if (mDeviceStateImage == null) {
        break missingId;
      }

      id = ResourceIds.mDeviceStateText;
      TextView mDeviceStateText = ViewBindings.findChildViewById(rootView, id);
      if (mDeviceStateText == null) {
        break missingId;
      }

      id = ResourceIds.mHomeContentView;
      LinearLayout mHomeContentView = ViewBindings.findChildViewById(rootView, id);
      if (mHomeContentView == null) {
        break missingId;
      }

      id = ResourceIds.mHomeHelpCenter;
      TextView mHomeHelpCenter = ViewBindings.findChildViewById(rootView, id);
      if (mHomeHelpCenter == null) {
        break missingId;
      }

      id = ResourceIds.mIcon;
      ImageView mIcon = ViewBindings.findChildViewById(rootView, id);
      if (mIcon == null) {
        break missingId;
      }

      id = ResourceIds.mRecyclerView;
      // Besides a null result, a view of the wrong class also fails here, with ClassCastException
      // rather than the missing-view message.
      MyListView mRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mRecyclerView == null) {
        break missingId;
      }

      id = ResourceIds.mTempDeviceStateImage;
      ImageView mTempDeviceStateImage = ViewBindings.findChildViewById(rootView, id);
      if (mTempDeviceStateImage == null) {
        break missingId;
      }

      id = ResourceIds.mTempDeviceStateText;
      TextView mTempDeviceStateText = ViewBindings.findChildViewById(rootView, id);
      if (mTempDeviceStateText == null) {
        break missingId;
      }

      id = ResourceIds.mTitle;
      TextView mTitle = ViewBindings.findChildViewById(rootView, id);
      if (mTitle == null) {
        break missingId;
      }

      // This id has an underscore, unlike the camel-case field titleBar that receives the view.
      id = ResourceIds.title_bar;
      CustomToolbar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = ResourceIds.tvStudyDashboard;
      TextView tvStudyDashboard = ViewBindings.findChildViewById(rootView, id);
      if (tvStudyDashboard == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root; any other root class throws ClassCastException, even
      // though every child was found.
      return new ContentDctHomePortraitBinding((LinearLayout) rootView, llHomeECG, llHomeTemp,
          mComplianceDashboard, mDeviceStateImage, mDeviceStateText, mHomeContentView,
          mHomeHelpCenter, mIcon, mRecyclerView, mTempDeviceStateImage, mTempDeviceStateText,
          mTitle, titleBar, tvStudyDashboard);
    }
    // id holds the last id assigned, the one whose lookup returned null, and getResourceName turns
    // it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
