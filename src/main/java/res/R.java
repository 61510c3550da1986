package res;

/**
 * The R that ContentMainLandscapeNewBinding imports: the app's resources under the names that
 * binding reads. Its ids are those of the views of content_main_landscape_new, except that the
 * invert button carries the id MainLandscapeFragmentNew compares in its click handler, so the view
 * the binding binds and the name the screen handles are one id.
 */
public final class R {
    public static final class id {
        public static int cl_ecg = com.brirotro.vitalsmonitor.R.id.cl_ecg;
        public static int cl_pulse = com.brirotro.vitalsmonitor.R.id.cl_pulse;
        public static int ecg_view = com.brirotro.vitalsmonitor.R.id.ecg_view;
        public static int ic_ECG_resp = com.brirotro.vitalsmonitor.R.id.ic_ECG_resp;
        public static int ic_ECG_step = com.brirotro.vitalsmonitor.R.id.ic_ECG_step;
        public static int ic_ECG_temp = com.brirotro.vitalsmonitor.R.id.ic_ECG_temp;
        public static int ic_PEF = com.brirotro.vitalsmonitor.R.id.ic_PEF;
        public static int ic_RRP = com.brirotro.vitalsmonitor.R.id.ic_RRP;
        public static int ic_SPO2_OXG = com.brirotro.vitalsmonitor.R.id.ic_SPO2_OXG;
        public static int ic_body_temp = com.brirotro.vitalsmonitor.R.id.ic_body_temp;
        public static int ic_bp = com.brirotro.vitalsmonitor.R.id.ic_bp;
        public static int ic_glucose = com.brirotro.vitalsmonitor.R.id.ic_glucose;
        public static int ic_heart_OXG = com.brirotro.vitalsmonitor.R.id.ic_heart_OXG;
        public static int iv_ECG_invert_v = com.brirotro.vitalsmonitor.R.id.ivECGInvertV;
        public static int iv_ECG_zoom_v = com.brirotro.vitalsmonitor.R.id.iv_ECG_zoom_v;
        public static int iv_heart_v = com.brirotro.vitalsmonitor.R.id.iv_heart_v;
        public static int ll_ECG_resp = com.brirotro.vitalsmonitor.R.id.ll_ECG_resp;
        public static int ll_PR_heart = com.brirotro.vitalsmonitor.R.id.ll_PR_heart;
        public static int ll_RRP = com.brirotro.vitalsmonitor.R.id.ll_RRP;
        public static int ll_body_temp = com.brirotro.vitalsmonitor.R.id.ll_body_temp;
        public static int ll_bp = com.brirotro.vitalsmonitor.R.id.ll_bp;
        public static int ll_glucose = com.brirotro.vitalsmonitor.R.id.ll_glucose;
        public static int ll_heart_new_v = com.brirotro.vitalsmonitor.R.id.ll_heart_new_v;
        public static int ll_new_info = com.brirotro.vitalsmonitor.R.id.ll_new_info;
        public static int ll_other_monitor = com.brirotro.vitalsmonitor.R.id.ll_other_monitor;
        public static int ll_peak = com.brirotro.vitalsmonitor.R.id.ll_peak;
        public static int ll_skin_temp = com.brirotro.vitalsmonitor.R.id.ll_skin_temp;
        public static int ll_spo2 = com.brirotro.vitalsmonitor.R.id.ll_spo2;
        public static int ll_step = com.brirotro.vitalsmonitor.R.id.ll_step;
        public static int pulse_view = com.brirotro.vitalsmonitor.R.id.pulse_view;
        public static int tv_330_unit = com.brirotro.vitalsmonitor.R.id.tv_330_unit;
        public static int tv_ECG_label = com.brirotro.vitalsmonitor.R.id.tv_ECG_label;
        public static int tv_ECG_step_v = com.brirotro.vitalsmonitor.R.id.tv_ECG_step_v;
        public static int tv_PEF_unit = com.brirotro.vitalsmonitor.R.id.tv_PEF_unit;
        public static int tv_PEF_value_v = com.brirotro.vitalsmonitor.R.id.tv_PEF_value_v;
        public static int tv_RRP_unit = com.brirotro.vitalsmonitor.R.id.tv_RRP_unit;
        public static int tv_RRP_value = com.brirotro.vitalsmonitor.R.id.tv_RRP_value;
        public static int tv_bp_cuff_unit = com.brirotro.vitalsmonitor.R.id.tv_bp_cuff_unit;
        public static int tv_glu_unit = com.brirotro.vitalsmonitor.R.id.tv_glu_unit;
        public static int tv_glu_value_v = com.brirotro.vitalsmonitor.R.id.tv_glu_value_v;
        public static int tv_heart = com.brirotro.vitalsmonitor.R.id.tv_heart;
        public static int tv_heart_err_msg = com.brirotro.vitalsmonitor.R.id.tv_heart_err_msg;
        public static int tv_heart_text = com.brirotro.vitalsmonitor.R.id.tv_heart_text;
        public static int tv_lead_off = com.brirotro.vitalsmonitor.R.id.tv_lead_off;
        public static int tv_mark_text_v = com.brirotro.vitalsmonitor.R.id.tv_mark_text_v;
        public static int tv_pulse_label = com.brirotro.vitalsmonitor.R.id.tv_pulse_label;
        public static int tv_skin_temp_unit_v = com.brirotro.vitalsmonitor.R.id.tv_skin_temp_unit_v;
        public static int tv_skin_temp_value_v = com.brirotro.vitalsmonitor.R.id.tv_skin_temp_value_v;
        public static int tv_spo2_heart_text = com.brirotro.vitalsmonitor.R.id.tv_spo2_heart_text;
        public static int tv_spo2_heart_value = com.brirotro.vitalsmonitor.R.id.tv_spo2_heart_value;
        public static int tv_spo2_value = com.brirotro.vitalsmonitor.R.id.tv_spo2_value;
        public static int tv_spo2_value_unit = com.brirotro.vitalsmonitor.R.id.tv_spo2_value_unit;
        public static int tv_temp_unit_v = com.brirotro.vitalsmonitor.R.id.tv_temp_unit_v;
        public static int tv_top_330_value = com.brirotro.vitalsmonitor.R.id.tv_top_330_value;
        public static int tv_top_bp_cuff_value = com.brirotro.vitalsmonitor.R.id.tv_top_bp_cuff_value;
        public static int tv_top_temp_value_v = com.brirotro.vitalsmonitor.R.id.tv_top_temp_value_v;
    }
    public static final class layout {
        public static int content_main_landscape_new = com.brirotro.vitalsmonitor.R.layout.content_main_landscape_new;
    }
}
