package com.pb.wifiprinteragent.bluetooth.listener;

import android.bluetooth.BluetoothDevice;

import com.pb.wifiprinteragent.bluetooth.bluetoothmanager.BluetoothController;

/**
 * Interface for classes that listen events from the bluetooth
 */
public interface BluetoothDiscoveryDeviceListener {

    /**
     * Triggered when a new device is discovered
     *
     * @param device The discovered device
     */
    void onDeviceDiscovered(BluetoothDevice device);

    /**
     * Triggered when the discovery starts
     */
    void onDeviceDiscoveryStarted();

    /**
     * Triggered when the discovery ends
     */
    void onDeviceDiscoveryEnd();

    /**
     * Triggered when the bluetooth status changes
     */
    void onBluetoothStatusChanged();

    /**
     * Triggered while turning on the bluetooth
     */
    void onBluetoothTurningOn();

    /**
     * Triggered on end of an active pairing
     */
    void onDevicePairingEnded();

    /**
     * Latch the currently activated and used bluetooth controller on this class
     *
     * @param controller The bluetooth controller that will be used for all bluetooth's tasks
     */
    void setBluetoothController(BluetoothController controller);

}
