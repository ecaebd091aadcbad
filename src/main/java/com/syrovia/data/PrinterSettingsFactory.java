/*
 * Builds PrinterConfig.PrinterParam objects for devices: fromPrinterInfo starts from
 * defaultSettings.copy() and overwrites name, address type, address and device type from the given
 * address. The three int arrays are passed into the constructor of defaultSettings.
 */
package com.syrovia.data;

import com.syrovia.bluetooth.BluetoothUtils;
import com.syrovia.printer.IDzPrinter;
import com.syrovia.printer.PrinterConfig;

public final class PrinterSettingsFactory
{
    /**
     * A null info returns the default copy unchanged; deviceType is filled by
     * BluetoothUtils.fillDeviceInfo from the address.
     */
    public static PrinterConfig.PrinterParam fromPrinterInfo(IDzPrinter.DeviceAddress info)
    {
        PrinterConfig.PrinterParam ret = defaultSettings.copy();
        if (info != null)
        {
            ret.name = info.name;

            ret.addressType = PrinterConfig.AddressType.fromValue(info.type);

            ret.address = info.address;
            BluetoothUtils.DeviceInfo device = new BluetoothUtils.DeviceInfo();
            BluetoothUtils.fillDeviceInfo(ret.address, device);
            ret.deviceType = device.deviceType;
        }

        return ret;
    }

    protected static final int[] pageModes = new int[]{ 2, 3, 0 };

    protected static final int[] headerFlags = new int[]{ 22, 12 };

    protected static final int[] featureFlags = new int[]{ 17, 1 };

    protected static final PrinterConfig.PrinterParam defaultSettings = new PrinterConfig.PrinterParam(2, "DPXX-XXXXXXXX", "2.0", "2.0.20160118", "", 0, 203, 384, //
            5, 15, 5, 2, 5, 2, 300, 0, //
            15, 17, pageModes, headerFlags, featureFlags, "", "", "", //
            0, 0, 0, 0);
}
