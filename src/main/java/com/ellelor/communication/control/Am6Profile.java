/*
 * Holds the string identifiers for the AM6 device as public static final constants, with no
 * methods and no mutable state. Each group starts with an Action_ value naming an operation, such
 * as reading step data or setting the alarm list. The values after it share that operation's stem
 * and name the parts of its result. Every value begins with "am6_"; Action_ values continue with
 * "action_", and result values continue with the operation's stem. BaseProfile is the class's only
 * supertype.
 */
package com.ellelor.communication.control;

/**
 * Every field is a compile-time constant String, so javac copies the literal into each class that
 * reads it. After changing a value, recompile those classes, or they keep the old text.
 */
public class Am6Profile implements BaseProfile {

	/*获取设备信息*/
	/**
	 * Battery
	 */
	public static final String GetDeviceInfo_Battery = "am6_getDeviceInfo_battery";
	
	/**
	 * mtu
	 */
	public static final String GetDeviceInfo_MTU = "am6_getDeviceInfo_mtu";
	
	/**
	 * None of the GetDeviceInfo_ values has a plain Action_GetDeviceInfo partner in this class;
	 * they are tied together only by the am6_getDeviceInfo_ stem. The closest action is
	 * Action_getDeviceInfoAndSetTime further down.
	 */
	public static final String GetDeviceInfo_Charge = "am6_getDeviceInfo_charge";
	
	/**
	 * version
	 */
	public static final String GetDeviceInfo_Hardware_Version = "am6_getDeviceInfo_hardware_version";
	
	public static final String GetDeviceInfo_Firmware_Version = "am6_getDeviceInfo_firmware_version";
	
	public static final String GetDeviceInfo_SDK_Version = "am6_getDeviceInfo_sdk_version";
	
	/**
	 * Bind status belongs to the device-info stem, not to the bind actions below, so a reader of
	 * bind state looks here rather than under an action_ value.
	 */
	public static final String GetDeviceInfo_Bind_Status = "am6_getDeviceInfo_bind_status";
	
	/**
	 * The bind outcome is split into two separate action values, one for success and one for
	 * failure, rather than one action plus a result field.
	 */
	public static final String Action_BindUserSuccess = "am6_action_bindUserSuccess";
	public static final String Action_BindUserFail = "am6_action_bindUserFail";
	
	public static final String Action_StartBind = "am6_action_startBind";
	public static final String Action_UnbindUser = "am6_action_unbindUser";
	/**
	 * The unbind group's only non-action value drops the "action_" segment, like the result values
	 * in other groups.
	 */
	public static final String UnbindUser_Status = "am6_unbindUser_status";
	
	/*退出后台*/
	public static final String Action_AppExitBackground = "am6_action_appExitBackground";
	
	/*手机平台连接*/
	public static final String Action_SetPhonePlatform = "am6_action_setPhonePlatform";
	
	/*获取时间*/
	public static final String Action_GetTime = "am6_action_getTime";
	/**
	 * The time and its format are two separate values under the am6_getTime_ stem, so one can
	 * change without the other.
	 */
	public static final String GetTime_Time = "am6_getTime_time";
	public static final String GetTime_Time_Format = "am6_getTime_time_format";
	
	/*设置用户信息*/
	public static final String Action_SetUserInfo = "am6_action_setUser";
	
	/**
	 * The action value's stem is setUser, not the longer SetUserInfo of its Java name, and this
	 * result value follows the value's stem. Match values against the strings, not the
	 * identifiers.
	 */
	public static final String SetUser_Result = "am6_setUser_result";
	
	/*准备同步数据*/
	public static final String Action_ReadySyncData = "am6_action_readySyncData";
	/**
	 * Readiness is reported through one status value under its own am6_readySyncData_ stem.
	 */
	public static final String ReadySyncData_Status = "am6_readySyncData_status";
	
	/*步数数据*/
	public static final String Action_GetStepData = "am6_action_getStepData";
	
    /**
     * The step group has a _List value beside its per-record date, step, calorie and distance
     * values, so results come as several records rather than one.
     */
    public static final String GetStepData_List = "am6_getStepData_list";
	public static final String GetStepData_Date = "am6_getStepData_date";
	public static final String GetStepData_Step = "am6_getStepData_step";
	public static final String GetStepData_Calorie = "am6_getStepData_calorie";
	public static final String GetStepData_Distance = "am6_getStepData_distance";

