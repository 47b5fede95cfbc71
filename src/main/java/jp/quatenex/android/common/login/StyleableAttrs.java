/*
 * Holds attribute id arrays for four custom views, with index constants that give positions inside
 * the matching array. For example, ClearableEditText_inputType = 2 picks the third id of the
 * ClearableEditText array.
 */
package jp.quatenex.android.common.login;

/**
 * 커스텀 뷰의 styleable 속성 id 배열과 인덱스.
 */
public final class StyleableAttrs {
    /**
     * The six ClearableEditText index constants, 0 to 5, each point at one element, so reordering
     * this array means updating those constants with it.
     */
    public static final int[] ClearableEditText = {
        0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
        0x7f010004, 0x7f010005
    };
    public static final int[] FoldTextView = {
        0x7f01000e, 0x7f01000f
    };
    public static final int[] PullToRefresh = {
        0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a,
        0x7f01000b, 0x7f01000c, 0x7f01000d
    };
    public static final int[] RefreshableListView = {
        0x7f010006
    };

    /**
     * Each index must stay below the length of its view's array; for example,
     * PullToRefresh_ptrDrawable = 6 is the last of seven PullToRefresh entries.
     */
    public static final int ClearableEditText_inputType = 2;
    public static final int ClearableEditText_text = 1;
    public static final int ClearableEditText_textColor = 3;
    public static final int ClearableEditText_label = 0;
    public static final int ClearableEditText_labelTextColor = 5;
    public static final int ClearableEditText_enableStaticLabel = 4;
    public static final int FoldTextView_foldLines = 1;
    public static final int FoldTextView_limitLines = 0;
    public static final int PullToRefresh_ptrAdapterViewBackground = 0;
    public static final int PullToRefresh_ptrHeaderBackground = 1;
    public static final int PullToRefresh_ptrHeaderTextColor = 2;
    public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
    public static final int PullToRefresh_ptrMode = 4;
    public static final int PullToRefresh_ptrShowIndicator = 5;
    public static final int PullToRefresh_ptrDrawable = 6;
    public static final int RefreshableListView_from = 0;
}
