/*
 * Looks up a remote device through the default Bluetooth adapter and copies its device type into a
 * DeviceInfo the caller owns, returning whether anything was filled.
 */
package com.syrovia.bluetooth;

import android.bluetooth.BluetoothAdapter;

public final class BluetoothUtils
{
    public static class DeviceInfo
    {
        /**
         * One of BluetoothDevice's DEVICE_TYPE_ values.
         */
        public int deviceType;
    }

    /**
     * Reads what Android's Bluetooth adapter knows of the device at address. Without an adapter, or
     * for an address it does not take, info stays as it is.
     */
    public static boolean fillDeviceInfo(String address, DeviceInfo info)
    {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address))
        {
            return false;
        }

        // getRemoteDevice gives a device object for any valid address, so a device the adapter has
        // never seen can still come back with an unknown type.
        info.deviceType = adapter.getRemoteDevice(address).getType();
        return true;
    }
}
