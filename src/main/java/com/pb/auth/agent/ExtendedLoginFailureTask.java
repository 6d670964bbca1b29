/*
 * Main-thread task that reports REMOTE_SERVICE_ERROR when the key-based login call itself throws;
 * the manager argument is not stored.
 */
package com.pb.auth.agent;

import com.pb.auth.agent.AuthServiceAgent.LoginCallback;

final class ExtendedLoginFailureTask implements Runnable {
    private LoginCallback callback;

    ExtendedLoginFailureTask(LoginServiceManager aManager, LoginCallback aCallback) {
        callback = aCallback;
    }

    @Override
    public void run() {
        callback.onFailure(AuthServiceAgent.ERROR_CODE_REMOTE_SERVICE_ERROR);
    }
}
