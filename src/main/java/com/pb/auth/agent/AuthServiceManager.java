/*
 * Manages a single binding to the OAuth service and routes token and email requests through it.
 * connect starts an asynchronous bind and arms a delayed timeout; AuthServiceConnection later
 * fills authService and calls flushPendingTasks, which cancels that timeout and posts queued
 * requests to the ServiceChecker handler. Each request method follows the same ladder: use the
 * live service; else, if ServiceChecker reports the service available, queue the request while
 * connecting or fail with SERVICE_NOT_CONNECTED; otherwise fail with SERVICE_NOT_AVAILABLE. A null
 * callback makes a request do nothing.
 */
package com.pb.auth.agent;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.pb.oauth.OAuth;

import java.util.ArrayList;
import java.util.List;

final class AuthServiceManager {
    private final ServiceConnection serviceConnection;
    private final Intent serviceIntent;
    /**
     * Requests made while a bind is in flight; adding and flushing both hold this object's lock.
     */
    private List<Runnable> pendingTasks;
    ServiceConnectionTask bindListener;
    /**
     * True from connect until the service connects, disconnects or disconnect is called; it blocks
     * a second connect and makes requests queue instead of failing.
     */
    boolean connecting;
    OAuth authService;
    private Runnable connectionTimeout;

    /**
     * Setting the package on the intent keeps it acceptable to bindService, which rejects implicit
     * service intents on recent Android versions.
     */
    AuthServiceManager() {
        this.serviceConnection = new AuthServiceConnection(this);
        this.connectionTimeout = new PendingTimeoutTask(this);
        this.serviceIntent = new Intent();
        this.serviceIntent.setAction("Oauthservice");
        this.serviceIntent.setPackage("com.pb.oauth");
        this.pendingTasks = new ArrayList<>();
    }

    /**
     * Both connection callbacks call this. It cancels the timeout first, then posts each queued
     * task to the handler in queue order instead of running it inline. Clearing the list keeps a
     * later flush from posting the same tasks again; for example, three requests queued during a
     * bind become exactly three posts.
     */
    final synchronized void flushPendingTasks() {
        ServiceChecker.getInstance().getHandler().removeCallbacks(this.connectionTimeout);
        if (this.pendingTasks.size() > 0) {
            AgentLogger.getInstance().log("checkPendingRequestAndFlush, size: " + this.pendingTasks.size());
            for (Runnable pendingTask : this.pendingTasks) {
                ServiceChecker.getInstance().getHandler().post(pendingTask);
            }
            this.pendingTasks.clear();
        }
    }

    /**
     * Synchronized with flushPendingTasks, so a task added during a flush is either posted by it
     * or kept for the next one.
     */
    private synchronized void addPendingTask(Runnable runnable) {
        this.pendingTasks.add(runnable);
        AgentLogger.getInstance().log("addTaskToPendingList, size: " + this.pendingTasks.size());
    }

    /**
     * Unbinds while a service object is held or a bind is pending. Any exception from
     * unbindService is swallowed so the state reset below always runs. Queued tasks are dropped
     * without their callbacks being called.
     */
    final void disconnect(Context context) {
        try {
            if (this.authService != null || this.connecting) {
                context.unbindService(this.serviceConnection);
                this.authService = null;
            }
        } catch (Exception e) {
        }
        this.bindListener = null;
        this.connecting = false;
        this.pendingTasks.clear();
        ServiceChecker.getInstance().getHandler().removeCallbacks(this.connectionTimeout);
    }

