/*
 * Holds the printer data types: AddressType maps the int codes for address kinds to an enum, and
 * PrinterParam is a mutable record of everything known about one printer. PrinterParam takes the
 * address kind as an int and stores it through AddressType.fromValue, while copy passes the enum's
 * value back in, so a copy always has the same kind as its source.
 */
package com.syrovia.printer;

public final class PrinterConfig
{
    public enum AddressType
    {
        Unknown(0),
        Bluetooth(1),
        Wifi(2);

        /**
         * The int code, as held in DeviceAddress.type and passed to the PrinterParam constructor.
         */
        public final int value;

        AddressType(int value)
        {
            this.value = value;
        }

        /**
         * An unknown value gives Unknown.
         */
        public static AddressType fromValue(int value)
        {
            // A linear scan of the three constants; any other value, such as 5, ends at Unknown,
            // so the result is never null.
            for (AddressType t : values())
            {
                if (t.value == value)
                {
                    return t;
                }
            }
            return Unknown;
        }
    }

    /**
     * What the app knows of one printer model and device.
     */
    public static class PrinterParam
    {
        public int printerCategory;
        public String name;
        public String hardwareVersion;
        public String softwareVersion;
        public String address;
        public AddressType addressType;
        public int dpi;
        public int printWidth;
        public int darkness;
        public int darknessCount;
        public int defaultDarkness;
        public int speed;
        public int speedCount;
        public int defaultSpeed;
        public int maxPageLength;
        public int paperType;
        public int headerVersion;
        public int protocolVersion;
        public int[] pageModes;
        public int[] headerFlags;
        public int[] featureFlags;
        public String serialNumber;
        public String manufacturer;
        public String model;
        public int deviceType;
        public int batteryLevel;
        public int status;
        public int connectCount;

        public PrinterParam(int printerCategory, String name, String hardwareVersion, String softwareVersion, String address, int addressType, int dpi, int printWidth, //
                int darkness, int darknessCount, int defaultDarkness, int speed, int speedCount, int defaultSpeed, int maxPageLength, int paperType, //
                int headerVersion, int protocolVersion, int[] pageModes, int[] headerFlags, int[] featureFlags, String serialNumber, String manufacturer, String model, //
                int deviceType, int batteryLevel, int status, int connectCount)
        {
            this.printerCategory = printerCategory;
            this.name = name;
            this.hardwareVersion = hardwareVersion;
            this.softwareVersion = softwareVersion;
            this.address = address;
            // A code with no constant is kept as Unknown, so 7 passed in is stored as Unknown and
            // a later copy writes 0.
            this.addressType = AddressType.fromValue(addressType);
            this.dpi = dpi;
            this.printWidth = printWidth;
            this.darkness = darkness;
            this.darknessCount = darknessCount;
            this.defaultDarkness = defaultDarkness;
            this.speed = speed;
            this.speedCount = speedCount;
            this.defaultSpeed = defaultSpeed;
            this.maxPageLength = maxPageLength;
            this.paperType = paperType;
            this.headerVersion = headerVersion;
            this.protocolVersion = protocolVersion;
            // The three arrays are stored as given, not copied, so the caller and this object
            // share them.
            this.pageModes = pageModes;
            this.headerFlags = headerFlags;
            this.featureFlags = featureFlags;
            this.serialNumber = serialNumber;
            this.manufacturer = manufacturer;
            this.model = model;
            this.deviceType = deviceType;
            this.batteryLevel = batteryLevel;
            this.status = status;
            this.connectCount = connectCount;
        }

        /**
         * A copy whose arrays are copies too.
         */
        public PrinterParam copy()
        {
            // The arrays are cloned, so changing a copy's flags leaves the source alone; strings
            // are shared, as Java strings cannot change. Each array must be non-null here or clone
            // throws NullPointerException, and addressType must still be set.
            return new PrinterParam(printerCategory, name, hardwareVersion, softwareVersion, address, addressType.value, dpi, printWidth, //
                    darkness, darknessCount, defaultDarkness, speed, speedCount, defaultSpeed, maxPageLength, paperType, //
                    headerVersion, protocolVersion, pageModes.clone(), headerFlags.clone(), featureFlags.clone(), serialNumber, manufacturer, model, //
                    deviceType, batteryLevel, status, connectCount);
        }
    }
}
