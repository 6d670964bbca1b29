/*
 * Relays the result of a one-shot current-user token fetch to the caller's callback. It then
 * unbinds the connection's private token service through the application context.
 */
package com.pb.auth.agent;

import com.pb.auth.agent.AuthServiceAgent.TokenCallback;

final class CurrentTokenForwarder implements TokenCallback {
    private OneShotCurrentTokenConnection connection;

    CurrentTokenForwarder(OneShotCurrentTokenConnection aConnection) {
        connection = aConnection;
    }

    @Override
    public void onFailure(String aCode) {
        // The caller is notified first, and the one-shot binding is torn down afterwards;
        // onFetchedToken below uses the same order.
        connection.callback.onFailure(aCode);
        connection.tokenService.disconnect(connection.context.getApplicationContext());
    }

    @Override
    public void onFetchedToken(String token, String secret) {
        connection.callback.onFetchedToken(token, secret);
        connection.tokenService.disconnect(connection.context.getApplicationContext());
    }
}
