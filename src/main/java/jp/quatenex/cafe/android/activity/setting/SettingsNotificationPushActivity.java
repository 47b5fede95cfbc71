/*
 * Edits notification settings for four categories: likes, comments on the user's own posts,
 * comments on posts the user took part in, and summons. Each category is a menu of notice, push
 * and sound toggles. onCreate disables Done and starts NotificationPushTask, and
 * applyConfiguration copies a ConfigurationModel onto the toggles, using its Android-specific push
 * and sound values, and expands the enabled sections. Toggle clicks enable Done and re-lay their
 * menu, so push shows only under an enabled notice and sound only under an enabled push. The
 * static getters let the save path started by startUpdateTask read each toggle. A back press while
 * Done is enabled opens a yes/no dialog.
 */
package jp.quatenex.cafe.android.activity.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.user.ConfigurationModel;
import jp.quatenex.cafe.android.api.model.user.MyInfoModel;
import jp.quatenex.cafe.android.dialog.MessageDialogBuilder;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.helper.DialogFactory;

public class SettingsNotificationPushActivity extends Activity {
	/**
	 * Each menu contains the same row and toggle ids. The getters and layout helpers therefore
	 * always search within one menu, never the whole window.
	 */
	LinearLayout summonMenu;
	LinearLayout commentMineMenu;
	LinearLayout commentParticipatedMenu;
	LinearLayout likeMenu;
	private Button doneButton;

	/**
	 * Starts null and is not assigned within this class.
	 */
	MyInfoModel myInfo = null;

	/**
	 * Static so same-package listeners, such as the one attached to Done, can start the save from
	 * the activity reference alone.
	 */
	static void startUpdateTask(SettingsNotificationPushActivity activity) {
		new AsyncJob(activity, new SaveNotificationPushTask(activity, (byte) 0)).execute();
	}

	// Shows the loaded settings on the toggles and expands the enabled sections.
	static void applyConfiguration(SettingsNotificationPushActivity activity, ConfigurationModel model) {
		((ToggleButton) activity.likeMenu.findViewById(R.id.notice_btn)).setChecked(model.isLikeNotifiable());
		((ToggleButton) activity.likeMenu.findViewById(R.id.push_btn)).setChecked(model.isAndroidLikePushable());
		((ToggleButton) activity.likeMenu.findViewById(R.id.sound_btn)).setChecked(model.isAndroidLikeSoundable());
		((ToggleButton) activity.commentMineMenu.findViewById(R.id.notice_btn)).setChecked(model.isCommentNotifiable());
		((ToggleButton) activity.commentMineMenu.findViewById(R.id.push_btn)).setChecked(model.isAndroidCommentPushable());
		((ToggleButton) activity.commentMineMenu.findViewById(R.id.sound_btn)).setChecked(model.isAndroidCommentSoundable());
		((ToggleButton) activity.commentParticipatedMenu.findViewById(R.id.notice_btn)).setChecked(model.isJoinPostCommentNotifiable());
		((ToggleButton) activity.commentParticipatedMenu.findViewById(R.id.push_btn)).setChecked(model.isAndroidJoinPostCommentPushable());
		((ToggleButton) activity.commentParticipatedMenu.findViewById(R.id.sound_btn)).setChecked(model.isAndroidJoinPostCommentSoundable());
		((ToggleButton) activity.summonMenu.findViewById(R.id.notice_btn)).setChecked(model.isSummonNotifiable());
		((ToggleButton) activity.summonMenu.findViewById(R.id.push_btn)).setChecked(model.isAndroidSummonPushable());
		((ToggleButton) activity.summonMenu.findViewById(R.id.sound_btn)).setChecked(model.isAndroidSummonSoundable());
		// Checking a toggle in code fires none of the onClick handlers, so enabled sections are
		// expanded here. Sections whose notice value is off are not collapsed by this method.
		if (model.isLikeNotifiable()) {
			updateNoticeLayout(activity.likeMenu);
			if (model.isAndroidLikePushable()) {
				updatePushLayout(activity.likeMenu);
			}
		}
		// The comment-on-own-posts category reads isCommentNotifiable for notice but the
		// Android-specific getters for push and sound.
		if (model.isCommentNotifiable()) {
			updateNoticeLayout(activity.commentMineMenu);
			if (model.isAndroidCommentPushable()) {
				updatePushLayout(activity.commentMineMenu);
			}
		}
		if (model.isJoinPostCommentNotifiable()) {
			updateNoticeLayout(activity.commentParticipatedMenu);
			if (model.isAndroidJoinPostCommentPushable()) {
				updatePushLayout(activity.commentParticipatedMenu);
			}
		}
		if (model.isSummonNotifiable()) {
			updateNoticeLayout(activity.summonMenu);
			if (model.isAndroidSummonPushable()) {
				updatePushLayout(activity.summonMenu);
			}
		}
	}

