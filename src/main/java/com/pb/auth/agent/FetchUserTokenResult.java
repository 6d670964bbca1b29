/*
 * Runs on the main thread and turns a named user's received token pair into a callback result.
 */
package com.pb.auth.agent;

import android.text.TextUtils;

final class FetchUserTokenResult implements Runnable {
    private FetchUserTokenCallback owner;
    private String token, secret;

    FetchUserTokenResult(FetchUserTokenCallback callback, String t, String s) {
        owner = callback;
        token = t;
        secret = s;
    }

    @Override
    public void run() {
        // A null or empty token becomes TOKEN_NOT_AVAILABLE, whatever the secret holds.
        if (!TextUtils.isEmpty(token)) {
            owner.callback.onFetchedToken(token, secret);
        } else {
            owner.callback.onFailure(AuthServiceAgent.ERROR_CODE_TOKEN_NOT_AVAILABLE);
        }
    }
}
