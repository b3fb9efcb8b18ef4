package com.galtario.mediasynclite.utils;

import android.content.SharedPreferences;

import java.util.Set;

/**
 * A wrapper of SharedPreferences. :)
 */
public class CachedValue<T> {

    private String name;
    private T value;
    private boolean loaded = false;
    private Class type;
    private SharedPreferences sp;
    private T defValue;

    /**
     * Shared default for all instances. Each instance copies it when constructed, so initialize
     * must run before any CachedValue is created.
     */
    private static SharedPreferences sharedPref;

    /**
     * Constructor to create new CachedValue.
     *
     * @param name     - Name of the preference value.
     * @param value    - Value to cache.
     * @param defValue default value. Will be used when no value is stored in cache.
     * @param type     - Type of the value.
     */
    public CachedValue(String name, T value, T defValue, Class type) {
        this.name = name;
        this.type = type;
        // A non-null initial value counts as already loaded and is not read from preferences until
        // clear().
        loaded = value != null;
        this.value = value;
        this.defValue = defValue;
        this.sp = sharedPref;
    }

    /**
     * Constructor to create new CachedValue.
     *
     * @param name     - Name of the preference value.
     * @param defValue - Default value to use if no value is stored.
     * @param type     - Type of the value.
     */
    public CachedValue(String name, T defValue, Class type) {
        this(name, null, defValue, type);
    }

    /**
     * Constructor to create new CachedValue.
     *
     * @param name - Name of the preference value.
     * @param type - Type of the value.
     */
    public CachedValue(String name, Class type) {
        this(name, null, null, type);
    }

    /**
     * Used to set the current value.
     *
     * @param value - Value to set.
     */
    public void setValue(T value) {
        // Memory is updated first; write then persists the value with a synchronous commit.
        this.loaded = true;
        this.value = value;
        write(value);
    }

    /**
     * Used to get the current value.
     *
     * @return the current value of the cached item.
     */
    public T getValue() {
        // Loads only once; later calls return the cached value even if the preferences change
        // elsewhere.
        if (!loaded) {
            value = load();
            loaded = true;
        }
        return value;
    }

    public String getName() {
        return name;
    }

    private void write(T value) {
        SharedPreferences.Editor editor = sp.edit();
        // Types outside this list, and null, write nothing but still commit.
        if (value instanceof String) {
            editor.putString(name, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(name, (Integer) value);
        } else if (value instanceof Float) {
            editor.putFloat(name, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(name, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(name, (Boolean) value);
        } else if (value instanceof Set) {
            editor.putStringSet(name, (Set<String>) value);
        }
        editor.commit();
    }

    @SuppressWarnings("unchecked")
    private T load() {
        // The branch follows the declared type, not the stored one, and an unlisted type yields
        // null. Number and boolean types need a non-null default, or unboxing it throws.
        if (type == String.class) {
            return (T) sp.getString(name, (String) defValue);
        } else if (type == Integer.class) {
            return (T) Integer.valueOf(sp.getInt(name, (Integer) defValue));
        } else if (type == Float.class) {
            return (T) Float.valueOf(sp.getFloat(name, (Float) defValue));
        } else if (type == Long.class) {
            return (T) Long.valueOf(sp.getLong(name, (Long) defValue));
        } else if (type == Boolean.class) {
            return (T) Boolean.valueOf(sp.getBoolean(name, (Boolean) defValue));
        } else if (type == Set.class) {
            Set<String> stringSet = (Set<String>) defValue;
            return (T) sp.getStringSet(name, stringSet);
        }
        return null;
    }

    public void delete() {
        // Removes the stored key, then drops the cached value so the next read falls back to the
        // default.
        sp.edit().remove(name).commit();
        clear();
    }

    /**
     * To use CachedValue, you must first initialize it with a shared preferences.
     *
     * @param sp to use for all future associations.
     */
    public static void initialize(SharedPreferences sp) {
        CachedValue.sharedPref = sp;
    }

    /**
     * Set the specific instance of cached value to its own preferences.
     *
     * @param sp to use for this specific cached value.
     */
    public void setSharedPreferences(SharedPreferences sp) {
        this.sp = sp;
    }

    /**
     * Clears the current cache for this instance.
     */
    public void clear() {
        // The next getValue reloads from preferences.
        loaded = false;
        value = null;
    }

}
