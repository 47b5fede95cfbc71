/*
 * Builds the board post-list query for getUserPosts: fetchSize is Integer.MAX_VALUE (2147483647)
 * and noticeView=true.
 */
package jp.quatenex.cafe.android.api.post;

import jp.quatenex.cafe.android.api.http.PathParams;

final class NoticeViewQuery implements PathParams {
	private final PostApiClient owner;
       
 
	NoticeViewQuery(PostApiClient owner) {
		this.owner = owner;
	}

	@Override
	public final String getPath() {
		String query =  "?&fetchSize=%d&noticeView=true";
		return String.format( query, Integer.MAX_VALUE);
	}

}
