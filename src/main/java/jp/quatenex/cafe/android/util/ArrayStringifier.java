/*
 * Turns any array, whether primitive, object or nested, into a brace-wrapped string;
 * CafeTextUtils.reflectToString uses it for array fields. stringify boxes the input through
 * toObjectArray so that primitive and reference arrays share one path. It then recurses into
 * nested arrays and joins the pieces with CafeTextUtils.join, using a comma and a space as the
 * separator. No state is kept between calls.
 */
package jp.quatenex.cafe.android.util;

import java.util.Arrays;
import java.util.List;

/**
 * <p>
 * Converts arrays, including primitive and nested arrays, to readable strings.
 * </p>
 */
public final class ArrayStringifier {
    /** the separator among the elements: ", " */
    private static final String SEPARATOR = ", ";

    /**
     * Always returns false; it holds no state and has no effect on stringify.
     */
    public static boolean isDisabled() {
        return false;
    }

    /**
     * Returns {} for null, the plain toString for a non-array, and otherwise the elements inside
     * braces; for example, int[]{1, 2} gives {1, 2} and an empty array gives {}.
     */
    public static String stringify(Object array) {
        StringBuffer sb = new StringBuffer();
        sb.append("{");

        if (array == null) {
            return sb.append("}").toString();
        }

        if (!array.getClass().isArray()) {
            return array.toString();
        }

        Object[] objects = toObjectArray(array);
        // Only the first element decides whether the array is treated as nested:
        // int[][]{{1},{2,3}} recurses per row to give {{1}, {2, 3}}, while a null first element
        // sends every element to the flat join.
        if (objects.length > 0 && objects[0] != null && objects[0].getClass().isArray()) {
            String[] strArray = new String[objects.length];
            int i = 0, length = objects.length;
            while (i < length) {
                strArray[i] = stringify(objects[i]);
                i++;
            }

            sb.append(CafeTextUtils.join(strArray, SEPARATOR));
        } else {
            // In the flat join, a null element adds nothing but its separator is still written, so
            // {null, "a"} becomes {, a}.
            sb.append(CafeTextUtils.join(objects, SEPARATOR));
        }

        return sb.append("}").toString();
    }

    /**
     * Boxes a primitive array element by element into the matching wrapper array, or casts a
     * reference array straight to Object[]; a non-array prints a stack trace and yields an empty
     * array.
     */
    private static Object[] toObjectArray(Object object) {
        Object[] ret = null;

        if (!object.getClass().isArray()) {
            try {
                throw new IllegalArgumentException("parameter " + object + " is not an array type");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            return new Object[0];
        } else if (object instanceof int[]) {
            Integer[] array = new Integer[((int[]) object).length];
            // Arrays.asList gives a fixed-size view backed by array, so each set writes the boxed
            // value straight into array, which is the array returned.
            List<Integer> objectList = Arrays.asList(array);

            int i = 0, length = array.length;
            while (i < length) {
                objectList.set(i, ((int[]) object)[i]);
                i++;
            }
            ret = array;
        } else if (object instanceof char[]) {
            Character[] array = new Character[((char[]) object).length];
            List<Character> objectList = Arrays.asList(array);

            int i = 0, length = array.length;
            while (i < length) {
                objectList.set(i, ((char[]) object)[i]);
                i++;
            }
            ret = array;
        } else if (object instanceof long[]) {
            Long[] array = new Long[((long[]) object).length];
            List<Long> objectList = Arrays.asList(array);

            int i = 0, length = array.length;
            while (i < length) {
                objectList.set(i, ((long[]) object)[i]);
                i++;
            }
            ret = array;
        } else if (object instanceof byte[]) {
            Byte[] array = new Byte[((byte[]) object).length];
            List<Byte> objectList = Arrays.asList(array);

            int i = 0, length = array.length;
            while (i < length) {
                objectList.set(i, ((byte[]) object)[i]);
                i++;
            }
            ret = array;
        } else if (object instanceof short[]) {
            Short[] array = new Short[((short[]) object).length];
            List<Short> objectList = Arrays.asList(array);

            int i = 0, length = array.length;
            while (i < length) {
                objectList.set(i, ((short[]) object)[i]);
                i++;
            }
            ret = array;
        } else if (object instanceof float[]) {
            Float[] array = new Float[((float[]) object).length];
            List<Float> objectList = Arrays.asList(array);

            int i = 0, length = array.length;
            while (i < length) {
                objectList.set(i, ((float[]) object)[i]);
                i++;
            }
            ret = array;
        } else if (object instanceof double[]) {
            Double[] array = new Double[((double[]) object).length];
            List<Double> objectList = Arrays.asList(array);

            int i = 0, length = array.length;
            while (i < length) {
                objectList.set(i, ((double[]) object)[i]);
                i++;
            }
            ret = array;

        } else if (object instanceof boolean[]) {
            Boolean[] array = new Boolean[((boolean[]) object).length];
            List<Boolean> objectList = Arrays.asList(array);

            int i = 0, length = array.length;
            while (i < length) {
                objectList.set(i, ((boolean[]) object)[i]);
                i++;
            }
            ret = array;
        } else {
            // Any array not matched above holds references, so the cast succeeds and the caller
            // receives the same array object.
            ret = (Object[]) object;
        }

        return ret;
    }
}
