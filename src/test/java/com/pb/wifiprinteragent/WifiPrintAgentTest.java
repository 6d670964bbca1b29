/*
 * Exercises the agent's public calls end to end under Robolectric. It covers printing a label
 * fetched from a loopback HTTP server or read from a local path, the permission request and a
 * denial, reading the scale, searching the network for a printer, the offline and missing-file
 * failures, and deleting downloads when the owning activity is destroyed. Each test gets a fresh
 * agent singleton and a Recorder. System properties choose the PNG output folder, the scale report
 * and the network answer, and tearDown clears all three. Results are read from the recorded event
 * lines, the PNG pages, the dialogs and the shadow activity's last permission request.
 */
package com.pb.wifiprinteragent;

import static com.pb.wifiprinteragent.PrinterTestSupport.TWO_PAGE_PDF;
import static com.pb.wifiprinteragent.PrinterTestSupport.pair;
import static com.pb.wifiprinteragent.PrinterTestSupport.pngs;
import static com.pb.wifiprinteragent.PrinterTestSupport.printer;
import static com.pb.wifiprinteragent.PrinterTestSupport.serve;
import static com.pb.wifiprinteragent.PrinterTestSupport.url;
import static com.pb.wifiprinteragent.PrinterTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.pb.wifiprinteragent.utils.PermissionUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Printing, the scale, the network search and clean-up, through the agent. */
@RunWith(RobolectricTestRunner.class)
public class WifiPrintAgentTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final PrinterTestSupport.Recorder recorder = new PrinterTestSupport.Recorder();
    /**
     * The controller is kept so a test can drive the activity through pause, stop and destroy.
     */
    private ActivityController<AppCompatActivity> controller;
    private Activity activity;
    private File output;

    @Before
    public void setUp() throws Exception {
        // WifiPrintAgent.get(recorder) returns a process-wide instance. Without this reset, a test
        // would reuse the agent and the callback left by the previous one.
        PrinterTestSupport.resetSingletons();
        output = temp.newFolder("labels");
        System.setProperty("ptouch.stub.output", output.getPath());
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        System.clearProperty("ptouch.stub.output");
        // Both are cleared on every run even though only some tests set them, so a value never
        // carries over to a later test.
        System.clearProperty("ptouch.stub.scale");
        System.clearProperty("ptouch.stub.network");
    }

    private void grant(String... permissions) {
        shadowOf(activity.getApplication()).grantPermissions(permissions);
    }

    /**
     * Registers the activity with the agent; the destroy test depends on this for the download
     * clean-up to take place.
     */
    private WifiPrintAgent agent() {
        WifiPrintAgent agent = WifiPrintAgent.get(recorder);
        agent.addObserver(activity);
        return agent;
    }

    /**
     * With a null active network the device looks offline, which the search and print calls check
     * before doing anything.
     */
    private void offline() {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void printsEveryPageOfTheDownloadedLabelOnThePairedPrinter() throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION);
        pair(printer("00:80:77:31:01:07", "QL-1110NWB7107"));
        // The server listens on an ephemeral loopback port and is stopped in finally, so it is
        // shut down even if waitFor times out.
        HttpServer server = serve(TWO_PAGE_PDF);
        try {
            agent().showWirelessOptions(activity, null, url(server));
            waitFor(recorder::heard);
        } finally {
            server.stop(0);
        }
        assertEquals(Arrays.asList("success:" + activity.getString(R.string.print_success)), recorder.events);
        List<File> labels = pngs(output);
        assertEquals(2, labels.size());
        for (File label : labels) {
            Bitmap printed = BitmapFactory.decodeFile(label.getPath());
            // Each page is 1200 by 1800 pixels, the same 2:3 ratio as the PDF's 288 by 432
            // MediaBox.
            assertEquals(1200, printed.getWidth());
            assertEquals(1800, printed.getHeight());
            // Alpha is masked off; the centre pixel must be pure white or pure black, meaning the
            // page was reduced to one bit per pixel.
            int pixel = printed.getPixel(600, 900) & 0xFFFFFF;
            assertTrue(pixel == 0xFFFFFF || pixel == 0);
        }
    }

    @Test
    public void aBrokenDownloadIsReportedAndTheNextRequestDownloadsAgain() throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION);
        pair(printer("00:80:77:31:01:07", "QL-1110NWB7107"));
        AtomicInteger requests = new AtomicInteger();
        // A server of its own instead of serve(), so the answer can differ between the first
        // request and later ones.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/label.pdf", exchange -> {
            // the first answer breaks off halfway
            int length = requests.getAndIncrement() == 0 ? TWO_PAGE_PDF.length / 2 : TWO_PAGE_PDF.length;
            // The header announces the full length while the first body stops at half, so the
            // client sees a truncated download rather than a short but complete file.
            exchange.sendResponseHeaders(200, TWO_PAGE_PDF.length);
            exchange.getResponseBody().write(TWO_PAGE_PDF, 0, length);
            exchange.getResponseBody().flush();
            exchange.close();
        });
        server.start();
        try {
            agent().showWirelessOptions(activity, null, url(server));
            waitFor(recorder::heard);
            // The broken download is reported with code 20278, and the progress dialog is closed.
            assertEquals(Arrays.asList("failure:20278:Unable to download file."), recorder.events);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());

            // Cleared so the next waitFor waits for a new event. The second request gets the whole
            // file and must print both pages, showing the broken file was not reused.
            recorder.events.clear();
            agent().showWirelessOptions(activity, null, url(server));
            waitFor(recorder::heard);
        } finally {
            server.stop(0);
        }
        assertEquals(Arrays.asList("success:" + activity.getString(R.string.print_success)), recorder.events);
        assertEquals(2, pngs(output).size());
    }

    @Test
    public void asksForPermissionsAndPrintsOnceTheyAreGranted() throws Exception {
        pair(printer("00:80:77:31:01:07", "QL-1110NWB7107"));
        File label = temp.newFile("label.pdf");
        Files.write(label.toPath(), TWO_PAGE_PDF);
        WifiPrintAgent agent = agent();
        // No permissions are granted, so instead of printing, the agent asks for them with its
        // storage request code and reports nothing.
        agent.showWirelessOptions(activity, null, label.getPath());

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(PermissionUtils.PERMISSIONS_REQUEST_READ_WRITE_STORAGE, request.requestCode);
        assertTrue(recorder.events.isEmpty());

        // The grant is applied to the shadow application first and then the result is passed to
        // the agent, the way the system would answer the request.
        grant(request.requestedPermissions);
        agent.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitFor(recorder::heard);
        assertEquals("success:" + activity.getString(R.string.print_success), recorder.events.get(0));
        assertEquals(2, pngs(output).size());
    }

    @Test
    public void aDenialNeverToBeAskedAgainShowsTheSettingsDialog() {
        WifiPrintAgent agent = agent();
        agent.showWirelessOptions(activity, null, "http://127.0.0.1/label.pdf");
        // The first permission is denied. The expected outcome is the settings-warning dialog with
        // its storage message and no callback event.
        agent.onRequestPermissionsResult(101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_GRANTED});

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.read_write_storage_warning_msg),
                ((TextView) dialog.findViewById(R.id.dialogMessageTextView)).getText().toString());
        assertTrue(recorder.events.isEmpty());
    }

    /**
     * A null report leaves the property unset, which the agent reports as error 55 ("Scale is not
     * connected"). Only coarse location is granted here, which is enough for the scale.
     */
    private void readScale(String report) {
        if (report != null) {
            System.setProperty("ptouch.stub.scale", report);
        }
        grant(Manifest.permission.ACCESS_COARSE_LOCATION);
        pair(printer("00:80:77:31:01:07", "QL-1110NWB7107"));
        // The Recorder serves as the scale callback too, so scale lines and errors land in the
        // same event list.
        agent().getScaleData(activity, null, recorder);
        waitFor(recorder::heard);
    }

    @Test
    public void readsAnImperialWeightFromTheScale() {
        // status 4, unit 11 (ounces), 170 tenths of an ounce
        readScale("00040b00aa00");
        // 170 tenths of an ounce is 17 oz, which is shown as 1 lb 1 oz.
        assertEquals(Arrays.asList("scale:1 lb 1 oz"), recorder.events);
    }

    @Test
    public void readsAMetricWeightFromTheScale() {
        // status 4, unit 2 (grams), exponent 0, 1234 g
        readScale("00040200d204");
        // 1234 g is split into 1 kg 234 g. In the next case, 2716 tenths is 271.6 g, so the
        // kilogram part is 0.
        assertEquals(Arrays.asList("scale:1 kg 234 g"), recorder.events);
        // exponent 0xFF (-1): 2716 tenths of a gram
        recorder.events.clear();
        readScale("000402ff9c0a");
        assertEquals(Arrays.asList("scale:0 kg 271.6 g"), recorder.events);
    }

    @Test
    public void reportsTheScaleStatusErrors() {
        // Each pair is the status written into the report and the error code expected back; for
        // these statuses the two are equal.
        int[][] statuses = {{1, 1}, {5, 5}, {6, 6}, {7, 7}, {8, 8}};
        for (int[] status : statuses) {
            recorder.events.clear();
            // The status fills the two hex digits after the leading "00"; for example, status 5
            // gives the report "00050b000000".
            readScale(String.format("00%02x0b000000", status[0]));
            // The event itself is the assertion message, so a failure shows what was actually
            // received.
            assertTrue(recorder.events.get(0), recorder.events.get(0).startsWith("error:" + status[1] + ":"));
        }
    }

    @Test
    public void reportsAMissingScale() {
        readScale(null);
        assertEquals(Arrays.asList("error:55:Scale is not connected"), recorder.events);
    }

    @Test
    public void findsANetworkPrinterOfASupportedModel() {
        // The network answer pairs a supported model with the loopback address, which is expected
        // to produce ready:true with no error.
        System.setProperty("ptouch.stub.network", "QL-1110NWB=127.0.0.1");
        agent().searchForWifiPrinter(activity, false);
        waitFor(recorder::heard);
        assertEquals(Arrays.asList("ready:true:false"), recorder.events);
    }

    @Test
    public void reportsNoNetworkPrinterAfterThreeSearches() {
        agent().searchForWifiPrinter(activity, false);
        // With no network answer set, two events are expected: the 20118 failure followed by
        // ready:false.
        waitFor(() -> recorder.events.size() >= 2);
        assertEquals(Arrays.asList("failure:20118:Brother Printer is not available in the network.",
                "ready:false:false"), recorder.events);
    }

    @Test
    public void searchAndPrintRequestsNeedANetwork() {
        // Offline, each call reports its own failure code (20148 for the search, 20149 for the
        // print), each followed by ready:false.
        offline();
        WifiPrintAgent agent = agent();
        agent.searchForWifiPrinter(activity, false);
        agent.printRequest("/sdcard/label.pdf", true, null);
        waitFor(() -> recorder.events.size() >= 4);
        assertEquals(Arrays.asList("failure:20148:Please check network connection and retry.", "ready:false:false",
                "failure:20149:Please check network connection and retry.", "ready:false:false"), recorder.events);
    }

    @Test
    public void printRequestNeedsAnExistingFile() {
        WifiPrintAgent agent = agent();
        // An empty path and a path to an absent file both fail with 20278 "File not found.",
        // without downloading anything.
        agent.printRequest("", true, null);
        agent.printRequest(new File(temp.getRoot(), "missing.pdf").getPath(), true, null);
        waitFor(() -> recorder.events.size() >= 2);
        assertEquals(Arrays.asList("failure:20278:File not found.", "failure:20278:File not found."), recorder.events);

        // through the paired printer, the "Printing Label..." dialog goes with the failure
        recorder.events.clear();
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION);
        pair(printer("00:80:77:31:01:07", "QL-1110NWB7107"));
        // Through showWirelessOptions with a printer paired, the same failure arrives, and the
        // progress dialog is closed as well.
        agent.showWirelessOptions(activity, null, new File(temp.getRoot(), "missing.pdf").getPath());
        waitFor(recorder::heard);
        assertEquals(Arrays.asList("failure:20278:File not found."), recorder.events);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void destroyingTheOwnerDeletesTheDownloads() throws Exception {
        agent();
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS
                + "/SMB/" + "/com_pb_dm400_onboardingapp");
        downloads.mkdirs();
        Files.write(new File(downloads, "1.pdf").toPath(), TWO_PAGE_PDF);

        // Destroying the activity the agent observes triggers the deletion. It happens off the
        // test thread, so the test waits until the folder is gone.
        controller.pause().stop().destroy();
        waitFor(() -> !downloads.exists());
        assertFalse(downloads.exists());
    }
}