    /*日常数据*/
    public static final String Action_GetDailyData = "am6_action_getDailyData";
    /**
     * Unlike the step, heart-rate, blood-oxygen and sleep groups, the daily group has no _List
     * value. Its date, step, calorie and heart-rate figures sit at one level, with min and max
     * heart rate each paired with a time value.
     */
    public static final String GetDailyData_Date = "am6_getDailyData_date";
    public static final String GetDailyData_MinHeartRateTime = "am6_getDailyData_minHeartRateTime";
    public static final String GetDailyData_MaxHeartRateTime = "am6_getDailyData_maxHeartRateTime";
    public static final String GetDailyData_Step = "am6_getDailyData_step";
    public static final String GetDailyData_Calorie = "am6_getDailyData_calorie";
    public static final String GetDailyData_HeartRate = "am6_getDailyData_heartRate";
    public static final String GetDailyData_MinHeartRate = "am6_getDailyData_minHeartRate";
    public static final String GetDailyData_MaxHeartRate = "am6_getDailyData_maxHeartRate";
    public static final String GetDailyData_MeanHeartRate = "am6_getDailyData_meanHeartRate";
    public static final String GetDailyData_RestHeartRate = "am6_getDailyData_restHeartRate";
    public static final String GetDailyData_EffectiveStand = "am6_getDailyData_effectiveStand";
    public static final String GetDailyData_BloodOxygen = "am6_getDailyData_bloodOxygen";
	
	
	/*心率数据*/
	public static final String Action_GetHeartRateData = "am6_action_getHeartRateData";
	
	
	/**
	 * The heart-rate group follows the step group's shape: a list value plus date and heart-rate
	 * values for each record.
	 */
	public static final String GetHeartRateData_List = "am6_getHeartRateData_list";
	public static final String GetHeartRateData_Date = "am6_getHeartRateData_date";
	public static final String GetHeartRateData_HeartRate = "am6_getHeartRateData_heartRate";
	
	/*血氧数据*/
    public static final String Action_GetBloodOxygenData = "am6_action_getBloodOxygenData";


    /**
     * The blood-oxygen group has the same list-plus-record shape as the heart-rate group.
     */
    public static final String GetBloodOxygenData_List = "am6_getBloodOxygenData_list";
    public static final String GetBloodOxygenData_Date = "am6_getBloodOxygenData_date";
    public static final String GetBloodOxygenData_BloodOxygen = "am6_getBloodOxygenData_bloodOxygen";
	
	/*睡眠数据*/
	public static final String Action_GetSleepData = "am6_action_getSleepData";
	
	/**
	 * Sleep adds a Mode value with its own Mode_Date, so each record can carry mode entries that
	 * have their own dates.
	 */
	public static final String GetSleepData_List = "am6_getSleepData_list";
	public static final String GetSleepData_Date = "am6_getSleepData_date";
	public static final String GetSleepData_Mode = "am6_getSleepData_mode";
	public static final String GetSleepData_Mode_Date = "am6_getSleepData_mode_date";
	
	/**
	 * Activity is the largest group. Its result values split into a report (summary figures) and
	 * points under a separate am6_getActivityDataPoint_ stem.
	 */
	public static final String Action_GetActivityData = "am6_action_getActivityData";

