/*
 * Wraps the landscape vitals layout so callers reach each of its views through a typed final field
 * instead of repeated findViewById calls. The static inflate methods build the view tree from
 * R.layout.content_main_landscape_new and hand its root to bind. bind looks up every required
 * child by id in a fixed order and only then calls the private constructor. The first lookup that
 * returns null makes bind throw, so a half-filled binding is never returned. After construction
 * the object holds no other state, and getRoot returns the same LinearLayout that was bound.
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

import com.brirotro.vitalsmonitor.view.HeartImageView;
import com.brirotro.vitalsmonitor.view.RTSEcgView;

import res.R;

/**
 * Instances come only from bind, because the constructor is private, so every public field below
 * is non-null and was found beneath the root at bind time. The fields are final and never
 * refreshed, so views added or replaced in the hierarchy later are not seen.
 */
public final class ContentMainLandscapeNewBinding implements ViewBinding {
    /**
     * bind fills this with the same View it searched, cast to LinearLayout. The layout's root
     * element must therefore be a LinearLayout, or bind ends with ClassCastException after every
     * lookup has passed.
     */
    private final LinearLayout rootView;

    public final ConstraintLayout clEcg;

    public final ConstraintLayout clPulse;

    /**
     * ecgView and pulseView are both RTSEcgView instances, bound from the separate ids ecg_view
     * and pulse_view. Swapping the two arguments in bind would still compile and silently exchange
     * them.
     */
    public final RTSEcgView ecgView;

    public final ImageView icBodyTemp;

    public final ImageView icBp;

    public final ImageView icECGResp;

    public final ImageView icECGStep;

    public final ImageView icECGTemp;

    public final ImageView icGlucose;

    public final ImageView icHeartOXG;

    public final ImageView icPEF;

    public final ImageView icRRP;

    public final ImageView icSPO2OXG;

    public final ImageView ivECGInvertV;

    public final ImageView ivECGZoomV;

    /**
     * Declared as HeartImageView rather than ImageView, so the view carrying iv_heart_v must be
     * that class. The generic lookup in bind casts on assignment and throws ClassCastException
     * otherwise.
     */
    public final HeartImageView ivHeartV;

    public final LinearLayout llBP;

    public final LinearLayout llBodyTemp;

    public final LinearLayout llECGResp;

    public final LinearLayout llGlucose;

    public final LinearLayout llHeartNewV;

    public final LinearLayout llNewInfo;

    public final LinearLayout llOtherMonitor;

    public final LinearLayout llPEF;

    public final LinearLayout llPRHeart;

    public final LinearLayout llRRP;

    public final LinearLayout llSkinTemp;

    public final LinearLayout llSpO2;

    public final LinearLayout llStep;

    public final RTSEcgView pulseView;

    public final TextView tv330Unit;

    public final TextView tvBPCuffUnit;

    public final TextView tvECGLabel;

    public final TextView tvECGStepV;

    public final TextView tvGluUnit;

    public final TextView tvGluValueV;

    public final TextView tvHeart;

    public final TextView tvHeartErrMsg;

    public final TextView tvHeartText;

    public final TextView tvLeadOff;

    public final TextView tvMarkTextV;

    public final TextView tvPEFUnit;

    public final TextView tvPEFValueV;

    public final TextView tvPulseLabel;

    public final TextView tvRRPUnit;

    public final TextView tvRRPValue;

    public final TextView tvSkinTempUnitV;

    public final TextView tvSkinTempValueV;

    public final TextView tvSpo2HeartText;

    public final TextView tvSpo2HeartValue;

    public final TextView tvSpo2Value;

    public final TextView tvSpo2ValueUnit;

    public final TextView tvTempUnitV;

    public final TextView tvTop330Value;

    public final TextView tvTopBPCuffValue;

    public final TextView tvTopTempValueV;

