/*
 * Delivers the renewal result for the timed one-shot renew, but only if the timeout has not
 * already fired.
 */
package com.pb.auth.agent;

import com.pb.auth.agent.AuthServiceAgent.TokenCallback;

final class RenewTimeoutForwarder implements TokenCallback {

    private RenewTimeoutConnection owner;

    RenewTimeoutForwarder(RenewTimeoutConnection connection) {
        owner = connection;
    }

    @Override
    public void onFailure(String aCode) {
        // Setting the flag first makes a later RenewTimeoutTask run see it set and stay silent.
        if (!owner.completed.get()) {
            owner.completed.set(true);
            // The timer is cancelled and the private manager unbound before the caller is
            // notified, so the caller's callback is the last step; onFetchedToken follows the same
            // order.
            ServiceChecker.getInstance().getHandler().removeCallbacks(owner.timeoutTask);
            owner.service.disconnect(owner.context);
            owner.callback.onFailure(aCode);
        }
    }

    @Override
    public void onFetchedToken(String token, String secret) {
        if (!owner.completed.get()) {
            owner.completed.set(true);
            ServiceChecker.getInstance().getHandler().removeCallbacks(owner.timeoutTask);
            owner.service.disconnect(owner.context);
            owner.callback.onFetchedToken(token, secret);
        }
    }
}
