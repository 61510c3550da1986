/*
 * Binds the ECG data summary dialog: a LinearLayout root with two ImageViews, TextViews for
 * lead-off and monitoring times with their captions, an OK container and a title. Either inflate
 * overload ends in bind. bind resolves eleven children one by one and throws on the first one
 * missing, so a returned binding has every field set.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class DialogEcgDataSummaryBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final ImageView ivLeadoffTime;

    public final ImageView ivMonitoringTime;

    public final TextView tvLeadoffTime;

    public final TextView tvLeadoffTimeTitle;

    public final TextView tvMonitoringEndTime;

    public final TextView tvMonitoringEndTimeTitle;

    public final TextView tvMonitoringStartTime;

    public final TextView tvMonitoringStartTimeTitle;

    /**
     * tvMonitoringTime is the only value TextView here without a matching Title view.
     */
    public final TextView tvMonitoringTime;

    /**
     * Despite the tv prefix, this field is a LinearLayout, and the lookup under ResourceIds.tvOK
     * casts to that type.
     */
    public final LinearLayout tvOK;

    public final TextView tvTitle;

    /**
     * The constructor is private, so instances come only from bind after every lookup has
     * succeeded.
     */
    private DialogEcgDataSummaryBinding(LinearLayout rootView,
            ImageView ivLeadoffTime, ImageView ivMonitoringTime,
            TextView tvLeadoffTime, TextView tvLeadoffTimeTitle,
            TextView tvMonitoringEndTime, TextView tvMonitoringEndTimeTitle,
            TextView tvMonitoringStartTime, TextView tvMonitoringStartTimeTitle,
            TextView tvMonitoringTime, LinearLayout tvOK,
            TextView tvTitle) {
        this.rootView = rootView;
        this.ivLeadoffTime = ivLeadoffTime;
        this.ivMonitoringTime = ivMonitoringTime;
        this.tvLeadoffTime = tvLeadoffTime;
        this.tvLeadoffTimeTitle = tvLeadoffTimeTitle;
        this.tvMonitoringEndTime = tvMonitoringEndTime;
        this.tvMonitoringEndTimeTitle = tvMonitoringEndTimeTitle;
        this.tvMonitoringStartTime = tvMonitoringStartTime;
        this.tvMonitoringStartTimeTitle = tvMonitoringStartTimeTitle;
        this.tvMonitoringTime = tvMonitoringTime;
        this.tvOK = tvOK;
        this.tvTitle = tvTitle;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogEcgDataSummaryBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogEcgDataSummaryBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout parameters here. Attaching happens through addView below, so
        // parent may be null only when attachToParent is false.
        View root = inflater.inflate(Ids.dialog_ecg_data_summary, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run in the order of the fields, and the first null stops the chain, so no later id
     * is searched once one lookup fails.
     */
    public static DialogEcgDataSummaryBinding bind(View rootView) {
        int id;
        // Leaves the block with the id of the first missing view.
        missingId: {
            id = ResourceIds.ivLeadoffTime;
            // Each step assigns id before searching, so the code after the block knows which
            // lookup failed.
            ImageView ivLeadoffTime = ViewBindings.findChildViewById(rootView, id);
            if (ivLeadoffTime == null) {
                break missingId;
            }

            id = ResourceIds.ivMonitoringTime;
            ImageView ivMonitoringTime = ViewBindings.findChildViewById(rootView, id);
            if (ivMonitoringTime == null) {
                break missingId;
            }

            id = ResourceIds.tvLeadoffTime;
            TextView tvLeadoffTime = ViewBindings.findChildViewById(rootView, id);
            if (tvLeadoffTime == null) {
                break missingId;
            }

            id = ResourceIds.tvLeadoffTimeTitle;
            TextView tvLeadoffTimeTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvLeadoffTimeTitle == null) {
                break missingId;
            }

            id = ResourceIds.tvMonitoringEndTime;
            TextView tvMonitoringEndTime = ViewBindings.findChildViewById(rootView, id);
            if (tvMonitoringEndTime == null) {
                break missingId;
            }

            id = ResourceIds.tvMonitoringEndTimeTitle;
            TextView tvMonitoringEndTimeTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvMonitoringEndTimeTitle == null) {
                break missingId;
            }

            id = ResourceIds.tvMonitoringStartTime;
            TextView tvMonitoringStartTime = ViewBindings.findChildViewById(rootView, id);
            if (tvMonitoringStartTime == null) {
                break missingId;
            }

            id = ResourceIds.tvMonitoringStartTimeTitle;
            TextView tvMonitoringStartTimeTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvMonitoringStartTimeTitle == null) {
                break missingId;
            }

            id = ResourceIds.tvMonitoringTime;
            TextView tvMonitoringTime = ViewBindings.findChildViewById(rootView, id);
            if (tvMonitoringTime == null) {
                break missingId;
            }

            id = ResourceIds.tvOK;
            // The generic lookup casts to LinearLayout here; a layout that puts a TextView under
            // this id throws ClassCastException.
            LinearLayout tvOK = ViewBindings.findChildViewById(rootView, id);
            if (tvOK == null) {
                break missingId;
            }

            id = ResourceIds.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // All eleven children have been found when control gets here; the root is cast to
            // LinearLayout.
            return new DialogEcgDataSummaryBinding((LinearLayout) rootView, ivLeadoffTime,
                    ivMonitoringTime, tvLeadoffTime, tvLeadoffTimeTitle, tvMonitoringEndTime,
                    tvMonitoringEndTimeTitle, tvMonitoringStartTime, tvMonitoringStartTimeTitle,
                    tvMonitoringTime, tvOK, tvTitle);
        }
        // Example: if the first nine lookups succeed and ResourceIds.tvOK finds nothing, id still
        // equals ResourceIds.tvOK, and getResourceName supplies its full name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
