/*
 * Shows a user's profile page: a list header with name, message and picture above a list of cafes
 * the user takes part in. onCreate reads userHash, userName and cafeId from the intent, builds the
 * header and footer, binds the adapter to the cafe model's item list, and calls loadData to pick
 * the invite or settings button. Each onResume, unless a message edit is pending, runs
 * updateLocale, which starts UserInfoLoadTask in an AsyncJob; onPause detaches the image listeners
 * and releases bitmaps. Profile edits go through startActivityForResult with request codes 1102
 * (message) and 1030 (picture upload), and both success paths end in clearTempFiles. userModel is
 * kept across state saves as a Parcelable under a fixed key.
 */
package jp.quatenex.cafe.android.activity.user;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import jp.quatenex.android.nstat.event.NstatTracker;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.invite.InviteActivity;
import jp.quatenex.cafe.android.activity.invite.WriteMsgActivity;
import jp.quatenex.cafe.android.activity.post.MediaUploadStatusViewerActivity;
import jp.quatenex.cafe.android.activity.post.PostDetailImageEndActivity;
import jp.quatenex.cafe.android.activity.setting.BaseProfileActivity;
import jp.quatenex.cafe.android.activity.setting.SettingsActivity;
import jp.quatenex.cafe.android.api.model.MediaModel;
import jp.quatenex.cafe.android.api.model.cafe.ActivityCafeListModel;
import jp.quatenex.cafe.android.api.model.cafe.ActivityCafeModel;
import jp.quatenex.cafe.android.api.model.post.MediaAttachmentModel;
import jp.quatenex.cafe.android.api.model.post.UploadOptions;
import jp.quatenex.cafe.android.api.model.post.upload.UploadItemModel;
import jp.quatenex.cafe.android.api.model.post.upload.UploadListModel;
import jp.quatenex.cafe.android.api.model.user.UserModel;
import jp.quatenex.cafe.android.dialog.MessageDialogBuilder;
import jp.quatenex.cafe.android.enums.CafeMediaType;
import jp.quatenex.cafe.android.util.CafeTextUtils;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.helper.ImageDownloadListener;
import jp.quatenex.cafe.android.helper.ImageUtils;
import jp.quatenex.cafe.android.obs.ObsKeyGenerator;
import jp.quatenex.cafe.android.obs.net.OBSRequest;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.cafe.android.util.DefaultImages;
import jp.quatenex.cafe.android.util.GraphicUtils;
import jp.quatenex.cafe.android.util.LongClickCopier;
import jp.quatenex.cafe.android.view.FoldTextView;
import jp.quatenex.cafe.android.view.adapter.UserParticipatedCafeListAdapter;
import jp.quatenex.common.android.image.ImageLoader;
import jp.quatenex.common.android.image.url.ObjectType;
import jp.quatenex.common.android.login.LoginManager;

public class UserInfoActivity extends BaseProfileActivity {

  /**
   * Both jobs are kept in fields so onDestroy can cancel them; refreshTask is only assigned by
   * startRefreshTask.
   */
  private AsyncJob  profileTask;
  AsyncJob          refreshTask;

  ImageLoader       profileSettings;
  /**
   * Each listener gets its own fallback drawable; onResume gives it this activity as context and
   * onPause sets it back to null.
   */
  ImageDownloadListener profileImageLoader;
  ImageDownloadListener cafeImageLoader;
  ImageDownloadListener userImageLoader;

  ActivityCafeListModel cafeListModel;
  UserParticipatedCafeListAdapter participatedCafeAdapter;

  private ListView contentList;
  LinearLayout failView;
  LinearLayout cafeLayout;
  RelativeLayout bodyLayout;
  private RelativeLayout pictureLayout;

  ImageView profileImage;
  ImageView  profileButton;
  private ImageView  settingsButton;
  ImageView coverImage;
  ImageView thumbnailImage;
  FoldTextView messageView;

  private TextView titleView;
  TextView inviteButton;
  TextView nameView;
  TextView emptyText;
  TextView activityTitle;
  TextView activityCafeTitle;

  String userHash;
  String userName;
  private String loginUserHash;
  /**
   * Holds -1 when the intent has no "cafeId" extra, which hides the activity-cafe section in
   * onCreate.
   */
  long cafeId;
  UserModel userModel;

 boolean paused = false;
 /**
  * Set when the message editor opens so onResume skips the reload, and cleared when a result comes
  * back with a code other than RESULT_OK.
  */
 boolean writingProfile = false;

