/*
 * Builds the board post-list query for getPostList. It starts from fixed counts and the cursor,
 * then appends at most one parameter chosen by the filter type.
 */
package jp.quatenex.cafe.android.api.post;

import jp.quatenex.cafe.android.api.http.PathParams;
import jp.quatenex.cafe.android.enums.PostFilterType;

final class PostListQuery implements PathParams {
	private final PostApiClient owner;
	
    private final PostFilterType	filterType;
    private final String 			startDate;
    private final long 				cursor;


	PostListQuery(PostApiClient owner, PostFilterType filterType, String startDate, long cursor) {
		this.owner = owner;
		this.filterType = filterType;
		this.startDate = startDate;
		this.cursor = cursor;
	}

	@Override
	public final String getPath() {
    	String query = "?commentCount=%d&replyCount=%d"
    			+ "&likeCount=%d&cursor=%d";
    	
    	// Only NEWCOMMENT and NEWPOST add a sortType; POPULAR adds nothing here and is handled by
    	// the hot path in getPostList.
    	if(filterType == PostFilterType.NEWCOMMENT || filterType == PostFilterType.NEWPOST) {
    		query = query + "&sortType=" + filterType.getCode();
    	} else if(filterType == PostFilterType.PAST) {
    		// startDate is appended before formatting, so a '%' in it would be read as a format
    		// specifier, and null becomes the text "null".
    		query = query + "&startDate=" + startDate;
    	}

    	// Cursor 0 with PAST and startDate "d" gives
    	// ?commentCount=2&replyCount=2&likeCount=7&cursor=0&startDate=d.
    	return String.format( query, 2, 2, 
    			7, cursor); 
	}

}