    /**
     * Parameters follow the same order as the arguments in bind's final return. Long runs share a
     * type (TextView, ImageView, LinearLayout), so a reordering here that is not mirrored there
     * still compiles but assigns the wrong views.
     */
    private ContentMainLandscapeNewBinding(LinearLayout rootView,
            ConstraintLayout clEcg, ConstraintLayout clPulse,
            RTSEcgView ecgView, ImageView icBodyTemp, ImageView icBp,
            ImageView icECGResp, ImageView icECGStep,
            ImageView icECGTemp, ImageView icGlucose,
            ImageView icHeartOXG, ImageView icPEF, ImageView icRRP,
            ImageView icSPO2OXG, ImageView ivECGInvertV,
            ImageView ivECGZoomV, HeartImageView ivHeartV,
            LinearLayout llBP, LinearLayout llBodyTemp,
            LinearLayout llECGResp, LinearLayout llGlucose,
            LinearLayout llHeartNewV, LinearLayout llNewInfo,
            LinearLayout llOtherMonitor, LinearLayout llPEF,
            LinearLayout llPRHeart, LinearLayout llRRP,
            LinearLayout llSkinTemp, LinearLayout llSpO2,
            LinearLayout llStep, RTSEcgView pulseView, TextView tv330Unit,
            TextView tvBPCuffUnit, TextView tvECGLabel,
            TextView tvECGStepV, TextView tvGluUnit,
            TextView tvGluValueV, TextView tvHeart, TextView tvHeartErrMsg,
            TextView tvHeartText, TextView tvLeadOff,
            TextView tvMarkTextV, TextView tvPEFUnit,
            TextView tvPEFValueV, TextView tvPulseLabel,
            TextView tvRRPUnit, TextView tvRRPValue,
            TextView tvSkinTempUnitV, TextView tvSkinTempValueV,
            TextView tvSpo2HeartText, TextView tvSpo2HeartValue,
            TextView tvSpo2Value, TextView tvSpo2ValueUnit,
            TextView tvTempUnitV, TextView tvTop330Value,
            TextView tvTopBPCuffValue, TextView tvTopTempValueV) {
        // Plain reference copies with no checks of their own. The non-null guarantee comes from
        // bind having tested each argument before this call.
        this.rootView = rootView;
        this.clEcg = clEcg;
        this.clPulse = clPulse;
        this.ecgView = ecgView;
        this.icBodyTemp = icBodyTemp;
        this.icBp = icBp;
        this.icECGResp = icECGResp;
        this.icECGStep = icECGStep;
        this.icECGTemp = icECGTemp;
        this.icGlucose = icGlucose;
        this.icHeartOXG = icHeartOXG;
        this.icPEF = icPEF;
        this.icRRP = icRRP;
        this.icSPO2OXG = icSPO2OXG;
        this.ivECGInvertV = ivECGInvertV;
        this.ivECGZoomV = ivECGZoomV;
        this.ivHeartV = ivHeartV;
        this.llBP = llBP;
        this.llBodyTemp = llBodyTemp;
        this.llECGResp = llECGResp;
        this.llGlucose = llGlucose;
        this.llHeartNewV = llHeartNewV;
        this.llNewInfo = llNewInfo;
        this.llOtherMonitor = llOtherMonitor;
        this.llPEF = llPEF;
        this.llPRHeart = llPRHeart;
        this.llRRP = llRRP;
        this.llSkinTemp = llSkinTemp;
        this.llSpO2 = llSpO2;
        this.llStep = llStep;
        this.pulseView = pulseView;
        this.tv330Unit = tv330Unit;
        this.tvBPCuffUnit = tvBPCuffUnit;
        this.tvECGLabel = tvECGLabel;
        this.tvECGStepV = tvECGStepV;
        this.tvGluUnit = tvGluUnit;
        this.tvGluValueV = tvGluValueV;
        this.tvHeart = tvHeart;
        this.tvHeartErrMsg = tvHeartErrMsg;
        this.tvHeartText = tvHeartText;
        this.tvLeadOff = tvLeadOff;
        this.tvMarkTextV = tvMarkTextV;
        this.tvPEFUnit = tvPEFUnit;
        this.tvPEFValueV = tvPEFValueV;
        this.tvPulseLabel = tvPulseLabel;
        this.tvRRPUnit = tvRRPUnit;
        this.tvRRPValue = tvRRPValue;
        this.tvSkinTempUnitV = tvSkinTempUnitV;
        this.tvSkinTempValueV = tvSkinTempValueV;
        this.tvSpo2HeartText = tvSpo2HeartText;
        this.tvSpo2HeartValue = tvSpo2HeartValue;
        this.tvSpo2Value = tvSpo2Value;
        this.tvSpo2ValueUnit = tvSpo2ValueUnit;
        this.tvTempUnitV = tvTempUnitV;
        this.tvTop330Value = tvTop330Value;
        this.tvTopBPCuffValue = tvTopBPCuffValue;
        this.tvTopTempValueV = tvTopTempValueV;
    }

