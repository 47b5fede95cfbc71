/*
 * Edits note settings for four categories: join responses, invitations, join requests and manager
 * authority changes. Each category is a menu with notice, push and sound toggles. onCreate
 * disables Done and loads the settings asynchronously, and applyConfiguration writes a loaded
 * NoteConfigurationModel onto the toggles and expands the enabled sections. Each toggle click
 * enables Done, and the layout helpers show the push row only while notice is on and the sound row
 * only while push is also on. The static getters expose the toggle states to the save path started
 * by startUpdateTask. While Done is enabled, a back press asks before leaving.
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
import jp.quatenex.cafe.android.api.model.user.NoteConfigurationModel;
import jp.quatenex.cafe.android.dialog.DialogUtils;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.helper.DialogFactory;

public class SettingsNotePushActivity extends Activity {
	/**
	 * Each menu holds notice_layout, push_layout and sound_layout rows with notice_btn, push_btn
	 * and sound_btn toggles. The ids repeat across menus, so every lookup searches inside one
	 * menu.
	 */
	LinearLayout joinRequestMenu;
	LinearLayout joinResponseMenu;
	LinearLayout inviteMenu;
	LinearLayout authChangeMenu;
	private Button doneButton;

	NoteConfigurationModel noteConfig = null;

	/**
	 * Static and taking the activity, so same-package listeners can start the save without an
	 * instance method.
	 */
	static void startUpdateTask(SettingsNotePushActivity activity) {
		new AsyncJob(activity, new NotePushSettingSaveTask(activity, (byte) 0)).execute();
	}

	// Shows the loaded settings on the toggles and expands the enabled sections.
	static void applyConfiguration(SettingsNotePushActivity activity, NoteConfigurationModel model) {
		((ToggleButton) activity.joinResponseMenu.findViewById(R.id.notice_btn)).setChecked(model.isJoinResponseNotifiable());
		((ToggleButton) activity.joinResponseMenu.findViewById(R.id.push_btn)).setChecked(model.isJoinResponsePushable());
		((ToggleButton) activity.joinResponseMenu.findViewById(R.id.sound_btn)).setChecked(model.isJoinResponseSoundable());
		((ToggleButton) activity.inviteMenu.findViewById(R.id.notice_btn)).setChecked(model.isInvitationNotifiable());
		((ToggleButton) activity.inviteMenu.findViewById(R.id.push_btn)).setChecked(model.isInvitationPushable());
		((ToggleButton) activity.inviteMenu.findViewById(R.id.sound_btn)).setChecked(model.isInvitationSoundable());
		((ToggleButton) activity.joinRequestMenu.findViewById(R.id.notice_btn)).setChecked(model.isJoinRequestNotifiable());
		((ToggleButton) activity.joinRequestMenu.findViewById(R.id.push_btn)).setChecked(model.isJoinRequestPushable());
		((ToggleButton) activity.joinRequestMenu.findViewById(R.id.sound_btn)).setChecked(model.isJoinRequestSoundable());
		((ToggleButton) activity.authChangeMenu.findViewById(R.id.notice_btn)).setChecked(model.isManagerAuthChangeNotifiable());
		((ToggleButton) activity.authChangeMenu.findViewById(R.id.push_btn)).setChecked(model.isManagerAuthChangePushable());
		((ToggleButton) activity.authChangeMenu.findViewById(R.id.sound_btn)).setChecked(model.isManagerAuthChangeSoundable());
		// setChecked does not trigger the onClick handlers, so the rows are expanded here
		// explicitly. Sections whose notice setting is off are left as they are, and nothing here
		// hides them.
		if (model.isJoinResponseNotifiable()) {
			updateNoticeLayout(activity.joinResponseMenu);
			if (model.isJoinResponsePushable()) {
				updatePushLayout(activity.joinResponseMenu);
			}
		}
		if (model.isInvitationNotifiable()) {
			updateNoticeLayout(activity.inviteMenu);
			if (model.isInvitationPushable()) {
				updatePushLayout(activity.inviteMenu);
			}
		}
		if (model.isJoinRequestNotifiable()) {
			updateNoticeLayout(activity.joinRequestMenu);
			if (model.isJoinRequestPushable()) {
				updatePushLayout(activity.joinRequestMenu);
			}
		}
		if (model.isManagerAuthChangeNotifiable()) {
			updateNoticeLayout(activity.authChangeMenu);
			if (model.isManagerAuthChangePushable()) {
				updatePushLayout(activity.authChangeMenu);
			}
		}
	}

	/**
	 * Each getter looks the toggle up afresh inside its category menu. It only works after
	 * onCreate has assigned that menu.
	 */
	static boolean isJoinResponsePushChecked(SettingsNotePushActivity activity) {
		return ((ToggleButton) activity.joinResponseMenu.findViewById(R.id.push_btn)).isChecked();
	}

	static boolean isJoinResponseNoticeChecked(SettingsNotePushActivity activity) {
		return ((ToggleButton) activity.joinResponseMenu.findViewById(R.id.notice_btn)).isChecked();
	}

	static boolean isJoinResponseSoundChecked(SettingsNotePushActivity activity) {
		return ((ToggleButton) activity.joinResponseMenu.findViewById(R.id.sound_btn)).isChecked();
	}

	static boolean isJoinRequestPushChecked(SettingsNotePushActivity activity) {
		return ((ToggleButton) activity.joinRequestMenu.findViewById(R.id.push_btn)).isChecked();
	}

	static boolean isJoinRequestNoticeChecked(SettingsNotePushActivity activity) {
		return ((ToggleButton) activity.joinRequestMenu.findViewById(R.id.notice_btn)).isChecked();
	}

	static boolean isJoinRequestSoundChecked(SettingsNotePushActivity activity) {
		return ((ToggleButton) activity.joinRequestMenu.findViewById(R.id.sound_btn)).isChecked();
	}

	static boolean isInvitePushChecked(SettingsNotePushActivity activity) {
		return ((ToggleButton) activity.inviteMenu.findViewById(R.id.push_btn)).isChecked();
	}

	static boolean isInviteNoticeChecked(SettingsNotePushActivity activity) {
		return ((ToggleButton) activity.inviteMenu.findViewById(R.id.notice_btn)).isChecked();
	}

	static boolean isInviteSoundChecked(SettingsNotePushActivity activity) {
		return ((ToggleButton) activity.inviteMenu.findViewById(R.id.sound_btn)).isChecked();
	}

	static boolean isAuthChangePushChecked(SettingsNotePushActivity activity) {
		return ((ToggleButton) activity.authChangeMenu.findViewById(R.id.push_btn)).isChecked();
	}

	static boolean isAuthChangeNoticeChecked(SettingsNotePushActivity activity) {
		return ((ToggleButton) activity.authChangeMenu.findViewById(R.id.notice_btn)).isChecked();
	}

	static boolean isAuthChangeSoundChecked(SettingsNotePushActivity activity) {
		return ((ToggleButton) activity.authChangeMenu.findViewById(R.id.sound_btn)).isChecked();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting_note_push);

		// These four fields must be set before applyConfiguration or any getter runs, since each
		// one dereferences them.
		joinRequestMenu = (LinearLayout) findViewById(R.id.join_request_menu);
		joinResponseMenu = (LinearLayout) findViewById(R.id.join_response_menu);
		inviteMenu = (LinearLayout) findViewById(R.id.invite_menu);
		authChangeMenu = (LinearLayout) findViewById(R.id.auth_change_menu);

		TextView title = (TextView) findViewById(R.id.text_title);
		title.setText(R.string.note);
		RelativeLayout titleButtonLayout = (RelativeLayout) findViewById(R.id.title_button_layout);
		titleButtonLayout.setVisibility(View.VISIBLE);
		doneButton = (Button) findViewById(R.id.title_btn_right);
		doneButton.setText(R.string.done);
		// Done starts disabled and is enabled by any toggle click, so its enabled state doubles as
		// the unsaved-changes flag read by onBackPressed.
		doneButton.setOnClickListener(new NotePushToggleClickListener(this));
		doneButton.setEnabled(false);

		// Started after Done is disabled, so settings applied by the load never mark the screen as
		// changed.
		new AsyncJob(this, new NotePushSettingLoadTask(this, (byte) 0), false).execute();
	}


	public void onClickNoticeToggle(View v) {
		doneButton.setEnabled(true);
		updateNoticeLayout(v);
	}


	public void onClickPushToggle(View v) {
		doneButton.setEnabled(true);
		updatePushLayout(v);
	}


	/**
	 * Sound needs no re-layout, because no row depends on it.
	 */
	public void onClickSoundToggle(View v) {
		doneButton.setEnabled(true);
	}


	/**
	 * Accepts either a toggle or a menu. For a toggle, the menu is its grandparent (the toggle
	 * sits in a row inside the menu). Any other nesting makes the cast fail.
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
		// Notice on shows the push row, and shows the sound row only if push is also checked. If
		// push is unchecked, the sound row and push background are left unchanged. Notice off
		// hides both rows and resets the push background, but the push and sound toggles keep
		// their checked state. For example, with push on, turning notice off and back on shows the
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
	 * Changes only the push row background and the sound row visibility. The push row's own
	 * visibility is left to updateNoticeLayout.
	 */
	static void updatePushLayout(View v) {
		LinearLayout menuLayout = null;
		if(v instanceof ToggleButton) {
			menuLayout = (LinearLayout)v.getParent().getParent();
		} else {
			menuLayout = (LinearLayout)v;
		}
		RelativeLayout pushLayout = (RelativeLayout) menuLayout.findViewById(R.id.push_layout);
		RelativeLayout soundLayout = (RelativeLayout) menuLayout.findViewById(R.id.sound_layout);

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
		// Any toggle click since load counts, even one that was switched back to its loaded value.
		if (doneButton.isEnabled()) {
			DialogUtils.showConfirmDialog(this, R.string.b3_alert_dialog_sure_to_abandon_contents, new ExitOnPositiveClickListener(this));
		}
		else {
			super.onBackPressed();
		}
	}


	/**
	 * The guide dialog is built from the clicked view.
	 */
	public void onClickGuide(View v) {
		DialogFactory.createDialog(this, v);
	}
}
