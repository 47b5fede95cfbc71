/*
 * Builds the query for the notification slide view in getNavigablePost, choosing between two
 * parameter sets by commentCursor. notificationType is sent as one character in both sets, through
 * Character.toString.
 */
package jp.quatenex.cafe.android.api.post;

import jp.quatenex.cafe.android.api.http.PathParams;

final class NotificationSlideQuery implements PathParams {

	private final PostApiClient owner;
	private final long     commentCursor;
	private final char     notificationType;
	
    
 
	NotificationSlideQuery(PostApiClient owner, long commentCursor, char notificationType) {
		this.owner = owner;
		this.commentCursor = commentCursor;
		this.notificationType = notificationType;
	}

	@Override
	public final String getPath() {
		String query;
		// Any nonzero cursor, negative included, takes this branch. For example, cursor 88 and
		// type 'A' give
		// ?replyCount=20&likeCount=7&notificationType=A&commentDirectionType=N&includeCursor=1&commentCount=2147483647&commentCursor=88.
		if( 0L != this.commentCursor) {
			query = "?replyCount=%d&likeCount=%d&notificationType=%s&commentDirectionType=N&includeCursor=1"
					+ "&commentCount=%d&commentCursor=%s";
			return String.format( query, 20, 7,
					Character.toString(this.notificationType), Integer.MAX_VALUE, Long.toString(this.commentCursor));
			
		} else {
			// With cursor 0 there are no cursor parameters, and commentCount drops to 20.
			query = "?commentCount=%d&replyCount=%d&likeCount=%d&notificationType=%s";
			return String.format( query, 20, 20,
					7, Character.toString(this.notificationType));
		}
	}

}
