/*
 * Holds the boards from a list response. parse fills the list from the "items" array of a JSON
 * object by handing a BoardItemReader over the same parser to JsonStreamUtils.forEachObjectValue,
 * and the Parcel constructor and writeToParcel carry the list as BoardModel values through
 * BoardModel.CREATOR. isEmpty2 reports true while the list is empty.
 */
package jp.quatenex.cafe.android.api.model.board;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.api.http.JsonStreamUtils;
import jp.quatenex.cafe.android.api.model.AbstractBaseModel;

public class BoardsModel extends AbstractBaseModel implements JacksonPayload {

	private List<BoardModel> boards = new ArrayList<BoardModel>();

	public static final Parcelable.Creator<BoardsModel> CREATOR = new BoardsModelCreator();

	public BoardsModel() {
		super();
	}

	public BoardsModel(Parcel in) {
		super();
		// The field initializer has already created boards when this runs, so readTypedList fills
		// that list.
		in.readTypedList(boards, BoardModel.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(boards);
	}

	@Override
	public final boolean isEmpty2() {
		return (boards.size() == 0);
	}

	public final List<BoardModel> getBoards() {
		return boards;
	}

	/**
	 * Deserialize the JSON stream into this object.
	 * 
	 * @param jp
	 *            The current parser instance.
	 * @throws IOException
	 */
	@Override
	public final void parse(JsonParser jp) throws IOException {
		// Only an "items" array is read; nested objects, other arrays and scalar fields are
		// skipped, so unknown keys do not disturb parsing.
		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String currentName = jp.getCurrentName();
			jp.nextToken();
			if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
				jp.skipChildren();
			} else if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
				if (currentName.equals("items")) {
					JsonStreamUtils.forEachObjectValue(jp, new BoardItemReader(this, jp));
				} else {
					jp.skipChildren();
				}
			} else {
				jp.skipChildren();
			}
		}
	}
}