	/**
	 * Report, DataType, Type and TypeDescription sit beside the summary figures that follow, all
	 * under the am6_getActivityData_ stem.
	 */
	public static final String GetActivityData_Report = "am6_getActivityData_report";
	public static final String GetActivityData_DataType = "am6_getActivityData_dataType";
	public static final String GetActivityData_Type = "am6_getActivityData_type";
	public static final String GetActivityData_TypeDescription = "am6_getActivityData_typeDescription";
	public static final String GetActivityData_AveHeartRate = "am6_getActivityData_aveHeartRate";
	public static final String GetActivityData_BodyEnergyCost = "am6_getActivityData_bodyEnergyCost";
	public static final String GetActivityData_CardioTime = "am6_getActivityData_cardioTime";
	public static final String GetActivityData_Date = "am6_getActivityData_date";
	public static final String GetActivityData_FatReductionTime = "am6_getActivityData_fatReductionTime";
	public static final String GetActivityData_MaxHeartRate = "am6_getActivityData_maxHeartRate";
	public static final String GetActivityData_PeakTime = "am6_getActivityData_peakTime";
	public static final String GetActivityData_StartDate = "am6_getActivityData_startDate";
	public static final String GetActivityData_EndDate = "am6_getActivityData_endDate";
	public static final String GetActivityData_TotalCalorie = "am6_getActivityData_totalCalorie";
	public static final String GetActivityData_TotalDistance = "am6_getActivityData_totalDistance";
	public static final String GetActivityData_TotalTime = "am6_getActivityData_totalTime";
	public static final String GetActivityData_TotalStep = "am6_getActivityData_totalStep";
	public static final String GetActivityData_MinHeartRate = "am6_getActivityData_minHeartRate";
	public static final String GetActivityData_EstimatedRecoveryTime = "am6_getActivityData_estimatedRecoveryTime";
	public static final String GetActivityData_TrainingEffect = "am6_getActivityData_trainingEffect";
	public static final String GetActivityData_AnaerobicTime = "am6_getActivityData_anaerobicTime";
	public static final String GetActivityData_MaxOxygenUptake = "am6_getActivityData_maxOxygenUptake";
	public static final String GetActivityData_Version = "am6_getActivityData_version";
	public static final String GetActivityData_WarmUpTime = "am6_getActivityData_warmUpTime";
	
	/**
	 * Step frequency, pace and time-zone values complete the report fields. They use the same stem
	 * as the summary values above.
	 */
	public static final String GetActivityData_MaxStepFrequency = "am6_getActivityData_maxStepFrequency";
	public static final String GetActivityData_MinPace = "am6_getActivityData_minPace";
	public static final String GetActivityData_MaxPace = "am6_getActivityData_maxPace";
	public static final String GetActivityData_TimeZone = "am6_getActivityData_timeZone";
	
	/**
	 * The Point value is under the report stem, but the per-point fields that follow use the
	 * longer am6_getActivityDataPoint_ stem.
	 */
	public static final String GetActivityData_Point = "am6_getActivityData_point";
	public static final String GetActivityDataPoint_HeartRate = "am6_getActivityDataPoint_heartRate";
	public static final String GetActivityDataPoint_Step = "am6_getActivityDataPoint_step";
	public static final String GetActivityDataPoint_Date = "am6_getActivityDataPoint_Date";
	public static final String GetActivityDataPoint_Calorie = "am6_getActivityDataPoint_calorie";
	public static final String GetActivityDataPoint_Distance = "am6_getActivityDataPoint_distance";
	
	/*删除数据*/
	public static final String Action_DeleteData = "am6_action_deleteData";
	/**
	 * Deleting data reports a single result value.
	 */
	public static final String DeleteData_Result = "am6_deleteData_result";
	
	/*查找手机*/
	public static final String Action_FindPhone = "am6_action_findPhone";
	/**
	 * Find-phone and find-device each pair one action with one status value.
	 */
	public static final String FindPhone_Status = "am6_findPhone_status";
	
	/*查找设备*/
	public static final String Action_FindDevice = "am6_action_findDevice";
	public static final String FindDevice_Status = "am6_findDevice_status";
	
	/*设置闹钟列表*/
	public static final String Action_SetAlarmClockList = "am6_action_setAlarmClockList";
	/**
	 * The alarm set operation reports only a status; the list contents are read back through the
	 * get group below.
	 */
	public static final String SetAlarmClockList_Status = "am6_setAlarmClockList_Status";
	
	/*获取闹钟列表*/
	public static final String Action_GetAlarmClockList = "am6_action_getAlarmClockList";
	/**
	 * Enable, week and time describe one alarm. List holds all of them, and Status is the outcome
	 * of the get.
	 */
	public static final String GetAlarmClockList_Enable = "am6_getAlarmClockList_enable";
	public static final String GetAlarmClockList_Week = "am6_getAlarmClockList_week";
	public static final String GetAlarmClockList_Time = "am6_getAlarmClockList_time";
	public static final String GetAlarmClockList_List = "am6_getAlarmClockList_list";
	public static final String GetAlarmClockList_Status = "am6_getAlarmClockList_status";
	
