/*
 * Tests the print layer beneath the agent directly, building PrintPDFConfig with a MsgHandle on
 * the application context and a Recorder as the callback. MsgHandle turns printer message codes
 * into callback events, while PrintPDFConfig prints pages, polls the scale through its inner timer
 * task and turns the PrinterStatus given to setPrintResult into battery and result strings. Checks
 * include one shared print thread, offline failures per page, QualityPrinter's conversion of an
 * off-size image to full label size, and polling that stops on a failed read. Outputs are compared
 * with the recorded event lines and the app's string resources.
 */
package com.pb.wifiprinteragent.brotherprinter;

import static com.pb.wifiprinteragent.PrinterTestSupport.pair;
import static com.pb.wifiprinteragent.PrinterTestSupport.pngs;
import static com.pb.wifiprinteragent.PrinterTestSupport.printer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Message;

import com.obvovan.ptouch.sdk.JNIStatus;
import com.obvovan.ptouch.sdk.PrinterInfo;
import com.obvovan.ptouch.sdk.PrinterStatus;
import com.pb.wifiprinteragent.PrinterTestSupport;
import com.pb.wifiprinteragent.R;
import com.pb.wifiprinteragent.utils.debug.PBLogger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;
import java.util.Timer;

/** The codes MsgHandle reports and the result and battery strings of a print job. */
@RunWith(RobolectricTestRunner.class)
public class PrintConfigTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final PrinterTestSupport.Recorder recorder = new PrinterTestSupport.Recorder();

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Counts live threads by name. The test compares counts before and after rather than an
     * absolute number, because a thread may already exist from earlier tests in the same JVM.
     */
    private static long printThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("PrintHandler")).count();
    }

    @Test
    public void configsShareOnePrintThread() {
        long before = printThreads();
        for (int i = 0; i < 3; i++) {
            new PrintPDFConfig(context, new MsgHandle(context, recorder));
        }
        // Three configs may add at most one PrintHandler thread between them.
        assertTrue(printThreads() - before <= 1);
    }

    @Test
    public void pagesLeftOfflineGiveNoPrintResult() {
        PrintPDFConfig config = new PrintPDFConfig(context, new MsgHandle(context, recorder));
        // as the job sets it up before printing
        config.setPrintResult(new PrinterStatus());
        // With the page range set to 1 and 2 and no network, doPrint is expected to report the
        // offline failure twice.
        config.setPrintPage(1, 2);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        config.doPrint(context, recorder);
        String offline = "failure:20149:Please check network connection and retry.";
        assertEquals(Arrays.asList(offline, offline), recorder.events);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLabelImageOfAnotherSizeIsConvertedWhole() throws Exception {
        File output = temp.newFolder("labels");
        System.setProperty("ptouch.stub.output", output.getPath());
        try {
            QualityPrinter printer = new QualityPrinter();
            printer.setBluetooth(pair(printer("00:80:77:31:01:07", "QL-1110NWB7107")));
            PrinterInfo info = printer.getPrinterInfo();
            // The port and MAC address are set on the info and written back before
            // startCommunication, which must succeed for the print to go ahead.
            info.port = PrinterInfo.Port.BLUETOOTH;
            info.macAddress = "00:80:77:31:01:07";
            printer.setPrinterInfo(info);
            assertTrue(printer.startCommunication());
            // 600 by 900 is half the label size in each dimension; the printed PNG must still come
            // out at the full 1200 by 1800.
            Bitmap label = Bitmap.createBitmap(600, 900, Bitmap.Config.ARGB_8888);
            label.eraseColor(Color.BLACK);
            printer.printImage(label);

            Bitmap printed = BitmapFactory.decodeFile(pngs(output).get(0).getPath());
            assertEquals(1200, printed.getWidth());
            assertEquals(1800, printed.getHeight());
        } finally {
            // Cleared in finally so the output folder does not leak into other tests, even when an
            // assertion fails.
            System.clearProperty("ptouch.stub.output");
        }
    }

    @Test
    public void scalePollingStopsAtTheFirstFailedRead() throws Exception {
        PrintPDFConfig config = new PrintPDFConfig(context, new MsgHandle(context, recorder));
        Timer timer = new Timer();
        // The task runs every 5 ms for about 300 ms, about 60 chances to poll. A single 20118
        // event shows that polling stopped after the first failed read.
        timer.schedule(config.new ScaleTimerTask(context, recorder, recorder), 0, 5);
        Thread.sleep(300);
        timer.cancel();
        assertEquals(Arrays.asList("failure:20118:"), recorder.events);
    }

    @Test
    public void theLoggerTakesASingleNullValue() {
        // The cast passes one null argument instead of a null varargs array; the test passes as
        // long as no exception is thrown.
        PBLogger.getPbLogger(PrintConfigTest.class).d((Object) null);
    }

    @Test
    public void messagesOfThePrinterBecomeCallbackCodes() {
        MsgHandle handle = new MsgHandle(context, recorder);
        // Seven message codes are sent but only four events are expected, in this order: three
        // failures with the code raised by 10000, then one success.
        for (int what : new int[]{10007, 10006, 10004, 10099, 10001, 10002, 10003}) {
            handle.handleMessage(Message.obtain(handle, what));
        }
        assertEquals(Arrays.asList(
                "failure:20007:" + context.getString(R.string.error_message_no_usb),
                "failure:20006:" + context.getString(R.string.error_message_unsupported_os),
                "failure:20004:" + context.getString(R.string.cancel_printer_msg),
                "success:" + context.getString(R.string.print_success)), recorder.events);
    }

    /**
     * Stores a fresh status on the config and reads getBattery back, so each call depends only on
     * these three values.
     */
    private String battery(PrintPDFConfig config, JNIStatus.BatteryTernary ac, int level, int max) {
        PrinterStatus status = new PrinterStatus();
        status.isACConnected = ac;
        status.batteryResidualQuantityLevel = level;
        status.maxOfBatteryResidualQuantityLevel = max;
        config.setPrintResult(status);
        return config.getBattery();
    }

    @Test
    public void batteryLevelsReadAsTheirStrings() {
        PrintPDFConfig config = new PrintPDFConfig(context, new MsgHandle(context, recorder));
        JNIStatus.BatteryTernary no = JNIStatus.BatteryTernary.No;
        // A connected AC adapter gives the AC string even with a level of 0 out of 4. Without AC,
        // 0/0 reads full, 1/2 middle, 0/3 charge, 29/100 weak, 9/10 full and 3/10 middle.
        assertEquals(context.getString(R.string.ac_adapter), battery(config, JNIStatus.BatteryTernary.Yes, 0, 4));
        assertEquals(context.getString(R.string.battery_full), battery(config, no, 0, 0));
        assertEquals(context.getString(R.string.battery_middle), battery(config, no, 1, 2));
        assertEquals(context.getString(R.string.battery_charge), battery(config, no, 0, 3));
        assertEquals(context.getString(R.string.battery_middle), battery(config, no, 3, 4));
        assertEquals(context.getString(R.string.battery_weak), battery(config, no, 29, 100));
        assertEquals(context.getString(R.string.battery_full), battery(config, no, 9, 10));
        assertEquals(context.getString(R.string.battery_middle), battery(config, no, 3, 10));
        // A level above its maximum (5 of 4) gives an empty string.
        assertEquals("", battery(config, no, 5, 4));
        // The detail string reflects the last status set: level/max, then the AC state and a
        // battery-mode field.
        assertEquals("5/4(AC=No,BM=Unknown)", config.getBatteryDetail());
    }

    @Test
    public void theResultNamesTheErrorOrSuccess() {
        PrintPDFConfig config = new PrintPDFConfig(context, new MsgHandle(context, recorder));
        PrinterStatus status = new PrinterStatus();
        config.setPrintResult(status);
        // A fresh status reads as the resource for no error. Once errorCode is set, the result is
        // the enum constant's name.
        assertEquals(context.getString(R.string.error_message_none), config.showResult());
        status.errorCode = PrinterInfo.ErrorCode.ERROR_COMMUNICATION_ERROR;
        assertEquals("ERROR_COMMUNICATION_ERROR", config.showResult());
    }
}