    /**
     * A second call while a bind is pending returns at once: the first caller's listener stays,
     * and the second one is never stored or called. The timeout is armed before bindService so it
     * covers the whole wait.
     */
    final void connect(Context context, ServiceConnectionTask serviceConnectionTask) {
        if (this.connecting) {
            AgentLogger.getInstance().log("Connection already in process, return back please.");
            return;
        }
        this.connecting = true;
        // Connection timeout fires after one minute unless the service answers first
        ServiceChecker.getInstance().getHandler().postDelayed(this.connectionTimeout, 60000L);
        this.bindListener = serviceConnectionTask;
        // BIND_AUTO_CREATE starts the service if it is not already running.
        context.bindService(this.serviceIntent, this.serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * The token arrives later through FetchCurrentTokenCallback registered with
     * setAccessTokenListener; a failed registration is reported by posting
     * RemoteErrorTokenNotifier to the handler rather than calling the callback inline.
     */
    final void fetchCurrentUserAccessToken(AuthServiceAgent.TokenCallback tokenCallback) {
        if (tokenCallback != null) {
            if (this.authService != null) {
                try {
                    this.authService.setAccessTokenListener(new FetchCurrentTokenCallback(this, tokenCallback));
                    return;
                } catch (Exception e) {
                    AgentLogger.getInstance().logError("fetchCurrentUserAccessToken RemoteException ", e);
                    ServiceChecker.getInstance().getHandler().post(new RemoteErrorTokenNotifier(this, tokenCallback));
                    return;
                }
            }
            AgentLogger.getInstance().log("fetchCurrentUserAccessToken failed.");
            if (ServiceChecker.getInstance().isAvailable()) {
                if (this.connecting) {
                    addPendingTask(new FetchTokenTask(this, tokenCallback));
                    return;
                } else {
                    tokenCallback.onFailure(AuthServiceAgent.ERROR_CODE_SERVICE_NOT_CONNECTED);
                    return;
                }
            }
            tokenCallback.onFailure(AuthServiceAgent.ERROR_CODE_SERVICE_NOT_AVAILABLE);
        }
    }

    /**
     * Unlike the token methods, the answer is synchronous: the value from getSessionId goes to
     * onUserEmailFetched on the calling thread, and a remote failure calls onFailure inline. If
     * onUserEmailFetched itself throws, the catch also reports REMOTE_SERVICE_ERROR after the
     * success callback has run.
     */
    final void fetchCurrentUserEmail(AuthServiceAgent.UserEmailCallback userEmailCallback) {
        if (userEmailCallback != null) {
            if (this.authService != null) {
                try {
                    userEmailCallback.onUserEmailFetched(this.authService.getSessionId());
                    AgentLogger.getInstance().log("fetchCurrentUserEmail success");
                    return;
                } catch (Exception e) {
                    AgentLogger.getInstance().logError("fetchCurrentUserEmail RemoteException ", e);
                    userEmailCallback.onFailure(AuthServiceAgent.ERROR_CODE_REMOTE_SERVICE_ERROR);
                    return;
                }
            }
            AgentLogger.getInstance().log("fetchCurrentUserEmail failed");
            if (ServiceChecker.getInstance().isAvailable()) {
                if (this.connecting) {
                    addPendingTask(new FetchEmailTask(this, userEmailCallback));
                    return;
                } else {
                    userEmailCallback.onFailure(AuthServiceAgent.ERROR_CODE_SERVICE_NOT_CONNECTED);
                    return;
                }
            }
            userEmailCallback.onFailure(AuthServiceAgent.ERROR_CODE_SERVICE_NOT_AVAILABLE);
        }
    }

    final void fetchUserAccessToken(String userKey, AuthServiceAgent.TokenCallback tokenCallback) {
        if (tokenCallback != null) {
            if (this.authService != null) {
                try {
                    this.authService.requestAccessToken(userKey, new FetchUserTokenCallback(this, tokenCallback));
                    return;
                } catch (Exception e) {
                    AgentLogger.getInstance().logError("fetchUserAccessToken RemoteException ", e);
                    ServiceChecker.getInstance().getHandler().post(new RemoteErrorTokenFailure(this, tokenCallback));
                    return;
                }
            }
            AgentLogger.getInstance().log("fetchUserAccessToken failed");
            if (ServiceChecker.getInstance().isAvailable()) {
                if (this.connecting) {
                    addPendingTask(new FetchUserTokenTask(this, userKey, tokenCallback));
                    return;
                } else {
                    tokenCallback.onFailure(AuthServiceAgent.ERROR_CODE_SERVICE_NOT_CONNECTED);
                    return;
                }
            }
            tokenCallback.onFailure(AuthServiceAgent.ERROR_CODE_SERVICE_NOT_AVAILABLE);
        }
    }

    /**
     * Same ladder as fetchUserAccessToken, but it calls refreshAccessToken, and a remote exception
     * posts RemoteErrorCallbackTask. A queued RenewTokenTask calls this method again after the
     * flush, so it then takes the live service or ends in SERVICE_NOT_CONNECTED or
     * SERVICE_NOT_AVAILABLE.
     */
    final void renewUserAccessToken(String userKey, AuthServiceAgent.TokenCallback tokenCallback) {
        if (tokenCallback != null) {
            if (this.authService != null) {
                try {
                    this.authService.refreshAccessToken(userKey, new RenewTokenCallback(this, tokenCallback));
                    return;
                } catch (Exception e) {
                    AgentLogger.getInstance().logError("renewUserAccessToken RemoteException ", e);
                    ServiceChecker.getInstance().getHandler().post(new RemoteErrorCallbackTask(this, tokenCallback));
                    return;
                }
            }
            AgentLogger.getInstance().log("renewUserAccessToken failed");
            if (ServiceChecker.getInstance().isAvailable()) {
                if (this.connecting) {
                    addPendingTask(new RenewTokenTask(this, userKey, tokenCallback));
                    return;
                } else {
                    tokenCallback.onFailure(AuthServiceAgent.ERROR_CODE_SERVICE_NOT_CONNECTED);
                    return;
                }
            }
            tokenCallback.onFailure(AuthServiceAgent.ERROR_CODE_SERVICE_NOT_AVAILABLE);
        }
    }
}
