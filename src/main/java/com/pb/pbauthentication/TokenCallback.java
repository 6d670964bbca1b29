package com.pb.pbauthentication;

import android.os.Bundle;

/**
 * Interface used by AuthenticationService to communicate back with application.
 * The application is expected to create and use instance of this interface to handle
 * communication asynchronously with Authentication Service
 *
 */

public interface TokenCallback {
    /**
     * A result bundle from the implementation holds at most one of these keys, and may hold none,
     * so check each one for presence.
     */
    String KEY_ERROR_MESSAGE = "error_message";
    String KEY_MULTIPLE_ACCOUNTS = "multiple_accounts";
    String KEY_SIGN_IN_INTENT = "sign_in_intent";
    String KEY_AUTH_TOKEN = "auth_token";

    void onResult(Bundle bundle);
}
