/*
 * Builds a user-facing summary from SNS provider share errors and lists the providers whose
 * registration failed. Errors are sorted by code into share failures and registration failures,
 * and any other code is ignored. buildShareErrorMessage uses a compact format when only one kind
 * is present and a line-per-error format when both are. getShareFailureReasons returns only the
 * providers with registration failures.
 */
package jp.quatenex.cafe.android.helper;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.share.SnsProviderErrorListModel;
import jp.quatenex.cafe.android.api.model.share.SnsProviderErrorModel;
import jp.quatenex.common.share.service.SocialProvider;

public final class ShareErrorMessages {

    /**
     * This is the only registration-failure code, and it is not among the failure codes below, so
     * no error lands in both lists.
     */
    private static boolean isRegistrationFailed(int code) {
        return code == 270102;
    }

    private static boolean isFailureCode(int code) {
        return code == 260105 || code == 270101 || code == 270103 || code == 270104 || code == 270105;
    }

    public static String buildShareErrorMessage(Context context, SnsProviderErrorListModel errors) {
        List<SnsProviderErrorModel> shareFailed = new ArrayList<SnsProviderErrorModel>();
        List<SnsProviderErrorModel> registrationFailed = new ArrayList<SnsProviderErrorModel>();

        for (SnsProviderErrorModel e : errors.getItems()) {
            if (isFailureCode(e.getCode())) {
                shareFailed.add(e);
            } else if (isRegistrationFailed(e.getCode())) {
                registrationFailed.add(e);
            }
        }

        // With no recognised error the result stays an empty string.
        String errorStr = "";
        if (shareFailed.isEmpty() && registrationFailed.isEmpty()) {
            // no error
        } else if (shareFailed.isEmpty()) {
            // 가입 실패의 경우는
            String prefix = context.getString(R.string.alert_cafe_inform_failed_cannot_register);
            StringBuilder message = new StringBuilder();
            String provider = context.getString(registrationFailed.get(0).getProviderType().getLabelResId());
            // Only the first two providers are named; a third or later registration failure is
            // left out of the message.
            if (registrationFailed.size() == 1) {
                message.append(prefix).append(" (").append(provider).append(")");
            } else {
                String provider2 = context.getString(registrationFailed.get(1).getProviderType().getLabelResId());
                message.append(prefix).append(" (").append(provider).append(", ").append(provider2).append(")");
            }
            errorStr = message.toString();
        } else if (registrationFailed.isEmpty()) {
            String prefix = context.getString(R.string.alert_cafe_inform_failed);
            StringBuilder message = new StringBuilder();
            // Example: one failure gives prefix (code) (provider), two with the same code give
            // prefix (code) (p1, p2), and two with different codes give prefix (p1 : c1) (p2 :
            // c2); entries beyond the second are not shown.
            int code = shareFailed.get(0).getCode();
            String provider = context.getString(shareFailed.get(0).getProviderType().getLabelResId());
            if (shareFailed.size() == 1) {
                message.append(prefix).append(" (").append(code).append(") (").append(provider).append(")");
            } else {
                int code2 = shareFailed.get(1).getCode();
                String provider2 = context.getString(shareFailed.get(1).getProviderType().getLabelResId());
                if (code == code2) {
                    message.append(prefix).append(" (").append(code).append(") (").append(provider).append(", ").append(
                            provider2).append(")");
                } else {
                    message.append(prefix).append(" (").append(provider).append(" : ").append(code).append(") (")
                            .append(provider2).append(" : ").append(code2).append(")");
                }
            }
            errorStr = message.toString();
        } else {
            // 공유 실패와 가입 실패가 함께 있을 때
            errorStr = buildErrorMessage(context, errors.getItems());
        }
        return errorStr;
    }

    private static String buildErrorMessage(Context context, List<SnsProviderErrorModel> errors) {
        String prefix = context.getString(R.string.alert_cafe_inform_failed);
        String registrationPrefix = context.getString(R.string.alert_cafe_inform_failed_cannot_register);
        // 실패한 경우
        StringBuilder message = new StringBuilder();
        // A newline follows every error, recognised or not, so an unrecognised one contributes an
        // empty line; only one trailing newline is trimmed afterwards.
        for (SnsProviderErrorModel e : errors) {
            if (isRegistrationFailed(e.getCode())) {
                message
                        .append(registrationPrefix).append(" (")
                        .append(context.getString(e.getProviderType().getLabelResId())).append(")");
            } else if (isFailureCode(e.getCode())) {
                message.append(prefix).append(" (").append(e.getCode()).append(") (")
                        .append(context.getString(e.getProviderType().getLabelResId())).append(")");
            }
            message.append("\n");
        }

        String msg = message.toString();
        if (!TextUtils.isEmpty(msg) && msg.endsWith("\n")) {
            msg = msg.substring(0, msg.length() - 1);
        }
        return msg;
    }

    /**
     * Collects providers only for errors with the registration-failure code, one entry per such
     * error, with duplicates kept.
     */
    public static List<SocialProvider> getShareFailureReasons(SnsProviderErrorListModel errorList) {
        List<SocialProvider> failureReasons = new ArrayList<SocialProvider>();
        List<SnsProviderErrorModel> errors = errorList.getItems();
        for (SnsProviderErrorModel error : errors) {
            int code = error.getCode();
            if (isRegistrationFailed(code)) {
                failureReasons.add(error.getProviderType());
            }
        }
        return failureReasons;
    }
}
