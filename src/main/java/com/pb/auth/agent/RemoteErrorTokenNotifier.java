/*
 * Task that delivers REMOTE_SERVICE_ERROR to the stored token callback; the manager argument is
 * ignored.
 */
package com.pb.auth.agent;

import com.pb.auth.agent.AuthServiceAgent.TokenCallback;

final class RemoteErrorTokenNotifier implements Runnable {

    private TokenCallback callback;

    RemoteErrorTokenNotifier(AuthServiceManager aManager, TokenCallback aCallback) {
        callback = aCallback;
    }

    @Override
    public void run() {
        callback.onFailure(AuthServiceAgent.ERROR_CODE_REMOTE_SERVICE_ERROR);
    }
}
