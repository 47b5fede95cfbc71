/*
 * Profile editing screen that starts from the cached user info, shows the user id, description and
 * a 160x160 profile thumbnail, and lets the user replace the picture or rewrite the description. A
 * picture from onImageSelected is decoded into the view, wrapped as a one-item upload list and
 * sent to the upload status screen under request 1030; its result copies the media oid onto
 * myInfo. A description goes through WriteMsgActivity under request 1102. Either result enables
 * the Done button, whose enabled state also marks unsaved changes for the back-press confirmation.
 * The hasNewPicture flag keeps onResume and onDestroy from reloading or releasing a locally
 * attached picture.
 */
package jp.quatenex.cafe.android.activity.setting;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.invite.WriteMsgActivity;
import jp.quatenex.cafe.android.activity.post.MediaUploadStatusViewerActivity;
import jp.quatenex.cafe.android.activity.post.PostDetailImageEndActivity;
import jp.quatenex.cafe.android.api.model.MediaModel;
import jp.quatenex.cafe.android.api.model.post.MediaAttachmentModel;
import jp.quatenex.cafe.android.api.model.post.UploadOptions;
import jp.quatenex.cafe.android.api.model.post.upload.UploadItemModel;
import jp.quatenex.cafe.android.api.model.post.upload.UploadListModel;
import jp.quatenex.cafe.android.api.model.user.MyInfoModel;
import jp.quatenex.cafe.android.dialog.DialogUtils;
import jp.quatenex.cafe.android.dialog.MessageDialogBuilder;
import jp.quatenex.cafe.android.enums.CafeMediaType;
import jp.quatenex.cafe.android.helper.AppResetTask;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.helper.ErrorDisplay;
import jp.quatenex.cafe.android.helper.ImageDownloadListener;
import jp.quatenex.cafe.android.helper.ImageUtils;
import jp.quatenex.cafe.android.helper.RefreshableScreen;
import jp.quatenex.cafe.android.obs.ObsKeyGenerator;
import jp.quatenex.cafe.android.obs.net.OBSRequest;
import jp.quatenex.cafe.android.util.CafeTextUtils;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.cafe.android.util.DefaultImages;
import jp.quatenex.cafe.android.util.UserPreferences;
import jp.quatenex.cafe.android.view.EllipsisInlineTextView;
import jp.quatenex.common.android.image.ImageLoader;
import jp.quatenex.common.android.image.url.ImageUrls;
import jp.quatenex.common.android.image.url.ObjectType;
import jp.quatenex.common.android.image.url.ThumbnailSize;

public class SettingsProfileActivity extends BaseProfileActivity implements RefreshableScreen {

    /**
     * Shared bean registry used to obtain the ImageLoader and to remove the "images" bean when a
     * media result arrives.
     */
    private static BeanContainer serviceLocator = BeanContainerImpl.getInstance();

    TextView userNameView;

    EllipsisInlineTextView profileTextView;

    ImageView profileImageView;

    private Button doneButton;

    MyInfoModel myInfo;

    ImageLoader imageLoader;

    /**
     * Its context is set in onResume before each thumbnail load and cleared in updateLocale during
     * onDestroy.
     */
    ImageDownloadListener pictureLoadListener;
    
    private MediaModel selectedMedia;

    /**
     * True between onPause and the next onResume.
     */
    boolean paused = false;

    /**
     * Set only in onImageSelected once an upload has been started, and cleared after a plain back
     * press.
     */
    boolean hasNewPicture = false;    // 지금 화면에서 attach한 이미지가 있는지 여부

