/*
 * Main-thread task that passes the login service's error string to the caller's onFailure as is.
 */
package com.pb.auth.agent;

final class LoginErrorTask implements Runnable {

    private LoginCallbackAdapter owner;
    private String error;

    LoginErrorTask(LoginCallbackAdapter callback, String aError) {
        owner = callback;
        error = aError;
    }

    @Override
    public void run() {
        owner.callback.onFailure(error);
    }
}
