/*
 * Stores the notification settings as Gson JSON in an MMKV store and decides whether a disconnect,
 * low-battery or charger notice may be sent now. The settings are a quiet-hours switch with start
 * and end times, plus per-device intervals and SpO2 levels. loadConfig must run first: it reads or
 * creates the settings, keeps a deep copy in originalConfig, parses the option lists from
 * resources and seeds the in-memory last-send times, and most other methods dereference these with
 * !!. Settings screens build picker items and selected indices from config and the option lists,
 * and send edits through updateOption, commitIntervals and revertIntervals, which move values
 * between config and originalConfig. shouldNotify reloads the stored settings, checks quiet hours,
 * and compares the time since recordNotifyTime with the interval in minutes.
 */
package app.connection

import adapter.NotiConfigAdapter
import android.annotation.SuppressLint
import android.content.Context
import app.bp.DateUtils2
import app.resources2.Layouts
import app.resources2.ResourceIds2
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV
import com.brirotro.sdk.utils.GSON
import com.brirotro.vitalsmonitor.log.Logger
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Process-wide singleton obtained through obtain; the constructor only keeps the context, and
 * nothing else is usable until loadConfig has run.
 */
class NotiConfigManager private constructor(context: Context) {
    private val context: Context;
    private val prefix = "";
    private val configKey = "SP_Noti_Config";
    /**
     * Opened in MULTI_PROCESS_MODE, so another process using the same ID reads and writes the same
     * stored JSON under configKey.
     */
    private val store = MMKV.mmkvWithID(prefix, MMKV.MULTI_PROCESS_MODE);
    /**
     * Last send time in milliseconds per device type, keyed by the DataType2 name, such as
     * "T_ECG". It lives in memory only: it is filled by loadConfig, updated by recordNotifyTime
     * and lost when the process ends.
     */
    private val notiTimes = HashMap<String, NotiConfigManager.NotiTime>();

    enum class NotiType {
        T_DISCONN,
        T_LOWBATTERY,
        T_CHARGER,
        T_VIBRATION,
        T_BEEP
    }

    enum class DataType2 {
        T_ECG,
        T_TEMP,
        T_SPO2,
        T_BP,
        T_PEF,
        T_SCALE
    }

    /**
     * Parallel arrays, where values[i] belongs to labels[i]; picker positions index both, and
     * findOptionIndex maps a stored value back to its position.
     */
    class Options(min: Array<Int>, opts: Array<String>) {
        val values: Array<Int> = min
        val labels: Array<String> = opts
    }
    
    /**
     * config is the working copy that saveConfig writes; originalConfig is a separate deep copy
     * made in loadConfig, so writing to one object never changes the other.
     */
    private var config: NotiConfig? = null;
    private var originalConfig: NotiConfig? = null;
    /**
     * These stay null until loadConfig parses them from the string-array resources, and every use
     * dereferences them with !!.
     */
    private var disconnOptions: Options? = null;
    private var lowBatteryOptions: Options? = null;
    private var tempLowBatteryOptions: Options? = null;
    private var tempChargerOptions: Options? = null;
    private var vibrationOptions: Options? = null;
    private var beepOptions: Options? = null;

    init {
        this.context = context;
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: NotiConfigManager? = null;

        @Synchronized
        fun obtain(context: Context): NotiConfigManager {
            if (instance == null) {
                synchronized(NotiConfigManager::class.java) {
                    if (instance == null) {
                        instance = NotiConfigManager(context.applicationContext);
                    }
                }
            }
            return instance!!;
        }
    };

    // Keeps the generic type for Gson deserialization
    private class ConfigTypeToken : TypeToken<NotiConfig>() {
    }

