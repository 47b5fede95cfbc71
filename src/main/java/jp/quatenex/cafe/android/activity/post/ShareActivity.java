/*
 * Lets the user edit and post a message to a connected Facebook or Twitter account for one cafe
 * post. onCreate reads the provider, cafe id and post id from the intent and asks the base class
 * to load connection info. The overrides onSnsStatusChanged and updateConnection then build the
 * views, start a new connection or finish. messageEdit stays null until initViews runs. For
 * Twitter a counter shows 50 minus the typed length, and sending is refused above 50 characters.
 */
package jp.quatenex.cafe.android.activity.post;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.MessageFormat;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.mypage.AbstractSnsConnectActivity;
import jp.quatenex.cafe.android.api.model.share.SnsInfoModel;
import jp.quatenex.cafe.android.api.model.share.SnsPostRequest;
import jp.quatenex.cafe.android.dialog.MessageDialogBuilder;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.helper.ErrorDisplay;
import jp.quatenex.cafe.android.util.CafeTextUtils;
import jp.quatenex.common.share.service.SocialProvider;
import jp.quatenex.common.share.result.ShareResult;

public class ShareActivity extends AbstractSnsConnectActivity {

	private long cafeId;
	private long postId;
	SocialProvider socialType;
	protected EditText messageEdit;
	private ShareResult snsSession;
	private TextView limitCountView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_msgedit_page);
		readIntentExtras();
		loadSnsInfo();
	}

	/**
	 * Every provider other than Facebook gets the Twitter icon. Only the Twitter branch assigns
	 * limitCountView and adds the watcher, so menuIntent depends on that branch having run.
	 */
	private void initViews() {
		ImageView serviceTypeImage = (ImageView) findViewById(R.id.service_image);
		if (socialType.equals(SocialProvider.FACEBOOK)) {
			serviceTypeImage.setImageResource(R.drawable.title_icon_fb);
		} else {
			serviceTypeImage.setImageResource(R.drawable.title_icon_twitter);
		}

		/* user name */
		final TextView userName = (TextView) findViewById(R.id.user_name);
		userName.setText(snsSession.getUserName());

		messageEdit = (EditText) findViewById(R.id.invite_msgedit);

		if (socialType.equals(SocialProvider.TWITTER)) {
			limitCountView = (TextView) findViewById(R.id.limit_count);
			// Starts at the full 50 whatever text is present, and is recomputed only after the
			// text changes.
			limitCountView.setText("50");
			messageEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Example: 53 typed characters give remain -3, which is shown in the negative
					// colour.
					int remain = 50 - getTextLength();
					menuIntent(remain);
				}
			});
		}
	}

	private void readIntentExtras() {
		// Calling this again repeats getInstance and load. updateConnection relies on that to
		// refresh the session after connecting. A missing cafeId or postId defaults to 0.
		socialType = SocialProvider.fromProviderName(getIntent().getStringExtra("socialType"));
		snsSession = ShareResult.getInstance(socialType);
		snsSession.load();
		cafeId = getIntent().getLongExtra("cafeId", 0);
		postId = getIntent().getLongExtra("postId", 0);
	}

	public final void menuIntent(int aRemain) {
		limitCountView.setText(String.valueOf(aRemain));
		if (aRemain >= 0) {
			limitCountView.setTextColor(getResources().getColor(R.color.writeform_remained_text_positive));
		} else {
			limitCountView.setTextColor(getResources().getColor(R.color.writeform_remained_text_negative));
		}
	}

	public final int getTextLength() {
		return messageEdit.getText().toString().length();
	}

	@Override
	public void onBackPressed() {
		// Non-blank text asks for confirmation before leaving. Before initViews, messageEdit is
		// null and back acts at once.
		boolean isDirty = false;

		if (messageEdit != null) {
			String text = messageEdit.getText().toString();
			if (CafeTextUtils.isBlank(text) == false) {
				isDirty = true;
			}
		}

		if (isDirty) {
			new MessageDialogBuilder(this).setTitle(R.string.alert_dialog_title_confirm)
					.setMessage(R.string.b3_alert_dialog_sure_to_abandon_contents)
					.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							ShareActivity.super.onBackPressed();
						}
					}).setNegativeButton(R.string.no, null).show();
		} else {
			super.onBackPressed();
		}
	}

	public void onClickShareButton(View v) {
		// Nothing happens when there is no session or it is not connected.
		if (snsSession != null && snsSession.isConnected()) {
			// Twitter messages of more than 50 characters only show a toast. The longest message
			// that can be sent is 50 characters, matching the counter showing 0 in the
			// positive colour at 50.
			if (socialType.equals(SocialProvider.TWITTER) && messageEdit.getText().toString().length() > 50) {
				ErrorDisplay.showToast(MessageFormat.format(getString(R.string.alert_text_limited_count), 50));
			} else {
				// The token and secret come from the stored session, and the provider name is sent
				// as the title. ShareTask runs inside an AsyncJob bound to this activity.
				SnsPostRequest request = new SnsPostRequest();
				request.setAccessToken(snsSession.getAccessToken());
				request.setSecret(snsSession.getSecret());
				request.setMessage(messageEdit.getText().toString());
				request.setCafeId(cafeId);
				request.setPostId(postId);
				request.setTitle(socialType.getProviderName());
				final AsyncJob job = new AsyncJob(this, new ShareTask(this, request));
				job.execute();
			}

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items.
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public final void refreshConnections() {
	}

	@Override
	protected final void onSnsStatusChanged(boolean requestKillOnFailure) {
		// A false flag finishes the screen outright. Otherwise the views are built only when the
		// provider user id listed for this provider equals the stored session's user id. A missing
		// entry or a mismatch starts a new connection instead.
		if (!requestKillOnFailure) {
			finish();
		} else {
			if (snsSession != null && snsInfoList.findByProvider(socialType) != null
					&& snsInfoList.findByProvider(socialType).getProviderUserId().equals(snsSession.getUserId())) {
				initViews();
			} else {
				connectService(socialType);
			}
		}
	}

	@Override
	public final void updateConnection(SocialProvider socialProvider, SnsInfoModel info, boolean success) {
		// A failed connection closes the screen. On success the new info is added, the intent
		// extras and session are read again, the views are built, and a keyboard request is posted
		// to run 100 ms later.
		if (!success) {
			finish();
			return;
		}

		snsInfoList.addItem(info);
		readIntentExtras();
		initViews();

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (messageEdit != null) {
					// show keyboard
					messageEdit.requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(messageEdit, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		}, 100);

	}
}
