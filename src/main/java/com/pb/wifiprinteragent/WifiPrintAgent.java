/*
 * Runs label printing and scale reading for a host app. It finds network printers through the
 * printer SDK after fetching a model list over HTTP, or picks a paired Bluetooth printer, then
 * hands a local or downloaded PDF to PrintPDFConfig. One shared instance from get holds the port,
 * device, adapter, dialog and callbacks, so later calls act on what earlier calls stored. A
 * Bluetooth flow runs showWirelessOptions or getScaleData, the permission checks, getPairedDevice,
 * doPrintRequest, then printRequest or scaleRequest. Results reach the caller's
 * WifiPrinterStatusCallback through the main-thread handler, while network searches run on a
 * dedicated handler thread.
 */
package com.pb.wifiprinteragent;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.print.PrintJob;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.obvovan.ptouch.sdk.NetPrinter;
import com.obvovan.ptouch.sdk.Printer;
import com.obvovan.ptouch.sdk.PrinterInfo;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.pb.wifiprinteragent.bluetooth.bluetoothmanager.BluetoothManager;
import com.pb.wifiprinteragent.bluetooth.listener.BluetoothManagerListener;
import com.pb.wifiprinteragent.brotherprinter.BrotherPrinterModels;
import com.pb.wifiprinteragent.brotherprinter.MsgHandle;
import com.pb.wifiprinteragent.brotherprinter.PrintPDFConfig;
import com.pb.wifiprinteragent.callbacks.FileDownloadCallback;
import com.pb.wifiprinteragent.callbacks.ScaleStatusCallback;
import com.pb.wifiprinteragent.callbacks.WifiPrinterStatusCallback;
import com.pb.wifiprinteragent.constants.BrotherPrinterConstants;
import com.pb.wifiprinteragent.constants.PrintConfigConstants;
import com.pb.wifiprinteragent.model.PrinterResponse;
import com.pb.wifiprinteragent.utils.FileDownloader;
import com.pb.wifiprinteragent.utils.PermissionUtils;
import com.pb.wifiprinteragent.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Objects;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Besides serving the host app, the instance is the BluetoothManagerListener handed to each
 * BluetoothManager it creates, so showProgress, hideProgress and doPrintRequest are invoked from
 * that manager.
 */
public class WifiPrintAgent implements LifecycleObserver, BluetoothManagerListener {

    private static final String TAG = "WifiPrintAgent";
    /**
     * Created lazily by showProgressDialog with the first context passed, then reused for every
     * message until destroying sets it back to null.
     */
    private ProgressDialog progressDialog;
    /**
     * Activity stored by showWirelessOptions and getScaleData; the Bluetooth, permission and
     * listener-driven progress paths use it, while printing, downloading and cleanup use the
     * separate context field set by addObserver.
     */
    private Activity mContext;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private NetPrinter mBluetoothDevice;
    /**
     * Set from printRequest's isScaleNeeded argument and forced to true by doPrintRequest;
     * fileDownloadCallback reads it after the download to decide between printing and just hiding
     * the progress dialog.
     */
    private boolean isBrotherPrinterAvailable;
    /**
     * Document stored by showWirelessOptions and passed to printRequest only later, once
     * doPrintRequest has a device.
     */
    private String mPrintUrl;
    /**
     * Fetched with a plain GET by getSupportedPrintersModelsRemotely; the JSON body is parsed into
     * PrinterResponse.
     */
    private  static final String SUPPORTED_PRINTER_URL = "https://firebasestorage.googleapis.com/v0/b/your-project-id.appspot.com/o/printer_models.json?alt=media&token=YOUR_DOWNLOAD_TOKEN";
    /**
     * Created by the first get call and then kept; later get calls only replace its callback.
     */
    private static  WifiPrintAgent instance = null;
    private final Handler mainHandler;
    /**
     * Bound to the looper of a HandlerThread started in the constructor, so the blocking network
     * search in searchNetworkBrotherPrinters runs off the main thread.
     */
    private final Handler searchHandler;
    private MsgHandle mHandle;
    private WifiPrinterStatusCallback callback;
    /**
     * Replaced only by a non-empty remote list; when it is still null or empty at search time,
     * searchNetworkBrotherPrinters falls back to BrotherPrinterModels defaults. It keeps its last
     * value across searches.
     */
    private String[] printerModelsSupported;
    private PrintJob printManagerJob;
    private Context context;
    private PrintPDFConfig printConfig = null;
    /**
     * Handed to FileDownloader with each download and emptied in destroying.
     */
    private final HashMap<String, String> printMap = new HashMap<>();
    /**
     * Together with deviceName, holds the last matching paired printer seen in getPairedDevice;
     * they are only used when exactly one printer matched.
     */
    private String macAddress;
    private String deviceName;
    /**
     * Chooses in doPrintRequest between reading the scale and printing; showWirelessOptions sets
     * it false and both getScaleData overloads set it true.
     */
    private boolean scaleSupport = false;
    private ScaleStatusCallback scaleStatusCallback;

