/*
 * Drives the screen for writing a post in a cafe: it picks a target board, collects text, photos,
 * videos, links and a location, and submits them. Attachments live in three AttachmentAdapter
 * strips, each with its own drag controller for reordering. Adding a local photo or video enqueues
 * an upload item in the shared UploadManager, whose list is created in onCreate. Submission merges
 * finished uploads back into strip order and hands photos, videos and links to a save or edit task
 * chosen by writeMode. Draft state travels through CafePostWritingCacheModel, both in the
 * saved-state bundle and in a per-cafe storage cache written when a new post is left dirty.
 * Activity results are routed by request code to the camera, gallery, map, board and upload-status
 * flows.
 */
package jp.quatenex.cafe.android.activity.post;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import jp.quatenex.android.nstat.event.EventCollector;
import jp.quatenex.android.nstat.event.NstatTracker;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppConfig;
import jp.quatenex.cafe.android.activity.gallery.LineGalleryActivity;
import jp.quatenex.cafe.android.activity.post.spot.SpotMapAttachActivity;
import jp.quatenex.cafe.android.api.model.MediaModel;
import jp.quatenex.cafe.android.api.model.board.BoardModel;
import jp.quatenex.cafe.android.api.model.post.CafePostWritingCacheModel;
import jp.quatenex.cafe.android.api.model.post.LinkModel;
import jp.quatenex.cafe.android.api.model.post.LocationModel;
import jp.quatenex.cafe.android.api.model.post.MediaAttachmentModel;
import jp.quatenex.cafe.android.api.model.post.PostItemModel;
import jp.quatenex.cafe.android.api.model.post.UploadOptions;
import jp.quatenex.cafe.android.api.model.post.upload.UploadItemModel;
import jp.quatenex.cafe.android.api.model.post.upload.UploadListModel;
import jp.quatenex.cafe.android.api.upload.UploadManager;
import jp.quatenex.cafe.android.api.listloader.BoardListPickerTask;
import jp.quatenex.cafe.android.api.listloader.LinkScraper;
import jp.quatenex.cafe.android.helper.ApiAsyncTask;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.helper.CacheLocation;
import jp.quatenex.cafe.android.helper.ErrorDisplay;
import jp.quatenex.cafe.android.helper.SerializedCache;
import jp.quatenex.cafe.android.dialog.MessageDialogBuilder;
import jp.quatenex.cafe.android.dialog.MessageDialogs;
import jp.quatenex.cafe.android.enums.BoardType;
import jp.quatenex.cafe.android.enums.PhotoSource;
import jp.quatenex.cafe.android.enums.CafeMediaType;
import jp.quatenex.cafe.android.enums.ViewMode;
import jp.quatenex.cafe.android.exception.AppException;
import jp.quatenex.cafe.android.media.VideoUrlLoadTask;
import jp.quatenex.cafe.android.obs.ObsKeyGenerator;
import jp.quatenex.cafe.android.obs.ObsServiceType;
import jp.quatenex.cafe.android.obs.net.OBSRequest;
import jp.quatenex.android.base.util.StringUtils;
import jp.quatenex.cafe.android.ui.AttachmentAdapter;
import jp.quatenex.cafe.android.ui.AttachmentViewType;
import jp.quatenex.cafe.android.ui.ShortBlinkAnimator;
import jp.quatenex.common.android.image.BitmapLoader;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.cafe.android.util.CafeUrlMatcher;
import jp.quatenex.cafe.android.util.DefaultImages;
import jp.quatenex.cafe.android.util.DisplayUtils;
import jp.quatenex.cafe.android.util.FileUtils;
import jp.quatenex.cafe.android.util.LocaleUtil;
import jp.quatenex.cafe.android.util.ThumbnailCreator;
import jp.quatenex.cafe.android.util.UserPreferences;
import jp.quatenex.cafe.android.view.HardwareKeyCapturingEditText;
import jp.quatenex.cafe.android.view.LinkAddDialog;
import jp.quatenex.cafe.android.view.OrderableHorizontalScrollView;
import jp.quatenex.cafe.android.view.dragndrop.DragController;
import jp.quatenex.cafe.android.view.dragndrop.DragLayer;
import jp.quatenex.cafe.android.view.dragndrop.DragSource;
import jp.quatenex.cafe.android.view.dragndrop.ImageCell;
import jp.quatenex.common.android.image.CacheDirectories;
import jp.quatenex.gallery.android.fragment.LineGalleryFragment;
import jp.quatenex.analytics.AppContext;
import jp.quatenex.analytics.LogEvent;

/**
 * Implements the media scanner client so a captured photo can be indexed, and the long-click
 * listener so attachment cells can start a drag.
 */
