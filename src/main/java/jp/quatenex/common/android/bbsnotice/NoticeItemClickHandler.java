package jp.quatenex.common.android.bbsnotice;

import jp.quatenex.android.nstat.event.EventCollector;
import jp.quatenex.android.nstat.event.EventFactory;
import jp.quatenex.android.base.event.LoginSession;
import jp.quatenex.android.base.util.StringUtils;
import jp.quatenex.common.android.bbsnotice.data.BBSNoticeData;
import jp.quatenex.common.android.bbsnotice.data.loader.NoticeBodyLoader;
import jp.quatenex.common.android.bbsnotice.view.NoticeSelectionListener;

final class NoticeItemClickHandler implements NoticeSelectionListener {
    final BBSNoticeActivity activity;

    NoticeItemClickHandler(BBSNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onNoticeClicked(BBSNoticeData data, boolean isNotExpanded) {
        if (data == null)
            return;
        LoginSession session = activity.config.getLoginInfo();
        EventFactory eventFactory = activity.config.getSession();
        if (session != null && eventFactory != null) {
            EventCollector.recordEvent(session.getSession(), eventFactory.createEvent("not", "notice"));
        }
        // The body is fetched only when an item is being expanded, its contents are still empty,
        // and it has a document id.
        if (isNotExpanded && StringUtils.isEmpty(data.getContents())) {
            final String documentId = data.getDocumentId();
            if (!StringUtils.isEmpty(documentId)) {
                NoticeBodyLoader.startBodyLoad(new NoticeContentCallbackHandler(activity), activity.config,
                        documentId);
            }
        }
    }
}
