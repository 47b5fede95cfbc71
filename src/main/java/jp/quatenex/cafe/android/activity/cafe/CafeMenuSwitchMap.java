/*
 * Both arrays are sized from values() when the class loads, so every constant has a slot. A
 * constant that is not listed keeps 0, which matches no case number.
 */
package jp.quatenex.cafe.android.activity.cafe;

import jp.quatenex.cafe.android.enums.EntryPointType;
import jp.quatenex.cafe.android.enums.PriorityLevel;

// Ordinal lookup tables used by switch statements over these enums
final class CafeMenuSwitchMap {

    /**
     * Indexed by EntryPointType.ordinal(); CATEGORY through UNDEFINED get 1 to 7 in the order
     * listed, so PROFILE maps to 3.
     */
    static final int[] ENTRY_POINT_TYPE_CASES = new int[EntryPointType.values().length];
    static final int[] PRIORITY_LEVEL_CASES;

    static {
        try {
            // Each assignment has its own try, so a constant missing at run time throws
            // NoSuchFieldError for its slot alone, which stays 0, and class initialization still
            // completes.
            ENTRY_POINT_TYPE_CASES[EntryPointType.CATEGORY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ENTRY_POINT_TYPE_CASES[EntryPointType.CATEGORYTOP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ENTRY_POINT_TYPE_CASES[EntryPointType.PROFILE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ENTRY_POINT_TYPE_CASES[EntryPointType.BOARD.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            ENTRY_POINT_TYPE_CASES[EntryPointType.FILTER.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            ENTRY_POINT_TYPE_CASES[EntryPointType.FAVORITECAFE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            ENTRY_POINT_TYPE_CASES[EntryPointType.UNDEFINED.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        // Only HIGH gets a case number. Every other PriorityLevel maps to 0.
        PRIORITY_LEVEL_CASES = new int[PriorityLevel.values().length];
        try {
            PRIORITY_LEVEL_CASES[PriorityLevel.HIGH.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
    }

}
