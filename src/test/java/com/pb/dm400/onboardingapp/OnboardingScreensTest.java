/*
 * Robolectric tests that put one onboarding screen fragment into a Host activity, pair a simulated
 * Bluetooth device through PrinterTestSupport, then click views and check the texts, colours,
 * enabled states and step results the screen reports. setUp resets the shared singletons and
 * points the stub output at a fresh temporary folder before building the host. tearDown clears
 * both stub properties so that a scale reading set by one test cannot reach the next. The helpers
 * click, text and enabled all look up ids in the view of the fragment last passed to show, so show
 * must run before any of them.
 */
package com.pb.dm400.onboardingapp;

import static com.pb.wifiprinteragent.PrinterTestSupport.TWO_PAGE_PDF;
import static com.pb.wifiprinteragent.PrinterTestSupport.device;
import static com.pb.wifiprinteragent.PrinterTestSupport.pair;
import static com.pb.wifiprinteragent.PrinterTestSupport.printer;
import static com.pb.wifiprinteragent.PrinterTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pb.dm400.onboardingapp.listener.OnBoardingListener;
import com.pb.dm400.onboardingapp.ui.fragment.BaseFragment;
import com.pb.dm400.onboardingapp.ui.fragment.BtKeyboardTestFragment;
import com.pb.dm400.onboardingapp.ui.fragment.PrintTestFragment;
import com.pb.dm400.onboardingapp.ui.fragment.ScaleTestFragment;
import com.pb.dm400.onboardingapp.ui.fragment.WelcomeFragment;
import com.pb.wifiprinteragent.PrinterTestSupport;
import com.pb.wifiprinteragent.WifiPrintAgent;
import com.pb.wifiprinteragent.callbacks.WifiPrinterStatusCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The onboarding screens, each in a host activity as a caller of the library would give. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingScreensTest {

    /** A caller's host: it shows one screen and records the step results it reports. */
    public static class Host extends AppCompatActivity implements OnBoardingListener {
        /**
         * Results are kept in the order they are reported, and tests compare the whole list, so an
         * extra or a missing report fails the assertion.
         */
        final List<Boolean> results = new ArrayList<>();

        @Override
        public void onOnboardingStepResult(boolean isStepSuccess) {
            results.add(isStepSuccess);
        }

        /**
         * Left empty: these tests only check step results, so back presses and errors have no
         * effect on any assertion.
         */
        @Override
        public void onBackpressed() {
        }

        @Override
        public void onError() {
        }
    }

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Host host;
    private View screen;

    @Before
    public void setUp() throws Exception {
        // Runs before the host is built, so state an earlier test left in the shared singletons
        // does not carry into this one.
        PrinterTestSupport.resetSingletons();
        // The stub reads this property for its output folder; TemporaryFolder deletes the folder
        // after each test.
        System.setProperty("ptouch.stub.output", temp.newFolder("labels").getPath());
        // setup() takes the activity through create, start and resume, so fragments can be
        // committed to it straight away.
        host = Robolectric.buildActivity(Host.class).setup().get();
        // Both permissions are granted up front so the screens' permission checks pass without
        // showing a prompt.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        System.clearProperty("ptouch.stub.output");
        // Cleared even though only scaleTestShowsTheWeight sets it, so scaleTestShowsAMissingScale
        // always starts with no reading.
        System.clearProperty("ptouch.stub.scale");
    }

    private <F extends BaseFragment> F show(F fragment) {
        // commitNow runs the transaction synchronously, so the fragment's view exists by the next
        // line; a plain commit would leave getView null until the looper ran.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        screen = fragment.getView();
        return fragment;
    }

    private void click(int id) {
        // performClick returns true only when a click listener ran, so a view without one fails
        // here; idling the main looper then runs the work the click posted, so the next assertions
        // see the updated UI.
        assertTrue(screen.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TextView text(int id) {
        return screen.findViewById(id);
    }

    private boolean enabled(int id) {
        return screen.findViewById(id).isEnabled();
    }

    @Test
    public void welcomeContinueReportsSuccess() {
        // The listener is set after show; without it the continue click would reach no host and
        // results would stay empty.
        show(new WelcomeFragment()).initListener(host);
        click(R.id.button_continue);
        assertEquals(Arrays.asList(true), host.results);
    }

    @Test
    public void printTestShowsTheOutcomeOfThePrint() throws Exception {
        // A paired printer gives the print screen a device to use.
        pair(printer("00:80:77:31:01:07", "QL-1110NWB7107"));
        show(new PrintTestFragment());

        click(R.id.button_print);
        // waitFor is needed because the outcome arrives after the click has returned; the first
        // print, made before any label file exists, ends in the download error.
        waitFor(() -> text(R.id.tv_print_msg).length() > 0);
        assertEquals("Unable to download file.", text(R.id.tv_print_msg).getText().toString());
        assertEquals(host.getResources().getColor(R.color.pb_brand_danger), text(R.id.tv_print_msg).getCurrentTextColor());
        // After the failure the print button stays enabled, so the user can try again.
        assertTrue(enabled(R.id.button_print));

        File label = temp.newFile("label.pdf");
        Files.write(label.toPath(), TWO_PAGE_PDF);
        // The agent is read from its private static "instance" field, so this is the same object
        // the screen listens to, and the screen sees the outcome of this print.
        WifiPrintAgent agent = ReflectionHelpers.getStaticField(WifiPrintAgent.class, "instance");
        agent.showWirelessOptions(host, null, label.getPath());
        // A disabled print button marks a finished print; the message, its green colour and the
        // enabled continue button are checked only once that is true.
        waitFor(() -> !enabled(R.id.button_print));
        assertEquals(host.getString(R.string.printer_connected), text(R.id.tv_print_msg).getText().toString());
        assertEquals(host.getResources().getColor(R.color.pb_green), text(R.id.tv_print_msg).getCurrentTextColor());
        assertTrue(enabled(R.id.button_continue));

        click(R.id.tv_welcome_screen);
        // The print's success adds no step result; the only one recorded is the false reported by
        // the link tapped above.
        assertEquals(Arrays.asList(false), host.results);
    }

    @Test
    public void scaleTestShowsTheWeight() {
        // Set before pairing and showing the screen, so the stub already has this reading when the
        // weight is requested.
        System.setProperty("ptouch.stub.scale", "00040b00aa00");
        pair(printer("00:80:77:31:01:07", "QL-1110NWB7107"));
        show(new ScaleTestFragment());

        click(R.id.button_scale);
        // Both conditions are awaited, so the asserts below do not read the weight text before it
        // is filled in.
        waitFor(() -> enabled(R.id.button_continue) && text(R.id.button_weight).length() > 0);
        assertEquals("1 lb 1 oz", text(R.id.button_weight).getText().toString());
        assertEquals(host.getString(R.string.verify_weighing_scale), text(R.id.txtVw_scale_error).getText().toString());
        // Once a reading has been shown, the scale button is relabelled so the user can weigh
        // again.
        assertEquals(host.getString(R.string.verify_again), text(R.id.button_scale).getText().toString());

        click(R.id.tv_printer_setup);
        assertEquals(Arrays.asList(false), host.results);
    }

    @Test
    public void scaleTestShowsAMissingScale() {
        // No "ptouch.stub.scale" property is set, so the stub has no scale to report.
        pair(printer("00:80:77:31:01:07", "QL-1110NWB7107"));
        ScaleTestFragment fragment = show(new ScaleTestFragment());

        click(R.id.button_scale);
        waitFor(() -> text(R.id.txtVw_scale_error).length() > 0);
        assertEquals("Scale is not connected", text(R.id.txtVw_scale_error).getText().toString());
        assertEquals(host.getResources().getColor(R.color.pb_brand_danger), text(R.id.txtVw_scale_error).getCurrentTextColor());
        // With no scale, continue stays disabled and the user cannot move past this step.
        assertFalse(enabled(R.id.button_continue));

        // A failure the agent reports once the screen has left its host is dropped.
        host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        // The private field holds the callback the screen handed to the agent; calling it after
        // the fragment is removed must not throw, and the test has no other assertion.
        WifiPrinterStatusCallback agentCallback = ReflectionHelpers.getField(fragment, "wifiPrinterCallback");
        agentCallback.onFailure(21220, "Print job failed");
    }

    @Test
    public void keyboardTestWithAPairedKeyboardWaitsForTyping() {
        // A device named Keyboard with this class value, in contrast to the printer paired in the
        // tests below.
        pair(device("00:1B:DC:0F:11:22", "Keyboard", 0x0540));
        // The asserts right after this call expect the pairing status to be set already, so the
        // screen's check has run by the time setUserVisibleHint(true) returns.
        show(new BtKeyboardTestFragment()).setUserVisibleHint(true);

        assertEquals(host.getString(R.string.bluetooth_paired), text(R.id.text_error).getText().toString());
        assertFalse(enabled(R.id.button_continue));
        ((EditText) screen.findViewById(R.id.edit_text_key_input)).setText("a");
        // Typing a single character into the input is enough to enable continue.
        assertTrue(enabled(R.id.button_continue));

        click(R.id.tv_weighing_scale);
        assertEquals(Arrays.asList(false), host.results);
    }

    @Test
    public void keyboardTestWithoutAKeyboardSaysItIsNotPaired() {
        pair(printer("00:80:77:31:01:07", "QL-1110NWB7107"));
        show(new BtKeyboardTestFragment()).setUserVisibleHint(true);

        assertEquals(host.getString(R.string.bluetooth_not_paired), text(R.id.text_error).getText().toString());
        // A literal ARGB colour int is compared here, not a resource colour as in the print and
        // scale tests.
        assertEquals(0xFFFF0000, text(R.id.text_error).getCurrentTextColor());
        // The input field is hidden while no keyboard is paired, so there is nothing to type into.
        assertEquals(View.GONE, screen.findViewById(R.id.edit_text_key_input).getVisibility());
        assertFalse(enabled(R.id.button_continue));
    }

    @Test
    public void thePairPopupOpensBluetoothSettingsAndCloses() {
        pair(printer("00:80:77:31:01:07", "QL-1110NWB7107"));
        show(new BtKeyboardTestFragment()).setUserVisibleHint(true);

        click(R.id.button_pair);
        // getLatestPopupWindow returns the popup shown most recently, which is the one button_pair
        // just opened.
        PopupWindow popup = shadowOf(host.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.bt_settings).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, settings.intent.getAction());
        // A support fragment's request code is carried in the low 16 bits of the code the activity
        // sees, so the mask leaves just the screen's own code.
        assertEquals(10, settings.requestCode & 0xffff);

        // The keyboard is paired before the result is delivered, so the screen finds it when it
        // checks again on return from settings.
        pair(device("00:1B:DC:0F:11:22", "Keyboard", 0x0540));
        shadowOf(host).receiveResult(settings.intent, Activity.RESULT_OK, null);
        // Receiving the settings result both closes the popup and updates the status and input
        // visibility.
        assertFalse(popup.isShowing());
        assertEquals(host.getString(R.string.bluetooth_paired), text(R.id.text_error).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.edit_text_key_input).getVisibility());

        click(R.id.button_pair);
        popup = shadowOf(host.getApplication()).getLatestPopupWindow();
        // The close icon dismisses a freshly opened popup without starting any activity.
        popup.getContentView().findViewById(R.id.imageVw_close).performClick();
        assertFalse(popup.isShowing());
    }
}
