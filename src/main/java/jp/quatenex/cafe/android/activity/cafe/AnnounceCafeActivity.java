/*
 * Screen where the user announces a cafe to Facebook or Twitter: pick a cafe, write a message,
 * optionally attach a photo, tick networks, then send. onCreate binds the views, reads the "cafe"
 * extra and builds a ShareHelper whose callback shares snsInfoList and the handler; onResume runs
 * AnnounceCafeLoadTask unless an SNS login is pending. Child screens report back through
 * onActivityResult with code 10 (cafe chosen), 11 (message written) and 1030 (upload finished,
 * giving the media oid). Each edit sets hasChanges so back asks before leaving, and
 * onClickComplete turns the chosen cafe, message, oid and selectedSnsTargets into an
 * SnsAnnounceRequest.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.android.nstat.event.NstatTracker;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.invite.InviteCafeSelectListActivity;
import jp.quatenex.cafe.android.activity.invite.WriteMsgActivity;
import jp.quatenex.cafe.android.activity.post.MediaUploadStatusViewerActivity;
import jp.quatenex.cafe.android.activity.setting.BaseProfileActivity;
import jp.quatenex.cafe.android.api.model.MediaModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.model.post.MediaAttachmentModel;
import jp.quatenex.cafe.android.api.model.post.UploadOptions;
import jp.quatenex.cafe.android.api.model.post.upload.UploadItemModel;
import jp.quatenex.cafe.android.api.model.post.upload.UploadListModel;
import jp.quatenex.cafe.android.api.model.share.SnsAnnounceRequest;
import jp.quatenex.cafe.android.api.model.share.SnsInfoListModel;
import jp.quatenex.cafe.android.api.model.share.SnsInfoModel;
import jp.quatenex.cafe.android.dialog.DialogUtils;
import jp.quatenex.cafe.android.dialog.MessageDialogBuilder;
import jp.quatenex.cafe.android.enums.CafeMediaType;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.helper.CacheInitializer;
import jp.quatenex.cafe.android.helper.ImageDownloadListener;
import jp.quatenex.cafe.android.helper.ImageUtils;
import jp.quatenex.cafe.android.helper.SnsInfoCallback;
import jp.quatenex.cafe.android.obs.ObsKeyGenerator;
import jp.quatenex.cafe.android.obs.net.OBSRequest;
import jp.quatenex.cafe.android.ui.TitleBar;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.cafe.android.util.DefaultImages;
import jp.quatenex.cafe.android.util.DisplayUtils;
import jp.quatenex.common.share.result.ShareResult;
import jp.quatenex.common.android.image.ImageLoader;
import jp.quatenex.common.android.image.url.ImageUrls;
import jp.quatenex.common.android.image.url.ObjectType;
import jp.quatenex.common.android.image.url.ProfileSize;
import jp.quatenex.common.share.ShareHelper;
import jp.quatenex.common.share.service.SocialProvider;

/**
 * 카페 소개를 작성한다.
 */
public class AnnounceCafeActivity extends BaseProfileActivity {

	/**
	 * Created while the activity is constructed, so it posts to that thread's looper; it is handed
	 * to the share callback.
	 */
	private Handler handler = new Handler();

	private ImageLoader imageLoaderService;
	/**
	 * Listener for the cafe thumbnail load, built with the default cafe drawable.
	 */
	private ImageDownloadListener cafeImageLoaderTask;
	
	private TextView cafeNameView;
	private View cafeThumbnailLayout;
	private ImageView cafeThumbnail;
	private TextView announceMessageView;
	private ImageView attachImageView;
	private TextView attachTextView;

	private ImageView facebookCheckbox;
	private ImageView twitterCheckbox;
	private ImageView facebookIcon;
	private ImageView twitterIcon;

	private TextView facebookText;
	private TextView twitterText;
	
	private View attachLayout;
	private View attachImageDefaultIcon;

	private CafeItemModel cafe;

	/**
	 * Local preview decoded in onImageSelected; it is recycled in clearAttachment and onDestroy.
	 */
	private Bitmap attachedBitmap;
	/**
	 * Oid of the uploaded image, filled only by a successful 1030 result; it stays empty when
	 * nothing was uploaded and is sent as the request oid either way.
	 */
	private String attachedMediaUrl = "";
	
