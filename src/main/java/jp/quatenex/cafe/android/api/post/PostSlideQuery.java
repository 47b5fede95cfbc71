/*
 * Builds the slide-view query for getNavigablePostByType, choosing between two parameter sets by
 * commentCursor.
 */
package jp.quatenex.cafe.android.api.post;

import jp.quatenex.cafe.android.api.http.PathParams;

final class PostSlideQuery implements PathParams {

	private final PostApiClient owner;
	private final long     commentCursor;
       
 
	PostSlideQuery(PostApiClient owner, long commentCursor) {
		this.owner = owner;
		this.commentCursor = commentCursor;
	}

	@Override
	public final String getPath() {
		String query;
		// A nonzero cursor, for example 5, gives
		// ?replyCount=20&likeCount=7&commentDirectionType=N&includeCursor=1&commentCount=2147483647&commentCursor=5.
		if( 0L != this.commentCursor) {
			query = "?replyCount=%d&likeCount=%d&commentDirectionType=N&includeCursor=1&commentCount=%d"
					+ "&commentCursor=%s";
			return String.format( query, 20, 7,
					Integer.MAX_VALUE, Long.toString(this.commentCursor));
			
		} else {
			// With cursor 0 this gives ?commentCount=20&replyCount=20&likeCount=7.
			query = "?commentCount=%d&replyCount=%d&likeCount=%d";
			return String.format( query, 20, 20,
					7);
		}
	}

}
