/*
 * Combines a cafe with its board lists and a single post-default board, loaded from one streamed
 * JSON object or restored from a Parcel. parse builds the cafe and postDefaultBoard directly. It
 * delegates each element of the "boards" and "postDefaultBoards" arrays to separate callbacks that
 * receive this instance. Whether the model counts as empty depends only on the cafe.
 */
package jp.quatenex.cafe.android.api.model.cafe;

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
import jp.quatenex.cafe.android.api.model.board.BoardModel;

public class CafeAndBoardListModel extends AbstractBaseModel implements Parcelable,JacksonPayload {
	/** 카페 */
	private CafeItemModel cafe;
	/** 게시판 리스트 */
	private List<BoardModel> boards;
	/**
	 * Filled from the "boards" array, while the "postDefaultBoards" array fills boards.
	 */
	private List<BoardModel> postDefaultBoards;
	private BoardModel postDefaultBoard;

	public CafeAndBoardListModel() {
		super();
		// Every field starts non-null, so getters return usable objects before parse, and fields
		// absent from the JSON keep these defaults.
		this.cafe = new CafeItemModel();
		this.boards = new ArrayList<BoardModel>();
		this.postDefaultBoards = new ArrayList<BoardModel>();
		this.postDefaultBoard = new BoardModel();
	}

	public CafeAndBoardListModel(final Parcel in) {
		// Reads cafe, boards, postDefaultBoards and postDefaultBoard in the same order
		// writeToParcel writes them. The lists use BoardModel.CREATOR, and the single objects use
		// readValue with the model's class loader.
		this.cafe = (CafeItemModel) in.readValue(CafeItemModel.class.getClassLoader());

		this.boards = new ArrayList<BoardModel>();
		in.readTypedList(this.boards, BoardModel.CREATOR);

		this.postDefaultBoards = new ArrayList<BoardModel>();
		in.readTypedList(this.postDefaultBoards, BoardModel.CREATOR);

		this.postDefaultBoard = (BoardModel) in.readValue(BoardModel.class.getClassLoader());
	}

	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeValue(this.cafe);
		dest.writeTypedList(this.boards);
		dest.writeTypedList(this.postDefaultBoards);
		dest.writeValue(this.postDefaultBoard);
	}

	public final CafeItemModel getCafe() {
		return this.cafe;
	}

	public final List<BoardModel> getBoards() {
		return this.boards;
	}

	public final List<BoardModel> getPostDefaultBoards() {
		return postDefaultBoards;
	}

	public final BoardModel getPostDefaultBoard() {
		return postDefaultBoard;
	}

	@Override
	public final void parse(JsonParser reader) throws IOException {
		while (reader.nextToken() != JsonToken.END_OBJECT) {
			String fieldname = reader.getCurrentName();
			reader.nextToken();
			if (reader.getCurrentToken() == JsonToken.START_OBJECT) {
				if (fieldname.equals("cafe")) {
					this.cafe = CafeItemModel.fromParser(reader);
				}
				else if(fieldname.equals("postDefaultBoard"))
				{
					this.postDefaultBoard = BoardModel.fromJson(reader);
				}
				else {
					reader.skipChildren();
				}
			} else if (reader.getCurrentToken() == JsonToken.START_ARRAY) {
				if (fieldname.equals("boards")) {
					// Each callback gets this model and the shared parser; the callback, not this
					// loop, decides which list an element goes into.
					JsonStreamUtils.forEachObjectValue(reader,new CafeBoardListCallback(this,reader));
				} else if (fieldname.equals("postDefaultBoards")) {
					JsonStreamUtils.forEachObjectValue(reader,new CafeAndBoardListItemCallback(this,reader));
				} else {
					reader.skipChildren();
				}
			} else {
				// Scalar fields at this level are not used. skipChildren leaves a scalar token in
				// place, so the loop simply moves on.
				reader.skipChildren();
			}
		}
	}

	/**
	 * 객체가 가진 모든 정보가 비었는지 여부를 반환한다.
	 * 
	 * @return 비어있다면 true, 아니면 false
	 */
	@Override
	public final boolean isEmpty2() {
		// The board lists are ignored: a model that has boards but an empty cafe still reports
		// empty.
		return this.cafe.isEmpty2();
	}

	public static final Creator<CafeAndBoardListModel> CREATOR = new CafeAndBoardListModelCreator();

}