	/**
	 * Reads the live toggle state, not the loaded model, so unsaved clicks are included in what
	 * gets saved.
	 */
	static boolean isLikePushChecked(SettingsNotificationPushActivity activity) {
		return ((ToggleButton) activity.likeMenu.findViewById(R.id.push_btn)).isChecked();
	}

	static boolean isLikeNoticeChecked(SettingsNotificationPushActivity activity) {
		return ((ToggleButton) activity.likeMenu.findViewById(R.id.notice_btn)).isChecked();
	}

	static boolean isLikeSoundChecked(SettingsNotificationPushActivity activity) {
		return ((ToggleButton) activity.likeMenu.findViewById(R.id.sound_btn)).isChecked();
	}

	static boolean isCommentMinePushChecked(SettingsNotificationPushActivity activity) {
		return ((ToggleButton) activity.commentMineMenu.findViewById(R.id.push_btn)).isChecked();
	}

	static boolean isCommentMineNoticeChecked(SettingsNotificationPushActivity activity) {
		return ((ToggleButton) activity.commentMineMenu.findViewById(R.id.notice_btn)).isChecked();
	}

	static boolean isCommentMineSoundChecked(SettingsNotificationPushActivity activity) {
		return ((ToggleButton) activity.commentMineMenu.findViewById(R.id.sound_btn)).isChecked();
	}

	static boolean isSummonPushChecked(SettingsNotificationPushActivity activity) {
		return ((ToggleButton) activity.summonMenu.findViewById(R.id.push_btn)).isChecked();
	}

	static boolean isSummonNoticeChecked(SettingsNotificationPushActivity activity) {
		return ((ToggleButton) activity.summonMenu.findViewById(R.id.notice_btn)).isChecked();
	}

	static boolean isSummonSoundChecked(SettingsNotificationPushActivity activity) {
		return ((ToggleButton) activity.summonMenu.findViewById(R.id.sound_btn)).isChecked();
	}

	static boolean isCommentParticipatedPushChecked(SettingsNotificationPushActivity activity) {
		return ((ToggleButton) activity.commentParticipatedMenu.findViewById(R.id.push_btn)).isChecked();
	}

	static boolean isCommentParticipatedNoticeChecked(SettingsNotificationPushActivity activity) {
		return ((ToggleButton) activity.commentParticipatedMenu.findViewById(R.id.notice_btn)).isChecked();
	}

	static boolean isCommentParticipatedSoundChecked(SettingsNotificationPushActivity activity) {
		return ((ToggleButton) activity.commentParticipatedMenu.findViewById(R.id.sound_btn)).isChecked();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting_notification_push);

		summonMenu = (LinearLayout) findViewById(R.id.summon_menu);
		// The own-comments menu uses the comment_watasi_menu id from the layout.
		commentMineMenu = (LinearLayout) findViewById(R.id.comment_watasi_menu);
		commentParticipatedMenu = (LinearLayout) findViewById(R.id.comment_participated_menu);
		likeMenu = (LinearLayout) findViewById(R.id.like_menu);

		TextView title = (TextView) findViewById(R.id.text_title);
		title.setText(R.string.notification);
		RelativeLayout titleButtonLayout = (RelativeLayout) findViewById(R.id.title_button_layout);
		titleButtonLayout.setVisibility(View.VISIBLE);
		doneButton = (Button) findViewById(R.id.title_btn_right);
		doneButton.setText(R.string.done);
		// Done is disabled until a toggle changes. Its enabled state is also the unsaved-changes
		// test in onBackPressed.
		doneButton.setOnClickListener(new NotificationPushToggleClickListener(this));
		doneButton.setEnabled(false);

