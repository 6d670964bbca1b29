package com.pb.auth.agent;

import android.content.Context;

import com.pb.auth.agent.AuthServiceAgent.TokenCallback;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Timer side of the timed one-shot renew, posted with the caller's timeout, which must lie between
 * 10000 and 120000 ms. If no result has arrived, it sets the shared flag, reports
 * REMOTE_SERVICE_ERROR and unbinds the private manager; otherwise it does nothing.
 */
final class RenewTimeoutTask implements Runnable {

    private AtomicBoolean completed;
    private TokenCallback callback;
    private AuthServiceManager service;
    private Context context;

    RenewTimeoutTask(AuthServiceAgent authServiceAgent, AtomicBoolean aCompleted,
                     TokenCallback aCallback, AuthServiceManager aService, Context aContext) {
        completed = aCompleted;
        callback = aCallback;
        service = aService;
        context = aContext;
    }

    @Override
    public void run() {
        // Example: with a 30000 ms timeout and a token after 5 seconds, the forwarder has already
        // set the flag and removed this task.
        if (!completed.get()) {
            AgentLogger.getInstance().log("renewUserAccessTokenOneShot timed-out");
            completed.set(true);
            callback.onFailure(AuthServiceAgent.ERROR_CODE_REMOTE_SERVICE_ERROR);
            service.disconnect(context);
        }
    }
}
