/*
 * Builds the cafe-wide post-list query for getPostListByType. It starts from fixed counts and the
 * cursor, then appends one filter-specific parameter.
 */
package jp.quatenex.cafe.android.api.post;

import jp.quatenex.cafe.android.api.http.PathParams;
import jp.quatenex.cafe.android.enums.PostFilterType;

final class PostAllListQuery implements PathParams {
	private final PostApiClient owner;
	
    private final PostFilterType	filterType;
    private final String 			startDate;
    private final long 				cursor;


    PostAllListQuery(PostApiClient owner, PostFilterType filterType, String startDate, long cursor) {
		this.owner = owner;
		this.filterType = filterType;
		this.startDate = startDate;
		this.cursor = cursor;
	}

	@Override
	public final String getPath() {
    	String query = "?commentCount=%d&replyCount=%d"
    			+ "&likeCount=%d&cursor=%d";
    	
    	// POPULAR and any other filter not named here add nothing; for POPULAR only the base path
    	// differs in PostApiClient.
    	if(filterType == PostFilterType.NEWCOMMENT || filterType == PostFilterType.NEWPOST) {
    		query = query + "&sortType=" + filterType.getCode();
    	} else if(filterType == PostFilterType.PAST) {
    		// startDate is appended before String.format runs, so a '%' in it would be read as a
    		// format specifier, and a null value becomes the text "null".
    		query = query + "&startDate=" + startDate;
    	}

    	// Cursor 40 with NEWPOST gives
    	// ?commentCount=2&replyCount=2&likeCount=7&cursor=40&sortType= followed by the NEWPOST
    	// code.
    	return String.format( query, 2, 2, 
    			7, cursor); 
	}

}