    /**
     * Must be called before the other instance methods. It loads the stored settings, or saves
     * defaults when none exist, so the next readConfig finds them.
     */
    fun loadConfig() {
        config = readConfig();
        if (config == null) {
            // if no config,set default config
            config = NotiConfig();
            saveConfig();
        }
        // Replaces a -1 SpO2 intensity or threshold with 80 or 90 before the copy below, so config
        // and originalConfig start equal.
        fillDefaults(config!!.spo2Intervals);
        // The JSON round trip gives originalConfig its own Intervals objects instead of sharing
        // them with config.
        originalConfig = GSON.fromJson(GSON.toJson(this.config), NotiConfig::class.java);

        // init the options data
        var intervalValuesArray = context.resources.getStringArray(Layouts.disconnIntervals);
        disconnOptions = parseOptions(intervalValuesArray);
        intervalValuesArray = context.resources.getStringArray(Layouts.lowBatteryIntervals);
        lowBatteryOptions = parseOptions(intervalValuesArray);
        intervalValuesArray = context.resources.getStringArray(Layouts.tempLowBatteryIntervals);
        tempLowBatteryOptions = parseOptions(intervalValuesArray);
        intervalValuesArray = context.resources.getStringArray(Layouts.tempChargerIntervals);
        tempChargerOptions = parseOptions(intervalValuesArray);
        intervalValuesArray = context.resources.getStringArray(Layouts.vibrationLevels);
        vibrationOptions = parseOptions(intervalValuesArray);
        intervalValuesArray = context.resources.getStringArray(Layouts.beepLevels);
        beepOptions = parseOptions(intervalValuesArray);

        // init default last notification time
        notiTimes.put("T_ECG", NotiTime(0,0,-1));
        notiTimes.put("T_TEMP", NotiTime(0,0,0));
        notiTimes.put("T_SPO2", NotiTime(0,0,-1));

        // BP, PEF, and Scale only support "disconnection" notifications
        notiTimes.put("T_BP", NotiTime(0,-1,-1));
        notiTimes.put("T_PEF", NotiTime(0,-1,-1));
        notiTimes.put("T_SCALE", NotiTime(0,-1,-1));
    }

    /**
     * Only the SpO2 vibration intensity and beep threshold are compared; differences in other
     * fields do not make this return true.
     */
    fun hasChanged(): Boolean {
        if (config!!.spo2Intervals.notifyIntensity != originalConfig!!.spo2Intervals.notifyIntensity ||
            config!!.spo2Intervals.threshold != originalConfig!!.spo2Intervals.threshold ) {
            return true;
        }
        return false;
    }

    /**
     * Restores every field to the NotiConfig defaults and persists them; originalConfig is left
     * untouched.
     */
    fun resetConfig() {
        config!!.reset();
        saveConfig();
    }
    
    /**
     * NotiConfig.toString returns its Gson JSON, and that is the text stored under configKey.
     */
    fun saveConfig() {
        val jsonString = config.toString();
        store.encode(configKey, jsonString);
    }

    /**
     * Copies the chosen type's intervals from config into originalConfig in memory only; nothing
     * is written to the store here.
     */
    fun commitIntervals(dType: DataType2) {
        // commit the interval which is user set
        when(dType) {
            DataType2.T_ECG -> originalConfig!!.ecgIntervals.copyFrom(config!!.ecgIntervals);
            DataType2.T_TEMP -> originalConfig!!.tempIntervals.copyFrom(config!!.tempIntervals);
            DataType2.T_SPO2 -> originalConfig!!.spo2Intervals.copyFrom(config!!.spo2Intervals);
            DataType2.T_BP -> originalConfig!!.bpIntervals.copyFrom(config!!.bpIntervals);
            DataType2.T_PEF -> originalConfig!!.pefIntervals.copyFrom(config!!.pefIntervals);
            DataType2.T_SCALE -> originalConfig!!.scaleIntervals.copyFrom(config!!.scaleIntervals);
        }
    }

    /**
     * Copies the chosen type's intervals from originalConfig back into config and persists the
     * result.
     */
    fun revertIntervals(dType: DataType2) {
        // revert the current interval
        when(dType) {
            DataType2.T_ECG -> config!!.ecgIntervals.copyFrom(originalConfig!!.ecgIntervals);
            DataType2.T_TEMP -> config!!.tempIntervals.copyFrom(originalConfig!!.tempIntervals);
            DataType2.T_SPO2 -> config!!.spo2Intervals.copyFrom(originalConfig!!.spo2Intervals);
            DataType2.T_BP -> config!!.bpIntervals.copyFrom(originalConfig!!.bpIntervals);
            DataType2.T_PEF -> config!!.pefIntervals.copyFrom(originalConfig!!.pefIntervals);
            DataType2.T_SCALE -> config!!.scaleIntervals.copyFrom(originalConfig!!.scaleIntervals);
        }
        saveConfig();
    }

