/*
 * Lets the user choose a cafe, edit a nickname for it, and submit the change through a background
 * task. The cafe comes in as a parcelable extra or is picked on a list screen (request 10). The
 * nickname is typed on a separate text screen (request 11). Both results come back through
 * onActivityResult, which sets the cafeChanged and nicknameEntered flags. updateDoneButton reads
 * those flags and enables Done only when a cafe is selected and a nickname was entered. The
 * portrait bitmap is loaded in onResume and released in onPause and onDestroy, so it is reloaded
 * on every resume.
 */
package jp.quatenex.cafe.android.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashSet;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.BaseActivity;
import jp.quatenex.cafe.android.activity.invite.InviteCafeSelectListActivity;
import jp.quatenex.cafe.android.activity.invite.WriteMsgActivity;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.android.base.util.StringUtils;
import jp.quatenex.cafe.android.dialog.DialogUtils;
import jp.quatenex.cafe.android.dialog.MessageDialogBuilder;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.helper.ImageDownloadListener;
import jp.quatenex.cafe.android.helper.ImageUtils;
import jp.quatenex.cafe.android.util.CafeProfileUtil;
import jp.quatenex.common.android.image.ImageLoader;
import jp.quatenex.common.android.image.url.ImageUrls;
import jp.quatenex.common.android.image.url.ProfileSize;
import jp.quatenex.common.android.login.LoginManager;

public class SettingsNickNameActivity extends BaseActivity implements View.OnClickListener {
	private Button doneButton;
	private RelativeLayout portraitLayout;
	private TextView cafeNameView;
	private ImageView portraitView;
	/**
	 * Package-private, like originalNickname and cafeId, so other classes in this package can read
	 * or set it directly.
	 */
	TextView nicknameView;

	private ImageLoader imageLoader;
	private ImageDownloadListener profileImageHelper;
	/**
	 * Views whose bitmaps are released together on pause and destroy. A set, so repeated loadData
	 * calls register portraitView only once.
	 */
	private HashSet<ImageView> recycledImages = new HashSet<ImageView>();

	private String userId;
	private CafeItemModel cafeItem;

	/**
	 * Not assigned in this class. When it is non-empty, coming back from the nickname screen
	 * counts as an entry even if the new text is empty.
	 */
	String originalNickname;
	private String nicknameInput;

	/**
	 * Stays 0 when no cafe arrived in the intent. It is set only in onCreate, so picking another
	 * cafe later does not update it.
	 */
	long cafeId = 0;

