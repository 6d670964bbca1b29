/*
 * Main-thread task that reports REMOTE_SERVICE_ERROR when the plain login call to the service
 * throws.
 */
package com.pb.auth.agent;

import com.pb.auth.agent.AuthServiceAgent.LoginCallback;

final class LoginFailureTask implements Runnable {
    private LoginCallback callback;

    LoginFailureTask(LoginServiceManager aManager, LoginCallback aCallback) {
        callback = aCallback;
    }

    @Override
    public void run() {
        callback.onFailure(AuthServiceAgent.ERROR_CODE_REMOTE_SERVICE_ERROR);
    }
}
