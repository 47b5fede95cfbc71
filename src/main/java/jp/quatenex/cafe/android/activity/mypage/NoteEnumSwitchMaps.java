/*
 * Lookup tables that turn NotificationType and ManagerType constants into small case numbers for
 * int-based switches on those enums. Each array is indexed by a constant's ordinal and holds its
 * 1-based case; for example NOTIFICATION_TYPE_CASES[INVITATION.ordinal()] is 3 and
 * MANAGER_TYPE_CASES[CONTENT.ordinal()] is 3.
 */
package jp.quatenex.cafe.android.activity.mypage;

import jp.quatenex.cafe.android.enums.ManagerType;
import jp.quatenex.cafe.android.enums.NotificationType;

final class NoteEnumSwitchMaps
{

    /**
     * Sized to the enum's constant count at run time, so any ordinal is in range; slots never
     * assigned stay 0, which matches no case.
     */
    static final int NOTIFICATION_TYPE_CASES[] = new int[NotificationType.values().length];
    static final int MANAGER_TYPE_CASES[];

    static
    {
        // Each assignment sits in its own try, so a constant absent from the enum at run time
        // raises NoSuchFieldError, leaves only its own slot at 0 and lets the rest still fill.
        try
        {
            NOTIFICATION_TYPE_CASES[NotificationType.CAFE_JOIN_REQUEST.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            NOTIFICATION_TYPE_CASES[NotificationType.CAFE_JOIN_ALLOW.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            NOTIFICATION_TYPE_CASES[NotificationType.INVITATION.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            NOTIFICATION_TYPE_CASES[NotificationType.CAFE_MANAGER_AUTH_APPOINTMENT.ordinal()] = 4;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            NOTIFICATION_TYPE_CASES[NotificationType.CAFE_MANAGER_AUTH_CHANGE.ordinal()] = 5;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            NOTIFICATION_TYPE_CASES[NotificationType.ADMIN_OPERATION.ordinal()] = 6;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            NOTIFICATION_TYPE_CASES[NotificationType.CAFE_JOIN_DENY.ordinal()] = 7;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            NOTIFICATION_TYPE_CASES[NotificationType.UNDEFINED.ordinal()] = 8;
        }
        catch (NoSuchFieldError e) { }
        MANAGER_TYPE_CASES = new int[ManagerType.values().length];
        try
        {
            MANAGER_TYPE_CASES[ManagerType.ADMINISTRATOR.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            MANAGER_TYPE_CASES[ManagerType.MEMBER.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            MANAGER_TYPE_CASES[ManagerType.CONTENT.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            MANAGER_TYPE_CASES[ManagerType.UNDEFINED.ordinal()] = 4;
        }
        catch (NoSuchFieldError e) { }
    }
}
