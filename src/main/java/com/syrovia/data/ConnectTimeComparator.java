/*
 * Orders DzPrinterInfo objects by connect time in reverse, then by device address when the times
 * compare equal, both through StringUtils.compare.
 */
package com.syrovia.data;

import com.syrovia.common.StringUtils;

import java.util.Comparator;

class ConnectTimeComparator implements Comparator
{

    @Override
    public int compare(Object lhs, Object rhs)
    {
        return compareByTimeThenAddress((DzPrinterInfo) lhs, (DzPrinterInfo) rhs);
    }

    public int compareByTimeThenAddress(DzPrinterInfo lhs, DzPrinterInfo rhs)
    {
        // Negating flips the order, so where StringUtils.compare would put lhs after rhs, this
        // puts it first.
        int ret = -StringUtils.compare(lhs.mConnectTime, rhs.mConnectTime);
        if (ret == 0)
        {
            ret = StringUtils.compare(lhs.mDeviceAddress, rhs.mDeviceAddress);
        }

        return ret;
    }
}
