/*
 * Keeps one process-wide map from lower-cased XML names to the factories that make controls.
 * `register` files a factory under every name in its ';'-separated list, and `find` looks a name
 * up ignoring case; both lock on the class.
 */
package com.syrovia.editor;

import java.util.HashMap;
import java.util.Locale;

/**
 * The factories that create controls by their XML names.
 */
public final class ObjectFactory {
    /**
     * What controls are created for; a factory knows which kind it needs.
     */
    public interface ControlHost {
    }

    public interface ControlFactory {
        /**
         * The control's XML names, separated by ';'; the first is written.
         */
        String getTypeName();

        Object createControl(ControlHost host);
    }

    private static final HashMap<String, ControlFactory> factories = new HashMap<>();

    public static synchronized void register(ControlFactory factory) {
        for (String name : factory.getTypeName().split(";")) {
            // A later factory with the same name replaces the earlier one. `ROOT` keeps
            // lower-casing the same on every device, so "Date" and "DATE" both become "date".
            factories.put(name.toLowerCase(Locale.ROOT), factory);
        }
    }

    public static synchronized ControlFactory find(String typeName) {
        return typeName == null ? null : factories.get(typeName.toLowerCase(Locale.ROOT));
    }
}
