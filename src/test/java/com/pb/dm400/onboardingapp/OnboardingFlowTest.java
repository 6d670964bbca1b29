/*
 * Runs the onboarding flow from WelcomeActivity into CheckListActivity under Robolectric on a
 * fixed 400×1000 dp screen. Apps count as installed once a PackageInfo is added to the shadow
 * package manager. The app-list page loads its list over OkHttp: fetch calls the page's
 * requestFetch by name against a local HTTP server and waits until the client has no running
 * calls. walkThrough waits for the six-item built-in list, then advances the main looper 2 s five
 * times while Continue stays disabled; after that the rows show their install status. Row helpers
 * map app index i to adapter position i + 1.
 */
package com.pb.dm400.onboardingapp;

import static com.pb.wifiprinteragent.PrinterTestSupport.serve;
import static com.pb.wifiprinteragent.PrinterTestSupport.url;
import static com.pb.wifiprinteragent.PrinterTestSupport.waitFor;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pb.dm400.onboardingapp.model.AppListViewModel;
import com.pb.dm400.onboardingapp.ui.activity.CheckListActivity;
import com.pb.dm400.onboardingapp.ui.activity.WelcomeActivity;
import com.pb.dm400.onboardingapp.ui.adapter.AppListAdapter;
import com.pb.dm400.onboardingapp.ui.fragment.AppListTestFragment;
import com.pb.dm400.onboardingapp.ui.fragment.CompleteFragment;
import com.pb.dm400.onboardingapp.utils.CustomViewPager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;

