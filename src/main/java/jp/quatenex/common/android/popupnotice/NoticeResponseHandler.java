/*
 * Receives the result of one notice fetch, filters and splits the notices, and publishes them into
 * PopupNoticeFetcher's shared static lists, which PopupNoticeShowingActivity reads. When notices
 * remain and the app is in the foreground, it posts ShowActivityRunnable to the fetcher's Handler.
 * When none remain, it finishes a visible notice activity. Only SUCCESS results change anything,
 * so other results leave the earlier lists in place.
 */
package jp.quatenex.common.android.popupnotice;

import java.util.ArrayList;

import jp.quatenex.common.android.popupnotice.api.NoticeCallback;
import jp.quatenex.common.android.popupnotice.model.PopupNoticeData;
import jp.quatenex.common.android.popupnotice.model.PopupNoticeResult;
import jp.quatenex.common.android.popupnotice.model.ResultCode;
import jp.quatenex.common.android.popupnotice.resources.NoticeResources;
import jp.quatenex.common.android.popupnotice.util.PopupNotiListSpliter;
import jp.quatenex.common.android.popupnotice.util.PopupNoticeUtil;

final class NoticeResponseHandler implements NoticeCallback {
  final PopupNoticeFetcher fetcher;

  /**
   * True for a forced fetch; false keeps only the notices that MandatoryNoticeFilter accepts.
   */
  private boolean takeAllNotice;

  String languageCode;

  public NoticeResponseHandler(PopupNoticeFetcher fetcher, boolean forceFetch, String languageCode) {
    this.fetcher = fetcher;
    takeAllNotice = true;
    this.takeAllNotice = forceFetch;
    this.languageCode = languageCode;
  }

  @Override
  public final void onResult(PopupNoticeResult result, ArrayList<PopupNoticeData> noticeList) {
    NoticeResources.LOG
        .debug("PopupNotice response: " + result.resultCode + "  " + result.message);
    if (result.resultCode == ResultCode.SUCCESS) {
      PopupNoticeFetcher.logger.debug("filterNoticeList notice count: " + noticeList.size() + " mTakeAllNotice:" + takeAllNotice);

      synchronized (this) {
        PopupNotiListSpliter spliter;
        if (takeAllNotice) {
          spliter = new PopupNotiListSpliter(PopupNoticeUtil.filterNotices(fetcher.context, noticeList));
        } else {
          spliter = new PopupNotiListSpliter(PopupNoticeUtil.filterNotices(fetcher.context, noticeList, new MandatoryNoticeFilter(this)));
        }
        // The activity shows the display list; the deferred list goes to its update-notice
        // buttons.
        PopupNoticeFetcher.notices = spliter.getDisplayList();
        PopupNoticeFetcher.pendingNotices = spliter.getDeferredList();
        PopupNoticeFetcher.logger.debug("filterNoticeList filtered count: " + PopupNoticeFetcher.notices.size());
      }

      if (PopupNoticeFetcher.notices != null
          && PopupNoticeFetcher.notices.size() > 0) {
        if (fetcher.isAppInForeground()) {
          fetcher.handler.post(new ShowActivityRunnable(this));
        }
      } else {
        // With nothing left to show, an open notice screen is closed.
        synchronized (this) {
          if (PopupNoticeShowingActivity.isVisible()) {
            PopupNoticeShowingActivity pnsa = PopupNoticeShowingActivity
                .getInstance();
            if (pnsa != null) {
              pnsa.finish();
            }
          }
        }
      }
    }

  }
}
