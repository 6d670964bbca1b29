/*
 * Drives the agent's Bluetooth path under Robolectric with the adapter on and nothing paired, so
 * each print has to find a printer first. The tests follow a fixed order: print() starts a job for
 * a local two-page label, discover() plays a scan's broadcasts, choose() clicks the printer's row
 * in the device-list dialog, and the test then settles the bond. Broadcasts are sent by hand, and
 * the main looper is idled after each one so the agent's receivers run before the next step.
 * Outcomes are read from the Recorder's events, the PNG pages in the temp folder, the dialogs and
 * the file that keeps the chosen printer's name.
 */
package com.pb.wifiprinteragent;

import static com.pb.wifiprinteragent.PrinterTestSupport.TWO_PAGE_PDF;
import static com.pb.wifiprinteragent.PrinterTestSupport.pair;
import static com.pb.wifiprinteragent.PrinterTestSupport.pngs;
import static com.pb.wifiprinteragent.PrinterTestSupport.printer;
import static com.pb.wifiprinteragent.PrinterTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pb.wifiprinteragent.bluetooth.bluetoothmanager.BluetoothManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

/** Finding and pairing a printer when none is paired, then printing on it. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothPairingTest {

    /**
     * The one printer most tests find; NAME is also the text its row shows and what is written to
     * the saved-name file after printing.
     */
    private static final String ADDRESS = "00:80:77:31:01:07";
    private static final String NAME = "QL-1110NWB7107";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Collects every callback as a text line; waitFor(recorder::heard) returns once at least one
     * line is there.
     */
    private final PrinterTestSupport.Recorder recorder = new PrinterTestSupport.Recorder();
    private Activity activity;
    private BluetoothAdapter adapter;
    /**
     * Folder where the printed pages are expected as PNG files; its path is passed on through the
     * ptouch.stub.output property.
     */
    private File output;

    @Before
    public void setUp() throws Exception {
        // Each test starts with no agent or downloader. The static list dialog is cleared too,
        // because one test asserts it stays null and a dialog left by an earlier test would fail
        // it.
        PrinterTestSupport.resetSingletons();
        BluetoothManager.mDialogBluetoothDevices = null;
        output = temp.newFolder("labels");
        // Must be set before print() runs, and it is cleared in tearDown so it does not leak into
        // other test classes.
        System.setProperty("ptouch.stub.output", output.getPath());
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Both permissions are granted up front, so print() goes straight to the Bluetooth search
        // instead of stopping at a permission request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Called with no devices, so the adapter is on with an empty bonded set and the agent has
        // to scan.
        adapter = pair();
    }

    @After
    public void tearDown() {
        System.clearProperty("ptouch.stub.output");
    }

    /** Asks the agent to print a local two-page label; no printer is paired yet. */
    private void print() throws Exception {
        File label = temp.newFile("label.pdf");
        Files.write(label.toPath(), TWO_PAGE_PDF);
        WifiPrintAgent agent = WifiPrintAgent.get(recorder);
        agent.addObserver(activity);
        agent.showWirelessOptions(activity, null, label.getPath());
        // Running the queued main-thread work here means the scan has already started when
        // discover() checks isDiscovering.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The system's broadcasts, as the radio would send them. */
    private void broadcast(String action, BluetoothDevice device) {
        Intent intent = new Intent(action);
        // Only ACTION_FOUND and bond-change broadcasts carry a device; the discovery start,
        // discovery finish and adapter-state broadcasts are sent without one.
        if (device != null) {
            intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        }
        activity.sendBroadcast(intent);
        // sendBroadcast only queues the intent; idling delivers it to the receivers before the
        // caller asserts anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void discover(BluetoothDevice device) {
        // Precondition: print() must already have started discovery. The three broadcasts then
        // follow the order of a real scan: started, found, finished.
        assertTrue(adapter.isDiscovering());
        broadcast(BluetoothAdapter.ACTION_DISCOVERY_STARTED, null);
        broadcast(BluetoothDevice.ACTION_FOUND, device);
        broadcast(BluetoothAdapter.ACTION_DISCOVERY_FINISHED, null);
    }

    /** Picks the printer in the device-list dialog; pairing starts with its progress dialog. */
    private void choose(BluetoothDevice device) {
        AlertDialog list = BluetoothManager.mDialogBluetoothDevices;
        assertTrue(list.isShowing());
        RecyclerView rows = list.findViewById(R.id.list);
        // A RecyclerView creates its child rows only on layout. Without measure and layout,
        // getChildAt(0) would return null; 600 by 600 is simply large enough for the rows.
        rows.measure(0, 0);
        rows.layout(0, 0, 600, 600);
        assertEquals(NAME, ((TextView) rows.getChildAt(0).findViewById(R.id.device_name)).getText().toString());
        // Lets createBond() succeed, so the click leads to the pairing progress dialog. The final
        // bond state is still left for the test to set.
        shadowOf(device).setCreatedBond(true);
        rows.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Picking a row must close the list and leave the progress dialog as the latest dialog
        // shown.
        assertFalse(list.isShowing());
        ProgressDialog pairing = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(pairing.isShowing());
    }

    @Test
    public void discoversPairsAndPrintsOnTheChosenPrinter() throws Exception {
        BluetoothDevice device = printer(ADDRESS, NAME);
        print();
        discover(device);
        choose(device);

        // Pairing completes only when both the device's state and the adapter's bonded set say so
        // and the bond broadcast arrives. The print then runs on the agent's threads, hence
        // waitFor.
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(device)));
        broadcast(BluetoothDevice.ACTION_BOND_STATE_CHANGED, device);
        waitFor(recorder::heard);

        assertEquals(Arrays.asList("success:" + activity.getString(R.string.print_success)), recorder.events);
        // Two PDF pages give two PNG files.
        assertEquals(2, pngs(output).size());
        // After a successful pairing, the chosen printer's name is written as plain UTF-8 text to
        // this file under Downloads/SMB/printer_agent.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS
                + "/SMB/printer_agent"), "printer_detail.doc");
        assertEquals(NAME, new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aFailedBondPrintsNothing() throws Exception {
        BluetoothDevice device = printer(ADDRESS, NAME);
        print();
        discover(device);
        choose(device);
        ProgressDialog pairing = (ProgressDialog) ShadowDialog.getLatestDialog();

        // BOND_NONE stands for a failed bond. The progress dialog must close, with no callback
        // event and no pages printed.
        shadowOf(device).setBondState(BluetoothDevice.BOND_NONE);
        broadcast(BluetoothDevice.ACTION_BOND_STATE_CHANGED, device);

        assertFalse(pairing.isShowing());
        assertTrue(recorder.events.isEmpty());
        assertTrue(pngs(output).isEmpty());
    }

    @Test
    public void theOnlyFoundPrinterAlreadyPairedIsChosenWithoutTheList() throws Exception {
        BluetoothDevice device = printer(ADDRESS, NAME);
        print();
        // paired while the scan ran, so the list of paired printers was empty when it started
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(device)));
        discover(device);
        waitFor(recorder::heard);

        assertEquals(Arrays.asList("success:" + activity.getString(R.string.print_success)), recorder.events);
        assertTrue(BluetoothManager.mDialogBluetoothDevices == null);
    }

    @Test
    public void theDeviceListKeepsToThisScansMatchingPrinters() throws Exception {
        BluetoothDevice device = printer(ADDRESS, NAME);
        print();
        broadcast(BluetoothAdapter.ACTION_DISCOVERY_STARTED, null);
        broadcast(BluetoothDevice.ACTION_FOUND, device);
        // A device with a non-matching name and a second matching printer, sent in the same scan
        // as the first printer.
        broadcast(BluetoothDevice.ACTION_FOUND, printer("00:80:77:31:01:08", "Label Maker"));
        broadcast(BluetoothDevice.ACTION_FOUND, printer("00:80:77:31:01:09", "QL-1110NWB7109"));
        broadcast(BluetoothAdapter.ACTION_DISCOVERY_FINISHED, null);
        RecyclerView rows = BluetoothManager.mDialogBluetoothDevices.findViewById(R.id.list);
        rows.measure(0, 0);
        rows.layout(0, 0, 600, 600);

        // a printer's row holder bound again for a device of another name shows nothing to pick
        RecyclerView.Adapter list = rows.getAdapter();
        // The holder is created outside the layout, so what it shows depends only on the two bind
        // calls below. Binding position 2 and then position 1 checks that a reused holder is
        // reset: position 1 must come out with an empty name and ignore clicks.
        RecyclerView.ViewHolder holder = list.createViewHolder(rows, list.getItemViewType(0));
        list.bindViewHolder(holder, 2);
        list.bindViewHolder(holder, 1);
        assertEquals("", ((TextView) holder.itemView.findViewById(R.id.device_name)).getText().toString());
        holder.itemView.performClick();
        assertTrue(BluetoothManager.mDialogBluetoothDevices.isShowing());

        // the printer is paired in the settings, whose scan finds it alone: it is chosen and prints
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(device)));
        broadcast(BluetoothAdapter.ACTION_DISCOVERY_STARTED, null);
        broadcast(BluetoothDevice.ACTION_FOUND, device);
        broadcast(BluetoothAdapter.ACTION_DISCOVERY_FINISHED, null);
        waitFor(recorder::heard);
        assertEquals(Arrays.asList("success:" + activity.getString(R.string.print_success)), recorder.events);
    }

    @Test
    public void withTwoPairedPrintersTheSavedOneIsUsedAndOtherDevicesStayPaired() throws Exception {
        BluetoothDevice saved = printer(ADDRESS, NAME);
        BluetoothDevice other = printer("00:80:77:31:01:09", "QL-1110NWB7109");
        // A bonded device of another class, used to check that the agent leaves non-printers
        // alone.
        BluetoothDevice headset = PrinterTestSupport.device("00:1B:DC:0F:11:33", "Headset", 0x0404);
        for (BluetoothDevice device : Arrays.asList(saved, other, headset)) {
            // Each device is made both createBond-able and bonded, so the adapter's bonded set
            // matches the device states.
            shadowOf(device).setCreatedBond(true);
            shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        }
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(saved, other, headset)));
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/SMB/printer_agent");
        folder.mkdirs();
        // Writing NAME into the saved-name file beforehand makes the agent pick that printer out
        // of the two paired ones without showing a list.
        Files.write(new File(folder, "printer_detail.doc").toPath(), NAME.getBytes(StandardCharsets.UTF_8));

        print();
        waitFor(recorder::heard);
        assertEquals(Arrays.asList("success:" + activity.getString(R.string.print_success)), recorder.events);
        // After the print, the headset stays bonded, while the second printer ends with BOND_NONE.
        assertEquals(BluetoothDevice.BOND_BONDED, headset.getBondState());
        assertEquals(BluetoothDevice.BOND_NONE, other.getBondState());
    }

    @Test
    public void turnsBluetoothOnAndScansOnceItIsOn() throws Exception {
        shadowOf(adapter).setEnabled(false);
        print();
        assertTrue(adapter.isEnabled());
        assertFalse(adapter.isDiscovering());

        broadcast(BluetoothAdapter.ACTION_STATE_CHANGED, null);
        assertTrue(adapter.isDiscovering());
    }
}
