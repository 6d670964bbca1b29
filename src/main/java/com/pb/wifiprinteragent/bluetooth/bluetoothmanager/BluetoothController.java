/*
 * Registers one receiver in the constructor for discovery start and finish, found devices, adapter
 * state changes and bond state changes, and forwards each of them to the listener. The listener
 * gets a reference back to this controller so it can call into it.
 * turnOnBluetoothAndScheduleDiscovery sets a flag that onBluetoothStatusChanged consumes once the
 * adapter reports STATE_ON. pair records the device being bonded, and the receiver clears it once
 * its bond settles. close undoes the registration and stops any discovery, so each controller
 * should be closed when its Activity is done with it.
 */
package com.pb.wifiprinteragent.bluetooth.bluetoothmanager;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.pb.wifiprinteragent.bluetooth.listener.BluetoothDiscoveryDeviceListener;

/**
 * Wraps the Bluetooth adapter for the printer picker: discovery, turning the radio on and pairing.
 * The adapter's broadcasts are turned into the listener's calls.
 */
public class BluetoothController {

    private static final String TAG = "BluetoothController";
    private final Activity context;
    private final BluetoothAdapter bluetooth;
    private final BluetoothDiscoveryDeviceListener listener;
    private final BroadcastReceiver receiver;
    /**
     * Guards close so the receiver is unregistered only once; unregistering a receiver that is no
     * longer registered makes Android throw IllegalArgumentException.
     */
    private boolean registered;
    /**
     * Set by turnOnBluetoothAndScheduleDiscovery; the discovery starts once the adapter is on.
     */
    private boolean bluetoothDiscoveryScheduled;
    /**
     * The device being bonded, null when no pairing is in progress.
     */
    private BluetoothDevice boundingDevice;

    public BluetoothController(Activity context, BluetoothAdapter adapter, BluetoothDiscoveryDeviceListener listener) {
        this.context = context;
        this.bluetooth = adapter;
        this.listener = listener;
        // The back-reference is set before the receiver is registered, so the listener can already
        // call the controller when the first broadcast arrives.
        this.listener.setBluetoothController(this);

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                    listener.onDeviceDiscoveryStarted();
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    listener.onDeviceDiscoveryEnd();
                } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    // The extra can be missing, which is why deviceToString accepts null; the
                    // listener receives whatever value is found, null included.
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    Log.d(TAG, "Device found: " + deviceToString(device));
                    listener.onDeviceDiscovered(device);
                } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    listener.onBluetoothStatusChanged();
                } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // Bond changes of other devices are ignored; the broadcast's device is matched
                    // to the tracked one by address.
                    if (boundingDevice != null && device != null
                            && boundingDevice.getAddress().equals(device.getAddress())) {
                        // The listener hears this on every matching broadcast, including one that
                        // only reports BOND_BONDING.
                        listener.onDevicePairingEnded();
                        int state = getPairingDeviceStatus();
                        // While the state is BOND_BONDING the device stays tracked so that a later
                        // broadcast can end the pairing. BONDED (success) or NONE (failure or
                        // cancel) ends the tracking.
                        if (state == BluetoothDevice.BOND_BONDED || state == BluetoothDevice.BOND_NONE) {
                            boundingDevice = null;
                        }
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        // Registration happens as soon as the controller is built, so it lasts until close is
        // called.
        context.registerReceiver(receiver, filter);
        registered = true;
    }

    public boolean isBluetoothEnabled() {
        return bluetooth.isEnabled();
    }

    public boolean isDiscovering() {
        return bluetooth.isDiscovering();
    }

    public void startDiscovery() {
        Log.d(TAG, "Starting discovery");
        bluetooth.startDiscovery();
    }

    public void cancelDiscovery() {
        bluetooth.cancelDiscovery();
    }

    public void turnOnBluetoothAndScheduleDiscovery() {
        // The flag is set before enable, because enable only starts turning the adapter on and the
        // discovery has to wait for the later state change.
        bluetoothDiscoveryScheduled = true;
        listener.onBluetoothTurningOn();
        bluetooth.enable();
    }

    /**
     * Called back on a state change of the adapter: starts the scheduled discovery once it is on.
     */
    public void onBluetoothStatusChanged() {
        // If the adapter is not on yet, the flag stays set for the next change. Clearing it before
        // startDiscovery means repeated calls in STATE_ON start only one discovery.
        if (bluetoothDiscoveryScheduled && bluetooth.getState() == BluetoothAdapter.STATE_ON) {
            bluetoothDiscoveryScheduled = false;
            startDiscovery();
        }
    }

    public boolean isAlreadyPaired(BluetoothDevice device) {
        // A null device gives false; otherwise the device is looked up in the adapter's current
        // bonded set.
        return device != null && bluetooth.getBondedDevices().contains(device);
    }

    public boolean pair(BluetoothDevice device) {
        // A running discovery is stopped before the bond is requested, so the two don't run at
        // once.
        if (bluetooth.isDiscovering()) {
            bluetooth.cancelDiscovery();
        }
        Log.d(TAG, "Pairing with " + deviceToString(device));
        boolean started = device.createBond();
        // If createBond returns false, no bond started, nothing is tracked and isPairingInProgress
        // stays false.
        boundingDevice = started ? device : null;
        return started;
    }

    public boolean isPairingInProgress() {
        return boundingDevice != null;
    }

    public BluetoothDevice getBoundingDevice() {
        return boundingDevice;
    }

    /**
     * Precondition: call only while isPairingInProgress is true; with no tracked device this
     * throws NullPointerException.
     */
    public int getPairingDeviceStatus() {
        return boundingDevice.getBondState();
    }

    /**
     * Safe to call more than once.
     */
    public void close() {
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
        // Closing also stops a scan that is still running.
        if (bluetooth.isDiscovering()) {
            bluetooth.cancelDiscovery();
        }
    }

    public static String getDeviceName(BluetoothDevice device) {
        // If the device reports no name, its hardware address is used so the picker always has a
        // label.
        String deviceName = device.getName();
        if (deviceName == null) {
            deviceName = device.getAddress();
        }
        return deviceName;
    }

    public static String deviceToString(BluetoothDevice device) {
        if (device == null) {
            return "null";
        }
        return "[Address: " + device.getAddress() + ", Name: " + device.getName() + "]";
    }
}
