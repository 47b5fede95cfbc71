/*
 * Carries the query string that UserApiClient.getPostList builds, returned unchanged by getPath;
 * owner is stored but unused here.
 */
package jp.quatenex.cafe.android.api.user;

import jp.quatenex.cafe.android.api.http.PathParams;

final class PostListParams implements PathParams {
	
	final UserApiClient owner;
    final String params;
    
    PostListParams(UserApiClient owner, String params) {
    	this.owner = owner;
        this.params = params;
    }
    
    @Override
    public final String getPath() { return this.params; }
}