    fun setEnabled(enabled: Boolean) {
        config!!.enabled = enabled;
        saveConfig();
    }

    /**
     * Both times are expected as "HH:mm", because isInQuietHours and the time-part getters split
     * on ':' and parse the pieces as integers.
     */
    fun setQuietHours(startTime: String, endTime : String) {
        config!!.startTime = startTime;
        config!!.endTime = endTime;
        saveConfig();
    }

    /**
     * Maps selectedId to a value from the option list for notiType, writes it into originalConfig
     * and returns true when it differs from the same field in config. Temp uses its own
     * low-battery and charger lists. A pair with no branch, such as T_BP with T_LOWBATTERY,
     * changes nothing and returns false. A selectedId outside the list throws.
     */
    fun updateOption(dType: DataType2, notiType: NotiType, selectedId: Int) : Boolean {
        // update the selected interval
        var hasDifferences = false;
        when(dType) {
            DataType2.T_ECG -> {
                if (notiType == NotiType.T_DISCONN) {
                    val optionValue = disconnOptions!!.values[selectedId];
                    originalConfig!!.ecgIntervals.disconnectInterval = optionValue;
                    hasDifferences = optionValue != config!!.ecgIntervals.disconnectInterval;
                }
                if (notiType == NotiType.T_LOWBATTERY) {
                    val optionValue = lowBatteryOptions!!.values[selectedId];
                    originalConfig!!.ecgIntervals.lowBatteryInterval = optionValue;
                    hasDifferences = optionValue != config!!.ecgIntervals.lowBatteryInterval;
                }
            }
            DataType2.T_TEMP -> {
                if (notiType == NotiType.T_DISCONN) {
                    val optionValue = disconnOptions!!.values[selectedId];
                    originalConfig!!.tempIntervals.disconnectInterval = optionValue;
                    hasDifferences = optionValue != config!!.tempIntervals.disconnectInterval;
                }
                if (notiType == NotiType.T_LOWBATTERY) {
                    val optionValue = tempLowBatteryOptions!!.values[selectedId];
                    originalConfig!!.tempIntervals.lowBatteryInterval = optionValue;
                    hasDifferences = optionValue != config!!.tempIntervals.lowBatteryInterval;
                }
                if (notiType == NotiType.T_CHARGER) {
                    val optionValue = tempChargerOptions!!.values[selectedId];
                    originalConfig!!.tempIntervals.chargerInterval = optionValue;
                    hasDifferences = optionValue != config!!.tempIntervals.chargerInterval;
                }
            }
            DataType2.T_SPO2 -> {
                if (notiType == NotiType.T_DISCONN) {
                    val optionValue = disconnOptions!!.values[selectedId];
                    originalConfig!!.spo2Intervals.disconnectInterval = optionValue;
                    hasDifferences = optionValue != config!!.spo2Intervals.disconnectInterval;
                }
                if (notiType == NotiType.T_LOWBATTERY) {
                    val optionValue = lowBatteryOptions!!.values[selectedId];
                    originalConfig!!.spo2Intervals.lowBatteryInterval = optionValue;
                    hasDifferences = optionValue != config!!.spo2Intervals.lowBatteryInterval;
                }
                if (notiType == NotiType.T_VIBRATION) {
                    val optionValue = vibrationOptions!!.values[selectedId];
                    originalConfig!!.spo2Intervals.notifyIntensity = optionValue;
                    hasDifferences = optionValue != config!!.spo2Intervals.notifyIntensity;
                }
                if (notiType == NotiType.T_BEEP) {
                    val optionValue = beepOptions!!.values[selectedId];
                    originalConfig!!.spo2Intervals.threshold = optionValue;
                    hasDifferences = optionValue != config!!.spo2Intervals.threshold;
                }
            }
            DataType2.T_BP -> {
                if (notiType == NotiType.T_DISCONN) {
                    val optionValue = disconnOptions!!.values[selectedId];
                    originalConfig!!.bpIntervals.disconnectInterval = optionValue;
                    hasDifferences = optionValue != config!!.bpIntervals.disconnectInterval;
                }
            }
            DataType2.T_PEF -> {
                if (notiType == NotiType.T_DISCONN) {
                    val optionValue = disconnOptions!!.values[selectedId];
                    originalConfig!!.pefIntervals.disconnectInterval = optionValue;
                    hasDifferences = optionValue != config!!.pefIntervals.disconnectInterval;
                }
            }
            DataType2.T_SCALE -> {
                if (notiType == NotiType.T_DISCONN) {
                    val optionValue = disconnOptions!!.values[selectedId];
                    originalConfig!!.scaleIntervals.disconnectInterval = optionValue;
                    hasDifferences = optionValue != config!!.scaleIntervals.disconnectInterval;
                }
            }
        }
        return hasDifferences;
    }

