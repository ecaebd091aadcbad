/*
 * Checks that printer settings built from a device address are a fresh copy carrying the Bluetooth
 * device type. It also checks how printer type codes, darkness levels and speed levels map to
 * display strings, and how the three printer-list comparators order entries. Robolectric shadows
 * stand in for the Bluetooth adapter, the remote device and the permission check.
 */
package com.syrovia.data;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.syrovia.printer.DzPrinter;
import com.syrovia.printer.IDzPrinter;
import com.syrovia.printer.PrinterConfig;
import com.syrovia.printer.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrinterDataTest
{
    @Test
    public void settingsFromADeviceAddress()
    {
        String address = "00:11:22:33:44:55";
        // The permission is granted first so reading the remote device's type is allowed. The
        // shadowed device then reports LE, which fromPrinterInfo must copy into deviceType.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)).setType(BluetoothDevice.DEVICE_TYPE_LE);

        PrinterConfig.PrinterParam p = PrinterSettingsFactory.fromPrinterInfo(new IDzPrinter.DeviceAddress("P1", 1, address));
        assertEquals("P1", p.name);
        assertEquals(PrinterConfig.AddressType.Bluetooth, p.addressType);
        assertEquals(address, p.address);
        assertEquals(BluetoothDevice.DEVICE_TYPE_LE, p.deviceType);
        // Neither the object nor its pageModes list is shared with defaultSettings, and the
        // defaults keep their name, so changing p cannot leak into later settings.
        assertNotSame(PrinterSettingsFactory.defaultSettings, p);
        assertNotSame(PrinterSettingsFactory.defaultSettings.pageModes, p.pageModes);
        assertEquals("DPXX-XXXXXXXX", PrinterSettingsFactory.defaultSettings.name);

        // With no info the defaults come back with an Unknown address type, and fromValue maps any
        // unrecognised code, such as 99, to Unknown as well.
        PrinterConfig.PrinterParam d = PrinterSettingsFactory.fromPrinterInfo(null);
        assertEquals("DPXX-XXXXXXXX", d.name);
        assertEquals(203, d.dpi);
        assertEquals(PrinterConfig.AddressType.Unknown, d.addressType);
        assertEquals(PrinterConfig.AddressType.Unknown, PrinterConfig.AddressType.fromValue(99));
    }

    @Test
    public void printerTypeDarknessAndSpeedNames()
    {
        // toPrinterType returns string resource ids, and a code with no name of its own, such as
        // 3, falls to other_device.
        assertEquals(R.string.printer_type_thermal_sensitive, PrinterParams.toPrinterType(2));
        assertEquals(R.string.printer_type_thermal_transfer, PrinterParams.toPrinterType(1));
        assertEquals(R.string.printer_type_otp_writer, PrinterParams.toPrinterType(240));
        assertEquals(R.string.printer_type_other_device, PrinterParams.toPrinterType(3));

        // The singleton's params object is changed directly because getDarknessName reads it. The
        // count is saved and restored in finally so other tests see the printer unchanged.
        PrinterConfig.PrinterParam param = DzPrinter.getInstance().getParam();
        int darknessCount = param.darknessCount;
        try
        {
            // Five levels and six names: the names are used
            param.darknessCount = 5;
            assertEquals("Lightest", PrinterParams.getDarknessName(0));
            assertEquals("Darkest", PrinterParams.getDarknessName(4));
            // An index equal to the count or below zero gives the default text, not a level name.
            assertEquals("Printer default", PrinterParams.getDarknessName(5));
            assertEquals("Printer default", PrinterParams.getDarknessName(-1));
            // Any other count gives the 1-based number
            param.darknessCount = 15;
            assertEquals("1", PrinterParams.getDarknessName(0));
            assertEquals("15", PrinterParams.getDarknessName(14));
            assertEquals("Printer default", PrinterParams.getDarknessName(15));
        }
        finally
        {
            param.darknessCount = darknessCount;
        }
        // The speed count is 5, so index 2 is the middle level "Normal" and index 5 is out of
        // range.
        assertEquals(5, param.speedCount);
        assertEquals("Normal", PrinterParams.getSpeedName(2));
        assertEquals("Printer default", PrinterParams.getSpeedName(5));
    }

    @Test
    public void printerListSorts()
    {
        DzPrinterInfo a = new DzPrinterInfo("B", "02", "2026-01-01 10:00");
        DzPrinterInfo b = new DzPrinterInfo("A", "03", "2026-03-01 10:00");
        DzPrinterInfo c = new DzPrinterInfo("B", "01", "2026-01-01 10:00");
        DzPrinterInfo d = new DzPrinterInfo(null, "04", null);
        List<DzPrinterInfo> list = new ArrayList<>(Arrays.asList(a, b, c, d));

        // Addresses compare as text, so "01", "02", "03", "04" give c, a, b, d.
        Collections.sort(list, DzPrinterInfo.BY_ADDRESS);
        assertEquals(Arrays.asList(c, a, b, d), list);
        // The null name sorts first. Collections.sort is stable, so c and a, both named B, keep
        // the order the address sort left them in.
        Collections.sort(list, DzPrinterInfo.BY_NAME);
        assertEquals(Arrays.asList(d, b, c, a), list);
        // The latest time comes first, c and a tie and keep their order, and the null time goes
        // last.
        Collections.sort(list, DzPrinterInfo.BY_CONNECT_TIME);
        assertEquals(Arrays.asList(b, c, a, d), list);
    }
}
