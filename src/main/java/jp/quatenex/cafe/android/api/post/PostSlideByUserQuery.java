/*
 * Builds the user-filtered slide-view query for getNavigablePostBySort. userHash and cafeId appear
 * in both parameter sets, and commentCursor chooses between the cursor form and the fixed-count
 * form.
 */
package jp.quatenex.cafe.android.api.post;

import jp.quatenex.cafe.android.api.http.PathParams;

final class PostSlideByUserQuery implements PathParams {

	private final PostApiClient owner;
	private final long     commentCursor;
	private final String   userHash;
	private final long 	   cafeId;
       
 
	PostSlideByUserQuery(PostApiClient owner, long commentCursor, String userHash, long cafeId) {
		this.owner = owner;
		this.commentCursor = commentCursor;
		this.userHash = userHash;
		this.cafeId = cafeId;
	}

	@Override
	public final String getPath() {
		String query;
		// A nonzero cursor, for example 88, adds commentDirectionType=N, includeCursor=1,
		// commentCount=2147483647 and commentCursor=88, with replyCount 20 and likeCount 7.
		if( 0L != this.commentCursor) {
			query = "?userHash=%s&replyCount=%d&likeCount=%d&commentDirectionType=N&includeCursor=1"
					+ "&commentCount=%d&commentCursor=%s&cafeId=%s";
			return String.format( query, userHash, 20, 7,
					Integer.MAX_VALUE, Long.toString(this.commentCursor), Long.toString(this.cafeId));
			
		} else {
			// With cursor 0 the query has commentCount=20, replyCount=20 and likeCount=7; a null
			// userHash is written as "null" by %s.
			query = "?userHash=%s&commentCount=%d&replyCount=%d&likeCount=%d&cafeId=%s";
			return String.format( query, userHash, 20, 20,
					7, Long.toString(this.cafeId));
		}
	}

}
