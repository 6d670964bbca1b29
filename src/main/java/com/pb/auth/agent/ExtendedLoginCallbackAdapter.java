/*
 * Receives results of a key-based login from the remote login service. Each one is posted as a
 * task on the main-looper handler, so the caller's LoginCallback runs on the main thread.
 */
package com.pb.auth.agent;

import com.pb.auth.agent.AuthServiceAgent.LoginCallback;
import com.pb.oauth.Login;

final class ExtendedLoginCallbackAdapter extends Login.LoginStub {

    final LoginCallback callback;

    /**
     * The manager argument is not kept.
     */
    ExtendedLoginCallbackAdapter(LoginServiceManager aManager, LoginCallback aCallback) {
        callback = aCallback;
    }

    @Override
    public void startLogin() {
        AgentLogger.getInstance().log("doLogin success");
        ServiceChecker.getInstance().getHandler().post(new ExtendedLoginSuccessTask(this));
    }

    @Override
    public void submitCode(String error) {
        AgentLogger.getInstance().log("doLogin onError " + error);
        ServiceChecker.getInstance().getHandler().post(new ExtendedLoginErrorTask(this, error));
    }
}