    /**
     * Returns the LinearLayout cast in bind, which is the same object inflate produced. This is
     * the view a caller must place in a window or parent when inflate was called without
     * attaching.
     */
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and without attaching, so the root's layout_ attributes have no
     * container to build LayoutParams from. The caller must add getRoot() somewhere itself.
     */
    public static ContentMainLandscapeNewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A non-null parent is used during inflation to create LayoutParams for the root, while
     * attaching is done separately below. parent must be non-null whenever attachToParent is true,
     * because addView is then called on it.
     */
    public static ContentMainLandscapeNewBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Always passes false here, even when attaching is requested. With true, the inflater
        // would return parent instead of the layout's own root, and bind needs that root to
        // search.
        View root = inflater.inflate(R.layout.content_main_landscape_new, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after addView, so when attaching, a missing view leaves the root already added
        // to parent before the exception escapes.
        return bind(root);
    }

    /**
     * Can be used on its own for a tree inflated elsewhere, for example through an include tag, as
     * long as its root is a LinearLayout holding every required id. Each call builds a new
     * binding, so repeated calls on one root give separate objects holding the same view
     * references.
     */
    public static ContentMainLandscapeNewBinding bind(View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // The labeled block replaces a chain of nested ifs. Each successful lookup falls through
        // to the next, and the only normal exit is the return at its end, so reaching the code
        // after the block means some view was missing.
        missingId: {
            // id is written before every lookup so that, at a break, it names exactly the view
            // that failed. Moving a lookup without its assignment would report the wrong id.
            id = R.id.cl_ecg;
            // ViewBindings.findChildViewById searches the descendants of rootView, not rootView
            // itself, and returns null when nothing matches. The result type is inferred from the
            // local variable and cast on assignment.
            ConstraintLayout clEcg = ViewBindings.findChildViewById(rootView, id);
            if (clEcg == null) {
                break missingId;
            }

            id = R.id.cl_pulse;
            ConstraintLayout clPulse = ViewBindings.findChildViewById(rootView, id);
            if (clPulse == null) {
                break missingId;
            }

            id = R.id.ecg_view;
            // A view carrying ecg_view that is not an RTSEcgView fails here with
            // ClassCastException, not with the missing-view message below.
            RTSEcgView ecgView = ViewBindings.findChildViewById(rootView, id);
            if (ecgView == null) {
                break missingId;
            }

            id = R.id.ic_body_temp;
            ImageView icBodyTemp = ViewBindings.findChildViewById(rootView, id);
            if (icBodyTemp == null) {
                break missingId;
            }

            id = R.id.ic_bp;
            ImageView icBp = ViewBindings.findChildViewById(rootView, id);
            if (icBp == null) {
                break missingId;
            }

            id = R.id.ic_ECG_resp;
            ImageView icECGResp = ViewBindings.findChildViewById(rootView, id);
            if (icECGResp == null) {
                break missingId;
            }

            id = R.id.ic_ECG_step;
            ImageView icECGStep = ViewBindings.findChildViewById(rootView, id);
            if (icECGStep == null) {
                break missingId;
            }

            id = R.id.ic_ECG_temp;
            ImageView icECGTemp = ViewBindings.findChildViewById(rootView, id);
            if (icECGTemp == null) {
                break missingId;
            }

            id = R.id.ic_glucose;
            ImageView icGlucose = ViewBindings.findChildViewById(rootView, id);
            if (icGlucose == null) {
                break missingId;
            }

            id = R.id.ic_heart_OXG;
            ImageView icHeartOXG = ViewBindings.findChildViewById(rootView, id);
            if (icHeartOXG == null) {
                break missingId;
            }

            id = R.id.ic_PEF;
            ImageView icPEF = ViewBindings.findChildViewById(rootView, id);
            if (icPEF == null) {
                break missingId;
            }

            id = R.id.ic_RRP;
            ImageView icRRP = ViewBindings.findChildViewById(rootView, id);
            if (icRRP == null) {
                break missingId;
            }

            id = R.id.ic_SPO2_OXG;
            ImageView icSPO2OXG = ViewBindings.findChildViewById(rootView, id);
            if (icSPO2OXG == null) {
                break missingId;
            }

            id = R.id.iv_ECG_invert_v;
            ImageView ivECGInvertV = ViewBindings.findChildViewById(rootView, id);
            if (ivECGInvertV == null) {
                break missingId;
            }

            id = R.id.iv_ECG_zoom_v;
            ImageView ivECGZoomV = ViewBindings.findChildViewById(rootView, id);
            if (ivECGZoomV == null) {
                break missingId;
            }

            id = R.id.iv_heart_v;
            // Lookups stop at the first failure. If both iv_heart_v and ll_bp were missing, only
            // iv_heart_v would be reported, and ll_bp would surface on a later run once iv_heart_v
            // is present.
            HeartImageView ivHeartV = ViewBindings.findChildViewById(rootView, id);
            if (ivHeartV == null) {
                break missingId;
            }

            id = R.id.ll_bp;
            LinearLayout llBP = ViewBindings.findChildViewById(rootView, id);
            if (llBP == null) {
                break missingId;
            }

            id = R.id.ll_body_temp;
            LinearLayout llBodyTemp = ViewBindings.findChildViewById(rootView, id);
            if (llBodyTemp == null) {
                break missingId;
            }

            id = R.id.ll_ECG_resp;
            LinearLayout llECGResp = ViewBindings.findChildViewById(rootView, id);
            if (llECGResp == null) {
                break missingId;
            }

            id = R.id.ll_glucose;
            LinearLayout llGlucose = ViewBindings.findChildViewById(rootView, id);
            if (llGlucose == null) {
                break missingId;
            }

            id = R.id.ll_heart_new_v;
            LinearLayout llHeartNewV = ViewBindings.findChildViewById(rootView, id);
            if (llHeartNewV == null) {
                break missingId;
            }

            id = R.id.ll_new_info;
            LinearLayout llNewInfo = ViewBindings.findChildViewById(rootView, id);
            if (llNewInfo == null) {
                break missingId;
            }

            id = R.id.ll_other_monitor;
            LinearLayout llOtherMonitor = ViewBindings.findChildViewById(rootView, id);
            if (llOtherMonitor == null) {
                break missingId;
            }

            // The id is ll_peak although the local and the field are named llPEF. Search for this
            // id, not the field name, when renaming either side.
            id = R.id.ll_peak;
            LinearLayout llPEF = ViewBindings.findChildViewById(rootView, id);
            if (llPEF == null) {
                break missingId;
            }

            id = R.id.ll_PR_heart;
            LinearLayout llPRHeart = ViewBindings.findChildViewById(rootView, id);
            if (llPRHeart == null) {
                break missingId;
            }

            id = R.id.ll_RRP;
            LinearLayout llRRP = ViewBindings.findChildViewById(rootView, id);
            if (llRRP == null) {
                break missingId;
            }

            id = R.id.ll_skin_temp;
            LinearLayout llSkinTemp = ViewBindings.findChildViewById(rootView, id);
            if (llSkinTemp == null) {
                break missingId;
            }

            id = R.id.ll_spo2;
            LinearLayout llSpO2 = ViewBindings.findChildViewById(rootView, id);
            if (llSpO2 == null) {
                break missingId;
            }

            id = R.id.ll_step;
            LinearLayout llStep = ViewBindings.findChildViewById(rootView, id);
            if (llStep == null) {
                break missingId;
            }

            id = R.id.pulse_view;
            // pulse_view also resolves to RTSEcgView, so the same class check as for ecg_view
            // applies here.
            RTSEcgView pulseView = ViewBindings.findChildViewById(rootView, id);
            if (pulseView == null) {
                break missingId;
            }

            // The remaining lookups are all TextViews. Their order here only decides which missing
            // id is reported first. Each view reaches its field through the named local passed to
            // the constructor, not through this order.
            id = R.id.tv_330_unit;
            TextView tv330Unit = ViewBindings.findChildViewById(rootView, id);
            if (tv330Unit == null) {
                break missingId;
            }

            id = R.id.tv_bp_cuff_unit;
            TextView tvBPCuffUnit = ViewBindings.findChildViewById(rootView, id);
            if (tvBPCuffUnit == null) {
                break missingId;
            }

            id = R.id.tv_ECG_label;
            TextView tvECGLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvECGLabel == null) {
                break missingId;
            }

            id = R.id.tv_ECG_step_v;
            TextView tvECGStepV = ViewBindings.findChildViewById(rootView, id);
            if (tvECGStepV == null) {
                break missingId;
            }

            id = R.id.tv_glu_unit;
            TextView tvGluUnit = ViewBindings.findChildViewById(rootView, id);
            if (tvGluUnit == null) {
                break missingId;
            }

            id = R.id.tv_glu_value_v;
            TextView tvGluValueV = ViewBindings.findChildViewById(rootView, id);
            if (tvGluValueV == null) {
                break missingId;
            }

            id = R.id.tv_heart;
            TextView tvHeart = ViewBindings.findChildViewById(rootView, id);
            if (tvHeart == null) {
                break missingId;
            }

            id = R.id.tv_heart_err_msg;
            TextView tvHeartErrMsg = ViewBindings.findChildViewById(rootView, id);
            if (tvHeartErrMsg == null) {
                break missingId;
            }

            id = R.id.tv_heart_text;
            TextView tvHeartText = ViewBindings.findChildViewById(rootView, id);
            if (tvHeartText == null) {
                break missingId;
            }

            id = R.id.tv_lead_off;
            TextView tvLeadOff = ViewBindings.findChildViewById(rootView, id);
            if (tvLeadOff == null) {
                break missingId;
            }

            id = R.id.tv_mark_text_v;
            TextView tvMarkTextV = ViewBindings.findChildViewById(rootView, id);
            if (tvMarkTextV == null) {
                break missingId;
            }

            id = R.id.tv_PEF_unit;
            TextView tvPEFUnit = ViewBindings.findChildViewById(rootView, id);
            if (tvPEFUnit == null) {
                break missingId;
            }

            id = R.id.tv_PEF_value_v;
            TextView tvPEFValueV = ViewBindings.findChildViewById(rootView, id);
            if (tvPEFValueV == null) {
                break missingId;
            }

            id = R.id.tv_pulse_label;
            TextView tvPulseLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvPulseLabel == null) {
                break missingId;
            }

