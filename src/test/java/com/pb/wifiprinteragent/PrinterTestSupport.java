package com.pb.wifiprinteragent;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.pb.wifiprinteragent.callbacks.ScaleStatusCallback;
import com.pb.wifiprinteragent.callbacks.WifiPrinterStatusCallback;
import com.pb.wifiprinteragent.model.ScaleData;
import com.pb.wifiprinteragent.utils.FileDownloader;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the printer agent's tests share: the system's part (a paired printer on Robolectric's
 * Bluetooth adapter, a local server holding the label) and a callback that records what it hears.
 */
public final class PrinterTestSupport {

    /** A label of two pages, as a minimal PDF. */
    public static final byte[] TWO_PAGE_PDF = ("%PDF-1.4\n"
            + "1 0 obj <</Type /Catalog /Pages 2 0 R>> endobj\n"
            + "2 0 obj <</Type /Pages /Kids [3 0 R 4 0 R] /Count 2>> endobj\n"
            + "3 0 obj <</Type /Page /Parent 2 0 R /MediaBox [0 0 288 432]>> endobj\n"
            + "4 0 obj <</Type /Page /Parent 2 0 R /MediaBox [0 0 288 432]>> endobj\n"
            + "trailer <</Root 1 0 R>>\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1);

    private PrinterTestSupport() {
    }

    /** The agent and the downloader are process-wide singletons: each test starts without them. */
    public static void resetSingletons() {
        ReflectionHelpers.setStaticField(WifiPrintAgent.class, "instance", null);
        ReflectionHelpers.setStaticField(FileDownloader.class, "instance", null);
    }

    /** A Bluetooth device of the imaging class (a printer). */
    public static BluetoothDevice printer(String address, String name) {
        return device(address, name, 0x0680);
    }

    public static BluetoothDevice device(String address, String name, int bluetoothClass) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ClassParameter.from(int.class, bluetoothClass)));
        return device;
    }

    /** Turns the adapter on with exactly these devices paired. */
    public static BluetoothAdapter pair(BluetoothDevice... devices) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(devices)));
        return adapter;
    }

    /** Serves the body at /label.pdf on the loopback address; stop it when done. */
    public static HttpServer serve(byte[] body) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/label.pdf", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static String url(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/label.pdf";
    }

    /** Runs the main looper until the condition holds, while the agent's threads work. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The PNG files in a folder, empty when there is none. */
    public static List<File> pngs(File folder) {
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".png"));
        return files == null ? Collections.emptyList() : Arrays.asList(files);
    }

    /** Records each event as a line such as "success:...", "failure:20278:..." or "scale:1 lb 1 oz". */
    public static class Recorder implements WifiPrinterStatusCallback, ScaleStatusCallback {
        public final List<String> events = Collections.synchronizedList(new ArrayList<>());

        @Override
        public void onPrinterReady(boolean isAvailable, boolean isError) {
            events.add("ready:" + isAvailable + ":" + isError);
        }

        @Override
        public void onPrintSuccess(String printJobName) {
            events.add("success:" + printJobName);
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            events.add("failure:" + errorCode + ":" + errorMsg);
        }

        @Override
        public void onScaleData(ScaleData scaleData) {
            events.add("scale:" + scaleData.format());
        }

        @Override
        public void onError(int resultCode, String message) {
            events.add("error:" + resultCode + ":" + message);
        }

        @Override
        public void deviceConnected() {
            events.add("connected");
        }

        public boolean heard() {
            return !events.isEmpty();
        }
    }
}
