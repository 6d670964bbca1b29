/*
 * Stand-in for the label-printer SDK and the device (see README): not the SDK itself, only what
 * this project calls. It plays a QL label printer with a scale attached. Its settings are system
 * properties:
 *   ptouch.stub.output   folder that printed labels are written to as PNG files
 *                        (default: ptouch-stub-output under java.io.tmpdir)
 *   ptouch.stub.network  the printers on the network, as MODEL=ADDRESS pairs split by commas,
 *                        e.g. "QL-1110NWB=127.0.0.1" (default: none)
 *   ptouch.stub.scale    the scale's data report as hex bytes, e.g. "00040b00aa00"
 *                        (default: no scale attached)
 */
package com.obvovan.ptouch.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Printer {

    /** A label of 4 x 6 in at 300 dpi. */
    private static final int LABEL_WIDTH = 1200;
    private static final int LABEL_HEIGHT = 1800;
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private PrinterInfo printerInfo = new PrinterInfo();
    private PrinterStatus result = new PrinterStatus();
    private BluetoothAdapter bluetoothAdapter;
    private Handler messageHandle;
    private int messageId;
    private volatile boolean connected;
    private volatile boolean cancelled;

    public PrinterInfo getPrinterInfo() {
        return printerInfo;
    }

    public boolean setPrinterInfo(PrinterInfo printerInfo) {
        this.printerInfo = printerInfo;
        return true;
    }

    /** The handler is sent messageId after each page that reaches the device. */
    public void setMessageHandle(Handler handle, int messageId) {
        this.messageHandle = handle;
        this.messageId = messageId;
    }

    public void setBluetooth(BluetoothAdapter adapter) {
        this.bluetoothAdapter = adapter;
    }

    public UsbDevice getUsbDevice(UsbManager manager) {
        return manager.getDeviceList().isEmpty() ? null : manager.getDeviceList().values().iterator().next();
    }

    /** Connects to the printer that the printer info names, on its port. */
    public boolean startCommunication() {
        cancelled = false;
        result = new PrinterStatus();
        connected = printerInfo.port == PrinterInfo.Port.BLUETOOTH ? isBonded(printerInfo.macAddress)
                : networkAddresses().contains(printerInfo.ipAddress);
        if (!connected) {
            result.errorCode = PrinterInfo.ErrorCode.ERROR_COMMUNICATION_ERROR;
        }
        return connected;
    }

    public boolean endCommunication() {
        connected = false;
        return true;
    }

    public boolean cancel() {
        cancelled = true;
        return true;
    }

    public PrinterStatus getResult() {
        return result;
    }

    public int getPDFPages(String pdfPath) {
        return getPDFFilePages(pdfPath);
    }

    /** Counts the page objects of the PDF file; 0 when it can't be read. */
    public int getPDFFilePages(String pdfPath) {
        try {
            String text = new String(Files.readAllBytes(new File(pdfPath).toPath()), StandardCharsets.ISO_8859_1);
            Matcher matcher = PAGE.matcher(text);
            int pages = 0;
            while (matcher.find()) {
                pages++;
            }
            return pages;
        } catch (IOException e) {
            return 0;
        }
    }

    public PrinterStatus printPDF(String pdfPath, int page) {
        return printPdfFile(pdfPath, page);
    }

    /**
     * Hands the page to printImage as a blank bitmap of the label's size: the stand-in renders no
     * PDF content.
     */
    public PrinterStatus printPdfFile(String pdfPath, int page) {
        if (!connected || cancelled) {
            return status(connected ? PrinterInfo.ErrorCode.ERROR_CANCEL : PrinterInfo.ErrorCode.ERROR_COMMUNICATION_ERROR);
        }
        if (page < 1 || page > getPDFFilePages(pdfPath)) {
            return status(PrinterInfo.ErrorCode.ERROR_FILE_NOT_SUPPORTED);
        }
        Bitmap bitmap = Bitmap.createBitmap(LABEL_WIDTH, LABEL_HEIGHT, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        return printImage(bitmap);
    }

    /** Sends the image to the device: it is written as a PNG into the output folder. */
    public PrinterStatus printImage(Bitmap bitmap) {
        if (!connected || cancelled) {
            return status(connected ? PrinterInfo.ErrorCode.ERROR_CANCEL : PrinterInfo.ErrorCode.ERROR_COMMUNICATION_ERROR);
        }
        if (bitmap == null) {
            return result;
        }
        File folder = new File(System.getProperty("ptouch.stub.output",
                new File(System.getProperty("java.io.tmpdir"), "ptouch-stub-output").getPath()));
        folder.mkdirs();
        try {
            File label = File.createTempFile(printerInfo.printerModel + "-", ".png", folder);
            try (OutputStream out = new FileOutputStream(label)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (IOException e) {
            return status(PrinterInfo.ErrorCode.ERROR_COMMUNICATION_ERROR);
        }
        if (messageHandle != null) {
            messageHandle.sendEmptyMessage(messageId);
        }
        return status(PrinterInfo.ErrorCode.ERROR_NONE);
    }

    /** The network printers whose model is among the given ones. */
    public NetPrinter[] getNetPrinters(String[] models) {
        List<NetPrinter> found = new ArrayList<>();
        for (String[] pair : network()) {
            if (Arrays.asList(models).contains(pair[0])) {
                NetPrinter printer = new NetPrinter();
                printer.modelName = pair[0];
                printer.ipAddress = pair[1];
                printer.macAddress = "";
                found.add(printer);
            }
        }
        return found.toArray(new NetPrinter[0]);
    }

    /** The data report of the scale attached to the connected printer. */
    public Result<ScaleReport> getScaleReport(ScaleReportID id) {
        String hex = System.getProperty("ptouch.stub.scale");
        if (!connected) {
            return new Result<>(PrinterInfo.ErrorCode.ERROR_COMMUNICATION_ERROR, null);
        }
        if (hex == null || hex.isEmpty()) {
            return new Result<>(PrinterInfo.ErrorCode.ERROR_SCALE_NOT_CONNECTED, null);
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new Result<>(PrinterInfo.ErrorCode.ERROR_NONE, new ScaleReport(bytes));
    }

    private PrinterStatus status(PrinterInfo.ErrorCode errorCode) {
        result.errorCode = errorCode;
        return result;
    }

    private boolean isBonded(String macAddress) {
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            return false;
        }
        for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
            if (device.getAddress().equalsIgnoreCase(macAddress)) {
                return true;
            }
        }
        return false;
    }

    private static List<String[]> network() {
        List<String[]> printers = new ArrayList<>();
        for (String pair : System.getProperty("ptouch.stub.network", "").split(",")) {
            String[] modelAndAddress = pair.trim().split("=");
            if (modelAndAddress.length == 2) {
                printers.add(modelAndAddress);
            }
        }
        return printers;
    }

    private static List<String> networkAddresses() {
        List<String> addresses = new ArrayList<>();
        for (String[] pair : network()) {
            addresses.add(pair[1]);
        }
        return addresses;
    }
}
