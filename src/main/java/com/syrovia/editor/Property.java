/*
 * Describes editor properties. Each one holds its names, default, allowed enum values, flags and
 * an optional converter, and files itself by owner class when it is constructed. A derived
 * property points at the root, and `resolve` walks the class chain to the nearest owner's form,
 * which gives per-subclass defaults. `getProperties` merges the owners' lists base class first and
 * caches the result per class; every registration drops that cache. `parse` and `format` convert
 * between XML text and values.
 */
package com.syrovia.editor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * A named value that NotifyingObject subclasses hold.
 * <p>
 * A property belongs to an owner class and applies to it and its subclasses. Its name may list
 * several names separated by ';': all are read, the first is written. A derived property, made
 * with one of the (owner, base, ...) constructors, is the same property with another default or
 * other flags for its owner and the owner's subclasses; values are always kept under the base.
 */
public class Property {
    /** 全局属性：容器的变化会传给子对象 */
    public static final int GLOBAL = 1;
    /** 变化后需要刷新 */
    public static final int REFRESH = 2;
    /** 位置属性 */
    public static final int POSITION = 4;
    /** 尺寸属性 */
    public static final int SIZE = 8;

    /**
     * Turns a value into the text written to XML and back.
     */
    public interface Converter {
        Object parse(String text);

        String format(Object value);
    }

    /**
     * Class the property is declared for; `resolve` and `getProperties` look properties up by this
     * class and its superclasses.
     */
    public final Class<?> owner;
    /** The name that is written. */
    public final String name;
    public final String[] names;
    public final Object defaultValue;
    /**
     * Allowed values when not null; `parse` accepts their text or an index into this array.
     */
    public final Object[] enumValues;
    public final int flags;
    public final Converter converter;
    /** The property this one derives from, or null. */
    public final Property base;

    public Property(Class<?> owner, String name, Object defaultValue, int flags) {
        this(owner, name, null, defaultValue, flags, null, null);
    }

    public Property(Class<?> owner, String name, Object[] enumValues, Object defaultValue, int flags) {
        this(owner, name, enumValues, defaultValue, flags, null, null);
    }

    public Property(Class<?> owner, String name, Object defaultValue, int flags, Converter converter) {
        this(owner, name, null, defaultValue, flags, converter, null);
    }

    /**
     * The base property with another default for owner.
     */
    public Property(Class<?> owner, Property base, Object defaultValue) {
        // `base.getRoot()` links straight to the root, never to another derived form, so `getRoot`
        // is always one step deep even when deriving from a derived property.
        this(owner, base.name, base.enumValues, defaultValue, base.flags, base.converter, base.getRoot());
    }

    /**
     * The base property with other flags for owner.
     */
    public Property(Class<?> owner, int flags, Property base) {
        // The default is the one already in force for owner, found through the root, so only the
        // flags differ. It is resolved before this object registers, so it comes from an earlier
        // form or the root.
        this(owner, base.name, base.enumValues, base.getRoot().resolve(owner).defaultValue, flags, base.converter, base.getRoot());
    }

    private Property(Class<?> owner, String name, Object[] enumValues, Object defaultValue, int flags, Converter converter, Property base) {
        this.owner = owner;
        this.names = name.split(";");
        this.name = names[0];
        this.enumValues = enumValues;
        this.defaultValue = defaultValue;
        this.flags = flags;
        this.converter = converter;
        this.base = base;
        // Registering here lists the property as soon as it is constructed, and clears the
        // per-class cache.
        register(this);
    }

    public Property getRoot() {
        return base == null ? this : base;
    }

    /**
     * True when any given bit is set, not all of them: `hasAnyFlag(POSITION | SIZE)` is true with
     * `SIZE` alone.
     */
    public boolean hasAnyFlag(int flags) {
        return (this.flags & flags) != 0;
    }

    public boolean isGlobal() {
        return hasAnyFlag(GLOBAL);
    }

    public boolean needsRefresh() {
        return hasAnyFlag(REFRESH);
    }

    public boolean isPosition() {
        return hasAnyFlag(POSITION);
    }

    public boolean isSize() {
        return hasAnyFlag(SIZE);
    }

    public boolean hasName(String text) {
        for (String n : names) {
            if (n.equalsIgnoreCase(text)) return true;
        }
        return false;
    }

    /**
     * The default for objects of class type, or for the owner when type is null.
     */
    public Object getDefault(Class<?> type) {
        // Always asks the root, which is where derived forms are found; with a null type, a
        // derived property resolves from its own owner class.
        return getRoot().resolve(type == null ? owner : type).defaultValue;
    }

    public float getFloat(Class<?> type) {
        Object v = getDefault(type);
        return v instanceof Number ? ((Number) v).floatValue() : 0f;
    }

