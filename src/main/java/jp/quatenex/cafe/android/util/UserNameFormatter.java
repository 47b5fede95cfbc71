/*
 * Formats a user's name for display, either as styled spans or as plain text that pairs the name
 * with the id.
 */
package jp.quatenex.cafe.android.util;

import android.text.SpannableStringBuilder;

import jp.quatenex.cafe.android.api.model.user.NamedUserInfo;

public final class UserNameFormatter {

    public static SpannableStringBuilder buildSpannableName(NamedUserInfo info) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // Both the profile URL text and the status message go through
        // SpanUtils.applyForegroundSpans with the user's role name.
        SpannableStringBuilder nameBuilder = SpanUtils.applyForegroundSpans(info.getRoleName(), info.getProfileUrl());
        SpannableStringBuilder statusBuilder = SpanUtils.applyForegroundSpans(info.getRoleName(), info.getStatusMessage());

        // A non-empty status yields "status(name)"; otherwise only the name part is shown.
        if (statusBuilder != null && statusBuilder.length() > 0) {
            ssb.append(statusBuilder);
            ssb.append("(");
            ssb.append(nameBuilder);
            ssb.append(")");
        } else {
            ssb.append(nameBuilder);
        }
        return ssb;
    }

    public static String buildNameText(NamedUserInfo info) {
        return formatNameWithId(info.getUserId(), info.getUserName());
    }

    /**
     * ("42", "bob") gives "bob(42)". A blank user name returns the id alone, for example "42".
     */
    public static String formatNameWithId(String userId, String userName) {
        if (!CafeTextUtils.isBlank(userName)) {
            return userName + "(" + userId + ")";
        }
        return userId;
    }
}
