/*
 * Declares three board operations, each on a single board: a deletion check, creating a board and
 * updating one.
 */
package jp.quatenex.cafe.android.api.board;

import jp.quatenex.cafe.android.api.model.board.BoardDetail;
import jp.quatenex.cafe.android.api.model.board.BoardModel;

public interface BoardApi {

    boolean isBoardDeleted(long cafeId, long boardId);

    BoardModel createBoard(BoardDetail board);

    BoardModel updateBoard(BoardDetail board);

}
