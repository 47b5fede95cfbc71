/*
 * Reacts to Facebook session state changes for a ShareHelper. A reported exception becomes
 * onFailure on the helper's listener. An opened or token-updated session is first checked for both
 * ShareHelper.PERMISSIONS, and only then does a "me" request fetch the user. A missing permission
 * is requested through the helper's FacebookSessionHelper instead, and a later
 * OPENED_TOKEN_UPDATED call rechecks the granted list the same way.
 */
package jp.quatenex.common.share;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;

import java.util.List;

import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.common.share.service.SocialProvider;

final class FacebookStatusCallback implements Session.StatusCallback {
    final ShareHelper shareHelper;

    FacebookStatusCallback(ShareHelper shareHelper) {
        this.shareHelper = shareHelper;
    }

    @Override
    public void call(Session session, SessionState state, Exception exception) {
        ShareHelper.logger.debug("open callback session " + session);

        // An exception takes priority over any state: the granted permissions are only logged and
        // the listener sees a failure.
        if (exception != null) {
            List<String> permissionList = session.getPermissions();
            if (permissionList != null && !permissionList.isEmpty()) {
                CafeLog.debug("permissionList : " + permissionList.toString());
            }

            shareHelper.listener.onFailure(SocialProvider.FACEBOOK);
        } else if (SessionState.OPENED.equals(state)) {
            CafeLog.debug("OPENED");

            // Passing null makes the check ask FacebookSessionHelper about each permission rather
            // than reading a list from the session.
            if (hasRequiredPermissions(shareHelper, null)) {
                requestUserInfo(session);
            }
        } else if (SessionState.OPENED_TOKEN_UPDATED.equals(state)) {
            CafeLog.debug("OPENED_TOKEN_UPDATED");

            List<String> permissionList = session.getPermissions();
            if (permissionList != null && !permissionList.isEmpty()) {
                CafeLog.debug("permissionList : " + permissionList.toString());
            }
            if (hasRequiredPermissions(shareHelper, permissionList)) {
                requestUserInfo(session);
            }
        }
    }
    
    /**
     * Returns true only when both permissions are held; otherwise it requests exactly one missing
     * permission and returns false. For example, the list ["publish_actions"] requests
     * "xmpp_login", while a null or empty list asks the helper about each permission in array
     * order.
     */
    private static boolean hasRequiredPermissions(ShareHelper sharehelper, List<String> permissionList) {
        if (permissionList == null || permissionList.isEmpty()) {
            for (String permission : ShareHelper.PERMISSIONS) {
                if (!sharehelper.facebookHelper.hasPermission(permission)) {
                    sharehelper.facebookHelper.requestPermissions(permission);
                    return false;
                }
            }
        } else {
            if (permissionList.contains(ShareHelper.PERMISSIONS[0])
                    && permissionList.contains(ShareHelper.PERMISSIONS[1])) {
                return true;
            }
            if (permissionList.contains(ShareHelper.PERMISSIONS[0])
                    && !permissionList.contains(ShareHelper.PERMISSIONS[1])) {
                sharehelper.facebookHelper.requestPermissions(ShareHelper.PERMISSIONS[1]);
                return false;
            }
            if (permissionList.contains(ShareHelper.PERMISSIONS[1])
                    && !permissionList.contains(ShareHelper.PERMISSIONS[0])) {
                sharehelper.facebookHelper.requestPermissions(ShareHelper.PERMISSIONS[0]);
                return false;
            }
            // Reached when the list holds neither permission; only the first is requested now, and
            // the second on a later pass.
            sharehelper.facebookHelper.requestPermissions(ShareHelper.PERMISSIONS[0]);
            return false;
        }

        return true;
    }
    
    /**
     * The request runs asynchronously, and FacebookUserCallback reports its result using this same
     * session.
     */
    private void requestUserInfo(Session session) {
        Request.executeMeRequestAsync(session, new FacebookUserCallback(this, session));
    }
}
