/*
 * getPath returns the string passed in without change; the owning UserSettingsApiImpl is stored in
 * owner but not used by this class.
 */
package jp.quatenex.cafe.android.api.user;

import jp.quatenex.cafe.android.api.http.PathParams;

/**
 * Supplies a prebuilt query string as path parameters.
 */
final class GenericParams implements PathParams {
	
	final UserSettingsApiImpl owner;
    final String params;
    
    GenericParams(UserSettingsApiImpl owner, String params) {
    	this.owner = owner;
        this.params = params;
    }
    
    @Override
    public final String getPath() { return this.params; }
}
