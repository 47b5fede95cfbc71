/*
 * Builds the likes-list query for getLikes from a caller-supplied cursor and page size, adding no
 * fixed values of its own.
 */
package jp.quatenex.cafe.android.api.post;

import jp.quatenex.cafe.android.api.http.PathParams;

final class LikeListQuery implements PathParams {

	private final PostApiClient owner;
	private final long 	   cursor;
	private final int 	   fetchSize;
       
 
	LikeListQuery(PostApiClient owner, long cursor, int fetchSize) {
		this.owner = owner;
		this.cursor = cursor;
		this.fetchSize = fetchSize;
	}

	@Override
	public final String getPath() {
		String query =  "?cursor=%s"
				    + "&fetchSize=%d";
		// For example, cursor 0 and fetchSize 30 give ?cursor=0&fetchSize=30.
		return String.format( query, Long.toString(this.cursor), this.fetchSize);
	}

}
