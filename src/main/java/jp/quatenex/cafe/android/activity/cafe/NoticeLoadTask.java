/*
 * Loads notice posts for one cafe and board and renders up to ten of them as rows in the
 * activity's notice layout. Each row shows the title and a relative creation time and opens its
 * post through NoticeItemClickListener. Errors and failures hide and empty the layout.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.post.PostItemModel;
import jp.quatenex.cafe.android.api.model.post.PostListModel;
import jp.quatenex.cafe.android.api.post.PostApiClient;
import jp.quatenex.cafe.android.helper.AbstractTask;
import jp.quatenex.cafe.android.util.TimeFormatter;
import jp.quatenex.cafe.android.view.EllipsisInlineTextView;

final class NoticeLoadTask extends AbstractTask {
    final CafePostListActivity activity;
    private long boardId;
    private long cafeId;
    private PostListModel noticeList;

    public NoticeLoadTask(CafePostListActivity activity, long cafeId, long boardId) {
        super();
        this.activity = activity;
        this.cafeId = cafeId;
        this.boardId = boardId;
    }

    @Override
    public final boolean executeExceptionSafely() {
        noticeList = (new PostApiClient()).getUserPosts(cafeId, boardId);
        // True only when the returned list model is non-empty.
        return !noticeList.isEmpty();
    }

    @Override
    public final void onSucceeded() {
        // Old rows are removed first, so repeated loads never stack duplicate rows.
        activity.cafeNoticeLayout.removeAllViews();
        if(noticeList.getItems().size() > 0) {
            int count = noticeList.getItems().size();
            // At most ten rows are built: with 15 notices, count becomes 10 and items 10 to 14 are
            // never shown.
            if(count > 10)
                count = 10;
            for(int j = 0; j < count; j++) {
                PostItemModel post = noticeList.getItems().get(j);
                // Each row is inflated without a parent and added to the layout once its views are
                // filled.
                RelativeLayout row = (RelativeLayout)activity.getLayoutInflater().inflate(R.layout.list_item_header_cafe_notice, null, false);
                EllipsisInlineTextView titleView = (EllipsisInlineTextView)row.findViewById(R.id.notice_text);
                TextView dateView = (TextView)row.findViewById(R.id.notice_date);
                ImageView topLine = (ImageView)row.findViewById(R.id.notice_top_line);
                ImageView bottomLine = (ImageView)row.findViewById(R.id.notice_bottom_line);
                titleView.setText(post.getTitle());
                dateView.setText(TimeFormatter.formatRelativeTime(post.getCreated()));
                row.setOnClickListener(new NoticeItemClickListener(this, post));
                // Lines are only made visible here: the first row shows its top line and, unless
                // it is the only row, its bottom line; later rows show a bottom line except the
                // last. With three rows, row 0 gets both, row 1 a bottom line and row 2 neither.
                if(j == 0) {
                    topLine.setVisibility(View.VISIBLE);
                    if(count != 1)
                        bottomLine.setVisibility(View.VISIBLE);
                } else
                if(j < count - 1)
                    bottomLine.setVisibility(View.VISIBLE);
                activity.cafeNoticeLayout.addView(row);
            }

            activity.cafeNoticeLayout.setVisibility(View.VISIBLE);
        } else {
            // An empty item list hides the layout, which was already cleared above.
            activity.cafeNoticeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onError(Context context, Exception exception, String message) {
        activity.cafeNoticeLayout.setVisibility(View.GONE);
        activity.cafeNoticeLayout.removeAllViews();
    }

    @Override
    public final void onFailed() {
        activity.cafeNoticeLayout.setVisibility(View.GONE);
        activity.cafeNoticeLayout.removeAllViews();
    }

}
