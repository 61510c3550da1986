package app.res;

/**
 * The R that MainPortraitFragmentMode7 imports: the app's resources under the names that screen
 * reads. Its ids are those of the views its bindings find (ContentMainPortraitMode7Binding,
 * ContentMainMenuMode7Binding), so the name the screen compares in its click handler and the view
 * the binding binds are one id.
 */
public final class R {
    public static final class color {
        public static int black = com.brirotro.vitalsmonitor.R.color.black;
        public static int main_background = com.brirotro.vitalsmonitor.R.color.main_background;
    }
    public static final class drawable {
        public static int ic_battery_unknown = com.brirotro.vitalsmonitor.R.drawable.ic_battery_unknown;
        public static int ic_menu = com.brirotro.vitalsmonitor.R.drawable.ic_menu;
        public static int ic_menu_recording = com.brirotro.vitalsmonitor.R.drawable.ic_menu_recording;
        public static int ic_menu_warning = com.brirotro.vitalsmonitor.R.drawable.ic_menu_warning;
        public static int ic_menu_warning_recording = com.brirotro.vitalsmonitor.R.drawable.ic_menu_warning_recording;
    }
    public static final class id {
        public static int bt_event = com.brirotro.vitalsmonitor.R.id.bt_event;
        public static int btn_record_start = com.brirotro.vitalsmonitor.R.id.btn_record_start;
        public static int btn_record_stop = com.brirotro.vitalsmonitor.R.id.btn_record_stop;
        public static int cl_connection_bp_cuff = com.brirotro.vitalsmonitor.R.id.cl_connection_BPCuff;
        public static int cl_connection_glu = com.brirotro.vitalsmonitor.R.id.cl_connection_glu;
        public static int cl_connection_pef = com.brirotro.vitalsmonitor.R.id.cl_connection_PEF;
        public static int iv_bp_cuff_top_mark = com.brirotro.vitalsmonitor.R.id.ivBPCuffTopMark;
        public static int iv_close = com.brirotro.vitalsmonitor.R.id.ivClose;
        public static int iv_ecg_add = com.brirotro.vitalsmonitor.R.id.ivECGAdd;
        public static int iv_ecg_invert = com.brirotro.vitalsmonitor.R.id.ivECGInvert;
        public static int iv_ecg_mark = com.brirotro.vitalsmonitor.R.id.ivECGMark;
        public static int iv_ecg_zoom = com.brirotro.vitalsmonitor.R.id.ivECGZoom;
        public static int iv_glu_top_mark = com.brirotro.vitalsmonitor.R.id.ivGluTopMark;
        public static int iv_pef_top_mark = com.brirotro.vitalsmonitor.R.id.ivPEFTopMark;
        public static int iv_pulse_add = com.brirotro.vitalsmonitor.R.id.iv_pulse_add;
        public static int iv_pulse_mark = com.brirotro.vitalsmonitor.R.id.iv_pulse_mark;
        public static int iv_temp_top_mark = com.brirotro.vitalsmonitor.R.id.ivTempTopMark;
        public static int iv_top_bp_cuff_add = com.brirotro.vitalsmonitor.R.id.ivTopBPCuffAdd;
        public static int iv_top_glu_add = com.brirotro.vitalsmonitor.R.id.ivTopGluAdd;
        public static int iv_top_pef_add = com.brirotro.vitalsmonitor.R.id.ivTopPEFAdd;
        public static int iv_top_temp_add = com.brirotro.vitalsmonitor.R.id.ivTopTempAdd;
        public static int ll_patient_path = com.brirotro.vitalsmonitor.R.id.llPatientPath;
        public static int lv_patients = com.brirotro.vitalsmonitor.R.id.lv_patients;
        public static int tv_battery_200 = com.brirotro.vitalsmonitor.R.id.tvBattery_200;
        public static int tv_battery_bp_cuff = com.brirotro.vitalsmonitor.R.id.tvBattery_BPCuff;
        public static int tv_battery_glu = com.brirotro.vitalsmonitor.R.id.tvBattery_glu;
        public static int tv_battery_pef = com.brirotro.vitalsmonitor.R.id.tvBattery_PEF;
        public static int tv_battery_spo2 = com.brirotro.vitalsmonitor.R.id.tvBattery_spo2;
        public static int tv_calibrate_pos = com.brirotro.vitalsmonitor.R.id.tvCalibratePos;
        public static int tv_calibrate_temp = com.brirotro.vitalsmonitor.R.id.tvCalibrateTemp;
        public static int tv_device = com.brirotro.vitalsmonitor.R.id.tvDevice;
        public static int tv_ecg_label = com.brirotro.vitalsmonitor.R.id.tvECGLabel;
        public static int tv_ecg_temp_value_p = com.brirotro.vitalsmonitor.R.id.tvECGTempValueP;
        public static int tv_help_center = com.brirotro.vitalsmonitor.R.id.tvHelpCenter;
        public static int tv_main_report = com.brirotro.vitalsmonitor.R.id.tvMainReport;
        public static int tv_not_save = com.brirotro.vitalsmonitor.R.id.tv_not_save;
        public static int tv_patient_content = com.brirotro.vitalsmonitor.R.id.tv_patient_content;
        public static int tv_patient_info = com.brirotro.vitalsmonitor.R.id.tvPatientInfo;
        public static int tv_privacy = com.brirotro.vitalsmonitor.R.id.tvPrivacy;
        public static int tv_pulse_label = com.brirotro.vitalsmonitor.R.id.tvPulseLabel;
        public static int tv_record_history = com.brirotro.vitalsmonitor.R.id.tvRecordHistory;
        public static int tv_save = com.brirotro.vitalsmonitor.R.id.tv_save;
        public static int tv_save_tip = com.brirotro.vitalsmonitor.R.id.tv_save_tip;
        public static int tv_setting = com.brirotro.vitalsmonitor.R.id.tvSetting;
        public static int tv_terms = com.brirotro.vitalsmonitor.R.id.tvTerms;
        public static int tv_top_title_200 = com.brirotro.vitalsmonitor.R.id.tvTopTitle200;
        public static int tv_top_title_bp_cuff = com.brirotro.vitalsmonitor.R.id.tvTopTitleBPCuff;
        public static int tv_top_title_glu = com.brirotro.vitalsmonitor.R.id.tvTopTitleGlu;
        public static int tv_top_title_pef = com.brirotro.vitalsmonitor.R.id.tvTopTitlePEF;
        public static int tv_warning_msg = com.brirotro.vitalsmonitor.R.id.tv_warning_msg;
        public static int tv_warning_title = com.brirotro.vitalsmonitor.R.id.tv_warning_title;
    }
    public static final class layout {
        public static int dialog_device_warning = com.brirotro.vitalsmonitor.R.layout.dialog_device_warning;
        public static int fragment_main_portrait_mode7 = com.brirotro.vitalsmonitor.R.layout.fragment_main_portrait_mode7;
        public static int popup_patient_info = com.brirotro.vitalsmonitor.R.layout.popup_patient_info;
        public static int popup_patient_list = com.brirotro.vitalsmonitor.R.layout.popup_patient_list;
        public static int popup_register_subject = com.brirotro.vitalsmonitor.R.layout.popup_register_subject;
        public static int popup_save_recording = com.brirotro.vitalsmonitor.R.layout.popup_save_recording;
    }
    public static final class string {
        public static int battery_disconnected = com.brirotro.vitalsmonitor.R.string.battery_disconnected;
        public static int battery_hidden = com.brirotro.vitalsmonitor.R.string.battery_hidden;
        public static int battery_optimization_allow = com.brirotro.vitalsmonitor.R.string.battery_optimization_allow;
        public static int battery_optimization_deny = com.brirotro.vitalsmonitor.R.string.battery_optimization_deny;
        public static int battery_optimization_explain = com.brirotro.vitalsmonitor.R.string.battery_optimization_explain;
        public static int battery_optimization_message = com.brirotro.vitalsmonitor.R.string.battery_optimization_message;
        public static int blood_pressure_format = com.brirotro.vitalsmonitor.R.string.blood_pressure_format;
        public static int device_not_connected = com.brirotro.vitalsmonitor.R.string.device_not_connected;
        public static int drawer_close = com.brirotro.vitalsmonitor.R.string.drawer_close;
        public static int drawer_open = com.brirotro.vitalsmonitor.R.string.drawer_open;
        public static int flash_tip_message = com.brirotro.vitalsmonitor.R.string.flash_tip_message;
        public static int flash_tip_title = com.brirotro.vitalsmonitor.R.string.flash_tip_title;
        public static int gender_female = com.brirotro.vitalsmonitor.R.string.gender_female;
        public static int gender_male = com.brirotro.vitalsmonitor.R.string.gender_male;
        public static int gender_other = com.brirotro.vitalsmonitor.R.string.gender_other;
        public static int got_it = com.brirotro.vitalsmonitor.R.string.got_it;
        public static int heart_rate_lead_off = com.brirotro.vitalsmonitor.R.string.heart_rate_lead_off;
        public static int heart_rate_too_high = com.brirotro.vitalsmonitor.R.string.heart_rate_too_high;
        public static int heart_rate_too_low = com.brirotro.vitalsmonitor.R.string.heart_rate_too_low;
        public static int heart_rate_weak_signal = com.brirotro.vitalsmonitor.R.string.heart_rate_weak_signal;
        public static int i_know = com.brirotro.vitalsmonitor.R.string.i_know;
        public static int invert_label = com.brirotro.vitalsmonitor.R.string.invert_label;
        public static int invert_off = com.brirotro.vitalsmonitor.R.string.invert_off;
        public static int invert_on = com.brirotro.vitalsmonitor.R.string.invert_on;
        public static int lock_screen_tip = com.brirotro.vitalsmonitor.R.string.lock_screen_tip;
        public static int main_title = com.brirotro.vitalsmonitor.R.string.main_title;
        public static int mark_10mm = com.brirotro.vitalsmonitor.R.string.mark_10mm;
        public static int mark_20mm = com.brirotro.vitalsmonitor.R.string.mark_20mm;
        public static int mark_5mm = com.brirotro.vitalsmonitor.R.string.mark_5mm;
        public static int network_unavailable = com.brirotro.vitalsmonitor.R.string.network_unavailable;
        public static int ok = com.brirotro.vitalsmonitor.R.string.ok;
        public static int patient_info_confirm = com.brirotro.vitalsmonitor.R.string.patient_info_confirm;
        public static int patient_info_format = com.brirotro.vitalsmonitor.R.string.patient_info_format;
        public static int patient_info_title = com.brirotro.vitalsmonitor.R.string.patient_info_title;
        public static int rate_app_go = com.brirotro.vitalsmonitor.R.string.rate_app_go;
        public static int rate_app_later = com.brirotro.vitalsmonitor.R.string.rate_app_later;
        public static int rate_app_message = com.brirotro.vitalsmonitor.R.string.rate_app_message;
        public static int register_subject_button = com.brirotro.vitalsmonitor.R.string.register_subject_button;
        public static int register_subject_title = com.brirotro.vitalsmonitor.R.string.register_subject_title;
        public static int save_recording_tip_has_flash = com.brirotro.vitalsmonitor.R.string.save_recording_tip_has_flash;
        public static int save_recording_tip_no_flash = com.brirotro.vitalsmonitor.R.string.save_recording_tip_no_flash;
        public static int unit_celsius = com.brirotro.vitalsmonitor.R.string.unit_celsius;
        public static int unit_fahrenheit = com.brirotro.vitalsmonitor.R.string.unit_fahrenheit;
        public static int unit_mmhg = com.brirotro.vitalsmonitor.R.string.unit_mmhg;
        public static int unit_mmol = com.brirotro.vitalsmonitor.R.string.unit_mmol;
        public static int unit_pef = com.brirotro.vitalsmonitor.R.string.unit_pef;
    }
    public static final class style {
        public static int popup_bottom_anim = com.brirotro.vitalsmonitor.R.style.popup_bottom_anim;
        public static int popup_list_anim = com.brirotro.vitalsmonitor.R.style.popup_list_anim;
    }
}
