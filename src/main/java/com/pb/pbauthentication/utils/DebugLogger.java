/*
 * Writes debug log lines tagged with a class's simple name, joining the given strings with commas.
 */
package com.pb.pbauthentication.utils;

import android.text.TextUtils;
import android.util.Log;

public final class DebugLogger {

    private final String tag;
    /**
     * The literal is compared with itself, so this is false and log() writes nothing.
     */
    private static final boolean debugEnabled = !"release".equals("release");

    private DebugLogger(String tag) {
        this.tag = tag;
    }

    public static DebugLogger forClass(Class forClass) {
        return new DebugLogger(forClass.getSimpleName());
    }

    public void log(String... strings) {
        if (debugEnabled) {
            Log.d(tag, TextUtils.join(",", strings));
        }
    }
}
