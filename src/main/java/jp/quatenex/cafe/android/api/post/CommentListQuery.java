/*
 * Builds the comment-list query for getCommentList from one cursor, with fixed page sizes and the
 * POSITIVE direction code.
 */
package jp.quatenex.cafe.android.api.post;

import jp.quatenex.cafe.android.api.http.PathParams;
import jp.quatenex.cafe.android.enums.Polarity;

final class CommentListQuery implements PathParams {

	private final PostApiClient owner;
	private final long 	   cursor;
       
 
	CommentListQuery(PostApiClient owner, long cursor) {
		this.owner = owner;
		this.cursor = cursor;
	}

	@Override
	public final String getPath() {
		String query =  "?replyCount=%d&cursor=%s"
				    + "&fetchSize=%d"
				    + "&directionType=%s";
		// Cursor 120, for example, gives ?replyCount=20&cursor=120&fetchSize=20&directionType=
		// followed by Polarity.POSITIVE's code.
		return String.format( query, 20, Long.toString(this.cursor),
				20, Polarity.POSITIVE.getCode());
	}

}
