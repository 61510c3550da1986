/*
 * Turns epoch milliseconds or Date values into display strings by choosing among lazily built
 * SimpleDateFormat instances. The choice rests on two SettingsStore settings: whether the language
 * is Chinese, and whether getTimeMode returns 1, which picks the HH (0–23) patterns, or any other
 * value, which picks the hh patterns with an aa marker. Each formatter is built once on first use
 * and then shared by every later call.
 */
package app.bp

import android.content.Context
import app.settings.SettingsStore
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateFormatter {


	/**
	 * Formatters built without an explicit locale take the default locale at the moment they are
	 * first used, and keep it afterwards.
	 */
	private val dateTime24: SimpleDateFormat by lazy { //yyyy-MM-dd HH:mm:ss
		SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
	}

	private val dateTime12 by lazy { //yyyy-MM-dd hh:mm:ss aa
		// The Chinese locale makes the aa marker come out in Chinese, even though the layout
		// matches the ISO-style 24-hour pattern.
		SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.CHINESE)
	}

	private val enDateTime24 by lazy { //HH:mm:ss MMM dd yyyy
		SimpleDateFormat("HH:mm:ss MMM dd yyyy", Locale.ENGLISH)
	}

	private val enDateTime12 by lazy { //hh:mm:ss aa MMM dd yyyy
		SimpleDateFormat("hh:mm:ss aa MMM dd yyyy", Locale.ENGLISH)
	}

	//HH:mm:ss    MMM dd yyyy
	private val enDateTimeSpaced24 by lazy {
		// The four spaces between the time and the date are copied literally into the output.
		SimpleDateFormat("HH:mm:ss    MMM dd yyyy", Locale.ENGLISH)
	}

	//hh:mm:ss aa    MMM dd yyyy
	private val enDateTimeSpaced12 by lazy {
		SimpleDateFormat("hh:mm:ss aa    MMM dd yyyy", Locale.ENGLISH)
	}

	private val slashDateTime24: SimpleDateFormat by lazy { //yyyy／MM／dd HH:mm:ss
		// The fullwidth slash characters are not pattern letters, so SimpleDateFormat copies them
		// into the output unchanged.
		SimpleDateFormat("yyyy／MM／dd HH:mm:ss")
	}

	private val slashDateTime12 by lazy { //yyyy／MM／dd hh:mm:ss aa
		SimpleDateFormat("yyyy／MM／dd hh:mm:ss aa", Locale.CHINESE)
	}

	/*英文slash*/

	private val enSlashDate24 by lazy {  //MMM／dd／yyyy HH:mm:ss
		SimpleDateFormat("MMM／dd／yyyy HH:mm:ss", Locale.ENGLISH)
	}

	private val enSlashDate12 by lazy {  //MMM／dd／yyyy hh:mm:ss aa
		SimpleDateFormat("MMM／dd／yyyy hh:mm:ss aa", Locale.ENGLISH)
	}

	private val time24: SimpleDateFormat by lazy {  //HH:mm:ss
		SimpleDateFormat("HH:mm:ss")
	}

	private val time12 by lazy {  //hh:mm:ss aa
		SimpleDateFormat("hh:mm:ss aa", Locale.ENGLISH)
	}

	private val shortTime24 by lazy {  //HH:mm
		SimpleDateFormat("HH:mm")
	}

	private val shortTime12 by lazy {  //hh:mm aa
		SimpleDateFormat("hh:mm aa", Locale.ENGLISH)
	}

	private val hour24 by lazy {  //HH
		SimpleDateFormat("HH")
	}

	private val hour12 by lazy {  //hh aa
		SimpleDateFormat("hh aa", Locale.ENGLISH)
	}

	//MMM/dd HH:mm
	private val monthDayTime24 by lazy {
		// Unlike the other slash patterns, this one uses an ASCII slash.
		SimpleDateFormat("MMM/dd HH:mm", Locale.ENGLISH)
	}

	//MMM/dd hh:mm aa
	private val monthDayTime12 by lazy {
		SimpleDateFormat("MMM/dd hh:mm aa", Locale.ENGLISH)
	}

	//yyyy-MM-dd HH:mm
	private val isoDateTimeShort24 by lazy {
		SimpleDateFormat("yyyy-MM-dd HH:mm")
	}

	//yyyy-MM-dd hh:mm aa
	private val isoDateTimeShort12 by lazy {
		SimpleDateFormat("yyyy-MM-dd hh:mm aa", Locale.CHINESE)
	}

	//yyyy／MM／dd HH:mm
	private val slashDateShort24 by lazy {
		SimpleDateFormat("yyyy／MM／dd HH:mm")
	}

	//yyyy／MM／dd hh:mm aa
	private val slashDateShort12 by lazy {
		SimpleDateFormat("yyyy／MM／dd hh:mm aa", Locale.CHINESE)
	}

	//HH:mm MM／dd／yyyy
	private val timeDate24 by lazy {
		SimpleDateFormat("HH:mm MM／dd／yyyy")
	}

	//hh:mm aa MM／dd／yyyy
	private val timeDate12 by lazy {
		SimpleDateFormat("hh:mm aa MM／dd／yyyy", Locale.ENGLISH)
	}

	fun formatDateTime(context: Context, time: Long): String {
		return if (!SettingsStore.isChineseLanguage()) {
			if (SettingsStore.getTimeMode(context) == 1) {
				// format(Any) accepts a boxed Long as a Number and treats it as epoch
				// milliseconds.
				enDateTime24.format(time)
			} else {
				enDateTime12.format(time)
			}
		} else {
			if (SettingsStore.getTimeMode(context) == 1) {
				dateTime24.format(time)
			} else {
				dateTime12.format(time)
			}
		}
	}

	fun formatDateTimeSpaced(context: Context, time: Long): String {
		// Only the non-Chinese output differs from formatDateTime; the Chinese branch reuses the
		// same two formatters.
		return if (!SettingsStore.isChineseLanguage()) {
			if (SettingsStore.getTimeMode(context) == 1) {
				enDateTimeSpaced24.format(time)
			} else {
				enDateTimeSpaced12.format(time)
			}
		} else {
			if (SettingsStore.getTimeMode(context) == 1) {
				dateTime24.format(time)
			} else {
				dateTime12.format(time)
			}
		}
	}

	fun formatSlashDateTime(context: Context, time: Long): String {
		return if (!SettingsStore.isChineseLanguage()) {
			if (SettingsStore.getTimeMode(context) == 1) {
				enSlashDate24.format(time)
			} else {
				enSlashDate12.format(time)
			}
		} else {
			if (SettingsStore.getTimeMode(context) == 1) {
				slashDateTime24.format(time)
			} else {
				slashDateTime12.format(time)
			}
		}
	}

	fun formatTimeDate(context: Context, time: Long): String {
		// Non-Chinese output puts the time before a month/day/year date, while Chinese output puts
		// a year-first date before the time; neither shows seconds.
		return if(!SettingsStore.isChineseLanguage()) {
			if (SettingsStore.getTimeMode(context) == 1) {
				timeDate24.format(time)
			} else {
				timeDate12.format(time)
			}
		} else {
			if (SettingsStore.getTimeMode(context) == 1) {
				slashDateShort24.format(time)
			} else {
				slashDateShort12.format(time)
			}
		}
	}

	fun formatTime(context: Context, timestamp: Long?): String {
		// A null timestamp yields an empty string, and the language setting is never consulted, so
		// 12-hour output always carries an English marker.
		if (timestamp == null) {
			return ""
		}
		return if (SettingsStore.getTimeMode(context) == 1) {
			time24.format(timestamp)
		} else {
			time12.format(timestamp)
		}
	}

	fun formatHour(context: Context, time: Date): String {
		// For 14:00, mode 1 gives "14" and any other mode gives "02 PM".
		return if (SettingsStore.getTimeMode(context) == 1) {
			hour24.format(time)
		} else {
			hour12.format(time)
		}
	}

	fun formatShortTime(context: Context, time: Date): String {
		return if (SettingsStore.getTimeMode(context) == 1) {
			shortTime24.format(time)
		} else {
			shortTime12.format(time)
		}
	}

	fun formatMonthDayTime(context: Context, time: Long): String {
		return if (SettingsStore.getTimeMode(context) == 1) {
			monthDayTime24.format(time)
		} else {
			monthDayTime12.format(time)
		}
	}


	fun formatIsoDateTimeShort(context: Context, time: Long): String {
		// The 12-hour branch always uses the Chinese-locale formatter, whatever the language
		// setting is.
		return if (SettingsStore.getTimeMode(context) == 1) {
			isoDateTimeShort24.format(time)
		} else {
			isoDateTimeShort12.format(time)
		}
	}
}
