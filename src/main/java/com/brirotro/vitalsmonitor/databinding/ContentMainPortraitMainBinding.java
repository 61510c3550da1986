/*
 * Gives callers typed, ready-made references to the child views of one portrait layout, so they
 * read fields instead of searching the tree each time. The inflate methods build the tree from the
 * layout Ids.contentMainPortraitMain, attach it to a parent if asked, and hand the root to bind.
 * bind finds each of forty-five required children by its ResourceIds entry and casts it to the
 * field's class. Only when all are present does it build an instance through the private
 * constructor. A missing child ends bind with a NullPointerException naming that child's resource,
 * and a child or root of the wrong class ends it with a ClassCastException.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirotro.baselibrary.view.CustomToolbar;
import com.brirotro.vitalsmonitor.view.HeartImageView;
import com.brirotro.vitalsmonitor.view.RTSEcgView;
import com.brirotro.vitalsmonitor.view.TopBPPortraitView;

import app.resources2.Ids;
import app.resources2.ResourceIds;

/**
 * Implements ViewBinding so code that handles bindings in general can get the root through
 * getRoot. Every reference here is final and is set only by the private constructor, which only
 * bind calls, so a built instance never holds a null view.
 */
public final class ContentMainPortraitMainBinding implements ViewBinding {
    /**
     * First view that bind looks up. The search stops at the first gap, so a tree without this id
     * reports btnEvent even when later views are missing too. A view under this id that is not an
     * ImageView or a subclass makes bind throw ClassCastException rather than the missing-view
     * error.
     */
    @NonNull
    public final ImageView btnEvent;

    /**
     * The same object that was passed to bind, kept private and reachable only through getRoot.
     * Its class is checked last, after every child lookup has passed.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Shares the RTSEcgView class with pulseView, and the two are told apart only by their ids. If
     * those ids were swapped in the layout, each view would land in the other field and no error
     * would be raised.
     */
    @NonNull
    public final RTSEcgView ecgView;

    /**
     * The first of four HeartImageView fields and the third lookup in bind. If the layout puts a
     * different class under this id, the failure is a ClassCastException in bind, not a
     * missing-view message.
     */
    @NonNull
    public final HeartImageView ivCentealHrart;

    /**
     * ivHeart, ivPatch and ivUpload follow ivCentealHrart in lookup order. All four must be
     * HeartImageView or a subclass, and each absence is reported under its own id.
     */
    @NonNull
    public final HeartImageView ivHeart;

    @NonNull
    public final HeartImageView ivPatch;

    @NonNull
    public final HeartImageView ivUpload;

    /**
     * Typed as plain View, so bind does no cast for it. Any view class under this id is accepted,
     * and only its absence can fail the bind; the same holds for line2, line3 and lineTop.
     */
    @NonNull
    public final View line;

    @NonNull
    public final View line2;

    @NonNull
    public final View line3;

    @NonNull
    public final View lineTop;

    @NonNull
    public final LinearLayout ll;

    /**
     * The four LinearLayout connection fields are checked in the order 200, 330, BPCuff, Spo2. A
     * layout missing both llConnection330 and llConnectionSpo2 therefore reports only
     * llConnection330.
     */
    @NonNull
    public final LinearLayout llConnection200;

    @NonNull
    public final LinearLayout llConnection330;

    @NonNull
    public final LinearLayout llConnectionBPCuff;

    @NonNull
    public final LinearLayout llConnectionSpo2;

    @NonNull
    public final LinearLayout llHeart;

    /**
     * The only ProgressBar field. Keeping it as ProgressBar rather than View lets callers use
     * ProgressBar methods on it without casting; in exchange, bind rejects any other class under
     * this id.
     */
    @NonNull
    public final ProgressBar pbFlash;

    @NonNull
    public final RTSEcgView pulseView;

    /**
     * Typed as CustomToolbar, so the view under this id must be that class or a subclass for
     * bind's cast to pass.
     */
    @NonNull
    public final CustomToolbar titleBar;

    /**
     * Typed as TopBPPortraitView, with the same rule: a plain View or another class under this id
     * fails the cast in bind.
     */
    @NonNull
    public final TopBPPortraitView topView;

    /**
     * The four tvBattery fields are looked up one after another, followed by the four tvConnection
     * fields. Nothing in the code pairs fields that share a suffix; each view is found only by its
     * own id.
     */
    @NonNull
    public final TextView tvBattery200;

