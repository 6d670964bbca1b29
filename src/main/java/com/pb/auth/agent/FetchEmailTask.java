/*
 * Deferred request: when run, it asks the stored AuthServiceManager for the current user's email,
 * with the stored callback receiving the answer.
 */
package com.pb.auth.agent;

import com.pb.auth.agent.AuthServiceAgent.UserEmailCallback;

final class FetchEmailTask implements Runnable {

    private AuthServiceManager service;
    private UserEmailCallback callback;

    FetchEmailTask(AuthServiceManager aService, UserEmailCallback aCallback) {
        service = aService;
        callback = aCallback;
    }

    @Override
    public void run() {
        service.fetchCurrentUserEmail(callback);
    }
}
