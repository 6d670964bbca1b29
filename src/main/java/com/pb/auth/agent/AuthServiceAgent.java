package com.pb.auth.agent;

import android.app.Application;
import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Entry point for talking to the authentication service app.
 */
public final class AuthServiceAgent {

    /**
     * Created eagerly when the class loads; get() always returns this same object, so both
     * managers and their bindings are shared process-wide.
     */
    private static AuthServiceAgent instance = new AuthServiceAgent();

    /**
     * connect and disconnect always act on both managers together.
     */
    private AuthServiceManager tokenManager;
    private LoginServiceManager loginManager;

    /**
     * Codes passed to SimpleCallback.onFailure. Callers compare against these strings, so changing
     * a value changes what callers see.
     */
    public static final String ERROR_CODE_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";
    public static final String ERROR_CODE_SERVICE_NOT_CONNECTED = "SERVICE_NOT_CONNECTED";
    public static final String ERROR_CODE_INVALID_INPUT = "INVALID_INPUT";
    public static final String ERROR_CODE_REMOTE_SERVICE_ERROR = "REMOTE_SERVICE_ERROR";
    public static final String ERROR_CODE_TOKEN_NOT_AVAILABLE = "TOKEN_NOT_AVAILABLE";

    private AuthServiceAgent() {
        tokenManager = new AuthServiceManager();
        loginManager = new LoginServiceManager();
    }

    public static AuthServiceAgent get() {
        return instance;
    }

    public final void enableLogging() {
        AgentLogger.getInstance().setEnabled(true);
    }

    /**
     * Binds to the service app, which is then used by the token, email and login functions.
     * @return false if the service app is not available on the device.
     */
    public final boolean connect(Application application) {
        AgentLogger.getInstance().log("connect called");
        // Checked on every call; when false neither manager is bound and nothing else happens
        // here.
        boolean available = ServiceChecker.getInstance().isServiceAvailable(application);
        if (available) {
            // A null task means nothing extra runs on connect; the one-shot methods pass their own
            // task instead.
            tokenManager.connect(application, null);
            loginManager.connect(application);
        } else {
            AgentLogger.getInstance().log("connect called, but service not available in device.");
        }
        return available;
    }

    /**
     * Removes the connection.
     */
    public final void disconnect(Application application) {
        AgentLogger.getInstance().log("disconnect called");

        // Both managers are disconnected even if connect returned false or was never called.
        tokenManager.disconnect(application);
        loginManager.disconnect(application);
    }

    /**
     * Triggers app level login. This API is asynchronous; the result is reported through
     * onSuccessfulLogin or onFailure of the given callback.
     * @param email
     * @param password
     * @param callback
     */
    public final void doLogin(String email, String password, LoginCallback callback) {
        AgentLogger.getInstance().log("doLogin called for email : " + email + " with callback " + callback);
        // Returns without any callback when callback is null. Empty email or password is reported
        // as INVALID_INPUT only once the service is bound; earlier requests are queued and checked
        // on replay.
        loginManager.doLogin(email, password, callback);
    }

    /**
     * Triggers app level login. This API is asynchronous; the result is reported through
     * onSuccessfulLogin or onFailure of the given callback.
     * @param email
     * @param password
     * @param packageName
     * @param callback
     */
    public final void doLogin(String email, String password, String packageName, LoginCallback callback) {
        AgentLogger.getInstance().log("doLogin called for email : " + email + " package : " + packageName +  " with callback " + callback);
        // Unlike the three-argument login, this one is never queued: before the binding completes
        // it fails with SERVICE_NOT_CONNECTED.
        loginManager.doLogin(email, password, packageName, callback);
    }

    /**
     * Looks for user token for the current user. This API is asynchronous; the result is reported
     * through onFetchedToken or onFailure of the given callback.
     * @param callback
     */
    public final void fetchCurrentUserAccessToken(TokenCallback callback) {
        AgentLogger.getInstance().log("fetchCurrentUserAccessToken called with callback " + callback);
        tokenManager.fetchCurrentUserAccessToken(callback);
    }

    /**
     * Binds a separate connection, looks for user token for the current user and then disconnects.
     * The result is reported through onFetchedToken or onFailure of the given callback.
     * @param context
     * @param callback
     */

    public final void fetchCurrentUserAccessTokenOneShot(Context context, TokenCallback callback) {
        AgentLogger.getInstance().log("renewUserAccessTokenOneShot called with callback " + callback);
        // Binds its own AuthServiceManager, so it needs no earlier connect() and leaves the shared
        // tokenManager untouched.
        if (ServiceChecker.getInstance().isServiceAvailable(context)) {
            AuthServiceManager manager = new AuthServiceManager();
            // The application context is used for binding, so the binding is not tied to the
            // caller's context.
            manager.connect(context.getApplicationContext(), new OneShotCurrentTokenConnection(this, manager, callback, context));
        } else {
            // Reported on the caller's thread. Results from the service are posted to the main
            // thread instead.
            callback.onFailure(ERROR_CODE_SERVICE_NOT_AVAILABLE);
        }
    }

