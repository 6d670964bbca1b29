/*
 * Receives a renewed token from the remote service. It posts a RenewTokenResult with the token and
 * secret to the main-looper handler, and that task chooses success or failure.
 */
package com.pb.auth.agent;

import com.pb.auth.agent.AuthServiceAgent.TokenCallback;
import com.pb.oauth.AccessToken;

final class RenewTokenCallback extends AccessToken.AccessTokenStub {
    final TokenCallback callback;

    RenewTokenCallback(AuthServiceManager aManager, TokenCallback aCallback) {
        callback = aCallback;
    }

    @Override
    public void storeAccessToken(String aToken, String aSecret) {
        AgentLogger.getInstance().log("renewUserAccessToken success");
        ServiceChecker.getInstance().getHandler().post(new RenewTokenResult(this, aToken, aSecret));
    }

}
