package com.syrovia.data;

import com.syrovia.common.StringTools;

import java.util.Comparator;

/**
 * Orders by mDeviceName, then by mDeviceAddress to break ties. Both objects must be DzPrinterInfo.
 */
class NameComparator implements Comparator
{

    @Override
    public int compare(Object lhs, Object rhs)
    {
        return compareByNameThenAddress((DzPrinterInfo) lhs, (DzPrinterInfo) rhs);
    }

    public int compareByNameThenAddress(DzPrinterInfo lhs, DzPrinterInfo rhs)
    {
        int ret = StringTools.compare(lhs.mDeviceName, rhs.mDeviceName);
        if (ret == 0)
        {
            ret = StringTools.compare(lhs.mDeviceAddress, rhs.mDeviceAddress);
        }

        return ret;
    }
}
