/*
 * Converts between byte flags and booleans, using 1 for true and 0 for false.
 */
package jp.quatenex.cafe.android.enums;

public enum ByteBoolean {
    TRUE((byte) 1, true), FALSE((byte) 0, false);

    private byte byteValue;
    private boolean booleanValue;

    private ByteBoolean(byte bValue, boolean blValue) {
        this.byteValue = bValue;
        this.booleanValue = blValue;
    }

    /**
     * Only 0 maps to false; any other byte, such as 2 or -1, maps to true.
     */
    public static boolean toBoolean(byte flag) {
        return (flag == FALSE.byteValue) ? FALSE.booleanValue : TRUE.booleanValue;
    }

    /**
     * Always yields 0 or 1, never any other byte.
     */
    public static byte toByte(boolean flag) {
        return (flag == FALSE.booleanValue) ? FALSE.byteValue : TRUE.byteValue;
    }
}