    @NonNull
    public final TextView tvBattery330;

    @NonNull
    public final TextView tvBatteryBPCuff;

    @NonNull
    public final TextView tvBatterySpo2;

    /**
     * Looked up right after tvBatterySpo2. When it is missing, the three
     * tvBattery-through-tvBatterySpo2 lookups before it have already succeeded and the later
     * TextViews are never searched.
     */
    @NonNull
    public final TextView tvConnection200;

    @NonNull
    public final TextView tvConnection330;

    @NonNull
    public final TextView tvConnectionBPCuff;

    @NonNull
    public final TextView tvConnectionSpo2;

    /**
     * From here through tvSpo2Value every field is a TextView. Because bind casts with (TextView),
     * any TextView subclass such as a Button under one of these ids still passes.
     */
    @NonNull
    public final TextView tvECGLabel;

    @NonNull
    public final TextView tvFlashPercent;

    @NonNull
    public final TextView tvHeart;

    @NonNull
    public final TextView tvHeartText;

    @NonNull
    public final TextView tvInvert;

    @NonNull
    public final TextView tvInvertModeOne;

    @NonNull
    public final TextView tvMainReport;

    @NonNull
    public final TextView tvMarkTextV;

    @NonNull
    public final TextView tvNotification;

    @NonNull
    public final TextView tvPulseLabel;

    /**
     * Spelled with a capital O, unlike tvSpo2Value and tvSpo2HeartValueLabel. Each field name
     * matches its ResourceIds entry exactly, so renaming an id in the layout means renaming it in
     * both places here.
     */
    @NonNull
    public final TextView tvSpO2ValueLabel;

    @NonNull
    public final TextView tvSpo2HeartValue;

    @NonNull
    public final TextView tvSpo2HeartValueLabel;

    /**
     * The last TextView looked up. bind reaches it only after the forty-one lookups before it have
     * succeeded.
     */
    @NonNull
    public final TextView tvSpo2Value;

    /**
     * This field and the two after it are plain View like the line fields, so no cast applies.
     * They are the last three lookups in bind.
     */
    @NonNull
    public final View vBPCuff;

    @NonNull
    public final View vSpo2;

    /**
     * The final lookup. If it succeeds, bind builds the binding at once; if it fails, id already
     * holds ResourceIds.vTemp and the error names it.
     */
    @NonNull
    public final View vTemp;

