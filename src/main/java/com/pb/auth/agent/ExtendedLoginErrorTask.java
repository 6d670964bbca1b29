/*
 * Main-thread task that hands the error string from a key-based login to the caller's onFailure
 * unchanged.
 */
package com.pb.auth.agent;

final class ExtendedLoginErrorTask implements Runnable {

    private ExtendedLoginCallbackAdapter owner;
    private String error;

    ExtendedLoginErrorTask(ExtendedLoginCallbackAdapter callback, String aError) {
        owner = callback;
        error = aError;
    }

    @Override
    public void run() {
        owner.callback.onFailure(error);
    }
}
