/*
 * Main-thread task that tells the caller's callback that a key-based login succeeded.
 */
package com.pb.auth.agent;

final class ExtendedLoginSuccessTask implements Runnable {
    private ExtendedLoginCallbackAdapter owner;

    ExtendedLoginSuccessTask(ExtendedLoginCallbackAdapter callback) {
        owner = callback;
    }

    @Override
    public void run() {
        owner.callback.onSuccessfulLogin();
    }
}