    /**
     * Rereads config from the store on every call, so a change saved by another process is seen.
     * This also replaces the in-memory config, so unsaved edits are dropped. It returns false when
     * nothing is stored or quiet hours apply, and also for vibration or beep types.
     */
    fun shouldNotify(dType: DataType2, type: NotiType): Boolean {
        config = readConfig();
        if (config == null) {
            Logger.debug("Notification", "勿扰模式(心电断开)：无法推送，本地配置信息为空！");
            return false;
        }
        if (config!!.enabled) {
            if (isInQuietHours(config!!.startTime, config!!.endTime)) {
                Logger.debug("Notification", "勿扰模式(心电断开)：无法推送，勿扰模式开启中，并且当前时间在勿扰时间区间！");
                return false;
            }
        }

        val interval = getIntervals(dType);
        // The cast throws if loadConfig has not filled notiTimes, because the lookup then returns
        // null.
        val notiTime = notiTimes.get(dType.name) as NotiTime;

        // Here interval is non-null, because getIntervals has a branch for every DataType2.
        if (NotiType.T_DISCONN == type && isIntervalElapsed(type, interval!!.disconnectInterval, notiTime.disconnectTime)) {
            return true;
        }

        if (NotiType.T_LOWBATTERY == type && isIntervalElapsed(type, interval!!.lowBatteryInterval, notiTime.lowBatteryTime)) {
            return true;
        }


        if (NotiType.T_CHARGER == type && isIntervalElapsed(type, interval!!.chargerInterval, notiTime.chargerTime)) {
            return true;
        }

        return false;
    }

    /** Quiet hours are on and now is inside them: no notification is shown. */
    fun isQuietTime(): Boolean {
        // This reads the stored copy, not config, and returns false when nothing is stored.
        val cfg = readConfig() ?: return false
        return cfg.enabled && isInQuietHours(cfg.startTime, cfg.endTime)
    }

    /**
     * Called after a notice is sent, so the next shouldNotify measures the interval from this
     * moment; types other than the three interval kinds are ignored.
     */
    fun recordNotifyTime(dType: DataType2, type: NotiType) {
        val notiTime = notiTimes.get(dType.name) as NotiTime;
        if (NotiType.T_DISCONN == type) {
            notiTime.disconnectTime = System.currentTimeMillis();
        }
        if (NotiType.T_LOWBATTERY == type) {
            notiTime.lowBatteryTime = System.currentTimeMillis();
        }
        if (NotiType.T_CHARGER == type) {
            notiTime.chargerTime = System.currentTimeMillis();
        }
    }

    /**
     * Returns null when the key is absent or the JSON does not parse; the parse error is printed
     * and not rethrown.
     */
    fun readConfig(): NotiConfig? {
        var json = store.decodeString(configKey);
        if (json != null) {
            try {
                // The TypeToken subclass supplies the full NotiConfig type to Gson.
                val config = GSON.fromJson<NotiConfig>(json, ConfigTypeToken().type);
                return config;
            } catch (e: Exception) {
                println("try exception,${e.message}");
                return null;
            }
        }
        return null;
    }

