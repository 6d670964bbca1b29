/*
 * Deferred request: when run, it asks the stored AuthServiceManager for the current user's access
 * token for the stored callback.
 */
package com.pb.auth.agent;

import com.pb.auth.agent.AuthServiceAgent.TokenCallback;

final class FetchTokenTask implements Runnable {
    private AuthServiceManager service;
    private TokenCallback callback;

    FetchTokenTask(AuthServiceManager aService, TokenCallback aCallback) {
        service = aService;
        callback = aCallback;
    }

    @Override
    public void run() {
        service.fetchCurrentUserAccessToken(callback);
    }
}
