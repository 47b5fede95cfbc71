/*
 * Lets the user choose whether a cafe is public or private and whether joining is free or needs
 * approval, plus a welcome message, starting from intent extras. The current choice lives in the
 * icons' selected flags: setPublicSelected and setFreeSelected set them and restyle the rows, and
 * updateWelcomeVisibility reads them. In modify mode, the starting types restrict some rows and
 * route risky changes through the confirm dialogs built in onCreateDialog. The enabled state of
 * the done button serves as the unsaved-change flag for back navigation.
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

import jp.quatenex.android.nstat.event.NstatTracker;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.BaseActivity;
import jp.quatenex.cafe.android.activity.invite.WriteMsgActivity;
import jp.quatenex.cafe.android.util.CafeTextUtils;
import jp.quatenex.cafe.android.dialog.DialogUtils;
import jp.quatenex.cafe.android.dialog.MessageDialogBuilder;
import jp.quatenex.cafe.android.enums.CafeOpenType;
import jp.quatenex.cafe.android.enums.JoinType;
import jp.quatenex.cafe.android.helper.DialogFactory;
import jp.quatenex.cafe.android.util.ActivityHelper;

public class SelectOpenJoinTypeActivity extends BaseActivity {

	private RelativeLayout publicLayout;
	private RelativeLayout privateLayout;
	private RelativeLayout freeLayout;
	private RelativeLayout approvalLayout;
	ImageView publicIcon;
	private ImageView privateIcon;
	private ImageView freeIcon;
	ImageView approvalIcon;
	private LinearLayout welcomeLayout;

	private CafeOpenType publicType;
	private JoinType joinType;

	// 수정 모드에서 변경 제한 판단에 쓰이는 초기값
	private CafeOpenType initialPublicType;
	private JoinType initialJoinType;

	private TextView freeText;
	private TextView approvalText;
	private TextView privateText;
	private TextView publicText;
	private Button doneButton;
	String welcomeMessage;
	private TextView welcomeMessageView;
	/**
	 * True only when the intent's mode extra equals modify; it turns on the change restrictions
	 * and confirm dialogs.
	 */
	private boolean modifyMode = false;
	boolean changed = false;

	/**
	 * Switches to approval join directly through setFreeSelected, skipping the modify-mode warning
	 * that onClickFreeOrApproval shows.
	 */
	void selectApprovalJoin() {
		setFreeSelected(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.screen_cafe_openjoin_type);

		publicType = CafeOpenType.fromValue(getIntent().getStringExtra("publicType"));
		// Parsed again without the default, so the modify-mode checks compare against exactly what
		// the caller passed, UNDEFINED included.
		initialPublicType = CafeOpenType.fromValue(getIntent().getStringExtra("publicType"));
		// When fromValue yields UNDEFINED, the screen starts as public; joinType falls back to
		// COMMON the same way below.
		if(publicType == CafeOpenType.UNDEFINED) {
			publicType = CafeOpenType.PUBLIC;
		}
		joinType = JoinType.fromCode(getIntent().getStringExtra("type"));
		initialJoinType = JoinType.fromCode(getIntent().getStringExtra("type"));
		if (joinType == JoinType.UNDEFINED) {
			joinType = JoinType.COMMON;
		}

		welcomeMessage = getIntent().getStringExtra("welcomeMessage");
		if(CafeTextUtils.isEmpty(welcomeMessage)) {
			welcomeMessage = "";
		}

		modifyMode = "modify".equals(getIntent().getStringExtra("mode"));

		publicLayout = (RelativeLayout)findViewById(R.id.public_layout);
		privateLayout = (RelativeLayout)findViewById(R.id.private_layout);
		freeLayout =  (RelativeLayout)findViewById(R.id.free_contents_layout);
		approvalLayout = (RelativeLayout)findViewById(R.id.approval_contents_layout);
		publicIcon = (ImageView)findViewById(R.id.public_contents);
		privateIcon = (ImageView)findViewById(R.id.private_contents);
		approvalIcon = (ImageView)findViewById(R.id.approval_contents);
		freeIcon = (ImageView)findViewById(R.id.free_contents);
		publicText = (TextView)findViewById(R.id.public_contents_text);
		privateText = (TextView)findViewById(R.id.private_contents_text);
		freeText = (TextView)findViewById(R.id.free_contents_text);
		approvalText = (TextView)findViewById(R.id.approval_contents_text);
		welcomeMessageView = (TextView)findViewById(R.id.cafe_welcome);
		welcomeLayout = (LinearLayout)findViewById(R.id.cafe_welcome_layout);

		// For public, setPublicSelected(true) first selects free join and setFreeSelected then
		// corrects it, so PUBLIC with APPROVAL ends with the approval icon selected. Private
		// selects approval, labelled as invite join.
		if(publicType == CafeOpenType.PUBLIC) {
			setPublicSelected(true);
			setFreeSelected(joinType == JoinType.COMMON);
		} else {
			setPublicSelected(false);
		}

		welcomeMessageView.setText(welcomeMessage);

		if (modifyMode) {
			if (publicIcon.isSelected()) {
				if (approvalIcon.isSelected()) {
					// 공개 승인 카페는 자유 가입으로 변경 불가
					freeText.setTextColor(0xFFB7B7B7);
					freeLayout.setClickable(false);
				}
			} else {
				// A cafe that started private gets a greyed public row whose taps go to
				// OpenJoinTypeDialogClickListener, and the private row loses its listener, so
				// tapping it does nothing.
				publicText.setTextColor(0xFFB7B7B7);
				publicLayout.setOnClickListener(new OpenJoinTypeDialogClickListener(this));
				privateLayout.setOnClickListener(null);
			}
		}

		// 타이틀 설정
		((TextView)findViewById(R.id.text_title)).setText(R.string.openJoinType);
		((RelativeLayout)findViewById(R.id.title_button_layout)).setVisibility(View.VISIBLE);

		doneButton = (Button)findViewById(R.id.title_btn_right);
		doneButton.setText(R.string.done);
		doneButton.setOnClickListener(new OpenJoinTypeConfirmListener(this));

		// Done starts disabled and is enabled by the first row tap or by a returned welcome
		// message; onBackPressed reads this state as unsaved changes.
		doneButton.setEnabled(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Opens the message editor for the welcome message with request code 1205, prefilled with the
	 * current text and a count limit of 1000; onActivityResult picks up the edited text.
	 */
	public void onClickWelcomMessage(View v) {
		Intent intent = new Intent(SelectOpenJoinTypeActivity.this, WriteMsgActivity.class);
		intent.putExtra("titleName", R.string.join_manager_message);
		intent.putExtra("buttonName", R.string.done);
		intent.putExtra("visibility", 0);
		intent.putExtra("maximumCount", 1000);
		intent.putExtra("resultMessage", welcomeMessage);
		intent.putExtra("hint", 0);
		intent.putExtra("needMultiline", true);
		intent.putExtra("configuration", true); // 글 작성화면이 카페설정 안에서 쓰이는 화면임을 알려줌
		startActivityForResult(intent, 1205);
		overridePendingTransition(R.anim.slide_left_out, R.anim.slide_left_in);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results are ignored, so the message and the done button stay as they
		// were.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch(requestCode) {
		case 1205 :
			welcomeMessage = data.getStringExtra("resultMessage");
			welcomeMessageView.setText(welcomeMessage);
			doneButton.setEnabled(true);
			break;
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Ids 3004 and 3005 ask for confirmation and hand the yes button to the cancel and reset
		// listeners. Id 3006 is an information dialog whose yes button has no action, and other
		// ids fall back to the base class.
		switch (id) {
			case 3004 :
				dialog = new MessageDialogBuilder(ActivityHelper.getDialogContext(this))
				.setTitle(R.string.alert_dialog_title_confirm)
				.setMessage(R.string.h9_change_to_private_cafe_inform)
				.setPositiveButton(R.string.yes, new OpenJoinTypeCancelListener(SelectOpenJoinTypeActivity.this))
				.setNegativeButton(R.string.no, null)
				.create();
				break;

			case 3005 :
				dialog = new MessageDialogBuilder(ActivityHelper.getDialogContext(this))
				.setTitle(R.string.alert_dialog_title_confirm)
				.setMessage(R.string.h10_change_to_approval_cafe_inform)
				.setPositiveButton(R.string.yes, new OpenJoinTypeResetListener(SelectOpenJoinTypeActivity.this))
				.setNegativeButton(R.string.no, null)
				.create();
				break;

			case 3006 :
				dialog = new MessageDialogBuilder(ActivityHelper.getDialogContext(this))
				.setTitle(R.string.information)
				.setMessage(R.string.h11_cannot_change_to_public_cafe_inform)
				.setPositiveButton(R.string.yes, null)
				.create();
				break;

			default :
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}

	public void onClickPublicOrPrivate(View v) {
		// Done is enabled before any check, so a tap that only opens the 3004 confirmation still
		// counts as a change.
		doneButton.setEnabled(true);
		if (publicLayout.equals(v)) {

			setPublicSelected(true);

		} else {
			if(modifyMode) {
				showDialog(3004);
				return;
			}

			setPublicSelected(false);
		}
	}

	/**
	 * Sets all four icons and text colours together, using 0xFF385487 for the chosen rows and
	 * 0xFF222222 for the others. Public selects free join and shows the free row; private selects
	 * approval, relabels it as invite join and hides the free row.
	 */
	public final void setPublicSelected(final boolean publicPressed) {
		if(publicPressed) {
			publicText.setTextColor(0xFF385487);
			privateText.setTextColor(0xFF222222);
			approvalText.setTextColor(0xFF222222);
			freeText.setTextColor(0xFF385487);
			publicIcon.setSelected(true);
			privateIcon.setSelected(false);
			freeIcon.setSelected(true);
			approvalIcon.setSelected(false);

			//Layout 배경 변경
			approvalLayout.setBackgroundResource(R.drawable.selector_settings_box_04_btn);

			//TextView 변경
			approvalText.setText(R.string.approveJoin);
			freeLayout.setVisibility(View.VISIBLE);

		} else {
			publicText.setTextColor(0xFF222222);
			privateText.setTextColor(0xFF385487);
			approvalText.setTextColor(0xFF385487);
			freeText.setTextColor(0xFF222222);
			publicIcon.setSelected(false);
			privateIcon.setSelected(true);
			freeIcon.setSelected(false);
			approvalIcon.setSelected(true);

			//Layout 배경 변경
			approvalLayout.setBackgroundResource(R.drawable.selector_settings_box_01_btn);

			//TextView 변경
			approvalText.setText(R.string.inviteJoin);
			freeLayout.setVisibility(View.GONE);
		}

		// 수정 모드에서 공개 승인 카페는 자유 가입 선택 불가
		if (modifyMode
				&& initialPublicType == CafeOpenType.PUBLIC && initialJoinType == JoinType.APPROVAL) {
			// Applied after either branch, so a cafe that started public with approval stays
			// locked to approval whichever open type is chosen.
			freeText.setTextColor(0xFFB7B7B7);
			approvalText.setTextColor(0xFF385487);
			freeLayout.setClickable(false);
			freeIcon.setSelected(false);
			approvalIcon.setSelected(true);
		}
		updateWelcomeVisibility();
	}

	public void onClickFreeOrApproval(View v) {
		doneButton.setEnabled(true);
		
		if (freeLayout.equals(v)) {

			setFreeSelected(true);

		} else {
			// Uses the current icons: only a public cafe with free join selected warns through
			// 3005 before moving to approval, and every other case switches at once.
			if(modifyMode && publicIcon.isSelected() && freeIcon.isSelected()) {
				// 원래 자유에서 승인으로 바뀌는 경우에만 다이얼 로그 팝업해서 경고
				showDialog(3005);
				return;
			}

			setFreeSelected(false);

		}
	}

	private void setFreeSelected(final boolean freePressed) {
		if(freePressed) {
			freeText.setTextColor(0xFF385487);
			approvalText.setTextColor(0xFF222222);
			freeIcon.setSelected(true);
			approvalIcon.setSelected(false);
		} else {
			// Keeps the greyed free text while the modify-mode public-approval lock applies;
			// otherwise it resets the text to the unselected colour.
			if(!modifyMode || initialPublicType != CafeOpenType.PUBLIC || initialJoinType != JoinType.APPROVAL) {
				freeText.setTextColor(0xFF222222);
			}
			approvalText.setTextColor(0xFF385487);
			freeIcon.setSelected(false);
			approvalIcon.setSelected(true);
		}
		updateWelcomeVisibility();
	}

	private void updateWelcomeVisibility() {
		// 가입형식:전체공개,가입 조건:가입 신청 자동 승인 인경우 환영메세지 비활성화처리
		if(publicIcon.isSelected() && freeIcon.isSelected()
		|| !publicIcon.isSelected()) { // 비공개인경우 환영문구 입력란 보일필요 없음
			// Public with free hides the row, public with approval shows it, and private hides it
			// whatever the join icons say.
			welcomeLayout.setVisibility(View.GONE);
		} else {
			welcomeLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps Android from showing an options menu for this screen.
		return false;
	}

	public void onClickGuide(View v) {
		NstatTracker.trackEvent("cst_mai", "questionmark");
		DialogFactory.createDialog(this, v);
	}

	@Override
	public void onBackPressed() {
		// An enabled done button means unsaved changes, so back asks for confirmation through
		// OpenJoinTypeExitListener instead of leaving.
		if (doneButton.isEnabled()) {
			DialogUtils.showConfirmDialog(this, R.string.b3_alert_dialog_sure_to_abandon_contents, new OpenJoinTypeExitListener(this));
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
}