    /**
     * Splits each "value|label" entry on the first two parts; for example, "20|20 min" gives value
     * 20 and label "20 min". An entry with no '|' throws an index error, and a non-integer value
     * throws NumberFormatException.
     */
    fun parseOptions(arrStr: Array<String>): Options {
        var values = ArrayList<Int>();
        var labels = ArrayList<String>();

        for (option in arrStr) {
            val parts = option.split('|');
            values.add(parts[0].toInt());
            labels.add(option.split("|")[1]);
        }

        return Options(values.toTypedArray(), labels.toTypedArray());
    }

    /**
     * The interval is in minutes, and a value of 0 or less, including the unused -1, always
     * blocks. For example, with interval 20 a notice sent 1500 s ago passes (1500 >= 1200), while
     * one sent 600 s ago does not.
     */
    private fun isIntervalElapsed(type: NotiType, interval: Int, lastTime: Long): Boolean {
        if (interval > 0) {
            Logger.debug("Notification", "勿扰模式：上一次推送时间=" + DateUtils2.formatDateTime(lastTime) + "" + interval + "");
            // A disconnect interval of 1, the default, skips the time check, so every disconnect
            // may be reported.
            if (NotiType.T_DISCONN == type && interval == 1) {
                Logger.debug("Notification", "");
                return true;
            }
            var offsetSecs : Long = (System.currentTimeMillis() - lastTime) / 1000;
            Logger.debug("Notification", "勿扰模式：距离上次推送间隔时间 offsetSecs=${offsetSecs}");
            // Requiring offsetSecs > 0 also blocks a second notice within the same second, or when
            // the clock reads earlier than lastTime.
            if (offsetSecs > 0 && offsetSecs >= (interval * 60)) { // 单位为分钟，转换为秒
                Logger.debug("Notification", "");
                return true;
            }
            Logger.debug("Notification", "");
        } else {
            Logger.debug("Notification", "勿扰模式：无法推送，推送功能已关闭！时间间隔=" + interval + "");
        }
        return false;
    }

    /**
     * Compares minutes since midnight in the device's default time zone. Equal start and end times
     * mean no quiet period.
     */
    private fun isInQuietHours(startTime: String, endTime: String): Boolean {
        if (startTime == endTime) {
            return false;
        }
        // Convert string to total minutes
        var parts = startTime.split(":");
        val startTotal = parts[0].toInt() * 60 + parts[1].toInt();

        parts = endTime.split(":");
        val endTotal = parts[0].toInt() * 60 + parts[1].toInt();

        val formatter = SimpleDateFormat("HH:mm");
        val date = formatter.format(Date());
        parts = date.split(":");
        val currentTime = parts[0].toInt() * 60 + parts[1].toInt();

        // Example for 21:00–08:00: start is 1260 and end is 480, so the overnight branch applies.
        // 23:30 (1410) is quiet and 12:00 (720) is not. The normal branch excludes both ends,
        // while the overnight branch includes both.
        if (startTotal < endTotal) {
            // Normal range (e.g. 00:00 - 09:00)
            return currentTime < endTotal && currentTime > startTotal;
        } else {
            // Overnight range (e.g. 22:10 - 06:00)
            return currentTime >= startTotal || currentTime <= endTotal;
        }
    }

    /**
     * Returns the live Intervals object held by config, so writing through the result changes
     * config itself. The else branch is never reached with the current enum values.
     */
    private fun getIntervals(dType: DataType2): Intervals? {
        return when(dType) {
            DataType2.T_ECG -> config!!.ecgIntervals;
            DataType2.T_TEMP -> config!!.tempIntervals;
            DataType2.T_SPO2 -> config!!.spo2Intervals;
            DataType2.T_BP -> config!!.bpIntervals;
            DataType2.T_PEF -> config!!.pefIntervals;
            DataType2.T_SCALE -> config!!.scaleIntervals;
            else -> null;
        }
    }

    /**
     * Returns the first position whose value equals interval, or defaultId when none matches. For
     * example, a stored 45 that is absent from the list selects position 1.
     */
    private fun findOptionIndex(interval: Int, cfgSpinnerData: Options, defaultId : Int = 1): Int {
        var selectedIndex = defaultId;  // Default to index 1
        for (i in cfgSpinnerData.values.indices) {
            if (cfgSpinnerData.values[i] == interval) {
                selectedIndex = i;
                break;
            }
        }
        return selectedIndex;
    }

