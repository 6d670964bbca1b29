/*
 * Completes a one-shot renew that has no timeout. It unbinds the private manager through the
 * stored application context, then passes the failure code or the token pair to the caller.
 */
package com.pb.auth.agent;

import com.pb.auth.agent.AuthServiceAgent.TokenCallback;

final class RenewTokenForwarder implements TokenCallback {

    private OneShotRenewConnection owner;

    RenewTokenForwarder(OneShotRenewConnection connection) {
        owner = connection;
    }

    @Override
    public void onFailure(String aCode) {
        owner.service.disconnect(owner.context);
        owner.callback.onFailure(aCode);
    }

    @Override
    public void onFetchedToken(String token, String secret) {
        owner.service.disconnect(owner.context);
        owner.callback.onFetchedToken(token, secret);
    }
}
