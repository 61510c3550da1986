/*
 * Binds a menu layout with a ConstraintLayout root to typed, final references for its sixteen
 * required child views: three ImageViews, two LinearLayouts and eleven TextViews. Callers either
 * inflate the layout through one of the inflate overloads, which funnel into bind, or pass an
 * already inflated root straight to bind. bind looks each child up by id in a fixed order and
 * stops at the first one it cannot find, so a binding object exists only when every view was
 * present. After that, callers read the public fields and getRoot without further lookups.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

/**
 * Instances are immutable after construction, and none of the fields is ever reassigned.
 */
public final class ContentMainMenuMode7Binding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot. It is the same view object that was passed to
     * bind, cast to ConstraintLayout.
     */
    private final ConstraintLayout rootView;

    public final ImageView icRedptPos;

    public final ImageView icRedptTemp;

    public final ImageView ivClose;

    public final LinearLayout llCaliPos;

    public final LinearLayout llCaliTemp;

    public final TextView tvCalibratePos;

    public final TextView tvCalibrateTemp;

    public final TextView tvCreatTimestamp;

    public final TextView tvDevice;

    public final TextView tvHelpCenter;

    public final TextView tvLog;

    public final TextView tvPatientInfo;

    public final TextView tvPrivacy;

    public final TextView tvRecordHistory;

    public final TextView tvSetting;

    public final TextView tvTerms;

    /**
     * Private so that bind is the only way to build a binding. Because bind has already rejected
     * every null lookup, no field here can be null.
     */
    private ContentMainMenuMode7Binding(ConstraintLayout rootView,
            ImageView icRedptPos, ImageView icRedptTemp,
            ImageView ivClose, LinearLayout llCaliPos,
            LinearLayout llCaliTemp, TextView tvCalibratePos,
            TextView tvCalibrateTemp, TextView tvCreatTimestamp,
            TextView tvDevice, TextView tvHelpCenter, TextView tvLog,
            TextView tvPatientInfo, TextView tvPrivacy,
            TextView tvRecordHistory, TextView tvSetting,
            TextView tvTerms) {
        this.rootView = rootView;
        this.icRedptPos = icRedptPos;
        this.icRedptTemp = icRedptTemp;
        this.ivClose = ivClose;
        this.llCaliPos = llCaliPos;
        this.llCaliTemp = llCaliTemp;
        this.tvCalibratePos = tvCalibratePos;
        this.tvCalibrateTemp = tvCalibrateTemp;
        this.tvCreatTimestamp = tvCreatTimestamp;
        this.tvDevice = tvDevice;
        this.tvHelpCenter = tvHelpCenter;
        this.tvLog = tvLog;
        this.tvPatientInfo = tvPatientInfo;
        this.tvPrivacy = tvPrivacy;
        this.tvRecordHistory = tvRecordHistory;
        this.tvSetting = tvSetting;
        this.tvTerms = tvTerms;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent and no attachment, so the inflated root gets no layout parameters from
     * a parent and is returned detached.
     */
    public static ContentMainMenuMode7Binding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ContentMainMenuMode7Binding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot set to false even when attachment is wanted. The parent, if
        // given, still supplies layout parameters, and attaching is done separately below.
        View root = inflater.inflate(Ids.contentMainMenuMode7, parent, false);
        // When attachToParent is true, parent must be non-null; otherwise addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on any view whose subtree holds the expected ids, not only on one produced by inflate.
     */
    public static ContentMainMenuMode7Binding bind(View rootView) {
        // Declared outside the labelled block so that it still holds the id of the failed lookup
        // after a break.
        int id;
        // Each failed lookup breaks out of this block and skips the constructor call. The only way
        // out without an exception is the return at the end.
        missingId: {
            // The lookup order decides which id is reported when several are missing. For example,
            // if icRedptTemp and tvLog are both absent, only icRedptTemp is named, because the
            // break happens before tvLog is searched. A view with a matching id but another class
            // fails its cast with a ClassCastException instead.
            id = ResourceIds.icRedptPos;
            ImageView icRedptPos = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (icRedptPos == null) {
                break missingId;
            }

            id = ResourceIds.icRedptTemp;
            ImageView icRedptTemp = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (icRedptTemp == null) {
                break missingId;
            }

            id = ResourceIds.ivClose;
            ImageView ivClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = ResourceIds.llCaliPos;
            LinearLayout llCaliPos = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (llCaliPos == null) {
                break missingId;
            }

            id = ResourceIds.llCaliTemp;
            LinearLayout llCaliTemp = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (llCaliTemp == null) {
                break missingId;
            }

            id = ResourceIds.tvCalibratePos;
            TextView tvCalibratePos = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvCalibratePos == null) {
                break missingId;
            }

            id = ResourceIds.tvCalibrateTemp;
            TextView tvCalibrateTemp = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvCalibrateTemp == null) {
                break missingId;
            }

            id = ResourceIds.tvCreatTimestamp;
            TextView tvCreatTimestamp = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvCreatTimestamp == null) {
                break missingId;
            }

            id = ResourceIds.tvDevice;
            TextView tvDevice = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvDevice == null) {
                break missingId;
            }

            id = ResourceIds.tvHelpCenter;
            TextView tvHelpCenter = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvHelpCenter == null) {
                break missingId;
            }

            id = ResourceIds.tvLog;
            TextView tvLog = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvLog == null) {
                break missingId;
            }

            id = ResourceIds.tvPatientInfo;
            TextView tvPatientInfo = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvPatientInfo == null) {
                break missingId;
            }

            id = ResourceIds.tvPrivacy;
            TextView tvPrivacy = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvPrivacy == null) {
                break missingId;
            }

            id = ResourceIds.tvRecordHistory;
            TextView tvRecordHistory = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvRecordHistory == null) {
                break missingId;
            }

            id = ResourceIds.tvSetting;
            TextView tvSetting = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvSetting == null) {
                break missingId;
            }

            id = ResourceIds.tvTerms;
            TextView tvTerms = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvTerms == null) {
                break missingId;
            }

            // The root is cast only here, after all sixteen lookups succeed. A root that is not a
            // ConstraintLayout therefore raises a ClassCastException, not the missing-view error.
            return new ContentMainMenuMode7Binding((ConstraintLayout) rootView, icRedptPos,
                    icRedptTemp, ivClose, llCaliPos, llCaliTemp, tvCalibratePos, tvCalibrateTemp,
                    tvCreatTimestamp, tvDevice, tvHelpCenter, tvLog, tvPatientInfo, tvPrivacy,
                    tvRecordHistory, tvSetting, tvTerms);
        }
        // Turns the numeric id left by the break into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown as a NullPointerException whose message is the fixed prefix joined to that
        // resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
