/*
 * Tests that calls on the binder contracts and on the callbacks passed through them reach the stub
 * methods, which record each call in the shared calls list. remote wraps a local stub in a plain
 * Binder that only forwards transact and attaches no local interface, so asInterface has no local
 * object to return for it and callers go through a proxy and Parcels. The service stubs call their
 * callback arguments from inside their own methods, so one call can add several entries. Each test
 * ends by comparing the whole calls list, so both the number of calls and their order matter.
 */
package com.pb.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every call of the binder contract, made through a proxy, crosses Binder.transact with its
 * arguments and results to the stub on the other side.
 */
@RunWith(RobolectricTestRunner.class)
public class BinderContractTest {

    /**
     * JUnit makes a new instance of the class for each test, so this list starts empty in both
     * tests.
     */
    private final List<String> calls = new ArrayList<>();

    /** The binder of another process: it answers transact only, so callers get a proxy. */
    private static IBinder remote(IBinder local) {
        // The anonymous Binder never calls attachInterface, so queryLocalInterface finds nothing
        // on it.
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Forwards the raw request and reply Parcels to the local binder, whose onTransact
                // unpacks them and calls the stub method; its return value is passed back
                // unchanged.
                return local.transact(code, data, reply, flags);
            }
        };
    }

    /**
     * Records both tokens it receives, so the expected list shows which value each service method
     * sent.
     */
    private final AccessToken.AccessTokenStub token = new AccessToken.AccessTokenStub() {
        @Override
        public void storeAccessToken(String accessToken, String refreshToken) {
            calls.add("token " + accessToken + " " + refreshToken);
        }
    };

    private final Login.LoginStub login = new Login.LoginStub() {
        @Override
        public void startLogin() {
            calls.add("startLogin");
        }

        @Override
        public void submitCode(String loginCode) {
            calls.add("submitCode " + loginCode);
        }
    };

    private final OAuth.OAuthStub oauth = new OAuth.OAuthStub() {
        @Override
        public IBinder asBinder() {
            // Returning this gives asInterface the stub itself as the binder to wrap.
            return this;
        }

        @Override
        public boolean checkCredentials(String user, String password) {
            calls.add("checkCredentials " + user + " " + password);
            // True only for the password "pw", so the two checks in the test get different
            // answers.
            return "pw".equals(password);
        }

        @Override
        public String getSessionId() {
            // Not recorded; the test checks this value through the return of the call instead.
            return "user@example.com";
        }

        @Override
        public void initialize(String value) {
            calls.add("initialize " + value);
        }

        @Override
        public void logout() {
            calls.add("logout");
        }

        @Override
        public void refreshAccessToken(String user, AccessToken accessToken) throws RemoteException {
            // Each token method sends a fixed pair: s1 from requestAccessToken, s2 from
            // refreshAccessToken and s0 from setAccessTokenListener, so the callback's records
            // show which method ran.
            accessToken.storeAccessToken("refreshed-" + user, "s2");
        }

        @Override
        public void requestAccessToken(String user, AccessToken accessToken) throws RemoteException {
            accessToken.storeAccessToken("requested-" + user, "s1");
        }

        @Override
        public void revokeAccount(String user) {
            calls.add("revokeAccount " + user);
        }

        @Override
        public void setAccessTokenListener(AccessToken accessToken) throws RemoteException {
            accessToken.storeAccessToken("current", "s0");
        }

        @Override
        public void setUserDetailListCallback(UserDetailList userDetailList) throws RemoteException {
            userDetailList.onUserDetailsReceived(new String[]{"email", "name"}, new String[]{"user@example.com", "User"});
        }

        @Override
        public void setUsersListCallback(UsersList usersList) throws RemoteException {
            // A fresh array with two empty slots; its length is what the callback records as
            // "filling 2".
            String[] users = new String[2];
            usersList.onUsersReceived(users);
            // The expected "users" entry needs the values the callback wrote into its array to be
            // seen in this array after the call returns.
            calls.add("users " + Arrays.toString(users));
        }
    };

    @Test
    public void oauthCallsCrossTheBinder() throws RemoteException {
        // The service is made straight from the stub object, while the AccessToken callback below
        // goes through remote.
        OAuth service = OAuth.OAuthStub.asInterface(oauth);
        // Every storeAccessToken call the service makes on this callback crosses transact before
        // it reaches token.
        AccessToken callback = AccessToken.AccessTokenStub.asInterface(remote(token));

        assertTrue(service.checkCredentials("user@example.com", "pw"));
        assertFalse(service.checkCredentials("user@example.com", "other"));
        assertEquals("user@example.com", service.getSessionId());
        service.initialize("client-1");
        service.logout();
        service.revokeAccount("user@example.com");
        service.requestAccessToken("u1", callback);
        service.refreshAccessToken("u1", callback);
        service.setAccessTokenListener(callback);
        service.setUsersListCallback(new UsersList.UsersListStub() {
            @Override
            public IBinder asBinder() {
                return this;
            }

            @Override
            public void onUsersReceived(String[] users) {
                // The length is recorded before the slots are written, so the record shows the
                // size the service asked for.
                calls.add("filling " + users.length);
                users[0] = "a@example.com";
                users[1] = "b@example.com";
            }
        });
        service.setUserDetailListCallback(new UserDetailList.UserDetailListStub() {
            @Override
            public IBinder asBinder() {
                return this;
            }

            @Override
            public void onUserDetailsReceived(String[] keys, String[] values) {
                calls.add("details " + Arrays.toString(keys) + " " + Arrays.toString(values));
            }
        });

        // checkCredentials is recorded for both passwords, while getSessionId adds no entry.
        assertEquals(Arrays.asList("checkCredentials user@example.com pw", "checkCredentials user@example.com other",
                "initialize client-1", "logout", "revokeAccount user@example.com",
                "token requested-u1 s1", "token refreshed-u1 s2", "token current s0",
                "filling 2", "users [a@example.com, b@example.com]",
                "details [email, name] [user@example.com, User]"), calls);
    }

    @Test
    public void signInCallsCrossTheBinder() throws RemoteException {
        // The stub runs each callback as soon as the service method is called, so a callback's
        // entry always comes right after the entry of the call that caused it.
        AuthenticateUser service = AuthenticateUser.AuthenticateUserStub.asInterface(new AuthenticateUser.AuthenticateUserStub() {
            @Override
            public IBinder asBinder() {
                return this;
            }

            @Override
            public void authenticate(String user, ValidateUser validateUser) throws RemoteException {
                calls.add("authenticate " + user);
                // All three ValidateUser methods are called in one authenticate, so the expected
                // list ends with confirm, confirmWithCode and cancel in that order.
                validateUser.confirm();
                validateUser.confirmWithCode("1234");
                validateUser.cancel();
            }

            @Override
            public void login(String user, String password, Login callback) throws RemoteException {
                calls.add("login " + user + " " + password);
                callback.startLogin();
            }

            @Override
            public void loginWithKey(String user, String password, String key, Login callback) throws RemoteException {
                calls.add("loginWithKey " + user + " " + password + " " + key);
                // The string is only a value passed through submitCode and recorded as it is.
                callback.submitCode("bad password");
            }
        });
        // The Login callback goes through remote, so startLogin and submitCode reach login through
        // a proxy and transact.
        Login callback = Login.LoginStub.asInterface(remote(login));

        service.login("u", "p", callback);
        service.loginWithKey("u", "p", "com.example", callback);
        service.authenticate("u", new ValidateUser.ValidateUserStub() {
            @Override
            public IBinder asBinder() {
                return this;
            }

            @Override
            public void confirm() {
                calls.add("confirm");
            }

            @Override
            public void confirmWithCode(String validationCode) {
                calls.add("confirmWithCode " + validationCode);
            }

            @Override
            public void cancel() {
                calls.add("cancel");
            }
        });

        // Each login entry is followed by the callback entry it caused, which shows the callback
        // ran during the service call.
        assertEquals(Arrays.asList("login u p", "startLogin", "loginWithKey u p com.example", "submitCode bad password",
                "authenticate u", "confirm", "confirmWithCode 1234", "cancel"), calls);
    }
}
