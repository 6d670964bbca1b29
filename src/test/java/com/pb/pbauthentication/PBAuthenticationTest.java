/*
 * Robolectric tests of PBAuthentication, taken from AuthenticationManager as one object shared by
 * every test, running against Robolectric's shadow AccountManager and PackageManager. setUp clears
 * the private initialized flag; each test then installs the account-manager package and registers
 * an authenticator for com.pb.accounts as it needs, calls init with a client id, secret and
 * redirect URL, and makes calls. Answers arrive as Bundles through TokenCallback and are added to
 * results. result() idles the main looper first, so answers posted to it are recorded before the
 * newest bundle is read.
 */
package com.pb.pbauthentication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** PBAuthentication on Android's AccountManager. */
@RunWith(RobolectricTestRunner.class)
public class PBAuthenticationTest {

    private static final String TYPE = "com.pb.accounts";
    private static final String EMAIL = "clerk@example.com";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every test gets the same object, which is why setUp must clear its state before each one.
     */
    private final PBAuthentication authentication = AuthenticationManager.get().getPbAuthentication();
    private final List<Bundle> results = new ArrayList<>();
    /**
     * Each answer Bundle is appended, so results holds them in the order they arrive.
     */
    private final TokenCallback callback = results::add;
    private ShadowAccountManager accounts;

    @Before
    public void setUp() {
        // the library is a process-wide singleton: each test starts before init
        ReflectionHelpers.setField(authentication, "initialized", false);
        // The shadow is used to register authenticators, add accounts and read the options passed
        // with an add-account request.
        accounts = shadowOf(AccountManager.get(app));
    }

