/*
 * Binds a portrait home-screen layout with a LinearLayout root to typed, final references for its
 * fourteen required child views, including a MyListView and a CustomToolbar. The inflate overloads
 * inflate the layout, optionally attach it, and hand the root to bind. bind resolves every child
 * by id in a fixed order and throws on the first id it cannot find. Callers can therefore rely on
 * every public field being non-null once a binding is returned.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirotro.baselibrary.view.CustomToolbar;
import com.brirotro.vitalsmonitor.view.MyListView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

/**
 * Holds no state beyond the view references assigned once in the constructor.
 */
public final class ContentMainPortraitDctBinding implements ViewBinding {
    /**
     * Returned by getRoot as a LinearLayout. It is the view given to bind, cast after all child
     * lookups pass.
     */
    private final LinearLayout rootView;

    public final LinearLayout llHomeECG;

    public final LinearLayout llHomeTemp;

    public final TextView mComplianceDashboard;

    public final ImageView mDeviceStateImage;

    public final TextView mDeviceStateText;

    public final LinearLayout mHomeContentView;

    public final TextView mHomeHelpCenter;

    public final ImageView mIcon;

    public final MyListView mRecyclerView;

    public final ImageView mTempDeviceStateImage;

    public final TextView mTempDeviceStateText;

    public final TextView mTitle;

    public final CustomToolbar titleBar;

    public final TextView tvStudyDashboard;

    /**
     * Reachable only from bind, which passes a non-null reference for every argument.
     */
    private ContentMainPortraitDctBinding(LinearLayout rootView,
            LinearLayout llHomeECG, LinearLayout llHomeTemp,
            TextView mComplianceDashboard, ImageView mDeviceStateImage,
            TextView mDeviceStateText, LinearLayout mHomeContentView,
            TextView mHomeHelpCenter, ImageView mIcon,
            MyListView mRecyclerView, ImageView mTempDeviceStateImage,
            TextView mTempDeviceStateText, TextView mTitle,
            CustomToolbar titleBar, TextView tvStudyDashboard) {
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
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Uses no parent, so the root is inflated without parent layout parameters and is left
     * unattached.
     */
    public static ContentMainPortraitDctBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ContentMainPortraitDctBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The parent is passed only for layout parameters, with attachToRoot false. Attaching
        // happens in the next step, so the root is never added twice.
        View root = inflater.inflate(Ids.contentMainPortraitDct, parent, false);
        // A true attachToParent with a null parent fails with a NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Accepts any view whose descendants carry these ids, such as a root inflated elsewhere.
     */
    public static ContentMainPortraitDctBinding bind(View rootView) {
        // Lives outside the labelled block so that, after a break, it still names the child that
        // was not found.
        int id;
        // Every null result jumps past the constructor call to the error path below. Success
        // leaves the block only through the return.
        missingId: {
            // The checks run top to bottom, so the first missing id in this order is the one
            // reported. For example, with mIcon and titleBar both absent, the message names mIcon.
            // A found view of the wrong class throws a ClassCastException at its cast.
            id = ResourceIds.llHomeECG;
            LinearLayout llHomeECG = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (llHomeECG == null) {
                break missingId;
            }

            id = ResourceIds.llHomeTemp;
            LinearLayout llHomeTemp = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (llHomeTemp == null) {
                break missingId;
            }

            id = ResourceIds.mComplianceDashboard;
            TextView mComplianceDashboard = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (mComplianceDashboard == null) {
                break missingId;
            }

            id = ResourceIds.mDeviceStateImage;
            ImageView mDeviceStateImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (mDeviceStateImage == null) {
                break missingId;
            }

            id = ResourceIds.mDeviceStateText;
            TextView mDeviceStateText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (mDeviceStateText == null) {
                break missingId;
            }

            id = ResourceIds.mHomeContentView;
            LinearLayout mHomeContentView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (mHomeContentView == null) {
                break missingId;
            }

            id = ResourceIds.mHomeHelpCenter;
            TextView mHomeHelpCenter = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (mHomeHelpCenter == null) {
                break missingId;
            }

            id = ResourceIds.mIcon;
            ImageView mIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (mIcon == null) {
                break missingId;
            }

            id = ResourceIds.mRecyclerView;
            MyListView mRecyclerView = (MyListView) ViewBindings.findChildViewById(rootView, id);
            if (mRecyclerView == null) {
                break missingId;
            }

            id = ResourceIds.mTempDeviceStateImage;
            ImageView mTempDeviceStateImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (mTempDeviceStateImage == null) {
                break missingId;
            }

            id = ResourceIds.mTempDeviceStateText;
            TextView mTempDeviceStateText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (mTempDeviceStateText == null) {
                break missingId;
            }

            id = ResourceIds.mTitle;
            TextView mTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (mTitle == null) {
                break missingId;
            }

            id = ResourceIds.titleBar;
            CustomToolbar titleBar = (CustomToolbar) ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = ResourceIds.tvStudyDashboard;
            TextView tvStudyDashboard = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvStudyDashboard == null) {
                break missingId;
            }

            // The root's cast to LinearLayout happens only after all fourteen children were found.
            // A wrong root type therefore surfaces as a ClassCastException here.
            return new ContentMainPortraitDctBinding((LinearLayout) rootView, llHomeECG, llHomeTemp,
                    mComplianceDashboard, mDeviceStateImage, mDeviceStateText, mHomeContentView,
                    mHomeHelpCenter, mIcon, mRecyclerView, mTempDeviceStateImage,
                    mTempDeviceStateText, mTitle, titleBar, tvStudyDashboard);
        }
        // Looks up the resource name of the id that caused the break, so the message names the
        // missing view, not a number.
        String missingId = rootView.getResources().getResourceName(id);
        // Signals the missing view as a NullPointerException, with the fixed prefix followed by
        // the resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
