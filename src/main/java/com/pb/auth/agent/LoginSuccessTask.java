/*
 * Main-thread task that tells the caller's callback that the plain login succeeded.
 */
package com.pb.auth.agent;

final class LoginSuccessTask implements Runnable {
    private LoginCallbackAdapter owner;

    LoginSuccessTask(LoginCallbackAdapter callback) {
        owner = callback;
    }

    @Override
    public void run() {
        owner.callback.onSuccessfulLogin();
    }
}
