/*
 * Holds a printer's name, address and last connect time as public fields, next to three shared
 * Comparator instances.
 */
package com.syrovia.data;

import java.util.Comparator;

/**
 * One printer in the list of known printers.
 */
public class DzPrinterInfo
{
    @SuppressWarnings("unchecked")
    public static final Comparator<DzPrinterInfo> BY_ADDRESS = new AddressComparator();
    @SuppressWarnings("unchecked")
    public static final Comparator<DzPrinterInfo> BY_NAME = new NameComparator();
    @SuppressWarnings("unchecked")
    public static final Comparator<DzPrinterInfo> BY_CONNECT_TIME = new ConnectTimeComparator();

    public String mDeviceName;
    public String mDeviceAddress;
    /**
     * When the printer was last connected, written so that later times compare greater.
     */
    public String mConnectTime;

    /**
     * The arguments are stored as given, and a null stays null.
     */
    public DzPrinterInfo(String name, String address, String connectTime)
    {
        mDeviceName = name;
        mDeviceAddress = address;
        mConnectTime = connectTime;
    }
}