	/**
	 * Becomes true once a cafe is picked from the list screen. After that, onBackPressed asks for
	 * confirmation before leaving.
	 */
	private boolean cafeChanged = false;
	private boolean nicknameEntered = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting_nickname_page);

		// Passed to NickNameCheckTask as the user identifier.
		userId = LoginManager.getToken();

		Intent intent = getIntent();
		cafeItem = intent.getParcelableExtra("cafeItemModel");
		// A missing extra is replaced by an empty model, so getName and isEmpty2 always have an
		// object to work on. isCafeSelected then reports false through isEmpty2.
		if (cafeItem == null) {
			cafeItem = new CafeItemModel();
		}
		else {
			cafeId = cafeItem.getId();
		}

		nicknameInput = "";

		imageLoader = eventManager.getBean(ImageLoader.class);
		profileImageHelper =  new ImageDownloadListener(R.drawable.cafeprofile_default5, this);

		TextView title = (TextView) findViewById(R.id.text_title);
		title.setText(getString(R.string.set_nickname));
		RelativeLayout titleButtonLayout = (RelativeLayout) findViewById(R.id.title_button_layout);
		titleButtonLayout.setVisibility(View.VISIBLE);
		doneButton = (Button) findViewById(R.id.title_btn_right);
		doneButton.setText(R.string.done);
		doneButton.setOnClickListener(this);

		portraitLayout = (RelativeLayout) findViewById(R.id.cafePortraitLayout);
		cafeNameView = (TextView) findViewById(R.id.cafe_name);
		cafeNameView.setText(cafeItem.getName());
		portraitView = (ImageView) findViewById(R.id.cafePortraitImageView);
		nicknameView = (TextView) findViewById(R.id.nicknameView);

		if (isCafeSelected()) {
		    portraitLayout.setVisibility(View.VISIBLE);
		}
		else {
		    portraitLayout.setVisibility(View.GONE);
		}
		
		// Done starts disabled, because nicknameEntered is still false at this point.
		updateDoneButton();

		// The nickname lookup needs cafeItem.getId(), so it runs only when a cafe is already
		// known.
		if (isCafeSelected()) {
			fetchNickname();
		}
	}


	private void updateDoneButton() {
		if (isCafeSelected() && nicknameEntered) {
			doneButton.setEnabled(true);
		}
		else {
			doneButton.setEnabled(false);
		}
	}

	/**
	 * Runs on every resume and after a cafe pick. With id 0 the portrait is hidden. Otherwise it
	 * loads the 123x123 profile image through the listener, or sets the default drawable, and
	 * registers the view for bitmap release.
	 */
	private void loadData() {
		if (cafeItem == null || cafeItem.getId() == 0) {
			portraitLayout.setVisibility(View.GONE);
		}
		else {
            if (CafeProfileUtil.hasProfileImage(cafeItem)) {
            	String cafeUrl = ImageUrls.sizedUrl(ProfileSize._123x123, cafeItem);
                imageLoader.loadWithListener(cafeUrl, portraitView, profileImageHelper);
            }
            else {
            	portraitView.setImageResource(R.drawable.cafeprofile_default5);
            }

            recycledImages.add(portraitView);
            portraitLayout.setVisibility(View.VISIBLE);
        }
	}


	private boolean isCafeSelected() {
		return cafeItem != null && ! cafeItem.isEmpty2();
	}


	/**
	 * Passes the current cafe, when there is one, so the list screen receives it. The result
	 * returns as request 10.
	 */
	public void onClickCafeSelectLayout(View v) {
		Intent intent = new Intent(this, InviteCafeSelectListActivity.class);
		if (isCafeSelected()) {
			intent.putExtra("cafeItemModel", (Parcelable) cafeItem);
		}
		startActivityForResult(intent, 10);
	}

	public void onClickWriteNickName(View v) {
		
		// Without a cafe, an info dialog is shown and the nickname editor is not opened.
		if (! isCafeSelected()) {
			DialogUtils.showInfoDialog(this, R.string.choose_a_cafe, new NickNameCafeSelectClickListener(this));
			return;
		}

		// Opens a single-line editor prefilled with the displayed nickname, limited to 20
		// characters with special characters disallowed. Its text returns as request 11.
		Intent nicknameIntent = new Intent(this, WriteMsgActivity.class);
		nicknameIntent.putExtra("needMultiline", false);
		nicknameIntent.putExtra("hint", 0);
		nicknameIntent.putExtra("resultMessage", nicknameView.getText().toString());
		nicknameIntent.putExtra("titleName", R.string.nickname);
		nicknameIntent.putExtra("maximumCount", 20);
		nicknameIntent.putExtra("isAllowSpecialCharInText", false);
		startActivityForResult(nicknameIntent, 11);
	}


	private void fetchNickname() {
		new AsyncJob(this, new NickNameCheckTask(this, cafeItem.getId(), userId)).execute();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or empty results change nothing, and the Done state is not recomputed for
		// them.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		// A new cafe clears the typed nickname and nicknameEntered, marks the screen changed, and
		// fetches the nickname for the new id. nicknameView keeps its old text until something
		// else sets it.
		if (requestCode == 10) {
			cafeItem = data.getParcelableExtra("cafeItemModel");
			cafeNameView.setText(cafeItem.getName());
			loadData();

			nicknameInput = "";
			cafeChanged = true;
			nicknameEntered = false;
			fetchNickname();
		}
		if(requestCode == 11) {
			nicknameInput = data.getStringExtra("resultMessage");
			// Never resets the flag to false. If both original and new are empty, it stays false.
			// If the original is "abc" and the user clears the text, it becomes true, so an empty
			// nickname can be submitted.
			if (!StringUtils.isEmpty(originalNickname) || !StringUtils.isEmpty(nicknameInput)) {
			    nicknameEntered = true;
			}
			
			// Null becomes "" so trim cannot throw. The stored input stays untrimmed while the
			// view shows trimmed text, so " Taro " is sent as typed but displayed as "Taro".
			if (StringUtils.isEmpty(nicknameInput)) {
			    nicknameInput = "";
			}
			nicknameView.setText(nicknameInput.trim());
		}

		updateDoneButton();
	}


	@Override
	public void onBackPressed() {
		// Only a cafe change counts as unsaved. A nickname edit on the original cafe exits without
		// asking.
		boolean isCleanState = ! cafeChanged;
		if (! isCleanState) {
			new MessageDialogBuilder(this)
			    .setTitle(R.string.alert_dialog_title_confirm)
			    .setMessage(R.string.b3_alert_dialog_sure_to_abandon_contents)
			    .setPositiveButton(R.string.yes, new NickNameFinishClickListener(this))
			    .setNegativeButton(R.string.no, new NickNameNoOpClickListener(this))
			    .show();
		}
		else {
			super.onBackPressed();
		}
	}


	@Override
	protected void onDestroy() {
		ImageUtils.releaseBitmaps(recycledImages);
		super.onDestroy();
	}


	@Override
	protected void onResume() {
		super.onResume();
		// The helper holds this activity only between onResume and onPause.
		profileImageHelper.setContext(this);
		
        loadData();
	}


	@Override
	protected void onPause() {
		super.onPause();
		profileImageHelper.setContext(null);
		
		// Releases the portrait directly too, because it joins recycledImages only after loadData
		// finds a non-zero id.
		ImageUtils.releaseBitmap(portraitView);
		ImageUtils.releaseBitmaps(recycledImages);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_right:
			// Submits the cafe id, originalNickname and the untrimmed nicknameInput. This activity
			// is passed for both leading arguments.
			new AsyncJob(this, new NickNameChangeTask(this, this, cafeItem.getId(), originalNickname, nicknameInput)).execute();
			break;
		default:
		}
	}
}