  // Caps displayed counts at "999+"
  static String formatCount(int count) {
    // Example: 1000 gives "999+", while 999 gives "999".
    return count > 999 ? "999+" : Integer.toString(count);
  }

  /**
   * Only re-runs loadData, which re-checks whether this is the login user's own profile and shows
   * the matching header button.
   */
  static void refreshButtons(UserInfoActivity activity) {
    activity.loadData();
  }

  static void startRefreshTask(UserInfoActivity activity) {
    // The job is stored in refreshTask so onDestroy cancels it along with profileTask.
    activity.refreshTask = new AsyncJob(activity, new UserActivityLoadTask(activity), true);
    activity.refreshTask.execute();
  }
  
  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.user_info_page);
    profileSettings = eventManager.getBean(ImageLoader.class);
    profileImageLoader = new ImageDownloadListener(R.drawable.user_profile_noimage_120,this);
    cafeImageLoader = new ImageDownloadListener(R.drawable.cafeprofile_default3,this);
    userImageLoader = new ImageDownloadListener(R.drawable.userprofile_default4,this);
    Intent intent = getIntent();
    userHash = intent.getStringExtra("userHash");
    userName = intent.getStringExtra("userName");
    // -1 is the default when the extra is missing.
    cafeId = intent.getLongExtra("cafeId", -1);

    failView = (LinearLayout) findViewById(R.id.failViewWrapper);
    failView.findViewById(R.id.retryButton).setOnClickListener(new ProfileClickListener(this));
    bodyLayout = (RelativeLayout) findViewById(R.id.body_layout);
    contentList = (ListView) findViewById(R.id.listview);
    pictureLayout = (RelativeLayout) findViewById(R.id.user_picture_layout);
    pictureLayout.setVisibility(View.GONE);
    titleView = (TextView) findViewById(R.id.title_user_name);
    titleView.setText(R.string.setting_profile);
    inviteButton = (TextView) findViewById(R.id.invite_btn);
    settingsButton = (ImageView) findViewById(R.id.settings_btn);
    // Inflated with the list as parent only to get layout params; attachToRoot is false because
    // addHeaderView attaches it on the next line.
    LinearLayout header = (LinearLayout) getLayoutInflater().inflate(R.layout.list_item_user_info, contentList, false);
    profileImage = (ImageView) header.findViewById(R.id.user_profile);

    // The third argument makes the header unselectable.
    contentList.addHeaderView(header, contentList, false);

    nameView = (TextView) header.findViewById(R.id.user_name);
    // userName arrives URL-encoded and is decoded as UTF-8, so "a%20b" or "a+b" both show as "a
    // b"; if decoding throws, the layout's default text remains.
    if (userName != null) {
        try {
        nameView.setText(URLDecoder.decode(userName, "utf-8"));
        } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
        }
    }
    LongClickCopier.installCopyOnLongClick(this, nameView);
    emptyText = (TextView) header.findViewById(R.id.empty_text);
    LinearLayout emptyfoot = new LinearLayout(this);
    // The empty footer, 12.67dp converted to pixels, adds spacing below the last cafe row.
    emptyfoot.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, GraphicUtils.dpToPx(12.67f)));
    contentList.addFooterView(emptyfoot);
    messageView = (FoldTextView) header.findViewById(R.id.user_message);
    messageView.setDownArrow(R.drawable.user_profile_btn_more);
    profileButton = (ImageView) header.findViewById(R.id.user_profile_btn);
    activityTitle = (TextView) header.findViewById(R.id.activity_title);
    activityCafeTitle = (TextView) header.findViewById(R.id.activity_cafe_title);
    cafeLayout = (LinearLayout) header.findViewById(R.id.activity_cafe_layout);
    if(cafeId == -1){
      activityCafeTitle.setVisibility(View.GONE);
      cafeLayout.setVisibility(View.GONE);
    }

    cafeListModel = new ActivityCafeListModel();
    // The adapter shares cafeListModel's item list, so tasks that fill that model feed the list.
    // userModel is still null here on every create, because restoreState runs later.
    participatedCafeAdapter = new UserParticipatedCafeListAdapter(this, cafeListModel.getItems(), userModel,
        R.layout.list_item_user_activity_cafe);
    contentList.setAdapter(participatedCafeAdapter);
    // loadData compares the viewed userHash with this token to decide whether the page is the
    // user's own.
    loginUserHash = LoginManager.getToken();
    loadData();
    // Runs after the views exist; only userModel is restored, and the adapter has already been
    // built.
    this.restoreState(savedInstanceState);

  }

  @Override
  protected final void onSaveState(final Bundle outState) {
    super.onSaveState(outState);
    // Nothing is saved until the profile has loaded.
    if (userModel != null) {
      outState.putParcelable("UserInfoActivity.userModel", userModel);
    }
  }

  @Override
  protected final void onRestoreState(final Bundle savedState) {
    super.onRestoreState(savedState);
    if (savedState != null) {
      final Parcelable p = savedState.getParcelable("UserInfoActivity.userModel");
      // The instanceof check also covers a missing key, which yields null.
      if (p instanceof UserModel) {
        this.userModel = (UserModel) p;

      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    profileImageLoader.setContext(this);
    cafeImageLoader.setContext(this);
    userImageLoader.setContext(this);
    // Puts back the cafe images released in onPause.
    participatedCafeAdapter.restoreBitmap();
    if(!writingProfile){
    updateLocale();
    }
    paused = false;
  }

  @Override
  protected void onPause() {
    profileImageLoader.setContext(null);
    cafeImageLoader.setContext(null);
    userImageLoader.setContext(null);
    ImageUtils.releaseBitmap(profileImage);
    ImageUtils.releaseBitmap(thumbnailImage);
    ImageUtils.releaseBitmap(coverImage);
    ImageUtils.clearImageDownloader();
    
    // The direct releases above free the header images now; the runnable is queued for a later
    // release pass.
    ImageUtils.runDelayed(new ReleaseBitmapRunnable(this));
    paused = true;
    super.onPause();
  }

  private void loadData() {
    // A null userHash, or one that differs from the login token, shows the invite button; a match
    // shows settings.
    if (userHash != null && userHash.equals(loginUserHash)) {
      inviteButton.setVisibility(View.GONE);
      settingsButton.setVisibility(View.VISIBLE);
    } else {
      inviteButton.setVisibility(View.VISIBLE);
      settingsButton.setVisibility(View.GONE);
    }
  }

  final void updateLocale() {
    showProgressDialog();
    profileTask = new AsyncJob(this, new UserInfoLoadTask(this), true);
    profileTask.execute();
  }

  public void onClickCafeItem(final View v) {
    NstatTracker.trackEvent("prv_mai", "allactivity");
    // The cafe id comes from the Long tag on the row's cafe_name view, falling back to cafeId. A
    // linear search then finds the model, and nothing opens if no item has that id.
    long cId = cafeId;
    if (v.findViewById(R.id.cafe_name) != null && ((TextView) v.findViewById(R.id.cafe_name)).getTag() != null) {
      cId = (Long) ((TextView) v.findViewById(R.id.cafe_name)).getTag();
    }
    ActivityCafeModel activityCafe = null;
    for (ActivityCafeModel model : cafeListModel.getItems()) {
      if (model.getCafe().getId() == cId) {
        activityCafe = model;
        break;
      }
    }
    if (activityCafe != null) {
      Intent intent = new Intent(this, UserPostActivity.class);
      intent.putExtra("activityCafe", (Parcelable) activityCafe);
      intent.putExtra("userHash",userHash);
      intent.putExtra("userName", userName);
      startActivity(intent);
    }
  }

  public void onClickAttachedImageView(final View v){
  // Opens the full-size image only when the loaded profile has an image set.
  if(userModel != null && !CafeTextUtils.isEmpty(userModel.getProfileImage())){
    startActivity(PostDetailImageEndActivity.createIntentForUser(this, userModel));
  }
  }
  public void onClickSettingPicture(final View v) {
    // The delete entry is offered only when the profile has an oid. Indices 0, 1 and 2 map to
    // camera, album and delete in ProfileDialogListener. Requires userModel to be loaded.
    CharSequence[] items = CafeTextUtils.isEmpty(userModel.getOid()) ? new CharSequence[] {
        getResources().getString(R.string.button_photo_from_camera),
        getResources().getString(R.string.button_media_from_album) } : new CharSequence[] {
        getResources().getString(R.string.button_photo_from_camera),
        getResources().getString(R.string.button_media_from_album), getResources().getString(R.string.button_delete_current_picture) };
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setItems(items, new ProfileDialogListener(this));
    builder.show();
  }

  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
      case 1102:
        // Result of the message editor: stores the new description, then shows emptyText for an
        // empty description or the message otherwise, and pushes the update.
        if (data.getStringExtra("resultMessage") != null && userModel != null && messageView!= null) {
          userModel.setDescription(data.getStringExtra("resultMessage"));
          messageView.setOriginalText(userModel.getDescription());
          if(CafeTextUtils.isEmpty(userModel.getDescription())){
            emptyText.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.GONE);
          } else {
          messageView.setVisibility(View.VISIBLE);
          emptyText.setVisibility(View.GONE);
          }
          clearTempFiles();
        }
        break;
      case 1030:
        // Result of the upload viewer: the first returned media's oid becomes the profile image id
        // before the update is sent.
        ArrayList<MediaModel> list = data.getParcelableArrayListExtra("result");
        eventManager.removeBean("images");
        MediaModel mm = list.get(0);
        userModel.setOid(mm.getOid());
        clearTempFiles();
        break;

      }
    } else {
      {
        // Cancelled or failed results clear the flag so the next onResume reloads the profile.
        writingProfile = false;
      }
    }
  }

  final void clearTempFiles() {
    // Runs ProfileUpdateTask; the job is not stored, so onDestroy does not cancel it.
    new AsyncJob(this, new ProfileUpdateTask(this)).execute();
  }

  public void onClickWriteProfile(View v) {
    // Set before launching so the reload in onResume does not run while the edit is pending.
    writingProfile = true;
    Intent intent = new Intent(this, WriteMsgActivity.class);
    intent.putExtra("titleName", R.string.setting_profile_write_title);
    intent.putExtra("buttonName", R.string.done);
    intent.putExtra("hint", R.string.setting_profile_input_request);
    intent.putExtra("visibility", View.VISIBLE);
    // The editor allows up to 1000 characters and is prefilled with the current description; its
    // reply arrives as "resultMessage" under request code 1102.
    intent.putExtra("maximumCount", 1000);
    intent.putExtra("resultMessage", userModel.getDescription());
    intent.putExtra("needMultiline", true);
    startActivityForResult(intent, 1102);
  }

  public void onClickUserPageInviteBtn(final View v) {

    // Without a login token, dialog 1011 is shown instead of the invite screen.
    if (LoginManager.getToken() == null) {
      showDialog(1011);
    } else {
      Intent intent = new Intent(this, InviteActivity.class);

      intent.putExtra("loginUserHash", loginUserHash);
      intent.putExtra("userModel", (Parcelable) userModel);

      startActivity(intent);
    }

  }

  public void onClickUserPageSettingsBtn(final View v) {

    startActivity(new Intent(this, SettingsActivity.class));
  }

  @Override
  public final void onRefresh() {
    // Pull-to-refresh reloads the profile the same way onResume does.
    updateLocale();
  }
  
  @Override
  protected final void onImageSelected(final Uri uri) {
      if (uri == null) {
          // A null uri means no usable media, so only an error dialog is shown.
          new MessageDialogBuilder(this).setTitle(R.string.information).setMessage(R.string.err_msg_unexpected_media_error)
                  .setPositiveButton(R.string.yes, null).show();
      } else {
          Bitmap bitmap = null;
          try {
              // Decodes the local file for an immediate preview before the upload finishes.
              bitmap = BitmapFactory.decodeFile(uri.getPath());
              profileImage.setImageBitmap(bitmap);
          } catch (Exception e) {
              // Unable to open content
              CafeLog.warn("Unable to open content : " + uri);
          }

          // 選択された画像を直接アップロードする
          final String path = Uri.parse(uri.getPath()).getPath();
          // The thumbnail is requested at 96 by 96.
          UploadOptions uo = new UploadOptions();
          // アップロードオプション
          uo.setThumbnailWidth(96);
          uo.setThumbnailHeight(96);
          uo.setQuality(409600);
          // A null attachment skips the upload, leaving only the preview in place.
          MediaAttachmentModel mam = DefaultImages.createAttachment(this, path, uo);
          if(mam != null){
            // One fresh key links the upload item and its storage request, which is marked as a
            // user object.
            String obsKey = ObsKeyGenerator.generate();
            UploadItemModel model = UploadItemModel.create(mam, obsKey);
            model.setRequest(OBSRequest.create(CafeMediaType.IMAGE, mam.getText(), obsKey, ObjectType.USER));

            UploadListModel list = new UploadListModel();
            list.addItem(model);
            Intent intent = MediaUploadStatusViewerActivity.createUploadIntent(this, list);
            // The viewer's result returns under request code 1030 in onActivityResult.
            startActivityForResult(intent, 1030);
          }
      }
  }

  public void onClickTitleBar(final View v) {
  }
  
  @Override
  protected void onDestroy() {
    // Cancels both stored jobs before teardown so they do not finish against a destroyed activity.
    cancelTasks(profileTask);
    cancelTasks(refreshTask);
    super.onDestroy();
  }

  public static Class<?> getActivityClass() {
    return UserInfoActivity.class;
  }
}
