package com.pb.wifiprinteragent.brotherprinter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.obvovan.ptouch.sdk.PrinterInfo;
import com.obvovan.ptouch.sdk.Result;
import com.obvovan.ptouch.sdk.ScaleReport;
import com.obvovan.ptouch.sdk.ScaleReportID;
import com.pb.wifiprinteragent.R;
import com.pb.wifiprinteragent.WifiPrintAgent;
import com.pb.wifiprinteragent.callbacks.ScaleStatusCallback;
import com.pb.wifiprinteragent.callbacks.WifiPrinterStatusCallback;
import com.pb.wifiprinteragent.constants.BrotherPrinterConstants;
import com.pb.wifiprinteragent.constants.ScaleConstants;
import com.pb.wifiprinteragent.model.ScaleData;
import com.pb.wifiprinteragent.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class PrintPDFConfig extends BasePrintConfig {

    private int endIndex;
    private int startIndex;
    private String mPdfFile;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private Timer timer;

    public PrintPDFConfig(Context context, MsgHandle msgHandle) {
        super(context, msgHandle);
    }

    private TimerTask timerTask;
    private int currentStatusCode;
    final Handler handler = new Handler();

    // Get Pdf Pages.
    @SuppressLint("ObsoleteSdkInt")
    public int getPdfPages(String pdfPath) {
        int pages;
        // Below Lollipop the older getPDFPages call is used; from Lollipop on, getPDFFilePages.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            pages = activePrinter.getPDFPages(pdfPath);
        } else {
            pages = activePrinter.getPDFFilePages(pdfPath);
        }
        return pages;
    }

    /**
     * Set the page range of the PDF to print.
     *
     * @param startIndex Set first page of pdf to start printing from
     * @param endIndex   Set last page of the pdf to print
     */
    public void setPrintPage(int startIndex, int endIndex) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    public void setFiles(String path) {
        this.mPdfFile = path;
    }

    // Print each page of the selected range and report the result of the last one.
    @Override
    @SuppressLint("ObsoleteSdkInt")
    protected void doPrint(final Context mContext, final WifiPrinterStatusCallback callback) {

        // Both ends of the range are inclusive. If startIndex > endIndex, nothing is printed and
        // no callback fires.
        for (int i = startIndex; i <= endIndex; i++) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                printStatus = activePrinter.printPDF(mPdfFile, i);
            } else {
                // On Lollipop and later, each page in the range while offline reports 20149 and
                // makes no print call, and the loop carries on with no result for that page.
                if (Utils.IsNetworkConnected(mContext)) {
                    printStatus = activePrinter.printPdfFile(mPdfFile, i);
                } else {
                    if (null != callback) {
                        callback.onFailure(BrotherPrinterConstants.NETWORK_ERROR_ON_PRINT_REQUEST, BrotherPrinterConstants.NetworkError);
                    }
                    continue;
                }
            }

            // Only the status of the last page decides the reported outcome; errors on earlier
            // pages are not reported.
            if (null != callback && i == endIndex) {
                switch (printStatus.errorCode) {
                    case ERROR_NONE:
                        callback.onPrintSuccess(mContext.getString(R.string.print_success));
                        break;
                    case ERROR_BROTHER_PRINTER_NOT_FOUND:
                    case ERROR_NOT_MATCH_ADDRESS:
                        callback.onFailure(BrotherPrinterConstants.PRINTER_OFFLINE, mContext.getString(R.string.print_offline));
                        break;
                    case ERROR_CONNECT_SOCKET_FAILED: {
                        // Query the paired devices again after a socket failure
                        WifiPrintAgent printAgent = WifiPrintAgent.get(callback);
                        // mContext must be an Activity here, or the cast throws
                        // ClassCastException.
                        printAgent.getPairedDevice((Activity) mContext, true);
                        break;
                    }
                    default:
                        callback.onFailure(BrotherPrinterConstants.PRINT_ERROR, printStatus.errorCode.toString());
                        break;
                }
            }
        }
    }

    /**
     * Scale the weight.
     *
     * @param mContext      the context
     * @param callback      callback notified of communication errors
     * @param scaleCallback scale callback requires for listening weight data continuously.
     */
    @Override
    protected void doPrintScale(final Context mContext, final WifiPrinterStatusCallback callback, final ScaleStatusCallback scaleCallback) {

        // A single read. ScaleTimerTask does the same read repeatedly.
        Result result = activePrinter.getScaleReport(ScaleReportID.DataReport);
        if (result.error == PrinterInfo.ErrorCode.ERROR_NONE) {
            processScaleData(((ScaleReport) result.value).bytes, scaleCallback);
        } else if (result.error == PrinterInfo.ErrorCode.ERROR_COMMUNICATION_ERROR) {
            // A communication error goes to the print callback with an empty message; every other
            // error goes to the scale callback as 55.
            callback.onFailure(BrotherPrinterConstants.PRINTER_UNAVAILABLE, "");
        } else {
            sendDeviceError(scaleCallback, ScaleConstants.SCALE_NOT_CONNECTED, "Scale is not connected");
        }
    }

    /**
     * Polling read of the scale. Any non-success result cancels this task and the timer, so polling
     * stops at the first failure.
     */
    class ScaleTimerTask extends TimerTask {

        private Context context;
        private ScaleStatusCallback scaleStatusCallback;
        private WifiPrinterStatusCallback wifiPrinterStatusCallback;

        public ScaleTimerTask(Context context, ScaleStatusCallback scaleStatusCallback, WifiPrinterStatusCallback wifiPrinterStatusCallback) {
            this.context = context;
            this.scaleStatusCallback = scaleStatusCallback;
            this.wifiPrinterStatusCallback = wifiPrinterStatusCallback;
        }


        @Override
        public void run() {
            Result result = activePrinter.getScaleReport(ScaleReportID.DataReport);
            if (result.error == PrinterInfo.ErrorCode.ERROR_NONE) {
                processScaleData(((ScaleReport) result.value).bytes, scaleStatusCallback);
            } else if (result.error == PrinterInfo.ErrorCode.ERROR_COMMUNICATION_ERROR) {
                cancel();
                removeCallback();
                wifiPrinterStatusCallback.onFailure(BrotherPrinterConstants.PRINTER_UNAVAILABLE, "");
            } else {
                sendDeviceError(scaleStatusCallback, ScaleConstants.SCALE_NOT_CONNECTED, "Scale is not connected");
                cancel();
                removeCallback();
            }
        }
    }

    /**
     * process returned bytes from the printer to get relevant error/scale data.
     *
     * @param bytes         bytes returned from the printer.
     * @param scaleCallback scaleCallback required to receive the scale data.
     */
    private void processScaleData(byte[] bytes, ScaleStatusCallback scaleCallback) {
        int[] data = byte2int(bytes);
        convertBytesToWeight(scaleCallback, data);
    }

    /**
     * convert byte array to integer array.
     *
     * @param packets byte packets to be converted to int array.
     * @return the unsigned values of the bytes
     */
    private int[] byte2int(byte[] packets) {

        int[] data = new int[packets.length];
        for (int i = 0; i < data.length; i++) {
            // Masking gives the unsigned value 0..255, e.g. byte -1 becomes 255.
            data[i] = packets[i] & 0xFF;
        }
        return data;
    }

    /**
     * convert bytes to scale weight.
     *
     * @param scaleCallback scale callback requires for listening weight data continuously.
     * @param data          byte data from the printer to be converted to scale weight.
     */
    private void convertBytesToWeight(ScaleStatusCallback scaleCallback, int[] data) {

        // A report is sent only when the status byte data[1] changes. Repeated reads with the same
        // status are dropped, even when the weight differs.
        if (data[1] == currentStatusCode) {
            return;
        }
        currentStatusCode = data[1];
        final ScaleData scaleData = ScaleData.createWithDefaultData();
        // Status 4 fills in the weight, then falls through to 2 and sends it. Status 2 sends the
        // default data. Unknown codes send nothing, but they still update currentStatusCode.
        switch (currentStatusCode) {
            case ScaleConstants.DEVICE_STABLE:
                setScaleData(scaleData, data);
            case ScaleConstants.DEVICE_STABLE_AT_ZERO:
                sendScaleData(scaleCallback, scaleData);
                break;
            case ScaleConstants.DEVICE_FAULT:
                sendDeviceError(scaleCallback, ScaleConstants.DEVICE_FAULT, "Device Fault");
                break;
            case ScaleConstants.DEVICE_STABLE_UNDER_ZERO:
                sendDeviceError(scaleCallback, ScaleConstants.DEVICE_STABLE_UNDER_ZERO, "Device weight under zero");
                break;
            case ScaleConstants.DEVICE_OVER_WEIGHT:
                sendDeviceError(scaleCallback, ScaleConstants.DEVICE_OVER_WEIGHT, "Device is over weight");
                break;
            case ScaleConstants.DEVICE_REQUIRES_CALIBRATION:
                sendDeviceError(scaleCallback, ScaleConstants.DEVICE_REQUIRES_CALIBRATION, "Device requires calibration");
                break;
            case ScaleConstants.DEVICE_REQUIRED_REZEROING:
                sendDeviceError(scaleCallback, ScaleConstants.DEVICE_REQUIRED_REZEROING, "Zero the device again");
                break;
        }
    }

    /**
     * Set the scale data from the bytes
     *
     * @param scaleData scale data object to add value to.
     * @param data      byte data received from the printer.
     */
    private void setScaleData(ScaleData scaleData, int[] data) {
        int scale;
        double weight;
        // data[2] selects the unit. The raw value is little-endian in data[4..5], since << binds
        // tighter than |; for example 0xD2, 0x04 gives 1234.
        switch (data[2]) {
            case ScaleConstants.WEIGHT_UNIT_GRAM:
            case ScaleConstants.WEIGHT_UNIT_KILOGRAM:
                // data[3] is a signed power-of-ten exponent: 0xFF is -1, a reading in tenths.
                scale = (byte) data[3];
                weight = (data[4] | data[5] << 8) * Math.pow(10, scale);
                scaleData.setWeightDisplayUnits(ScaleData.WeightDisplayUnits.METRIC);
                // Metric splits the value at 1000: raw 1234 with exponent 0 gives major 1 and
                // minor 234.
                scaleData.getWeightData().setMajor((int) (weight / 1000));
                scaleData.getWeightData().setMinor(weight - (scaleData.getWeightData().getMajor() * 1000));
                break;
            case ScaleConstants.WEIGHT_UNIT_OUNCE:
            case ScaleConstants.WEIGHT_UNIT_POUNDS:
                // Imperial uses a fixed exponent of -1, so the raw value is in tenths.
                scale = -1;
                weight = (data[4] | data[5] << 8) * Math.pow(10, scale);
                scaleData.setWeightDisplayUnits(ScaleData.WeightDisplayUnits.IMPERIAL);
                // The value is split at 16: raw 170 gives 17.0, so major 1 and minor 1.0.
                scaleData.getWeightData().setMajor((int) (weight / (1 * 16)));
                scaleData.getWeightData().setMinor(weight - (scaleData.getWeightData().getMajor() * 16));
                break;
        }
    }

    /**
     * Send device error to the scale callback.
     *
     * @param errorCode     error code to be set to scale callback
     * @param errorMsg      error msg to be set to scale callback.
     * @param scaleCallback scale callback requires for listening weight data continuously.
     */
    private void sendDeviceError(final ScaleStatusCallback scaleCallback, final int errorCode, final String errorMsg) {
        // The callback is posted to the main looper, so it runs on the UI thread even when called
        // from a timer thread.
        mainThread.post(new Runnable() {
            public void run() {
                scaleCallback.onError(errorCode, errorMsg);
            }
        });
    }

    /**
     * Send the converted scale data from byte packets.
     *
     * @param scaleCallback callback requires for listening weight data continuously.
     * @param finalData     converted scale data to be set to the callback.
     */
    private void sendScaleData(final ScaleStatusCallback scaleCallback, final ScaleData finalData) {
        mainThread.post(new Runnable() {
            public void run() {
                scaleCallback.onScaleData(finalData);
            }
        });
    }

    /**
     * Remove the callback
     */
    public void removeCallback() {
        // A cancelled Timer cannot schedule new tasks, so polling needs a new Timer to restart.
        if (timer != null) {
            timer.cancel();
        }
    }
}
