package jp.quatenex.cafe.android.util;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CafeTextUtils {

    /**
     * Returns true if the string is null or 0-length.
     * 
     * @param str
     *            the string to be examined
     * @return true if str is null or zero length
     */
    public static boolean isEmpty(String str) {
        // A string holding only spaces is not empty; use isBlank for that.
        if (str == null || str.length() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true if the string is null or all whitespace.
     * 
     * @param str
     *            the string to be examined
     * @return true if str is null or all whitespace
     */
    public static boolean isBlank(String str) {
        if (str == null) {
            return true;
        } else {
            int len = str.length();
            if (len == 0) {
                return true;
            }
            for (int i = 0; i < len; i++) {
                // Character.isWhitespace does not treat the non-breaking space U+00A0 as
                // whitespace, so a string of those is not blank.
                if (!Character.isWhitespace(str.charAt(i))) {
                    return false;
                }
            }
            return true;
        }
    }

    // ///////////////////////////////////////////////////////////////////////////////////////
    // ///
    // regex 에 매칭되는 모든 부분 문자열을 반환
    // //////////////////////////////////////////////////////
    public static List<String> findAll(String regex, String str) {
        List<String> allMatches = new ArrayList<String>();
        // The regex is compiled on every call. An invalid pattern throws PatternSyntaxException,
        // and a null str throws NullPointerException.
        Matcher m = Pattern.compile(regex).matcher(str);
        while (m.find()) {
            // Adds the whole match, not capture groups. A pattern that can match empty text, such
            // as "a*", also yields empty strings.
            allMatches.add(m.group());
        }
        // No match gives an empty list. The returned list cannot be modified.
        return Collections.unmodifiableList(allMatches);
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////
    // ///
    // ///////////////////////////////////////////////////////////////////////////////////////////////////

    // valueOf(object), toString()
    public static String reflectToString(Object thisObject) {
        // Lists only fields declared on the object's own class, not inherited ones, using the same
        // skip rule as ReflectiveHasher. Output looks like "pkg.Foo[\n\tname : value\n]". A null
        // argument throws NullPointerException.
        StringBuffer text = new StringBuffer();

        // Declare
        Class clazz = thisObject.getClass();

        // Append class name
        text.append(clazz.getCanonicalName());
        // getCanonicalName returns null for anonymous and local classes, so the header then reads
        // "null[".
        text.append("[");
        text.append("\n");

        Field[] fields = clazz.getDeclaredFields();
        AccessibleObject.setAccessible(fields, true);

        for (Field field : fields) {
            if ((field.getName().indexOf('$') != -1) || Modifier.isTransient(field.getModifiers()) || Modifier.isStatic(field.getModifiers())) {
                continue;
            }

            try {
                // The field is read before any text is written, so a field that cannot be read
                // leaves no partial line.
                Object fieldValue = field.get(thisObject);

                text.append("\t");
                text.append(field.getName());
                text.append(" : ");

                if (fieldValue != null) {
                    if (fieldValue.getClass().isArray()) {
                        text.append(ArrayStringifier.stringify(fieldValue));
                    } else {
                        text.append(fieldValue);
                    }
                } else {
                    // Null fields print as "(null)", which sets them apart from a field holding
                    // the string "null".
                    text.append("(null)");
                }

                text.append("\n");
            }

            catch (IllegalAccessException ex) { // this can't happen. Would get a Security exception instead
                ex.printStackTrace();
            }
        }

        text.append("]");

        return text.toString();
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////
    // ///
    // /////////////////////////////////////// JOIN ///////////////////////////////////////
    /**
     * Given a series of parts, join then together separated by the separator.
     * 
     * @param parts
     *            Parts to be joined together
     * @param separator
     *            Separator between parts
     * @return The resulting joined string
     */
    public static String join(Object[] parts, String separator) {
        // Null parts give null, and an empty array gives "". A null separator counts as "".
        if (parts == null) {
            return null;
        }

        int len = parts.length;
        if (parts == null)
            throw new NullPointerException();
        if (separator == null)
            separator = "";

        int size = 0 + len;
        if (size <= 0)
            return "";

        // Figure out how big it will be
        int capacity = ((parts[0] == null ? 16 : parts[0].toString().length()) + separator.length()) * size;

        // And then join the damn thing
        StringBuffer buf = new StringBuffer(capacity);
        for (int i = 0, index = 0; index < len; i++, index++) {
            if (i > 0) {
                buf.append(separator);
            }

            // A null element adds nothing but keeps its separators, so {"a", null, "c"} joined
            // with "," gives "a,,c".
            if (parts[index] != null) {
                buf.append(parts[index]);
            }
        }
        return buf.toString();
    }

}
