/*
 * Drives a Bluetooth printer picker. initBluetooth builds the list view and a BluetoothController,
 * and searchAllBluetoothDevices starts or toggles discovery. The controller reports back through
 * startLoading, endLoading, endLoadingWithDialog and onItemClick. When discovery ends, the devices
 * appear in a dialog, or the single paired device is chosen directly. Choosing a device either
 * hands a NetPrinter to the listener's doPrintRequest or starts pairing, whose result arrives in
 * endLoadingWithDialog; view, adapter and controller are shared state that clearResources
 * releases, so initBluetooth must run before any search or callback.
 */
package com.pb.wifiprinteragent.bluetooth.bluetoothmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obvovan.ptouch.sdk.NetPrinter;
import com.pb.wifiprinteragent.R;
import com.pb.wifiprinteragent.bluetooth.listener.BluetoothManagerListener;
import com.pb.wifiprinteragent.bluetooth.listener.DialogCallback;
import com.pb.wifiprinteragent.bluetooth.ui.DeviceRecyclerViewAdapter;
import com.pb.wifiprinteragent.bluetooth.ui.ListInteractionListener;
import com.pb.wifiprinteragent.bluetooth.ui.RecyclerViewProgressEmptySupport;
import com.pb.wifiprinteragent.callbacks.WifiPrinterStatusCallback;
import com.pb.wifiprinteragent.constants.PrintConfigConstants;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Set;

public class BluetoothManager implements DialogCallback, ListInteractionListener<BluetoothDevice> {

    private static final String TAG = "BluetoothManager";
    private final Activity mContext;
    private final BluetoothManagerListener mListener;

    /**
     * Inflated list layout; the dialog handlers and clearResources set it to null, and
     * initBluetooth inflates a fresh one.
     */
    private View view;
    private DeviceRecyclerViewAdapter recyclerViewAdapter;
    private RecyclerViewProgressEmptySupport recyclerView;
    private TextView tvNoPtinterFound;
    /**
     * Static, so every instance shares it; showBluetoothDevicesDialog replaces it each time, and
     * onItemClick and endLoadingWithDialog dismiss it when it is set.
     */
    public static AlertDialog mDialogBluetoothDevices;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Set only when onItemClick starts pairing; endLoadingWithDialog dismisses it and sets it back
     * to null.
     */
    private ProgressDialog bondingProgressDialog;
    private BluetoothController bluetooth;
    private View line;
    private TextView tvTitle;
    private WifiPrinterStatusCallback wifiPrinterStatusCallback;

    public BluetoothManager(Activity context, BluetoothManagerListener listener, WifiPrinterStatusCallback wifiPrinterStatusCallback) {
        this.mContext = context;
        this.mListener = listener;
        this.wifiPrinterStatusCallback = wifiPrinterStatusCallback;
    }

    /**
     * Can run again (the Refresh button calls it), so each call builds a new view, adapter and
     * controller.
     */
    public void initBluetooth() {
        mListener.showProgress("Searching bluetooth devices...");
        view = LayoutInflater.from(mContext).inflate(R.layout.bluetooth_list, null, false);
        recyclerViewAdapter = new DeviceRecyclerViewAdapter(this, this);
        recyclerView = view.findViewById(R.id.list);
        tvNoPtinterFound = view.findViewById(R.id.tvNoPrinterFound);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        View emptyView = view.findViewById(R.id.empty_list);
        recyclerView.setEmptyView(emptyView);
        recyclerView.setAdapter(recyclerViewAdapter);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Sizes the list to 30% of the screen height, multiplying before dividing: a 1999 px
        // display gives 1999*30/100 = 599 px.
        recyclerView.getLayoutParams().height = (displayMetrics.heightPixels * 30) / 100;

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Closes the previous controller before replacing it, so a refresh does not leave the old
        // one running.
        if (bluetooth != null) {
            bluetooth.close();
        }
        bluetooth = new BluetoothController(mContext, bluetoothAdapter, recyclerViewAdapter);
    }

