/*
 * Turns printer values into display text: a category code into a string resource id, and darkness
 * or speed levels into names from string arrays. The level methods read darknessCount or
 * speedCount from the DzPrinter instance's current parameters, so the same level can give
 * different names.
 */
package com.syrovia.data;

import com.syrovia.common.NumberTools;
import com.syrovia.printer.DzPrinter;
import com.syrovia.printer.R;
import com.syrovia.view.ResourceUtils;

abstract public class PrinterParams
{
    public static int toPrinterType(int category)
    {
        switch (category)
        {
            case 1:
                return R.string.printer_type_thermal_transfer;

            case 2:
                return R.string.printer_type_thermal_sensitive;

            case 240:
                return R.string.printer_type_otp_writer;

            default:
                return R.string.printer_type_other_device;
        }
    }

    public static String getDarknessName(int darkness)
    {
        int count = DzPrinter.getInstance().getParam().darknessCount;
        String[] names = ResourceUtils.getResources().getStringArray(R.array.PrintDarkness);
        if (darkness < 0 || darkness >= count)
        {
            return names[0];
        }
        else
        {
            // names[0] serves out-of-range values. When the array has exactly count+1 entries,
            // level n uses names[n+1]; otherwise the one-based level is formatted, so count 3 with
            // 4 names maps darkness 1 to names[2], and with 6 names to "2". getSpeedName works the
            // same way.
            return count + 1 == names.length ? names[darkness + 1] : NumberTools.formatInt(darkness + 1, 0);
        }
    }

    public static String getSpeedName(int speed)
    {
        int count = DzPrinter.getInstance().getParam().speedCount;
        String[] names = ResourceUtils.getResources().getStringArray(R.array.PrintSpeed);
        if (speed < 0 || speed >= count)
        {
            return names[0];
        }
        else
        {
            return count + 1 == names.length ? names[speed + 1] : NumberTools.formatInt(speed + 1, 0);
        }
    }
}
