/*
 * Routes lifecycle events of a WifiPrintAgent to its methods: callMethods returns at once on the
 * catch-all pass (onAny), ignores every event except ON_DESTROY, and on that event calls
 * destroying().
 */
package com.pb.wifiprinteragent;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

/**
 * Generated adapter for {@link android.arch.lifecycle.Lifecycle lifecycle}.
 */

public class WifiPrintAgent_LifecycleAdapter implements GeneratedAdapter {
    final WifiPrintAgent mReceiver;

    WifiPrintAgent_LifecycleAdapter(WifiPrintAgent receiver) {
        mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
                            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            // With a logger present, its approval gates the call so destroying() runs at most once
            // for the event; without one, the call is made directly.
            if (!hasLogger || logger.approveCall("destroying", 1)) {
                mReceiver.destroying();
            }
            return;
        }

    }
}