            id = R.id.tv_RRP_unit;
            TextView tvRRPUnit = ViewBindings.findChildViewById(rootView, id);
            if (tvRRPUnit == null) {
                break missingId;
            }

            id = R.id.tv_RRP_value;
            TextView tvRRPValue = ViewBindings.findChildViewById(rootView, id);
            if (tvRRPValue == null) {
                break missingId;
            }

            id = R.id.tv_skin_temp_unit_v;
            TextView tvSkinTempUnitV = ViewBindings.findChildViewById(rootView, id);
            if (tvSkinTempUnitV == null) {
                break missingId;
            }

            id = R.id.tv_skin_temp_value_v;
            TextView tvSkinTempValueV = ViewBindings.findChildViewById(rootView, id);
            if (tvSkinTempValueV == null) {
                break missingId;
            }

            id = R.id.tv_spo2_heart_text;
            TextView tvSpo2HeartText = ViewBindings.findChildViewById(rootView, id);
            if (tvSpo2HeartText == null) {
                break missingId;
            }

            id = R.id.tv_spo2_heart_value;
            TextView tvSpo2HeartValue = ViewBindings.findChildViewById(rootView, id);
            if (tvSpo2HeartValue == null) {
                break missingId;
            }

            id = R.id.tv_spo2_value;
            TextView tvSpo2Value = ViewBindings.findChildViewById(rootView, id);
            if (tvSpo2Value == null) {
                break missingId;
            }

