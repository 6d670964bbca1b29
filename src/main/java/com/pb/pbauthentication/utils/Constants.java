/*
 * Holds string constants grouped in nested interfaces, whose fields are implicitly public static
 * final: the account type AccountLookup filters on, key names for the client ID, redirect URL and
 * client secret, and user-facing error message texts.
 */
package com.pb.pbauthentication.utils;

public class Constants {

    public interface ACCOUNT_GENERAL{
        String ACCOUNT_TYPE = "com.pb.accounts";
    }

    public interface APP_DETAILS {
        String CLIENT_ID = "clientId";
        String REDIRECT_URL = "redirectURL";
        String CLIENT_SECRET = "clientSecret";
    }
    public interface ERROR_MESSAGES{
        String ERROR_MESSAGE_CLIENT_ID_EMPTY = "Client ID cannot be empty";
        String ERROR_MESSAGE_REDIRECT_URL_EMPTY = "Redirect URL cannot be empty";
        String ERROR_MESSAGE_CLIENT_SECRET_EMPTY = "Client Secret cannot be empty";
        String ERROR_MESSAGE_SERVICE_NOT_AVAILABLE = "DMAccount Manager service not available";
        String ERROR_MESSAGE_NOT_INITIALISED = "Must call init before calling this method";
        String ERROR_MESSAGE_ACCOUNT_EMPTY = "Account name cannot be empty or null";
    }
}
