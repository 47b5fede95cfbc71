/*
 * Shows one user's profile, activity counts and join-request messages within a cafe, and offers
 * the block, unblock, approve and reject actions that suit the tab it was opened from. onCreate
 * reads the user, cafe, optional approval id and source tab from the intent and shows the basic
 * user at once. It then loads the rest: member detail through UserDetailLoadTask, or approval
 * detail through an inline callback for the WAITING and REJECTED tabs. Both paths clear every
 * section, then reshow only those that have text and that the source tab allows. A message
 * returned by another screen is kept for BlockUserCallback's request.
 */
package jp.quatenex.cafe.android.activity.cafe.manage.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.quatenex.android.common.async.ResultCallback;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.BaseActivity;
import jp.quatenex.cafe.android.activity.post.PostDetailImageEndActivity;
import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.api.model.cafe.ActivityCafeModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.model.user.ApprovalUserModel;
import jp.quatenex.cafe.android.api.model.user.MemberDetailModel;
import jp.quatenex.cafe.android.api.model.user.UserModel;
import jp.quatenex.cafe.android.dialog.DialogUtils;
import jp.quatenex.cafe.android.enums.MemberStatus;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.helper.ErrorDisplay;
import jp.quatenex.cafe.android.helper.ImageDownloadListener;
import jp.quatenex.cafe.android.ui.TitleBar;
import jp.quatenex.cafe.android.util.TimeFormatter;
import jp.quatenex.cafe.android.view.FoldTextView;
import jp.quatenex.common.android.image.ImageLoader;
import jp.quatenex.common.android.image.url.ImageUrls;
import jp.quatenex.common.android.image.url.ThumbnailSize;
import jp.quatenex.common.android.login.LoginSession;

/**
 * Activity showing a user information of a cafe.
 */
public class UserDetailActivity extends BaseActivity {

	/**
	 * Starts as the intent's user and is replaced by the loaded user or requester once the details
	 * arrive.
	 */
	UserModel user;
	CafeItemModel cafe;
	MemberDetailModel memberDetail;

	TitleBar actionBar;
	private LinearLayout processButtonLayout;

	private ImageView profileImage;
	private TextView userName;

	private TextView postCount;
	private TextView commentCount;
	private TextView likeCount;
	private TextView joinedDate;
	private View introLayout;
	private View applyMessageLayout;
	private View processMessageLayout;
	View processMessageEditLayout;
	View processMessageEditClickable;
	FoldTextView introText;
	FoldTextView applyMessageText;
	FoldTextView processMessageText;
	private TextView processMessageEditText;
	private ImageLoader imageLoader;
	/**
	 * Source tab from the intent; it decides which sections, buttons and date label are shown.
	 */
	MemberTab from;
	/**
	 * Approval id from the intent's id extra, which only createApprovalIntent sets; it stays 0 for
	 * createIntent.
	 */
	long userId = 0;
	/**
	 * Empty until onActivityResult stores a returned message; BlockUserCallback sends it with the
	 * approve request.
	 */
	String resultMessage = "";

	/**
	 * Shows the loaded member detail. The block button is hidden for the cafe owner and for the logged-in user.
	 */
	void showMemberDetail(MemberDetailModel detail) {
		memberDetail = detail;
		user = detail.getUser();
		// The owner check applies only on the MEMBER tab, and the self check compares user hashes
		// with the login session; the right-button layout is hidden in either case.
		boolean isOwner = from == MemberTab.MEMBER && detail.getMembershipType() == MemberStatus.OWNER;
		boolean isSelf = detail.getUser().getUserHash().equals(LoginSession.getUserHash());
		actionBar.setButtonLayoutVisible(!isOwner && !isSelf);
		showJoinedDate(detail.getUserActivityCafe().getCreated(), from);
		showUser(user);
		showCounts(detail.getUserActivityCafe());
		// Sections are cleared first so nothing from an earlier display remains; each show method
		// then reveals only non-empty text.
		hideAllSections();
		showIntro(user.getDescription());
		showApplyMessage(detail.getApprovalHistory().getApplyMessage());
		showProcessMessage(detail.getApprovalHistory().getProcessMessage());
		loadData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_user_detail);

		setResult(RESULT_CANCELED);