    /**
     * Mutates cfgItem in place; only the -1 markers are replaced, and other values are kept.
     */
    fun fillDefaults(cfgItem: Intervals) {
        if (cfgItem.notifyIntensity == -1) cfgItem.notifyIntensity = NotiConfig.defaultIntensity;
        if (cfgItem.threshold == -1) cfgItem.threshold = NotiConfig.defaultThreshold;
        return;
    }

    /**
     * True when any setting differs from the NotiConfig defaults; see hasCustomSettings.
     */
    fun isCustomized(): Boolean {
        return config!!.hasCustomSettings();
    }
    fun isEnabled(): Boolean {return config!!.enabled;}
    /**
     * part 0 returns the whole "HH:mm" string, 1 the hours and 2 the minutes. For example, "21:00"
     * with part 1 gives "21"; any other part returns the whole string.
     */
    fun getStartTimePart(part: Int = 0): String {
        var time = config!!.startTime;
        when(part) {
            1 -> time = time.split(':')[0];
            2 -> time = time.split(':')[1];
        }
        return time
    }
    fun getEndTimePart(part: Int = 0): String {
        var time = config!!.endTime;
        when(part) {
            1 -> time = time.split(':')[0];
            2 -> time = time.split(':')[1];
        }
        return time;
    }
    /**
     * This is the picker position of the stored disconnect interval within the shared disconnect
     * list.
     */
    fun getDisconnectIndex(dType: DataType2): Int {
        // Get the interval value from configuration
        val interval = getIntervals(dType)!!.disconnectInterval;
        return findOptionIndex(interval, disconnOptions!!);
    }

    /**
     * Clears every key in this MMKV store, not only configKey; the in-memory config stays until
     * readConfig or loadConfig runs again.
     */
    fun clearConfig() {
        this.store.clear();
    }

    /**
     * Returns a single picker item for disconnect, with the stored interval preselected.
     */
    fun buildDisconnPickers(dType: DataType2) : ArrayList<NotiConfigAdapter.NotiConfigItem> {
        val selectedIndex = getDisconnectIndex(dType);
        val intervalLabels = disconnOptions!!.labels;
        var notiTypesList = ArrayList<NotiConfigAdapter.NotiConfigItem>();
        notiTypesList.add(NotiConfigAdapter.NotiConfigItem(context.resources.getString(ResourceIds2.notiIntervalTitle), intervalLabels, selectedIndex, NotiType.T_DISCONN));
        return notiTypesList;
    }

    /**
     * The order is low-battery position first, then charger position, and a field holding -1 is
     * skipped. With defaults, Temp gives two entries, ECG and SpO2 give one, and BP, PEF and Scale
     * give none; buildPickers indexes this list by that order.
     */
    fun buildIndices(dType: DataType2) : ArrayList<Int> {
        val interval = getIntervals(dType);
        var valsList = ArrayList<Int>();

        if (interval!!.lowBatteryInterval != -1) {
            var optionsData = this.lowBatteryOptions!!;
            if (DataType2.T_TEMP == dType) optionsData = this.tempLowBatteryOptions!!;
            valsList.add(findOptionIndex(interval.lowBatteryInterval, optionsData));
        }
        if (interval.chargerInterval != -1) {
            valsList.add(findOptionIndex(interval.chargerInterval, this.tempChargerOptions!!));
        }
        return valsList;
    }

