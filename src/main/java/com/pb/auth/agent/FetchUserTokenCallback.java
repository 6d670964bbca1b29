/*
 * Receives the answer to a named user's token request. It logs, then posts a FetchUserTokenResult
 * with the token and secret to the main-looper handler, and that task decides whether the request
 * succeeded or failed.
 */
package com.pb.auth.agent;

import com.pb.auth.agent.AuthServiceAgent.TokenCallback;
import com.pb.oauth.AccessToken;

final class FetchUserTokenCallback extends AccessToken.AccessTokenStub {

    final TokenCallback callback;

    FetchUserTokenCallback(AuthServiceManager aManager, TokenCallback aCallback) {
        callback = aCallback;
    }

    @Override
    public void storeAccessToken(String aToken, String aSecret) {
        AgentLogger.getInstance().log("fetchUserAccessToken success");
        ServiceChecker.getInstance().getHandler().post(new FetchUserTokenResult(this, aToken, aSecret));
    }

}
