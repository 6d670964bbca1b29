/*
 * Shared singleton that checks whether the service app's service resolves on the device and caches
 * the answer. It also supplies the one main-looper Handler on which every callback, flush and
 * timeout in these classes is posted.
 */
package com.pb.auth.agent;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

final class ServiceChecker {

    private static final ServiceChecker INSTANCE = new ServiceChecker();

    /**
     * Last result of isServiceAvailable; false until a check succeeds, and unchanged if the lookup
     * throws.
     */
    private boolean available;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ServiceChecker() {
    }

    static ServiceChecker getInstance() {
        return INSTANCE;
    }

    final boolean isServiceAvailable(Context context) {
        try {

            PackageManager pm = context.getPackageManager();
            Intent serviceIntent = new Intent();
            serviceIntent.setAction("Oauthservice");
            serviceIntent.setPackage("com.pb.oauth");
            // Flag 0 adds no match options; a null resolve result means no matching service is
            // installed.
            available = pm.resolveService(serviceIntent, 0) != null;

            AgentLogger.getInstance().log("isServiceAvailable ? " + available);
        } catch (Exception ex) {

        }

        return available;
    }

    final Handler getHandler() {
        return handler;
    }

    final boolean isAvailable() {
        return available;
    }
}