public class WritePostActivity extends AbstractWriteActivity implements
        MediaScannerConnection.MediaScannerConnectionClient, View.OnLongClickListener {

    /**
     * These panes and buttons are bound in onCreate. showAttachmentControls and resetAttachments
     * toggle their visibility according to attachType.
     */
    LinearLayout attachmentsPane;
    LinearLayout attachmentModeButtonLayout;
    Button firstModeButton;
    Button secondModeButton;
    Button linkButton;
    private OrderableHorizontalScrollView photoScroll;
    private OrderableHorizontalScrollView videoScroll;
    OrderableHorizontalScrollView linkScroll;
    HardwareKeyCapturingEditText titleEdit;

    private ImageView photoDefaultImage;
    private ImageView videoDefaultImage;
    private ImageView linkDefaultImage;

    private ImageView photoAttachImage;
    private ImageView videoAttachImage;
    private ImageView linkAttachImage;
    ImageView locationAttachImage;
    private ImageView photoArrow;
    private ImageView videoArrow;
    private ImageView linkArrow;

    /**
     * The attachment pane currently open. onCreate starts it as UNDEFINED; the attach icon
     * handlers set it, and a draft can restore it. It selects which strip, drag controller,
     * capture intent and request code are used.
     */
    AttachType attachType;
    AttachmentAdapter photoController;
    AttachmentAdapter videoController;
    AttachmentAdapter linkController;

    /**
     * Upload queue for local photos and videos, created at the end of onCreate and handed to
     * UploadManager. submitWrite reads its completion state and uploaded media.
     */
    private UploadListModel uploadList;
    /**
     * Attached map location. A non-null value enables the write button through isWriteEnabled, and
     * it turns the location icon click into a select, show or remove menu.
     */
    LocationModel location;
    boolean attachModeActive;

    ShortBlinkAnimator linkPreviewHelper;

    /**
     * Media returned once uploads finish, taken from uploadList or from the upload-status screen
     * result, and passed on to submitPost.
     */
    private List<MediaModel> selectedMedia;

    /**
     * NEW, NEW_SHARE or MODIFY. It decides between the save and edit tasks, and whether onStop
     * writes the storage draft.
     */
    private PostWriteMode writeMode;
    private Runnable backKeyCallback;
    private View.OnTouchListener touchListener;
    private int boardCount;
    /**
     * Absolute path of the file given to the camera as EXTRA_OUTPUT. It survives recreation
     * through the draft cache and is cleared after a capture result.
     */
    private String cameraFilePath;
    private View.OnClickListener clickListener;
    /**
     * Board list taken from the intent or from a board result; setupBoardSelection chooses
     * selectedBoard from it.
     */
    List<BoardModel> boards;
    BoardModel selectedBoard;
    private LinearLayout settingNoticeLayout;
    private ImageView settingNoticeImage;
    private ImageView settingNoticeArrow;

    LinearLayout settingNoticePanel;
    ToggleButton settingNoticeToggle;

    private DragLayer dragLayer;
    private DragController photoDragController;
    private DragController videoDragController;
    private DragController linkDragController;

    private MediaScannerConnection mediaScanner;
    private String scanPath;
    protected LinkifyTask textLinkTask;
    private LinearLayout targetMenuLayout;
    private TextView targetMenuText;
    private LinearLayout titleEditLayout;

    /**
     * Paths of generated video thumbnail files. onDestroy starts TempFileCleaner on a new thread
     * only when this list is non-empty.
     */
    List<String> thumbnailPaths = new ArrayList<String>();
    /**
     * Notice switch value that updateBoardUi applies to notice boards. A board result sets it to
     * true for a notice board and to false otherwise.
     */
    boolean noticeChecked = true;
    /**
     * Long.MIN_VALUE means no preselected board. Otherwise setupBoardSelection looks for a board
     * with this id before falling back to the cafe's default board.
     */
    private long preselectedBoardId = Long.MIN_VALUE;
    /**
     * Id of the post under edit, or Long.MIN_VALUE. It is passed to EditPostTask and
     * VideoUrlLoadTask and kept in the draft.
     */
    private long modifyPostId = Long.MIN_VALUE;
    /**
     * updateWriteButtonState sets this when the post is both valid and enabled, and saveDraftAsync
     * clears it. onStop saves the storage draft only while it is set.
     */
    private boolean cacheDirty = false;
    /**
     * Message 0 is sent with a 100 ms delay whenever a pane opens, and message 1 after each upload
     * enqueue. onPause drops message 0 and onDestroy drops message 1.
     */
    private Handler handler = new WritePostHandler(this);
    /**
     * URLs that must not be attached again. Removed links add their source and best URLs here, and
     * so do over-long URLs; addLinkUrls skips them when skipRemovedUrls is set. The list is stored
     * in the draft as tags.
     */
    protected List<String> linkUrls = new ArrayList<String>();
    private TextWatcher textWatcher = new LinkTextWatcher(this);
    /**
     * Read lazily from R.integer.max_media_attachment by remainingMediaSlots; -1 means it has not
     * been read yet.
     */
    private int maxMediaCount = -1;
    /**
     * onCreate registers this on all three adapters, so changes to strip content reach the
     * activity.
     */
    private DataSetObserver dataSetObserver = new ActivityDataObserver(this);

    /**
     * Shows the attachment pane controls that fit the given attachment type.
     */
    final void showAttachmentControls(AttachType type) {
        // The keyboard is hidden first so it does not cover the pane. IMAGE and VIDEO differ only
        // in the camera and album labels their type supplies. LINK swaps those buttons for the
        // single link button, and SETTING_NOTICE shows only the notice panel. UNDEFINED touches no
        // view here and only refreshes the placeholder images.
        hideKeyboard();

        if (type == AttachType.IMAGE) {
            attachmentsPane.setVisibility(View.VISIBLE);
            firstModeButton.setText(type.getCameraLabelResId());
            secondModeButton.setText(type.getAlbumLabelResId());
            attachmentModeButtonLayout.setVisibility(View.VISIBLE);
            linkButton.setVisibility(View.GONE);
            settingNoticePanel.setVisibility(View.GONE);
        } else if (type == AttachType.VIDEO) {
            attachmentsPane.setVisibility(View.VISIBLE);
            firstModeButton.setText(type.getCameraLabelResId());
            secondModeButton.setText(type.getAlbumLabelResId());
            attachmentModeButtonLayout.setVisibility(View.VISIBLE);
            linkButton.setVisibility(View.GONE);
            settingNoticePanel.setVisibility(View.GONE);
        } else if (type == AttachType.LINK) {
            attachmentsPane.setVisibility(View.VISIBLE);
            attachmentModeButtonLayout.setVisibility(View.GONE);
            linkButton.setVisibility(View.VISIBLE);
            settingNoticePanel.setVisibility(View.GONE);
        } else if (type == AttachType.SETTING_NOTICE) {
            settingNoticePanel.setVisibility(View.VISIBLE);
            attachmentsPane.setVisibility(View.GONE);
        }

        updateAttachmentVisibility();
    }

    /**
     * Drops the thumbnail of a link attachment.
     */
    final void removeLinkThumbnail(MediaAttachmentModel mediaModel) {
        // The isRecycled check skips a bitmap that another path has already freed. The link's
        // image is then set to an empty string and the model's bitmap reference cleared, so the
        // refreshed link strip shows no thumbnail.
        if (mediaModel.getBitmap() != null && !mediaModel.getBitmap().isRecycled()) {
            mediaModel.getBitmap().recycle();
        }

        mediaModel.getLink().setImage("");
        mediaModel.setBitmap((Bitmap) null);
        linkController.refresh();
    }

    /**
     * Adds a loaded photo or video as a new local attachment.
     */
    final void addLoadedMedia(CafeMediaType type, MediaAttachmentModel mediaModel) {
        // Only photos and videos are accepted; a null model or any other type is ignored. Marking
        // the model local and resetting its upload state makes addMediaAttachment enqueue a fresh
        // upload. Passing false to showAttachmentPane calls setSelectionToBottom on the strip.
        if (mediaModel != null && (type == CafeMediaType.IMAGE || type == CafeMediaType.VIDEO)) {
            mediaModel.setLocal(true);
            mediaModel.getMedia().resetUploadState();
            addMediaAttachment(-1, mediaModel, type);
            showAttachmentPane(false);
            updateWriteButtonState();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // login() runs before any view lookup. Views, adapters, drag controllers and listeners are
        // wired next, and only then is state restored, because restoreDraft and the share path
        // write into those views and adapters.
        super.onCreate(savedInstanceState);
        login();
        targetMenuLayout = (LinearLayout) findViewById(R.id.targetMenuSelectLayout);
        targetMenuText = (TextView) findViewById(R.id.targetMenuTextView);
        titleEditLayout = (LinearLayout) findViewById(R.id.titleEditLayout);
        titleEdit = (HardwareKeyCapturingEditText) findViewById(R.id.titleEditText);
        attachmentModeButtonLayout =
                (LinearLayout) findViewById(R.id.attachmentsModeButtonLayout);

        attachmentsPane = (LinearLayout) findViewById(R.id.attachmentsPaneLayout);

        firstModeButton = (Button) findViewById(R.id.attachmentModeButtonFirst);
        secondModeButton = (Button) findViewById(R.id.attachmentModeButtonSecond);
        linkButton = (Button) findViewById(R.id.attachmentLinkButton);

        photoScroll = (OrderableHorizontalScrollView) findViewById(R.id.photoScrollView);
        videoScroll = (OrderableHorizontalScrollView) findViewById(R.id.videoScrollView);
        linkScroll = (OrderableHorizontalScrollView) findViewById(R.id.linkScrollView);

        photoDefaultImage = (ImageView) findViewById(R.id.photoAttachDefaultImageView);
        videoDefaultImage = (ImageView) findViewById(R.id.videoAttachDefaultImageView);
        linkDefaultImage = (ImageView) findViewById(R.id.linkAttachDefaultImageView);

        photoAttachImage = (ImageView) findViewById(R.id.postAttachPhotoImageView);
        videoAttachImage = (ImageView) findViewById(R.id.postAttachVideoImageView);
        linkAttachImage = (ImageView) findViewById(R.id.postAttachLinkImageView);

        photoArrow = (ImageView) findViewById(R.id.postAttachPhotoArrow);
        videoArrow = (ImageView) findViewById(R.id.postAttachVideoArrow);
        linkArrow = (ImageView) findViewById(R.id.postAttachLinkArrow);

        locationAttachImage = (ImageView) findViewById(R.id.postAttachLocationImageView);

        settingNoticeLayout = (LinearLayout) findViewById(R.id.settingNoticeLayout);
        settingNoticeImage = (ImageView) findViewById(R.id.settingNoticeImageView);
        settingNoticeArrow = (ImageView) findViewById(R.id.settingNoticeArrow);

        settingNoticePanel = (LinearLayout) findViewById(R.id.settingNoticePanelLayout);
        settingNoticeToggle = (ToggleButton) findViewById(R.id.settingNoticeOnOffButton);
        dragLayer = (DragLayer) findViewById(R.id.dragLayer);

        settingNoticeToggle.setOnCheckedChangeListener(new CheckedChangeHandler(this));

        // Each creation starts with an empty skip list; restoreDraft may replace it with the
        // draft's tags.
        linkUrls.clear();

        linkPreviewHelper = new ShortBlinkAnimator(this, linkAttachImage);
        // Each strip has its own adapter wrapped by its own DragController. All three controllers
        // report to the same DragLayer, and showAttachmentPane tells the layer which controller is
        // active.
        photoController = AttachmentAdapter.create(this, photoScroll, AttachmentViewType.PHOTO);
        videoController = AttachmentAdapter.create(this, videoScroll, AttachmentViewType.VIDEO);
        linkController = AttachmentAdapter.create(this, linkScroll, AttachmentViewType.LINK);
        photoDragController = new DragController(this, photoController);
        videoDragController = new DragController(this, videoController);
        linkDragController = new DragController(this, linkController);
        photoDragController.setDragListener(dragLayer);
        videoDragController.setDragListener(dragLayer);
        linkDragController.setDragListener(dragLayer);

        // The activity is passed as the long-click listener, so onLongClick decides whether a drag
        // starts.
        photoController.setDragListeners(photoDragController, this);
        videoController.setDragListeners(videoDragController, this);
        linkController.setDragListeners(linkDragController, this);

        photoController.registerObserver(dataSetObserver);
        videoController.registerObserver(dataSetObserver);
        linkController.registerObserver(dataSetObserver);

        photoController.setCellClickListener(new ImageAttachmentClickListener(this));
        videoController.setCellClickListener(new VideoAttachmentClickListener(this));
        linkController.setCellClickListener(new LinkAttachmentClickListener(this));

        // No pane is open until a draft or a user choice sets one.
        attachType = AttachType.UNDEFINED;

        titleTextView.setText(cafeItem.getName());
        // This may be null; initBoardAndDraft then loads the board list in the background first.
        boards = getIntent().getParcelableArrayListExtra("boards");

        // restoreState returns false when nothing was restored from the bundle. The content source
        // is then tried in order: a post extra converted into a draft cache, then the share
        // extras, then the stored per-cafe draft.
        if (!restoreState(savedInstanceState)) {
            PostItemModel postItem = (PostItemModel) getIntent().getParcelableExtra("post");

            if (postItem != null) {
                CafePostWritingCacheModel cache = CafePostWritingCacheModel.fromPostItem(postItem);
                restoreDraft(cache);
            } else if (getIntent().hasExtra("preAttachPhotos") || getIntent().hasExtra("preAttachVideos")
                    || getIntent().hasExtra("preAttachText")) {
                // content shared by another activity
                Intent intent = getIntent();
                ArrayList<Uri> photos = null;
                ArrayList<Uri> videos = null;

                // Text takes precedence. When preAttachText is present the photo and video extras
                // are not read, and addPickedMedia runs with two null lists.
                writeMode = PostWriteMode.NEW_SHARE;

                if (intent.hasExtra("preAttachText")) {
                    String text = intent.getStringExtra("preAttachText");
                    CafeLog.debug("passed text=" + text);

                    contentEditText.setText(text);

                    // Puts the cursor at the end of the shared text. parseTextLinks then attaches
                    // the links found in it without a duplicate alert.
                    if (!TextUtils.isEmpty(text)) {
                        contentEditText.setSelection(contentEditText.getText().length());
                    }

                    parseTextLinks(text, false);
                } else if (intent.hasExtra("preAttachPhotos") || intent.hasExtra("preAttachVideos")) {
                    photos = intent.getParcelableArrayListExtra("preAttachPhotos");
                    videos = intent.getParcelableArrayListExtra("preAttachVideos");
                }

                addPickedMedia(photos, videos, true);
            } else {
                // The draft key is the cafe id as a string, the same key that onStop and
                // saveDraftAsync use.
                String key = String.valueOf(cafeItem.getId());
                CafePostWritingCacheModel cache = CafePostWritingCacheModel.loadFromStorage(
                        CacheLocation.CAFE_POST, key);
                boolean hasCache = false;

                // When a matching draft exists, a message is shown and CacheDismissListener
                // receives the cache when it is dismissed. Board setup is left to that listener,
                // so only the no-draft case sets NEW and calls initBoardAndDraft here.
                if (CafePostWritingCacheModel.matchesWritingCache(cache)) {
                    MessageDialogs.show(this, R.string.f3_saved_post_exists, null)
                            .setOnDismissListener(new CacheDismissListener(this, cache));
                    hasCache = true;
                }

                if (!hasCache) {
                    writeMode = PostWriteMode.NEW;
                    initBoardAndDraft(false);
                }
            }
        }

        // Set upload list
        uploadList = new UploadListModel();
        UploadManager.getInstance().stopWorker();
        UploadManager.getInstance().start(uploadList);
    }

    @Override
    public boolean onLongClick(View v) {
        // Do not allow to start if the clicking event came from remote controller by click down
        if (!v.isInTouchMode()) {
            return false;
        }

        NstatTracker.trackEvent("wrt_mai", "move");

        // The view must be both a DragSource and an ImageCell. A drag starts only on the open
        // strip and only when that strip holds two or more items, since a single item has nothing
        // to reorder. The long press is consumed either way.
        DragSource dragSource = (DragSource) v;
        Integer source = ((ImageCell) v).getCellNumber();

        if (AttachType.IMAGE == attachType && photoController.size() > 1) {
            photoDragController.startDrag(v, dragSource, source, 0);
        } else if (AttachType.VIDEO == attachType && videoController.size() > 1) {
            videoDragController.startDrag(v, dragSource, source, 0);
        } else if (AttachType.LINK == attachType && linkController.size() > 1) {
            linkDragController.startDrag(v, dragSource, source, 0);
        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The locale is reapplied and the write button recomputed on every resume, which also
        // refreshes cacheDirty.
        LocaleUtil.applyAppLocale(getBaseContext());
        updateWriteButtonState();
        linkController.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops link parsing, the link icon blink and any pending delayed pane message while the
        // screen is hidden.
        cancelTasks(new AsyncTask[] { textLinkTask });
        linkPreviewHelper.stop();
        handler.removeMessages(0);

        linkController.pause();
    }

    @Override
    protected final void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        // The whole draft, including attachments and cameraFilePath, is stored under the one key
        // that onRestoreState reads back.
        outState.putParcelable("WritePostActivity.cache", buildDraftCache());
    }

    @Override
    protected final void onRestoreState(Bundle savedState) {
        super.onRestoreState(savedState);
        Parcelable cache = savedState.getParcelable("WritePostActivity.cache");

        // A missing or non-matching parcel falls back to a fresh NEW post with board setup.
        if (CafePostWritingCacheModel.matchesWritingCache(cache)) {
            restoreDraft((CafePostWritingCacheModel) cache);
        } else {
            writeMode = PostWriteMode.NEW;
            initBoardAndDraft(false);
        }
    }

    @Override
    protected void onDestroy() {
        // recycle photo models
        for (MediaAttachmentModel model : photoController.getModels()) {
            if (model != null && model.getBitmap() != null && !model.getBitmap().isRecycled()) {
                model.getBitmap().recycle();
            }
        }

        // recycle video models
        for (MediaAttachmentModel model : videoController.getModels()) {
            if (model != null && model.getBitmap() != null && !model.getBitmap().isRecycled()) {
                model.getBitmap().recycle();
            }
        }

        for (MediaAttachmentModel model : linkController.getModels()) {
            if (model != null) {
                cancelTasks(new AsyncTask[] { model.getUploadTask() });
                if (model.getBitmap() != null && !model.getBitmap().isRecycled()) {
                    model.getBitmap().recycle();
                }
            }
        }

        // Drops the connection opened for the last captured photo.
        if (mediaScanner != null) {
            mediaScanner.disconnect();
        }

        if (thumbnailPaths != null && thumbnailPaths.size() > 0) {
            // Thumbnail files are deleted on a new thread, off the UI thread.
            new Thread(new TempFileCleaner(this)).start();
        }

        // Stops the upload worker and drops any pending message 1, then hides the keyboard before
        // the superclass tears down.
        UploadManager.getInstance().stopWorker();

        handler.removeMessages(1);
        hideKeyboard();

        super.onDestroy();
    }

    void initBoardAndDraft(boolean selectAttachmentPane) {
        // A board that is already chosen wins over the intent's board extra.
        if (selectedBoard == null) {
            selectedBoard = (BoardModel) getIntent().getParcelableExtra("board");
        }

        // A cafe id of 0 shows an error and finishes the activity, before any editor listener is
        // wired.
        if (0L == cafeItem.getId()) {
            ErrorDisplay.showTemporaryError();
            finish();
        } else {
            // The same back-key callback, touch listener and click listener serve both the title
            // field and the content field.
            backKeyCallback = new BackKeyRunnable(this);
            touchListener = new EditTouchListener(this);
            clickListener = new EditClickListener(this);

            titleEdit.addTextChangedListener(new TitleTextWatcher(this));
            titleEdit.setBackKeyEventCallback(backKeyCallback);
            contentEditText.setBackKeyEventCallback(backKeyCallback);
            titleEdit.setOnTouchListener(touchListener);
            contentEditText.setOnTouchListener(touchListener);
            titleEdit.setOnClickListener(clickListener);
            contentEditText.setOnClickListener(clickListener);
            contentEditText.setHint(R.string.write_hint);

            // With a known board list, setup runs now. Otherwise a non-cancellable job loads the
            // boards first, and the same flag is passed to BoardLoadTask.
            if (boards != null) {
                setupBoardSelection(selectAttachmentPane);
            } else {
                // load the board list first
                AsyncJob job = new AsyncJob(this, new BoardLoadTask(this, selectAttachmentPane), false);
                job.disableCancel();
                job.execute();
            }
        }
    }

    final void resetAttachments() {
        // Clears the arrows and hides both panes but leaves attachType unchanged, so placeholder
        // visibility still follows the last type.
        attachModeActive = false;
        updateModeButtons(AttachType.UNDEFINED);
        attachmentsPane.setVisibility(View.GONE);
        settingNoticePanel.setVisibility(View.GONE);
    }

    /**
     * Clicking notice attachment
     */
    public void onClickSettingNoticeImageView(View v) {
        // The notice pane has no strip, so attachModeActive is false for it, unlike in the photo,
        // video and link handlers.
        attachType = AttachType.SETTING_NOTICE;
        attachModeActive = false;
        showAttachmentPane(true);
    }

    /**
     * Clicking listener for photo attachment
     */
    public void onClickPostAttachPhotoImageView(View v) {
        attachType = AttachType.IMAGE;
        attachModeActive = true;
        showAttachmentPane(true);
    }

    /**
     * Clicking listener for video attachment
     */
    public void onClickPostAttachVideoImageView(View v) {
        attachType = AttachType.VIDEO;
        attachModeActive = true;
        showAttachmentPane(true);
    }

    public void onClickPostAttachLocationImageView(View v) {
        EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("wrt_mai", "addlocation"));

        hideKeyboard();

        // Without a location, the map screen opens with request 1029. With one, a three-item menu
        // offers select new, show current and remove current, handled by LocationDialogListener.
        if (location == null) {
            Intent intent = new Intent(this, SpotMapAttachActivity.class);
            startActivityForResult(intent, 1029);
        } else {
            new AlertDialog.Builder(this) //
                    .setItems( //
                            new CharSequence[] { //
                            getText(R.string.write_location_select_new),
                                    getText(R.string.write_location_display_current),
                                    getText(R.string.write_location_remove_current) //
                            }, new LocationDialogListener(this)) //
                    .show();
        }
    }

    /**
     * Clicking listener for link attachment
     */
    public void onClickPostAttachLinkImageView(View v) {
        attachType = AttachType.LINK;
        attachModeActive = true;
        showAttachmentPane(true);
    }

    protected final void showAttachmentPane(boolean changeAttachment) {
        // update pallet mode buttons
        updateModeButtons(attachType);
        // Both calls rely on the caller having already set attachType.
        showAttachmentControls(attachType);

        // show selected pane with scroll to right
        DragController controller = null;
        OrderableHorizontalScrollView scroller = null;

        hideKeyboard();

        // Removing message 0 before sending keeps at most one delayed pane message pending, even
        // when panes are switched quickly.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 100L);

        photoScroll.setVisibility(attachType == AttachType.IMAGE ? View.VISIBLE : View.GONE);
        videoScroll.setVisibility(attachType == AttachType.VIDEO ? View.VISIBLE : View.GONE);
        linkScroll.setVisibility(attachType == AttachType.LINK ? View.VISIBLE : View.GONE);

        // SETTING_NOTICE and UNDEFINED return here and leave the drag layer's controller as it
        // was.
        switch (attachType) {
        case IMAGE:
            controller = photoDragController;
            scroller = photoScroll;
            break;
        case VIDEO:
            controller = videoDragController;
            scroller = videoScroll;
            break;
        case LINK:
            controller = linkDragController;
            scroller = linkScroll;
            break;
        default:
            return;

        }

        dragLayer.setDragController(controller);

        // true means the user switched panes, and the scroll position stays. false, used after
        // media is added, calls setSelectionToBottom.
        if (!changeAttachment) {
            scroller.setSelectionToBottom();
        }
    }

    public void onClickTargetMenuSelectLayout(View v) {
        EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("wrt_mai", "category"));

        // Needs a non-null selectedBoard, because its id is passed to the picker task as the
        // current selection.
        BoardListPickerTask task = new BoardListPickerTask(this, cafeItem, Long.valueOf(selectedBoard.getId()),
                ViewMode.BROWSING);
        AsyncJob job = new AsyncJob(this, task);
        job.execute();
    }

    public void onClickAttachmentModeButtonTakeNew(View v) {
        boolean captured = false;

        // Only VIDEO has its own branch; IMAGE and every other type take the photo capture path.
        switch (attachType) {
        case VIDEO:
            EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("wrt_mai", "videotake"));
            if (canAddMedia()) {
                // Until the video alert has been shown, dialog 5 appears instead of a capture.
                // After that, capture starts straight away.
                if (!UserPreferences.isVideoAlertShown()) {
                    showDialog(5);
                } else {
                    captured = true;
                }

                if (captured) {
                    startVideoCapture();
                }
            }
            break;
        default:
            EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("wrt_mai", "imagetake"));
            if (canAddMedia()) {
                // If no camera file can be made, the intent goes out without EXTRA_OUTPUT and
                // cameraFilePath keeps its old value. Request 1025 handles both cases.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file = createCameraFile();
                if (file != null) {
                    cameraFilePath = file.getAbsolutePath();
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                }
                startActivityForResultSafely(intent, 1025);
            }
            break;
        }
    }

    private static File createCameraFile() {
        // Names are take_file_ followed by a millisecond timestamp and .jpg. resolveGalleryPath
        // skips media rows whose path contains take_file_.
        String timeStamp =
                new SimpleDateFormat("yyyyMMddHHmmssSSS").format(Calendar.getInstance().getTime());
        // The cache directory is used only when getCafeDirectory throws.
        String dir = CacheDirectories.getCacheDir().getAbsolutePath();

        try {
            dir = FileUtils.getCafeDirectory().getAbsolutePath();
        } catch (AppException ignore) {
            ignore.printStackTrace();
        }

        if (dir != null) {
            return new File(dir, "take_file_" + timeStamp + ".jpg");
        }

        return null;

    }


    public void onClickAttachmentModeButtonSelectExist(View v) {
        // Only IMAGE and VIDEO can pick existing media. Any other type logs a warning, shows
        // dialog 3 and stops.
        switch (attachType) {
            case IMAGE:
                EventCollector.recordEvent(AppContext.getInstance().getContext(),
                        new LogEvent("wrt_mai", "imageselect"));
                break;
            case VIDEO:
                EventCollector.recordEvent(AppContext.getInstance().getContext(),
                        new LogEvent("wrt_mai", "videoselect"));
                break;
            default:
                CafeLog.warn("attachment mode's NOT defined");
                showDialog(3);
                return;
        }

        boolean okToProceed = canAddMedia();

        if (okToProceed) {
            final AttachType filterType = attachType;
            // With no gallery preference stored, the user is asked to choose a gallery first, and
            // the chooser receives the same filter type.
            if (PhotoSource.NOTSELECTED == UserPreferences.getGalleryType()) {
                showGalleryChooser(true, filterType);
            } else {
                launchMediaPicker(filterType);
            }
        }
    }

    public void onClickAttachmentLinkButton(View v) {
        // At the limit of 10 links, dialog 11 is shown and no input dialog opens.
        boolean okToProceed = canAddLink();

        if (!okToProceed) {
            showDialog(11);
        }

        if (okToProceed) {
            hideKeyboard();
            LinkAddDialog dialog = new LinkAddDialog(this, new LinkInputListener(this));
            dialog.setOnDismissListener(new WritePostDismissListener(this));
            dialog.show();
        }
    }

    /**
     * Asks the user which gallery to use.
     *
     * @param showDialog for user interaction
     * @param attachType what component user clicked from UI
     */
    private void showGalleryChooser(final boolean showDialog, final AttachType attachType) {
        MessageDialogBuilder builder = new MessageDialogBuilder(this) //
                .setTitle(R.string.title_select_gallery) //
                .setMessage(R.string.dialog_select_gallery).stackButtons(); //

        builder.setPositiveButton(R.string.setting_line_gallery, new LineGallerySettingListener( //
                this, showDialog, attachType)); //

        builder.setNegativeButton(R.string.select_gallery, new GallerySettingListener(this, showDialog,
                attachType)); //

        builder.show();
    }

    void launchMediaPicker(AttachType filterType) {
        Intent intent = null;

        // The LineGalleryActivity path passes remainingMediaSlots() as maxSelectCount, together
        // with a fixed limitSelectCount of 20 and multiselect. Otherwise a generic
        // ACTION_GET_CONTENT picker is used.
        if (PhotoSource.LINEGALLERY == UserPreferences.getGalleryType()) {

            intent = new Intent(this, LineGalleryActivity.class);
            intent.putExtra("fragmentToRunByGalleryManager", LineGalleryFragment.class);
            intent.putExtra("isCameraCrop", false);
            intent.putExtra("multiselect", true);
            intent.putExtra("maxSelectCount", remainingMediaSlots());
            intent.putExtra("limitSelectCount", 20);
            intent.putExtra("path", AppConfig.externalCacheDir);
            intent.putExtra("gallaryType", "C");
            intent.putExtra("displayLanguage", LocaleUtil.getCurrentLocale());
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
        }

        // Each type has its own request code: 1042 for video and 1041 for images. A null filter
        // type or any other type starts nothing.
        if (filterType == AttachType.VIDEO) {
            intent.setType("video/*");
            startActivityForResultSafely(intent, 1042);
        } else if (filterType == AttachType.IMAGE) {
            intent.setType("image/*");
            startActivityForResultSafely(intent, 1041);
        }
    }

    /**
     * Shows dialog 1 when no slot is left, so callers only need to check the result.
     */
    private boolean canAddMedia() {
        boolean result = true;
        if (remainingMediaSlots() <= 0) {
            showDialog(1);
            result = false;
        }
        return result;
    }

    /**
     * Photos and videos share one cap. For example, with a cap of 20 and 12 photos plus 5 videos,
     * this returns 3. It goes negative if the strips already hold more than the cap.
     */
    private int remainingMediaSlots() {
        if (maxMediaCount < 0) {
            maxMediaCount = getResources().getInteger(R.integer.max_media_attachment);
        }

        int currentCount = photoController.size() + videoController.size();

        return maxMediaCount - currentCount;
    }

    /**
     * Links have their own cap of 10, separate from the media cap.
     */
    protected final boolean canAddLink() {
        return linkController.size() < 10;
    }

    protected final UploadOptions buildThumbnailModel(CafeMediaType mediatype) {
        UploadOptions model = new UploadOptions();

        // Video files are uploaded without resize or compression, under the default size limit.
        // Images get a 161 by 94.33 dp thumbnail and the decode pixel cap from BitmapLoader. Both
        // write into the per-cafe media directory, which is null if it cannot be created.
        if (CafeMediaType.VIDEO == mediatype) { // VIDEO
            model.disableResize();
            model.disableCompression();
            model.setDefaultMaxFileSize();
            model.setOutputDirectory(getMediaDirectory());
        } else { // IMAGE
            model.setThumbnailWidth(DisplayUtils.dpToPx(161.0F));
            model.setThumbnailHeight(DisplayUtils.dpToPx(94.33F));
            model.setMaxPixels(BitmapLoader.getMaxDecodePixels());
            model.setOutputDirectory(getMediaDirectory());
        }

        return model;
    }

    private void updateBoardUi(BoardModel board) {
        // A null board changes nothing.
        if (board != null) {
            targetMenuText.setText(board.getName());

            // Notice boards show the notice switch set to noticeChecked. Other boards hide and
            // uncheck the switch, and close the notice pane if it is open.
            if (BoardType.NOTICE == board.getConfiguration().getUseType()) {
                settingNoticeLayout.setVisibility(View.VISIBLE);
                settingNoticeToggle.setChecked(noticeChecked);
            } else {
                settingNoticeLayout.setVisibility(View.GONE);
                settingNoticeToggle.setChecked(false);

                if (attachType == AttachType.SETTING_NOTICE) {
                    resetAttachments();
                }
            }

            updateWriteButtonState();

            // Title visibility follows selectedBoard rather than the board argument. When the
            // title is shown, it takes focus with the cursor at its end.
            if (selectedBoard != null) {
                if (selectedBoard.getConfiguration().isTitleUsable()) {
                    titleEditLayout.setVisibility(View.VISIBLE);
                    titleEdit.requestFocus();
                    titleEdit.setSelection(titleEdit.getText().length());
                } else {
                    titleEditLayout.setVisibility(View.GONE);
                }
            }

            updateSelectionStates();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are dispatched by request code. The else branch handles cancelled or failed
        // results for the same codes.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
            case 1024:
                if (data != null) {
                    // Board result: the board list is replaced, but the UI and the notice default
                    // change only when a different board came back. Panes are closed and the
                    // initial focus rescheduled in either case.
                    BoardModel picked =
                            (BoardModel) data.getParcelableExtra("selectedBoard");
                    List<BoardModel> rcvBoards = data.getParcelableArrayListExtra("boards");
                    this.boards = rcvBoards;
                    if (picked != null && !picked.equals(selectedBoard)) {
                        this.preselectedBoardId = picked.getId();
                        this.selectedBoard = picked;
                        if (BoardType.NOTICE == picked.getConfiguration().getUseType()) {
                            noticeChecked = true;
                        } else {
                            noticeChecked = false;
                        }
                        updateBoardUi(picked);
                    }
                    resetAttachments();
                    scheduleInitialFocus();
                }
                break;
            case 1042:
            case 1041:
                if (data != null) {
                    // Multi-select pickers return EXTRA_STREAM, and single picks fall back to
                    // getData. The same list goes to photos for 1041 or to videos for 1042.
                    ArrayList<Uri> clipData = data.getParcelableArrayListExtra(Intent.EXTRA_STREAM);

                    if (clipData == null) {
                        clipData = new ArrayList<Uri>();
                        clipData.add(data.getData());
                    }

                    addPickedMedia(1041 == requestCode ? clipData : null, //
                            1042 == requestCode ? clipData : null, false);
                }
                break;
            case 1025:
                // Photo capture result. With a returned uri, the path comes from
                // resolveGalleryPath, which prefers the camera file if it exists and is non-empty.
                // Without one, the camera file path is used. An empty path shows dialog 4 and
                // returns before cameraFilePath is cleared.
                Uri uri = null;
                if (data != null) {
                    uri = data.getData();
                }

                if (!TextUtils.isEmpty(cameraFilePath)) {
                    String path = null;

                    if (uri != null) { // handled uri of "content://..." form
                        path = resolveGalleryPath(uri);
                    } else {
                        path = cameraFilePath;
                    }

                    if (TextUtils.isEmpty(path)) {
                        showDialog(4);
                        return;
                    }

                    try {
                        File file = new File(path);

                        if (file.exists()) {
                            uri = Uri.fromFile(file);

                            if (!TextUtils.isEmpty(path)) {
                                // Only one scanner connection is kept. The previous one is
                                // dropped, scanPath is set, and a new connection is made;
                                // onMediaScannerConnected then scans scanPath.
                                if (mediaScanner != null) {
                                    mediaScanner.disconnect();
                                }

                                scanPath = path;

                                mediaScanner = new MediaScannerConnection(this, this);
                                mediaScanner.connect();
                            }
                        }
                    } catch (NullPointerException ignore) {
                        CafeLog.error("NullPointerException occurred from " + path);
                        ignore.printStackTrace();
                    }
                }

                // When the file existed, uri is now its file uri; otherwise any uri returned with
                // the result is used as it is.
                if (uri != null) {
                    addPickedMedia(Arrays.asList(new Uri[] { uri }), null, false);
                } else {
                    showDialog(4);
                }

                cameraFilePath = null;
                break;
            case 1027:
                // Video capture result: the uri in data if present, otherwise the output uri of
                // the capture intent for the current attachType.
                Uri videoUri = null;

                if (data != null && data.getData() != null) {
                    videoUri = data.getData();
                    Log.w("AttachWarning", "getData() success. videoUri : " + videoUri);
                } else {
                    videoUri = attachType.getCameraCapture().getOutputUri();

                    Log.w("AttachWarning",
                            "Native Camera app passed result intent as null, using cached value : "
                                    + videoUri);
                }

                if (videoUri != null) {
                    addPickedMedia(null, Arrays.asList(new Uri[] { videoUri }), false);
                } else {
                    showDialog(4);
                }
                break;
            case 1029:
                // Only a non-null location replaces the current one and marks the icon selected.
                if (data != null) {
                    LocationModel location = (LocationModel) data.getParcelableExtra("location");
                    if (location != null) {
                        this.location = location;
                        locationAttachImage.setSelected(true);
                    }
                }
                break;
            case 1030:
                // Upload-status result: the returned media list is submitted, and the images and
                // videos beans are removed from eventManager.
                if (data != null) {
                    selectedMedia = data.getParcelableArrayListExtra("result");
                    submitPost(selectedMedia);
                    eventManager.removeBean("images");
                    eventManager.removeBean("videos");
                }
                break;
            }
        } else {
            int code;
            String path;

            switch (requestCode) {
            case 1029:
                // A failed map request means no address was obtained.
                ErrorDisplay.showError(this, R.string.f15_err_cannot_get_current_address);
                break;
            case 1025:
            case 1027:
                // Revert captured file
                cameraFilePath = null;
                CafeLog.info("Camera cancelled! Cleaning temp file up!!");

                path = "";
                switch (requestCode) {
                    case 1025:
                        path = DefaultImages.getImagePath(this, attachType.getCameraCapture().getOutputUri());
                        break;
                    case 1027:
                        path = DefaultImages.getVideoPath(this, attachType.getCameraCapture().getOutputUri());
                        break;
                }

                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);

                    if (file.exists()) {
                        file.delete();
                    }

                    getContentResolver().delete(attachType.getCameraCapture().getOutputUri(), null, null);
                }
                break;
            case 1030:
                // The error code is 1 when no data came back. Code 1 shows the upload failure
                // dialog and hides the pane; any other code reports a cancel and keeps the
                // attachment pane open.
                code = 1;
                if (data != null) {
                    code = data.getIntExtra("errorCode", 0);
                }

                if (1 == code) {
                    showDialog(2);
                    attachmentsPane.setVisibility(View.GONE);
                    settingNoticePanel.setVisibility(View.GONE);
                } else {
                    ErrorDisplay.showError(this, R.string.media_upload_cancelled);
                    attachmentsPane.setVisibility(View.VISIBLE);
                    settingNoticePanel.setVisibility(View.GONE);
                }

                eventManager.removeBean("images");
                eventManager.removeBean("videos");

                updateWriteButtonState();
                break;
            case 1024:
                // A cancelled board selection still closes the panes and resets focus, as the OK
                // path does.
                resetAttachments();
                scheduleInitialFocus();
                break;
            }
        }
    }

    final void updateAttachmentVisibility() {
        // Each placeholder image shows only when its type is the open pane and its strip is empty.
        videoDefaultImage
                .setVisibility(attachType == AttachType.VIDEO && videoController.isEmpty() ? View.VISIBLE
                        : View.GONE);
        photoDefaultImage
                .setVisibility(attachType == AttachType.IMAGE && photoController.isEmpty() ? View.VISIBLE
                        : View.GONE);
        linkDefaultImage
                .setVisibility(attachType == AttachType.LINK && linkController.isEmpty() ? View.VISIBLE
                        : View.GONE);
    }

    private String resolveGalleryPath(Uri uri) {
        // If the camera file exists and is non-empty, its path is returned without a query.
        // Otherwise the uri is queried newest first by DATE_TAKEN, and the first non-null path
        // without take_file_ is taken. If no row qualifies, the result is null.
        String path = null;
        String[] projection = new String[] { Media.DATA };
        Cursor cursor = null;

        File file = null;

        if (cameraFilePath != null) {
            file = new File(cameraFilePath);
            if (file.exists() && 0 < file.length()) {
                path = cameraFilePath;
            }
        }

        if (path == null) {
            cursor = getContentResolver().query(uri, projection, null, null,
                    Media.DATE_TAKEN + " DESC");

            if (cursor != null) {
                try {
                    int idx = cursor.getColumnIndexOrThrow(projection[0]);

                    // take the newest entry that is not a temporary camera file
                    while (cursor.moveToNext()) {
                        // Checks that the index is within the row's column count before reading.
                        if (cursor.getColumnCount() > idx) {
                            String candidate = cursor.getString(idx);

                            if (candidate != null && !candidate.contains("take_file_")) {
                                path = candidate;
                                break;
                            }
                        }
                    }
                } finally {
                    // The cursor is closed even if the column lookup throws.
                    cursor.close();
                }
            }
        }

        return path;
    }

    public void onClickAttachmentVideoView(MediaAttachmentModel mediaModel) {
        EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("wrt_mai", "viewitem"));
        try {
            // A local video opens in an external viewer from its file. An uploaded video first
            // needs its URL, fetched by VideoUrlLoadTask with the cafe id and modifyPostId. Any
            // exception shows a temporary error.
            if (mediaModel.isLocal()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(mediaModel.getPath())), "video/*");
                startActivity(intent);
            } else {
                MediaModel media = mediaModel.getMedia();
                AsyncJob job = new AsyncJob(this, //
                        new VideoUrlLoadTask(this, cafeItem.getId(), modifyPostId, media));
                job.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorDisplay.showTemporaryError();
        }
    }

    public void onClickAttachmentImageView(View v) {
        MediaAttachmentModel mediaModel = (MediaAttachmentModel) v.getTag();
        onClickAttachmentImageView(mediaModel);
    }

    public void onClickAttachmentLinkView(MediaAttachmentModel mediaModel) {
        String url = mediaModel.getLink().getUrl();
        // Cafe URLs show dialog 8 instead of being opened; other URLs open in a viewing app.
        if (CafeUrlMatcher.startsWithCafeUrl(url)) {
            showDialog(8);
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
        }
    }

    public void onClickAttachmentImageView(MediaAttachmentModel mediaModel) {
        EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("wrt_mai", "viewitem"));

        ArrayList<MediaModel> list = new ArrayList<MediaModel>();

        // A local image has no URL yet, so its file path is written into the media's url for the
        // viewer. The list holds only this item and is opened at index 0.
        if (mediaModel.getMedia().isUrlEmpty()) {
            mediaModel.getMedia().setUrl(mediaModel.getPath());
        }

        list.add(mediaModel.getMedia());
        startActivity(PostDetailImageEndActivity.createIntentForList(this, list, 0));
    }

    public void onClickAttachmentCancelImageView(View v) {
        EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("wrt_mai", "removeitem"));

        // The tag is cleared once read. The type defaults to IMAGE for any pane other than VIDEO;
        // links are still told apart inside removeMediaAttachment through isLink.
        MediaAttachmentModel mediaModel = (MediaAttachmentModel) v.getTag();
        v.setTag(null);

        CafeMediaType type = CafeMediaType.IMAGE;

        switch (attachType) {
        case IMAGE:
            type = CafeMediaType.IMAGE;
            break;
        case VIDEO:
            type = CafeMediaType.VIDEO;
            break;
        }

        removeMediaAttachment(mediaModel, type);

        // Recycle ImageBitmap
        Bitmap bitmap = mediaModel.getBitmap();
        if (bitmap != null) {
            bitmap.recycle();
        }

        updateWriteButtonState();
    }

    public void onClickLinkThumbnail(View v) {
            // The thumbnail is removed only on yes, by RemoveDialogClickListener with the clicked
            // view.
            new AlertDialog.Builder(this) //
                .setTitle(R.string.alert_dialog_title_confirm) //
                .setMessage(R.string.alert_confirm_delete_link_thumbnail)
                .setPositiveButton(R.string.yes, new RemoveDialogClickListener(this, v))
                .setNegativeButton(R.string.no, null)
                .show();
    }

    public void onClickSettingNoticeToggleButton(View v) {
        updateSelectionStates();
    }

    @Override
    public final void submitWrite() {
        // The button is disabled first to block repeated taps while submission is prepared.
        writeButton.setEnabled(false);
        writeButton.setClickable(false);

        EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("wrt_ttb", "ok"));

        if (selectedBoard == null) {
            ErrorDisplay.showToast(R.string.err_must_select_a_board);
            return;
        }

        // Counts marked photos and videos. Zero submits an empty media list, and completed uploads
        // submit uploadList's media. Otherwise the upload-status screen opens with request 1030,
        // and its result submits later.
        int count = photoController.countMarked() + videoController.countMarked();

        if (count == 0) {
            submitPost(new ArrayList<MediaModel>());
        } else if (uploadList.isAllCompleted()) {
            selectedMedia = uploadList.getMediaList();
            submitPost(selectedMedia);
        } else {
            Intent intent = MediaUploadStatusViewerActivity.createViewerIntent(this);
            startActivityForResult(intent, 1030);
        }
    }

    protected final void addMediaAttachment(int position, MediaAttachmentModel mediaModel,
            CafeMediaType type) {
        // The position goes to the adapter unchanged; addLoadedMedia passes -1.
        CafeLog.debug("addMediaAttachment [" + position + "] for " + type.name());
        if (CafeMediaType.VIDEO == type) {
            videoController.insert(position, mediaModel);
            CafeLog.debug("addMediaAttachment : videoCount=" + videoController.size());
        } else {
            photoController.insert(position, mediaModel);
            CafeLog.debug("addMediaAttachment : photoCount=" + photoController.size());
        }

        // Only local files are uploaded, and each gets a fresh object id. A video also needs a
        // generated thumbnail file, uploaded as an IMAGE under a second object id. That
        // thumbnail's path is kept in thumbnailPaths for cleanup.
        if (mediaModel.isLocal()) { // needs to upload
            try {
                String objectId = ObsKeyGenerator.generate();
                UploadItemModel item = UploadItemModel.create(mediaModel, objectId);
                item.setRequest(OBSRequest.create(type, mediaModel.getPath(), objectId));

                if (CafeMediaType.VIDEO == type) {
                    String objectIdForThumbnail = ObsKeyGenerator.generate();
                    ObsServiceType obsServiceType = ObsServiceType.CAFE;
                    File thumbnailFile = null;
                    String videoFullPath = mediaModel.getPath();

                    // obsServiceType is fixed to CAFE. Only that branch creates a thumbnail; any
                    // other value throws.
                    if (ObsServiceType.CAFE == obsServiceType) {
                        thumbnailFile = ThumbnailCreator.createThumbnailFile(videoFullPath);
                    } else {
                        throw new IllegalArgumentException("unknown OBSServiceType : "
                                + (obsServiceType != null ? obsServiceType.name() : "null"));
                    }

                    // A null thumbnail throws, and the catch below undoes the insertion.
                    if (thumbnailFile == null) {
                        throw new IOException("cannot create video thumbnail");
                    }

                    item.setThumbRequest(OBSRequest.create(CafeMediaType.IMAGE, thumbnailFile.getPath(),
                            objectIdForThumbnail));

                    // 이게 저장되면 나중에 depth1 까지만 삭제한다.
                    thumbnailPaths.add(thumbnailFile.getPath());
                }

                // insert media item
                UploadManager.getInstance().enqueue(item);
                // The item is enqueued only after all its requests are built, and then message 1
                // goes to the handler.
                handler.sendEmptyMessage(1);
            } catch (Exception e) {
                // Any failure while building or enqueuing removes the model from its strip again
                // and shows dialog 3.
                removeMediaAttachment(mediaModel, type);
                showDialog(3);
            }
        }
    }

    private void removeMediaAttachment(MediaAttachmentModel mediaModel, CafeMediaType type) {
        // A removed link also has its scraping task cancelled. Both of its URLs go into linkUrls,
        // so reparsing the text does not bring the link back.
        if (mediaModel.isLink()) { // link
            linkController.remove(mediaModel);
            cancelTasks(new AsyncTask[] { mediaModel.getUploadTask() });

            if (mediaModel.getLink() != null) {
                linkUrls.add(mediaModel.getLink().getSourceUrl());
                linkUrls.add(mediaModel.getLink().getBestUrl());
            }
        } else { // media file
            if (CafeMediaType.VIDEO == type) {
                videoController.remove(mediaModel);
            } else {
                photoController.remove(mediaModel);
            }

            // Local media is looked up in uploadList by file name and dropped from UploadManager
            // if found. addMediaAttachment never enqueues non-local media.
            if (mediaModel.isLocal()) { // local attachments
                UploadItemModel uploadItem = uploadList.findItem(mediaModel.getMedia().getFileName());

                if (uploadItem != null) {
                    UploadManager.getInstance().remove(uploadItem);
                }
            }
        }
    }

    /**
     * Selects the target board, sets up the board pull-down and picks the attachment pane.
     *
     * @param selectUnvisibleAttachmentsPane whether to open the pane of an existing attachment type
     */
    final void setupBoardSelection(boolean selectUnvisibleAttachmentsPane) {
        List<BoardModel> boards = this.boards;

        // Board choice, in order: keep a board already selected, then the preselected id if it is
        // still in the list, then the cafe's default board, else the first board of the list. With
        // no board, selectedBoard stays null and isWriteValid stays false.
        if (selectedBoard == null) {
            if (this.preselectedBoardId != Long.MIN_VALUE) {
                long targetId = this.preselectedBoardId;
                BoardModel chosen = null;

                if (targetId != Long.MIN_VALUE) {
                    for (BoardModel b : boards) {
                        if (b.getId() == targetId) {
                            chosen = b;
                            break;
                        }
                    }
                }
                // If the id is no longer in the list, selectedBoard stays null and the
                // default-board search runs next.
                this.selectedBoard = chosen;
            }

            if (selectedBoard == null) {
                BoardModel chosen = null;

                if (boards != null) {
                    for (BoardModel b : boards) {
                        if (b.getConfiguration().isPostDefault()) {
                            chosen = b;
                            break;
                        }
                    }
                    if (chosen == null && !boards.isEmpty()) {
                        chosen = boards.get(0);
                    }
                }
                this.selectedBoard = chosen;
            }
        }

        // The board menu shows only when there is more than one board to choose from.
        if (selectedBoard != null) {
            boardCount = boards.size();

            if (boardCount > 1) {
                targetMenuText.setText(selectedBoard.getName());
                targetMenuLayout.setVisibility(View.VISIBLE);
            }

            updateBoardUi(selectedBoard);
        }

        // Removing before adding keeps a single text watcher, even when setup runs again after a
        // board reload.
        contentEditText.removeTextChangedListener(textWatcher);
        contentEditText.addTextChangedListener(textWatcher);

        // When asked, a pane that already holds items is opened, checked in the order link, video,
        // photo.
        if (selectUnvisibleAttachmentsPane) {
            if (!linkController.isEmpty()) {
                attachType = AttachType.LINK;
            } else if (!videoController.isEmpty()) {
                attachType = AttachType.VIDEO;
            } else if (!photoController.isEmpty()) {
                attachType = AttachType.IMAGE;
            }
        }

        // With no pane, the panes are closed and the placeholders refreshed after 100 ms. With a
        // pane, the keyboard is shown after 100 ms instead.
        if (attachType == AttachType.UNDEFINED) {
            resetAttachments();

            // WORK AROUND for updating attachment panel title view
            handler.postDelayed(new AttachmentVisibilityUpdater(this), 100);
        } else {
            handler.postDelayed(new ShowKeyboardRunnable(this), 100);
        }

        updateWriteButtonState();
    }

    /**
     * The post is submitted as photos first, then videos. Each list keeps its strip order, and an
     * uploaded model replaces its local one where the ids and oids match. Links go in as a separate list.
     */
    private void submitPost(List<MediaModel> media) {
        List<MediaModel> finalMediaList = new ArrayList<MediaModel>();

        // add photos
        finalMediaList.addAll(mergeMediaModels(CafeMediaType.IMAGE, photoController.getModels(),
                media));

        // add videos
        finalMediaList
                .addAll(mergeMediaModels(CafeMediaType.VIDEO, videoController.getModels(), media));

        PostSubmitTask postCallback = null;

        // MODIFY edits modifyPostId with EditPostTask; any other mode saves a new post with
        // PostSaveTask. The job cannot be cancelled once it starts.
        switch (writeMode) {
        case MODIFY:
            postCallback = new EditPostTask(this, modifyPostId);
            break;
        default:
            postCallback = new PostSaveTask(this);
            break;
        }

        postCallback.setMediaList(finalMediaList);
        postCallback.setLinkList(linkController.getLinks());

        AsyncJob job = new AsyncJob( //
                this, postCallback);

        job.disableCancel();
        job.execute();
    }

    /**
     * Walks the strip in order and takes the uploaded model with the same type, id and oid when one
     * exists, or else keeps the strip's own model. For example, a strip [A, B] with uploads [B']
     * gives [A, B'], so the order the user dragged is kept.
     */
    private static List<MediaModel> mergeMediaModels(CafeMediaType type, List<MediaAttachmentModel> src,
            List<MediaModel> itemsWithId) {
        List<MediaModel> merged = new ArrayList<MediaModel>();
        for (MediaAttachmentModel media : src) {
            boolean matched = false;
            for (MediaModel replaceMedia : itemsWithId) {
                // All three must match. The type check keeps a video upload from standing in for a
                // photo with the same id and oid.
                if (replaceMedia.getType() == type
                        && media.getMedia().getId() == replaceMedia.getId()
                        && TextUtils.equals(media.getMedia().getOid(), replaceMedia.getOid())) {
                    merged.add(replaceMedia);
                    matched = true;
                    break;
                }
            }
            if (!matched) {
                merged.add(media.getMedia());
            }
        }

        return merged;
    }

    @Override
    public final int getTextLimit() {
        // Matches the 10000-character check in checkTextLength.
        return 10000;
    }

    @Override
    protected final boolean isWriteEnabled() {
        // Any text, attachment or location enables writing; isWriteValid checks the board and
        // title separately.
        return hasContent() || photoController.size() > 0 || videoController.size() > 0
                || linkController.size() > 0 || (location != null);
    }

    @Override
    protected final boolean isWriteValid() {
        boolean valid = false;

        // Invalid without a board. With a board that uses titles, a blank title is invalid too.
        if (selectedBoard != null) {
            if (selectedBoard.getConfiguration().isTitleUsable()) {
                if (!StringUtils.isBlank(titleEdit.getText().toString())) {
                    valid = true;
                }
            } else {
                valid = true;
            }
        }

        return valid;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem homeItem = menu.findItem(R.id.home_menu);
        MenuItem refreshItem = menu.findItem(R.id.refresh_menu);
        MenuItem shortcutItem = menu.findItem(R.id.shortcut_menu);
        MenuItem settingItem = menu.findItem(R.id.settings_menu);
        MenuItem myPostItem = menu.findItem(R.id.mypost_menu);
        MenuItem messageItem = menu.findItem(R.id.notice_menu);
        MenuItem loginItem = menu.findItem(R.id.login_menu);
        MenuItem galleryItem = menu.findItem(R.id.gallery_menu);

        // Every item except gallery is hidden on this screen.
        homeItem.setVisible(false);
        refreshItem.setVisible(false);
        settingItem.setVisible(false);
        myPostItem.setVisible(false);
        messageItem.setVisible(false);
        loginItem.setVisible(false);
        shortcutItem.setVisible(false);
        galleryItem.setVisible(true);

        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.gallery_menu) {
            // Opens the gallery chooser without a follow-up pick, passing no filter type.
            showGalleryChooser(false, null);
        }
        return super.onMenuItemSelected(featureId, item);

    }

    @Override
    protected void onStop() {
        super.onStop();

        // Writes the draft synchronously, only for new posts with unsaved changes. Once
        // saveDraftAsync has cleared cacheDirty, nothing is written here.
        if (isNewPost() && cacheDirty) {
            CafePostWritingCacheModel cache = buildDraftCache();
            SerializedCache.save(CacheLocation.CAFE_POST, String.valueOf(cafeItem.getId()), cache);
        }
    }

    /**
     * Handles the draft cache on a background thread.
     */
    protected final void saveDraftAsync() {
        // Clearing the flag first stops the next onStop from saving the same draft again. The key
        // and the new-post flag are read on the UI thread and handed to DeferredSubmitRunnable.
        cacheDirty = false;
        final String cacheKey = String.valueOf(cafeItem.getId());
        final boolean isNew = isNewPost();

        new Thread(new DeferredSubmitRunnable(this, isNew, cacheKey)).start();
    }

    /**
     * clean up temporary files.
     */
    protected final void deleteMediaTempFiles() {
        // Deletes the per-cafe media directory and everything in it.
        File dir = getMediaDirectory();

        CafeLog.debug("deleteMediaTempFiles() : " + dir);

        FileUtils.deleteRecursively(dir);
    }

    private void updateModeButtons(AttachType attachType) {
        // INVISIBLE keeps the arrows' space reserved, so the icons do not shift.
        photoArrow.setVisibility(AttachType.IMAGE == attachType ? View.VISIBLE : View.INVISIBLE);
        videoArrow.setVisibility(AttachType.VIDEO == attachType ? View.VISIBLE : View.INVISIBLE);
        linkArrow.setVisibility(AttachType.LINK == attachType ? View.VISIBLE : View.INVISIBLE);
        settingNoticeArrow.setVisibility(AttachType.SETTING_NOTICE == attachType ? View.VISIBLE : View.INVISIBLE);

        updateAttachmentVisibility();
    }

    final void updateSelectionStates() {
        // Each icon is selected while its strip has items; the notice icon follows the switch.
        photoAttachImage.setSelected(photoController != null && photoController.size() > 0);
        videoAttachImage.setSelected(videoController != null && videoController.size() > 0);
        settingNoticeImage.setSelected(settingNoticeToggle.isChecked());
        linkAttachImage.setSelected(linkController != null && linkController.size() > 0);
    }

    private void startActivityForResultSafely(Intent intent, int requestCode) {
        try {
            startActivityForResult(intent, requestCode);
        } catch (final ActivityNotFoundException e) {
            // A missing activity for the intent shows dialog 3 instead of propagating the
            // exception.
            showDialog(3);
        }
    }

    protected static void resetGallerySelection() {
        // Marks the video alert as shown, so later video captures skip dialog 5.
        UserPreferences.setVideoAlertShown();
    }

    final void startVideoCapture() {
        MediaCaptureIntent vCapture = attachType.getCameraCapture();
        vCapture.setActivity(this);
        // Limits a capture to 100 * 1024 * 1024 = 104,857,600 bytes and 180 seconds. If
        // launchCapture returns false, dialog 3 is shown.
        vCapture.getIntent().putExtra(MediaStore.EXTRA_SIZE_LIMIT, (long) (100 * (1024 * 1024)));
        vCapture.getIntent().putExtra(MediaStore.EXTRA_DURATION_LIMIT, 180);

        if (!vCapture.launchCapture()) {
            showDialog(3);
        }
    }

    public final void refreshAttachmentViews() {
        updateSelectionStates();
        updateAttachmentVisibility();
        // The blink stops once no link is attached.
        if (linkController == null || linkController.size() == 0) {
            linkPreviewHelper.stop();
        }
    }

    private File getMediaDirectory() {
        // For example, cafe id 42 gives <cache dir>/cafe/42. The result is null if the directory
        // is missing and mkdirs fails.
        String sdCardDir = CacheDirectories.getCacheDir().getAbsolutePath();
        File directory = new File(sdCardDir + "/cafe/" + cafeItem.getId());

        if (!directory.exists()) {
            if (!directory.mkdirs()) {
                directory = null;
            }
        }

        return directory;
    }

    @Override
    public void onMediaScannerConnected() {
        try {
            // If scanFile throws IllegalStateException, a media-mounted broadcast for the cafe
            // directory requests a folder scan instead. Errors getting that directory are ignored.
            mediaScanner.scanFile(scanPath, null);
        } catch (IllegalStateException ignore) {
            CafeLog.warn("callback received but exception occur, probably this is Android bug");

            // 폴더단위 스캔 시도
            try {
                String cafeDir = FileUtils.getCafeDirectory().getAbsolutePath();
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + cafeDir)));
            } catch (AppException ignored) {
            }
        }
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // A null uri means the file was not indexed, so the same folder broadcast is sent.
        if (uri == null) {
            CafeLog.warn("Media scan was failure: let Android scan all media files in the disk instead");

            // 폴더단위 스캔 시도
            try {
                String cafeDir = FileUtils.getCafeDirectory().getAbsolutePath();
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + cafeDir)));
            } catch (AppException ignored) {
            }
        }
    }

    private CafePostWritingCacheModel buildDraftCache() {
        // Slots are reused: title holds cameraFilePath, title2 the title text, hidden the notice
        // switch and tags linkUrls. restoreDraft reads each value back from the same slot. Photos
        // come before videos in one media list, and links go to a separate list.
        CafePostWritingCacheModel cache = new CafePostWritingCacheModel();
        cache.setTitle2(titleEdit.getText().toString());
        cache.setText(contentEditText.getText().toString());
        cache.setPosition(contentEditText.getSelectionStart());
        cache.setBoard(selectedBoard);
        cache.setPostId(modifyPostId);
        cache.setWriteType(writeMode);
        cache.setLocation(location);
        cache.setPostType(attachType);
        cache.setTitle(cameraFilePath);
        cache.setHidden(noticeChecked);
        cache.setTags(linkUrls);

        if (photoController != null && !photoController.isEmpty()) {
            for (MediaAttachmentModel m : photoController.getModels()) {
                cache.getMedia().add(m.getMedia());
            }
        }

        if (videoController != null && !videoController.isEmpty()) {
            for (MediaAttachmentModel m : videoController.getModels()) {
                cache.getMedia().add(m.getMedia());
            }
        }

        if (linkController != null && !linkController.isEmpty()) {
            for (MediaAttachmentModel a : linkController.getModels()) {
                cache.getLinks().add(a.getLink());
            }
        }

        return cache;
    }

    private void addPickedMedia(List<Uri> photos, List<Uri> videos, boolean retry) {
        // Photos and videos go into one UriLoadTask, run in a non-cancellable job. retry is true
        // only for content shared into onCreate.
        UriLoadTask task = new UriLoadTask(this, retry);
        task.setUris(photos, CafeMediaType.IMAGE);
        task.setUris(videos, CafeMediaType.VIDEO);
        AsyncJob job = new AsyncJob(this, task);
        job.disableCancel();
        job.execute();
    }

    void restoreDraft(CafePostWritingCacheModel cache) {
        contentEditText.setText(cache.getText());
        // The cursor goes back to the saved selection start.
        contentEditText.setSelection(cache.getPosition());

        modifyPostId = cache.getPostId();
        writeMode = cache.getWriteType();
        attachType = cache.getPostType();
        cameraFilePath = cache.getTitle();
        noticeChecked = cache.isHidden();
        titleEdit.setText(cache.getTitle2());

        // An edit keeps the exact board. A new post keeps only the board id, so
        // setupBoardSelection can match it against the current list.
        if (writeMode == PostWriteMode.MODIFY) {
            selectedBoard = cache.getBoard();
        } else {
            if (cache.getBoard() != null) {
                preselectedBoardId = cache.getBoard().getId();
            }
        }

        this.location = cache.getLocation();
        if (location != null && !location.isEmpty()) {
            locationAttachImage.setSelected(true);
        }

        // Only a non-null tag list replaces linkUrls.
        if (cache.getTags() != null) {
            linkUrls = cache.getTags();
        }

        // AttachmentLoadTask loads the draft's media and links in the background.
        AsyncJob job = new AsyncJob( //
                this, new AttachmentLoadTask(this, cache.getMedia(), cache.getLinks()));
        job.execute();
    }

    @Override
    protected final void closeActivity() {
        // Starts the draft save before the superclass closes the screen.
        saveDraftAsync();
        super.closeActivity();
    }

    @Override
    protected final void updateWriteButtonState() {
        super.updateWriteButtonState();

        // Recomputed on every button update; a draft counts as worth saving only when it is both
        // valid and enabled.
        cacheDirty = isWriteValid() && isWriteEnabled();
    }

    private boolean isNewPost() {
        return writeMode == PostWriteMode.NEW || writeMode == PostWriteMode.NEW_SHARE;
    }

    void parseTextLinks(CharSequence text, boolean alertDuplication) {
        // Cancels any running parse, so only the latest text is linkified.
        cancelTasks(new AsyncTask[] { textLinkTask });

        textLinkTask = new LinkifyTask(this, alertDuplication);
        textLinkTask.execute(new SpannableString[] { SpannableString.valueOf(text) });
    }

    protected final void addLinkUrls(List<String> links, boolean skipRemovedUrls,
            boolean showDuplicateMessage, boolean startAnimation) {
        boolean duplicated = false;
        boolean anyChange = false;
        boolean lengthExceeded = false;

        // Trace with 9 links attached and input [u1, u2]: u1 passes the checks and is added,
        // bringing the count to 10. At u2 canAddLink fails and the loop stops. Duplicates only set
        // a flag, skipped URLs pass silently, and URLs over 1000 characters are recorded in
        // linkUrls and reported by dialog 9.
        for (String url : links) {
            if (!canAddLink()) {
                break;
            }

            if (linkController.containsUrl(url)) {
                duplicated = true;
                continue;
            }

            if (skipRemovedUrls && linkUrls.contains(url)) {
                continue;
            }

            if (url.length() > 1000) {
                linkUrls.add(url);
                lengthExceeded = true;
                continue;
            }

            if (canAddLink()) {
                // Each new link starts as a dismissed LinkModel with a LinkScraper task.
                // AttachmentLinkCallback gets the URL and the item, and the task is stored on the
                // item so that removal and onDestroy can cancel it.
                MediaAttachmentModel item = new MediaAttachmentModel();
                LinkModel link = LinkModel.fromUrl(url);
                link.dismiss();
                item.setLink(link);
                item.setUploadTask(new ApiAsyncTask(this, new LinkScraper(url, //
                        new AttachmentLinkCallback(this, url, item))));
                linkController.add(item);
                linkScroll.setSelectionToBottom();
                item.getUploadTask().execute();
            }

            // Reached only for URLs that passed every skip check.
            anyChange = true;
        }

        // The blink and the duplicate dialog depend on the caller's flags; the length dialog shows
        // whenever a URL was too long.
        if (startAnimation && anyChange) {
            linkPreviewHelper.start();
        }

        if (showDuplicateMessage && duplicated) {
            showDialog(10);
        }

        if (lengthExceeded) {
            showDialog(9);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        switch (id) {
        // Dialogs 1 and 11 share one message, with 20 or 10 filled in through String.format.
        // Dialog 9 fills in 1000 through MessageFormat, so each resource must use its own
        // formatter's placeholder syntax.
        case 1:
            dialog = new MessageDialogBuilder(this)
                    .setTitle(R.string.information)
                    .setMessage(
                            String.format(
                                    getString(R.string.f9_err_cannot_attach_over_20_media),
                                    Integer.valueOf(20)))
                    .setPositiveButton(R.string.yes, null).create();
            break;
        case 2:
            dialog = new MessageDialogBuilder(this).setTitle(R.string.information)
                    .setMessage(R.string.err_media_upload_failed)
                    .setPositiveButton(R.string.yes, null).create();
            break;
        case 3:
            dialog = new MessageDialogBuilder(this).setTitle(R.string.information)
                    .setMessage(R.string.b2_err_temporary_problem_occured)
                    .setPositiveButton(R.string.yes, null).create();
            break;
        case 4:
            dialog = new MessageDialogBuilder(this).setTitle(R.string.information)
                    .setMessage(R.string.err_msg_unexpected_media_error)
                    .setPositiveButton(R.string.yes, null).create();
            break;
        case 5:
            dialog = new MessageDialogBuilder(this).setTitle(R.string.information)
                    .setMessage(R.string.f12_inform_video_length)
                    .setPositiveButton(R.string.yes, new DiscardDialogListener(this))
                    .create();
            break;
        case 6:
            dialog = new MessageDialogBuilder(this).setTitle(R.string.information)
                    .setMessage(R.string.f5_err_title_longer_than_150)
                    .setPositiveButton(R.string.yes, null).create();
            break;
        case 7:
            dialog = new MessageDialogBuilder(this).setTitle(R.string.information)
                    .setMessage(R.string.f7_err_post_longer_than_10000)
                    .setPositiveButton(R.string.yes, null).create();
            break;
        case 8:
            dialog = new MessageDialogBuilder(this).setTitle(R.string.information)
                    .setMessage(R.string.alert_url_preview_not_supported)
                    .setPositiveButton(R.string.yes, null).create();
            break;
        case 9:
            dialog = new MessageDialogBuilder(this)
                    .setTitle(R.string.information)
                    .setMessage(
                            MessageFormat.format(
                                    getString(R.string.alert_exceed_url_length),
                                    Integer.valueOf(1000)))
                    .setPositiveButton(R.string.yes, null).create();
            break;
        case 10:
            dialog = new MessageDialogBuilder(this).setTitle(R.string.information)
                    .setMessage(R.string.alert_url_already_added)
                    .setPositiveButton(R.string.yes, null).create();
            break;
        case 11:
            dialog = new MessageDialogBuilder(this)
                    .setTitle(R.string.information)
                    .setMessage(
                            String.format(
                                    getString(R.string.f9_err_cannot_attach_over_20_media),
                                    Integer.valueOf(10)))
                    .setPositiveButton(R.string.yes, null).create();
            break;
        default:
            dialog = super.onCreateDialog(id);
            break;
        }

        return dialog;
    }

    @Override
    public final long getParentId() {
        // 0 when no board is chosen.
        return selectedBoard == null ? 0L : selectedBoard.getId();
    }

    @Override
    public final long getTargetId() {
        // NOT SUPPORT A SUBBOARD YET
        return 0L;
    }

    @Override
    public final long getSourceId() {
        // NOT SUPPORT A CHAPTER YET
        return 0L;
    }

    @Override
    public final LinearLayout getAttachButtonsLayout() {
        return targetMenuLayout;
    }

    @Override
    protected final LinearLayout getExtraButtonsLayout() {
        return titleEditLayout;
    }

    @Override
    protected final boolean checkTextLength() {
        // The title is checked first: a 151-character title shows dialog 6 even if the text is
        // also too long. Text over 10000 characters shows dialog 7.
        boolean ok = false;

        String text = contentEditText.getText().toString();
        String title = titleEdit.getText().toString();

        if (title != null && title.length() > 150) {
            showDialog(6);
        } else if (text != null && text.length() > 10000) {
            showDialog(7);
        } else {
            ok = true;
        }

        return ok;
    }

    @Override
    public void onClickSummonUserIcon(View v) {
        // The panes close before the superclass handles the click.
        resetAttachments();

        super.onClickSummonUserIcon(v);
    }

}
