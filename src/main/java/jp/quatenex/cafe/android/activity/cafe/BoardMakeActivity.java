/*
 * Creates a new board or edits an existing one, chosen by the intent's "mode" extra. onCreate
 * reads the cafe id, the existing boards and, in modify mode, the board itself, fills the
 * controls, then starts BoardMakeLoadTask; applyCafeItem then applies the cafe's privacy and join
 * type to the public-setting row. Each click handler refreshes the complete button, whose enabled
 * state depends only on a non-blank board name and also tells the back button whether there is
 * input to lose. The name is edited in BoardNameWriteActivity and comes back through
 * onActivityResult, and onClickComplete runs BoardModifyTask or BoardCreateTask.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;

import jp.quatenex.android.nstat.event.NstatTracker;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.BaseActivity;
import jp.quatenex.cafe.android.api.model.board.BoardModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.dialog.DialogUtils;
import jp.quatenex.cafe.android.dialog.MessageDialogBuilder;
import jp.quatenex.cafe.android.enums.ActivityState;
import jp.quatenex.cafe.android.enums.BoardType;
import jp.quatenex.cafe.android.enums.CafeAccessType;
import jp.quatenex.cafe.android.enums.CafeOpenType;
import jp.quatenex.cafe.android.enums.JoinType;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.helper.DialogFactory;
import jp.quatenex.cafe.android.util.ActivityHelper;
import jp.quatenex.common.android.login.LoginManager;

public class BoardMakeActivity extends BaseActivity {

    /**
     * Request code for the board-name editor; onActivityResult only takes a result that carries
     * this code.
     */
    private static final int REQUEST_WRITE_NAME = 1200;

    /**
     * Set only in modify mode, from the "board" extra, and null when creating, so every use of it
     * is guarded by a modifyMode check first.
     */
    BoardModel board;

    private Button selectionButton;

    private RelativeLayout titleUseLayout;

    private RelativeLayout cafeMemberLayout;

    private RelativeLayout allOpenLayout;

    private LinearLayout boardUseLayout;

    private TextView useText;

    private TextView notUseText;

    private TextView cafeMemberText;

    private TextView adminOnlyText;

    private TextView allOpenText;

    private TextView memberOnlyText;

    private ImageView notUseIcon;

    private ImageView useIcon;

    private ImageView cafeMemberIcon;

    private ImageView adminOnlyIcon;

    private ImageView publicContentsIcon;

    private ImageView memberContentsIcon;

    private TextView titleText;

    /**
     * Boards already in the cafe, forwarded to the name editor for its duplicate-name check; null
     * when the caller passes no list.
     */
    private ArrayList<BoardModel> boards;

    /**
     * True only when the "mode" extra equals "modify"; any other or missing value means create
     * mode.
     */
    boolean modifyMode = false;

    LinearLayout publicSettingLayout;

    String boardTitle;

    TextView boardNameText;

    ToggleButton onOffToggle;

    /**
     * Taken from the "cafe" extra, 0 when absent, and handed to the load task.
     */
    long cafeId;

    /**
     * Last value given to setOpenType, read back through getOpenType.
     */
    private CafeAccessType openType;
    /**
     * Null until applyCafeItem runs, which also stores a null model as is.
     */
    CafeItemModel cafeItem;

    /* Applies the loaded cafe info to the board settings. */
    static void applyCafeItem(BoardMakeActivity activity, CafeItemModel model) {
        activity.cafeItem = model;
        // A null model is stored and nothing else changes, so the defaults set in onCreate stay on
        // screen.
        if (activity.cafeItem == null) {
            return;
        }

        if (activity.modifyMode) {
            // Title use is restored here from the board configuration, not in onCreate.
            activity.setTitleUseSelected(activity.board.getConfiguration().isTitleUsable());
            // A private cafe forces member-only and a COMMON join type forces public, and in both
            // cases the row is hidden because the choice is fixed; only the remaining case shows
            // the row and keeps the board's stored public type.
            if (activity.cafeItem.getPublicType() == CafeOpenType.PRIVATE) {
                activity.publicSettingLayout.setVisibility(View.GONE);
                activity.setOpenType(CafeAccessType.MEMBER);
            } else if (activity.cafeItem.getCafeType() == JoinType.COMMON) {
                activity.publicSettingLayout.setVisibility(View.GONE);
                activity.setOpenType(CafeAccessType.PUBLIC);
            } else {
                activity.publicSettingLayout.setVisibility(View.VISIBLE);
                activity.setOpenType(activity.board.getConfiguration().getPublicType());
            }
        } else {
            // A new board starts with the usage toggle on, and uses the same privacy rules as
            // editing, except the free case defaults to PUBLIC.
            activity.onOffToggle.setChecked(true);
            if (activity.cafeItem.getPublicType() == CafeOpenType.PRIVATE) {
                activity.publicSettingLayout.setVisibility(View.GONE);
                activity.setOpenType(CafeAccessType.MEMBER);
            } else if (activity.cafeItem.getCafeType() == JoinType.COMMON) {
                activity.publicSettingLayout.setVisibility(View.GONE);
                activity.setOpenType(CafeAccessType.PUBLIC);
            } else {
                activity.publicSettingLayout.setVisibility(View.VISIBLE);
                activity.setOpenType(CafeAccessType.PUBLIC);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_board_make);
        // Missing extras give cafe id 0 and a null board list.
        cafeId = this.getIntent().getLongExtra("cafe", 0);
        boards =this.getIntent().getParcelableArrayListExtra("boards");
        
        useText = (TextView) findViewById(R.id.use_text);
        notUseText = (TextView) findViewById(R.id.not_use_text);
        cafeMemberText = (TextView) findViewById(R.id.board_cafe_member_text);
        adminOnlyText = (TextView) findViewById(R.id.board_only_admin_text);
        allOpenText = (TextView) findViewById(R.id.board_all_open_text);
        memberOnlyText = (TextView) findViewById(R.id.board_member_only_text);
        
        notUseIcon = (ImageView) findViewById(R.id.not_use);
        useIcon = (ImageView) findViewById(R.id.use);
        cafeMemberIcon = (ImageView) findViewById(R.id.cafe_member);
        adminOnlyIcon = (ImageView) findViewById(R.id.admin_only);
        publicContentsIcon = (ImageView) findViewById(R.id.public_contents);
        memberContentsIcon = (ImageView) findViewById(R.id.member_contents);
        
        titleText = (TextView) findViewById(R.id.title);
        boardNameText = (TextView) findViewById(R.id.board_name);
        
        selectionButton = (Button) findViewById(R.id.selection);
        
        titleUseLayout = (RelativeLayout) findViewById(R.id.title_use_layout);
        cafeMemberLayout = (RelativeLayout) findViewById(R.id.cafe_member_layout);
        allOpenLayout = (RelativeLayout) findViewById(R.id.all_open_layout);
        
        boardUseLayout = (LinearLayout) findViewById(R.id.board_use_layout);
        publicSettingLayout = (LinearLayout) findViewById(R.id.setting_public_layout);
        
        onOffToggle = (ToggleButton) findViewById(R.id.setting_on_off);
        
        this.modifyMode = "modify".equals(this.getIntent().getStringExtra("mode"));
        
        // Modify mode copies name, usage state and writer permission from the board; a writable
        // type of exactly "MEMBER" selects the member option and any other value selects
        // admin-only. Create mode starts with titles off and members allowed to write.
        if (this.modifyMode) {
            titleText.setText(R.string.setting_board_category_modify);
            board = this.getIntent().getParcelableExtra("board");
            boardNameText.setText(board.getName());
            setBoardUseState(board.getConfiguration().getActivityType());
            setMemberOnlySelected(board.getAuthorization().getWritableType().equals("MEMBER"));
        }else{
            setTitleUseSelected(false);
            setMemberOnlySelected(true);
        }

        // The login check comes after the views are filled; returning here also skips the load
        // task.
        if (!LoginManager.isLoggedIn()) {
            finish();
            return;
        }
        
        // The complete button stays disabled while the cafe info loads.
        selectionButton.setEnabled(false);
        new AsyncJob(this, new BoardMakeLoadTask(this, cafeId)).execute();
    }

    @Override
    public final boolean useEventListener() {
        return false;
    }

    public void onClickTitleUseOrNotUse(View v){
        //알림 게시판은 타이틀을 사용해야하므로 변경 불가하게 처리.
        if(modifyMode && board.getConfiguration().getUseType()== BoardType.NOTICE){
            DialogUtils.showInfoDialog(
                    ActivityHelper.getWindowContext(this), R.string.l10_alert_notice_board_must_have_title, null);
            return;
        }
        
        updateCompleteButton();
        // Any view other than titleUseLayout counts as the not-use choice.
        if(v.equals(titleUseLayout)){
            setTitleUseSelected(true);
        }else{
            setTitleUseSelected(false);
        }
    }

    /**
     * Swaps the two text colours within the pair and selects the matching icon, so exactly one of
     * useIcon and notUseIcon is selected after each call; isTitleUseSelected reads that back from
     * useIcon.
     */
    private void setTitleUseSelected(boolean isSelected) {
        useText.setTextColor(isSelected ? -13085561 : -14540254);
        notUseText.setTextColor(isSelected ? -14540254 : -13085561);
        notUseIcon.setSelected(!isSelected);
        useIcon.setSelected(isSelected);
    }

    public final boolean isTitleUseSelected() {
        return useIcon.isSelected();
    }

    public void onClickMemberOrAdmin(View v){
        //알림 게시판은 게시물을 관리자만 작성 가능하도록 변경.
        if(modifyMode && board.getConfiguration().getUseType()== BoardType.NOTICE){
            DialogUtils.showInfoDialog(
                    ActivityHelper.getWindowContext(this), R.string.l11_alert_notice_board_manager_only_use, null);
            return;
        }
        
        updateCompleteButton();
        // Any view other than cafeMemberLayout selects admin-only.
        if(v.equals(cafeMemberLayout)){
            setMemberOnlySelected(true);
        }else{
            setMemberOnlySelected(false);
        }
    }

    /**
     * Same swap as setTitleUseSelected: true selects cafeMemberIcon, false selects adminOnlyIcon.
     */
    private void setMemberOnlySelected(boolean isSelected) {
        cafeMemberText.setTextColor(isSelected ? -13085561 : -14540254);
        adminOnlyText.setTextColor(isSelected ? -14540254 : -13085561);
        cafeMemberIcon.setSelected(isSelected);
        adminOnlyIcon.setSelected(!isSelected);
    }

    /**
     * True when members may write, false for admin-only, read from the icon's selected state.
     */
    public final boolean loadData() {
        return cafeMemberIcon.isSelected();
    }

    /* 게시판 이용하기 항목을 On/Off 시킴 */
    public void onClickBoardUse(View v){
        updateCompleteButton();
        // Inverts the toggle at the time of the call: checked becomes inactive and hides the usage
        // options, unchecked becomes active and shows them.
        if(onOffToggle.isChecked()){
            setBoardUseState(ActivityState.INACTIVITY);
        }else{
            setBoardUseState(ActivityState.ACTIVITY);
        }
    }
    
    /**
     * Checked maps to ACTIVITY, unchecked to INACTIVITY.
     */
    public final ActivityState updateLocale() {
        return onOffToggle.isChecked() ? ActivityState.ACTIVITY : ActivityState.INACTIVITY;
    }

    /**
     * Keeps the toggle and the usage layout in step; any state other than ACTIVITY unchecks and
     * hides.
     */
    private void setBoardUseState(ActivityState activityState) {
        if (activityState == ActivityState.ACTIVITY) {
            onOffToggle.setChecked(true);
            boardUseLayout.setVisibility(View.VISIBLE);
        }else{
            onOffToggle.setChecked(false);
            boardUseLayout.setVisibility(View.GONE);
        }
    }

    /* 게시판 공개 설정을 On/Off 시킴 */
    public void onClickPublicOrMember(View v){
        // The button is refreshed even when a change below is refused.
        updateCompleteButton();
        if(v.equals(allOpenLayout)){
            // An existing member-only board can't be switched to public; only an info dialog is
            // shown.
            if (modifyMode && board.getConfiguration().getPublicType() == CafeAccessType.MEMBER) {
                DialogUtils.showInfoDialog(
                        ActivityHelper.getWindowContext(this), R.string.l9_alert_cannot_change_public_board_type, null);
                return;
            }
            setOpenType(CafeAccessType.PUBLIC);
        }else{
            // In modify mode the switch to member-only waits for confirmation handled by
            // BoardMakeMemberListener, and nothing is applied here.
            if (modifyMode) {
                DialogUtils.showConfirmDialog(ActivityHelper
                        .getWindowContext(this), R.string.l8_alert_really_change_member_only,
                        new BoardMakeMemberListener(BoardMakeActivity.this));
            } else {
                setOpenType(CafeAccessType.MEMBER);
            }
        }
    }

    public final void setOpenType(CafeAccessType accessType) {
        this.openType = accessType;
        
        // The type is stored before this check; a value that is neither MEMBER nor PUBLIC, null
        // included, hides the public-setting row and leaves the icons as they were.
        if (accessType == CafeAccessType.MEMBER) {
            allOpenText.setTextColor(-14540254);
            memberOnlyText.setTextColor(-13085561);
            publicContentsIcon.setSelected(false);
            memberContentsIcon.setSelected(true);
        } else if(accessType == CafeAccessType.PUBLIC) {
            allOpenText.setTextColor(-13085561);
            memberOnlyText.setTextColor(-14540254);
            publicContentsIcon.setSelected(true);
            memberContentsIcon.setSelected(false);
        }else{
            publicSettingLayout.setVisibility(View.GONE);
        }
    }

    public final CafeAccessType getOpenType() {
        return openType;
    }

    //게시판 이름
    public void onClickBoardName(View v){
    	// Opens the name editor with the existing boards for its uniqueness check, a 25-character
    	// limit and the current name as starting text; the answer returns under
    	// REQUEST_WRITE_NAME.
    	Intent intent = new Intent(this, BoardNameWriteActivity.class);
        intent.putExtra("boards", boards);
        intent.putExtra("titleName", R.string.setting_board_name);
    	intent.putExtra("hint", 0);
    	intent.putExtra("buttonName", R.string.done);
    	intent.putExtra("visibility", 0);
    	intent.putExtra("maximumCount", 25);
    	intent.putExtra("resultMessage", boardNameText.getText());
        intent.putExtra("configuration", true);
    	startActivityForResult(intent, REQUEST_WRITE_NAME);
    	overridePendingTransition(R.anim.slide_left_out, R.anim.slide_left_in);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only an OK result for the name request replaces the name, after which the button is
    	// re-evaluated against it.
    	if(resultCode == RESULT_OK && requestCode == REQUEST_WRITE_NAME){
    		boardNameText.setText(data.getStringExtra("resultMessage"));
    		updateCompleteButton();
    	}
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
    /* 게시판명이 입력되었을 때만 완료 버튼 활성화*/
    public final void updateCompleteButton(){
    	// Example: a name of "  " trims to "" and disables the button, while any non-blank name
    	// enables it.
    	boolean enable = (boardNameText.getText() != null) &&(!"".equals(boardNameText.getText().toString().trim()));
        selectionButton.setEnabled(enable);
    }

    public void onClickComplete(View v){
        // Disabled before the task starts so it can't be tapped again meanwhile; modify mode runs
        // BoardModifyTask, otherwise BoardCreateTask.
        selectionButton.setEnabled(false);
        new AsyncJob(this, modifyMode ? new BoardModifyTask(this, this) : 
        	new BoardCreateTask(this, this)).execute();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        // Id 40409 builds an info dialog whose message is formatted with boardTitle and closes on
        // yes; every other id goes to the superclass.
        case 40409:
            dialog = new MessageDialogBuilder(ActivityHelper.getWindowContext(this)).setTitle(R.string.information).setMessage(
                    String.format(getResources().getString(R.string.l7_err_board_at_least_one_board), boardTitle)).setPositiveButton(
                    R.string.yes, null).create();
            break;
        default:
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from showing.
        return false;
    }

    @Override
    public void onBackPressed() {
        // An enabled complete button is treated as input that would be lost, so leaving needs
        // confirmation through BoardMakeExitListener; while it is disabled (loading, submitting or
        // blank name) back leaves at once.
        if (selectionButton.isEnabled()) {
            DialogUtils.showConfirmDialog(this, R.string.b3_alert_dialog_sure_to_abandon_contents, new BoardMakeExitListener(this));
        } else {
            super.onBackPressed();
        }
    }
    
    public void onClickGuide(View v){
        // Logs the help tap before DialogFactory builds the dialog for the tapped view.
        NstatTracker.trackEvent("cst_mai", "questionmark");
        DialogFactory.createDialog(this, v);
    }

    @Override
    public void finish() {
        // The slide-right animation runs on every finish, including the logged-out exit from
        // onCreate.
        super.finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }
}
