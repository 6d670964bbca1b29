package com.pb.auth.agent;

/**
 * Queued while a bind is pending. When run it repeats the whole renew call, which takes whichever
 * branch the manager state then allows.
 */
final class RenewTokenTask implements Runnable {
    private String token;
    private AuthServiceAgent.TokenCallback callback;
    private AuthServiceManager owner;

    RenewTokenTask(AuthServiceManager authServiceManager, String str, AuthServiceAgent.TokenCallback tokenCallback) {
        this.owner = authServiceManager;
        this.token = str;
        this.callback = tokenCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.owner.renewUserAccessToken(this.token, this.callback);
    }
}