	/*获取和设置是否运动目标提醒*/
	public static final String Action_GetTargetReminder = "am6_action_getTargetReminder";
	/**
	 * The get and set target-reminder actions share the GetTargetReminder_ enable, step and
	 * calorie values. Only the result is split, with a separate value for the set.
	 */
	public static final String Action_SetTargetReminder = "am6_action_setTargetReminder";
	public static final String GetTargetReminder_Enable = "am6_getTargetReminder_enable";
	public static final String GetTargetReminder_Step = "am6_getTargetReminder_step";
	public static final String GetTargetReminder_Calorie = "am6_getTargetReminder_calorie";
	public static final String GetTargetReminder_Result = "am6_getTargetReminder_result";
	
	public static final String SetTargetReminder_Result = "am6_setTargetReminder_result";
	
	/*手机消息通知*/
	public static final String Action_NotifyMessage = "am6_action_notifyMessage";
	/**
	 * Notifications report one result value and nothing else.
	 */
	public static final String NotifyMessage_Result = "am6_notifyMessage_result";
	
	/*获取和设置是否手腕抬起亮屏*/
	public static final String Action_GetRaiseToLight = "am6_action_getRaiseToLight";
	/**
	 * Raise-to-light, sedentary reminder and do-not-disturb all share one shape: get and set
	 * actions, enable/startTime/endTime values under the get stem, and a separate set result.
	 */
	public static final String Action_SetRaiseToLight = "am6_action_setRaiseToLight";
	
	public static final String GetRaiseToLight_Enable = "am6_getRaiseToLight_enable";
	public static final String GetRaiseToLight_StartTime = "am6_getRaiseToLight_startTime";
	public static final String GetRaiseToLight_EndTime = "am6_getRaiseToLight_endTime";
	public static final String GetRaiseToLight_Result = "am6_getRaiseToLight_result";
	
	public static final String SetRaiseToLight_Result = "am6_setRaiseToLight_result";
	
	/*设置和获取久坐提醒*/
	public static final String Action_GetSedentaryReminder = "am6_action_getSedentaryReminder";
	/**
	 * Like raise-to-light, the sedentary reminder has a start and end time beside its enable flag.
	 */
	public static final String Action_SetSedentaryReminder = "am6_action_setSedentaryReminder";
	
	public static final String GetSedentaryReminder_Enable = "am6_getSedentaryReminder_enable";
	public static final String GetSedentaryReminder_StartTime = "am6_getSedentaryReminder_startTime";
	public static final String GetSedentaryReminder_EndTime = "am6_getSedentaryReminder_endTime";
	public static final String GetSedentaryReminder_Result = "am6_getSedentaryReminder_result";
	
	public static final String SetSedentaryReminder_Result = "am6_setSedentaryReminder_result";
	
	/*拒接来电*/
	public static final String Action_RejectCall = "am6_action_rejectCall";
	
	/*获取和设置请勿打扰*/
	public static final String Action_GetDoNotDisturb = "am6_action_getDoNotDisturb";
	/**
	 * Do-not-disturb follows the same get/set shape as raise-to-light and the sedentary reminder.
	 */
	public static final String Action_SetDoNotDisturb = "am6_action_setDoNotDisturb";
	
	public static final String GetDoNotDisturb_Enable = "am6_getDoNotDisturb_enable";
	public static final String GetDoNotDisturb_StartTime = "am6_getDoNotDisturb_startTime";
	public static final String GetDoNotDisturb_EndTime = "am6_getDoNotDisturb_endTime";
	public static final String GetDoNotDisturb_Result = "am6_getDoNotDisturb_result";
	
	public static final String SetDoNotDisturb_Result = "am6_setDoNotDisturb_result";
	
	/*获取和设置佩戴手*/
	public static final String Action_GetWearHand = "am6_action_getWearHand";
	/**
	 * The wear-hand group has a single hand value plus separate get and set results.
	 */
	public static final String Action_SetWearHand = "am6_action_setWearHand";
	public static final String GetWearHand_Hand = "am6_getWearHand_hand";
	public static final String GetWearHand_Result = "am6_getWearHand_result";
	
	public static final String SetWearHand_Result = "am6_setWearHand_result";
	
	/**
	 * This one value names a combined device-info-and-set-time operation. It has no result values
	 * of its own here.
	 */
	public static final String Action_getDeviceInfoAndSetTime = "am6_action_getDeviceInfoAndSetTime";
    
    /**
     * The BLE connection-update action has no result values in this class.
     */
    public static final String Action_Ble_ConnectionUpdate = "am6_action_ble_connectionUpdate";

}
