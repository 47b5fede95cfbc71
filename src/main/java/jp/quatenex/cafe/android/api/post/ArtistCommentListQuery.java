/*
 * Supplies the fixed query used by getComments for the artist comment list, with fetchSize and
 * replyCount both set to 20.
 */
package jp.quatenex.cafe.android.api.post;

import jp.quatenex.cafe.android.api.http.PathParams;

final class ArtistCommentListQuery implements PathParams {

	private final PostApiClient owner;
       
 
	ArtistCommentListQuery(PostApiClient owner) {
		this.owner = owner;
	}

	@Override
	public final String getPath() {
		String query =  "?&fetchSize=%d&replyCount=%d";
		return String.format( query, 20, 20);
	}

}
