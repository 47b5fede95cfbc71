/*
 * Holds the user-search query string built by searchUsers and returns it unchanged from getPath,
 * so the Etag client receives it.
 */
package jp.quatenex.cafe.android.api.user;

import jp.quatenex.cafe.android.api.http.PathParams;

final class SearchUserRequest
  implements PathParams
{
  final UserSettingsApiImpl owner;
  final String query;

  SearchUserRequest(UserSettingsApiImpl apiImpl, String query)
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