    private ContentMainPortraitMainBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnEvent, @NonNull RTSEcgView ecgView, @NonNull HeartImageView ivCentealHrart, @NonNull HeartImageView ivHeart, @NonNull HeartImageView ivPatch, @NonNull HeartImageView ivUpload, @NonNull View line, @NonNull View line2, @NonNull View line3, @NonNull View lineTop, @NonNull LinearLayout ll, @NonNull LinearLayout llConnection200, @NonNull LinearLayout llConnection330, @NonNull LinearLayout llConnectionBPCuff, @NonNull LinearLayout llConnectionSpo2, @NonNull LinearLayout llHeart, @NonNull ProgressBar pbFlash, @NonNull RTSEcgView pulseView, @NonNull CustomToolbar titleBar, @NonNull TopBPPortraitView topView, @NonNull TextView tvBattery200, @NonNull TextView tvBattery330, @NonNull TextView tvBatteryBPCuff, @NonNull TextView tvBatterySpo2, @NonNull TextView tvConnection200, @NonNull TextView tvConnection330, @NonNull TextView tvConnectionBPCuff, @NonNull TextView tvConnectionSpo2, @NonNull TextView tvECGLabel, @NonNull TextView tvFlashPercent, @NonNull TextView tvHeart, @NonNull TextView tvHeartText, @NonNull TextView tvInvert, @NonNull TextView tvInvertModeOne, @NonNull TextView tvMainReport, @NonNull TextView tvMarkTextV, @NonNull TextView tvNotification, @NonNull TextView tvPulseLabel, @NonNull TextView tvSpO2ValueLabel, @NonNull TextView tvSpo2HeartValue, @NonNull TextView tvSpo2HeartValueLabel, @NonNull TextView tvSpo2Value, @NonNull View vBPCuff, @NonNull View vSpo2, @NonNull View vTemp) {
        // Plain stores with no checks. The fields point at the live views in the tree, so changes
        // made through a field show in that tree and vice versa.
        this.rootView = rootView;
        this.btnEvent = btnEvent;
        this.ecgView = ecgView;
        this.ivCentealHrart = ivCentealHrart;
        this.ivHeart = ivHeart;
        this.ivPatch = ivPatch;
        this.ivUpload = ivUpload;
        this.line = line;
        this.line2 = line2;
        this.line3 = line3;
        this.lineTop = lineTop;
        this.ll = ll;
        this.llConnection200 = llConnection200;
        this.llConnection330 = llConnection330;
        this.llConnectionBPCuff = llConnectionBPCuff;
        this.llConnectionSpo2 = llConnectionSpo2;
        this.llHeart = llHeart;
        this.pbFlash = pbFlash;
        this.pulseView = pulseView;
        this.titleBar = titleBar;
        this.topView = topView;
        this.tvBattery200 = tvBattery200;
        this.tvBattery330 = tvBattery330;
        this.tvBatteryBPCuff = tvBatteryBPCuff;
        this.tvBatterySpo2 = tvBatterySpo2;
        this.tvConnection200 = tvConnection200;
        this.tvConnection330 = tvConnection330;
        this.tvConnectionBPCuff = tvConnectionBPCuff;
        this.tvConnectionSpo2 = tvConnectionSpo2;
        this.tvECGLabel = tvECGLabel;
        this.tvFlashPercent = tvFlashPercent;
        this.tvHeart = tvHeart;
        this.tvHeartText = tvHeartText;
        this.tvInvert = tvInvert;
        this.tvInvertModeOne = tvInvertModeOne;
        this.tvMainReport = tvMainReport;
        this.tvMarkTextV = tvMarkTextV;
        this.tvNotification = tvNotification;
        this.tvPulseLabel = tvPulseLabel;
        this.tvSpO2ValueLabel = tvSpO2ValueLabel;
        this.tvSpo2HeartValue = tvSpo2HeartValue;
        this.tvSpo2HeartValueLabel = tvSpo2HeartValueLabel;
        this.tvSpo2Value = tvSpo2Value;
        this.vBPCuff = vBPCuff;
        this.vSpo2 = vSpo2;
        this.vTemp = vTemp;
    }

    // Looks up every required child view; the first one missing is reported by its resource name.
    @NonNull
    public static ContentMainPortraitMainBinding bind(@NonNull View rootView) {
        // id always holds the resource of the lookup in progress and is reassigned before each
        // search. When a check fails and control drops out of the nested ifs, the throw at the end
        // can name exactly the view that was missing.
        int id = ResourceIds.btnEvent;
        // findChildViewById searches below rootView, not rootView itself, and yields null when no
        // descendant carries the id. Each nested if turns that null into an early exit.
        ImageView btnEvent = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (btnEvent != null) {
            id = ResourceIds.ecgView;
            RTSEcgView ecgView = (RTSEcgView) ViewBindings.findChildViewById(rootView, id);
            if (ecgView != null) {
                id = ResourceIds.ivCentealHrart;
                HeartImageView ivCentealHrart = (HeartImageView) ViewBindings.findChildViewById(rootView, id);
                // Example: if btnEvent and ecgView are found but nothing carries
                // ResourceIds.ivCentealHrart, this check fails and control skips every deeper
                // block. id still equals ResourceIds.ivCentealHrart, so the exception message
                // names that resource.
                if (ivCentealHrart != null) {
                    id = ResourceIds.ivHeart;
                    HeartImageView ivHeart = (HeartImageView) ViewBindings.findChildViewById(rootView, id);
                    if (ivHeart != null) {
                        id = ResourceIds.ivPatch;
                        HeartImageView ivPatch = (HeartImageView) ViewBindings.findChildViewById(rootView, id);
                        if (ivPatch != null) {
                            id = ResourceIds.ivUpload;
                            HeartImageView ivUpload = (HeartImageView) ViewBindings.findChildViewById(rootView, id);
                            if (ivUpload != null) {
                                id = ResourceIds.line;
                                View line = ViewBindings.findChildViewById(rootView, id);
                                if (line != null) {
                                    id = ResourceIds.line2;
                                    View line2 = ViewBindings.findChildViewById(rootView, id);
                                    if (line2 != null) {
                                        id = ResourceIds.line3;
                                        View line3 = ViewBindings.findChildViewById(rootView, id);
                                        if (line3 != null) {
                                            id = ResourceIds.lineTop;
                                            View lineTop = ViewBindings.findChildViewById(rootView, id);
                                            if (lineTop != null) {
                                                id = ResourceIds.ll;
                                                LinearLayout ll = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                if (ll != null) {
                                                    id = ResourceIds.llConnection200;
                                                    LinearLayout llConnection200 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                    if (llConnection200 != null) {
                                                        id = ResourceIds.llConnection330;
                                                        LinearLayout llConnection330 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                        if (llConnection330 != null) {
                                                            id = ResourceIds.llConnectionBPCuff;
                                                            LinearLayout llConnectionBPCuff = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                            if (llConnectionBPCuff != null) {
                                                                id = ResourceIds.llConnectionSpo2;
                                                                LinearLayout llConnectionSpo2 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                if (llConnectionSpo2 != null) {
                                                                    id = ResourceIds.llHeart;
                                                                    LinearLayout llHeart = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                    if (llHeart != null) {
                                                                        id = ResourceIds.pbFlash;
                                                                        ProgressBar pbFlash = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                                                                        if (pbFlash != null) {
                                                                            id = ResourceIds.pulseView;
                                                                            RTSEcgView pulseView = (RTSEcgView) ViewBindings.findChildViewById(rootView, id);
                                                                            if (pulseView != null) {
                                                                                id = ResourceIds.titleBar;
                                                                                CustomToolbar titleBar = (CustomToolbar) ViewBindings.findChildViewById(rootView, id);
                                                                                if (titleBar != null) {
                                                                                    id = ResourceIds.topView;
                                                                                    TopBPPortraitView topView = (TopBPPortraitView) ViewBindings.findChildViewById(rootView, id);
                                                                                    if (topView != null) {
                                                                                        id = ResourceIds.tvBattery200;
                                                                                        TextView tvBattery200 = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                        if (tvBattery200 != null) {
                                                                                            id = ResourceIds.tvBattery330;
                                                                                            TextView tvBattery330 = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                            if (tvBattery330 != null) {
                                                                                                id = ResourceIds.tvBatteryBPCuff;
                                                                                                TextView tvBatteryBPCuff = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (tvBatteryBPCuff != null) {
                                                                                                    id = ResourceIds.tvBatterySpo2;
                                                                                                    TextView tvBatterySpo2 = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (tvBatterySpo2 != null) {
                                                                                                        id = ResourceIds.tvConnection200;
                                                                                                        TextView tvConnection200 = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (tvConnection200 != null) {
                                                                                                            id = ResourceIds.tvConnection330;
                                                                                                            TextView tvConnection330 = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (tvConnection330 != null) {
                                                                                                                id = ResourceIds.tvConnectionBPCuff;
                                                                                                                TextView tvConnectionBPCuff = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (tvConnectionBPCuff != null) {
                                                                                                                    id = ResourceIds.tvConnectionSpo2;
                                                                                                                    TextView tvConnectionSpo2 = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                    if (tvConnectionSpo2 != null) {
                                                                                                                        id = ResourceIds.tvECGLabel;
                                                                                                                        TextView tvECGLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                        if (tvECGLabel != null) {
                                                                                                                            id = ResourceIds.tvFlashPercent;
                                                                                                                            TextView tvFlashPercent = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                            if (tvFlashPercent != null) {
                                                                                                                                id = ResourceIds.tvHeart;
                                                                                                                                TextView tvHeart = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                if (tvHeart != null) {
                                                                                                                                    id = ResourceIds.tvHeartText;
                                                                                                                                    TextView tvHeartText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                    if (tvHeartText != null) {
                                                                                                                                        id = ResourceIds.tvInvert;
                                                                                                                                        TextView tvInvert = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                        if (tvInvert != null) {
                                                                                                                                            id = ResourceIds.tvInvertModeOne;
                                                                                                                                            TextView tvInvertModeOne = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                            if (tvInvertModeOne != null) {
                                                                                                                                                id = ResourceIds.tvMainReport;
                                                                                                                                                TextView tvMainReport = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                if (tvMainReport != null) {
                                                                                                                                                    id = ResourceIds.tvMarkTextV;
                                                                                                                                                    TextView tvMarkTextV = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                    if (tvMarkTextV != null) {
                                                                                                                                                        id = ResourceIds.tvNotification;
                                                                                                                                                        TextView tvNotification = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                        if (tvNotification != null) {
                                                                                                                                                            id = ResourceIds.tvPulseLabel;
                                                                                                                                                            TextView tvPulseLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                            if (tvPulseLabel != null) {
                                                                                                                                                                id = ResourceIds.tvSpO2ValueLabel;
                                                                                                                                                                TextView tvSpO2ValueLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                if (tvSpO2ValueLabel != null) {
                                                                                                                                                                    id = ResourceIds.tvSpo2HeartValue;
                                                                                                                                                                    TextView tvSpo2HeartValue = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                    if (tvSpo2HeartValue != null) {
                                                                                                                                                                        id = ResourceIds.tvSpo2HeartValueLabel;
                                                                                                                                                                        TextView tvSpo2HeartValueLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                        if (tvSpo2HeartValueLabel != null) {
                                                                                                                                                                            id = ResourceIds.tvSpo2Value;
                                                                                                                                                                            TextView tvSpo2Value = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                            if (tvSpo2Value != null) {
                                                                                                                                                                                id = ResourceIds.vBPCuff;
                                                                                                                                                                                View vBPCuff = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                if (vBPCuff != null) {
                                                                                                                                                                                    id = ResourceIds.vSpo2;
                                                                                                                                                                                    View vSpo2 = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                    if (vSpo2 != null) {
                                                                                                                                                                                        id = ResourceIds.vTemp;
                                                                                                                                                                                        View vTemp = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                        if (vTemp != null) {
                                                                                                                                                                                            // Reached only when all forty-five checks have
                                                                                                                                                                                            // passed. The (ConstraintLayout) cast on rootView
                                                                                                                                                                                            // happens here, so a root of another class throws
                                                                                                                                                                                            // ClassCastException even though every child was
                                                                                                                                                                                            // present.
                                                                                                                                                                                            return new ContentMainPortraitMainBinding((ConstraintLayout) rootView, btnEvent, ecgView, ivCentealHrart, ivHeart, ivPatch, ivUpload, line, line2, line3, lineTop, ll, llConnection200, llConnection330, llConnectionBPCuff, llConnectionSpo2, llHeart, pbFlash, pulseView, titleBar, topView, tvBattery200, tvBattery330, tvBatteryBPCuff, tvBatterySpo2, tvConnection200, tvConnection330, tvConnectionBPCuff, tvConnectionSpo2, tvECGLabel, tvFlashPercent, tvHeart, tvHeartText, tvInvert, tvInvertModeOne, tvMainReport, tvMarkTextV, tvNotification, tvPulseLabel, tvSpO2ValueLabel, tvSpo2HeartValue, tvSpo2HeartValueLabel, tvSpo2Value, vBPCuff, vSpo2, vTemp);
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
        // Reached only after a failed check, with id left at the failing lookup. getResourceName
        // turns the int into the package:type/entry form used by Resources, which reads more
        // clearly in a crash log than the raw number.
        String missingId = rootView.getResources().getResourceName(id);
        // An unchecked exception, so callers need no try block. The message is the fixed prefix
        // followed by the resource name of the first missing view.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates with no parent, so the root gets no layout params derived from a parent and is
     * attached nowhere. The caller must place getRoot() into a hierarchy itself.
     */
    @NonNull
    public static ContentMainPortraitMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false. With true and a null parent, addView
     * is called on null and throws NullPointerException.
     */
    @NonNull
    public static ContentMainPortraitMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                         boolean attachToParent) {
        // false is passed here even when attachToParent is true. With false, the inflater still
        // uses parent to build the root's layout params, but it returns the inflated root itself,
        // which bind needs, instead of parent.
        View root = inflater.inflate(Ids.contentMainPortraitMain, parent, false);
        if (attachToParent) {
            // Attached by hand after inflation so the root keeps the layout params made from
            // parent. This happens before bind, so a missing child throws while the root is
            // already inside parent.
            parent.addView(root);
        }
        // bind receives the freshly inflated root, whose children all come from the same layout. A
        // missing-view error here therefore means that layout and the field list of this class do
        // not match.
        return bind(root);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the same root instance on every call, held since construction. It is typed as
        // ConstraintLayout rather than View, so callers need no cast to use it as one.
        return rootView;
    }
}
