/*
 * Lets the user pick a board from the list passed in the intent and returns the choice in that
 * same intent. onCreate reads the extras, may prepend an every-board entry, finds the preselected
 * row by board id and fills the adapter, leaving out administrator-only boards in writing mode
 * without access. onClickBoard maps the tapped row to listedBoards, and when the move changes
 * visibility or activity level it asks first; returnSelectedBoard then sets RESULT_OK and
 * finishes, reached either directly or from the dialog's positive button.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.BaseActivity;
import jp.quatenex.cafe.android.api.model.board.BoardModel;
import jp.quatenex.cafe.android.api.model.board.EveryBoardModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.dialog.DialogUtils;
import jp.quatenex.cafe.android.enums.ActivityState;
import jp.quatenex.cafe.android.enums.CafeAccessType;
import jp.quatenex.cafe.android.enums.ViewMode;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.cafe.android.util.GraphicUtils;
import jp.quatenex.cafe.android.view.adapter.BoardListAdapter;

public class BoardListPickerActivity extends BaseActivity implements DialogInterface.OnClickListener {

	private ListView listView;

	private ArrayList<BoardModel> boards;

	private ArrayList<BoardModel> listedBoards;

	private BoardListAdapter adapter;

	private EveryBoardModel everyBoard;

	/**
	 * When false in writing mode, boards whose writable type is "ADMINISTRATOR" are left out of
	 * the list.
	 */
	private boolean accessable;

	private LinearLayout commonTitleLayout;

	/**
	 * Long.MIN_VALUE means the caller named no board.
	 */
	private long boardId;

	/**
	 * Index into boards, not into listedBoards.
	 */
	private int selectedBoardIndex;

	private boolean showAlert;

	private CafeItemModel cafe;

	/**
	 * Must be set, since onCreate calls ViewMode.valueOf on the "mode" extra.
	 */
	private ViewMode mode;

	private boolean configurationMode = false;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.screen_board_list_picker);

		adapter = new BoardListAdapter(this);
		this.everyBoard = new EveryBoardModel(this);

		// Long.MIN_VALUE sentinel marks that no id was passed.
		boardId = getIntent().getLongExtra("boardId", Long.MIN_VALUE);
		boards = getIntent().getParcelableArrayListExtra("boards");
		cafe = getIntent().getParcelableExtra("cafe");
		accessable = getIntent().getBooleanExtra("accessable", false);
		mode = ViewMode.valueOf(getIntent().getStringExtra("mode"));
		showAlert = getIntent().getBooleanExtra("showAlert", false);
		configurationMode = getIntent().getBooleanExtra("configuration", false);

		// CAUTION :
		// 카테고리 검색 화면에서 게시판 카테고리를 노출하기 위해, boards에 EveryBoardModel을 추가한다.
		if (getIntent().getIntExtra("configuration", 0) == 1) {
			// The every-board entry goes first, so it is row 0 and all passed boards shift down by
			// one.
			ArrayList<BoardModel> newBoards = new ArrayList<BoardModel>();
			newBoards.add(everyBoard);
			if (boards != null) {
				newBoards.addAll(boards);
			}
			boards = newBoards;
		}

        // If no board matches the id, selectedBoardIndex keeps its default 0; boards must be
        // non-empty, because boards.get(selectedBoardIndex) follows.
        if (Long.MIN_VALUE != boardId) {
            // 아이디 기준으로
            int listSize = boards.size();
            for (int i = 0; i < listSize; i++) {
                BoardModel boardItem = boards.get(i);
                if (boardItem.getId() == boardId) {
                    selectedBoardIndex = i;
                    CafeLog.debug("BoardListPickerActivity : selectedBoardIndex="+selectedBoardIndex);
                    CafeLog.debug("BoardListPickerActivity : selectedBoardId="+boardId);
                    break;
                }
            }
        } else {
            // 리스트의 첫번째 게시판 기준
            CafeLog.debug("BoardListPickerActivity : no selectedBoardId. set selectedBoardIndex to 0");
            selectedBoardIndex = 0;
        }

        CafeLog.debug("BoardListPickerActivity : selectedBoard="+boards.get(selectedBoardIndex));

        // 글쓰기 모드일 경우 관리자 게시판은 뺀다.
		listedBoards = boards;
		// Adapter and listedBoards are filled in the same order so a row's index matches
		// listedBoards; if the preselected board was left out, indexOf gives -1 for the selected
		// index.
		if (ViewMode.WRITING.equals(mode) && !accessable) {
			listedBoards = new ArrayList<BoardModel>();
			int size = boards.size();
			for (int i = 0; i < size; i++) {
				BoardModel boardItem = boards.get(i);
				if ("ADMINISTRATOR".equals(boardItem.getAuthorization().getWritableType())) {
					continue;
				} else {
					adapter.add(boardItem);
					listedBoards.add(boardItem);
				}
			}
		} else {
			adapter.addAll(boards);
		}

        // 선택된 게시판을 표시한다.
        adapter.setSelectedIndex(listedBoards.indexOf(boards.get(selectedBoardIndex)));
		// A 10dp empty header and footer pad the list top and bottom.
		listView = (ListView) findViewById(R.id.boardListPickerListView);
		LinearLayout v = new LinearLayout(this);
		v.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, GraphicUtils.dpToPx(10.0F)));
		listView.addHeaderView(v);
		LinearLayout vv = new LinearLayout(this);
		vv.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, GraphicUtils.dpToPx(10.0F)));
		listView.addFooterView(vv);
		listView.setAdapter(adapter);

		// Browsing mode colours the title by the cafe's colour set, so cafe must be non-null
		// there.
		if(ViewMode.BROWSING.equals(mode)) {
			commonTitleLayout = (LinearLayout) findViewById(R.id.common_title);
			commonTitleLayout.setBackgroundResource(GraphicUtils.getCafenameBgId(cafe.getAppColorSetType()));
			((TextView) findViewById(R.id.text_title)).setText(R.string.select_a_board);
		} else {
			((TextView) findViewById(R.id.text_title)).setText(R.string.defaultCategory);
		}
	}

	@Override
	public final boolean useEventListener() {
		// Turns off the base class event listener for this screen.
		return false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public void onClickBoard(View v) {
		// The tag holds the board's index in listedBoards.
		int index = (Integer) v.getTag();
		BoardModel selectedBoard = listedBoards.get(index);
		// Baseline for the change check below: the board preselected on entry.
		BoardModel orignalBoard = boards.get(selectedBoardIndex);

		// CAUTION :
		// 카테고리 검색 화면에서 게시판 카테고리를 노출하기 위해, boards에 EveryBoardModel을 추가한다.
		// EVERY 카테고리의 경우, 인텐트에 셋팅되는 것을 방지한다.
		if (getIntent().getIntExtra("configuration", 0) == 1
				&& index == 0) {
		} else {
			// Reached for every row except row 0 when the configuration extra is 1, so the
			// every-board entry is never written as selectedBoard.
			getIntent().putExtra("selectedBoard", (Parcelable) selectedBoard);
		}

		// Confirmation applies only when showAlert is set and the board actually changed.
		if (showAlert && !orignalBoard.equals(selectedBoard)) {
			CafeAccessType orignalAccessType = orignalBoard.getConfiguration().getPublicType();
			CafeAccessType selectedAccessType = selectedBoard.getConfiguration().getPublicType();

			ActivityState orignalActivityState = orignalBoard.getConfiguration().getActivityType();
			ActivityState selectedActivityState = selectedBoard.getConfiguration().getActivityType();

			boolean showDialog = false;
			// Same activity level with a move to MEMBER or PUBLIC visibility asks first, as does
			// going from ACTIVITY to INACTIVITY; every other combination returns at once.
			if (orignalActivityState == selectedActivityState) {
				// 활동등급이 같은 게시판으로 이동할 경우
				if (orignalAccessType != selectedAccessType) {
					// 공개범위가 다른경우
					// 결국에 다른 Board로 이동하게 되는 경우.
					if (CafeAccessType.MEMBER == selectedAccessType) {
						DialogUtils.showConfirmDialog(this,
								R.string.f26_confirm_move_post_to_member_only, this);
						showDialog = true;
					} else if (CafeAccessType.PUBLIC == selectedAccessType) {
						DialogUtils.showConfirmDialog(this,
								R.string.f25_confirm_move_post_to_public, this);
						showDialog = true;
					}
				}
			} else if (orignalActivityState == ActivityState.ACTIVITY
					&& selectedActivityState == ActivityState.INACTIVITY) {
				// 활동등급이 다른 게시판으로 이동할 경우
				// 활동에서 관리자 등급 게시판으로 이동하게 되는 경우
				DialogUtils.showConfirmDialog(this,
						R.string.f27_confirm_move_post_to_admin_only, this);
				showDialog = true;
			}

			// With a dialog shown, the result is returned later from onClick.
			if (showDialog) return;
		}
		returnSelectedBoard();
	}

	private void returnSelectedBoard() {
		// The every-board entry is removed so the caller gets back only its own boards.
		boards.remove(everyBoard);
		getIntent().putParcelableArrayListExtra("boards", boards);
		setResult(RESULT_OK, getIntent());
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the positive button returns the board; any other button leaves the picker open.
		switch (which) {
		case DialogInterface.BUTTON1:
			returnSelectedBoard();
		default:
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Slide animation is used only in configuration mode.
		if (configurationMode) {
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
		}
	}
}