    /**
     * The default for type when it is an instance of valueClass, otherwise def.
     */
    public <T> T getValue(Class<T> valueClass, T def) {
        // Uses the owner's default, as `getDefault(null)` does; a default of another class gives
        // def.
        Object v = getDefault(null);
        return valueClass.isInstance(v) ? valueClass.cast(v) : def;
    }

    /**
     * Makes a value of this property's kind from XML text.
     */
    public Object parse(String text) {
        // A converter takes over entirely, including null text and surrounding spaces.
        if (converter != null) return converter.parse(text);
        if (text == null) return null;
        String t = text.trim();
        if (enumValues != null) {
            // First a match on the value's text, ignoring case: "inverse" gives
            // `FontEffect.Inverse`.
            for (Object e : enumValues) {
                if (e.toString().equalsIgnoreCase(t)) return e;
            }
            // Then a number picks by index, so "1" gives the second value; other text, or an index
            // out of range, gives the default.
            try {
                return enumValues[Integer.parseInt(t)];
            } catch (RuntimeException e) {
                return defaultValue;
            }
        }
        try {
            // Booleans accept "1" or "true" in any case; anything else is false. A number that
            // doesn't parse gives the default.
            if (defaultValue instanceof Boolean) return "1".equals(t) || Boolean.parseBoolean(t);
            if (defaultValue instanceof Integer) return Integer.parseInt(t);
            if (defaultValue instanceof Float) return Float.parseFloat(t);
            if (defaultValue instanceof Double) return Double.parseDouble(t);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
        // Any other default returns the untrimmed text.
        return text;
    }

    /**
     * The XML text of value.
     */
    public String format(Object value) {
        if (converter != null) return converter.format(value);
        // Enums are written by constant name, which `parse` reads back ignoring case.
        if (value instanceof Enum) return ((Enum<?>) value).name();
        if (value instanceof Float || value instanceof Double) {
            // Four decimals in US locale, so the separator is always '.'; then trailing zeros and
            // a bare point are cut. 2.5 gives "2.5000" and then "2.5"; 3.0 gives "3".
            String s = String.format(Locale.US, "%.4f", ((Number) value).doubleValue());
            s = s.replaceAll("0+$", "");
            return s.endsWith(".") ? s.substring(0, s.length() - 1) : s;
        }
        return value == null ? "" : value.toString();
    }

    /**
     * Converts value to the kind of this property's default, so that equal numbers compare equal.
     */
    public Object normalize(Object value) {
        // An Integer 3 given to a property with a Double default becomes 3.0, so it equals a
        // stored 3.0; non-numbers pass through.
        if (value instanceof Number) {
            Number n = (Number) value;
            if (defaultValue instanceof Double) return n.doubleValue();
            if (defaultValue instanceof Float) return n.floatValue();
            if (defaultValue instanceof Integer) return n.intValue();
        }
        return value;
    }

    @Override
    public String toString() {
        return owner.getSimpleName() + "." + name;
    }

    // Registry of the properties of each owner class

    private static final HashMap<Class<?>, List<Property>> byOwner = new HashMap<>();
    /**
     * Cache of `getProperties` per class; `register` clears it whole, since any new property may
     * change any list.
     */
    private static final HashMap<Class<?>, List<Property>> byClass = new HashMap<>();

    private static synchronized void register(Property p) {
        List<Property> list = byOwner.get(p.owner);
        if (list == null) byOwner.put(p.owner, list = new ArrayList<>());
        list.add(p);
        byClass.clear();
    }

    /**
     * The derived form of this root property that applies to type: the one of the nearest owner.
     */
    synchronized Property resolve(Class<?> type) {
        // Walks from type up through its superclasses. The first class holding a form of this root
        // wins, and within that class the last one registered; with none, the root applies.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            List<Property> list = byOwner.get(c);
            if (list == null) continue;
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).getRoot() == this) return list.get(i);
            }
        }
        return this;
    }

    /**
     * The properties that apply to type, base classes first. A derived property, or a property of
     * a subclass with the same name, takes the place of the one it stands for.
     */
    public static synchronized List<Property> getProperties(Class<?> type) {
        List<Property> result = byClass.get(type);
        if (result != null) return result;

        // The chain is built with the topmost class first, so base-class properties are placed
        // before subclass ones.
        ArrayList<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = type; c != null; c = c.getSuperclass()) chain.add(0, c);

        result = new ArrayList<>();
        for (Class<?> c : chain) {
            List<Property> list = byOwner.get(c);
            if (list == null) continue;
            for (Property p : list) {
                int i;
                for (i = 0; i < result.size(); i++) {
                    Property q = result.get(i);
                    // A later property replaces an earlier one in place when it shares the root or
                    // the written name (ignoring case), so the base-class order stays.
                    if (q.getRoot() == p.getRoot() || q.name.equalsIgnoreCase(p.name)) break;
                }
                if (i < result.size()) result.set(i, p);
                else result.add(p);
            }
        }
        // The cached list itself is returned, so every caller shares it.
        byClass.put(type, result);
        return result;
    }
}
