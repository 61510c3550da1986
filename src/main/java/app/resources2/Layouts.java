/*
 * Holds layout and array resource ids: 21 numbered fields with fixed literals, then named fields
 * copied from R.layout and R.array when the class initializes.
 */
package app.resources2;

import com.brirotro.vitalsmonitor.R;

public final class Layouts {
    /**
     * The numbered fields are consecutive: 0x7f030000 is 2130706432 plus 0x030000 (196608), giving
     * 2130903040, and each next name adds one up to 0x7f030014, which is 2130903060.
     */
    public static int res_7f030000 = 2130903040;
    public static int res_7f030001 = 2130903041;
    public static int res_7f030002 = 2130903042;
    public static int res_7f030003 = 2130903043;
    public static int res_7f030004 = 2130903044;
    public static int res_7f030005 = 2130903045;
    public static int res_7f030006 = 2130903046;
    public static int res_7f030007 = 2130903047;
    public static int res_7f030008 = 2130903048;
    public static int res_7f030009 = 2130903049;
    public static int res_7f03000a = 2130903050;
    public static int res_7f03000b = 2130903051;
    public static int res_7f03000c = 2130903052;
    public static int res_7f03000d = 2130903053;
    public static int res_7f03000e = 2130903054;
    public static int res_7f03000f = 2130903055;
    public static int res_7f030010 = 2130903056;
    public static int res_7f030011 = 2130903057;
    public static int res_7f030012 = 2130903058;
    public static int res_7f030013 = 2130903059;
    public static int res_7f030014 = 2130903060;

    // Named entries that callers read, set from the generated R.
    public static int activity_dct_mp4_player = R.layout.activity_dct_mp4_player;
    /**
     * activity entries read R.layout, so each is meant for inflating or setting a content view.
     */
    public static int activity_dct_settings = R.layout.activity_dct_settings;
    public static int activity_device_bpcuff = R.layout.activity_device_bpcuff;
    public static int activity_firmware = R.layout.activity_firmware;
    public static int activity_help_center = R.layout.activity_help_center;
    public static int activity_legal = R.layout.activity_legal;
    /**
     * beepLevels reads R.array rather than R.layout; despite the class name, several entries below
     * are array resource ids.
     */
    public static int beepLevels = R.array.beepLevels;
    public static int deviceNotFoundItems = R.array.deviceNotFoundItems;
    /**
     * Dialog layouts start here; their ids are used where a layout id is expected.
     */
    public static int dialog_poweroff_errorhint = R.layout.dialog_poweroff_errorhint;
    public static int dialog_single_button = R.layout.dialog_single_button;
    public static int dialog_wakeup = R.layout.dialog_wakeup;
    /**
     * disconnIntervals is an array id, like lowBatteryIntervals and the temperature-related
     * interval arrays further down.
     */
    public static int disconnIntervals = R.array.disconnIntervals;
    public static int dlgview_cali_temp_err = R.layout.dlgview_cali_temp_err;
    public static int dlgview_noti_warning = R.layout.dlgview_noti_warning;
    public static int dlgview_temp_picker = R.layout.dlgview_temp_picker;
    public static int dlgview_time_range_picker = R.layout.dlgview_time_range_picker;
    /**
     * A layout id meant for individual list rows.
     */
    public static int ecg_wave_image_list_item = R.layout.ecg_wave_image_list_item;
    public static int ethnicityArray = R.array.ethnicityArray;
    /**
     * Two separate landscape layouts, mode0 and mode1.
     */
    public static int fragment_main_landscape_mode0 = R.layout.fragment_main_landscape_mode0;
    public static int fragment_main_landscape_mode1 = R.layout.fragment_main_landscape_mode1;
    /**
     * genderArray and ethnicityArray are array ids.
     */
    public static int genderArray = R.array.genderArray;
    /**
     * heightUnitArray and heightUnits are two distinct array ids, as are weightUnitArray and
     * weightUnits below.
     */
    public static int heightUnitArray = R.array.heightUnitArray;
    public static int heightUnits = R.array.heightUnits;
    public static int helpCenterItems = R.array.helpCenterItems;
    /**
     * The field name differs from the layout it reads, activity_dct_home, so a search for that
     * layout name finds it only through R.
     */
    public static int layoutDctHome = R.layout.activity_dct_home;
    /**
     * Also renamed: the field reads activity_dct_introduce.
     */
    public static int layoutDctIntroduce = R.layout.activity_dct_introduce;
    public static int list_scale_device_setup = R.layout.list_scale_device_setup;
    public static int list_scale_fields_description = R.layout.list_scale_fields_description;
    public static int lowBatteryIntervals = R.array.lowBatteryIntervals;
    /**
     * The mn_scan entries are four layout ids that share one name prefix.
     */
    public static int mn_scan_action_menu = R.layout.mn_scan_action_menu;
    public static int mn_scan_activity_scan_preview = R.layout.mn_scan_activity_scan_preview;
    public static int mn_scan_result_point_item_view = R.layout.mn_scan_result_point_item_view;
    public static int mn_scan_result_point_view = R.layout.mn_scan_result_point_view;
    public static int notiDeviceNames = R.array.notiDeviceNames;
    /**
     * Popup layouts from here on are layout ids, not array ids.
     */
    public static int permission_description_popup = R.layout.permission_description_popup;
    public static int pop_confirm_subjectid = R.layout.pop_confirm_subjectid;
    public static int pop_dial_number = R.layout.pop_dial_number;
    public static int pop_insure_select_monitor_duration = R.layout.pop_insure_select_monitor_duration;
    public static int pop_select_patient = R.layout.pop_select_patient;
    public static int popup_delete_account = R.layout.popup_delete_account;
    /**
     * The display and upload symptom names are two separate array resources.
     */
    public static int symptom_display_names = R.array.symptom_display_names;
    public static int symptom_upload_names = R.array.symptom_upload_names;
    /**
     * symptomDurations and symptomSeverities are array ids.
     */
    public static int symptomDurations = R.array.symptomDurations;
    public static int symptomSeverities = R.array.symptomSeverities;
    public static int tempChargerIntervals = R.array.tempChargerIntervals;
    public static int temperatureUnits = R.array.temperatureUnits;
    public static int tempLowBatteryIntervals = R.array.tempLowBatteryIntervals;
    /**
     * timeUnits and vibrationLevels are array ids as well.
     */
    public static int timeUnits = R.array.timeUnits;
    public static int vibrationLevels = R.array.vibrationLevels;
    public static int weightUnitArray = R.array.weightUnitArray;
    public static int weightUnits = R.array.weightUnits;
}
