/*
 * Keeps one shared DzPrinter, created with the class, whose parameters are built once by
 * PrinterSettingsFactory.fromPrinterInfo(null); getParam returns that same mutable object every
 * time, so a change made through it is seen by every caller.
 */
package com.syrovia.printer;

import com.syrovia.data.PrinterSettingsFactory;

/**
 * Stand-in for the printer driver: the device itself is not part of this project. It holds the
 * current printer's parameters, which start as the defaults.
 */
public class DzPrinter implements IDzPrinter
{
    private static final DzPrinter instance = new DzPrinter();

    private final PrinterConfig.PrinterParam param = PrinterSettingsFactory.fromPrinterInfo(null);

    public static DzPrinter getInstance()
    {
        return instance;
    }

    @Override
    public PrinterConfig.PrinterParam getParam()
    {
        return param;
    }
}
