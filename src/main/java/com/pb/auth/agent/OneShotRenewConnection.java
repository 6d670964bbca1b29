/*
 * Connection task for renewUserAccessTokenOneShot without a timeout. When onConnected runs, it
 * asks its private AuthServiceManager to renew the stored user's token. A RenewTokenForwarder
 * unbinds that manager and then reports to the caller.
 */
package com.pb.auth.agent;

import android.content.Context;

import com.pb.auth.agent.AuthServiceAgent.TokenCallback;

final class OneShotRenewConnection extends ServiceConnectionTask {

    final AuthServiceManager service;
    final TokenCallback callback;
    final Context context;
    private final String userKey;

    OneShotRenewConnection(AuthServiceAgent aServiceAgent, AuthServiceManager aService, String aUserKey, Context aContext, TokenCallback aCallback) {
        service = aService;
        userKey = aUserKey;
        context = aContext;
        callback = aCallback;
    }

    @Override
    public void onConnected() {
        AgentLogger.getInstance().log("renewUserAccessTokenOneShot service connected");
        service.renewUserAccessToken(userKey, new RenewTokenForwarder(this));
    }
}