/** The welcome screen, the app-availability page and the completion page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class OnboardingFlowTest {

    /**
     * Rows 0 to 3 of the built-in list are for the first four packages, as the per-row checks
     * show. Installing all five makes every checked row show Installed.
     */
    private static final String[] PACKAGES = {"com.pb.dm400.shipminders", "com.pb.dm400.shipcompanion",
            "com.pb.dm400.samedaydelivery", "com.pb.dm400.sendpro", "com.pb.dm400.accountmanager"};

    private ActivityController<WelcomeActivity> welcome;
    private ActivityController<CheckListActivity> checkListController;
    private CheckListActivity checkList;

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by millis, running delayed posts that fall due within
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void click(View view) {
        // performClick must return true, so the view needs a click listener; the short idle lets
        // work posted by the click run.
        assertTrue(view.performClick());
        idle(10);
    }

    /** The app as it starts: the welcome screen, then Continue. */
    private void openCheckList() {
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        click(welcome.get().findViewById(R.id.button_continue));
        // Robolectric only records the started intent, so CheckListActivity is built by hand from
        // it.
        Intent started = shadowOf(welcome.get()).getNextStartedActivity();
        assertEquals(CheckListActivity.class.getName(), started.getComponent().getClassName());
        checkListController = Robolectric.buildActivity(CheckListActivity.class, started).setup();
        checkList = checkListController.get();
    }

    /** Has the app-list page fetch its list from url, as it does from its config address, and waits for the answer. */
    private static void fetch(AppListTestFragment page, String url) {
        ReflectionHelpers.callInstanceMethod(page, "requestFetch", ClassParameter.from(String.class, url));
        OkHttpClient client = ReflectionHelpers.getField(page, "okHttpClient");
        // Once no call is running, the response callback on OkHttp's thread has returned.
        waitFor(() -> client.dispatcher().runningCallsCount() == 0);
    }

    private static void fetchServed(AppListTestFragment page, String body) throws Exception {
        HttpServer server = serve(body.getBytes(UTF_8));
        try {
            fetch(page, url(server));
        } finally {
            // Stopping in finally frees the server's port even when the fetch or the wait fails.
            server.stop(0);
        }
    }

    /** Has the list bind its rows again, as scrolling or a refresh does. */
    private void rebind() {
        // notifyDataSetChanged followed by idling makes the RecyclerView bind its visible holders
        // again with the current data.
        list().getAdapter().notifyDataSetChanged();
        idle(100);
    }

    private RecyclerView list() {
        return checkList.findViewById(R.id.recycler_view_app_list);
    }

    /** Waits for the built-in list (the config URL can't be reached), then steps the walk-through. */
    private void walkThrough() {
        // The built-in list arrives after the unreachable config fetch fails off the main thread,
        // so it is waited for rather than idled for; exactly 6 items are expected.
        waitFor(() -> list().getAdapter().getItemCount() >= 6);
        assertEquals(6, list().getAdapter().getItemCount());
        // Five 2-second steps, 10 s of looper time in all, with Continue disabled before each one.
        for (int step = 0; step < 5; step++) {
            assertFalse(continueButton().isEnabled());
            idle(2000);
        }
    }

    private Button continueButton() {
        // The lookup is scoped to the pager because the completion page has its own
        // button_continue.
        return (Button) checkList.findViewById(R.id.viewPager).findViewById(R.id.button_continue);
    }

    private View row(int app) {
        // findViewHolderForAdapterPosition gives null when no holder is laid out at that position,
        // and the call to .itemView would then throw.
        return list().findViewHolderForAdapterPosition(app + 1).itemView;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private Fragment page() {
        CustomViewPager pager = checkList.findViewById(R.id.viewPager);
        // The fragment manager's list order is taken to match the pager's positions.
        return checkList.getSupportFragmentManager().getFragments().get(pager.getCurrentItem());
    }

    @Test
    public void continueOpensTheChecklistAndBackReturns() {
        openCheckList();
        assertTrue(page() instanceof AppListTestFragment);
        assertEquals(View.VISIBLE, checkList.findViewById(R.id.recycler_view_app_list).getVisibility());

        // Back finishes the checklist while the welcome screen stays alive beneath it.
        checkList.onBackPressed();
        assertTrue(checkList.isFinishing());
        assertFalse(welcome.get().isFinishing());
    }

    @Test
    public void withEveryAppInstalledContinueLeadsToTheCompletionPage() {
        for (String packageName : PACKAGES) {
            install(packageName);
        }
        openCheckList();
        walkThrough();

        for (int app = 0; app < 5; app++) {
            assertEquals("Installed", text(row(app), R.id.install_status));
            assertEquals(R.drawable.ic_check_green, shadowOf(((ImageView) row(app).findViewById(R.id.image_app_status))
                    .getDrawable()).getCreatedFromResId());
            assertEquals(View.INVISIBLE, row(app).findViewById(R.id.button_download).getVisibility());
        }
        // Continue is enabled only once every row is installed; clicking it moves the pager to
        // CompleteFragment.
        assertTrue(continueButton().isEnabled());
        click(continueButton());

        assertTrue(page() instanceof CompleteFragment);
        ImageView step = checkList.findViewById(R.id.app_list).findViewById(R.id.Center);
        // On the completion page, the app_list step shows the in-progress centre mark.
        assertEquals(R.drawable.history_item_center_indicator, shadowOf(step.getDrawable()).getCreatedFromResId());

        click(page().getView().findViewById(R.id.button_continue));
        assertTrue(checkList.isFinishing());
    }

    @Test
    public void missingAppsOfferDownloadAndSkippingThemAllEnablesContinue() {
        install("com.pb.dm400.shipminders");
        install("com.pb.dm400.accountmanager");
        openCheckList();
        walkThrough();
        // Binding again first makes sure the rows show the status of the finished check.
        rebind();

        assertEquals("Installed", text(row(0), R.id.install_status));
        assertEquals(View.INVISIBLE, row(0).findViewById(R.id.button_skip).getVisibility());
        for (int app = 1; app < 4; app++) {
            assertEquals("Not Installed", text(row(app), R.id.install_status));
            assertEquals(R.drawable.cancel, shadowOf(((ImageView) row(app).findViewById(R.id.image_app_status))
                    .getDrawable()).getCreatedFromResId());
            assertEquals(View.VISIBLE, row(app).findViewById(R.id.button_download).getVisibility());
            assertEquals(View.VISIBLE, row(app).findViewById(R.id.button_skip).getVisibility());
        }
        assertFalse(continueButton().isEnabled());

        // Rows 1 to 3 are the missing apps. Continue stays off after two skips and turns on with
        // the third, because row 0 is installed.
        click(row(1).findViewById(R.id.button_skip));
        click(row(2).findViewById(R.id.button_skip));
        assertFalse(continueButton().isEnabled());
        click(row(3).findViewById(R.id.button_skip));
        assertTrue(continueButton().isEnabled());
    }

    @Test
    public void aRowHolderBoundAgainForAnUncheckedAppShowsNoStatus() {
        openCheckList();
        // A separate adapter with no-op callbacks; list() serves only as the parent for inflating
        // its holder.
        AppListAdapter adapter = new AppListAdapter((pos, model, isDownload, count) -> { }, checkList, isLoaded -> { });
        adapter.addAppList(Arrays.asList(
                new AppListViewModel("Same Day Delivery", "com.pb.dm400.samedaydelivery", "https://play.google.com/store/apps/details?id=com.pb.dm400.samedaydelivery", false, "INACTIVE", "ACTIVE"),
                new AppListViewModel("Send Pro 400", "com.pb.dm400.sendpro", "https://play.google.com/store/apps/details?id=com.pb.dm400.sendpro", false, "ACTIVE", "INACTIVE")));
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list(), adapter.getItemViewType(1));
        adapter.bindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.button_download).getVisibility());

        // The same holder is bound again for position 2, an app that has not been checked. Its
        // status text is cleared and both buttons are hidden, so nothing is left over from the
        // position 1 bind.
        adapter.bindViewHolder(holder, 2);
        assertEquals("", text(holder.itemView, R.id.install_status));
        assertEquals(View.INVISIBLE, holder.itemView.findViewById(R.id.button_download).getVisibility());
        assertEquals(View.INVISIBLE, holder.itemView.findViewById(R.id.button_skip).getVisibility());
    }

    @Test
    public void aStepClickShowsThatStep() {
        openCheckList();
        // Stepper position 1 selects the second page, the completion page.
        checkList.onProgressAdapterItemClick(1);
        idle(10);
        assertTrue(page() instanceof CompleteFragment);
    }

    @Test
    public void aServedListIsShownAndAnEmptyOneFallsBackToTheBuiltInList() throws Exception {
        install("com.pb.dm400.sendpro");
        openCheckList();
        walkThrough();
        assertFalse(continueButton().isEnabled());
        AppListTestFragment page = (AppListTestFragment) page();

        fetchServed(page, "{\"appList\":[{\"appName\":\"Send Pro 400\",\"packageId\":\"com.pb.dm400.sendpro\","
                + "\"appLink\":\"https://play.google.com/store/apps/details?id=com.pb.dm400.sendpro\"}]}");
        // One served app gives 2 items: position 0 plus a single app row.
        assertEquals(2, list().getAdapter().getItemCount());
        idle(2000);
        assertEquals("Installed", text(row(0), R.id.install_status));
        // Only the served app has to be installed, and sendpro is, so Continue turns on after the
        // 2 s check.
        assertTrue(continueButton().isEnabled());

        // An empty body, an empty appList and a missing appList each fall back to the six-item
        // built-in list. The 10 s idle lets the fallback finish, and the name at row 4 shows the
        // built-in list is back.
        for (String body : new String[]{"", "{\"appList\":[]}", "{}"}) {
            fetchServed(page, body);
            idle(10000);
            assertEquals(6, list().getAdapter().getItemCount());
            assertEquals("Sample Authentication Service", text(row(4), R.id.text_app_name));
        }
    }

    @Test
    public void answersThatArriveAfterThePageIsGoneAreDropped() throws Exception {
        openCheckList();
        walkThrough();
        AppListTestFragment page = (AppListTestFragment) page();
        page.showDefaultProgressDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // The page's view goes while the activity stays: the dialog closes and a late list is not bound.
        checkList.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        assertFalse(dialog.isShowing());
        fetchServed(page, "{\"appList\":[{\"appName\":\"Send Pro 400\",\"packageId\":\"com.pb.dm400.sendpro\"}]}");

        // The activity goes too: a late failure finds no activity to show the built-in list in.
        checkListController.pause().stop().destroy();
        List<Throwable> crashes = new ArrayList<>();
        // A crash on an OkHttp thread would not fail the test by itself, so the default handler
        // collects such exceptions until it is restored.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // The socket is bound and then closed so its port refuses connections, and the fetch fails
        // straight away.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            String refused = "http://127.0.0.1:" + closed.getLocalPort() + "/";
            closed.close();
            fetch(page, refused);
            // Gives any work started by the failure callback time to throw before the handler is
            // restored.
            Thread.sleep(300);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(new ArrayList<Throwable>(), crashes);
    }

    @Test
    public void theAppWithoutSkipMustBeInstalled() {
        openCheckList();
        walkThrough();
        // Row 4 has no skip button. Skipping rows 0 to 3 still leaves Continue off while row 4's
        // app is not installed.
        assertEquals(View.INVISIBLE, row(4).findViewById(R.id.button_skip).getVisibility());
        for (int app = 0; app < 4; app++) {
            click(row(app).findViewById(R.id.button_skip));
        }
        assertFalse(continueButton().isEnabled());
    }

    @Test
    public void downloadOpensTheStoreAndComingBackChecksTheListAgain() {
        openCheckList();
        walkThrough();
        click(row(3).findViewById(R.id.button_download));

        ShadowActivity.IntentForResult store = shadowOf(checkList).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, store.intent.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.pb.dm400.sendpro"), store.intent.getData());
        // Only the low 16 bits are compared, because the support FragmentActivity puts the
        // fragment's index in the upper bits when a fragment starts an activity for result.
        assertEquals(10, store.requestCode & 0xffff);

        install("com.pb.dm400.sendpro");
        // Delivering the result after installing sendpro makes the page check the list again: row
        // 3 turns Installed and row 2 stays Not Installed.
        shadowOf(checkList).receiveResult(store.intent, Activity.RESULT_OK, null);
        walkThrough();
        assertEquals("Installed", text(row(3), R.id.install_status));
        assertEquals("Not Installed", text(row(2), R.id.install_status));
    }

    @Test
    public void theKeyboardSetupLinkOnTheFirstPageFinishes() {
        openCheckList();
        walkThrough();
        // The keyboard-setup link on the first page finishes the checklist activity.
        click(checkList.findViewById(R.id.keyboard_setup));
        assertTrue(checkList.isFinishing());
    }
}