    /**
     * Three cases: Bluetooth off turns it on and schedules discovery, on and idle starts
     * discovery, and an active discovery is cancelled.
     */
    public void searchAllBluetoothDevices() {

        if (!bluetooth.isBluetoothEnabled()) {
            bluetooth.turnOnBluetoothAndScheduleDiscovery();
        } else {
            if (!bluetooth.isDiscovering()) {
                bluetooth.startDiscovery();
            } else {
                bluetooth.cancelDiscovery();
            }
        }

    }

    @Override
    public void onItemClick(BluetoothDevice device) {
        Log.d(TAG, "Item clicked : " + BluetoothController.deviceToString(device));
        String deviceName = BluetoothController.getDeviceName(device);
        try {
            // Saves the chosen device name to printer_detail.doc in a folder under Downloads,
            // overwriting it (append is false); an IOException is only printed, and pairing or
            // printing still goes ahead.
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + PrintConfigConstants.SMB_DIRECTORY + "printer_agent");
            dir.mkdirs();
            File file = new File(dir, "printer_detail.doc");
            FileWriter fileWritter = new FileWriter(file.getAbsoluteFile(), false);
            try (BufferedWriter bw = new BufferedWriter(fileWritter)) {
                bw.write(deviceName);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Paired device: it is wrapped as a NetPrinter with an empty IP address, the list dialog
        // is closed, the print request goes to the listener, and the controller is closed.
        if (bluetooth.isAlreadyPaired(device)) {
            Log.d(TAG, "Device already paired!");
            device.getBluetoothClass().getDeviceClass();
            NetPrinter netPrinter = new NetPrinter();
            netPrinter.ipAddress = "";
            netPrinter.macAddress = device.getAddress();
            netPrinter.modelName = device.getName();
            if (mDialogBluetoothDevices != null) {
                mDialogBluetoothDevices.dismiss();
            }
            mListener.doPrintRequest(bluetoothAdapter, netPrinter);
            clearResources();
        } else {
            // Unpaired device: the list is closed first, then a non-cancelable progress dialog
            // shows while pairing, and endLoadingWithDialog later closes it.
            if (mDialogBluetoothDevices != null) {
                mDialogBluetoothDevices.dismiss();
            }
            Log.d(TAG, "Device not paired. Pairing.");
            boolean successful = bluetooth.pair(device);
            if (successful) {
                Log.d(TAG, "Showing pairing mDialogBluetoothDevices");
                bondingProgressDialog = ProgressDialog.show(mContext, "", "Pairing with device " + deviceName + "...", true, false);
            } else {
                Log.d(TAG, "Error while pairing with device " + deviceName + "!");
                Toast.makeText(mContext, "Error while pairing with device " + deviceName + "!", Toast.LENGTH_SHORT).show();
            }
        }
        // Here we have to remove all other bonds except the connected ones.
        try {
            // Runs after either branch, even if pairing failed to start: each bonded device whose
            // name differs (ignoring case) from the chosen one gets removeBond via reflection; a
            // bonded device with a null name also differs, so it is unpaired too. Per-device
            // failures are logged, and the outer catch discards the rest.
            if (deviceName != null) {
                Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
                for (BluetoothDevice device1 : pairedDevices) {
                    if (!deviceName.equalsIgnoreCase(device1.getName())) {
                        try {
                            Method m = device1.getClass()
                                    .getMethod("removeBond", (Class[]) null);
                            m.invoke(device1, (Object[]) null);
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage());
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void startLoading() {
        recyclerView.startLoading();
    }

    /**
     * A cancelled scan does nothing. When exactly one device is listed and the given device is
     * already paired, the first list item is selected without a dialog; any other count, 0
     * included, opens the dialog.
     */
    @Override
    public void endLoading(boolean canceled, BluetoothDevice device) {
        if (!canceled) {
            recyclerView.endLoading();
            int count = recyclerViewAdapter.getItemCount();
            if (count == 1) {
                if (device != null && bluetooth.isAlreadyPaired(device)) {
                    onItemClick(recyclerViewAdapter.getItemByPosition(0));
                } else {
                    showBluetoothDevicesDialog(count);
                }
            } else {
                showBluetoothDevicesDialog(count);
            }
        }
    }

    @Override
    public boolean loadDialog() {
        return false;
    }

    /**
     * The button listeners passed to the builder are null, and onShow replaces them on the shown
     * buttons, so each handler dismisses the dialog itself. Refresh then rebuilds via
     * initBluetooth and scans again; Cancel releases resources.
     */
    private void showBluetoothDevicesDialog(int count) {
        mListener.hideProgress();
        AlertDialog.Builder ad = new AlertDialog.Builder(mContext, R.style.DialogTheme);
        ad.setNegativeButton(R.string.button_cancel, null);
        ad.setPositiveButton(R.string.button_refresh, null);

        mDialogBluetoothDevices = ad.create();
        if (mDialogBluetoothDevices != null) {
            mDialogBluetoothDevices.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Button b = mDialogBluetoothDevices.getButton(AlertDialog.BUTTON_POSITIVE);
                    if (b != null) {
                        b.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mDialogBluetoothDevices.dismiss();
                                //refreshing mDialogBluetoothDevices open again and fresh a scan
                                BluetoothManager.this.view = null;
                                initBluetooth();
                                searchAllBluetoothDevices();
                            }
                        });

                        Button b1 = mDialogBluetoothDevices.getButton(AlertDialog.BUTTON_NEGATIVE);
                        b1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mDialogBluetoothDevices.dismiss();
                                BluetoothManager.this.view = null;
                                clearResources();
                            }
                        });
                    }
                }
            });
        }
        // With touch-outside disabled below, this runs when the dialog is cancelled some other
        // way; it drops the view, adapter and list and closes the controller.
        mDialogBluetoothDevices.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                view = null;
                recyclerViewAdapter = null;
                recyclerView = null;
                clearResources();
            }
        });
        mDialogBluetoothDevices.setCanceledOnTouchOutside(false);
        // An IllegalStateException from attaching the view or showing is only printed, so the
        // empty-list handling below still runs.
        try {
            mDialogBluetoothDevices.setView(view);
            mDialogBluetoothDevices.show();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        // An empty result shows the no-printer text and reports onPrinterReady(false, false) to
        // the status callback.
        if (count == 0) {
            tvNoPtinterFound.setVisibility(View.VISIBLE);
            wifiPrinterStatusCallback.onPrinterReady(false , false);
        } else {
            tvNoPtinterFound.setVisibility(View.GONE);
        }
    }

    /**
     * Feeds each bonded device to the adapter as if discovery had found it, then signals the end
     * of discovery; an empty set sends only the end signal. It needs initBluetooth to have created
     * the adapter.
     */
    public void addPairedDeviceToRV(Set<BluetoothDevice> pairedDevices) {
        for (BluetoothDevice device : pairedDevices) {
            recyclerViewAdapter.onDeviceDiscovered(device);
        }
        recyclerViewAdapter.onDeviceDiscoveryEnd();
    }

    /**
     * Handles the pairing outcome. The message is only logged, and success also builds a
     * NetPrinter and sends the print request. It dismisses bondingProgressDialog without a null
     * check, so it must only follow a pairing that onItemClick started.
     */
    @Override
    public void endLoadingWithDialog(boolean failed, BluetoothDevice device) {
        final String name = BluetoothController.getDeviceName(device);
        final String message;
        if (failed) {
            message = "Failed pairing with device " + name + "!";
        } else {
            message = "Succesfully paired with device " + name + "!";
            NetPrinter np = new NetPrinter();
            np.ipAddress = "";
            np.macAddress = device.getAddress();
            np.modelName = device.getName();
            if (mDialogBluetoothDevices != null) {
                mDialogBluetoothDevices.dismiss();
            }
            mListener.doPrintRequest(bluetoothAdapter, np);
        }
        Log.v(TAG, "message " + message);
        bondingProgressDialog.dismiss();
        clearResources();
        bondingProgressDialog = null;
    }

    /**
     * for clearing all resource
     */
    public void clearResources() {
        try {
            if (bluetooth != null) {
                bluetooth.close();
            }
            view = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * for clearing all resource
     */
    public void clearDestroyResources() {
        try {
            if (bluetooth != null) {
                bluetooth.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
