package com.pb.auth.agent;

import android.content.Context;

import com.pb.auth.agent.AuthServiceAgent.TokenCallback;

/**
 * Runs once the one-shot binding completes. It fetches the current user's token over its own
 * manager; the forwarder then reports and unbinds.
 */
final class OneShotRenewConnection extends ServiceConnectionTask {

    final AuthServiceManager tokenService;
    final TokenCallback callback;
    final Context context;

    OneShotRenewConnection(AuthServiceAgent aServiceAgent, AuthServiceManager aAgent, TokenCallback aCallback, Context context) {
        tokenService = aAgent;
        callback = aCallback;
        this.context = context;
    }

    @Override
    public void onConnected() {
        AgentLogger.getInstance().log("renewUserAccessTokenOneShot service connected");
        tokenService.fetchCurrentUserAccessToken(new CurrentTokenForwarder(this));
    }
}