		// The load starts after Done is disabled, and applying its result does not go through the
		// click handlers, so loaded values never enable Done.
		new AsyncJob(this, new NotificationPushTask(this), false).execute();
	}


	/**
	 * Bound from the layout's onClick attribute, hence public with a View argument.
	 */
	public void onClickNoticeToggle(View v) {
		doneButton.setEnabled(true);
		updateNoticeLayout(v);
	}


	public void onClickPushToggle(View v) {
		doneButton.setEnabled(true);
		updatePushLayout(v);
	}


	/**
	 * Marks the screen changed without any re-layout, since no row's visibility depends on the
	 * sound toggle.
	 */
	public void onClickSoundToggle(View v) {
		doneButton.setEnabled(true);
	}


	/**
	 * Takes a toggle or a menu. For a toggle, its grandparent is assumed to be the menu
	 * LinearLayout, and other nesting throws on the cast.
	 */
	static void updateNoticeLayout(View v) {
		LinearLayout menuLayout = null;
		if(v instanceof ToggleButton) {
			menuLayout = (LinearLayout)v.getParent().getParent();
		} else {
			menuLayout = (LinearLayout)v;
		}
		RelativeLayout noticeLayout = (RelativeLayout) menuLayout.findViewById(R.id.notice_layout);
		RelativeLayout pushLayout = (RelativeLayout) menuLayout.findViewById(R.id.push_layout);
		RelativeLayout soundLayout = (RelativeLayout) menuLayout.findViewById(R.id.sound_layout);
		ToggleButton pushToggle = (ToggleButton) pushLayout.findViewById(R.id.push_btn);

		ToggleButton noticeToggle = (ToggleButton) noticeLayout.findViewById(R.id.notice_btn);
		// Turning notice on reveals push, and reveals sound only if push is checked. Turning it
		// off hides both rows and resets the push background, while the hidden toggles keep their
		// checked state. So with notice on and push on, toggling notice off then on shows the
		// sound row again.
		if (noticeToggle.isChecked()) {
			noticeLayout.setBackgroundResource(R.drawable.selector_settings_box_02_btn);
			pushLayout.setVisibility(View.VISIBLE);
			if (pushToggle.isChecked()) {
				pushLayout.setBackgroundResource(R.drawable.selector_settings_box_03_btn);
				soundLayout.setVisibility(View.VISIBLE);
			}
		}
		else {
			noticeLayout.setBackgroundResource(R.drawable.selector_settings_box_01_btn);
			pushLayout.setBackgroundResource(R.drawable.selector_settings_box_04_btn);
			pushLayout.setVisibility(View.GONE);
			soundLayout.setVisibility(View.GONE);
		}
	}


	/**
	 * Only the sound row visibility and push background change here. Whether the push row is shown
	 * at all is decided by updateNoticeLayout.
	 */
	static void updatePushLayout(View v) {
		LinearLayout menuLayout = null;
		if(v instanceof ToggleButton) {
			menuLayout = (LinearLayout)v.getParent().getParent();
		} else {
			menuLayout = (LinearLayout)v;
		}
		RelativeLayout pushLayout = (RelativeLayout)  menuLayout.findViewById(R.id.push_layout);
		RelativeLayout soundLayout = (RelativeLayout)  menuLayout.findViewById(R.id.sound_layout);

		ToggleButton pushToggle = (ToggleButton) pushLayout.findViewById(R.id.push_btn);
		if (pushToggle.isChecked()) {
			pushLayout.setBackgroundResource(R.drawable.selector_settings_box_03_btn);
			soundLayout.setVisibility(View.VISIBLE);
		}
		else {
			pushLayout.setBackgroundResource(R.drawable.selector_settings_box_04_btn);
			soundLayout.setVisibility(View.GONE);
		}
	}


	@Override
	public void onBackPressed() {
		// Done stays enabled even when a toggle is switched back to its loaded value, so the
		// dialog can appear with no real difference.
		if (doneButton.isEnabled()) {
			new MessageDialogBuilder(this)
			    .setTitle(R.string.alert_dialog_title_confirm)
			    .setMessage(R.string.b3_alert_dialog_sure_to_abandon_contents)
			    .setPositiveButton(R.string.yes, new NotificationPushFinishClickListener(this))
			    .setNegativeButton(R.string.no, new NotificationPushNoOpClickListener(this))
			    .show();
		}
		else {
			super.onBackPressed();
		}
	}


	/**
	 * The guide dialog content is chosen from the clicked view.
	 */
	public void onClickGuide(View v) {
		DialogFactory.createDialog(this, v);
	}
}
