/*
 * Stand-in for the sign-in service app (package com.pb.oauth), which is not part of this project:
 * a plain service that answers the binder contract of com.pb.oauth, so that AuthServiceAgent can be
 * run. It keeps its accounts in memory; put one in with SignInService.addAccount(email, password).
 * A login with a known email and its password signs that user in and makes a new access token and
 * secret; refreshAccessToken makes new ones. With nobody signed in, the token is empty.
 */
package com.pb.oauth.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.pb.oauth.AccessToken;
import com.pb.oauth.AuthenticateUser;
import com.pb.oauth.Login;
import com.pb.oauth.OAuth;
import com.pb.oauth.UserDetailList;
import com.pb.oauth.UsersList;
import com.pb.oauth.ValidateUser;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SignInService extends Service {

    private static final Map<String, String> accounts = new ConcurrentHashMap<>();
    private static String signedInEmail;
    private static String accessToken = "";
    private static String tokenSecret = "";

    public static void addAccount(String email, String password) {
        accounts.put(email, password);
    }

    /** Forgets every account and signs out. */
    public static synchronized void reset() {
        accounts.clear();
        signOut();
    }

    private static synchronized void signIn(String email) {
        signedInEmail = email;
        newToken();
    }

    private static synchronized void signOut() {
        signedInEmail = null;
        accessToken = "";
        tokenSecret = "";
    }

    private static synchronized void newToken() {
        accessToken = UUID.randomUUID().toString();
        tokenSecret = UUID.randomUUID().toString();
    }

    private static boolean isSignedIn(String email) {
        return email != null && email.equals(signedInEmail);
    }

    private static void login(String email, String password, Login login) throws RemoteException {
        if (password != null && password.equals(accounts.get(email))) {
            signIn(email);
            login.startLogin();
        } else {
            login.submitCode("Invalid email or password");
        }
    }

    private final OAuth.OAuthStub oauth = new OAuth.OAuthStub() {
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean checkCredentials(String user, String password) {
            return password != null && password.equals(accounts.get(user));
        }

        @Override
        public String getSessionId() {
            return signedInEmail;
        }

        @Override
        public void initialize(String value) {
            signOut();
        }

        @Override
        public void logout() {
            signOut();
        }

        @Override
        public void refreshAccessToken(String user, AccessToken callback) throws RemoteException {
            if (isSignedIn(user)) {
                newToken();
            }
            requestAccessToken(user, callback);
        }

        @Override
        public void requestAccessToken(String user, AccessToken callback) throws RemoteException {
            if (isSignedIn(user)) {
                callback.storeAccessToken(accessToken, tokenSecret);
            } else {
                callback.storeAccessToken("", "");
            }
        }

        @Override
        public void revokeAccount(String user) {
            accounts.remove(user);
            if (isSignedIn(user)) {
                signOut();
            }
        }

        @Override
        public void setAccessTokenListener(AccessToken callback) throws RemoteException {
            callback.storeAccessToken(accessToken, tokenSecret);
        }

        @Override
        public void setUserDetailListCallback(UserDetailList callback) throws RemoteException {
            callback.onUserDetailsReceived(new String[]{"email"}, new String[]{signedInEmail});
        }

        @Override
        public void setUsersListCallback(UsersList callback) throws RemoteException {
            callback.onUsersReceived(accounts.keySet().toArray(new String[0]));
        }
    };

    private final AuthenticateUser.AuthenticateUserStub authenticateUser = new AuthenticateUser.AuthenticateUserStub() {
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public void authenticate(String user, ValidateUser validateUser) throws RemoteException {
            if (accounts.containsKey(user)) {
                validateUser.confirm();
            } else {
                validateUser.cancel();
            }
        }

        @Override
        public void login(String user, String password, Login login) throws RemoteException {
            SignInService.login(user, password, login);
        }

        @Override
        public void loginWithKey(String user, String password, String key, Login login) throws RemoteException {
            SignInService.login(user, password, login);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return "AutheticateUser".equals(intent.getAction()) ? authenticateUser : oauth;
    }
}
