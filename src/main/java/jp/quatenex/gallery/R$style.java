/*
 * Holds integer IDs for style and theme resources, one public static final int per style, to pass
 * to Android calls that take a style resource ID, such as setting an activity theme or a dialog
 * style. The fields carry no logic and are only read by name. Every one of the 68 values is
 * distinct, and together they fill one unbroken run of consecutive integers. The fields are listed
 * by name, not by value, so lines next to each other need not hold numbers next to each other.
 */
package jp.quatenex.gallery;

/**
 * These are compile-time constants, so Java inlines them into the classes that read them. A
 * changed number only takes effect in classes compiled again against it.
 */
public final class R$style {
    /**
     * An underscore in a field name stands where the resource name has a dot. So
     * Animations_PopDownMenu_Center names a style beneath Animations_PopDownMenu, which sits
     * beneath Animations.
     */
    public static final int Animations = 2131230722;
    public static final int Animations_PopDownMenu = 2131230723;
    public static final int Animations_PopDownMenu_Center = 2131230724;
    /**
     * This holds the highest value in the class, and Theme_NoTitleBarNoOverlay holds the lowest.
     */
    public static final int Dialog_NotCloseOnTouchOutside = 2131230787;
    public static final int Theme_CafeDialog = 2131230746;
    public static final int Theme_CafeDialog_NoDimmed = 2131230747;
    public static final int Theme_NoTitleBarNoOverlay = 2131230720;
    public static final int Theme_NoTitleBarNoOverlayTransparent = 2131230721;
    public static final int Theme_Transparent = 2131230745;
    public static final int badgeBase = 2131230736;
    public static final int cafe_common_fail_button_font = 2131230752;
    public static final int cafe_common_fail_error_body = 2131230751;
    public static final int cafe_common_fail_error_title = 2131230750;
    public static final int commonFont = 2131230748;
    public static final int crop_bottom_button_bg = 2131230759;
    public static final int dialogBlindCommentPositiveButtonText = 2131230758;
    public static final int dialogButtonText = 2131230755;
    public static final int dialogMessageText = 2131230754;
    public static final int dialogNegativeButtonText = 2131230757;
    public static final int dialogPositiveButtonText = 2131230756;
    public static final int dialogTitleText = 2131230753;
    public static final int friendsBadge = 2131230739;
    public static final int gnbButton = 2131230735;
    public static final int guideButton = 2131230761;
    public static final int guideHint = 2131230760;
    public static final int hirobaBadge = 2131230737;
    public static final int hirobaTab = 2131230749;
    public static final int informConnectedUserName = 2131230786;
    public static final int inviteConnectedCheckBox = 2131230783;
    public static final int inviteConnectedIcon = 2131230782;
    public static final int inviteConnectedLayout = 2131230784;
    public static final int inviteConnectedUserName = 2131230781;
    public static final int inviteTitleTextView = 2131230785;
    public static final int loginAgreeLinkText = 2131230732;
    public static final int loginAgreeText = 2131230731;
    public static final int loginDefaultTheme = 2131230725;
    public static final int loginEditTextColumn = 2131230728;
    public static final int loginErrorText = 2131230729;
    public static final int loginErrorTextNew = 2131230730;
    public static final int loginServiceButton = 2131230733;
    public static final int loginServiceOnlyJapanButton = 2131230734;
    public static final int loginTextViewColumn = 2131230727;
    public static final int loginTitle = 2131230726;
    public static final int mainTabText = 2131230762;
    public static final int manageMemberBadge = 2131230738;
    public static final int networkTestCheckButton = 2131230780;
    public static final int networkTestItemLayout = 2131230777;
    public static final int networkTestItemText = 2131230778;
    public static final int networkTestStatusText = 2131230779;
    /**
     * The display-language and user-mode sections each have Base, Top, Middle and Bottom styles.
     * The gallery section below has only Base, Top and Bottom.
     */
    public static final int settingDisplayLanguageLayoutBase = 2131230771;
    public static final int settingDisplayLanguageLayoutBottom = 2131230774;
    public static final int settingDisplayLanguageLayoutMiddle = 2131230773;
    public static final int settingDisplayLanguageLayoutTop = 2131230772;
    public static final int settingItemImage = 2131230744;
    public static final int settingItemText = 2131230743;
    public static final int settingUserEnvCheckImage = 2131230776;
    public static final int settingUserEnvLayoutBase = 2131230763;
    public static final int settingUserEnvText = 2131230775;
    public static final int settingUserGalleryLayoutBase = 2131230764;
    public static final int settingUserGalleryLayoutBottom = 2131230766;
    public static final int settingUserGalleryLayoutTop = 2131230765;
    public static final int settingUserModeLayoutBase = 2131230767;
    public static final int settingUserModeLayoutBottom = 2131230770;
    public static final int settingUserModeLayoutMiddle = 2131230769;
    public static final int settingUserModeLayoutTop = 2131230768;
    public static final int titleBase = 2131230740;
    public static final int titleButton = 2131230742;
    public static final int titleButtonText = 2131230741;
}
