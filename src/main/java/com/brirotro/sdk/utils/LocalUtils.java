package com.brirotro.sdk.utils;

import java.util.Locale;

public class LocalUtils {

    /**
     * The default locale's language tag, e.g. "en-US".
     */
    public static String getLanguage() {
        return Locale.getDefault().toLanguageTag();
    }
}
