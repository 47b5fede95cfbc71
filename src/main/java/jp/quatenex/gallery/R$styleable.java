/*
 * Holds index constants and attribute-ID arrays for four custom view attribute sets. Each array
 * holds attribute resource IDs. Each int named set_attribute gives that attribute's position in
 * the array with the set's name, as used when reading values from a TypedArray obtained with that
 * array.
 */
package jp.quatenex.gallery;

public final class R$styleable {
    public static final int ClearableEditText_enableStaticLabel = 4;
    public static final int ClearableEditText_inputType = 2;
    public static final int ClearableEditText_label = 0;
    public static final int ClearableEditText_labelTextColor = 5;
    public static final int ClearableEditText_text = 1;
    public static final int ClearableEditText_textColor = 3;
    public static final int FoldTextView_foldLines = 1;
    public static final int FoldTextView_limitLines = 0;
    public static final int PullToRefresh_ptrAdapterViewBackground = 0;
    public static final int PullToRefresh_ptrDrawable = 6;
    public static final int PullToRefresh_ptrHeaderBackground = 1;
    public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
    public static final int PullToRefresh_ptrHeaderTextColor = 2;
    public static final int PullToRefresh_ptrMode = 4;
    public static final int PullToRefresh_ptrShowIndicator = 5;
    public static final int RefreshableListView_from = 0;
    /**
     * ClearableEditText_textColor is 3, so it picks the fourth entry, 2130771971. Every index
     * stays below the length of its array, which here means 0 to 5.
     */
    public static final int[] ClearableEditText = {2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973};
    public static final int[] FoldTextView = {2130771982, 2130771983};
    public static final int[] PullToRefresh = {2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981};
    public static final int[] RefreshableListView = {2130771974};
}
