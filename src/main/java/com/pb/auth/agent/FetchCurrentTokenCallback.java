/*
 * Receives the answer to a current-user token request. It logs, then posts a
 * FetchCurrentTokenResult with the token and secret to the main-looper handler, and that task
 * decides whether the request succeeded or failed.
 */
package com.pb.auth.agent;

import com.pb.auth.agent.AuthServiceAgent.TokenCallback;
import com.pb.oauth.AccessToken;

final class FetchCurrentTokenCallback extends AccessToken.AccessTokenStub {

    final TokenCallback callback;

    FetchCurrentTokenCallback(AuthServiceManager aManager, TokenCallback aCallback) {
        callback = aCallback;
    }

    @Override
    public void storeAccessToken(String aToken, String aSecret) {
        AgentLogger.getInstance().log("fetchCurrentUserAccessToken success");
        ServiceChecker.getInstance().getHandler().post(new FetchCurrentTokenResult(this, aToken, aSecret));
    }


}
