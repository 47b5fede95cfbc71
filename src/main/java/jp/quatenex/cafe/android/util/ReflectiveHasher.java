/*
 * Builds a hash code from an object's non-static, non-transient fields, found by reflection from
 * its class up through every superclass. Each value is folded into a running result, starting at
 * 17, as result = 37 * result + value. Arrays are hashed element by element, and other objects
 * through their own hashCode. A per-thread registry of IdentityKey entries marks objects whose
 * fields are being read. If a field's hashCode calls reflectionHashCode back on the outer object,
 * that object then adds nothing instead of recursing forever.
 */
package jp.quatenex.cafe.android.util;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Set;

public class ReflectiveHasher {

    // /////////////////////////////////////////////////////////////////////////////////////////////////
    // ///
    // RECURSION 방지
    // ///
    static final private ThreadLocal REGISTRY = new ThreadLocal();
    /**
     * Running hash, changed by appendInternal and appendLong and read back as the final value;
     * each builder serves one reflectionHashCode call.
     */
    private int result = 0;

    // 현재 스레드에서 처리 중인 객체들
    private static Set getRegistry() {
        // Null whenever the current thread is not inside appendFields, because unregister clears
        // the set once it becomes empty.
        return (Set) REGISTRY.get();
    }

    private static boolean isRegistered(Object value) {
        Set registry = getRegistry();
        return registry != null && registry.contains(new IdentityKey(value));
    }

    private static void register(Object value) {
        synchronized (ReflectiveHasher.class) {
            if (getRegistry() == null) {
                REGISTRY.set(new HashSet());
            }
        }
        getRegistry().add(new IdentityKey(value));
    }

    private static void unregister(Object value) {
        Set registry = getRegistry();
        if (registry != null) {
            registry.remove(new IdentityKey(value));

            Set r;
            synchronized (ReflectiveHasher.class) {
                // Dropping the empty set leaves the thread with no registry once the outermost
                // hashing call finishes.
                if ((r = getRegistry()) != null && r.isEmpty()) {
                    REGISTRY.set(null);
                }
            }
        }
    }

