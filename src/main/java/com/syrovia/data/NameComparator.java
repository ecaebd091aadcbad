/*
 * Orders DzPrinterInfo objects by device name, breaking ties by device address, both through
 * StringUtils.compare; compare casts its Object arguments to DzPrinterInfo.
 */
package com.syrovia.data;

import com.syrovia.common.StringUtils;

import java.util.Comparator;

class NameComparator implements Comparator
{

    @Override
    public int compare(Object lhs, Object rhs)
    {
        return compareByNameThenAddress((DzPrinterInfo) lhs, (DzPrinterInfo) rhs);
    }

    public int compareByNameThenAddress(DzPrinterInfo lhs, DzPrinterInfo rhs)
    {
        int ret = StringUtils.compare(lhs.mDeviceName, rhs.mDeviceName);
        if (ret == 0)
        {
            ret = StringUtils.compare(lhs.mDeviceAddress, rhs.mDeviceAddress);
        }

        return ret;
    }
}
