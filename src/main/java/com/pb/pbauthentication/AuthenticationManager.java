/*
 * Lazily creates one holder whose only job is to hand out the shared PBAuthentication instance.
 */
package com.pb.pbauthentication;

public final class AuthenticationManager {
    private static AuthenticationManager instance;

    private PBAuthentication pbAuthentication;

    private AuthenticationManager() {
        pbAuthentication = PBAuthenticationImpl.getInstance();
    }

    /**
     * Builds the holder on the first call; later calls return that same object.
     */
    public static AuthenticationManager get() {
        if (instance == null) {
            instance = new AuthenticationManager();
        }

        return instance;
    }

    public PBAuthentication getPbAuthentication() {
        return pbAuthentication;
    }

}
