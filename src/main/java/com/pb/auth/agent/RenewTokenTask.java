/*
 * Deferred token renewal: it keeps the manager, user key and callback, and when run calls
 * renewUserAccessToken again, which then uses the live service or a failure path.
 */
package com.pb.auth.agent;

final class RenewTokenTask implements Runnable {
    private String userKey;
    private AuthServiceAgent.TokenCallback callback;
    private AuthServiceManager owner;

    RenewTokenTask(AuthServiceManager authServiceManager, String aUserKey, AuthServiceAgent.TokenCallback tokenCallback) {
        this.owner = authServiceManager;
        this.userKey = aUserKey;
        this.callback = tokenCallback;
    }

    @Override
    public final void run() {
        this.owner.renewUserAccessToken(this.userKey, this.callback);
    }
}
