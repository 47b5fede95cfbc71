/*
 * Background task that sends a LINE authorization to the connection client and, when the reply
 * carries a user hash, stores the auth and reloads the activity's connections.
 * executeExceptionSafely runs the request and turns the reply into a boolean. onSucceeded,
 * onFailed and onException then cover the three outcomes.
 */
package jp.quatenex.cafe.android.activity.mypage;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.cafe.android.api.line.LineConnectionClient;
import jp.quatenex.cafe.android.helper.ErrorDisplay;
import jp.quatenex.cafe.android.util.CafeTextUtils;
import jp.quatenex.common.android.login.LoginManager;
import jp.quatenex.line.android.sdk.auth.LineAuth;

final class LineAuthTask
  implements TaskListener
{
  final AbstractSnsConnectActivity activity;
  private LineAuth lineAuth;

  public LineAuthTask(AbstractSnsConnectActivity activity, LineAuth obj)
  {
    this.activity = activity;
    lineAuth = obj;
  }

  @Override
  public final boolean executeExceptionSafely()
  {
    // A blank user hash from connect makes this return false; only a non-blank hash reports
    // success.
    return !CafeTextUtils.isBlank(new LineConnectionClient().connect(lineAuth).getUserHash());
  }

  @Override
  public final void onException(Exception e, String message)
  {
    ErrorDisplay.showException(this.activity, e);
  }

  @Override
  public final void onFailed()
  {
    ErrorDisplay.showTemporaryError();
  }

  @Override
  public final void onSucceeded()
  {
    // After success, the LINE auth is saved (the session's LINE token) and then connections are
    // reloaded. The error paths only show a message.
    LoginManager.saveLineAuth(lineAuth);
    this.activity.refreshConnections();
  }
}
