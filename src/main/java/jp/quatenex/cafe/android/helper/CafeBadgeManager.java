package jp.quatenex.cafe.android.helper;

import java.lang.ref.WeakReference;

import jp.quatenex.cafe.android.activity.cafe.manage.member.CafeMemberManagementContainerActivity;
import jp.quatenex.cafe.android.activity.cafe.manage.member.MemberTab;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;

/**
 * Connects the member management tabs with their container: the open container registers itself,
 * and its tab screens read its cafe and set its tab badges. The container is held weakly.
 */
public final class CafeBadgeManager {

    private static final CafeBadgeManager instance = new CafeBadgeManager();

    private WeakReference<CafeMemberManagementContainerActivity> container;

    private CafeBadgeManager() {
    }

    public static CafeBadgeManager getInstance() {
        return instance;
    }

    public void register(CafeMemberManagementContainerActivity activity) {
        container = new WeakReference<CafeMemberManagementContainerActivity>(activity);
    }

    public void unregister() {
        container = null;
    }

    private CafeMemberManagementContainerActivity getContainer() {
        return container == null ? null : container.get();
    }

    /**
     * The cafe of the open container, or null when none is open.
     */
    public CafeItemModel getCurrentCafe() {
        CafeMemberManagementContainerActivity activity = getContainer();
        return activity == null ? null : activity.getCafe();
    }

    /**
     * Shows the count on the container's tab; does nothing when no container is open.
     */
    public void updateBadgeCount(MemberTab tab, int count) {
        CafeMemberManagementContainerActivity activity = getContainer();
        if (activity != null) {
            activity.updateBadgeCount(tab, count);
        }
    }
}