    /**
     * subType matters only for Temp, where 0 builds the low-battery picker and 1 builds the
     * charger picker. BP, PEF and Scale return an empty list.
     */
    fun buildPickers(dType: DataType2, subType: Int = 0) : ArrayList<NotiConfigAdapter.NotiConfigItem> {
        val valsList = buildIndices(dType);
        var notiTypesList = ArrayList<NotiConfigAdapter.NotiConfigItem>();

        when(dType) {
            DataType2.T_ECG -> {
                notiTypesList.add(NotiConfigAdapter.NotiConfigItem(context.resources.getString(ResourceIds2.notiIntervalTitle), lowBatteryOptions!!.labels, valsList[0], NotiType.T_LOWBATTERY));
            }
            DataType2.T_TEMP -> {
                if(0 == subType) {
                    notiTypesList.add(NotiConfigAdapter.NotiConfigItem(context.resources.getString(ResourceIds2.notiIntervalTitle), tempLowBatteryOptions!!.labels, valsList[0], NotiType.T_LOWBATTERY));
                }
                if (1 == subType) {
                    notiTypesList.add(NotiConfigAdapter.NotiConfigItem(context.resources.getString(ResourceIds2.notiIntervalTitle), tempChargerOptions!!.labels, valsList[1], NotiType.T_CHARGER));
                }
            }
            DataType2.T_SPO2 -> {
                notiTypesList.add(NotiConfigAdapter.NotiConfigItem(context.resources.getString(ResourceIds2.notiIntervalTitle), lowBatteryOptions!!.labels, valsList[0], NotiType.T_LOWBATTERY));
            }
            DataType2.T_BP -> {}
            DataType2.T_PEF -> {}
            DataType2.T_SCALE -> {}
        }
        return notiTypesList;
    }

    fun getSpo2Threshold(): Int {
        return config!!.spo2Intervals.threshold;
    }

    fun getSpo2Intensity(): Int {
        return config!!.spo2Intervals.notifyIntensity;
    }

    /**
     * The order is vibration intensity position, then beep threshold position; buildSpo2Items
     * reads positions 0 and 1 by that order.
     */
    fun buildSpo2Indices(): ArrayList<Int> {
        val interval = getIntervals(DataType2.T_SPO2);
        var valsList = ArrayList<Int>();

        if (interval!!.notifyIntensity != -1) {
            val optionsData = this.vibrationOptions!!;
            valsList.add(findOptionIndex(interval.notifyIntensity, optionsData));
        }
        if (interval.threshold != -1) {
            valsList.add(findOptionIndex(interval.threshold, this.beepOptions!!));
        }

        return valsList;
    }

    /**
     * Builds two SpO2 picker items, vibration then beep, each preselected from buildSpo2Indices.
     */
    fun buildSpo2Items(): ArrayList<NotiConfigAdapter.NotiConfigItem> {
        var configItems = ArrayList<NotiConfigAdapter.NotiConfigItem>()
        val spo2Indexes = this.buildSpo2Indices();
        configItems.add(NotiConfigAdapter.NotiConfigItem(context.resources.getString(ResourceIds2.vibrationTitle), vibrationOptions!!.labels, spo2Indexes[0], NotiType.T_VIBRATION));
        configItems.add(NotiConfigAdapter.NotiConfigItem(context.resources.getString(ResourceIds2.beepTitle), beepOptions!!.labels, spo2Indexes[1], NotiType.T_BEEP));
        return configItems;
    };

    /**
     * -1 marks a field the device type does not use. The three intervals are in minutes, while
     * intensity and threshold hold values from the vibration and beep option lists.
     */
    class Intervals (
        var disconnectInterval: Int = -1, // 间隔时间【disconnectInterval】
        var lowBatteryInterval: Int = -1, // 间隔时间【lowBatteryInterval】
        var chargerInterval: Int = -1,    // 间隔时间【chargerInterval】
        var notifyIntensity: Int = -1,
        var threshold: Int = -1
    ) {
        /**
         * Counts how many of the five fields differ from the given values. Omitted arguments
         * default to -1, so an unused field counts only when it has been set.
         */
        fun countDifferences(disconnMin: Int, lowBatteryMin: Int = -1, chargerMin: Int = -1, vib: Int = -1, beep: Int = -1): Int {
            var count = 0;

            if (disconnectInterval != disconnMin) count++;
            if (lowBatteryInterval != lowBatteryMin) count++;
            if (chargerInterval != chargerMin) count++;
            if (notifyIntensity != vib) count++;
            if (threshold != beep) count++;

            return count;
        }

        /**
         * Omitted arguments set their fields back to -1, which marks them unused for that device
         * type.
         */
        fun setAll(disconnectInterval: Int, lowBatteryInterval: Int = -1, chargerInterval: Int = -1, notifyIntensity: Int = -1, threshold: Int = -1) {
            this.disconnectInterval = disconnectInterval;
            this.lowBatteryInterval = lowBatteryInterval;
            this.chargerInterval = chargerInterval;
            this.notifyIntensity = notifyIntensity;
            this.threshold = threshold;
        }

        fun copyFrom(dist: Intervals) {
            this.disconnectInterval = dist.disconnectInterval;
            this.lowBatteryInterval = dist.lowBatteryInterval;
            this.chargerInterval = dist.chargerInterval;
            this.notifyIntensity = dist.notifyIntensity;
            this.threshold = dist.threshold;
        }
    }

