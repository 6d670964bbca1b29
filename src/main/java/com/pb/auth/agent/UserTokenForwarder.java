/*
 * Relays a one-shot user token fetch result to the caller. It then unbinds that fetch's private
 * manager through the application context of the stored context, so the binding lasts only for
 * this one request.
 */
package com.pb.auth.agent;

import com.pb.auth.agent.AuthServiceAgent.TokenCallback;

final class UserTokenForwarder implements TokenCallback {

    private OneShotFetchConnection owner;

    UserTokenForwarder(OneShotFetchConnection connection) {
        owner = connection;
    }

    @Override
    public void onFailure(String aCode) {
        owner.callback.onFailure(aCode);
        owner.service.disconnect(owner.context.getApplicationContext());
    }

    @Override
    public void onFetchedToken(String token, String secret) {
        owner.callback.onFetchedToken(token, secret);
        owner.service.disconnect(owner.context.getApplicationContext());
    }
}
