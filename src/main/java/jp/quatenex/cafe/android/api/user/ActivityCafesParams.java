/*
 * Wraps the query string built by UserApiClient.getActivityCafes and returns it unchanged from
 * getPath; owner is stored but never read here.
 */
package jp.quatenex.cafe.android.api.user;

import jp.quatenex.cafe.android.api.http.PathParams;

final class ActivityCafesParams implements PathParams {
	
	final UserApiClient owner;
    final String params;
    
    ActivityCafesParams(UserApiClient owner, String params) {
    	this.owner = owner;
        this.params = params;
    }
    
    @Override
    public final String getPath() { return this.params; }
}
