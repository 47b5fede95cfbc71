/*
 * Builds the query for getPostDetail, choosing one of two parameter sets by commentCursor, which
 * the constructor fixes at 0.
 */
package jp.quatenex.cafe.android.api.post;

import jp.quatenex.cafe.android.api.http.PathParams;

final class FirstPostPageQuery implements PathParams {

	private final PostApiClient owner;
	private final long     commentCursor;
       
 
	FirstPostPageQuery(PostApiClient owner) {
		this.owner = owner;
		this.commentCursor = 0;
	}

	@Override
	public final String getPath() {
		String query;
		if( 0L != this.commentCursor) {
			query = "?replyCount=%d&likeCount=%d&&commentDirectionType=N&includeCursor=1&commentCount=%d"
					+ "&commentCursor=%s";
			return String.format( query, 20, 7,
					Integer.MAX_VALUE, Long.toString(this.commentCursor));
			
		} else {
			// With commentCursor 0 this yields ?commentCount=20&replyCount=20&likeCount=7.
			query = "?commentCount=%d&replyCount=%d&likeCount=%d";
			return String.format( query, 20, 20,
					7);
		}
	}

}