		processButtonLayout = (LinearLayout) findViewById(R.id.processButtonLayout);
		profileImage = (ImageView) findViewById(R.id.profileImage);
		userName = (TextView) findViewById(R.id.userName);
		postCount = (TextView) findViewById(R.id.postCount);
		commentCount = (TextView) findViewById(R.id.commentCount);
		likeCount = (TextView) findViewById(R.id.likeCount);
		joinedDate = (TextView) findViewById(R.id.joinedDate);
		introLayout = findViewById(R.id.introLayout);
		applyMessageLayout = findViewById(R.id.applyMessageLayout);
		processMessageLayout = findViewById(R.id.processMessageLayout);
		processMessageEditLayout = findViewById(R.id.processMessageEditLayout);
		processMessageEditClickable = processMessageEditLayout.findViewById(R.id.processMessageEditClickable);
		introText = (FoldTextView) introLayout.findViewById(R.id.contentText);
		applyMessageText = (FoldTextView) applyMessageLayout.findViewById(R.id.contentText);
		processMessageText = (FoldTextView) processMessageLayout.findViewById(R.id.contentText);
		processMessageEditText = (TextView) processMessageEditLayout.findViewById(R.id.contentText);
		actionBar = new TitleBar(this);
		imageLoader = BeanContainerImpl.getInstance().getBean(ImageLoader.class);

		hideAllSections();

		Intent intent = getIntent();
		user = intent.getParcelableExtra("user");
		cafe = intent.getParcelableExtra("cafe");
		userId = intent.getLongExtra("id", 0);
		// A missing from extra defaults to MEMBER, and an out-of-range index throws.
		from = MemberTab.values()[intent.getIntExtra("from", MemberTab.MEMBER.ordinal())];

		// cafe is required here; a launch without the cafe extra fails at this call.
		actionBar.setBackground(cafe.getAppColorSetType());

		// The initial button choice comes from the source tab; the approval path later recomputes
		// it from the fetched membership type.
		setBlockButton(from == MemberTab.BLOCKED);

		showUser(user);

