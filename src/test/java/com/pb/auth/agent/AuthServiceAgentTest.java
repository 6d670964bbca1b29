/*
 * Drives AuthServiceAgent under Robolectric against SignInService, which is reset and given one
 * account before each test. installServiceApp registers the service component with both bind
 * actions so that binding resolves to the service's binder. Every callback appends a string to
 * heard, and most tests idle the main looper so queued binding work and replies run before results
 * are compared in order. tearDown disconnects the agent obtained from AuthServiceAgent.get() so
 * that no binding carries into the next test.
 */
package com.pb.auth.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.pb.oauth.service.SignInService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** AuthServiceAgent against the sign-in service app (its stand-in). */
@RunWith(RobolectricTestRunner.class)
public class AuthServiceAgentTest {

    private static final String EMAIL = "clerk@example.com";
    private static final String PASSWORD = "secret-1";

    private final Application app = RuntimeEnvironment.getApplication();
    private final AuthServiceAgent agent = AuthServiceAgent.get();
    private final List<String> heard = Collections.synchronizedList(new ArrayList<>());

    /** Records each result as a line: "login", "token:T:S", "email:E" or "failure:CODE". */
    private class Recorder implements AuthServiceAgent.TokenCallback, AuthServiceAgent.UserEmailCallback,
            AuthServiceAgent.LoginCallback {
        @Override
        public void onFetchedToken(String token, String tokenSecret) {
            heard.add("token:" + token + ":" + tokenSecret);
        }

        @Override
        public void onUserEmailFetched(String userEmail) {
            heard.add("email:" + userEmail);
        }

        @Override
        public void onSuccessfulLogin() {
            heard.add("login");
        }

        @Override
        public void onFailure(String errorCode) {
            heard.add("failure:" + errorCode);
        }
    }

    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() {
        SignInService.reset();
        SignInService.addAccount(EMAIL, PASSWORD);
    }

    @After
    public void tearDown() {
        // Drops any binding the test made, so the next test starts unbound.
        agent.disconnect(app);
    }

    /** The system's part: the service app is installed and binds to the stand-in. */
    private void installServiceApp() {
        // Both actions are needed. The intent filter lets the package manager resolve the intent,
        // and the intent-to-binder mapping lets bindService hand back the service's binder.
        // Without them connect fails, as in withoutTheServiceAppEveryCallFails.
        ComponentName component = new ComponentName("com.pb.oauth", SignInService.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(component);
        SignInService service = Robolectric.setupService(SignInService.class);
        for (String action : new String[]{"Oauthservice", "AutheticateUser"}) {
            shadowOf(app.getPackageManager()).addIntentFilterForService(component, new IntentFilter(action));
            Intent intent = new Intent(action).setPackage("com.pb.oauth");
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, service.onBind(intent));
        }
    }

    private static void idle() {
        // Runs everything already posted to the main looper without moving its clock, which is
        // when queued binding callbacks and replies are delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String last() {
        // Throws if nothing has been heard yet, so callers use it only after a result is expected.
        return heard.get(heard.size() - 1);
    }

    private void connectAndLogin() {
        installServiceApp();
        assertTrue(agent.connect(app));
        agent.doLogin(EMAIL, PASSWORD, recorder);
        idle();
        assertEquals("login", last());
    }

    @Test
    public void withoutTheServiceAppEveryCallFails() {
        // No idle is needed here: without a bindable service, connect returns false and each of
        // the four calls reports SERVICE_NOT_AVAILABLE at once.
        assertFalse(agent.connect(app));
        agent.doLogin(EMAIL, PASSWORD, recorder);
        agent.fetchCurrentUserAccessToken(recorder);
        agent.fetchCurrentUserEmail(recorder);
        agent.renewUserAccessTokenOneShot(app, EMAIL, recorder);
        assertEquals(Collections.nCopies(4, "failure:" + AuthServiceAgent.ERROR_CODE_SERVICE_NOT_AVAILABLE), heard);
    }

    @Test
    public void aLoginMadeWhileBindingIsQueuedAndSucceeds() {
        installServiceApp();
        assertTrue(agent.connect(app));
        agent.doLogin(EMAIL, PASSWORD, recorder);
        // Nothing is heard before idling: the login waits until the binding completes, then
        // succeeds.
        assertTrue(heard.isEmpty());
        idle();
        assertEquals(Arrays.asList("login"), heard);
    }

