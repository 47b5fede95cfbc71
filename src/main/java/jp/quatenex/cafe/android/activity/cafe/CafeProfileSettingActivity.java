/*
 * Edits a cafe's profile settings: name, introduction, category, languages, open and join type,
 * default board and thumbnail. onCreate loads the cafe through a background task unless saved
 * state was restored. Each field editor is a separate activity started for a result, and its
 * request code picks the branch in onActivityResult that writes into the shared cafe model and its
 * views. The done button's enabled state is recomputed after every edit from the name alone, and
 * it also decides whether back asks before discarding. Picking an image shows a local 96x96
 * preview and starts an upload; the mediaUploading flag keeps onResume and onPause from replacing
 * that preview until the upload ends.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.invite.WriteMsgActivity;
import jp.quatenex.cafe.android.activity.post.MediaUploadStatusViewerActivity;
import jp.quatenex.cafe.android.activity.setting.BaseProfileActivity;
import jp.quatenex.cafe.android.api.model.MediaModel;
import jp.quatenex.cafe.android.api.model.board.BoardModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.model.cafe.CategoryItemModel;
import jp.quatenex.cafe.android.api.model.post.MediaAttachmentModel;
import jp.quatenex.cafe.android.api.model.post.UploadOptions;
import jp.quatenex.cafe.android.api.model.post.upload.UploadItemModel;
import jp.quatenex.cafe.android.api.model.post.upload.UploadListModel;
import jp.quatenex.cafe.android.dialog.DialogUtils;
import jp.quatenex.cafe.android.dialog.MessageDialogBuilder;
import jp.quatenex.cafe.android.dialog.CafeProgressDialog;
import jp.quatenex.cafe.android.enums.CafeCategory;
import jp.quatenex.cafe.android.enums.CafeLanguageType;
import jp.quatenex.cafe.android.enums.CafeOpenType;
import jp.quatenex.cafe.android.enums.JoinType;
import jp.quatenex.cafe.android.enums.CafeMediaType;
import jp.quatenex.cafe.android.enums.ViewMode;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.helper.ImageDownloadListener;
import jp.quatenex.cafe.android.helper.ImageUtils;
import jp.quatenex.cafe.android.obs.ObsKeyGenerator;
import jp.quatenex.cafe.android.obs.net.OBSRequest;
import jp.quatenex.android.base.util.StringUtils;
import jp.quatenex.cafe.android.util.ActivityHelper;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.cafe.android.util.DefaultImages;
import jp.quatenex.common.android.image.ImageLoader;
import jp.quatenex.common.android.image.url.ImageUrls;
import jp.quatenex.common.android.image.url.ObjectType;
import jp.quatenex.common.android.image.url.ProfileSize;
import jp.quatenex.common.android.login.LoginManager;

public class CafeProfileSettingActivity extends BaseProfileActivity {
	protected Dialog progressDialog;

	/**
	 * True from the moment an image upload is started until its result comes back as not OK. While
	 * it is set, onResume does not reload the thumbnail from the cafe's url and onPause does not
	 * schedule its deferred runnable.
	 */
	boolean mediaUploading = false;
	TextView defaultBoardText;
	private TextView categoryText;
	private TextView introductionText;

	private TextView nameText;
	/**
	 * Board shown in the default board row; it is set from a 1024 result or from restored state,
	 * and onClickBoard passes its id to the board list task.
	 */
	BoardModel defaultBoard;
	private TextView typeText;

	private ImageLoader imageLoader;
	RelativeLayout categoryLayout;
	RelativeLayout boardLayout;
	private LinearLayout languageLayout;
	private Button doneButton;
	private long cafeId;
	/**
	 * Working copy of the cafe being edited; the result handlers write into it, and it is saved
	 * and restored with the activity state. It is null until the load task or a restore sets it,
	 * and the click handlers dereference it without a check.
	 */
	CafeItemModel cafe;
	ImageDownloadListener placeholderImageListener;

	private BeanContainer componentContainer = BeanContainerImpl.getInstance();
	boolean paused = false;
	ImageView thumbnail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.individual_cafe_profile_setting);
		// Without a login the activity closes before any view lookup or task is set up.
		if (!LoginManager.isLoggedIn()) {
			finish();
			return;
		}

		introductionText = (TextView) findViewById(R.id.cafe_introduction);
		languageLayout = (LinearLayout) findViewById(R.id.cafe_common_language);
		boardLayout = (RelativeLayout) findViewById(R.id.cafe_board_layout);

		nameText = (TextView) findViewById(R.id.cafe_name);
		thumbnail = (ImageView) findViewById(R.id.cafeThumbnail);
		typeText = (TextView) findViewById(R.id.cafe_type);

		categoryText = (TextView) findViewById(R.id.cafe_category);
		categoryLayout = (RelativeLayout) findViewById(R.id.cafe_category_layout);
		defaultBoardText = (TextView) findViewById(R.id.defaultBoard);
		// Falls back to -1 when the starting intent carries no cafeId.
		cafeId = getIntent().getLongExtra("cafeId", -1);
		imageLoader = componentContainer.getBean(ImageLoader.class);
		placeholderImageListener = new ImageDownloadListener(
				R.drawable.cafeprofile_default3, this);

		TextView titleTextView = (TextView) findViewById(R.id.text_title);
		titleTextView.setText(R.string.cafe_profile_title);

		RelativeLayout titleButtonLayout = (RelativeLayout) findViewById(R.id.title_button_layout);
		titleButtonLayout.setVisibility(View.VISIBLE);
		doneButton = (Button) findViewById(R.id.title_btn_right);
		doneButton.setText(R.string.done);
		doneButton.setOnClickListener(new ProfileSettingClickListener(this));
		// Starts disabled; updateDoneButton enables it, and the result handlers call that after
		// each edit.
		doneButton.setEnabled(false);

		// When restoreState reports success, no load task is started. Otherwise a cancelable
		// progress dialog is shown, which loadData dismisses.
		boolean restored = restoreState(savedInstanceState);
		if (!restored) {
			progressDialog = new CafeProgressDialog(this);
			progressDialog.setCancelable(true);
			progressDialog.show();
			new AsyncJob(this, new CafeProfileLoadTask(this, cafeId), true)
					.execute();
		}
	}

	@Override
	public final boolean useEventListener() {
		return true;
	}

	// 일반설정
	public void onClickWriteCafeName(View v) {
		Intent intent = new Intent(this, CafeNameWriteActivity.class);
		// The extras carry string resource ids for the title and the button, maximumCount 25 and
		// the current name; the edited name returns under resultMessage with request code 1201.
		intent.putExtra("titleName", R.string.cafe_name);
		intent.putExtra("buttonName", R.string.done);
		intent.putExtra("hint", 0);
		intent.putExtra("visibility", 0);
		intent.putExtra("maximumCount", 25);
		intent.putExtra("resultMessage", nameText.getText());
		intent.putExtra("from", 1);
		startActivityForResult(intent, 1201);
		overridePendingTransition(R.anim.slide_left_out, R.anim.slide_left_in);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed upload ends the local preview; after a finished one it stays, as the
		// cafe's url does not name the new picture yet.
		if (requestCode == 1030 && resultCode != RESULT_OK) {
			mediaUploading = false;
		}

		// Each request code matches one editor: 1201 name, 1203 category, 1206 introduction, 1207
		// languages, 1208 open and join type, 1030 image upload, and 1024 carries a selectedBoard.
		// Every branch updates the cafe model or its view, then recomputes the done button.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1203:
				// 카테고리
				CategoryItemModel item = data
						.getParcelableExtra("selectedCategory");
				// The existing category object is changed in place, so the model must already hold
				// one; the label is looked up from the id, not from the returned name.
				cafe.getCategory().setId(item.getId());
				cafe.getCategory().setName(item.getName());
				categoryText.setText(CafeCategory.getTitleResById((int) cafe
						.getCategory().getId()));
				updateDoneButton();
				break;
			case 1206:
				// 카페 인트로
				introductionText.setText(data
						.getStringExtra("resultMessage"));
				cafe.setDescription(data
						.getStringExtra("resultMessage"));
				updateDoneButton();
				break;
			case 1201:
				// 카페 이름
				nameText.setText(data
						.getStringExtra("resultMessage"));
				cafe.setName(data.getStringExtra("resultMessage"));
				updateDoneButton();
				break;
			case 1207:
				// 주언어
				ArrayList<CafeLanguageType> types = (ArrayList) data
						.getParcelableArrayListExtra("secondlyLanguageCodes");
				cafe.setPrimaryLanguage((CafeLanguageType) data
						.getParcelableExtra("primaryLanguageCode"));
				cafe.setSecondlyLanguages(types);
				// The layout is cleared first so the rebuilt primary and secondary flags replace
				// the old ones instead of being appended after them.
				languageLayout.removeAllViews();
				addPrimaryLanguageView(cafe.getPrimaryLanguage());
				addSecondaryLanguageViews(cafe.getSecondlyLanguages());
				updateDoneButton();
				break;
			case 1208:
				// 카페 공개여부
				CafeOpenType publicType = CafeOpenType.fromValue(data
						.getStringExtra("publicType"));
				JoinType joinType = JoinType.fromCode(data
						.getStringExtra("type"));
				String welcomMsg = data.getStringExtra("welcomeMessage");

				// The returned strings are mapped back to enums with fromCode and fromValue before
				// storing, and updateOpenJoinType then rebuilds the summary label from the model.
				cafe.setCafeType(joinType);
				cafe.setPublicType(publicType);
				cafe.setWelcomeMessage(welcomMsg);
				updateOpenJoinType();
				updateDoneButton();
				break;

			case 1024:
				// My 게시판
				defaultBoard = data.getParcelableExtra("selectedBoard");
				defaultBoardText.setText(defaultBoard.getName());
				updateDoneButton();
				break;
			case 1030:
				ArrayList<MediaModel> imageList = data
						.getParcelableArrayListExtra("result");
				// Only the first returned media is used; its oid becomes the cafe's picture id,
				// and the images bean is dropped from the shared container.
				componentContainer.removeBean("images");
				MediaModel mediaModel = imageList.get(0);
				cafe.setOid(mediaModel.getOid());
				updateDoneButton();
				break;
			}
		}
	}

	/**
	 * Enables done only when the name text is non-null and non-empty; no other field affects it.
	 * For example, clearing the name to an empty string disables done even if the category or
	 * languages were changed.
	 */
	public final void updateDoneButton() {

		boolean valid = true;
		valid = nameText.getText() != null
				&& !StringUtils.isEmpty(nameText.getText().toString()) ? true : false;
		doneButton.setEnabled(valid);

	}

	/**
	 * Shows the category row and sets its label from the category id in the cafe model.
	 */
	final void updateLocale() {
		categoryLayout.setVisibility(View.VISIBLE);
		categoryText.setText(CafeCategory.getTitleResById((int) cafe
				.getCategory().getId()));
	}

	/**
	 * Appends the primary flag and then the secondary flags for the cafe's current languages; the
	 * layout is not cleared first.
	 */
	final void clearTempFiles() {
		addPrimaryLanguageView(cafe.getPrimaryLanguage());
		addSecondaryLanguageViews(cafe.getSecondlyLanguages());
	}

	final void updateOpenJoinType() {
		// Builds a comma-joined summary. A PUBLIC cafe with JoinType.APPROVAL gives the publicCafe
		// text, a comma and the approveJoin text, and a PUBLIC cafe with any other join type uses
		// freeJoin. Every non-PUBLIC cafe shows privateCafe and inviteJoin, whatever its join
		// type.
		String publicTypeString = "";
		if (cafe.getPublicType() == CafeOpenType.PUBLIC) {
			publicTypeString = getResources().getText(R.string.publicCafe)
					.toString();
			// 가입여부
			if (cafe.getCafeType() == JoinType.APPROVAL) {
				publicTypeString += ","
						+ getResources().getText(R.string.approveJoin)
								.toString();
			} else {
				publicTypeString += ","
						+ getResources().getText(R.string.freeJoin).toString();
			}
		} else {
			publicTypeString = getResources().getText(R.string.privateCafe)
					.toString();
			publicTypeString += ","
					+ getResources().getText(R.string.inviteJoin).toString();
		}
		typeText.setText(publicTypeString);
	}

	// MainLanguage이미지와 SubLanguage이미지가 다름
	private void addPrimaryLanguageView(CafeLanguageType code) {
		// Adds one wrap-content flag for the primary language using the settings_main images; a
		// code that matches no case still adds an empty view.
		ImageView imageView = new ImageView(CafeProfileSettingActivity.this);
		switch (code) {
		case ARABIC:
			imageView.setImageResource(R.drawable.settings_main_lang10);
			break;
		case CHINESE_SIMPLIFIED:
			imageView.setImageResource(R.drawable.settings_main_lang09);
			break;
		case CHINESE_TRADITIONAL:
			imageView.setImageResource(R.drawable.settings_main_lang08);
			break;
		case ENGLISH:
			imageView.setImageResource(R.drawable.settings_main_lang01);
			break;
		case FRENCH:
			imageView.setImageResource(R.drawable.settings_main_lang03);
			break;
		case JAPANESE:
			imageView.setImageResource(R.drawable.settings_main_lang05);
			break;
		case KOREA:
			imageView.setImageResource(R.drawable.settings_main_lang04);
			break;
		case OTHER:
			imageView.setImageResource(R.drawable.settings_main_lang11);
			break;
		case RUSSIAN:
			imageView.setImageResource(R.drawable.settings_main_lang06);
			break;
		case SPANISH:
			imageView.setImageResource(R.drawable.settings_main_lang02);
			break;
		case THILAND:
			imageView.setImageResource(R.drawable.settings_main_lang07);
			break;
		default:
			break;
		}

		languageLayout.addView(imageView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	private void addSecondaryLanguageViews(List<CafeLanguageType> codes) {
		// For each secondary code a separator line is added and then the settings_sub flag, so two
		// codes give four views: line, flag, line, flag. An empty list adds nothing.
		for (CafeLanguageType code : codes) {
			ImageView imageView = new ImageView(CafeProfileSettingActivity.this);
			switch (code) {
			case ARABIC:
				imageView.setImageResource(R.drawable.settings_sub_lang10);
				break;
			case CHINESE_SIMPLIFIED:
				imageView.setImageResource(R.drawable.settings_sub_lang09);
				break;
			case CHINESE_TRADITIONAL:
				imageView.setImageResource(R.drawable.settings_sub_lang08);
				break;
			case ENGLISH:
				imageView.setImageResource(R.drawable.settings_sub_lang01);
				break;
			case FRENCH:
				imageView.setImageResource(R.drawable.settings_sub_lang03);
				break;
			case JAPANESE:
				imageView.setImageResource(R.drawable.settings_sub_lang05);
				break;
			case KOREA:
				imageView.setImageResource(R.drawable.settings_sub_lang04);
				break;
			case OTHER:
				imageView.setImageResource(R.drawable.settings_sub_lang11);
				break;
			case RUSSIAN:
				imageView.setImageResource(R.drawable.settings_sub_lang06);
				break;
			case SPANISH:
				imageView.setImageResource(R.drawable.settings_sub_lang02);
				break;
			case THILAND:
				imageView.setImageResource(R.drawable.settings_sub_lang07);
				break;
			default:
				break;
			}

			ImageView imageViewLine = new ImageView(
					CafeProfileSettingActivity.this);
			imageViewLine.setImageResource(R.drawable.settings_lang_line);
			languageLayout.addView(imageViewLine);
			languageLayout.addView(imageView);
		}
	}

	final void refreshCafeView() {
		// Does nothing while cafe is null.
		if (cafe != null) {
			imageLoader.loadWithListener(ImageUrls.sizedUrl(
					ProfileSize._123x123, cafe), thumbnail,
					placeholderImageListener);
			// The lock icon is looked up by id on every call and only touched when the layout has
			// it; it is visible for PRIVATE cafes and gone otherwise.
			ImageView cafeThumbnailLock = (ImageView) findViewById(R.id.cafeThumbnailLock);
			if (cafeThumbnailLock != null) {
				if (cafe.getPublicType() == CafeOpenType.PRIVATE) {
					cafeThumbnailLock.setVisibility(View.VISIBLE);
				} else {
					cafeThumbnailLock.setVisibility(View.GONE);
				}
			}

			nameText.setText(cafe.getName());
			introductionText.setText(cafe.getDescription());

		}
	}

	// 일반설정
	/**
	 * 카페 소개 수정
	 */
	public void onClickCafeIntroduction(View v) {
		// Same editor contract as the name editor, with maximumCount 1000, multiline input and the
		// configuration flag; the text returns with request code 1206.
		Intent intent = new Intent(this, WriteMsgActivity.class);
		intent.putExtra("titleName", R.string.cafeIntroduction);
		intent.putExtra("buttonName", R.string.done);
		intent.putExtra("hint", 0);
		intent.putExtra("visibility", 0);
		intent.putExtra("maximumCount", 1000);
		intent.putExtra("resultMessage", introductionText.getText());
		intent.putExtra("needMultiline", true);
		intent.putExtra("configuration", true);
		startActivityForResult(intent, 1206);
		overridePendingTransition(R.anim.slide_left_out, R.anim.slide_left_in);
	}

	/**
	 * 주, 부언어 설정
	 */
	public void onClickCafeCommonLanguage(View v) {
		Intent intent = new Intent(this, CafeLanguageSelectActivity.class);
		// Both extras rely on the language enum being Parcelable and on the secondary list being
		// an ArrayList; any other List type fails the cast here.
		intent.putExtra("primaryLanguageCode",
				(Parcelable) cafe.getPrimaryLanguage());
		intent.putParcelableArrayListExtra("secondlyLanguageCodes",
				(ArrayList<? extends Parcelable>) cafe.getSecondlyLanguages());
		startActivityForResult(intent, 1207);
		overridePendingTransition(R.anim.slide_left_out, R.anim.slide_left_in);
	}

	/**
	 * 카페 공개 설정
	 */
	public void onClickCafeOpenJoinType(View v) {
		Intent intent = new Intent(this, SelectOpenJoinTypeActivity.class);
		// Sends the current join code, public value and welcome message in modify mode;
		// onActivityResult reads the same three keys back under 1208.
		intent.putExtra("type",
				cafe.getCafeType().getCode());
		intent.putExtra("publicType",
				cafe.getPublicType().getValue());
		intent.putExtra("welcomeMessage",
				cafe.getWelcomeMessage());
		intent.putExtra("mode", "modify");
		startActivityForResult(intent, 1208);
		overridePendingTransition(R.anim.slide_left_out, R.anim.slide_left_in);
	}

	public void onClickCategory(View v) {
		Intent intent = new Intent(this, CategoryListPickerActivity.class);
		// CategoryListPickerActivity preselects the row with this id; its result comes back under
		// 1203.
		intent.putExtra("categoryId", cafe.getCategory().getId());
		startActivityForResult(intent, 1203);
		overridePendingTransition(R.anim.slide_left_out, R.anim.slide_left_in);
	}

	public void onClickBoard(View v) {
		// Requires defaultBoard to be set; its id goes to the board list load task together with
		// the cafe and ViewMode.BROWSING.
		new AsyncJob(this, new BoardListPickerLoadTask(this, cafe,
				defaultBoard.getId(), ViewMode.BROWSING)).execute();
	}

	public void onClickAttachedImageView(View v) {
		CharSequence[] dialogData = null;

		// The delete option is offered only when the cafe has a picture id. The dialog listener
		// receives the index of the chosen item, so the order camera, album, delete matters.
		if (StringUtils.isEmpty(cafe.getOid())) {
			dialogData = new CharSequence[] {
					getResources().getString(R.string.button_photo_from_camera),
					getResources()
							.getString(R.string.button_media_from_album) };
		} else {
			dialogData = new CharSequence[] {
					getResources().getString(R.string.button_photo_from_camera),
					getResources().getString(R.string.button_media_from_album),
					getResources().getString(
							R.string.button_delete_current_picture) };
		}

		new AlertDialog.Builder(this).setItems(dialogData,
				new ProfileSettingImageDialogListener(this)).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected final void onSaveState(Bundle outState) {
		super.onSaveState(outState);
		// Only cafeModel and defaultBoard are read back in onRestoreState; the name and
		// introduction views are refilled there from the model.
		outState.putString("introduction", introductionText.getText()
				.toString());
		outState.putString("cafeName", nameText.getText().toString());
		outState.putParcelable("cafeModel", cafe);
		outState.putParcelable("defaultBoard", defaultBoard);
	}

	@Override
	protected final void onRestoreState(Bundle savedState) {
		super.onRestoreState(savedState);
		// The model has to be set first, because each of the following view updates reads it.
		cafe = savedState.getParcelable("cafeModel");
		refreshCafeView();
		updateOpenJoinType();
		clearTempFiles();
		updateLocale();
		defaultBoard = savedState.getParcelable("defaultBoard");
		if (defaultBoard != null) {
			defaultBoardText.setText(defaultBoard.getName());
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids 30102 and 30103 give information dialogs for a name that already exists and for a
		// name with characters that are not allowed, both built on the root activity; any other id
		// goes to the base class.
		switch (id) {
		case 30102: {
			return new MessageDialogBuilder(
					ActivityHelper.getRootActivity(this))
					.setTitle(R.string.information)
					.setMessage(R.string.h2_err_cafe_name_already_exist)
					.setPositiveButton(R.string.yes, null).create();
		}
		case 30103: {
			return new MessageDialogBuilder(
					ActivityHelper.getRootActivity(this))
					.setTitle(R.string.information)
					.setMessage(R.string.h3_err_cafe_name_not_allowed_character)
					.setPositiveButton(R.string.yes, null).create();

		}
		default:
			return super.onCreateDialog(id);
		}
	}

	@Override
	public void onBackPressed() {
		// An enabled done button is treated as unsaved input, so leaving goes through a confirm
		// dialog handled by CafeProfileFinishDialogListener.
		if (doneButton.isEnabled()) {
			DialogUtils.showConfirmDialog(this,
					R.string.b3_alert_dialog_sure_to_abandon_contents, // 입력하신
																		// 내용을
																		// 폐기하시겠습니까?
					new CafeProfileFinishDialogListener(this));
		} else {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reattaches the context that releaseThumbnail clears. The thumbnail is reloaded from the
		// cafe's url unless an upload preview is showing or the cafe has not been loaded yet.
		placeholderImageListener.setContext(this);
		paused = false;
		if (!mediaUploading && thumbnail != null && cafe != null) {
			imageLoader.loadWithListener(ImageUrls.sizedUrl(
					ProfileSize._123x123, cafe), thumbnail,
					placeholderImageListener);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The deferred runnable is scheduled only when no upload preview is showing, the same
		// condition under which onResume reloads the image.
		if (!mediaUploading) {
			ImageUtils.runDelayed(new CafeProfileDeferredRunnable(this));
		}
		paused = true;

	}

	// Starts the background task for this cafe profile.
	final void updateCafeProfile() {
		new AsyncJob(this, new CafeProfileSaveTask(this)).execute();
	}

	// Detaches the placeholder listener and frees the thumbnail image.
	final void releaseThumbnail() {
		placeholderImageListener.setContext(null);
		ImageUtils.reclaimBitmapResource(thumbnail);
	}

	protected final void loadData() {
		// Dismisses the load dialog from onCreate; progressDialog stays null when state was
		// restored, hence the check.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public final void refresh() {
		super.refresh();
	}

	@Override
	protected final void onImageSelected(Uri uri) {
		if (uri == null) { // 선택 에러
			// A null uri shows an unexpected-media error and starts no upload.
			DialogUtils.showInfoDialog(this, R.string.err_msg_unexpected_media_error,
					null);
		} else {
			try {
				// loadScaledImage returns null for an unreadable file, which clears the preview
				// instead of throwing.
				Bitmap bm = DefaultImages.loadScaledImage(uri.getPath(), 96, 96);
				thumbnail.setImageBitmap(bm);
			} catch (Exception | OutOfMemoryError e) {
				CafeLog.warn("Unable to open content : " + uri);
			}

			// The uri's path is parsed again as a uri and its path taken; for example,
			// "/storage/pic.jpg" stays "/storage/pic.jpg".
			String path = Uri.parse(uri.getPath()).getPath();

			UploadOptions uploadOptions = new UploadOptions();
			// The upload thumbnail size matches the 96x96 preview, and the quality value is 400 *
			// 1024 = 409600.
			uploadOptions.setThumbnailWidth(96);
			uploadOptions.setThumbnailHeight(96);
			uploadOptions.setQuality(400 * 1024);
			MediaAttachmentModel attachment = DefaultImages.createAttachment(
					this, path, uploadOptions);
			// When no attachment can be created, nothing is uploaded and mediaUploading keeps its
			// previous value.
			if (attachment != null) {
				// One generated key is given to both the upload item and its request, so both
				// carry the same key.
				String obsKey = ObsKeyGenerator.generate();
				UploadItemModel item = UploadItemModel.create(attachment,
						obsKey);

				item.setRequest(OBSRequest.create(CafeMediaType.IMAGE,
						attachment.getText(), obsKey, ObjectType.CAFE));

				UploadListModel items = new UploadListModel();
				items.addItem(item);
				Intent intent = MediaUploadStatusViewerActivity
						.createUploadIntent(this, items);
				// Set only when an upload starts; onActivityResult clears it when the upload does not finish.
				mediaUploading = true;
				// The result comes back under 1030: a non-OK code clears mediaUploading, and an OK
				// code stores the uploaded oid in the cafe.
				startActivityForResult(intent, 1030);
			}

		}
	}

}
