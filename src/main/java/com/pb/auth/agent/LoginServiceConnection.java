package com.pb.auth.agent;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.pb.oauth.AuthenticateUser;

/**
 * Bind callback for LoginServiceManager. On both connect and disconnect it sets or clears the
 * manager's remote login interface, clears the bound flag, and posts the queued logins.
 */
final class LoginServiceConnection implements ServiceConnection {
    private LoginServiceManager manager;

    LoginServiceConnection(LoginServiceManager aManager) {
        manager = aManager;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        AgentLogger.getInstance().log("onServiceConnected loginServiceConnection");
        manager.service = AuthenticateUser.AuthenticateUserStub.asInterface(service);
        manager.bound = false;
        // Each posted task re-enters doLogin, which now finds the service set and calls it
        // directly.
        manager.flushPendingTasks();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        AgentLogger.getInstance().log("onServiceDisconnected loginServiceConnection");
        manager.service = null;
        manager.bound = false;
        // With service null and bound false, each flushed login fails at once with
        // SERVICE_NOT_CONNECTED, or with SERVICE_NOT_AVAILABLE if the last check found no service.
        manager.flushPendingTasks();
    }
}