    /**
     * Looks for the current user's email. This API is asynchronous; the result is reported
     * through onUserEmailFetched or onFailure of the given callback.
     * @param callback
     */
    public final void fetchCurrentUserEmail(UserEmailCallback callback) {
        AgentLogger.getInstance().log("fetchCurrentUserEmail called with callback " + callback);
        tokenManager.fetchCurrentUserEmail(callback);
    }

    /**
     * Looks for user token for the specified user. This API is asynchronous; the result is reported
     * through onFetchedToken or onFailure of the given callback.
     * @param userName
     * @param callback
     */
    public final void fetchUserAccessToken(String userName, TokenCallback callback) {
        AgentLogger.getInstance().log("fetchUserAccessToken called with callback " + callback);
        tokenManager.fetchUserAccessToken(userName, callback);
    }

    /**
     * Binds a separate connection, looks for user token for the specified user and then disconnects.
     * The result is reported through onFetchedToken or onFailure of the given callback.
     * @param context
     * @param userName
     * @param callback
     */

    public final void fetchUserAccessTokenOneShot(Context context, String userName, TokenCallback callback) {
        AgentLogger.getInstance().log("fetchUserAccessTokenOneShot called with callback " + callback);
        if (ServiceChecker.getInstance().isServiceAvailable(context)) {
            AuthServiceManager manager = new AuthServiceManager();
            manager.connect(context.getApplicationContext(),
                    new OneShotFetchConnection(this, manager, userName, callback, context));
        } else {
            callback.onFailure(ERROR_CODE_SERVICE_NOT_AVAILABLE);
        }
    }

    /**
     * Renews the authentication token and returns it in the callback specified. This API is asynchronous;
     * the result is reported through onFetchedToken or onFailure of the given callback.
     * @param userName
     * @param callback
     */
    public final void renewUserAccessToken(String userName, TokenCallback callback) {
        AgentLogger.getInstance().log("renewUserAccessToken called with callback " + callback);
        tokenManager.renewUserAccessToken(userName, callback);
    }

    /**
     * Binds with the service app present in the local device, renews the passed user key's authentication token
     * and then disconnects. The result is reported through onFetchedToken or onFailure of the given callback.
     */

    public final void renewUserAccessTokenOneShot(Context context, String userName, TokenCallback callback) {
        AgentLogger.getInstance().log("renewUserAccessTokenOneShot called with callback " + callback);
        if (ServiceChecker.getInstance().isServiceAvailable(context)) {
            AuthServiceManager manager = new AuthServiceManager();
            Context appContext = context.getApplicationContext();
            // The same application context binds here and unbinds later in RenewTokenForwarder.
            manager.connect(appContext, new OneShotRenewConnection(this, manager, userName, appContext, callback));
        } else {
            callback.onFailure(ERROR_CODE_SERVICE_NOT_AVAILABLE);
        }
    }

    /**
     * Same as above, but reports REMOTE_SERVICE_ERROR if no result arrives within timeoutMillis.
     */
    public final void renewUserAccessTokenOneShot(Context context, String userName, long timeoutMillis, TokenCallback callback) {
        AgentLogger.getInstance().log("renewUserAccessTokenOneShot called with callback " + callback + " and timeout ms " + timeoutMillis);
        // Range is 10 000 to 120 000 ms inclusive; for example, 5000 throws before any binding
        // starts.
        if (timeoutMillis < 10000 || timeoutMillis > 120000) {
            throw new IllegalArgumentException("timeout (millis) value should be in range of 10000 to 120000");
        }

        if (ServiceChecker.getInstance().isServiceAvailable(context)) {
            AuthServiceManager manager = new AuthServiceManager();
            Context appContext = context.getApplicationContext();

            // Shared by the timeout task and the result forwarder. Whichever runs first sets it,
            // and the other then does not report.
            AtomicBoolean callbackComplete = new AtomicBoolean(false);
            Runnable callbackTask = new RenewTimeoutTask(this, callbackComplete, callback, manager, appContext);
            // The timer starts before binding, so binding time counts toward timeoutMillis.
            ServiceChecker.getInstance().getHandler().postDelayed(callbackTask, timeoutMillis);

            // The connection is handed the timer task so a result can cancel it.
            manager.connect(appContext, new RenewTimeoutConnection(this, manager, userName, callbackComplete, callbackTask, appContext, callback));
        } else {
            callback.onFailure(ERROR_CODE_SERVICE_NOT_AVAILABLE);
        }


    }

    // simple callbacks

    /**
     * Callback interface to retrieve user's token values.
     */
    public interface TokenCallback extends SimpleCallback {
        /**
         * Method that will be invoked upon successful retrieval of the user token.
         */
        void onFetchedToken(String token, String tokenSecret);
    }

    public interface UserEmailCallback extends SimpleCallback {
        void onUserEmailFetched(String userEmail);
    }

    public interface LoginCallback extends SimpleCallback {
        void onSuccessfulLogin();
    }

    /**
     * Package-private base that gives all three public callback types the same onFailure.
     */
    interface SimpleCallback {
        /**
         * Method that will be invoked upon any failure of operation.
         * @param errorCode the error code providing details on the cause of failure.
         */
        void onFailure(String errorCode);
    }
}
