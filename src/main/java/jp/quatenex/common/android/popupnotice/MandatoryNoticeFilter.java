/*
 * Accepts only notices that must be shown even on a routine fetch: every maintenance notice, and
 * update notices marked as forced.
 */
package jp.quatenex.common.android.popupnotice;

import jp.quatenex.common.android.popupnotice.model.NoticeType;
import jp.quatenex.common.android.popupnotice.model.PopupNoticeData;
import jp.quatenex.common.android.popupnotice.util.NoticeFilter;

final class MandatoryNoticeFilter implements NoticeFilter {
  final NoticeResponseHandler handler;

  MandatoryNoticeFilter(NoticeResponseHandler handler) {
    this.handler = handler;
  }

  @Override
  public final boolean accepts(PopupNoticeData notice) {
    NoticeType type = notice.getType();
    // && binds tighter than ||, so a non-forced UPDATE is rejected, while MAINTENANCE passes
    // whatever its force flag.
    return type == NoticeType.MAINTENANCE || type == NoticeType.UPDATE && notice.isForceUpdate();
  }
}