    /**
     * Text of the last created attachment; opened full-size by onClickAttachedImageView while
     * hasNewPicture is true.
     */
    String attachedImageUrl = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.screen_setting_profile);

        imageLoader = serviceLocator.getBean(ImageLoader.class);

        // myInfo must be non-null here, because getUserId and getDescription are called on it
        // directly below.
        myInfo = UserPreferences.loadMyInfo(this);
        userNameView = (TextView) findViewById(R.id.user_name);
        profileTextView = (EllipsisInlineTextView) findViewById(R.id.user_profile_text);
        profileImageView = (ImageView) findViewById(R.id.user_profile);

        userNameView.setText(myInfo.getUserId());
        // The initial text is replaced unless the description is exactly the empty string.
        if (!"".equals(myInfo.getDescription())) {
            profileTextView.setText(myInfo.getDescription());
        }

        pictureLoadListener = new ImageDownloadListener(R.drawable.user_profile_noimage_120, this);

        ((TextView) findViewById(R.id.text_title)).setText(R.string.setting_profile);

        ((RelativeLayout) findViewById(R.id.title_button_layout))
                .setVisibility(View.VISIBLE);
        doneButton = (Button) findViewById(R.id.title_btn_right);
        doneButton.setText(R.string.done);
        doneButton.setOnClickListener(new ProfileUpdateClickListener(this));
        // Done starts disabled. createTempImageUri enables it after a picture or description
        // result, and onBackPressed treats an enabled Done as unsaved changes.
        doneButton.setEnabled(false);

        AsyncJob initTask = new AsyncJob(this, new ProfileLoadTask(this), false);
        initTask.execute();

        restoreState(savedInstanceState);
    }

    @Override
    protected final void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        // Saves the text currently shown, including unsaved edits, under the key that
        // onRestoreState reads back.
        outState.putString("userProfile", profileTextView.getText().toString());
    }

    @Override
    protected final void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // On a fresh start there is no bundle, so the text set in onCreate is kept.
        if (savedInstanceState == null) {
            return;
        }
        profileTextView.setText(savedInstanceState.getString("userProfile"));
    }

    /**
     * Only enables the Done button; it is called after each accepted picture or description
     * result.
     */
    public final void createTempImageUri() {
        doneButton.setEnabled(true);
    }

    public void onClickSettingPicture(View view) {
        CharSequence[] items;
        // The delete option is offered only when a drawable is shown and the user has an oid or a
        // profile image. For example, an empty oid with a non-empty profile image still gives
        // three items.
        boolean hasImage = profileImageView.getDrawable() != null
                && (!TextUtils.isEmpty(myInfo.getOid()) || !TextUtils.isEmpty(myInfo.getProfileImage()));
        if (hasImage) {
            items = new CharSequence[3];
        } else {
            items = new CharSequence[2];
        }
        items[0] = getResources().getString(R.string.button_photo_from_camera);
        items[1] = getResources().getString(R.string.button_media_from_album);
        if (hasImage) {
            items[2] = getResources().getString(R.string.button_delete_current_picture);
        }
        (new AlertDialog.Builder(this)).setItems(items, new ProfileImageChoiceListener(this)).show();
    }

    public void onClickWriteProfile(View view) {
        Intent intent = new Intent(SettingsProfileActivity.this, WriteMsgActivity.class);
        intent.putExtra("titleName", R.string.setting_profile_write_title);
        intent.putExtra("buttonName", R.string.done);
        intent.putExtra("hint", R.string.setting_profile_input_request);
        intent.putExtra("visibility", View.VISIBLE);
        intent.putExtra("maximumCount", 1000);
        intent.putExtra("resultMessage", myInfo.getDescription());
        intent.putExtra("needMultiline", true);
        // Request code 1102 is matched in onActivityResult, which takes the returned resultMessage
        // as the new description.
        startActivityForResult(intent, 1102);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results leave myInfo and the Done button untouched.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
        case 1030: 
            // Request 1030 is the upload status screen started from onImageSelected; only the
            // first returned media item is used.
            ArrayList mediaList = data.getParcelableArrayListExtra("result");
            serviceLocator.removeBean("images");
            selectedMedia = (MediaModel) mediaList.get(0);
            // A null first item keeps the previous oid but still enables Done.
            if (selectedMedia != null) {
                myInfo.setOid(selectedMedia.getOid());
            }
            createTempImageUri();
            break;
            
        case 1102:
            // The in-memory model is updated first, so the view and any later edit launch show the
            // same text.
            myInfo.setDescription(data.getStringExtra("resultMessage"));
            
            profileTextView.setText(myInfo.getDescription());
            createTempImageUri();
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // An enabled Done means there are unsaved changes, so leaving asks for confirmation
        // instead of closing.
        if (doneButton.isEnabled()) {
            (new MessageDialogBuilder(this))
                    .setTitle(R.string.alert_dialog_title_confirm)
                    .setMessage(R.string.b3_alert_dialog_sure_to_abandon_contents)
                    .setPositiveButton(R.string.yes, new ProfileExitConfirmListener(this))
                    .setNegativeButton(R.string.no, new EmptyProfileDialogListener(this))
                    .show();
        } else {
            super.onBackPressed();
            // Clearing the flag after leaving lets the later onDestroy release the shown bitmap
            // through updateLocale.
            hasNewPicture = false;
        }
    }

    public void onClickAttachedImageView(View view) {
        // A freshly attached picture is opened from its attachment text; otherwise the user's
        // stored profile image is opened. When neither exists, nothing happens.
        if (hasNewPicture) {
            if (!TextUtils.isEmpty(attachedImageUrl)) {
                startActivity(PostDetailImageEndActivity.createIntentForUrl(this, attachedImageUrl));
            }
        } else {
            if (!CafeTextUtils.isEmpty(myInfo.getProfileImage())) {
                startActivity(PostDetailImageEndActivity.createIntentForUser(this, myInfo));
            }
        }

    }

    /**
     * RefreshableScreen callback that shows a non-cancelable unauthorized notice; its only button
     * is handled by ProfileReloadClickListener.
     */
    @Override
    public final void refresh() {
        (new MessageDialogBuilder(this))
                .setTitle(R.string.information)
                .setMessage(getString(R.string.a4_exception_unauthorized))
                .setPositiveButton(R.string.yes, new ProfileReloadClickListener(this))
                .setNotCancelable()
                .show();
    }

    /**
     * Shows the unauthorized error and restarts the app through AppResetTask; no data is fetched
     * here.
     */
    void loadData() {
        ErrorDisplay.showError(this, R.string.a4_exception_unauthorized);
        AppResetTask.restart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ImageUtils.runDelayed(new ProfileRefreshRunnable(this));
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;

        // Returns early if resumed before the views or cached info are available.
        if (profileImageView == null || myInfo == null) {
            return;
        }

        pictureLoadListener.setContext(this);
        // Evaluates as (no oid and no profile image) or hasNewPicture. Either case skips the load,
        // so a locally attached preview is not overwritten by the older server thumbnail.
        if (CafeTextUtils.isEmpty(myInfo.getOid()) && CafeTextUtils.isEmpty(myInfo.getProfileImage())
                || hasNewPicture) {
            return;
        }
        // Builds the 160x160 thumbnail URL from the user model and loads it into the profile view.
        String url = ImageUrls.sizedUrl(ThumbnailSize._160x160, myInfo);
        imageLoader.loadWithListener(url, profileImageView, pictureLoadListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        updateLocale();
    }

    /**
     * Detaches the listener context and frees the shown bitmap, except a newly attached picture,
     * which is left in the view.
     */
    final void updateLocale() {
        pictureLoadListener.setContext(null);
        if (!hasNewPicture) {
            ImageUtils.releaseBitmap(profileImageView);
        }
    }

    @Override
    protected final void onImageSelected(Uri uri) {
        // A null URI shows an unexpected-media error and stops before any upload is built.
        if (uri == null) {
            DialogUtils.showInfoDialog(this, R.string.err_msg_unexpected_media_error, null);
            return;
        }
        try {
            // The preview is decoded straight from the URI's path. A failure here is only logged,
            // and the upload is still prepared.
            Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath());
            profileImageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            CafeLog.warn("Unable to open content : " + uri);
        }
        // Parsing the path again as a URI and taking its path gives the file path handed to the
        // attachment helper.
        String filePath = Uri.parse(uri.getPath()).getPath();
        UploadOptions uploadOptions = new UploadOptions();
        // Thumbnail of 96x96 and a quality value of 400 * 1024 = 409600, passed unchanged to the
        // attachment helper.
        uploadOptions.setThumbnailWidth(96);
        uploadOptions.setThumbnailHeight(96);
        uploadOptions.setQuality(400 * 1024);
          
        MediaAttachmentModel attachment = DefaultImages.createAttachment(this, filePath, uploadOptions);
        // If no attachment could be created, nothing is uploaded and hasNewPicture keeps its old
        // value.
        if (attachment != null) {
            // One generated key is used as the transaction id of both the upload item and the OBS
            // request, which ties the two together.
            String transactionId = ObsKeyGenerator.generate();
            UploadItemModel item = UploadItemModel.create(attachment, transactionId);    // 업로드 아이템 생성
            OBSRequest request = OBSRequest.create(CafeMediaType.IMAGE, attachment.getText(), transactionId, ObjectType.USER);
            item.setRequest(request);    // 업로드 리퀘스트 설정

            UploadListModel ulist = new UploadListModel();
            ulist.addItem(item);

            Intent newIntent = MediaUploadStatusViewerActivity.createUploadIntent(this, ulist);
            startActivityForResult(newIntent, 1030);
            // Set right after launching the upload, so the onResume that follows on return skips
            // reloading the old thumbnail over the preview.
            hasNewPicture = true;
            attachedImageUrl = attachment.getText();
        }
    }
}
