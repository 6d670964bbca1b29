/*
 * Receives the results of a plain email and password login from the login service and reposts them
 * on the main-looper handler. startLogin becomes a LoginSuccessTask, and submitCode with an error
 * becomes a LoginErrorTask.
 */
package com.pb.auth.agent;

import com.pb.auth.agent.AuthServiceAgent.LoginCallback;
import com.pb.oauth.Login;

final class LoginCallbackAdapter extends Login.LoginStub {

    final LoginCallback callback;

    /**
     * The manager argument is not kept.
     */
    LoginCallbackAdapter(LoginServiceManager aManager, LoginCallback aCallback) {
        callback = aCallback;
    }

    @Override
    public void startLogin() {
        AgentLogger.getInstance().log("doLogin success");
        ServiceChecker.getInstance().getHandler().post(new LoginSuccessTask(this));
    }

    @Override
    public void submitCode(String error) {
        AgentLogger.getInstance().log("doLogin onError " + error);
        ServiceChecker.getInstance().getHandler().post(new LoginErrorTask(this, error));
    }
}