	private ShareHelper snsShareController;

	private SnsInfoCallback snsInfoCallback;

	/**
	 * Its root view click runs AnnounceCafeClickListener.
	 */
	private TitleBar cafeSelectDialog;

	/**
	 * Providers the user ticked; toggleSns adds one only when isSnsConnected holds, and the values
	 * become the request connections.
	 */
	Map<SocialProvider, ShareResult> selectedSnsTargets = new HashMap<SocialProvider, ShareResult>();
	
	/**
	 * Same instance is passed to the share callback, so whatever it fills is what updateSnsViews
	 * and isSnsConnected read.
	 */
	final SnsInfoListModel snsInfoList = new SnsInfoListModel();

	/**
	 * Set when toggleSns starts a login; while true, onResume skips the load task so returning
	 * from the login screen does not reload.
	 */
	boolean pendingSnsConnect = false;

	/**
	 * Set by selecting a connected network, changing the cafe, writing a message or finishing an
	 * upload; removing a network does not set it.
	 */
	boolean hasChanges = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.screen_announce_cafe);

		cafeThumbnailLayout = findViewById(R.id.cafeThumbnailLayout);
		cafeThumbnail = (ImageView)findViewById(R.id.cafeThumbnail);
		cafeNameView = (TextView)findViewById(R.id.cafeNameTextView);
		attachImageView = (ImageView)findViewById(R.id.attachImageView);
		attachTextView = (TextView)findViewById(R.id.attachTextView);
		announceMessageView = (TextView)findViewById(R.id.announceMessage);
		attachLayout = findViewById(R.id.attachLayout);
		attachImageDefaultIcon = findViewById(R.id.attachImageDefaultIcon);

		// Runs before any bitmap exists, so it shows the default attach icon and hides the attach
		// layout; the attach views must already be bound.
		updateAttachView();
		
		facebookIcon = (ImageView)findViewById(R.id.facebookIcon);
		twitterIcon = (ImageView)findViewById(R.id.twitterIcon);
		facebookCheckbox = (ImageView)findViewById(R.id.facebookCheckbox);
		twitterCheckbox = (ImageView)findViewById(R.id.twitterCheckbox);
		facebookText = (TextView)findViewById(R.id.facebookText);
		twitterText = (TextView)findViewById(R.id.twitterText);
		
		cafeSelectDialog = new TitleBar(this);
		cafeSelectDialog.setTitleRes(R.string.inform_a_cafe);
		cafeSelectDialog.getRootView().setOnClickListener(new AnnounceCafeClickListener(this));

		imageLoaderService = BeanContainerImpl.getInstance().getBean(ImageLoader.class);
		cafeImageLoaderTask = new ImageDownloadListener(R.drawable.cafeprofile_default5, this);

		// May be null when the extra is absent; updateCafeView then clears the name and hides the
		// thumbnail.
		cafe = (CafeItemModel) getIntent().getParcelableExtra("cafe");

		// Needs imageLoaderService and cafeImageLoaderTask, which are created just above.
		updateCafeView();

		// 미디어 캐시를 초기화 한다.
		CacheInitializer.initialize();

		snsInfoCallback = new AnnounceSnsShareCommand(this, this, snsInfoList, handler);
		snsShareController = new ShareHelper(this, snsInfoCallback);
		// Passing savedInstanceState lets the share helper restore its own state after recreation.
		snsShareController.onCreateShare(savedInstanceState);

	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Example: after toggleSns started a Twitter login, pendingSnsConnect is true, so coming
		// back from that login runs only onResumeShare.
		if (!pendingSnsConnect) {
			new AsyncJob(this, new AnnounceCafeLoadTask(this), false).execute();
		}
		snsShareController.onResumeShare();
	}

	@Override
	protected void onPause() {
		super.onPause();
		snsShareController.onPauseShare();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycles the attached preview and clears the oid.
		clearAttachment();
		// Thumbnail memory is released only when the cafe has a profile image, the same rule used
		// when the cafe is replaced.
		if(cafe != null && TextUtils.isEmpty(cafe.getProfileImage()) == false) {
			ImageUtils.releaseBitmap(cafeThumbnail);
		}
		snsShareController.onDestroyShare();
	}

	@Override
	public void onBackPressed() {
		// With no edits, back leaves at once; otherwise the yes button runs
		// AnnounceDismissListener and no runs AnnounceDialogClickListener.
		if (hasChanges) {
			new MessageDialogBuilder(this).setTitle(R.string.alert_dialog_title_confirm)
				.setMessage(R.string.b3_alert_dialog_sure_to_abandon_contents)
				.setPositiveButton(R.string.yes,
						new AnnounceDismissListener(this))
				.setNegativeButton(R.string.no,
						new AnnounceDialogClickListener(this))
				.show();
		}
		else {
			super.onBackPressed();
		}
	}

	/**
	 * Records the title tap, then scrolls the ScrollView to its top.
	 */
	final void scrollToTop() {
		NstatTracker.trackEvent("ttb", "top");
		((ScrollView) findViewById(R.id.scrollView)).scrollTo(0, 0);
	}

	public void onClickCafeSelectLayout(View view) {
		NstatTracker.trackEvent("mai", "selectacafe");
		startCafeSelect();
	}

	void startCafeSelect() {
		Intent intent = new Intent(this, InviteCafeSelectListActivity.class);
		// The current cafe, possibly null, goes along so the list can mark it, and private cafes
		// cannot be chosen; the result returns with code 10.
		intent.putExtra("cafeItemModel", (Parcelable) cafe);
		intent.putExtra("canSelectPrivateCafe", false);
		startActivityForResult(intent, 10);
	}

	public void onClickFacebook(View view) {

		toggleSns(SocialProvider.FACEBOOK);
	}

	public void onClickTwitter(View view) {
		toggleSns(SocialProvider.TWITTER);
	}

	/**
	 * Example: tapping Facebook when it is not selected and connected stores
	 * ShareResult.of(FACEBOOK) and sets hasChanges; when not connected it starts a login and sets
	 * pendingSnsConnect without selecting anything; tapping it while selected just removes it.
	 */
	private void toggleSns(SocialProvider socialNetwork) {

		if (selectedSnsTargets.containsKey(socialNetwork)) {
			selectedSnsTargets.remove(socialNetwork);
			if (SocialProvider.FACEBOOK == socialNetwork)
				NstatTracker.trackEvent("mai", "facebookoff");
			else
				NstatTracker.trackEvent("mai", "twitteroff");

		} else {
			if (SocialProvider.FACEBOOK == socialNetwork)
				NstatTracker.trackEvent("mai", "facebookon");
			else
				NstatTracker.trackEvent("mai", "twitteron");
			if (isSnsConnected(socialNetwork)) {
				selectedSnsTargets.put(socialNetwork, ShareResult.of(socialNetwork));
				hasChanges = true;
			} else {
				snsShareController.login(socialNetwork);
				pendingSnsConnect = true;
			}
		}

		// Always redraws so checkbox selection matches selectedSnsTargets after any branch.
		updateSnsViews();
	}

	public void onClickAnnounceMessage(View view) {
		NstatTracker.trackEvent("mai", "message");
		Intent intent = new Intent(this, WriteMsgActivity.class);
		// Editor is limited to 100 characters and starts with the current message; its text
		// returns under "resultMessage" with code 11.
		intent.putExtra("maximumCount", 100);
		intent.putExtra("titleName", R.string.leave_a_message);
		intent.putExtra("hint", R.string.default_welcome_msg);
		intent.putExtra("resultMessage", announceMessageView
				.getText());
		intent.putExtra("needMultiline", true);
		startActivityForResult(intent, 11);
	}

	public void onClickAttachPhoto(View view) {
		NstatTracker.trackEvent("mai", "attachpic");

		CharSequence[] items = null;

		// Without a preview the menu has camera and album; with one it adds a third item to delete
		// the current picture, so item indexes depend on this state.
		if (attachedBitmap == null) {
			items = new CharSequence[] {
					this.getResources().getString(R.string.button_photo_from_camera),
					this.getResources().getString(R.string.button_media_from_album)
			
			};
		} else {
			items = new CharSequence[] {
					this.getResources().getString(R.string.button_photo_from_camera),
					this.getResources().getString(R.string.button_media_from_album),
					this.getResources().getString(R.string.button_delete_current_picture),
			};
		}


		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(items, new ProfileImageChoiceListener(this));

		// 다이얼로그 생성 및 화면 표시
		builder.show();
	}

	/**
	 * Recycling before dropping the reference frees the bitmap memory; the oid reset means a later
	 * send carries no media.
	 */
	void clearAttachment() {
		if (attachedBitmap != null && !attachedBitmap.isRecycled())
			attachedBitmap.recycle();
		attachedBitmap = null;
		attachedMediaUrl = "";
	}
	
	public void onClickComplete(View view) {
		NstatTracker.trackEvent("mai", "send");
		boolean canComplete = true;

		// A cafe counts only when non-null and isEmpty2 is false; the cafe check comes first, so
		// at most one dialog shows per tap.
		boolean hasCafe = cafe != null && !cafe.isEmpty2();
		boolean hasSns = selectedSnsTargets != null && !selectedSnsTargets.isEmpty();

		if (!hasCafe) {
			canComplete = false;
			// Only the missing-cafe dialog gets a listener on dismissal.
			DialogUtils.showInfoDialog(this, R.string.alert_select_cafe_to_inform, new AnnounceCafeDialogListener(this));

		} else if (!hasSns) {
			canComplete = false;
			DialogUtils.showInfoDialog(this, R.string.alert_select_sns_to_inform, null);
			
		}

		if (canComplete) {
			SnsAnnounceRequest request = new SnsAnnounceRequest();
			request.setMessage(announceMessageView.getText().toString());
			request.setCafeId(cafe.getId());
			// Empty when no upload finished, so the request then has an empty oid.
			request.setOid(attachedMediaUrl);
			for (ShareResult target : selectedSnsTargets.values()) {
				request.addConnection(target);
			}

			// Runs AnnounceCafeShareTask with the built request.
			new AsyncJob(this, new AnnounceCafeShareTask(this, request), false).execute();
		}
	}

	private void updateCafeView() {
		if (cafe == null) {
			cafeNameView.setText("");
			cafeThumbnailLayout.setVisibility(View.GONE);
		}else{
			cafeNameView.setText(cafe.getName());
			cafeThumbnailLayout.setVisibility(View.VISIBLE);
			// Items that fail isNotBlindItem show the default drawable instead of loading the
			// 123x123 profile URL.
			if(DisplayUtils.isNotBlindItem(cafe)) {
				imageLoaderService.loadWithListener(ImageUrls.sizedUrl(ProfileSize._123x123, cafe), cafeThumbnail, cafeImageLoaderTask);
			} else {
				cafeThumbnail.setImageResource(R.drawable.cafeprofile_default5);
			}
		}
	}

	/**
	 * For each network, enabled state follows isSnsConnected and selected state follows
	 * selectedSnsTargets; the label shows the account display name when info exists, else a
	 * connect prompt.
	 */
	final void updateSnsViews() {
		SnsInfoModel twitter = snsInfoList.findByProvider(SocialProvider.TWITTER);
		boolean isTwitterEnabled = isSnsConnected(SocialProvider.TWITTER);
		twitterCheckbox.setEnabled(isTwitterEnabled);
		twitterIcon.setEnabled(isTwitterEnabled);
		twitterText.setEnabled(isTwitterEnabled);
		twitterCheckbox.setSelected(selectedSnsTargets.containsKey(SocialProvider.TWITTER));

		if (twitter != null )
			twitterText.setText(twitter.getDisplayName());
		else
			twitterText.setText(R.string.connect_with_twitter);
			
		SnsInfoModel facebook = snsInfoList.findByProvider(SocialProvider.FACEBOOK);
		boolean isFacebookEnabled = isSnsConnected(SocialProvider.FACEBOOK);
		facebookCheckbox.setEnabled(isFacebookEnabled);
		facebookIcon.setEnabled(isFacebookEnabled);
		facebookText.setEnabled(isFacebookEnabled);
		facebookCheckbox.setSelected(selectedSnsTargets.containsKey(SocialProvider.FACEBOOK));

		if (facebook != null )
			facebookText.setText(facebook.getDisplayName());
		else
			facebookText.setText(R.string.connect_with_facebook);
	}

	final void updateAttachView() {
		if (attachedBitmap != null && !attachedBitmap.isRecycled()) {
			attachImageDefaultIcon.setVisibility(View.GONE);
			attachLayout.setVisibility(View.VISIBLE);
			attachImageView.setImageBitmap(attachedBitmap);
			attachTextView.setText(getString(R.string.added));
		} else {
			attachImageDefaultIcon.setVisibility(View.VISIBLE);
			attachLayout.setVisibility(View.GONE);
			attachTextView.setText(getString(R.string.add_a_photo));
		}
	}

	private boolean isSnsConnected(SocialProvider sns) {
		// Both conditions are needed: info for the provider must be in snsInfoList and
		// ShareResult.of must report it valid.
		return snsInfoList.findByProvider(sns) != null && ShareResult.of(sns).isValid();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Code 10 replaces the cafe only when one came back, releasing the old thumbnail first;
		// updateCafeView runs even when none came back, redrawing the existing cafe.
		if (10 == requestCode && Activity.RESULT_OK == resultCode) {
			CafeItemModel cafeItemModel = data.getParcelableExtra("cafeItemModel");
			if (cafeItemModel != null) {
				if (cafe != null && TextUtils.isEmpty(cafe.getProfileImage()) == false) {
					ImageUtils.releaseBitmap(cafeThumbnail); // 이전 카페의 썸네일 메모리는 해제해준다.
				}
				cafe = cafeItemModel;
				hasChanges = true;
			}
			updateCafeView();
		} else if (11 == requestCode && Activity.RESULT_OK == resultCode) {
			announceMessageView.setText(data.getStringExtra("resultMessage"));
			hasChanges = true;
			
		} else if (1030 == requestCode) {
			
			if (Activity.RESULT_OK == resultCode) {
				// Only the first uploaded item's oid is kept; the preview bitmap was already set
				// in onImageSelected.
				ArrayList<MediaModel> parcelableExtra = data.getParcelableArrayListExtra("result");
				eventManager.removeBean("images");
				attachedMediaUrl = parcelableExtra.get(0).getOid();
				hasChanges = true;
				updateAttachView();
			}
			
		} else {
			// Any other code, including login results, goes to the base class and then to the
			// share helper.
			super.onActivityResult(requestCode, resultCode, data);
			
			snsShareController.onActivityResultShare(requestCode, resultCode, data);
		}
	}

	@Override
	protected final void onImageSelected(Uri imageUri) {
		// A null uri shows an error and starts no upload.
		if (imageUri == null) {
			DialogUtils.showInfoDialog(this, R.string.err_msg_unexpected_media_error, null);
		}
		else {
			// A decode failure is only logged; the upload below is still attempted, and the
			// preview then stays unchanged.
			try {
				attachedBitmap = BitmapFactory.decodeFile(imageUri.getPath());
				updateAttachView();
			}
			catch (Exception e) {
				CafeLog.warn("Unable to open content : " + imageUri);
			}
			
			// Parses the file path back into a Uri and takes its path again to build the
			// attachment.
			Uri path = Uri.parse(imageUri.getPath());
			UploadOptions options = new UploadOptions();
			// Upload options: a 96x96 thumbnail and a quality value of 400*1024 = 409600.
			options.setThumbnailWidth(96);
			options.setThumbnailHeight(96);
			options.setQuality(400*1024);
			MediaAttachmentModel attachedImage = DefaultImages.createAttachment(this, path.getPath(), options);
			
			// When createAttachment returns null nothing is uploaded, though the decoded preview
			// may already be showing.
			if (attachedImage != null) {

				// 업로드를 위한 OBS 업로드 객체를 추가함.
				String mediaKey = ObsKeyGenerator.generateKey();
				// A fresh key from ObsKeyGenerator ties the upload item to its request, which
				// targets ObjectType.SOCIAL.
				UploadItemModel item = UploadItemModel.create(attachedImage, mediaKey);
				item.setRequest(OBSRequest.create(CafeMediaType.IMAGE, attachedImage.getText(), mediaKey, ObjectType.SOCIAL));
				UploadListModel model = new UploadListModel();
				model.addItem(item);
				
				Intent intent = MediaUploadStatusViewerActivity.createUploadIntent(this, model);
				// Result comes back with code 1030 and supplies attachedMediaUrl.
				startActivityForResult(intent, 1030);
			}
		}
	}
}
