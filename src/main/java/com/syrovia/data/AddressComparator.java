/*
 * Orders DzPrinterInfo objects by device address through StringUtils.compare; compare casts both
 * Object arguments to DzPrinterInfo.
 */
package com.syrovia.data;

import com.syrovia.common.StringUtils;

import java.util.Comparator;

class AddressComparator implements Comparator
{

    @Override
    public int compare(Object lhs, Object rhs)
    {
        return compareByAddress((DzPrinterInfo) lhs, (DzPrinterInfo) rhs);
    }

    public int compareByAddress(DzPrinterInfo lhs, DzPrinterInfo rhs)
    {
        return StringUtils.compare(lhs.mDeviceAddress, rhs.mDeviceAddress);
    }
}
