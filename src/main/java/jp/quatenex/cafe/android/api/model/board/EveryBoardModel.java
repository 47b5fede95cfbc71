package jp.quatenex.cafe.android.api.model.board;

import android.content.Context;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.enums.MediaFilterType;

/**
 * 전체게시판 선택 시 사용할 BoardModel
 */
public class EveryBoardModel extends BoardModel {
    /**
     * Initializes a new instance of the {@code EveryBoardModel} class.
     */
    public EveryBoardModel(Context context) {
        super.setId(1);
        super.setType(MediaFilterType.ALL);
        super.setPosition(-1);
        super.setName(context.getString(R.string.everything));
    }
}