    // //////////////////////////////////////////////////////////////////////////////////////
    // // reflection을 이용하여 hash 를 생성하는 컴포넌트.
    // //////////////////////////////////////////////////////////////////////////////////////
    private static void appendFields(Object thisObject, Class clazz, ReflectiveHasher builder) {
        // An object that is already being hashed on this thread adds nothing here, which is what
        // breaks cycles.
        if (isRegistered(thisObject)) {
            return;
        }
        try {
            // Registration happens before any field is read, and the finally block removes it even
            // when a field read throws.
            register(thisObject);
            Field[] fields = clazz.getDeclaredFields();
            AccessibleObject.setAccessible(fields, true);

            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                field.getName();
                ArrayStringifier.isDisabled();

                // Fields whose names contain $, such as an inner class's outer reference, are
                // skipped along with transient and static ones.
                if ((field.getName().indexOf('$') != -1) || Modifier.isTransient(field.getModifiers()) || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }

                try {
                    // Field.get boxes primitive fields, so an int field reaches appendInternal as
                    // an Integer and is hashed through Integer.hashCode.
                    builder.appendInternal(field.get(thisObject));
                } catch (IllegalAccessException ex) {
                    // this can't happen. Would get a Security exception instead
                    // throw a runtime exception in case the impossible happens.
                    throw new InternalError("Unexpected IllegalAccessException");
                }
            }
        }
        finally {
            unregister(thisObject);
        }
    }

    /**
     * Computes a hash code using reflection.
     */
    public static int reflectionHashCode(Object object) {
        if (object == null) {
            // Null is rejected up front because the hierarchy walk needs object.getClass().
            throw new IllegalArgumentException("The object to build a hash code for must not be null");
        }

        ReflectiveHasher builder = new ReflectiveHasher((byte) 0);

        Class clazz = object.getClass();
        appendFields(object, clazz, builder);
        // Each class in the chain adds its own declared fields, and Object declares none. For a
        // class with one Integer field set to 5, the result is 37 * 17 + 5 = 634.
        while (clazz.getSuperclass() != null && clazz != null) {
            clazz = clazz.getSuperclass();
            appendFields(object, clazz, builder);
        }

        return builder.result;
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////
    // ///
    // Instance methods
    // ///
    // Multiplier applied for each appended value
    private final int multiplier;

    /**
     * Both constructors start from seed 17 and multiplier 37, so an object with no hashed fields
     * hashes to 17.
     */
    public ReflectiveHasher() {
        multiplier = 37;
        result = 17;
    }

    private ReflectiveHasher(byte unused) {
        multiplier = 37;
        result = 17;
    }

    private ReflectiveHasher appendInternal(Object object) {
        if (object == null) {
            // A null value multiplies the result without adding anything; for example, 17 becomes
            // 629.
            result *= multiplier;
        }

        else if (object.getClass().isArray()) {
            // factor in the contents of the array.

            if (object instanceof long[]) {
                long[] array = (long[]) object;
                if (array == null) {
                    result *= multiplier;
                } else {
                    for (int i = 0; i < array.length; i++) {
                        // Long and double elements go through appendLong; doubles are first
                        // converted with Double.doubleToLongBits, so equal bit patterns hash
                        // equally.
                        appendLong(array[i]);
                    }
                }
            } else if (object instanceof int[]) {
                int[] array = (int[]) object;
                if (array == null) {
                    result *= multiplier;
                } else {
                    for (int i = 0; i < array.length; i++) {
                        result = multiplier * result + array[i];
                    }
                }
            } else if (object instanceof short[]) {
                short[] array = (short[]) object;
                if (array == null) {
                    result *= multiplier;
                } else {
                    for (int i = 0; i < array.length; i++) {
                        result = multiplier * result + array[i];
                    }
                }
            } else if (object instanceof char[]) {
                char[] array = (char[]) object;
                if (array == null) {
                    result *= multiplier;
                } else {
                    for (int i = 0; i < array.length; i++) {
                        result = multiplier * result + array[i];
                    }
                }
            } else if (object instanceof byte[]) {
                byte[] array = (byte[]) object;
                if (array == null) {
                    result *= multiplier;
                } else {
                    for (int i = 0; i < array.length; i++) {
                        result = multiplier * result + array[i];
                    }
                }
            } else if (object instanceof double[]) {
                double[] array = (double[]) object;
                if (array == null) {
                    result *= multiplier;
                } else {
                    for (int i = 0; i < array.length; i++) {
                        appendLong(Double.doubleToLongBits(array[i]));
                    }
                }
            } else if (object instanceof float[]) {
                float[] array = (float[]) object;
                if (array == null) {
                    result *= multiplier;
                } else {
                    for (int i = 0; i < array.length; i++) {
                        result = multiplier * result + Float.floatToIntBits(array[i]);
                    }
                }
            } else if (object instanceof boolean[]) {
                boolean[] array = (boolean[]) object;
                if (array == null) {
                    result *= multiplier;
                } else {
                    for (int i = 0; i < array.length; i++) {
                        // true adds 0 and false adds 1, so boolean[]{false} takes 17 to 630.
                        result = multiplier * result + ((array[i]) ? 0 : 1);
                    }
                }
            } else { // not primitive array: cast to Object[] and append each element recursively
                Object[] array = (Object[]) object;
                if (array == null) {
                    result *= multiplier;
                } else {
                    for (int i = 0; i < array.length; i++) {
                        // Object arrays recurse per element, so nested arrays are hashed by
                        // content rather than by identity.
                        appendInternal(array[i]);
                    }
                }
            }
        } else {
            // Int arithmetic wraps silently on overflow, so long inputs never raise an error.
            result = multiplier * result + object.hashCode();
        }

        return this;
    }

    private ReflectiveHasher appendLong(long longValue) {
        // Folds the high 32 bits into the low ones with an arithmetic shift before truncating. For
        // 1L this adds 1, giving 630 from 17.
        result = multiplier * result + ((int) (longValue ^ (longValue >> 32)));
        return this;
    }

    @Override
    public int hashCode() {
        // Returns the running result, so this builder's own hashCode is the hash it has built up.
        return result;
    }
}
