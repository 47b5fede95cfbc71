/*
 * Handles taps on the post list's slide menu by looking up the tapped row's model in
 * activity.slideMenuItems. BOARD entries change the selected board, and FILTER entries change the
 * filter type and clear the paging key. Both then reset post state, reload, and close the menu.
 * FAVORITECAFE only closes the menu. The past-posts filter and all other types return with the
 * menu still open. Board and filter taps record a caf_smn analytics event first.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

import jp.quatenex.analytics.AppContext;
import jp.quatenex.analytics.LogEvent;
import jp.quatenex.android.nstat.event.EventCollector;
import jp.quatenex.cafe.android.api.model.cafe.SlidemenuModel;
import jp.quatenex.cafe.android.enums.PostFilterType;

final class SlideMenuClickListener implements android.widget.AdapterView.OnItemClickListener
{

    private SlideMenuClickListener(final CafePostListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
    {
        // List position maps to model index position - 1. Taps past the last model do nothing and leave
        // the menu open.
        if (position - 1 < activity.slideMenuItems.size())
        {
            final SlidemenuModel model = activity.slideMenuItems.get(position - 1);
            switch (model.getType())
            {
            // Types other than FAVORITECAFE, BOARD and FILTER return here, leaving the menu open.
            default:
                return;

            // FAVORITECAFE only breaks out of the switch, so the menu closes and nothing else
            // changes.
            case FAVORITECAFE:
                break;

            case BOARD:
                EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("caf_smn", "board"));
                // Action "0" means no board, so selectedBoard becomes null. Any other action is
                // parsed as a board id; for example, "12" looks up board 12.
                if (model.getAction().equals("0"))
                {
                    activity.selectedBoard = null;
                } else
                {
                    activity.selectedBoard = CafePostListActivity.findBoard(activity, Long.valueOf(model.getAction()));
                }
                // The post map and list are reset before reloadPosts so posts from the previous
                // board do not mix in.
                activity.postParamMap = new HashMap<>();
                activity.slideMenuAdapter.setItemCheck(model);
                activity.resetPostParams();
                activity.updateSlideType();
                activity.loadData();
                activity.reloadPosts();
                // Join buttons are reapplied after the reload, using the current cafe and the
                // showWriteButton flag.
                CafePostListActivity.applyJoinButtons(activity, activity.cafeItem, activity.showWriteButton);
                break;

            case FILTER:
                // The past-posts entry only logs and opens dialog 1. It changes no filter state,
                // and the return keeps the menu open.
                if (PostFilterType.PAST == PostFilterType.fromValue(model.getAction()))
                {
                    EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("caf_smn", "pastpost"));
                    activity.showDialog(1);
                    return;
                }
                if (PostFilterType.NEWCOMMENT == PostFilterType.fromValue(model.getAction()))
                {
                    EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("caf_smn", "recentcomment"));
                } else
                if (PostFilterType.NEWPOST == PostFilterType.fromValue(model.getAction()))
                {
                    EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("caf_smn", "recentpost"));
                } else
                if (PostFilterType.POPULAR == PostFilterType.fromValue(model.getAction()))
                {
                    EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("caf_smn", "hotpost"));
                }
                // Every non-past filter sets the filter type from its action, whether or not an
                // event was logged above.
                activity.filterType = PostFilterType.fromValue(model.getAction());
                // Clearing the paging key makes reloadPosts start from the first page of the new
                // filter.
                activity.boardFilterKey = "";
                activity.postParamMap = new HashMap<>();
                activity.slideMenuAdapter.setItemCheck(model);
                activity.resetPostParams();
                activity.updateSlideType();
                activity.loadData();
                activity.reloadPosts();
                break;
            }
            // Reached only by FAVORITECAFE, BOARD and non-past FILTER entries.
            activity.slidingLayout.slideClose();
        }
    }

    final CafePostListActivity activity;

    /**
     * The byte argument is ignored, and the call goes to the private constructor.
     */
    SlideMenuClickListener(CafePostListActivity activity, byte unused)
    {
        this(activity);
    }
}
