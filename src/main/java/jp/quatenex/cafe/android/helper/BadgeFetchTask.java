/*
 * Fetches badge info on a background job for BadgeManager and reports the outcome back to it.
 * executeExceptionSafely sends the saved etag as a request header keyed by the badge URL. When a
 * result arrives, it stores that result in BadgeManager's cache and in preferences, together with
 * the header value read back after the call. onResult then notifies BadgeManager's listeners of
 * success or failure and removes this task's id from the shared pendingTasks map under its lock.
 */
package jp.quatenex.cafe.android.helper;

import jp.quatenex.android.common.async.ResultCallback;
import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.cafe.android.AppConfig;
import jp.quatenex.cafe.android.api.user.NoteApi;
import jp.quatenex.cafe.android.api.user.NoteApiImpl;
import jp.quatenex.cafe.android.api.model.StringMapModel;
import jp.quatenex.cafe.android.api.model.user.BadgeItemModel;
import jp.quatenex.cafe.android.api.model.user.BadgeItemWithEtagModel;
import jp.quatenex.cafe.android.util.CafeTextUtils;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.cafe.android.util.UserPreferences;
import jp.quatenex.common.android.service.PollingSettings;

final class BadgeFetchTask implements ResultCallback {

    final BadgeManager owner;
    BadgeItemModel result;
    /**
     * Key under which BadgeManager tracks this task in pendingTasks; it is also handed to
     * listeners as the source of the update.
     */
    Object id;
    BeanContainer log;

    public BadgeFetchTask(BadgeManager owner, Object id) {
        this.owner = owner;
        this.log = BeanContainerImpl.getInstance();
        this.id = id;
    }

    @Override
    public final boolean executeExceptionSafely() {
        StringMapModel base;
        NoteApi api;

        CafeLog.debug("[BADGE] task start : " + id);
        String reqUrl = String.format("%s/app/badge/info", AppConfig.baseUrl);

        base = this.log.getOrCreateBean(StringMapModel.class);

        BadgeItemWithEtagModel badgeItemWithEtagModel = UserPreferences.loadBadgeItemWithEtag();
        String tag = badgeItemWithEtagModel.getEtag();
        // A blank stored etag leaves the map without an entry for this URL, so the request carries
        // no etag.
        if (!CafeTextUtils.isBlank(tag)) {
            base.values.put(reqUrl, tag);
        }

        api = new NoteApiImpl();
        api.setRequestHeaders(base.values);

        result = api.getBadgeInfo();

        // The cache and preferences are overwritten only when result is not null. The tag stored with
        // them is read back from the map after the call.
        if (result != null) {
            owner.badgeCache = BadgeItemWithEtagModel.create(result, base.values.get(reqUrl));
            UserPreferences.saveBadgeItemWithEtag(owner.badgeCache);
        }

        return result != null;
    }

    @Override
    public final void onResult(boolean success, Exception e) {
        // The failure branch covers both a false flag and a missing result; the exception argument
        // is not inspected.
        if (success && result != null) {
            owner.notifyBadgeUpdated(result, id);
            PollingSettings.saveBadgeTimes(result);
        } else {
            owner.notifyBadgeFailed();
        }
        CafeLog.debug("[BADGE] task complete. remove " + id);
        // Locks the same map object that BadgeManager locks when it puts and reads tasks.
        synchronized (owner.pendingTasks) {
            owner.pendingTasks.remove(id);
        }
    }

}
