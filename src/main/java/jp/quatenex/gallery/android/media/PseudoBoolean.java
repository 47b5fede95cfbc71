/*
 * Pairs each boolean with a byte flag (1 for true, 0 for false) so values can move between the two
 * forms. The static converters all go through toPseudoBoolean, which treats any nonzero byte as
 * TRUE.
 */
package jp.quatenex.gallery.android.media;

public enum PseudoBoolean
{
    TRUE((byte)0x1, true),
    FALSE((byte)0x0, false);

    PseudoBoolean(byte byteValue, boolean booleanValue)
    {
        this.byteValue = byteValue;
        this.booleanValue = booleanValue;
    }

    public final byte getByteValue()
    {
        return byteValue;
    }
    public final boolean getBooleanValue()
    {
        return booleanValue;
    }

    public final boolean equals(boolean value)
    {
        return this.getBooleanValue() == value;
    }
    public final boolean equals(byte value)
    {
        // Any nonzero byte counts as true, so TRUE.equals((byte)5) is true and
        // FALSE.equals((byte)5) is false.
        return this.getBooleanValue() == (value != 0x0);
    }

    public static boolean toBoolean(byte byteValue)
    {
        return toPseudoBoolean(byteValue).getBooleanValue();
    }
    public static byte toByte(boolean booleanValue)
    {
        return toPseudoBoolean(booleanValue).getByteValue();
    }
    public static PseudoBoolean toPseudoBoolean(byte byteValue)
    {
        // Only 0 maps to FALSE; -1 or 0x7F give TRUE, so toByte(toBoolean(b)) returns 1 for any
        // nonzero b.
        return (byteValue == 0x0) ? FALSE : TRUE;
    }
    public static PseudoBoolean toPseudoBoolean(boolean booleanValue)
    {
        return (booleanValue == false) ? FALSE : TRUE;
    }

    private byte byteValue;
    private boolean booleanValue;
}