    /**
     * Result of the latest network search; printCommand looks at its length on the NET port to
     * choose between printing directly and showing the printer list.
     */
    private NetPrinter[] availablePrinters;

    /**
     * Both Bluetooth entry points set this to BLUETOOTH; printCommand and scaleRequest act only
     * for BLUETOOTH, or NET in printCommand, and report PRINTER_UNAVAILABLE for any other port.
     */
    private PrinterInfo.Port selectedPort;



    /**
     * Receives the FileDownloader result, which may arrive on another thread, so the success path
     * posts to the main handler before touching dialogs.
     */
    private final FileDownloadCallback fileDownloadCallback = new FileDownloadCallback() {
        @Override
        public void downloadCallback(boolean downloadCompleted, String printFilePath) {
            // Losing the network during the download is treated like a failed download: progress
            // is hidden and FILE_ERROR is reported.
            if (downloadCompleted && Utils.IsNetworkConnected(context)) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isBrotherPrinterAvailable) {
                            showProgressDialog(context, "Printing Label...");
                            printCommand(context, printFilePath, isBrotherPrinterAvailable);
                        } else {
                            hidePrintProgress();
                        }
                    }
                });
            } else {
                hidePrintProgress();
                onFailure(BrotherPrinterConstants.FILE_ERROR, BrotherPrinterConstants.UnableToDownloadFile);
            }
        }
    };



    /**
     * Private so instances come only from get; each construction starts its own "SearchHandler"
     * thread for searchHandler.
     */
    private WifiPrintAgent(WifiPrinterStatusCallback printStatusCallback) {
        this.callback = printStatusCallback;
        mainHandler = new Handler(Looper.getMainLooper());

        HandlerThread handlerThread = new HandlerThread("SearchHandler");
        handlerThread.start();
        searchHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * Fetches the supported model names, then searches. OkHttp runs these callbacks off the main
     * thread. A network failure, or a response that can't be read or parsed or lists no printers,
     * still starts a search with the current list.
     */
    private void getSupportedPrintersModelsRemotely(boolean isScaleNeeded) {

        final OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        final OkHttpClient okHttpClient = okHttpClientBuilder.build();
        final Request request = new Request.Builder().url(SUPPORTED_PRINTER_URL).get().build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                searchPrinter(isScaleNeeded);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                String responseValue = null;
                try {
                    if (response.body() != null) {
                        // The body is read once into a string; on an IOException responseValue
                        // stays null.
                        responseValue = Objects.requireNonNull(response.body()).string();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                PrinterResponse printerResponse = null;
                try {
                    // Gson returns null for a null string, so an unreadable body reaches the list
                    // check as a null response and the search still starts with the current model
                    // list.
                    printerResponse = new Gson().fromJson(responseValue, PrinterResponse.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
                if (printerResponse != null && printerResponse.getPrintersList() != null
                        && !printerResponse.getPrintersList().isEmpty()) {
                    // The array is sized to the list and filled in order, so a two-entry list
                    // yields two model names; a failed or empty fetch leaves the previous array in
                    // place.
                    printerModelsSupported = new String[printerResponse.getPrintersList().size()];
                    for (int i = 0; i < printerResponse.getPrintersList().size(); i++) {
                        Log.v(TAG, "printer model " + printerResponse.getPrintersList().get(i).getPrinterModel());
                        printerModelsSupported[i] = printerResponse.getPrintersList().get(i).getPrinterModel();
                    }
                }
                searchPrinter(isScaleNeeded);
            }
        });
    }

    /**
     * Posts the whole retry loop to searchHandler so the caller's thread is never blocked by the
     * SDK.
     */
    private void searchPrinter(boolean isScaleNeeded) {
        searchHandler.post(new Runnable() {
            @Override
            public void run() {
                int tryCount = 0;
                // All the work happens in the condition: tryCount is post-incremented, so the
                // first attempt sees 0, and the loop ends early once an attempt returns true.
                while (tryCount < BrotherPrinterConstants.SEARCH_TIMES && !searchNetworkBrotherPrinters(tryCount++, isScaleNeeded)) {
                    //Do nothing.
                }
            }
        });
    }

    /**
     * Because the callback is replaced on the shared instance, events from operations started by
     * an earlier caller go to the newest callback.
     */
    public static WifiPrintAgent get(WifiPrinterStatusCallback printStatusCallback) {

        if (instance != null) {
            instance.callback = printStatusCallback;
        } else {
            instance = new WifiPrintAgent(printStatusCallback);
        }
        return instance;
    }

    /**
     * Stores the context used by printRequest, scaleRequest, printCommand and cleanup, so it must
     * run before those; destroying is wired up only when the context is a LifecycleOwner.
     */
    public void addObserver(Context context){
        this.context=context;
        if (this.context instanceof LifecycleOwner) {
            ((LifecycleOwner) this.context).getLifecycle().addObserver(this);
        }
    }

    /**
     * Without a network, the failure and a not-ready event are posted in that order to the main
     * handler, so the callback sees them in the same order.
     */
    public void searchForWifiPrinter(Context context, boolean isScaleNeeded) {
        if ( Utils.IsNetworkConnected(context)) {
            getSupportedPrintersModelsRemotely(isScaleNeeded);
        } else {
            onFailure(BrotherPrinterConstants.NETWORK_ERROR_ON_PRINTER_SEARCH, BrotherPrinterConstants.NetworkError);
            onPrinterReady(false, isScaleNeeded);
        }
    }

    public void hidePrintProgress(){
        hideProgressDialog();
    }

    /**
     * Needs the context from addObserver for the network check and dialogs. Paths starting with
     * "http:" or "https:" (case-sensitive) are downloaded first and printed from
     * fileDownloadCallback; anything else is treated as a local file and printed at once.
     */
    public void printRequest(String filePath, boolean isScaleNeeded, HashMap<String, String> packetInfo) {
        isBrotherPrinterAvailable = isScaleNeeded;
        if (Utils.IsNetworkConnected(context)) {
            if (TextUtils.isEmpty(filePath)) {
                hidePrintProgress();
                onFailure(BrotherPrinterConstants.FILE_ERROR, BrotherPrinterConstants.FileNotFound);
            } else {
                if (filePath.startsWith("http:") || filePath.startsWith("https:")) {
                    //Show progress dialog while the file downloads
                    showProgressDialog(context, "Downloading file...");
                    // packetInfo is null when called from doPrintRequest; printMap is the shared
                    // map cleared on destroy.
                    FileDownloader.get(fileDownloadCallback).downloadFile(context, filePath, packetInfo, printMap);
                } else {
                    printCommand(context, filePath, isScaleNeeded);
                }
            }

        } else {
            hidePrintProgress();
            onFailure(BrotherPrinterConstants.NETWORK_ERROR_ON_PRINT_REQUEST, BrotherPrinterConstants.NetworkError);
            onPrinterReady(false, false);

        }
    }

    /**
     * Builds a fresh MsgHandle and PrintPDFConfig on each call; when neither isScaleNeeded is true
     * nor the port is Bluetooth, it returns without any callback.
     */
    public void scaleRequest(boolean isScaleNeeded) {
        if (Utils.IsNetworkConnected(context)) {
            if (isScaleNeeded || selectedPort == PrinterInfo.Port.BLUETOOTH) {
                MsgHandle msgHandle = new MsgHandle(context, callback);
                printConfig = new PrintPDFConfig(context, msgHandle);
                printConfig.setBluetoothAdapter(bluetoothAdapter);
                printConfig.requestScale(mBluetoothDevice, callback,scaleStatusCallback, selectedPort);
            }
        } else {
            hidePrintProgress();
            onFailure(BrotherPrinterConstants.NETWORK_ERROR_ON_PRINT_REQUEST, BrotherPrinterConstants.NetworkError);
            onPrinterReady(false, false);
        }
    }

    /**
     * Checks the network, then the file, then builds a new PrintPDFConfig that replaces any
     * earlier one, so destroying only detaches the latest.
     */
    private void printCommand(Context context, String filePath, boolean isScaleNeeded) {
        if (Utils.IsNetworkConnected(context)) {
            // isValidFile has already reported FILE_ERROR when it returns false, so only the
            // dialog is hidden here.
            if (!isValidFile(filePath)) {
                hidePrintProgress();
                return;
            }
            if (isScaleNeeded || selectedPort == PrinterInfo.Port.BLUETOOTH) {
                MsgHandle msgHandle = new MsgHandle(context, callback);
                printConfig = new PrintPDFConfig(context, msgHandle);
                printConfig.setBluetoothAdapter(bluetoothAdapter);
                printConfig.setFiles(filePath);
                // The print range runs from page 1 to the page count, so a three-page PDF prints
                // pages 1 through 3.
                int pageCount = printConfig.getPdfPages(filePath);
                Log.e(TAG, "No of PDFS :: " + pageCount);
                printConfig.setPrintPage(1, pageCount);
                if (selectedPort == PrinterInfo.Port.BLUETOOTH) {
                    printConfig.requestPrint(mBluetoothDevice, callback, selectedPort);
                } else if (selectedPort == PrinterInfo.Port.NET) {
                    // On the NET port, printing starts directly only when the last search found
                    // exactly one printer; a null or empty result shows the selection dialog
                    // instead.
                    if (availablePrinters != null && availablePrinters.length > 0) {
                        if (availablePrinters.length == 1) {
                            printConfig.requestPrint(mBluetoothDevice, callback, selectedPort);
                        }
                    }else{
                        showPrintersList(context);
                    }
                } else {
                    onFailure(BrotherPrinterConstants.PRINTER_UNAVAILABLE, BrotherPrinterConstants.NetworkPrinterNotFound);
                }
            }else{
                // With no scale flag and a port other than Bluetooth, only the dialog is hidden
                // and the callback gets nothing.
                hidePrintProgress();
            }
        } else {
            hidePrintProgress();
            onFailure(BrotherPrinterConstants.NETWORK_ERROR_ON_PRINT_REQUEST, BrotherPrinterConstants.NetworkError);
        }
    }

    /**
     * Checks printManagerJob once, 500 ms later on the main thread, and reports the first state
     * that matches in the order completed, failed, cancelled, blocked, queued. Completed and
     * queued both count as success and delete downloaded files. A null job or any other state
     * reports nothing. It reports through the callback passed in, not the stored one.
     */
    public void notifyPrintJobStatus(final Context context, final WifiPrinterStatusCallback callback) {

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (printManagerJob != null) {
                    if (printManagerJob.isCompleted()) {
                        cleanupPrintFileFromMemory();
                        callback.onPrintSuccess(context.getString(R.string.printjob_completed));
                    } else if (printManagerJob.isFailed()) {
                        callback.onFailure(BrotherPrinterConstants.PRINT_MANAGER_FAILURE, context.getString(R.string.printjob_failed));
                    } else if (printManagerJob.isCancelled()) {
                        callback.onFailure(BrotherPrinterConstants.CANCELLED_PRINT, context.getString(R.string.printjob_cancelled));
                    } else if (printManagerJob.isBlocked()) {
                        callback.onFailure(BrotherPrinterConstants.PRINT_MANAGER_FAILURE, context.getString(R.string.printjob_blocked));
                    } else if (printManagerJob.isQueued()) {
                        cleanupPrintFileFromMemory();
                        callback.onPrintSuccess(context.getString(R.string.printjob_queued));
                    }
                }

            }
        }, 500L);

    }

    /**
     * Reports FILE_ERROR itself both for a missing file and for any exception while checking, so
     * callers only need to hide progress.
     */
    private boolean isValidFile(String filePath) {
        try {
            File file = new File(filePath);
            if (file.exists())
                return true;
            else
                onFailure(BrotherPrinterConstants.FILE_ERROR, BrotherPrinterConstants.FileNotFound);
        } catch (Exception e) {
            onFailure(BrotherPrinterConstants.FILE_ERROR, BrotherPrinterConstants.FileNotFound);
        }
        return false;
    }



    /**
     * Rows show the model names from availablePrinters; tapping any row runs the same requestPrint
     * call with the stored device and port, then closes the dialog.
     */
    private void showPrintersList(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Select Printer");
        String[] printers = new String[availablePrinters.length];
        for (int i = 0; i < availablePrinters.length; i++) {
            printers[i] = availablePrinters[i].modelName;
        }
        builder.setItems(printers, (dialog, which) -> {
            printConfig.requestPrint(mBluetoothDevice, callback, selectedPort);
            dialog.cancel();
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    //Handle printers.
    private boolean searchNetworkBrotherPrinters(int tryCount, boolean isScaleNeeded) {
        // Each attempt builds a new SDK Printer with tethering disabled before querying network
        // printers for the supported model names.
        boolean isPrinterSearchSuccess = false;
        try {
            Printer printer = new Printer();
            PrinterInfo printerInfo = printer.getPrinterInfo();
            printerInfo.enabledTethering = false;
            printer.setPrinterInfo(printerInfo);
            if(printerModelsSupported==null) {
                printerModelsSupported = BrotherPrinterModels.getSupportedModelNames();
            }else if(printerModelsSupported.length==0) {
                printerModelsSupported = BrotherPrinterModels.getSupportedModelNames();
            }
            availablePrinters= printer.getNetPrinters(printerModelsSupported);
            // Returning true stops the retry loop. For example, if nothing is found on tries 0 and
            // 1 they return false silently, and try 2 reports not-found and not-ready before
            // stopping.
            isPrinterSearchSuccess = availablePrinters.length > 0 || tryCount == 2;
            if (isPrinterSearchSuccess) {
                if (availablePrinters.length > 0 ) {
                    onPrinterReady(true, isScaleNeeded);
                } else {
                    onFailure(BrotherPrinterConstants.PRINTER_UNAVAILABLE, BrotherPrinterConstants.NetworkPrinterNotFound);
                    onPrinterReady(false, isScaleNeeded);
                }
            }
        } catch (Exception e) {
            // An exception reports failure and a not-ready event but leaves the result false, so
            // the loop retries and a later attempt can report again.
            onFailure(BrotherPrinterConstants.PRINTER_UNAVAILABLE, BrotherPrinterConstants.NetworkPrinterNotFound);
            onPrinterReady(false, isScaleNeeded);
        }
        return isPrinterSearchSuccess;
    }

    /**
     * The callback field is read when the runnable runs, not when posted, so a callback swapped in
     * by get meanwhile receives the event; a null callback drops it.
     */
    private void onFailure(final int errorCode, final String errorMsg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null)
                    callback.onFailure(errorCode, errorMsg);
            }
        });
    }

    private void onPrinterReady(final boolean isAvailable, boolean isScaleNeeded) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null)
                    callback.onPrinterReady(isAvailable, isScaleNeeded);
            }
        });
    }


    /**
     * Called by BluetoothManager; it shows the dialog on mContext, the activity from the Bluetooth
     * entry points.
     */
    @Override
    public void showProgress(String message) {
        showProgressDialog(mContext, message);
    }

    @Override
    public void hideProgress() {
        hideProgressDialog();

    }

    /**
     * Needs both location and storage permission; otherwise it asks for both through the fragment,
     * and onRequestPermissionsResult resumes with printViaBluetooth when both are granted.
     */
    public void showWirelessOptions( Activity mContext, Fragment fragment, String mPrintUrl) {
        this.mContext = mContext;
        this.mPrintUrl = mPrintUrl;
        scaleSupport = false;
        selectedPort = PrinterInfo.Port.BLUETOOTH;

        if (PermissionUtils.isLocationPermissionGranted(mContext) && PermissionUtils.isStoragePermissionGranted(mContext)) {
            printViaBluetooth(mContext);
        } else {
            PermissionUtils.grantStorageandLocationPermission( this.mContext, fragment);
        }

    }


    /**
     * Scale reading asks only for location permission, unlike printing, which also needs storage.
     */
    public void getScaleData( Activity mContext, Fragment fragment, ScaleStatusCallback scaleStatusCallback) {
        this.scaleStatusCallback = scaleStatusCallback;
        scaleSupport = true;
        this.mContext = mContext;
        selectedPort = PrinterInfo.Port.BLUETOOTH;

        if (PermissionUtils.isLocationPermissionGranted(mContext) ) {
            printViaBluetooth(mContext);
        } else {
            PermissionUtils.grantLocationPermission(this.mContext, fragment);
        }
    }


    /**
     * Same as the other overload, but passes isClassicBlueToothPrinter on to getPairedDevice,
     * where true skips the paired-device check and starts a full scan.
     */
    public void getScaleData( Activity mContext, Fragment fragment,ScaleStatusCallback scaleStatusCallback,boolean isClassicBlueToothPrinter) {
        this.scaleStatusCallback = scaleStatusCallback;
        scaleSupport = true;
        this.mContext = mContext;
        selectedPort = PrinterInfo.Port.BLUETOOTH;

        if (PermissionUtils.isLocationPermissionGranted(mContext) ) {
            printViaBluetooth(mContext,isClassicBlueToothPrinter);
        } else {
            PermissionUtils.grantLocationPermission(this.mContext, fragment);
        }
    }


    /**
     * Posts to the main thread and uses the stored mContext; the activity argument is not read.
     */
    public void printViaBluetooth(Activity activity) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                getPairedDevice(mContext, false);
            }
        });
    }

    public void printViaBluetooth(Activity activity, boolean isClassicBlueToothPrinter) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                getPairedDevice(mContext, isClassicBlueToothPrinter);
            }
        });
    }





    /**
     * Reached from BluetoothManager once a device is chosen, and directly from getPairedDevice. It
     * stores the adapter and device that printCommand and scaleRequest pass on, then starts either
     * the scale request or printing mPrintUrl with no packet info.
     */
    @Override
    public void doPrintRequest(BluetoothAdapter bluetoothAdapter, NetPrinter mBluetoothDevice) {

        this.bluetoothAdapter = bluetoothAdapter;
        this.mBluetoothDevice = mBluetoothDevice;
        isBrotherPrinterAvailable = true;
        if (scaleSupport) {
            showProgressDialog(mContext, "Getting Scale Data...");
            scaleRequest(isBrotherPrinterAvailable);
        } else {
            showProgressDialog(mContext, "Printing Label...");
            printRequest(mPrintUrl, true, null);
        }
    }

    /**
     * Deletes Downloads plus SMB_DIRECTORY plus the app-specific folder recursively on the main
     * thread; it does nothing when context or that folder name is null.
     */
    public void cleanupPrintFileFromMemory() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (context != null) {
                    String printerFolderName = Utils.getAppSpecificDirectory(context);
                    if (printerFolderName != null) {
                        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + PrintConfigConstants.SMB_DIRECTORY + printerFolderName);
                        deleteDir(dir);
                    }
                }
            }
        });
    }


    /**
     * Depth-first: children are deleted before their directory because File.delete only removes
     * empty directories; the first failed child stops the walk and returns false. A plain file
     * skips the loop and is deleted directly.
     */
    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory() && dir.list() != null && dir.list().length > 0) {
            String[] children = dir.list();
            for (String aChildren : children) {
                boolean success = deleteDir(new File(dir, aChildren));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Runs on the host's ON_DESTROY. The shared instance stays alive, but temp files, the download
     * map, the PrintPDFConfig callback and Bluetooth resources are released.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroying(){
        WifiPrintAgent.get(callback).cleanupPrintFileFromMemory();
        if(printMap!=null){
            printMap.clear();
        }
        if (printConfig != null) {
            printConfig.removeCallback();

        }
        if (bluetoothManager != null) {
            bluetoothManager.clearDestroyResources();
        }
        hideProgressDialog();
        // Dropping the dialog makes the next showProgressDialog build a new one on a live context
        // instead of the destroyed one.
        progressDialog = null;

    }
    /**
     * An empty message falls back to the please_wait string. The text is set through a main-thread
     * post while show runs on the caller's thread; any Throwable from show is swallowed so a
     * dialog problem does not break the print flow.
     */
    public void showProgressDialog(Context mContext, String message) {
        if (TextUtils.isEmpty(message)) {
            message = mContext.getString(R.string.please_wait);
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        String finalMessage = message;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                progressDialog.setMessage(finalMessage);
            }
        });

        try {
            if (!progressDialog.isShowing()) {
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Safe to call before any dialog exists; errors from dismiss are swallowed like those in
     * showProgressDialog.
     */
    public void hideProgressDialog() {
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        } catch (Throwable e) {
        }
    }


    /**
     * Releases any previous BluetoothManager before building a new one. Unless a full scan is
     * requested, paired devices decide the path: no matching printer starts a scan, exactly one is
     * printed to directly, and several are resolved by the saved name below.
     */
    public void getPairedDevice(Activity mcontext,boolean otherPrinterBuetooth) {
        if (bluetoothManager != null) {
            bluetoothManager.clearResources();
        }
        bluetoothManager = new BluetoothManager(mcontext, this, callback);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();

        bluetoothManager.initBluetooth();
        if(otherPrinterBuetooth){
            bluetoothManager.searchAllBluetoothDevices();
        }
        else {
            if (pairedDevices.size() > 0) {
                // j counts matching paired printers; macAddress and deviceName keep the last
                // match, which is only used when j is 1.
                int j = 0;
                boolean brotherQL = false;
                for (BluetoothDevice device : pairedDevices) {
                    if (isMatchingPrinter(device)) {
                        brotherQL = true;
                        j++;
                        macAddress = device.getAddress();
                        deviceName = device.getName();
                    }
                }

                // With more than one matching printer, the saved name in printer_detail.doc
                // decides. Its lines are joined with no separator, and the whole text is compared
                // case-insensitively with the name of every matching printer. Other bonded devices
                // are left alone. A matching printer whose name differs has its bond removed
                // through the hidden removeBond method, and one whose name matches is sent to
                // doPrintRequest.
                if (j > 1) {
                    StringBuilder text = new StringBuilder();
                    // Creates the folder so the file path below exists whether or not the file was
                    // ever written.
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + PrintConfigConstants.SMB_DIRECTORY + "printer_agent").mkdirs();
                    File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + PrintConfigConstants.SMB_DIRECTORY + "printer_agent"), "printer_detail.doc");
                    try {
                        // A missing file sets text to null, which sends the paired list to
                        // BluetoothManager for picking; an IOException part way through keeps the
                        // lines read so far and the comparison still runs.
                        if (file.exists()) {
                            FileReader fileReader = new FileReader(file.getAbsoluteFile());
                            BufferedReader bufferedReader = new BufferedReader(fileReader);
                            String line;
                            while ((line = bufferedReader.readLine()) != null) {
                                text.append(line);
                            }
                            bufferedReader.close();


                        } else
                            text = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (text != null) {
                        for (BluetoothDevice device : pairedDevices) {
                            if (!isMatchingPrinter(device)) {
                                continue;
                            }
                            if (!text.toString().equalsIgnoreCase(device.getName())) {
                                try {
                                    Method m = device.getClass()
                                            .getMethod("removeBond", (Class[]) null);
                                    m.invoke(device, (Object[]) null);
                                } catch (Exception e) {
                                    Log.e(TAG, e.getMessage());
                                }
                            } else {
                                NetPrinter netPrinter = new NetPrinter();
                                netPrinter.ipAddress = "";
                                netPrinter.macAddress = device.getAddress();
                                netPrinter.modelName = device.getName();
                                // Each matching device whose name equals the saved text reaches
                                // doPrintRequest, so two with the same name start two requests.
                                doPrintRequest(bluetoothAdapter, netPrinter);
                            }
                        }
                    } else {
                        bluetoothManager.addPairedDeviceToRV(pairedDevices);
                    }
                } else if (brotherQL) {
                    NetPrinter netPrinter = new NetPrinter();
                    netPrinter.ipAddress = "";
                    netPrinter.macAddress = macAddress;
                    netPrinter.modelName = deviceName;
                    doPrintRequest(bluetoothAdapter, netPrinter);
                } else {
                    bluetoothManager.searchAllBluetoothDevices();
                }
            } else {
                bluetoothManager.searchAllBluetoothDevices();
            }
        }
    }


    /**
     * A device of the imaging major class whose name contains the supported model.
     */
    private static boolean isMatchingPrinter(BluetoothDevice device) {
        // The null check on getName comes before contains, so an unnamed device simply does not
        // match.
        return device.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING
                && device.getName() != null && device.getName().contains("QL-1110NWB");
    }

    /**
     * The host must forward its permission results here. For the storage request, index 0 is
     * treated as storage and index 1 as coarse location, and at least two results are needed.
     * Granting both resumes printViaBluetooth; a denial that can no longer show a rationale opens
     * a dialog leading to app settings.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case PermissionUtils.PERMISSIONS_REQUEST_READ_WRITE_STORAGE: {
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    printViaBluetooth(mContext);
                }else if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    // Permission to write denied
                    boolean showRationaleWriteStorage = ActivityCompat.shouldShowRequestPermissionRationale(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    // No rationale after a denial means the system will not ask again, so only the
                    // settings page can grant it.
                    if (!showRationaleWriteStorage) {
                        // User also checked never show again for write permission
                        Utils.showInformativeDialog(
                                context,
                                // Show a dialog title, message and OK/Cancel buttons
                                mContext.getString(R.string.storage_permission_dlg_title),
                                mContext.getString(R.string.read_write_storage_warning_msg),
                                mContext.getString(R.string.app_settings_button_label),
                                mContext.getString(R.string.not_now_button_label),
                                false,
                                false,
                                new Utils.DialogCallback() {
                                    @Override
                                    public void onPositiveAction(Dialog dialog) {
                                        Utils.launchSettingsActivity(mContext);
                                    }

                                    @Override
                                    public void onNegativeAction(Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                });

                    }
                } else if(grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_DENIED){
                    // Reached only when storage was granted and location denied; when both are
                    // denied, only the storage branch above runs.
                    boolean showcaseLocationPermission = ActivityCompat.shouldShowRequestPermissionRationale(mContext, Manifest.permission.ACCESS_COARSE_LOCATION);
                    if (!showcaseLocationPermission) {
                        // User also checked never show again for location permission

                        Utils.showInformativeDialog(
                                context,
                                mContext.getString(R.string.storage_permission_dlg_title),
                                mContext.getString(R.string.read_location_warning_msg),
                                mContext.getString(R.string.app_settings_button_label),
                                mContext.getString(R.string.not_now_button_label),
                                false,
                                false,
                                new Utils.DialogCallback() {
                                    @Override
                                    public void onPositiveAction(Dialog dialog) {
                                        Utils.launchSettingsActivity(mContext);
                                    }

                                    @Override
                                    public void onNegativeAction(Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                });

                    }



                }

            }
            break;

            // Location-only request from getScaleData: granting resumes printViaBluetooth without
            // the classic-printer flag, and a final denial offers app settings.
            case PermissionUtils.PERMISSIONS_REQUEST_LOCATION: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    printViaBluetooth(mContext);
                }else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    boolean showcaseLocationPermission = ActivityCompat.shouldShowRequestPermissionRationale(mContext, Manifest.permission.ACCESS_COARSE_LOCATION);
                    if (!showcaseLocationPermission) {
                        // User also checked never show again for location permission
                        // Show the dialog that takes the user to the settings page to enable the permission

                        Utils.showInformativeDialog(
                                context,
                                mContext.getString(R.string.storage_permission_dlg_title),
                                mContext.getString(R.string.read_location_warning_msg),
                                mContext.getString(R.string.app_settings_button_label),
                                mContext.getString(R.string.not_now_button_label),
                                false,
                                false,
                                new Utils.DialogCallback() {
                                    @Override
                                    public void onPositiveAction(Dialog dialog) {
                                        Utils.launchSettingsActivity(mContext);
                                    }

                                    @Override
                                    public void onNegativeAction(Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                });

                    }
                }


            }
            break;
        }


    }
}
