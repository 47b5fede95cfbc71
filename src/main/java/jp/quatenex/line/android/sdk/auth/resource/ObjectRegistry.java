package jp.quatenex.line.android.sdk.auth.resource;

import java.util.HashMap;

/**
 * Holds objects that cannot travel in an Intent, keyed by their hashCode.
 */
public final class ObjectRegistry {

    private static final HashMap<Integer, Object> objects = new HashMap<Integer, Object>();

    public static void register(Object object) {
        synchronized (objects) {
            objects.put(object.hashCode(), object);
        }
    }

    /**
     * @return the object registered under the key, or null.
     */
    public static Object get(int hashCode) {
        synchronized (objects) {
            return objects.get(hashCode);
        }
    }

    /**
     * Drops the object once the screen that looked it up has finished.
     */
    public static void remove(Object object) {
        synchronized (objects) {
            objects.remove(object.hashCode());
        }
    }
}
