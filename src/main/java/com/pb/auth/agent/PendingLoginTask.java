/*
 * A plain login queued while the bind is pending. Running it replays the stored email, password
 * and callback through doLogin, which then calls the service, fails at once, or queues the login
 * again.
 */
package com.pb.auth.agent;

import com.pb.auth.agent.AuthServiceAgent.LoginCallback;

final class PendingLoginTask implements Runnable {

    private LoginServiceManager manager;
    private String email;
    private String password;
    private LoginCallback callback;

    PendingLoginTask(LoginServiceManager aManager, String aEmail, String aPassword, LoginCallback aCallback) {
        manager = aManager;
        email = aEmail;
        password = aPassword;
        callback = aCallback;
    }

    @Override
    public void run() {
        manager.doLogin(email, password, callback);
    }
}