		// BLOCKED has no case of its own, so it falls to default and loads the same way as MEMBER.
		switch (from) {
			default:
			case MEMBER:
				AsyncJob task = new AsyncJob(this, new UserDetailLoadTask(this), false);
				task.execute();
				break;
			case WAITING:
			case REJECTED:
				AsyncJob task2 = new AsyncJob(this, new ResultCallback() {
					final UserDetailActivity activity = UserDetailActivity.this;
					
					ApprovalUserModel approvalUser;

					@Override
					public boolean executeExceptionSafely() {
						approvalUser = (new CafeApiClient()).getApprovalDetail(activity.cafe.getId(), activity.userId);
						// A null or isEmpty2 result counts as failure, and onResult then shows the
						// error and finishes the activity.
						if (approvalUser == null || approvalUser.isEmpty2()) {
							return false;
						}
						return true;
					}

					@Override
					public void onResult(boolean success, Exception e) {
						if (success) {
							activity.user = approvalUser.getRequester();
							// Approval screens always show the right-button layout, unlike
							// showMemberDetail, which hides it for the owner and for the viewer's
							// own profile.
							activity.actionBar.setButtonLayoutVisible(true);

							activity.showJoinedDate(approvalUser.getModified(), activity.from);
							activity.showUser(activity.user);
							activity.showCounts(approvalUser.getUserActivityCafe());

							activity.hideAllSections();

							activity.showIntro(approvalUser.getRequester().getDescription());
							activity.showApplyMessage(approvalUser.getApplyMessage());
							activity.showProcessMessage(approvalUser.getProcessMessage());
							// Only waiting requests get the editable processing message, and its
							// tap listener is attached here.
							if (activity.from == MemberTab.WAITING) {
								activity.processMessageEditClickable.setOnClickListener(new WriteMessageClickListener(activity));
								activity.processMessageEditLayout.setVisibility(View.VISIBLE);
							}

							activity.loadData();

							activity.setBlockButton(approvalUser.getMembershipType() == MemberStatus.BLOCKED);
						} else {
							ErrorDisplay.showExceptionAndFinish(activity, e);
							return;
						}
					}
				}, false);
				task2.execute();
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void setBlockButton(boolean isMember) {
		// True gives the unblock label with UserDetailDeleteClickListener; false gives the block
		// label with BlockClickListener.
		if (isMember) {
			actionBar.setRightButtonText(R.string.unblock);
			actionBar.setRightButtonsClickListener(new UserDetailDeleteClickListener(this));
		} else {
			actionBar.setRightButtonText(R.string.block);
			actionBar.setRightButtonsClickListener(new BlockClickListener(this));
		}
	}

	private void showUser(UserModel user) {
		actionBar.setTitle(user.getUserId());
		userName.setText(user.getUserId());
		// The profile image loads at 112x112, with a default drawable passed to the listener.
		String url = ImageUrls.sizedUrl(ThumbnailSize._112x112, user);
		imageLoader.loadWithListener(url, profileImage, new ImageDownloadListener(
				R.drawable.userprofile_default1, this));
	}

	private void showJoinedDate(long timestamp, MemberTab from) {
		// For a WAITING source this builds the relative time, a space, then the applied label;
		// BLOCKED, MEMBER and REJECTED each use their own label.
		StringBuilder builder = new StringBuilder();
		builder.append(TimeFormatter.formatRelativeTime(timestamp));
		builder.append(" ");
		switch (from) {
		case WAITING:
			builder.append(getText(R.string.setting_member_applied));
			break;
		case REJECTED:
			builder.append(getText(R.string.setting_member_rejected));
			break;
		case MEMBER:
			builder.append(getText(R.string.setting_member_joined));
			break;
		case BLOCKED:
			builder.append(getText(R.string.setting_member_blocked));
			break;
		default:
			break;
		}
		joinedDate.setText(builder.toString());
	}

	private void hideAllSections() {
		introLayout.setVisibility(View.GONE);
		applyMessageLayout.setVisibility(View.GONE);
		processMessageLayout.setVisibility(View.GONE);
		processMessageEditLayout.setVisibility(View.GONE); 
	}
	
	private void showIntro(String text) {
		if (!TextUtils.isEmpty(text)) {
			introLayout.setVisibility(View.VISIBLE);
			// The text is set in a posted runnable, so it runs on a later pass of the current
			// thread's message queue, after the layout has been made visible.
			new Handler().post(new SetNameTextRunnable(this, text));
			
		}
	}

	private void showApplyMessage(String text) {
		// Blocked users never show the apply message, and empty text leaves the section hidden.
		if (from == MemberTab.BLOCKED || TextUtils.isEmpty(text)) { 
			return; 
		}
		applyMessageLayout.setVisibility(View.VISIBLE);
		new Handler().post(new SetIdTextRunnable(this, text));
	}

	private void showProcessMessage(String text) {
		// On the WAITING tab the process message is not shown here because that tab uses the edit
		// layout instead, and blocked users show neither.
		if ((from == MemberTab.WAITING) || (from == MemberTab.BLOCKED) || TextUtils.isEmpty(text)) { 
			return; 
		}
		processMessageLayout.setVisibility(View.VISIBLE);
		new Handler().post(new SetStatusTextRunnable(this, text));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			// Only an OK result for request code 1039 is handled. The returned resultMessage is
			// stored for the approve request and shown in the edit field.
			case 1039:
				// show result message
				resultMessage = data.getStringExtra("resultMessage");
				processMessageEditText.setText(resultMessage);
				break;
			}
		}
	}

	private void loadData() {
		// The process button layout is visible only on the WAITING tab.
		if (from == MemberTab.WAITING) {
			processButtonLayout.setVisibility(View.VISIBLE);
		} else {
			processButtonLayout.setVisibility(View.GONE);
		}
	}

	private void showCounts(ActivityCafeModel userActivityCafe) {
		postCount.setText(String.valueOf(userActivityCafe.getPostCount()));
		commentCount.setText(String.valueOf(userActivityCafe.getCommentCount()));
		likeCount.setText(String.valueOf(userActivityCafe.getLikeCount()));
	}

	//***************************************************************************
	// Factory Method pattern
	//***************************************************************************
	public static Intent createIntent(Activity from, UserModel user, CafeItemModel cafe, MemberTab memberTabIndex) {
		Intent intent = new Intent(from, UserDetailActivity.class);
		intent.putExtra("user", (Parcelable) user);
		intent.putExtra("cafe", (Parcelable) cafe);
		intent.putExtra("from", memberTabIndex.ordinal());
		return intent;
	}

	/**
	 * Unlike createIntent, this also stores the approval id that the WAITING and REJECTED load
	 * uses.
	 */
	public static Intent createApprovalIntent(Activity from, ApprovalUserModel approval, CafeItemModel cafe,
			MemberTab memberTabIndex) {
		Intent intent = new Intent(from, UserDetailActivity.class);
		intent.putExtra("user", (Parcelable) approval.getRequester());
		intent.putExtra("id", approval.getId());
		intent.putExtra("cafe", (Parcelable) cafe);
		intent.putExtra("from", memberTabIndex.ordinal());
		return intent;
	}

	// ***************************************************************************
	// Callback (View.OnClickListener)
	// ***************************************************************************
	public void onClickApprove(View view) {
		// Asks for confirmation with the approve-user text before anything is sent.
		DialogUtils.showConfirmDialog(this, R.string.j1_confirm_approve_user, new DeleteConfirmListener(this));
	}

	public void onClickReject(View view) {
		DialogUtils.showConfirmDialog(this, R.string.j2_confirm_reject_user, new ApproveConfirmListener(this));
	}

	public void onClickProfileImage(View view) {
		// The full-size image screen opens only when the user has a profile image.
		if (!TextUtils.isEmpty(user.getProfileImage())) {
			startActivity(PostDetailImageEndActivity.createIntentForUser(this, user));
		}
	}

	@Override
	public final boolean isRefreshVisible() {
		// Returns false, so this screen reports no refresh control.
		return false;
	}
}
