package com.pb.auth.agent;

import android.text.TextUtils;

/**
 * Runs on the main thread and turns a renewed token pair into a callback result.
 */
final class RenewTokenResult implements Runnable {
    private RenewTokenCallback owner;
    private String token, secret;

    RenewTokenResult(RenewTokenCallback callback, String t, String s) {
        owner = callback;
        token = t;
        secret = s;
    }

    @Override
    public void run() {
        // A null or empty token is reported as TOKEN_NOT_AVAILABLE; the secret is passed through
        // unchecked.
        if (!TextUtils.isEmpty(token)) {
            owner.callback.onFetchedToken(token, secret);
        } else {
            owner.callback.onFailure(AuthServiceAgent.ERROR_CODE_TOKEN_NOT_AVAILABLE);
        }
    }
}
