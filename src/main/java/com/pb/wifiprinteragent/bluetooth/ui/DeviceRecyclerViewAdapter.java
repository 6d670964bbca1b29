/*
 * Keeps the Bluetooth devices found by a discovery run and binds each one to a list_device_item
 * row. Discovery start clears the list and calls startLoading on the ListInteractionListener. Each
 * newly seen address is passed to endLoading, but only imaging-class devices are added to the
 * list. Discovery end refreshes the rows and reports the device at the last bound position.
 * setBluetoothController must run before any row is bound or any status or pairing event arrives,
 * because the icon choice and those callbacks call the controller without a null check. A row
 * click passes its bound device to onItemClick.
 */
package com.pb.wifiprinteragent.bluetooth.ui;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pb.wifiprinteragent.R;
import com.pb.wifiprinteragent.bluetooth.bluetoothmanager.BluetoothController;
import com.pb.wifiprinteragent.bluetooth.listener.BluetoothDiscoveryDeviceListener;
import com.pb.wifiprinteragent.bluetooth.listener.DialogCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Class which populates the inflated recycler view items
 */
public class DeviceRecyclerViewAdapter extends RecyclerView.Adapter<DeviceRecyclerViewAdapter.ViewHolder> implements BluetoothDiscoveryDeviceListener {

    /**
     * Retrieved devices list
     */
    private final List<BluetoothDevice> devices = new ArrayList<>();
    /**
     * Device interaction listener for running operations.
     */
    private final ListInteractionListener<BluetoothDevice> listener;
    /**
     * Dialog request callback.
     */
    private final DialogCallback dialogCallback;
    /**
     * Bluetooth controller instance.
     */
    private BluetoothController bluetooth;
    /**
     * Position of the last bound item.
     */
    private int position;

    /**
     * Serves the list interaction listener and the dialog callback.
     *
     * @param listener dialog interaction listener
     * @param dialogCallback dialog callback
     */
    public DeviceRecyclerViewAdapter(ListInteractionListener<BluetoothDevice> listener, DialogCallback dialogCallback) {
        this.listener = listener;
        this.dialogCallback = dialogCallback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_device_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        BluetoothDevice device = devices.get(position);
        // Only devices whose name contains the model text get a filled row. A device with a null
        // or empty name, or any other name, is bound as a blank row with no click action.
        if (device != null && !TextUtils.isEmpty(device.getName()) && device.getName().contains("QL-1110NWB")) {
            // Remembers the last filled row so that onDeviceDiscoveryEnd can report that device.
            this.position = position;
            holder.boundDevice = devices.get(position);
            holder.iconView.setImageResource(getDeviceIcon(devices.get(position)));
            holder.nameView.setText(devices.get(position).getName());
            holder.addressView.setText(devices.get(position).getAddress());

            // The click handler reads holder.boundDevice when the click happens, so a holder
            // rebound to another device reports the new one.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onItemClick(holder.boundDevice);
                    }
                }
            });
        } else {
            // A recycled holder must not keep the previous device's row.
            holder.boundDevice = null;
            holder.iconView.setImageDrawable(null);
            holder.nameView.setText("");
            holder.addressView.setText("");
            holder.rootView.setOnClickListener(null);
        }
    }

    /**
     * Populate the device icon based on the device pairing state.
     *
     * @param device target device.
     * @return The generated device icon.
     */
    private int getDeviceIcon(BluetoothDevice device) {
        // The controller decides the icon, so the pairing state is read again on every bind.
        if (bluetooth.isAlreadyPaired(device)) {
            return R.drawable.ic_bluetooth_connected_black_24dp;
        } else {
            return R.drawable.ic_bluetooth_black_24dp;
        }
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    public BluetoothDevice getItemByPosition(int position) {
        // Returns null for an empty list. On a non-empty list, an index outside it still throws
        // IndexOutOfBoundsException.
        return (devices == null || devices.size() == 0) ? null : devices.get(position);
    }

    @Override
    public void onDeviceDiscovered(BluetoothDevice device) {
        boolean result = true;

        // Duplicates are detected by address with a scan of the whole list, so a device reported
        // twice is handled once.
        for (int i = 0; i < devices.size(); i++) {
            if (device.getAddress().equals(devices.get(i).getAddress())) {
                result = false;
            }
        }

        if (result) {
            // Only imaging-class devices are added, yet every new address reaches endLoading. For
            // example, an imaging device A is added and reported, and A seen again is skipped. A
            // phone B is reported but not stored, so it is reported again each time it is seen.
            if (device.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING) {
                devices.add(device);
            }
            listener.endLoading(true, device);
        }
    }

    @Override
    public void onDeviceDiscoveryStarted() {
        // Clearing first means the listener starts loading over an empty list.
        cleanView();
        listener.startLoading();
    }

    /**
     * Helper method which clean the recycler view from all previous items.
     */
    public void cleanView() {
        devices.clear();
        // Resetting to 0 keeps position usable as an index once new devices arrive.
        position = 0;
        notifyDataSetChanged();
    }

    @Override
    public void setBluetoothController(BluetoothController bluetooth) {
        this.bluetooth = bluetooth;
    }

    @Override
    public void onDeviceDiscoveryEnd() {
        notifyDataSetChanged();
        if (devices.size() > 0) {
            // Reports the device at the last filled row, or at index 0 if no row has been filled
            // since the list was cleaned.
            listener.endLoading(false, devices.get(position));
        } else {
            listener.endLoading(false, null);
        }
    }

    @Override
    public void onBluetoothStatusChanged() {
        bluetooth.onBluetoothStatusChanged();
    }

    @Override
    public void onBluetoothTurningOn() {
        listener.startLoading();
    }

    @Override
    public void onDevicePairingEnded() {
        // Acts only while the controller reports a pairing in progress. BOND_NONE passes true and
        // BOND_BONDED passes false, and any other state, such as bonding, is ignored.
        if (bluetooth.isPairingInProgress()) {
            BluetoothDevice boundingDevice = bluetooth.getBoundingDevice();
            switch (bluetooth.getPairingDeviceStatus()) {
                case BluetoothDevice.BOND_NONE:
                    listener.endLoadingWithDialog(true, boundingDevice);
                    break;
                case BluetoothDevice.BOND_BONDED:
                    listener.endLoadingWithDialog(false, boundingDevice);
                    // Redrawing the rows lets the newly paired device switch to the connected
                    // icon.
                    notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Embed all view components representing the device information.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        final View rootView;
        final ImageView iconView;
        final TextView nameView;
        final TextView addressView;
        /**
         * Null for blank rows, so toString may pass null to deviceToString.
         */
        BluetoothDevice boundDevice;

        ViewHolder(View view) {
            super(view);
            rootView = view;
            iconView = view.findViewById(R.id.device_icon);
            nameView = view.findViewById(R.id.device_name);
            addressView = view.findViewById(R.id.device_address);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + BluetoothController.deviceToString(boundDevice) + "'";
        }
    }
}
