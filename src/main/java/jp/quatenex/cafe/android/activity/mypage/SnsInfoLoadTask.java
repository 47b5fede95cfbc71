/*
 * Background task that fetches the SNS info list, stores it on the activity on success, and
 * reports every outcome through onSnsStatusChanged. Success passes true; failure and exception
 * pass false after showing an error.
 */
package jp.quatenex.cafe.android.activity.mypage;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.cafe.android.api.sns.SnsApi;
import jp.quatenex.cafe.android.api.model.share.SnsInfoListModel;
import jp.quatenex.cafe.android.helper.ErrorDisplay;

final class SnsInfoLoadTask
  implements TaskListener
{
  private SnsInfoListModel snsInfoList;
  final AbstractSnsConnectActivity activity;

  public SnsInfoLoadTask(AbstractSnsConnectActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final boolean executeExceptionSafely()
  {
    // The result is kept in a field because onSucceeded, not this method, copies it to the
    // activity.
    snsInfoList = new SnsApi().createHttpContext();
    // A null list counts as failure.
    return snsInfoList != null;
  }

  @Override
  public final void onException(Exception e, String message)
  {
    ErrorDisplay.showException(this.activity.context, e);
    this.activity.onSnsStatusChanged(false);
  }

  @Override
  public final void onFailed()
  {
    ErrorDisplay.showTemporaryError();
    this.activity.onSnsStatusChanged(false);
  }

  @Override
  public final void onSucceeded()
  {
    this.activity.snsInfoList = snsInfoList;
    this.activity.onSnsStatusChanged(true);
  }
}
