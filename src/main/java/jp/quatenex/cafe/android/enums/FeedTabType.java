/*
 * Maps feed tab constants to short codes and offers lookups both by code and by constant name.
 */
package jp.quatenex.cafe.android.enums;

public enum FeedTabType {

    /**
     * Most codes are two or three letters, but TSUKUTAMONO uses its full name as its code.
     */
    JOINED_CAFE_NEW("JN"), SUBETE("SE"), SUBETE_COMMENT_NEW(
            "SCN"), SUBETE_HOT("SH"), BOARD("BD"), BOARD_COMMENT_NEW(
            "BCN"), BOARD_HOT("BH"), POSTED_POST(
            "PP"), COMMENTED_POST("CP"), LIKED_POST(
            "LP"), NOTIFICATION("NN"), SEARCH_RESULT(
            "SR"), HIROBA_NEW("HN"), HIROBA_HOT("HH"), MINNANO_NEW(
            "MN"), MINNANO_HOT("MH"), ZUKUTAMONO(
            "ZO"), TSUKUTAMONO("TSUKUTAMONO"), UNDEFINED("");

    private final String code;

    private FeedTabType(String code) {
        this.code = code;
    }

    public final String getCode() {
        return code;
    }

    /**
     * Returns UNDEFINED when no code matches, null included.
     */
    public final static FeedTabType fromCode(String code) {
        for (FeedTabType type : FeedTabType.values()) {
            if (type.code.equals(code))
                return type;
        }

        return UNDEFINED;
    }

    /**
     * An unknown name makes valueOf throw IllegalArgumentException, which is printed and yields
     * UNDEFINED; a null name makes valueOf throw NullPointerException, which this catch does not
     * handle.
     */
    public final static FeedTabType fromName(String name) {
        FeedTabType result = UNDEFINED;
        try {
            result = valueOf(name);
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
        }
        return result;
    }
}