    /** The system's part: the account-manager app is installed and authenticates com.pb.accounts. */
    private void installAccountManagerApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.pb.dm400.account.manager";
        shadowOf(app.getPackageManager()).installPackage(info);
        // Both parts are needed; failuresOfTheAuthenticatorAreReported installs the package alone
        // to get authenticator errors instead.
        accounts.addAuthenticator(TYPE);
    }

    private void init() {
        authentication.init(app, "client-1", "secret-1", "https://example.com/back");
    }

    private Bundle result() {
        shadowOf(Looper.getMainLooper()).idle();
        // Reads only the newest bundle; with no answer recorded, get(-1) throws
        // IndexOutOfBoundsException.
        return results.get(results.size() - 1);
    }

    private static void assertThrows(Class<? extends RuntimeException> expected, Runnable call) {
        try {
            call.run();
            // fail throws an AssertionError, which is not a RuntimeException, so it escapes the
            // catch below and fails the test.
            fail("no " + expected.getSimpleName());
        } catch (RuntimeException e) {
            // The exact class is compared, so a subclass of the expected exception also fails.
            assertEquals(expected, e.getClass());
        }
    }

    @Test
    public void everyCallNeedsInitAndInitNeedsItsValues() {
        installAccountManagerApp();
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).get();
        // The six calls before init, each of which must throw IllegalStateException.
        List<Runnable> calls = Arrays.asList(() -> authentication.addNewAccount(callback),
                () -> authentication.getLoggedInUser(callback), () -> authentication.getOauthToken(EMAIL, callback),
                () -> authentication.refreshToken(EMAIL, "t", callback), () -> authentication.removeAccount(EMAIL),
                () -> authentication.addAccountRemoveListener(activity, EMAIL, () -> { }));
        for (Runnable call : calls) {
            assertThrows(IllegalStateException.class, call);
        }
        // Each init leaves one of the three values empty and must be rejected with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> authentication.init(app, "", "s", "u"));
        assertThrows(IllegalArgumentException.class, () -> authentication.init(app, "c", "", "u"));
        assertThrows(IllegalArgumentException.class, () -> authentication.init(app, "c", "s", ""));
        // After the rejected inits the object is still not initialised, so calls keep throwing.
        assertThrows(IllegalStateException.class, () -> authentication.getLoggedInUser(callback));
    }

    @Test
    public void withoutTheAccountManagerAppTheServiceIsNotAvailable() {
        // No package or authenticator is installed here, so every call answers with the
        // not-available message.
        init();
        authentication.addNewAccount(callback);
        authentication.getLoggedInUser(callback);
        authentication.getOauthToken(EMAIL, callback);
        authentication.refreshToken(EMAIL, "t", callback);
        // The size is checked without idling the looper, so these four answers are delivered
        // during the calls themselves.
        assertEquals(4, results.size());
        for (Bundle bundle : results) {
            assertEquals("DMAccount Manager service not available", bundle.getString(TokenCallback.KEY_ERROR_MESSAGE));
        }
    }

    @Test
    public void withNoAccountSigningInAddsOneWithTheClientDetails() {
        installAccountManagerApp();
        init();
        authentication.getLoggedInUser(callback);
        // With no account of the type, getLoggedInUser starts an add-account request whose options
        // carry the three init values.
        Bundle options = accounts.getNextAddAccountOptions();
        assertEquals("client-1", options.getString("clientId"));
        assertEquals("secret-1", options.getString("clientSecret"));
        assertEquals("https://example.com/back", options.getString("redirectURL"));
        // The answer carries an Intent the caller can start to sign in.
        assertNotNull(result().getParcelable(TokenCallback.KEY_SIGN_IN_INTENT, Intent.class));
    }

    @Test
    public void failuresOfTheAuthenticatorAreReported() {
        // the account-manager app is installed, but no authenticator answers for com.pb.accounts
        PackageInfo info = new PackageInfo();
        info.packageName = "com.pb.dm400.account.manager";
        shadowOf(app.getPackageManager()).installPackage(info);
        // An account exists but no authenticator answers for its type, so each call ends in an
        // error bundle.
        accounts.addAccount(new Account(EMAIL, TYPE));
        init();
        authentication.addNewAccount(callback);
        authentication.getOauthToken(EMAIL, callback);
        authentication.refreshToken(EMAIL, "token-1", callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, results.size());
        for (Bundle bundle : results) {
            assertNotNull(bundle.getString(TokenCallback.KEY_ERROR_MESSAGE));
        }
    }

    @Test
    public void signedInAccountsAreListedAndGiveTheirTokens() {
        installAccountManagerApp();
        init();
        Account account = new Account(EMAIL, TYPE);
        accounts.addAccount(account);
        // The token is stored under the app's package name as its type, which is the type
        // getOauthToken asks for.
        AccountManager.get(app).setAuthToken(account, app.getPackageName(), "token-1");

        authentication.getLoggedInUser(callback);
        assertArrayEquals(new String[]{EMAIL}, result().getStringArray(TokenCallback.KEY_MULTIPLE_ACCOUNTS));
        // The address differs from the stored one only in case and still finds the account, so the
        // lookup ignores case here.
        authentication.getOauthToken("CLERK@example.com", callback);
        assertEquals("token-1", result().getString(TokenCallback.KEY_AUTH_TOKEN));
        // An address with no account answers with an error instead of a token.
        authentication.getOauthToken("other@example.com", callback);
        assertEquals("Account not found", result().getString(TokenCallback.KEY_ERROR_MESSAGE));
    }

    @Test
    public void refreshingInvalidatesTheOldToken() {
        installAccountManagerApp();
        init();
        Account account = new Account(EMAIL, TYPE);
        accounts.addAccount(account);
        // the caller's old token, and the authenticator's next one of the type getOauthToken asks for
        AccountManager.get(app).setAuthToken(account, "client-1", "token-1");
        AccountManager.get(app).setAuthToken(account, app.getPackageName(), "token-2");

        authentication.refreshToken(EMAIL, "token-1", callback);
        assertEquals("token-2", result().getString(TokenCallback.KEY_AUTH_TOKEN));
        // peekAuthToken returns null, so the old token was invalidated and not just replaced in
        // the answer.
        assertNull(AccountManager.get(app).peekAuthToken(account, "client-1"));

        // Refreshing for an unknown address gives the same "Account not found" error as
        // getOauthToken.
        authentication.refreshToken("other@example.com", "token-2", callback);
        assertEquals("Account not found", result().getString(TokenCallback.KEY_ERROR_MESSAGE));
    }

    @Test
    public void removingTheAccountTellsItsListener() {
        installAccountManagerApp();
        init();
        Account account = new Account(EMAIL, TYPE);
        accounts.addAccount(account);
        // Built with setup() and never destroyed, so its listener must hear the removal.
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> heard = new ArrayList<>();
        authentication.addAccountRemoveListener(activity, EMAIL, () -> heard.add("removed"));

        // A plain activity's listener goes with the activity.
        ActivityController<Activity> plain = Robolectric.buildActivity(Activity.class).setup();
        authentication.addAccountRemoveListener(plain.get(), EMAIL, () -> heard.add("removed after destroy"));
        // Destroyed before the removal, so its listener is never called and only one entry is
        // heard.
        plain.pause().stop().destroy();

        authentication.removeAccount(EMAIL);
        shadowOf(Looper.getMainLooper()).idle();
        // No account of the type is left after removeAccount and an idle looper.
        assertEquals(0, AccountManager.get(app).getAccountsByType(TYPE).length);
        assertEquals(Arrays.asList("removed"), heard);
    }
}
