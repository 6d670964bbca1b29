/*
 * Once the auth service connection reports that it is connected, logs the event and asks the token
 * service for the current user access token, handing the reply to a new CurrentTokenForwarder that
 * wraps this object and its stored callback and context.
 */
package com.pb.auth.agent;

import android.content.Context;

import com.pb.auth.agent.AuthServiceAgent.TokenCallback;

final class OneShotCurrentTokenConnection extends ServiceConnectionTask {

    final AuthServiceManager tokenService;
    final TokenCallback callback;
    final Context context;

    OneShotCurrentTokenConnection(AuthServiceAgent aServiceAgent, AuthServiceManager aService, TokenCallback aCallback, Context context) {
        tokenService = aService;
        callback = aCallback;
        this.context = context;
    }

    @Override
    public void onConnected() {
        AgentLogger.getInstance().log("renewUserAccessTokenOneShot service connected");
        tokenService.fetchCurrentUserAccessToken(new CurrentTokenForwarder(this));
    }
}
