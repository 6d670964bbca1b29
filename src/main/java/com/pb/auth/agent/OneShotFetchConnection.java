/*
 * Connection task for fetchUserAccessTokenOneShot. When onConnected runs, it requests the stored
 * user's token from its private AuthServiceManager. A UserTokenForwarder then relays the result to
 * the caller and unbinds that manager.
 */
package com.pb.auth.agent;

import android.content.Context;

import com.pb.auth.agent.AuthServiceAgent.TokenCallback;

final class OneShotFetchConnection extends ServiceConnectionTask {

    final AuthServiceManager service;
    private final String userKey;
    final TokenCallback callback;
    final Context context;

    OneShotFetchConnection(AuthServiceAgent aServiceAgent, AuthServiceManager aService, String aUserKey, TokenCallback aCallback, Context context) {
        service = aService;
        userKey = aUserKey;
        callback = aCallback;
        this.context = context;
    }

    @Override
    public void onConnected() {
        AgentLogger.getInstance().log("fetchUserAccessTokenOneShot service connected");
        service.fetchUserAccessToken(userKey, new UserTokenForwarder(this));
    }
}
