/*
 * Element callback that parses one board per call with BoardModel.fromJson and appends it to
 * postDefaultBoards of a CafeAndBoardListModel, not to its boards list; it reads from the parser
 * its caller supplied.
 */
package jp.quatenex.cafe.android.api.model.cafe;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;
import jp.quatenex.cafe.android.api.model.board.BoardModel;
import org.codehaus.jackson.JsonParser;

final class CafeBoardListCallback implements ElementCallback {
	final CafeAndBoardListModel list;
	final JsonParser reader;

	CafeBoardListCallback(CafeAndBoardListModel list, JsonParser reader) {
		super();
		this.list = list;
		this.reader = reader;
	}

	@Override
	public final void onElement() throws IOException {
		this.list.getPostDefaultBoards().add(BoardModel.fromJson(reader));

	}

}
