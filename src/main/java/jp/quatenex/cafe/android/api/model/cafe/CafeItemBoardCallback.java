/*
 * Element callback that adds one board per call to the boards list of a CafeItemModel. Each board
 * is parsed by BoardModel.fromJson from the shared parser.
 */
package jp.quatenex.cafe.android.api.model.cafe;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;
import jp.quatenex.cafe.android.api.model.board.BoardModel;
import org.codehaus.jackson.JsonParser;

final class CafeItemBoardCallback implements ElementCallback {
	final CafeItemModel cafe;
	final JsonParser reader;

	CafeItemBoardCallback(CafeItemModel cafe, JsonParser reader) {
		super();
		this.cafe = cafe;
		this.reader = reader;
	}

	@Override
	public final void onElement() throws IOException {
		this.cafe.getBoards().add(BoardModel.fromJson(reader));
	}

}
