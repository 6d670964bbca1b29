/*
 * Helpers for working with a separate support app: one checks whether a given package is
 * installed, and the other broadcasts a request to show an article of a given type. The Hooks
 * constants are the type values carried in the broadcast extra.
 */
package com.pb.dm400.onboardingapp.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class CareHookUtils {

    private static final String CARE_PACKAGE_NAME = "com.pb.dm400.careapp";
    private static final String PACKAGE_SUPPORT_APP_ACTION_SHOW_ARTICLE = "com.pb.supportapp.action.SHOW_ARTICLE";
    private static final String EXTRA_ARTICLE_TYPE = "EXTRA_ARTICLE_TYPE";

    /** Icon size. */
    private static final int ICON_SIZE = 30;

    /**
     * These values go into EXTRA_ARTICLE_TYPE when calling launchCareHook.
     */
    public interface Hooks {

        /** article type: guides. */
        String GUIDES = "guides";
        /** article type: troubleshooting. */
        String TROUBLESHOOTING = "troubleshooting";
        /** article type: connectivity. */
        String CONNECTIVITY = "connectivity";
        /** article type: printing. */
        String PRINTING = "printing";
        /** article type: accounts. */
        String ACCOUNTS = "accounts";
        /** article type: error messages. */
        String ERROR_MESSAGES = "error_messages";
    }

    /**
     * Checks the package name passed by the caller. getPackageInfo throws NameNotFoundException
     * when that package is not installed, which becomes false.
     */
    public static boolean isSendpro400AppAvailable(final Context context, final String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (final PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launchCareHook(final Context context, final String type) {
        // The broadcast is implicit, with no package set, so any receiver registered for this
        // action gets it.
        final Intent intent = new Intent(PACKAGE_SUPPORT_APP_ACTION_SHOW_ARTICLE);
        intent.putExtra(EXTRA_ARTICLE_TYPE, type);
        // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach apps that were never launched or
        // were force-stopped.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent);
    }

    private CareHookUtils() { }

}