    @Test
    public void loginsCheckTheirInputAndTheService() {
        installServiceApp();
        agent.connect(app);
        // Unlike the three-argument login, this overload made before the binding completes is not
        // queued and fails with SERVICE_NOT_CONNECTED.
        agent.doLogin(EMAIL, PASSWORD, "com.pb.dm400.onboardingapp", recorder);
        idle();
        agent.doLogin(EMAIL, "wrong", recorder);
        agent.doLogin("", PASSWORD, recorder);
        agent.doLogin(EMAIL, PASSWORD, "com.pb.dm400.onboardingapp", recorder);
        idle();
        // The order shows where each check runs. The empty-email check fails at once with
        // INVALID_INPUT, ahead of the earlier wrong-password call, whose service error text only
        // arrives on idle.
        assertEquals(Arrays.asList("failure:" + AuthServiceAgent.ERROR_CODE_SERVICE_NOT_CONNECTED,
                "failure:" + AuthServiceAgent.ERROR_CODE_INVALID_INPUT,
                "failure:Invalid email or password", "login"), heard);
    }

    @Test
    public void theSignedInUserHasAnEmailAndTokensThatRenew() {
        connectAndLogin();
        agent.fetchCurrentUserEmail(recorder);
        agent.fetchCurrentUserAccessToken(recorder);
        agent.fetchUserAccessToken(EMAIL, recorder);
        idle();
        // heard[0] is "login" from connectAndLogin, so email, current token and token by email are
        // at 1, 2 and 3.
        assertEquals("email:" + EMAIL, heard.get(1));
        String token = heard.get(2);
        // Token and secret must both be non-empty and free of colons, and fetching by the
        // signed-in email gives the same pair.
        assertTrue(token.matches("token:[^:]+:[^:]+"));
        assertEquals(token, heard.get(3));

        agent.renewUserAccessToken(EMAIL, recorder);
        idle();
        assertNotEquals(token, last());
        assertTrue(last().startsWith("token:"));
    }

    @Test
    public void withNobodySignedInThereIsNoToken() {
        installServiceApp();
        agent.connect(app);
        agent.fetchCurrentUserAccessToken(recorder);
        idle();
        // The service is bound but nobody has signed in, so the token request fails with
        // TOKEN_NOT_AVAILABLE.
        assertEquals(Arrays.asList("failure:" + AuthServiceAgent.ERROR_CODE_TOKEN_NOT_AVAILABLE), heard);
    }

    @Test
    public void oneShotCallsBindTheirOwnConnectionAndUnbind() {
        connectAndLogin();
        agent.fetchCurrentUserAccessToken(recorder);
        idle();
        String token = last();
        // Baseline count, because connectAndLogin's long-lived binding also goes through the same
        // shadow application.
        int unbound = shadowOf(app).getUnboundServiceConnections().size();

        agent.fetchCurrentUserAccessTokenOneShot(app, recorder);
        idle();
        agent.fetchUserAccessTokenOneShot(app, EMAIL, recorder);
        idle();
        // Both one-shot fetches return the same token as the long-lived connection, at heard
        // indexes 2 and 3.
        assertEquals(Arrays.asList(token, token), heard.subList(2, 4));

        agent.renewUserAccessTokenOneShot(app, EMAIL, recorder);
        idle();
        String renewed = last();
        agent.renewUserAccessTokenOneShot(app, EMAIL, 10000, recorder);
        idle();
        assertNotEquals(token, renewed);
        assertNotEquals(renewed, last());
        // Six results: login, the first token, two one-shot fetches and two renewals. The four
        // one-shot calls each unbind once, which adds exactly 4 to the count.
        assertEquals(6, heard.size());
        assertEquals(unbound + 4, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void theTimedRenewalChecksItsTimeoutAndGivesUpOnASilentService() {
        installServiceApp();
        try {
            agent.renewUserAccessTokenOneShot(app, EMAIL, 5000, recorder);
            throw new AssertionError("accepted a timeout of 5 s");
        } catch (IllegalArgumentException expected) {
            // outside 10 000 to 120 000 ms
        }
        // With the bind action made unbindable, the one-shot never connects, so only its timeout
        // can end it.
        shadowOf(app).declareActionUnbindable("Oauthservice");
        agent.renewUserAccessTokenOneShot(app, EMAIL, 10000, recorder);
        // After 9999 ms nothing has fired. One more millisecond reaches the 10000 ms timeout,
        // which reports REMOTE_SERVICE_ERROR.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9999));
        assertTrue(heard.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(Arrays.asList("failure:" + AuthServiceAgent.ERROR_CODE_REMOTE_SERVICE_ERROR), heard);
    }

    @Test
    public void disconnectDropsQueuedCalls() {
        installServiceApp();
        agent.connect(app);
        agent.doLogin(EMAIL, PASSWORD, recorder);
        agent.fetchCurrentUserAccessToken(recorder);
        // Disconnecting before idle drops the queued login and token call; neither callback runs,
        // not even with a failure.
        agent.disconnect(app);
        idle();
        assertTrue(heard.isEmpty());
    }
}
