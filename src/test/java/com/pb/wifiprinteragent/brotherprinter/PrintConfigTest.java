package com.pb.wifiprinteragent.brotherprinter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Message;

import com.obvovan.ptouch.sdk.JNIStatus;
import com.obvovan.ptouch.sdk.PrinterInfo;
import com.obvovan.ptouch.sdk.PrinterStatus;
import com.pb.wifiprinteragent.PrinterTestSupport;
import com.pb.wifiprinteragent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Job B6: the codes MsgHandle reports and the result and battery strings of a print job. */
@RunWith(RobolectricTestRunner.class)
public class PrintConfigTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final PrinterTestSupport.Recorder recorder = new PrinterTestSupport.Recorder();

    @Test
    public void messagesOfThePrinterBecomeCallbackCodes() {
        MsgHandle handle = new MsgHandle(context, recorder);
        for (int what : new int[]{10007, 10006, 10004, 10099, 10001, 10002, 10003}) {
            handle.handleMessage(Message.obtain(handle, what));
        }
        assertEquals(Arrays.asList(
                "failure:20007:" + context.getString(R.string.error_message_no_usb),
                "failure:20006:" + context.getString(R.string.error_message_unsupported_os),
                "failure:20004:" + context.getString(R.string.cancel_printer_msg),
                "success:" + context.getString(R.string.print_success)), recorder.events);
    }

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
        assertEquals(context.getString(R.string.ac_adapter), battery(config, JNIStatus.BatteryTernary.Yes, 0, 4));
        assertEquals(context.getString(R.string.battery_full), battery(config, no, 0, 0));
        assertEquals(context.getString(R.string.battery_middle), battery(config, no, 1, 2));
        assertEquals(context.getString(R.string.battery_charge), battery(config, no, 0, 3));
        assertEquals(context.getString(R.string.battery_middle), battery(config, no, 3, 4));
        assertEquals(context.getString(R.string.battery_weak), battery(config, no, 29, 100));
        assertEquals(context.getString(R.string.battery_full), battery(config, no, 9, 10));
        assertEquals(context.getString(R.string.battery_middle), battery(config, no, 3, 10));
        assertEquals("", battery(config, no, 5, 4));
        assertEquals("5/4(AC=No,BM=Unknown)", config.getBatteryDetail());
    }

    @Test
    public void theResultNamesTheErrorOrSuccess() {
        PrintPDFConfig config = new PrintPDFConfig(context, new MsgHandle(context, recorder));
        PrinterStatus status = new PrinterStatus();
        config.setPrintResult(status);
        assertEquals(context.getString(R.string.error_message_none), config.showResult());
        status.errorCode = PrinterInfo.ErrorCode.ERROR_COMMUNICATION_ERROR;
        assertEquals("ERROR_COMMUNICATION_ERROR", config.showResult());
    }
}
