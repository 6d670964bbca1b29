package com.pb.dm400.onboardingapp;

import static com.pb.wifiprinteragent.PrinterTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

import com.pb.dm400.onboardingapp.ui.activity.CheckListActivity;
import com.pb.dm400.onboardingapp.ui.activity.WelcomeActivity;
import com.pb.dm400.onboardingapp.ui.fragment.AppListTestFragment;
import com.pb.dm400.onboardingapp.ui.fragment.CompleteFragment;
import com.pb.dm400.onboardingapp.utils.CustomViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** Jobs A1 to A3: the welcome screen, the app-availability page and the completion page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class OnboardingFlowTest {

    private static final String[] PACKAGES = {"com.pb.dm400.shipminders", "com.pb.dm400.shipcompanion",
            "com.pb.dm400.samedaydelivery", "com.pb.dm400.sendpro", "com.pb.dm400.accountmanager"};

    private ActivityController<WelcomeActivity> welcome;
    private CheckListActivity checkList;

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void click(View view) {
        assertTrue(view.performClick());
        idle(10);
    }

    /** The app as it starts: the welcome screen, then Continue. */
    private void openCheckList() {
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        click(welcome.get().findViewById(R.id.button_continue));
        Intent started = shadowOf(welcome.get()).getNextStartedActivity();
        assertEquals(CheckListActivity.class.getName(), started.getComponent().getClassName());
        checkList = Robolectric.buildActivity(CheckListActivity.class, started).setup().get();
    }

    private RecyclerView list() {
        return checkList.findViewById(R.id.recycler_view_app_list);
    }

    /** Waits for the built-in list (the config URL can't be reached), then steps the walk-through. */
    private void walkThrough() {
        waitFor(() -> list().getAdapter().getItemCount() >= 6);
        assertEquals(6, list().getAdapter().getItemCount());
        for (int step = 0; step < 5; step++) {
            assertFalse(continueButton().isEnabled());
            idle(2000);
        }
    }

    private Button continueButton() {
        return (Button) checkList.findViewById(R.id.viewPager).findViewById(R.id.button_continue);
    }

    private View row(int app) {
        return list().findViewHolderForAdapterPosition(app + 1).itemView;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private Fragment page() {
        CustomViewPager pager = checkList.findViewById(R.id.viewPager);
        return checkList.getSupportFragmentManager().getFragments().get(pager.getCurrentItem());
    }

    @Test
    public void continueOpensTheChecklistAndBackReturns() {
        openCheckList();
        assertTrue(page() instanceof AppListTestFragment);
        assertEquals(View.VISIBLE, checkList.findViewById(R.id.recycler_view_app_list).getVisibility());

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
        assertTrue(continueButton().isEnabled());
        click(continueButton());

        assertTrue(page() instanceof CompleteFragment);
        ImageView step = checkList.findViewById(R.id.app_list).findViewById(R.id.Center);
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

        click(row(1).findViewById(R.id.button_skip));
        click(row(2).findViewById(R.id.button_skip));
        assertFalse(continueButton().isEnabled());
        click(row(3).findViewById(R.id.button_skip));
        assertTrue(continueButton().isEnabled());
    }

    @Test
    public void theAppWithoutSkipMustBeInstalled() {
        openCheckList();
        walkThrough();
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
        assertEquals(10, store.requestCode & 0xffff);

        install("com.pb.dm400.sendpro");
        shadowOf(checkList).receiveResult(store.intent, Activity.RESULT_OK, null);
        walkThrough();
        assertEquals("Installed", text(row(3), R.id.install_status));
        assertEquals("Not Installed", text(row(2), R.id.install_status));
    }

    @Test
    public void theKeyboardSetupLinkOnTheFirstPageFinishes() {
        openCheckList();
        walkThrough();
        click(checkList.findViewById(R.id.keyboard_setup));
        assertTrue(checkList.isFinishing());
    }
}
