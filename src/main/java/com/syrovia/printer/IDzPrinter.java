/*
 * Defines what the app asks of a printer, namely its current parameters, and DeviceAddress, an
 * unchangeable record of a printer's name, int address kind and address;
 * PrinterConfig.AddressType.fromValue turns that int into its enum.
 */
package com.syrovia.printer;

/**
 * A label printer as the app sees it.
 */
public interface IDzPrinter
{
    /**
     * The parameters of the current printer.
     */
    PrinterConfig.PrinterParam getParam();

    /**
     * How to reach a printer: its name, the kind of address (a PrinterConfig.AddressType value)
     * and the address itself.
     */
    class DeviceAddress
    {
        public final String name;
        public final int type;
        public final String address;

        public DeviceAddress(String name, int type, String address)
        {
            this.name = name;
            this.type = type;
            this.address = address;
        }
    }
}
