/*
 * Deferred request: when run, it asks the stored AuthServiceManager for the access token of the
 * user named by the stored key, and the answer goes to the stored callback.
 */
package com.pb.auth.agent;

import com.pb.auth.agent.AuthServiceAgent.TokenCallback;

final class FetchUserTokenTask implements Runnable {

    private String key;
    private AuthServiceManager service;
    private TokenCallback callback;

    FetchUserTokenTask(AuthServiceManager aService, String aKey, TokenCallback aCallback) {
        service = aService;
        key = aKey;
        callback = aCallback;
    }

    @Override
    public void run() {
        service.fetchUserAccessToken(key, callback);
    }
}
