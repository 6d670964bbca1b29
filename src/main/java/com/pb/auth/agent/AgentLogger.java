/*
 * Process-wide debug logger: one shared instance writes debug and error lines under a single tag.
 * Nothing is written until setEnabled(true) is called.
 */
package com.pb.auth.agent;

import android.util.Log;

final class AgentLogger {

    private static final AgentLogger INSTANCE = new AgentLogger();
    /**
     * Starts false, so every log call is dropped until logging is switched on.
     */
    private boolean enabled;

    private AgentLogger() {

    }

    static AgentLogger getInstance() {
        return INSTANCE;
    }

    final void log(String message) {
        if (enabled) {
            Log.d("AuthServiceAgent", message);
        }
    }

    final void logError(String message, Throwable t) {
        if (enabled) {
            Log.e("AuthServiceAgent", message, t);
        }
    }

    final void setEnabled(boolean flag) {
        this.enabled = flag;
    }
}
