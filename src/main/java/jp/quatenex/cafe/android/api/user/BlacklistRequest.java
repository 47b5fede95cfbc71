/*
 * Holds the cursor and fetchSize query string built for a blacklist page and returns it unchanged
 * from getPath.
 */
package jp.quatenex.cafe.android.api.user;

import jp.quatenex.cafe.android.api.http.PathParams;

final class BlacklistRequest
  implements PathParams
{
  final UserSettingsApiImpl owner;
  final String query;

  BlacklistRequest(UserSettingsApiImpl apiImpl, String query)
  {
    this.owner = apiImpl;
    this.query = query;
  }

  @Override
  public final String getPath()
  {
    return this.query;
  }
}
