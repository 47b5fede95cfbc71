/*
 * Starts the configured notice activity unless one is already marked visible. The activity is
 * marked visible before startActivity, so further posts cannot launch a second copy. NEW_TASK is
 * needed because the fetcher holds the application context.
 */
package jp.quatenex.common.android.popupnotice;

import android.content.Intent;

final class ShowActivityRunnable implements Runnable {
  final NoticeResponseHandler handler;

  ShowActivityRunnable(NoticeResponseHandler handler) {
    this.handler = handler;
  }

  @Override
  public final void run() {
    synchronized (this) {
      if (!PopupNoticeShowingActivity.isVisible()) {
        PopupNoticeShowingActivity.markVisible();
        Intent showActivityIntent = new Intent(handler.fetcher.context, handler.fetcher.showActivityClass);
        showActivityIntent.putExtra(PopupNoticeFetcher.PARAM_LANGUAGE_CODE, handler.languageCode);
        showActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        handler.fetcher.context.startActivity(showActivityIntent);
      }
    }
  }
}
