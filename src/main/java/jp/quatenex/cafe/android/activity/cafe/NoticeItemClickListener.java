/*
 * Click handler for one notice row built by NoticeLoadTask; it reaches the activity through that
 * task and opens the post it was created with.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.content.Intent;
import android.view.View;

import jp.quatenex.analytics.AppContext;
import jp.quatenex.analytics.LogEvent;
import jp.quatenex.android.nstat.event.EventCollector;
import jp.quatenex.cafe.android.api.model.post.PostItemModel;

final class NoticeItemClickListener implements android.view.View.OnClickListener {
    final NoticeLoadTask owner;
    final PostItemModel post;

    NoticeItemClickListener(NoticeLoadTask owner, PostItemModel post) {
        this.owner = owner;
        this.post = post;
    }

    @Override
    public final void onClick(View view) {
        // While the activity needs a reload, the tap neither logs nor opens the post. setReloadRequired
        // is called either way.
        if(!owner.activity.isReloadRequired) {
            // The tap is logged with the caf_hed event and notice value before the detail intent
            // is built and started.
            EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("caf_hed", "notice"));
            Intent intent = CafePostListActivity.buildPostDetailIntent(owner.activity, post);
            owner.activity.startActivity(intent);
        }
        CafePostListActivity.setReloadRequired(owner.activity);
    }
}
