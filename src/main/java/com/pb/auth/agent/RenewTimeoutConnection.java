/*
 * Connection task for the timed renewUserAccessTokenOneShot. When onConnected runs, it asks its
 * private AuthServiceManager to renew the stored user's token through a RenewTimeoutForwarder. It
 * shares the completed flag and the posted RenewTimeoutTask with that forwarder. Whichever of the
 * forwarder and the timer sees the flag unset first reports the result, and the other then does
 * nothing.
 */
package com.pb.auth.agent;

import android.content.Context;

import com.pb.auth.agent.AuthServiceAgent.TokenCallback;

import java.util.concurrent.atomic.AtomicBoolean;

final class RenewTimeoutConnection extends ServiceConnectionTask {

    final AuthServiceManager service;
    private final String userKey;
    final AtomicBoolean completed;
    final Runnable timeoutTask;
    final Context context;
    final TokenCallback callback;

    RenewTimeoutConnection(AuthServiceAgent aServiceAgent, AuthServiceManager aService, String aUserKey,
                           AtomicBoolean aCompleted, Runnable aTimeoutTask, Context context, TokenCallback aCallback) {
        service = aService;
        userKey = aUserKey;
        completed = aCompleted;
        timeoutTask = aTimeoutTask;
        this.context = context;
        callback = aCallback;
    }

    @Override
    public void onConnected() {
        AgentLogger.getInstance().log("renewUserAccessTokenOneShot service connected");
        service.renewUserAccessToken(userKey, new RenewTimeoutForwarder(this));
    }
}
