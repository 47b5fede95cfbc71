/*
 * Lists a cafe's boards in a drag-and-drop list and lets the user reorder, delete, edit or create
 * them. Loading runs through BoardMoveTask, deletion through BoardDeleteTask and saving the order
 * through BoardReorderTask, each inside an AsyncJob. Editing and creating open BoardMakeActivity
 * with request code 1201, and an OK result reloads the list. A completed drop moves the item
 * inside the adapter and enables the selection button, which the back button then treats as an
 * unsaved order.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.BaseActivity;
import jp.quatenex.cafe.android.api.model.board.BoardModel;
import jp.quatenex.cafe.android.dialog.DialogUtils;
import jp.quatenex.cafe.android.enums.BoardType;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.util.ActivityHelper;
import jp.quatenex.cafe.android.view.adapter.ManageBoardListAdapter;
import jp.quatenex.common.android.login.LoginManager;
import jp.quatenex.common.android.widget.DndListView;

public class BoardManageActivity extends BaseActivity implements DndListView.DragListener, DndListView.DropListener {
    
    String pendingMessage = "";

    private Button selectionButton;

    DndListView boardListView;

    ManageBoardListAdapter adapter;
    
    ArrayList<BoardModel> boards;
    
    long cafeId;

    /**
     * Set by drag and cleared by the next drop, so a drop without a preceding drag is ignored.
     */
    private boolean dragging = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_board_manage);
        

        // Logged-out users leave before any view or listener is set up.
        if (!LoginManager.isLoggedIn()) {
            finish();
            return;
        }
        
        // Read from "cafeId", -1 when absent, and forwarded to BoardMakeActivity under the "cafe"
        // key.
        this.cafeId = this.getIntent().getLongExtra("cafeId", -1);
        
        boardListView = (DndListView) findViewById(R.id.boardListView);
        
        boardListView.setDragListener(this);
        boardListView.setDropListener(this);
        
        loadBoards();
        
        selectionButton = (Button) findViewById(R.id.selection);
        // Starts disabled; only a completed drop enables it.
        selectionButton.setEnabled(false);
    }
    
    /* 게시판 리스트 불러오기 */
    private void loadBoards() {
        new AsyncJob(this, new BoardMoveTask(this)).execute();
    }
    
    /* 게시판 설정 누른 경우 Activity를 띄움 */
    public void onClickSetting(View v){
        // Each row's view carries its BoardModel as its tag.
        BoardModel board = (BoardModel) v.getTag();
        
        Intent intent = new Intent(this, BoardMakeActivity.class);
        // The editor gets the full board list for its duplicate-name check plus the board itself.
        intent.putExtra("boards", boards);
        intent.putExtra("board", (Parcelable) board);
        intent.putExtra("mode", "modify");
        intent.putExtra("cafe", cafeId);
        startActivityForResult(intent, 1201);
        overridePendingTransition(R.anim.slide_left_out, R.anim.slide_left_in);
    }
    
    /* 게시판 삭제 눌린 경우 게시판 삭제 */
    public void onClickDelete(View v){
        final BoardModel board = (BoardModel) v.getTag();
        // Notice boards can't be deleted; any other board goes straight to BoardDeleteTask with no
        // confirmation here.
        if(board.getConfiguration().getUseType()== BoardType.NOTICE){
            DialogUtils.showInfoDialog(
                    ActivityHelper.getWindowContext(this), R.string.l12_alert_notice_board_can_not_delete, null);
            return;
        }else{
            new AsyncJob(this, new BoardDeleteTask(this, this, board)).execute();
        }
    }

    @Override
    public void onBackPressed() {
        // An enabled button means the new order is unsaved, so leaving is confirmed through
        // BoardManageDeleteListener; otherwise loadData reports RESULT_OK with the launching
        // intent before closing.
        if(selectionButton.isEnabled()){
            DialogUtils.showConfirmDialog(this, R.string.b3_alert_dialog_sure_to_abandon_contents, new BoardManageDeleteListener(this));
        }else{
            loadData();
            super.onBackPressed();
        }
    }

    void loadData() {
        setResult(Activity.RESULT_OK, getIntent());
        finish();
    }

    public void onClickMakeButton(View v){
        Intent intent = new Intent(this, BoardMakeActivity.class);
        // Create mode passes no board list to the editor.
        intent.putExtra("mode", "create");
        intent.putExtra("cafe", cafeId);
        startActivityForResult(intent, 1201);
        overridePendingTransition(R.anim.slide_left_out, R.anim.slide_left_in);
    }

    public void onClickSaveBoardOrder(View v) {
        new AsyncJob(this, new BoardReorderTask(this)).execute();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        // OK from the editor reloads the boards; a non-OK result whose "resultMessage" is
        // "AUTHERROR" closes this screen as well.
        if(resultCode == RESULT_OK){
            if(requestCode == 1201){
                /*
                 * 게시판 생성 또는 게시판 편집 완료시 확인버튼으로 빠져나옴.
                 * */
                loadBoards();
            }
        }else if(requestCode == 1201 && data != null){
            String resultMessage = data.getStringExtra("resultMessage");
            if(!TextUtils.isEmpty(resultMessage) && resultMessage.equals("AUTHERROR")){
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }
    @Override
    public void drop(int from, int to) {
        if (!dragging) {
            return;
        }

        dragging = false;
        if (from == to) {
            return;
        }

        // Example: with 3 items, drop(0, 2) removes item 0 and inserts it at index 2, moving it to
        // the end, while drop(1, 1) or any index of 3 or more changes nothing.
        int size = adapter.getCount();
        if (from >= size || to >= size) {
            return;
        }

        BoardModel removed = adapter.getItem(from);
        adapter.deletItem(from);
        adapter.add(to, removed);
        adapter.notifyDataSetChanged();
        selectionButton.setEnabled(true);
    }

    @Override
    public void drag(int from, int to) {
        // Only records that a drag happened; positions are handled in drop.
        dragging = true;
    }
}
