/*
 * Shows one note passed in the "noteItem" intent extra, such as a join request, invitation or
 * manager change, and lets the user step to the previous or next note. onCreate shows the passed
 * note at once through bindNote, sets the navigation buttons with loadData, and then starts
 * NoteLoadTask inside an AsyncJob while the progress bar is visible. The next and previous
 * handlers replace noteItem with a neighbouring note and start the same load again, but only after
 * the previous load has finished. Image views filled by imageLoader are collected in
 * loadedImageViews, so onPause can release their bitmaps and onResume can load them again.
 */
package jp.quatenex.cafe.android.activity.mypage;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.MessageFormat;
import java.util.HashSet;
import java.util.List;

import jp.quatenex.android.nstat.event.NstatTracker;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.BaseActivity;
import jp.quatenex.cafe.android.activity.cafe.CafePostListActivity;
import jp.quatenex.cafe.android.activity.cafe.manage.member.CafeMemberManagementContainerActivity;
import jp.quatenex.cafe.android.activity.cafe.manage.member.MemberTab;
import jp.quatenex.cafe.android.activity.user.UserInfoActivity;
import jp.quatenex.cafe.android.api.model.user.NavigableNoteItemtModel;
import jp.quatenex.cafe.android.api.model.user.NoteItemModel;
import jp.quatenex.cafe.android.enums.CafeOpenType;
import jp.quatenex.cafe.android.enums.ManagerType;
import jp.quatenex.cafe.android.enums.NoteType;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.helper.ImageDownloadListener;
import jp.quatenex.cafe.android.helper.ImageUtils;
import jp.quatenex.cafe.android.util.CafeTextUtils;
import jp.quatenex.cafe.android.util.DisplayUtils;
import jp.quatenex.cafe.android.util.TimeFormatter;
import jp.quatenex.cafe.android.view.adapter.NoteListAdapter;
import jp.quatenex.common.android.image.ImageLoader;
import jp.quatenex.common.android.image.url.ImageUrls;
import jp.quatenex.common.android.image.url.ProfileSize;
import jp.quatenex.common.android.image.url.ThumbnailSize;

public class NoteItemActivity extends BaseActivity {

    private ImageView cafeThumbnailView;

    private ImageView noteTypeIcon;

    private TextView cafeNameView;

    private TextView submissionTimeView;

    private TextView titleView;

    private ImageView profileImageView;

    private TextView messageView;

    private ImageButton nextNoteButton;

    private ImageButton previousNoteButton;

    ProgressBar progressBar;

    private View actionButtonLayout;

    private View cafeButtonLayout;

    private View settingButtonLayout;

    private LinearLayout noteLayout;

    /**
     * The note on screen. The navigation handlers replace it, and onResume and the click handlers
     * read it without a null check.
     */
    NoteItemModel noteItem;

    /**
     * Holds the notes next to the current one. While it is null, loadData disables both navigation
     * buttons and the navigation handlers do nothing.
     */
    NavigableNoteItemtModel navigableNoteItem;

    private ImageLoader imageLoader;

    private ImageDownloadListener userProfileImageLoader;

    private ImageDownloadListener cafeProfileImageLoader;

    /**
     * The latest detail load. Navigation is allowed only once its status is FINISHED, so two loads
     * never overlap.
     */
    private AsyncJob loadTask;

    /**
     * Views whose bitmaps came from imageLoader, released together by releaseImages. Because it is
     * a set, binding the same view again does not add a second entry.
     */
    private HashSet<ImageView> loadedImageViews = new HashSet<ImageView>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a note there is nothing to show, so the activity closes before any view is set
        // up; later methods read noteItem without checking it.
        noteItem = getIntent().getParcelableExtra("noteItem");

        if (noteItem == null) {
            finish();
            return;
        }

        setContentView(R.layout.screen_note_item);
        TextView pageTitle = (TextView) findViewById(R.id.text_title);

        pageTitle.setText(R.string.note);

        cafeThumbnailView = (ImageView) findViewById(R.id.cafe_thumbnail);
        noteTypeIcon = (ImageView) findViewById(R.id.note_type);
        cafeNameView = (TextView) findViewById(R.id.note_cafename);
        submissionTimeView = (TextView) findViewById(R.id.submission_time);
        titleView = (TextView) findViewById(R.id.title);
        profileImageView = (ImageView) findViewById(R.id.profile_imageview);
        messageView = (TextView) findViewById(R.id.message);

