/*
 * Static helpers that hold one application-wide SharedPreferences and its editor, read and write
 * typed values through them, and convert temperatures between Celsius and Fahrenheit.
 * setApplicationSharedPreference must run first: until then every getter returns the default it
 * was given and every save is silently skipped. Each save writes one key and commits it at once.
 */
package com.brirotro.vdireaderimpl;

import android.content.SharedPreferences;

public class CommonFunction {
	private static final String TAG = "@@@CommonFunc";

	public static final float DEFAULT_OFFEST = 0.28f;
	public static final float OFFEST_UNIT = 0.0001f;

	public static final String PREFERENCE_OFFEST_PREFIX = "V200OffsetPrefix";
	public static final String PREFERENCE__NONCE = "Nonce";
	public static final String PREFERENCE_PASSWORD_PREFIX = "Password";

	/**
	 * Shared by all callers and null until setApplicationSharedPreference runs, which is what the
	 * null checks in the getters and savers test.
	 */
	private static SharedPreferences.Editor m_editor = null;
	private static SharedPreferences m_spMain = null;

	public static SharedPreferences getApplicationSharedPreference() {
		return m_spMain;
	}

	/**
	 * sp must not be null, because edit() is called on it at once; calling this again replaces
	 * both the preferences and the editor.
	 */
	public static void setApplicationSharedPreference(SharedPreferences sp) {
		m_spMain = sp;
		m_editor = m_spMain.edit();
	}

	public static int getIntPreferenceValue(String valueName, int defaultValue) {
		if (m_spMain != null) {
			return m_spMain.getInt(valueName, defaultValue);
		} else
			return defaultValue;
	}

	public static float getFloatPreferenceValue(String valueName,
			float defaultValue) {
		if (m_spMain != null) {
			return m_spMain.getFloat(valueName, defaultValue);
		} else
			return defaultValue;
	}

	public static long getLongPreferenceValue(String valueName, long defaultValue) {
		if (m_spMain != null) {
			return m_spMain.getLong(valueName, defaultValue);
		} else
			return defaultValue;
	}

	public static String getStringPreferenceValue(String valueName,
			String defaultValue) {
		if (m_spMain != null) {
			return m_spMain.getString(valueName, defaultValue);
		} else
			return defaultValue;
	}

	public static boolean getBooleanPreferenceValue(String valueName,
			boolean defaultValue) {
		if (m_spMain != null) {
			return m_spMain.getBoolean(valueName, defaultValue);
		} else
			return defaultValue;
	}

	public static void saveIntPreferenceValue(String valueName, int value) {
		if (m_editor != null) {
			m_editor.putInt(valueName, value);
			// commit() writes synchronously on the calling thread, and its boolean result is
			// ignored here and in the other savers.
			m_editor.commit();
		}
	}

	public static void saveFloatPreferenceValue(String valueName, float value) {
		if (m_editor != null) {
			m_editor.putFloat(valueName, value);
			m_editor.commit();
		}
	}

	public static void saveLongPreferenceValue(String valueName, long value) {
		if (m_editor != null) {
			m_editor.putLong(valueName, value);
			m_editor.commit();
		}
	}

	public static void saveStringPreferenceValue(String valueName, String value) {
		if (m_editor != null) {
			m_editor.putString(valueName, value);
			m_editor.commit();
		}
	}

	public static void saveBooleanPreferenceValue(String valueName,
			boolean value) {
		if (m_editor != null) {
			m_editor.putBoolean(valueName, value);
			m_editor.commit();
		}
	}

	public static float C2F(float tC) {
		// Example: 37 C gives 1.8 * 37 + 32 = 98.6 F.
		return (1.8f * tC + 32.0f);
	}

	public static float F2C(float tF) {
		// Inverse of C2F: 98.6 F gives (98.6 - 32) / 1.8 = 37 C, up to float rounding.
		return ((tF - 32.0f) / 1.8f);
	}

}