    /**
     * Serialized whole by Gson. By default quiet hours are off and run from 21:00 to 08:00.
     */
    class NotiConfig {
        var enabled: Boolean = false;
        var startTime: String = "21:00";
        var endTime: String = "08:00";

        /**
         * These are val references, but their contents still change through setAll and copyFrom.
         */
        val ecgIntervals = Intervals( disconnectInterval = defaultDisconnect, lowBatteryInterval = defaultLowBattery);
        val tempIntervals = Intervals( defaultDisconnect, defaultLowBattery,chargerInterval = defaultCharger);
        val spo2Intervals = Intervals( defaultDisconnect, defaultLowBattery, -1, NotiConfig.defaultIntensity, NotiConfig.defaultThreshold);
        val bpIntervals = Intervals( disconnectInterval = defaultDisconnect);
        val pefIntervals = Intervals( disconnectInterval = defaultDisconnect);
        val scaleIntervals = Intervals( disconnectInterval = defaultDisconnect);

        companion object {
            /**
             * A disconnect interval of 1 reports every disconnect, per isIntervalElapsed; the
             * low-battery and charger defaults are 20 minutes.
             */
            private val defaultDisconnect = 1;
            private val defaultLowBattery = 20;
            private val defaultCharger = 20;
            val defaultIntensity = 80;
            val defaultThreshold = 90;
        }

        /**
         * Adds one for each setting that differs from its default, so any single change makes this
         * true.
         */
        fun hasCustomSettings(): Boolean {
            var differentKeys = 0;

            if (enabled) differentKeys++;

            if (startTime != "21:00") differentKeys++;
            if (endTime != "08:00") differentKeys++;

            differentKeys += ecgIntervals.countDifferences(NotiConfig.defaultDisconnect, NotiConfig.defaultLowBattery);
            differentKeys += tempIntervals.countDifferences(NotiConfig.defaultDisconnect, NotiConfig.defaultLowBattery, NotiConfig.defaultCharger);
            differentKeys += spo2Intervals.countDifferences(NotiConfig.defaultDisconnect, NotiConfig.defaultLowBattery, -1, NotiConfig.defaultIntensity, NotiConfig.defaultThreshold);
            differentKeys += bpIntervals.countDifferences(NotiConfig.defaultDisconnect);
            differentKeys += pefIntervals.countDifferences(NotiConfig.defaultDisconnect);
            differentKeys += scaleIntervals.countDifferences(NotiConfig.defaultDisconnect);
            if (differentKeys > 0) return true;
            return false;
        }

        /**
         * Uses the same defaults as the constructor and hasCustomSettings, so after reset
         * hasCustomSettings returns false.
         */
        fun reset() {
            enabled = false;
            startTime = "21:00";
            endTime = "08:00";
            ecgIntervals.setAll(NotiConfig.defaultDisconnect, NotiConfig.defaultLowBattery);
            tempIntervals.setAll(NotiConfig.defaultDisconnect, NotiConfig.defaultLowBattery, NotiConfig.defaultCharger);
            spo2Intervals.setAll(NotiConfig.defaultDisconnect, NotiConfig.defaultLowBattery, -1, NotiConfig.defaultIntensity, NotiConfig.defaultThreshold);
            bpIntervals.setAll(NotiConfig.defaultDisconnect);
            pefIntervals.setAll(NotiConfig.defaultDisconnect);
            scaleIntervals.setAll(NotiConfig.defaultDisconnect);
        }

        override fun toString(): String {
            return GSON.toJson(this);
        }
    }

    /**
     * Times are milliseconds since the epoch, as set from System.currentTimeMillis in
     * recordNotifyTime.
     */
    class NotiTime (
        var disconnectTime: Long,
        var lowBatteryTime: Long,
        var chargerTime: Long
    )
}