            id = R.id.tv_spo2_value_unit;
            TextView tvSpo2ValueUnit = ViewBindings.findChildViewById(rootView, id);
            if (tvSpo2ValueUnit == null) {
                break missingId;
            }

            id = R.id.tv_temp_unit_v;
            TextView tvTempUnitV = ViewBindings.findChildViewById(rootView, id);
            if (tvTempUnitV == null) {
                break missingId;
            }

            id = R.id.tv_top_330_value;
            TextView tvTop330Value = ViewBindings.findChildViewById(rootView, id);
            if (tvTop330Value == null) {
                break missingId;
            }

            id = R.id.tv_top_bp_cuff_value;
            TextView tvTopBPCuffValue = ViewBindings.findChildViewById(rootView, id);
            if (tvTopBPCuffValue == null) {
                break missingId;
            }

            // Last required lookup. Once it passes, every local in the block is non-null, so the
            // constructor below receives no null argument.
            id = R.id.tv_top_temp_value_v;
            TextView tvTopTempValueV = ViewBindings.findChildViewById(rootView, id);
            if (tvTopTempValueV == null) {
                break missingId;
            }

            // The root is cast to LinearLayout only here, after all lookups. A root of the wrong
            // type that still has every id present therefore throws ClassCastException rather than
            // the missing-view NullPointerException.
            return new ContentMainLandscapeNewBinding((LinearLayout) rootView, clEcg, clPulse,
                    ecgView, icBodyTemp, icBp, icECGResp, icECGStep, icECGTemp, icGlucose,
                    icHeartOXG, icPEF, icRRP, icSPO2OXG, ivECGInvertV, ivECGZoomV, ivHeartV, llBP,
                    llBodyTemp, llECGResp, llGlucose, llHeartNewV, llNewInfo, llOtherMonitor, llPEF,
                    llPRHeart, llRRP, llSkinTemp, llSpO2, llStep, pulseView, tv330Unit, tvBPCuffUnit,
                    tvECGLabel, tvECGStepV, tvGluUnit, tvGluValueV, tvHeart, tvHeartErrMsg,
                    tvHeartText, tvLeadOff, tvMarkTextV, tvPEFUnit, tvPEFValueV, tvPulseLabel,
                    tvRRPUnit, tvRRPValue, tvSkinTempUnitV, tvSkinTempValueV, tvSpo2HeartText,
                    tvSpo2HeartValue, tvSpo2Value, tvSpo2ValueUnit, tvTempUnitV, tvTop330Value,
                    tvTopBPCuffValue, tvTopTempValueV);
        }
        // Reached only after a break. getResourceName turns the numeric id into its qualified name
        // of the form package:id/entry. For example, if cl_ecg is found but cl_pulse is not, id
        // still holds R.id.cl_pulse and the message ends with id/cl_pulse. An id unknown to
        // rootView's resources makes this call throw Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view is reported as NullPointerException, so callers that want to recover must
        // catch that type, and no partial binding escapes.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
