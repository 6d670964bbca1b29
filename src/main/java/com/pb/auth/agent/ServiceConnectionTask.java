/*
 * Base for the one-shot connection tasks; subclasses override onConnected, which does nothing
 * here.
 */
package com.pb.auth.agent;

class ServiceConnectionTask {
    void onConnected() {
        // default no-op
    }
}
