/*
 * Holds one search response as two result sets, a post list and a cafe list. They are filled from
 * a Jackson stream by parse, or copied through a Parcel in post-then-cafe order. The model counts
 * as empty only when both lists are empty. The no-argument constructor starts both lists empty, so
 * a response missing either field leaves that result empty.
 */
package jp.quatenex.cafe.android.api.model.search;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.api.model.AbstractBaseModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeListModel;
import jp.quatenex.cafe.android.api.model.post.SearchPostListModel;

public class NewSearchListModel extends AbstractBaseModel implements Parcelable, JacksonPayload {

	private SearchPostListModel postList;
	private CafeListModel cafeList;

	public NewSearchListModel() {
		postList = new SearchPostListModel();
		cafeList = new CafeListModel();
	}

	public NewSearchListModel(Parcel parcel) {
		postList = SearchPostListModel.class.cast(parcel.readValue(SearchPostListModel.class.getClassLoader()));
		cafeList = CafeListModel.class.cast(parcel.readValue(CafeListModel.class.getClassLoader()));
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeValue(postList);
		parcel.writeValue(cafeList);
	}

	public final CafeListModel getCafeList() {
		return cafeList;
	}

	public final void setCafeList(CafeListModel cafeList) {
		this.cafeList = cafeList;
	}

	public final SearchPostListModel getPostList() {
		return postList;
	}

	public final void setPostList(SearchPostListModel postList) {
		this.postList = postList;
	}

	public final static Parcelable.Creator<NewSearchListModel> CREATOR = new NewSearchListModelCreator();

	@Override
	public final boolean isEmpty2() {
		return cafeList.isEmpty2() && postList.isEmpty2();
	}

	/**
	 * Expects the parser to sit on the response object's START_OBJECT, and returns once that
	 * object's END_OBJECT is read.
	 */
	@Override
	public final void parse(JsonParser jp) throws IOException {
		// The loop ends on JsonToken.END_OBJECT. Each pass takes a field name and calls jp.nextToken() before
		// checking the value's start token.
		while (jp.nextToken() != JsonToken.END_OBJECT) {

			String name = jp.getCurrentName();
			jp.nextToken();

			if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
				// Only object values under "searchPosts" or "searchCafes" replace the lists. Other
				// objects, arrays and scalar values go to jp.skipChildren().
				if ( name.equals("searchPosts") ) {
					postList = SearchPostListModel.read(jp);
				} else if ( name.equals("searchCafes") ) {
					cafeList = CafeListModel.fromParser(jp);
				} else {
					jp.skipChildren();
				}
			} else if ( jp.getCurrentToken() == JsonToken.START_ARRAY ) {
				// skipChildren moves to the array's matching END_ARRAY, so the next token read is
				// the following field name.
				jp.skipChildren();
			} else {
				// On a scalar value skipChildren leaves the parser where it is, so the loop simply
				// moves on to the next field.
				jp.skipChildren();
			}
			
		}
	}

}
