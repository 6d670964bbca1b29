/*
 * Manages the binding to the remote login service and runs logins against it. connect sets bound,
 * schedules a 60-second flush and binds. While the bind is pending, plain logins are queued. The
 * connection callback or the timer then posts every queued task to the main-looper handler, where
 * each task calls doLogin again. Once the service is known, logins go straight to it, and callback
 * adapters bring the results back to the main thread. disconnect unbinds, drops the queue and
 * cancels the timer.
 */
package com.pb.auth.agent;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.text.TextUtils;

import com.pb.auth.agent.AuthServiceAgent.LoginCallback;
import com.pb.oauth.AuthenticateUser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class LoginServiceManager {

    /**
     * The same instance is passed to bindService and unbindService, which Android requires for the
     * unbind to match the bind.
     */
    private final ServiceConnection serviceConnection = new LoginServiceConnection(this);

    /**
     * Flush task scheduled by connect; it is removed on every flush and on disconnect, so a stale
     * timer does not flush a later queue.
     */
    private Runnable timeoutTask;
    /**
     * Logins waiting for the bind; emptied on every flush and on disconnect.
     */
    private List<Runnable> pendingTasks;
    private final Intent bindIntent;

    AuthenticateUser service;
    /**
     * Set by connect and cleared by either connection callback or by disconnect. A plain login is
     * queued only while this is true and service is null.
     */
    boolean bound;

    LoginServiceManager() {
        timeoutTask = new PendingFlushTask(this);

        bindIntent = new Intent();
        bindIntent.setAction("AutheticateUser");
        bindIntent.setPackage("com.pb.oauth");

        pendingTasks = new ArrayList<>();
    }

    private synchronized void addPendingTask(Runnable task) {
        pendingTasks.add(task);
        AgentLogger.getInstance().log("addTaskToPendingList, size: " + pendingTasks.size());
    }

    /**
     * Cancels the timeout, posts each queued task and empties the list. For example, if no
     * callback arrives within 60 seconds, each task runs doLogin, finds service null and bound
     * still true, and is queued again to wait for the connection.
     */
    final synchronized void flushPendingTasks() {
        ServiceChecker.getInstance().getHandler().removeCallbacks(timeoutTask);
        if (pendingTasks.size() > 0) {
            AgentLogger.getInstance().log("checkPendingRequestAndFlush, size: " + pendingTasks.size());
            Iterator<Runnable> iter = pendingTasks.iterator();
            while (iter.hasNext()) {
                Runnable r = iter.next();
                ServiceChecker.getInstance().getHandler().post(r);
            }
            pendingTasks.clear();
        }
    }

    /**
     * Binds to the login service; pending requests are flushed once connected or after a timeout.
     * @param application
     */
    final void connect(Context application) {
        // Set before binding, so a login issued while the bind is pending is queued instead of
        // failing.
        bound = true;
        // 60 * 1000 ms is 60 seconds; if no connection callback has arrived by then, the queued
        // logins are posted anyway.
        ServiceChecker.getInstance().getHandler().postDelayed(timeoutTask, 60 * 1000);
        application.bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    final void doLogin(String name, String password, LoginCallback callback) {
        // With no callback there is nowhere to report, so the request is dropped without logging.
        if(null == callback) {
            return ;
        }
        if (null != service) {
            // A null or empty name or password fails at once with INVALID_INPUT, on the caller's
            // thread and without calling the service.
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(password)) {
                try {
                    service.login(name, password, new LoginCallbackAdapter(this, callback));
                } catch (Exception aEx) {
                    AgentLogger.getInstance().logError("doLogin RemoteException ", aEx);
                    // A throwing remote call becomes REMOTE_SERVICE_ERROR, posted so that the
                    // callback runs on the main thread.
                    ServiceChecker.getInstance().getHandler().post(new LoginFailureTask(this, callback));

                }
            } else {
                callback.onFailure(AuthServiceAgent.ERROR_CODE_INVALID_INPUT);
            }
        } else {
            AgentLogger.getInstance().log("doLogin failed");
            // isAvailable returns the result of the last isServiceAvailable check; it does not
            // query the package manager again.
            if (ServiceChecker.getInstance().isAvailable()) {
                if (bound) {
                    // The stored email and password are replayed through this same method when the
                    // queue is flushed.
                    addPendingTask(new PendingLoginTask(this, name, password, callback));
                } else {
                    callback.onFailure(AuthServiceAgent.ERROR_CODE_SERVICE_NOT_CONNECTED);
                }
            } else {
                callback.onFailure(AuthServiceAgent.ERROR_CODE_SERVICE_NOT_AVAILABLE);
            }
        }
    }

    /**
     * Key-based variant: the same checks apply and the package name is passed through. When the
     * service is null it fails at once with SERVICE_NOT_CONNECTED or SERVICE_NOT_AVAILABLE and
     * never queues.
     */
    final void doLogin(String aName, String aPassword, String aPackageName, LoginCallback aCallback) {
        if(null == aCallback) {
            return ;
        }
        if (null != service) {
            if (!TextUtils.isEmpty(aName) && !TextUtils.isEmpty(aPassword)) {
                try {
                    service.loginWithKey(aName, aPassword, aPackageName, new ExtendedLoginCallbackAdapter(this, aCallback));
                } catch (Exception aEx) {
                    AgentLogger.getInstance().logError("doLogin RemoteException ", aEx);
                    ServiceChecker.getInstance().getHandler().post(new ExtendedLoginFailureTask(this, aCallback));

                }
            } else {
                aCallback.onFailure(AuthServiceAgent.ERROR_CODE_INVALID_INPUT);
            }
        } else {
            AgentLogger.getInstance().log("doLogin failed");
            if (ServiceChecker.getInstance().isAvailable()) {
                aCallback.onFailure(AuthServiceAgent.ERROR_CODE_SERVICE_NOT_CONNECTED);
            } else {
                aCallback.onFailure(AuthServiceAgent.ERROR_CODE_SERVICE_NOT_AVAILABLE);
            }
        }
    }

    final void disconnect(Context application) {
        try {
            // Unbinds if a service was received or a bind is pending. Queued logins are discarded
            // below without any callback.
            if (null != service || bound) {
                application.unbindService(serviceConnection);
                service = null;
            }
        } catch (Exception e) {
        }
        // These three resets run whether or not the unbind succeeded, so a later plain login fails
        // at once instead of queuing.
        bound = false;
        pendingTasks.clear();
        ServiceChecker.getInstance().getHandler().removeCallbacks(timeoutTask);
    }
}
