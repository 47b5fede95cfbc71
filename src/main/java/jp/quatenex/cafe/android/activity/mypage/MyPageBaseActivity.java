/*
 * Shared base for My Page screens. Each resume sets up the tab bar with the tab that loadData
 * names, shows the badge counts BadgeManager already holds, and asks it for fresh ones. It then
 * calls updateLocale so the subclass can register listeners. Each pause calls onMyPageHidden
 * first, so the subclass can undo that registration. Subclasses are expected to call
 * findBadgeViews after setting their layout.
 */
package jp.quatenex.cafe.android.activity.mypage;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.Callback;
import jp.quatenex.cafe.android.activity.BaseActivity;
import jp.quatenex.cafe.android.activity.MainTab;
import jp.quatenex.cafe.android.api.model.user.BadgeItemModel;
import jp.quatenex.cafe.android.helper.BadgeManager;
import jp.quatenex.cafe.android.ui.MyPageTabController;

public abstract class MyPageBaseActivity extends BaseActivity implements Callback {

    protected MyPageTabController tabBadgeManager;

    BeanContainer eventLogger = BeanContainerImpl.getInstance();
    
    Button notificationButton;
    TextView notificationBadgeText;
    TextView noteBadgeText;
    
    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        // Created here because onResume relies on it, so it must be set before the first resume.
        tabBadgeManager = MyPageTabController.forActivity(this);
    }

    @Override
    protected void onResume() {
        // loadData runs on every resume; NoteActivity, for example, returns MYPAGE_MESSAGE here.
        tabBadgeManager.setup(this, (ViewGroup) findViewById(R.id.tab_mypage), loadData());
        updateBadges(BadgeManager.getInstance().getBadgeItem());
        BadgeManager.getInstance().requestBadge(getClass().getName(), false);
        // Paired with onMyPageHidden in onPause, for example adding a badge listener here and
        // removing it there.
        updateLocale();
        super.onResume();
    }

    @Override
    protected void onPause() {
        onMyPageHidden();
        super.onPause();
    }

    protected final void updateBadges(BadgeItemModel badgeItem) {
        // The note count goes to the notice tab, and the total badge count goes to the message
        // tab.
        tabBadgeManager.setBadgeCount(MainTab.MYPAGE_NOTICE, badgeItem.getTotalNoteCount());
        tabBadgeManager.setBadgeCount(MainTab.MYPAGE_MESSAGE, badgeItem.getTotalBadgeCount());
    }

    /**
     * Needs the layout already set. A view id missing from the layout leaves its field null.
     */
    protected void findBadgeViews() {
        notificationButton = (Button) findViewById(R.id.notification);
        notificationBadgeText = (TextView) findViewById(R.id.notification_badge_text);
        noteBadgeText = (TextView) findViewById(R.id.note_badge_text);
    }

    protected abstract MainTab loadData();

    protected abstract void onMyPageHidden();

    protected abstract void updateLocale();

    @Override
    public final boolean useEventListener() {
        return false;
    }

    /**
     * Delegates to Callback.call; NoteActivity uses it to scroll its list to the top.
     */
    public void onClickCafeTopBar(View view) {
        call();
    }
}
