package jp.quatenex.cafe.android.activity.cafe;

import jp.quatenex.cafe.android.enums.EntryPointType;
import jp.quatenex.cafe.android.enums.PriorityLevel;

// Ordinal lookup tables used by switch statements over these enums
final class CafeMenuSwitchMap {

    /**
     * Maps each enum ordinal to a case number from 1 to n for switches over EntryPointType. Slots
     * left unset stay 0, which matches no case.
     */
    static final int[] $SwitchMap$jp$naver$cafe$android$enums$EntryPointType = new int[EntryPointType.values().length];
    static final int[] $SwitchMap$jp$naver$cafe$android$enums$PriorityType;

    static {
        // Each entry is guarded, so a constant absent at run time throws NoSuchFieldError, gets
        // skipped and leaves its slot at 0 instead of failing class initialization.
        try {
            $SwitchMap$jp$naver$cafe$android$enums$EntryPointType[EntryPointType.CATEGORY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$jp$naver$cafe$android$enums$EntryPointType[EntryPointType.CATEGORYTOP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$jp$naver$cafe$android$enums$EntryPointType[EntryPointType.PROFILE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$jp$naver$cafe$android$enums$EntryPointType[EntryPointType.BOARD.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$jp$naver$cafe$android$enums$EntryPointType[EntryPointType.FILTER.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$jp$naver$cafe$android$enums$EntryPointType[EntryPointType.FAVORITECAFE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$jp$naver$cafe$android$enums$EntryPointType[EntryPointType.UNDEFINED.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        // Only HIGH gets a case number. Every other PriorityLevel maps to 0.
        $SwitchMap$jp$naver$cafe$android$enums$PriorityType = new int[PriorityLevel.values().length];
        try {
            $SwitchMap$jp$naver$cafe$android$enums$PriorityType[PriorityLevel.HIGH.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
    }

}
