/*
 * Runnable that, when run, reports REMOTE_SERVICE_ERROR to the token callback it holds;
 * renewUserAccessToken posts it after a failed remote call.
 */
package com.pb.auth.agent;

final class RemoteErrorCallbackTask implements Runnable {
    private AuthServiceAgent.TokenCallback callback;

    RemoteErrorCallbackTask(AuthServiceManager authServiceManager, AuthServiceAgent.TokenCallback tokenCallback) {
        this.callback = tokenCallback;
    }

    @Override
    public final void run() {
        this.callback.onFailure(AuthServiceAgent.ERROR_CODE_REMOTE_SERVICE_ERROR);
    }
}