        nextNoteButton = (ImageButton) findViewById(R.id.toNextNoteButton);
        previousNoteButton = (ImageButton) findViewById(R.id.toPreviousNoteButton);
        progressBar = (ProgressBar) findViewById(R.id.noteDetailProgressBar);

        actionButtonLayout = findViewById(R.id.actionButtonLayout);
        cafeButtonLayout = findViewById(R.id.cafeButtonLayout);
        settingButtonLayout = findViewById(R.id.settingButtonLayout);

        noteLayout = (LinearLayout) findViewById(R.id.note_item_layout);

        // Each kind of image gets its own ImageDownloadListener, built with a separate default
        // drawable for user portraits and for cafe thumbnails.
        imageLoader = eventManager.getBean(ImageLoader.class);
        userProfileImageLoader = new ImageDownloadListener(R.drawable.userprofile_default4, this);
        cafeProfileImageLoader = new ImageDownloadListener(R.drawable.cafeprofile_default5, this);

        // The passed note is shown first. loadData then sets the buttons, and both stay disabled
        // here because navigableNoteItem is still null. Only after that does the background load
        // start.
        bindNote();

        loadData();

        startDetailLoad();
    }

    /**
     * Fills the screen from noteItem: the type icon and title through NoteListAdapter, the cafe
     * thumbnail, the sender portrait, the cafe name, the relative time, the message body and which
     * button groups are visible.
     */
    void bindNote() {
        if (noteItem != null) {
            noteTypeIcon.setImageResource(NoteListAdapter.getMessageResourceId(noteItem));
            titleView.setText(NoteListAdapter.getMessageString(noteItem, this));

            // check this info is blind info.
            if (noteItem.getCafe().getPublicType() == CafeOpenType.PRIVATE && !noteItem.getCafe().isJoined()) {

                // A private cafe that the user has not joined shows only the default thumbnail,
                // and the view is not added to loadedImageViews.
                cafeThumbnailView.setImageResource(R.drawable.cafeprofile_default5);

            } else {

                // A visible cafe can still be blind according to DisplayUtils, and then the
                // default drawable replaces the 123x123 profile image.
                if (DisplayUtils.isNotBlindItem(noteItem.getCafe())) {
                    String profileImageUrl = ImageUrls.sizedUrl(ProfileSize._123x123, noteItem.getCafe());
                    imageLoader.loadWithListener(profileImageUrl, cafeThumbnailView, cafeProfileImageLoader);
                } else {
                    cafeThumbnailView.setImageResource(R.drawable.cafeprofile_default5);
                }

                loadedImageViews.add(cafeThumbnailView);
            }

            String profileImageUrl = ImageUrls.sizedUrl(ThumbnailSize._73x73, noteItem.getSendUser());
            imageLoader.loadWithListener(profileImageUrl, profileImageView, userProfileImageLoader);
            loadedImageViews.add(profileImageView);
            // The sender's hash is stored as the tag, so onClickNotiUserPortraitImageView can open
            // that user's page.
            profileImageView.setTag(noteItem.getSendUser().getUserHash());

            cafeNameView.setText(noteItem.getCafe().getName());
            // The relative time is derived from the note's secondary id, not from a separate time
            // field.
            submissionTimeView.setText(TimeFormatter.formatRelativeTime(noteItem.getSecondaryId()));

            // A blank message hides the message view completely, even for manager notes whose text
            // is built from other fields.
            if (!CafeTextUtils.isBlank(noteItem.getMessage())) {
                // For an appointment, the text is the formatted sender line plus a detail line
                // naming the added roles. setText runs only inside the check that the added list
                // is non-null and non-empty.
                if (noteItem.getNoteType().equals(NoteType.CAFE_MANAGER_AUTH_APPOINTMENT)) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(MessageFormat.format(getResources().getString(R.string.manager_appoint_message),
                            noteItem.getSendUser().getUserName()));
                    builder.append("\n");
                    List<ManagerType> managerTypes = noteItem.getCafeManagerChangeInfo().getAddedManagers();
                    if (managerTypes != null && !managerTypes.isEmpty()) {
                        String managerTypeText = buildManagerTypeText(managerTypes);
                        builder.append(MessageFormat.format(
                                getResources().getString(R.string.manager_appoint_message_detail), managerTypeText));
                        messageView.setText(builder.toString());
                    }

                } else if (noteItem.getNoteType().equals(NoteType.CAFE_MANAGER_AUTH_CHANGE)) {
                    // For a change, added and removed roles each get their own detail line. For
                    // example, added [MEMBER] and removed [CONTENT] gives the sender line, the add
                    // line, a newline, then the remove line.
                    StringBuilder builder = new StringBuilder();
                    builder.append(MessageFormat.format(getResources().getString(R.string.manager_auth_change_message),
                            noteItem.getSendUser().getUserName()));
                    builder.append("\n");
                    List<ManagerType> added = noteItem.getCafeManagerChangeInfo().getAddedManagers();
                    List<ManagerType> removed = noteItem.getCafeManagerChangeInfo().getRemovedManagers();
                    if (!added.isEmpty()) {
                        String addedText = buildManagerTypeText(added);
                        builder.append(MessageFormat.format(
                                getResources().getString(R.string.manager_auth_change_message_add_detail), addedText));
                    }
                    if (!removed.isEmpty()) {
                        // The newline is needed only when an add line was already written before
                        // the remove line.
                        if (!added.isEmpty()) {
                            builder.append("\n");
                        }
                        String removedText = buildManagerTypeText(removed);
                        builder.append(MessageFormat.format(
                                getResources().getString(R.string.manager_auth_change_message_remove_detail),
                                removedText));
                    }
                    messageView.setText(builder.toString());
                } else {
                    messageView.setText(noteItem.getMessage());
                }

                messageView.setVisibility(View.VISIBLE);
            } else {
                messageView.setVisibility(View.GONE);
            }

            if (noteItem != null) {
                // All three button groups are hidden and the layout is made unclickable before the
                // switch, so moving to a new note never keeps buttons from the previous one.
                actionButtonLayout.setVisibility(View.GONE);
                cafeButtonLayout.setVisibility(View.GONE);
                settingButtonLayout.setVisibility(View.GONE);
                noteLayout.setClickable(false);
                switch (noteItem.getNoteType()) {
                case CAFE_JOIN_REQUEST:
                    // Only join requests show the setting buttons.
                    settingButtonLayout.setVisibility(View.VISIBLE);
                    // a join request also shows the cafe buttons
                case CAFE_JOIN_ALLOW:
                case INVITATION:
                case CAFE_MANAGER_AUTH_APPOINTMENT:
                case CAFE_MANAGER_AUTH_CHANGE:
                    actionButtonLayout.setVisibility(View.VISIBLE);
                    cafeButtonLayout.setVisibility(View.VISIBLE);
                    // Only these note types make the layout clickable and show the buttons; every
                    // other type leaves them hidden.
                    noteLayout.setClickable(true);
                    break;

                default:
                    break;
                }
            }
            return;
        }
    }

    /**
     * Joins the localized role names with ", " in list order. For example, [ADMINISTRATOR,
     * CONTENT] gives the manage_manager string, a comma and a space, then the manage_contents
     * string. A value outside the three cases adds only the separator.
     */
    private String buildManagerTypeText(List<ManagerType> types) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < types.size(); i++) {
            ManagerType type = types.get(i);
            if (i != 0) {
                builder.append(", ");
            }
            switch (type) {
            case ADMINISTRATOR:
                builder.append(getResources().getString(R.string.manage_manager));
                break;
            case MEMBER:
                builder.append(getResources().getString(R.string.manage_member));
                break;
            case CONTENT:
                builder.append(getResources().getString(R.string.manage_contents));
                break;
            }
        }
        return builder.toString();
    }

    /**
     * Enables each navigation button only when a neighbour exists in that direction; an adjacent
     * item with id 0 means there is none.
     */
    void loadData() {
        if (navigableNoteItem != null && navigableNoteItem.getPrevItem().getId() != 0L) {
            previousNoteButton.setEnabled(true);
        } else {
            previousNoteButton.setEnabled(false);
        }

        if (navigableNoteItem != null && navigableNoteItem.getNextItem().getId() != 0L) {
            nextNoteButton.setEnabled(true);
        } else {
            nextNoteButton.setEnabled(false);
        }

    }

    /**
     * Shows the progress bar and starts NoteLoadTask for the current noteItem. The task is kept in
     * loadTask so the navigation handlers can tell whether it has finished.
     */
    private void startDetailLoad() {
        progressBar.setVisibility(View.VISIBLE);
        loadTask = new AsyncJob(this, new NoteLoadTask(this), true);
        loadTask.execute();
    }

    /**
     * Ignored while a load is running or before navigation data exists. Otherwise the next note
     * becomes current, the old images are released and the new details start loading.
     */
    public void onClickNextNoteItem(View v) {
        NstatTracker.trackEvent("miv_end", "msgforword");
        if (loadTask != null && loadTask.getStatus().equals(AsyncTask.Status.FINISHED)) {

            if (navigableNoteItem != null) {
                noteItem = navigableNoteItem.getNextItem();
                releaseImages();
                startDetailLoad();
            }
        }
    }

    /**
     * Works like onClickNextNoteItem but goes backward, with the same guard against overlapping
     * loads.
     */
    public void onClickPreviousNoteItem(View v) {
        NstatTracker.trackEvent("miv_end", "msgback");
        if (loadTask != null && loadTask.getStatus().equals(AsyncTask.Status.FINISHED)) {

            if (navigableNoteItem != null) {

                noteItem = navigableNoteItem.getPrevItem();
                releaseImages();
                startDetailLoad();
            }
        }

    }

    public void onClickNotiUserPortraitImageView(View view) {

        NstatTracker.trackEvent("miv_end", "userthumb");

        // bindNote set this tag to the sender's hash. The current note's cafe id is passed along
        // with it.
        String userHash = (String) view.getTag();
        if (userHash != null) {
            Intent intent = new Intent(this, UserInfoActivity.getActivityClass());
            intent.putExtra("userHash", userHash);
            intent.putExtra("cafeId", noteItem.getCafe().getId());

            startActivity(intent);
        }
    }

    public void onClickCafeThumbnail(View view) {
        NstatTracker.trackEvent("miv_end", "cafethumb");
        openCafe();
    }

    public void onClickGoCafe(View view) {
        NstatTracker.trackEvent("miv_end", "visitcafe");
        openCafe();
    }

    /**
     * Shared by the thumbnail, visit and note layout handlers. The note's invitation key is passed
     * with the cafe id.
     */
    private void openCafe() {
        Intent intent = new Intent(this, CafePostListActivity.class);
        intent.putExtra("cafeId", noteItem.getCafe().getId());
        intent.putExtra("invitationKey", noteItem.getInvitationKey());
        startActivity(intent);
    }

    /**
     * Runs NoteAuthorizationTask for the note's cafe in the background instead of opening member
     * management directly.
     */
    public void onClickGoSetting(View view) {
        NstatTracker.trackEvent("miv_end", "checksetting");

        AsyncJob checkTask = new AsyncJob(this, new NoteAuthorizationTask(this, noteItem.getCafe()));
        checkTask.execute();
    }

    // opens the member management of the note's cafe on the waiting members
    void showWaitingMembers() {
        startActivity(CafeMemberManagementContainerActivity.createIntentForTab(this, noteItem.getCafe().getId(),
                MemberTab.WAITING));
    }

    public void onClickNoteLayout(View view) {
        NstatTracker.trackEvent("miv_end", "invitationitem");
        openCafe();
    }

    @Override
    protected void onResume() {

        // Reloads the cafe thumbnail and sender portrait that onPause released, using the same
        // private and blind rules as bindNote; the rest of the screen keeps what was bound before.
        if (noteItem.getCafe().getPublicType() == CafeOpenType.PRIVATE && !noteItem.getCafe().isJoined()) {

            cafeThumbnailView.setImageResource(R.drawable.cafeprofile_default5);

        } else {

            if (DisplayUtils.isNotBlindItem(noteItem.getCafe())) {
                String profileImageUrl = ImageUrls.sizedUrl(ProfileSize._123x123, noteItem.getCafe());
                imageLoader.loadWithListener(profileImageUrl, cafeThumbnailView, cafeProfileImageLoader);
            } else {
                cafeThumbnailView.setImageResource(R.drawable.cafeprofile_default5);
            }

            loadedImageViews.add(cafeThumbnailView);
        }

        String profileImageUrl = ImageUrls.sizedUrl(ThumbnailSize._73x73, noteItem.getSendUser());
        imageLoader.loadWithListener(profileImageUrl, profileImageView, userProfileImageLoader);
        loadedImageViews.add(profileImageView);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Bitmaps are freed each time the screen leaves the foreground, and onResume loads them
        // back.
        releaseImages();
        super.onPause();
    }

    @Override
    public final boolean isRefreshVisible() {
        return false;
    }

    /**
     * Clears pending downloads, then releases every tracked view plus both image views by name.
     * The cafe thumbnail may be missing from the set after the private-cafe branch, so the
     * explicit calls also cover it.
     */
    private void releaseImages() {
        ImageUtils.clearImageDownloader();
        ImageUtils.releaseBitmaps(loadedImageViews);
        ImageUtils.releaseBitmap(profileImageView);
        ImageUtils.releaseBitmap(cafeThumbnailView);
    }
}
