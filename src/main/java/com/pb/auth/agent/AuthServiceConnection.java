/*
 * Receives bind results for an AuthServiceManager and writes them into its package-visible fields.
 * On connect it wraps the binder as the OAuth interface, and on disconnect it clears that
 * reference; both paths end the connecting state and flush queued requests.
 */
package com.pb.auth.agent;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.pb.oauth.OAuth;

final class AuthServiceConnection implements ServiceConnection {
    private AuthServiceManager owner;

    AuthServiceConnection(AuthServiceManager authServiceManager) {
        this.owner = authServiceManager;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        AgentLogger.getInstance().log("onServiceConnected authServiceConnection");
        this.owner.authService = OAuth.OAuthStub.asInterface(iBinder);
        if (this.owner.bindListener != null) {
            this.owner.bindListener.onConnected();
        }
        // Clearing connecting before the flush means each flushed task that calls back into the
        // manager finds either authService set or a failure path, not the queueing branch again.
        this.owner.connecting = false;
        this.owner.flushPendingTasks();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        AgentLogger.getInstance().log("onServiceDisconnected authServiceConnection");
        this.owner.authService = null;
        if (this.owner.bindListener != null) {
            this.owner.bindListener.onConnected();
        }
        this.owner.connecting = false;
        this.owner.flushPendingTasks();
    }
}
