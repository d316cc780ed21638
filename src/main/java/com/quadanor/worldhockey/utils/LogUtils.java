/*
 * Builds log tags from class names and writes error messages, with an optional throwable, to the
 * error log.
 */
package com.quadanor.worldhockey.utils;

import android.util.Log;

/**
 * Log tags and error logging.
 */
public class LogUtils {

    /**
     * The longest tag makeLogTag returns; longer simple names are cut to this length.
     */
    private static final int MAX_LOG_TAG_LENGTH = 23;

    public static String makeLogTag(Class<?> cls) {
        String name = cls.getSimpleName();
        // For example, a 30-character simple name keeps only its first 23 characters.
        return name.length() > MAX_LOG_TAG_LENGTH ? name.substring(0, MAX_LOG_TAG_LENGTH) : name;
    }

    public static void LOGE(String tag, String message) {
        // String.valueOf turns a null message into the text "null" before logging.
        Log.e(tag, String.valueOf(message));
    }

    public static void LOGE(String tag, String message, Throwable cause) {
        Log.e(tag, String.valueOf(message), cause);
    }
}
