/*
 * Shows a cafe's profile screen as a list view whose two header rows hold the cafe's image, name,
 * description, opener and counts, with related cafes below them from an adapter. The cafe id,
 * name, invitation key and favorite priority arrive as intent extras, and loadCafeInfo runs
 * LoadCafeInfoTask through AsyncJob whenever onResume finds loaded false. The package-level static
 * helpers take the activity as an argument and act on its views and jobs. Click handlers log an
 * analytics event, then open other screens with the loaded cafe, mostly only once cafe is
 * non-null. A new profile picture flows from onImageSelected through an upload viewer started for
 * request 1030, back into onActivityResult, which sets the image URL and runs RefreshCafeTask.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.analytics.AppContext;
import jp.quatenex.analytics.LogEvent;
import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.android.nstat.event.EventCollector;
import jp.quatenex.common.android.image.ImageLoader;
import jp.quatenex.common.android.image.url.ObjectType;
import jp.quatenex.common.android.login.LoginManager;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppConfig;
import jp.quatenex.cafe.android.activity.invite.InviteActivity;
import jp.quatenex.cafe.android.activity.post.MediaUploadStatusViewerActivity;
import jp.quatenex.cafe.android.activity.post.PostDetailImageEndActivity;
import jp.quatenex.cafe.android.activity.setting.BaseProfileActivity;
import jp.quatenex.cafe.android.activity.user.UserInfoActivity;
import jp.quatenex.cafe.android.api.model.MediaModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeListModel;
import jp.quatenex.cafe.android.api.model.post.MediaAttachmentModel;
import jp.quatenex.cafe.android.api.model.post.UploadOptions;
import jp.quatenex.cafe.android.api.model.post.upload.UploadItemModel;
import jp.quatenex.cafe.android.api.model.post.upload.UploadListModel;
import jp.quatenex.cafe.android.dialog.DialogUtils;
import jp.quatenex.cafe.android.dialog.MessageDialogBuilder;
import jp.quatenex.cafe.android.enums.CafeLanguageType;
import jp.quatenex.cafe.android.enums.JoinType;
import jp.quatenex.cafe.android.enums.CafeMediaType;
import jp.quatenex.cafe.android.enums.PostFilterType;
import jp.quatenex.cafe.android.enums.PriorityLevel;
import jp.quatenex.cafe.android.util.CafeTextUtils;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.helper.BadgeManager;
import jp.quatenex.cafe.android.helper.ImageDownloadListener;
import jp.quatenex.cafe.android.helper.ImageUtils;
import jp.quatenex.cafe.android.obs.ObsKeyGenerator;
import jp.quatenex.cafe.android.obs.net.OBSRequest;
import jp.quatenex.cafe.android.util.ActivityHelper;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.cafe.android.util.DefaultImages;
import jp.quatenex.cafe.android.util.ShortcutHelper;
import jp.quatenex.cafe.android.view.FoldTextView;
import jp.quatenex.cafe.android.view.adapter.RelatedCafeListAdapter;

public class CafeProfileActivity extends BaseProfileActivity {
    /**
     * Loaded cafe model; it is null until a load task or restored state sets it, and most click
     * handlers do nothing while it is null.
     */
    CafeItemModel cafe; // 카페아이템model
    /**
     * Read from the "cafeId" extra, -1 when absent; it is the id LoadCafeInfoTask is created with
     * and the id passed to the management screen.
     */
    long cafeId; // 카페아이디
    /**
     * From the "invitationKey" extra; for approval-type cafes a non-null key makes joining show a
     * confirm dialog instead of starting JoinCafeTask at once.
     */
    String invitationKey; // 초대키
    private String cafeName; // 카페이름
    /**
     * Initial favorite state from the "priorityType" extra; only HIGH shows the star selected.
     */
    private PriorityLevel priority;// 즐겨찾기체크여부
    /** 카페정보가 정상적으로 표시되었는지 체크한다. */
    boolean loaded = false; // 비정상일경우 한번더 서버로 정보를 읽어들임.
    // 공통인스턴스들
    private BeanContainer beanContainer = BeanContainerImpl.getInstance();
    ImageLoader imageLoader;
    /**
     * Gets this activity as its context in onResume and null in onPause, so it holds the activity
     * only while the screen is in the foreground.
     */
    ImageDownloadListener imageDownloadListener; // 이미지의 비동기 loader
    /**
     * Dismissed by hideDialog when non-null.
     */
    protected Dialog currentDialog = null; // 다이얼로그 객체
    // 인플레이트된 뷰
    LinearLayout failViewWrapper; // 실패화면
    LinearLayout languageLayout; // 카페 언어영역
    LinearLayout relatedCafeTitle; // 관련 카페 텍스트 영역
    LinearLayout joinOrInvitationLayout; // 가입및 초대영역
    LinearLayout informLayout; // 공지영역
    ListView listView; // 카페목록 리스트뷰
    RelatedCafeListAdapter relatedCafeAdapter;
    /**
     * Its item list is the very list handed to relatedCafeAdapter, and onClickCafeItem searches
     * that same list by id.
     */
    CafeListModel relatedCafeList;
    ImageView cafeProfileImage; // profile 이미지
    ImageView moreButton; // 카페설명 더보기 버튼
    ImageView joinOrInvitationImage; // 가입및 초대 이미지
    ImageView settingsButton; // 설정 이미지
    ImageView favoriteImage; // 즐겨찾기 이미지
    /** 카페 개설정보 */
    TextView openerText; // 개설자
    TextView memberCountText; // 멤버수
    TextView postCountText; // 게시물수
    TextView commentCountText; // 댓글수
    TextView joinTypeText; // 가입방법
    TextView kindText; // 카페 분류 이름
    TextView cafeNameText; // 카페명
    /**
     * Same view as userMessageText: both are looked up from R.id.user_message.
     */
    FoldTextView descriptionText; // 카페설명
    TextView userMessageText;
    TextView badgeText; // 공지 뱃지
    TextView joinOrInvitationText; // 멤버 가입or 초대 텍스트
    /**
     * Replaced on every loadCafeInfo call, so it refers to the most recently started load.
     */
    AsyncJob loadJob; // 비동기작업 객체
    /**
     * Set by startFavoriteTask, which runs LoadCafeListTask with the extra true flag.
     */
    AsyncJob favoriteJob; // 즐겨찾기 비동기작업 객체

    // 카페 탈퇴
    static void leaveCafe(CafeProfileActivity activity) {
        // Logs the withdraw event, then runs CafeRequestTask with the cafe and the current login
        // user; the leave confirmation itself is dialog 3001, shown by confirmLeave.
        EventCollector.recordEvent(AppContext.getInstance().getContext(),
                new LogEvent("cpr_fot", "withdraw"));
        new AsyncJob(activity, new CafeRequestTask(activity, activity.cafe,
                LoginManager.getLoginUser())).execute();
    }

    // 공지 뱃지 표시
    static void updateBadge(CafeProfileActivity activity, int count) {
        // A zero or negative count hides the badge; e.g. 3 sets the badge text through
        // BadgeManager and shows it, while 0 sets it GONE without touching the text.
        if (count > 0) {
            BadgeManager.setCount(count, activity.badgeText);
            activity.badgeText.setVisibility(View.VISIBLE);
        }
        else {
            activity.badgeText.setVisibility(View.GONE);
        }
    }

    // 카페 대표 언어 이미지 추가
    static void addMainLanguageIcon(CafeProfileActivity activity,
            CafeLanguageType cafeLanguageType) {
        // Each call appends one more image view to languageLayout; a language outside the listed
        // cases still gets an empty view added.
        ImageView _iv = new ImageView(activity);
        switch (cafeLanguageType) {
            case ENGLISH:
                _iv.setImageResource(R.drawable.settings_main_lang01);
                break;
            case SPANISH:
                _iv.setImageResource(R.drawable.settings_main_lang02);
                break;
            case FRENCH:
                _iv.setImageResource(R.drawable.settings_main_lang03);
                break;
            case KOREA:
                _iv.setImageResource(R.drawable.settings_main_lang04);
                break;
            case JAPANESE:
                _iv.setImageResource(R.drawable.settings_main_lang05);
                break;
            case RUSSIAN:
                _iv.setImageResource(R.drawable.settings_main_lang06);
                break;
            case THILAND:
                _iv.setImageResource(R.drawable.settings_main_lang07);
                break;
            case CHINESE_TRADITIONAL:
                _iv.setImageResource(R.drawable.settings_main_lang08);
                break;
            case CHINESE_SIMPLIFIED:
                _iv.setImageResource(R.drawable.settings_main_lang09);
                break;
            case ARABIC:
                _iv.setImageResource(R.drawable.settings_main_lang10);
                break;
            case OTHER:
                _iv.setImageResource(R.drawable.settings_main_lang11);
                break;
            default:
                break;
        }
        activity.languageLayout.addView(_iv, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Static wrapper that lets code holding only the activity reach the private
     * setFavoriteSelected.
     */
    static void updateFavoriteSelected(CafeProfileActivity activity,
            PriorityLevel priorityValue) {
        activity.setFavoriteSelected(priorityValue);
    }

    /**
     * The job is stored in favoriteJob before it is executed, replacing any earlier reference.
     */
    static void startFavoriteTask(CafeProfileActivity activity) {
        activity.favoriteJob = new AsyncJob(activity,
                new LoadCafeListTask(activity), true);
        activity.favoriteJob.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cafe_info_page);

        // Extras데이터
        cafeId = getIntent().getLongExtra("cafeId", -1);
        cafeName = getIntent().getStringExtra("cafeName");
        invitationKey = getIntent().getStringExtra("invitationKey");
        // Missing extras leave cafeName and invitationKey null, and PriorityLevel.fromCode
        // receives the raw extra string, possibly null.
        priority = PriorityLevel.fromCode(getIntent().getStringExtra(
                "priorityType"));

        // Shared image loader taken from the bean container singleton.
        imageLoader = beanContainer.getBean(ImageLoader.class);
        imageDownloadListener = new ImageDownloadListener(R.drawable.cafe_profile_noimage_120,
                this);

        // The retry button inside the failure view is wired to ProfileClickListener.
        failViewWrapper = (LinearLayout) findViewById(R.id.failViewWrapper); // 실패한 화면의
                                                               // 뷰
        failViewWrapper.findViewById(R.id.retryButton).setOnClickListener(
                new ProfileClickListener(this));
        // 리스트뷰 선언
        listView = (ListView) findViewById(R.id.listview);

        /***************************************************************************
         * 첫번째 리스트뷰 헤더 카페정보영역
         **************************************************************************/
        LinearLayout firstHeaderView = (LinearLayout) getLayoutInflater()
                .inflate(R.layout.list_item_cafe_info, listView, false);
        cafeProfileImage = (ImageView) firstHeaderView.findViewById(R.id.cafe_profile); // 이미지
        // The false flag keeps this header from being selectable as a list item; listView is
        // passed as the header's data object.
        listView.addHeaderView(firstHeaderView, listView, false);

        userMessageText = (TextView) firstHeaderView.findViewById(R.id.user_message);
        // Looked up again from the same id, cast to FoldTextView so its down arrow drawable can be
        // set.
        descriptionText = (FoldTextView) firstHeaderView.findViewById(R.id.user_message); // 카페설명
        moreButton = (ImageView) firstHeaderView.findViewById(R.id.user_profile_btn); // 카페설명
                                                                             // 접기/펼치기
                                                                             // 이미지
        descriptionText.setDownArrow(R.drawable.user_profile_btn_more);
        cafeNameText = (TextView) firstHeaderView.findViewById(R.id.cafe_name);
        cafeNameText.setText(cafeName); // 카페명
        // 즐겨찾기 이미지 뷰
        favoriteImage = (ImageView) findViewById(R.id.user_favorite_selected);
        // Applies the extra's priority before any cafe is loaded, so the star shows the caller's
        // value until something updates it.
        setFavoriteSelected(priority);

        /***************************************************************************
         * 두번째 리스트뷰 헤더 카페개설정보
         **************************************************************************/
        LinearLayout secondHeaderView = (LinearLayout) getLayoutInflater()
                .inflate(R.layout.list_item_cafe_info_middle, listView, false);
        // Second header, also unselectable, holding opener, counts, languages, join type and kind.
        listView.addHeaderView(secondHeaderView, listView, false);

        openerText = (TextView) secondHeaderView.findViewById(R.id.opener); // 개설자
        memberCountText = (TextView) secondHeaderView.findViewById(R.id.memberCount); // 멤버수
        postCountText = (TextView) secondHeaderView.findViewById(R.id.postCount); // 포스트수
        commentCountText = (TextView) secondHeaderView.findViewById(R.id.commentCount); // 댓글수
        languageLayout = (LinearLayout) secondHeaderView.findViewById(R.id.language); // 카페 언어영역
        joinTypeText = (TextView) secondHeaderView.findViewById(R.id.openJoinType); // 가입방법
        kindText = (TextView) secondHeaderView.findViewById(R.id.kind); // 카페 분류 이름
        // From here the views are looked up from the activity's content view, not from a header.
        badgeText = (TextView) findViewById(R.id.badge_text); // 뱃지
        joinOrInvitationText = (TextView) findViewById(R.id.joinOrInvitaionText); // 멤버 가입or 초대
                                                               // 텍스트
        joinOrInvitationImage = (ImageView) findViewById(R.id.joinOrInvitaionImage); // 멤버 가입or 초대
                                                                   // 이미지
        relatedCafeTitle = (LinearLayout) findViewById(R.id.related_cafe_title); // 관련 카페
                                                                    // 텍스트
        joinOrInvitationLayout = (LinearLayout) findViewById(R.id.joinOrInvitaionLayout); // 가입및 초대
        informLayout = (LinearLayout) findViewById(R.id.informLayout); // 공지영역
        settingsButton = (ImageView) findViewById(R.id.settings_btn); // 설정 이미지

        // 카페목록리스트뷰에 어탭터 연결
        relatedCafeList = new CafeListModel();
        relatedCafeAdapter = new RelatedCafeListAdapter(this, relatedCafeList.getItems(),
                R.layout.list_item_cafe);
        listView.setAdapter(relatedCafeAdapter);
        // Called once every view and the adapter are set up.
        restoreState(savedInstanceState);
    }

    @Override
    protected final void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        // Only a loaded cafe is saved; without one the bundle gets no entry and the restored
        // screen keeps cafe null.
        if (cafe != null) {
            outState.putParcelable("CafeProfileActivity.cafeModel", cafe);
        }
    }

    @Override
    protected final void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);

        Object object = savedInstanceState
                .getParcelable("CafeProfileActivity.cafeModel");
        // instanceof also rejects a missing entry, since getParcelable then returns null, leaving
        // cafe as it was.
        if (object instanceof CafeItemModel) {
            cafe = (CafeItemModel) object;
        }
    }

    /**
     * 즐겨찾기 이미지의 값을 세팅
     */
    private void setFavoriteSelected(PriorityLevel priorityValue) {
        // Only HIGH selects the star; any other value, including null, clears it.
        boolean doSelect = (PriorityLevel.HIGH == priorityValue);
        favoriteImage.setSelected(doSelect);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // bitmap 설정
        imageDownloadListener.setContext(this);
        relatedCafeAdapter.restoreBitmap();
        // Loads from the server while loaded is false; onActivityResult resets it after a non-OK
        // result, so returning from another screen that way reloads.
        if (!loaded) {
            loadCafeInfo();
        }
    }

    @Override
    protected void onPause() {
        // Releases the profile bitmap and the adapter's bitmaps while the screen is hidden, and
        // detaches the download listener from the activity.
        ImageUtils.releaseBitmap(cafeProfileImage);
        imageDownloadListener.setContext(null);
        relatedCafeAdapter.releaseBitmap();
        super.onPause();
    }

    public final boolean isUserProfile() {
        // Always false for this screen.
        return false;
    }

    // 카페 정보를 읽어들인다.
    final void loadCafeInfo() {
        // Each call starts a new LoadCafeInfoTask for cafeId; reload and reloadCafe both route
        // here.
        loadJob = new AsyncJob(this, new LoadCafeInfoTask(this,
                cafeId));
        loadJob.execute();
    }

    @Override
    public void onBackPressed() {
        // 백버튼의 클릭
        EventCollector.recordEvent(AppContext.getInstance().getContext(),
                new LogEvent("cpr_hdm", "back"));
        super.onBackPressed();
    }

    // 카페주소 복사(상단 메뉴)
    public final void copyCafeAddress() {
        EventCollector.recordEvent(AppContext.getInstance().getContext(),
                new LogEvent("cpr_fot", "copyaddress"));

        if (cafe != null) {
            // Builds the cafe's service URL from AppConfig's format string and the cafe's URL
            // value.
            String cafeUrl = String.format(AppConfig.serviceItemUrlFormat,
                    cafe.getUrl());
            if (cafeUrl != null && cafeUrl.length() > 7) {
                String urlStringWithOutPrefix = cafeUrl.substring(7);
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 공백과 전각 공백을 인코딩
                String encoded = urlStringWithOutPrefix
                        .replaceAll(" ", "%20")
                        .replaceAll("\u3000", "%E3%80%80");
                if (clipboardManager != null) {
                    try {
                        clipboardManager.setText(new StringBuffer(
                                "http://").append(
                                encoded).toString());
                        DialogUtils
                                .showInfoDialog(this,
                                        R.string.d2_alert_dialog_cafe_url_copied,
                                        null);
                    }
                    catch (NullPointerException nEx) {
                        // A NullPointerException while setting the clipboard is only printed, and
                        // no dialog is shown then.
                        nEx.printStackTrace();
                    }
                }
            }
        }
    }

    public void onClickOpener(View _v) {
        EventCollector.recordEvent(AppContext.getInstance().getContext(),
                new LogEvent("cpr_mai", "creator"));
        // Needs both a loaded cafe and an owner user hash; the cafe id is passed along with the
        // hash.
        if (cafe != null && cafe.getOwner().getUserHash() != null) {
            Intent openerIntent = new Intent(this, UserInfoActivity.getActivityClass());
            openerIntent.putExtra("userHash", cafe.getOwner().getUserHash());
            openerIntent.putExtra("cafeId", cafe.getId());
            startActivity(openerIntent);
        }
    }

    public void onClickMember(View _v) {
        EventCollector.recordEvent(AppContext.getInstance().getContext(),
                new LogEvent("cpr_mai", "members"));
        if (cafe != null) {
            // The member list screen is given only the cafe id.
            Intent memberIntent = new Intent(getApplicationContext(),
                    CafeInfoMemberListActivity.class);
            memberIntent.putExtra("cafeId", cafe.getId());
            startActivity(memberIntent);
        }
    }

    public void onClickAllPost(View v) {
        EventCollector.recordEvent(AppContext.getInstance().getContext(),
                new LogEvent("cpr_mai", "posts"));
        if (cafe != null) {
            Intent postListIntent = new Intent(this,
                    CafePostListActivity.class);
            // The whole cafe model is passed as a Parcelable.
            postListIntent.putExtra("cafe", (Parcelable) cafe);
            startActivity(postListIntent);
        }
    }

    public void onClickAllComment(View v) {
        EventCollector.recordEvent(AppContext.getInstance().getContext(),
                new LogEvent("cpr_mai", "comments"));
        if (cafe != null) {
            Intent commentListIntent = new Intent(this,
                    CafePostListActivity.class);
            commentListIntent.putExtra("cafe", (Parcelable) cafe);
            // Same screen as onClickAllPost, filtered by the NEWCOMMENT code.
            commentListIntent.putExtra("cafeFilter",
                    PostFilterType.NEWCOMMENT.getCode());
            startActivity(commentListIntent);
        }
    }

    public void onClickInviteButton(View _v) {
        EventCollector.recordEvent(AppContext.getInstance().getContext(),
                new LogEvent("cpr_fot", "invite"));
        if (cafe != null) {
            Intent inviteIntent = new Intent(this, InviteActivity.class);
            inviteIntent.putExtra("cafeItemModel", (Parcelable) cafe);
            startActivity(inviteIntent);
        }
    }

    public void onClickJoinOrInviteButton(View _v) {
        if (cafe != null) {
            // Members get the invite flow, which logs its own invite event; non-members log join
            // before the login check.
            if (cafe.isJoined()) {
                onClickInviteButton(null);
            }
            else {
                EventCollector.recordEvent(AppContext.getInstance().getContext(),
                        new LogEvent("cpr_fot", "join"));
                if (!LoginManager.isLoggedIn()) {
                    // 1011 has no case in this class's onCreateDialog, so the superclass builds
                    // it.
                    showDialog(1011);
                }
                else if (cafe.getCafeType() == JoinType.APPROVAL) {
                    // For approval cafes a non-null invitation key asks for confirmation through
                    // ProfileJoinClickListener; without a key JoinCafeTask starts at once with a
                    // null second argument.
                    if (invitationKey != null) {
                        new MessageDialogBuilder(this)
                                .setMessage(R.string.c1_alert_dialog_join_required)
                                .setTitle(R.string.alert_dialog_title_confirm)
                                .setPositiveButton(R.string.yes,
                                        new ProfileJoinClickListener(this))
                                .setNegativeButton(R.string.no, null).show();
                    }
                    else {
                        new AsyncJob(this,
                                new JoinCafeTask(this, null))
                                .execute();
                    }
                }
                else {
                    // Every other join type runs CafeJoinRequestTask, which receives the activity
                    // twice along with the cafe.
                    new AsyncJob(this,
                            new CafeJoinRequestTask(this, this, cafe))
                            .execute();
                }
            }
        }
    }

    public void onClickSettingButton(View _v) {
        // The guard checks only that cafeId is nonzero; the management screen then gets cafeId and
        // the loaded cafe's join-wait user count.
        if (cafeId != 0) {
            EventCollector.recordEvent(AppContext.getInstance().getContext(),
                    new LogEvent("cpr_ttb", "setting"));
            Intent adminIntent = new Intent(this,
                    CafeManagementActivity.class);
            adminIntent.putExtra("cafeId", cafeId);
            adminIntent.putExtra("joinWaitUserCount",
                    cafe.getJoinWaitUserCount());
            startActivity(adminIntent);
        }
    }

    // 상단 More메뉴
    public void onClickMoreImageView(View v) {
        // Menu order is copy address, leave (joined members only), then shortcut, giving two or
        // three items; the same list goes to ProfileMenuClickListener along with the dialog.
        List<String> menuList = new ArrayList<String>();
        menuList.add(getString(R.string.address_copy));

        if (cafe != null && cafe.isJoined()) {
            menuList.add(getString(R.string.leave));
        }

        menuList.add(getString(R.string.setting_create_shortcut));

        String[] menuDatas = new String[menuList.size()];
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setItems(menuList.toArray(menuDatas),
                new ProfileMenuClickListener(this, menuList));
        dialog.show();
    }

    // 관련카페를 선택하였을때 처리
    public void onClickCafeItem(View view) {

        EventCollector.recordEvent(AppContext.getInstance().getContext(),
                new LogEvent("cpr_mai", "relatedcafes"));

        TextView titleView = (TextView) view.findViewById(R.id.cafe_name);
        // The cafe name view's tag carries the cafe id as a Long; it is matched by a linear search
        // of relatedCafeList, and an unmatched id does nothing.
        long ai = (Long) titleView.getTag();
        List<CafeItemModel> cafeArray = relatedCafeList.getItems();
        CafeItemModel selectedCafe = null;
        for (CafeItemModel cafeItem : cafeArray) {
            if (cafeItem.getId() == ai) {
                selectedCafe = cafeItem;
                break;
            }
        }
        if (selectedCafe != null) {
            // 선택한 카페의 게시물 목록으로 이동
            Intent intentCafe = new Intent(this, CafePostListActivity.class);
            intentCafe.putExtra("cafe", (Parcelable) selectedCafe);
            CafeProfileActivity.this.startActivity(intentCafe);
        }
    }

    @Override
    public final void reload() {
        loadCafeInfo();
    }

    public final void confirmLeave() {
        // Dialog 3001 is the leave confirmation, whose yes button uses ProfileDialogClickListener.
        showDialog(3001);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        Dialog result = null;
        // 3000 informs a blocked member, 3001 confirms leaving, 3002 confirms a join that needs
        // approval; any other id, such as 1011, goes to the superclass.
        switch (id) {
            case 3000:
                MessageDialogBuilder a3InfoDialogBuilder = new MessageDialogBuilder(
                        ActivityHelper.getDialogContext(this));
                result = a3InfoDialogBuilder
                        .setTitle(R.string.information)
                        .setMessage(R.string.a3_err_membership_blocked_member)
                        .setPositiveButton(R.string.yes, null).create();
                break;
            case 3001:
                MessageDialogBuilder d1MessageDialogBuilder = new MessageDialogBuilder(
                        ActivityHelper.getDialogContext(this));
                result = d1MessageDialogBuilder
                        .setTitle(R.string.alert_dialog_title_confirm)
                        .setMessage(R.string.d1_confirm_leave_cafe)
                        .setPositiveButton(R.string.yes,
                                new ProfileDialogClickListener(this))
                        .setNegativeButton(R.string.no, null).create();
                break;
            case 3002:
                MessageDialogBuilder c8ConfirmDialogBuilder = new MessageDialogBuilder(
                        ActivityHelper.getDialogContext(this));
                result = c8ConfirmDialogBuilder
                        .setTitle(R.string.alert_dialog_title_confirm)
                        .setMessage(R.string.c8_join_approval_require_message)
                        .setPositiveButton(R.string.yes,
                                new ProfileJoinIntentListener(this))
                        .setNegativeButton(R.string.no, null).create();
                break;

            default:
                result = super.onCreateDialog(id);
        }
        return result;
    }

    // 카페 바로가기
    public final void createShortcut() {
        EventCollector.recordEvent(AppContext.getInstance().getContext(),
                new LogEvent("cpr_fot", "shortcut"));
        ShortcutHelper.addShortcut(cafe);
    }

    // 카페 섬네일 이미지 선택
    public void onClickAttachedImageView(View v) {
        EventCollector.recordEvent(AppContext.getInstance().getContext(),
                new LogEvent("cpr_ifo", "cafethumb"));
        // Opens the full image only when the cafe has a non-empty profile image.
        if (cafe != null && !CafeTextUtils.isEmpty(cafe.getProfileImage())) {
            startActivity(PostDetailImageEndActivity.createIntentForCafeItem(this, cafe));
        }
    }

    // 카페 공지
    public void onClickCafeInform(View v) {
        EventCollector.recordEvent(AppContext.getInstance().getContext(),
                new LogEvent("cpr_fot", "pr"));
        Intent intent = new Intent(this, AnnounceCafeActivity.class);
        intent.putExtra("cafe", (Parcelable) cafe);
        startActivity(intent);
    }

    // 카페 프로파일 이미지 등록,사진삭제 처리
    public void onClickSettingPicture(View v) {

        CharSequence[] cafeArray = null;
        // With neither a thumbnail URL nor a profile image there are two choices, camera and
        // album; otherwise delete current picture is added as a third, so index 2 exists only when
        // a picture is set.
        if (CafeTextUtils.isEmpty(cafe.getThumbnailUrl())
                && CafeTextUtils.isEmpty(cafe.getProfileImage())) {
            cafeArray = new CharSequence[] {
                    getResources().getString(R.string.button_photo_from_camera),
                    getResources().getString(R.string.button_media_from_album) };
        }
        else {
            cafeArray = new CharSequence[] {
                    getResources().getString(R.string.button_photo_from_camera),
                    getResources().getString(R.string.button_media_from_album),
                    getResources().getString(
                            R.string.button_delete_current_picture) };
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setItems(cafeArray, new CafeProfileImageDialogListener(this));

        alertDialog.show();
    }

    // 카페 즐겨찾기 설정시 처리
    public void onClickStarFavoriteCafe(View view) {
        // 로그인한 사용자가 아니면 즐겨찾기 할수 없도록 변경한다.
        if (!LoginManager.isLoggedIn()) {
            showDialog(1011);
        }
        else if (cafe != null) {
            // The star stops taking clicks before the task starts, and ProfileFavoriteTask
            // receives the priority the cafe has now.
            favoriteImage.setClickable(false);
            PriorityLevel changePriorityValue = cafe.getPriorityType();
            new AsyncJob(this, new ProfileFavoriteTask(this,
                    changePriorityValue)).execute();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, for any request, clears loaded so the next onResume reloads
        // the cafe.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            // 이미지 선택 완료 후
                case 1030: {
                    // Request 1030 comes from onImageSelected's upload viewer; the first
                    // MediaModel in its result list supplies the new profile image URL, and the
                    // images bean is removed before RefreshCafeTask runs.
                    ArrayList<MediaModel> selectedImages = data
                            .getParcelableArrayListExtra("result");
                    beanContainer.removeBean("images");
                    MediaModel selectedImageMedia = selectedImages.get(0);
                    cafe.setProfileImage(selectedImageMedia.getUrl());
                    refreshCafe();
                }
                    break;
            }
            // 백버튼을 눌렀을경우 만들어진 후 카페 정보을 로드하게 하기 위해 작성한 코드
        }
        else {
            loaded = false;
        }
    }

    // 화면을 새로고침한다.
    final void refreshCafe() {
        // Runs RefreshCafeTask, unlike loadCafeInfo, which runs LoadCafeInfoTask.
        new AsyncJob(this, new RefreshCafeTask(this)).execute();
    }

    // Reads the cafe again from the server, as the screen's own load does.
    final void reloadCafe() {
        loadCafeInfo();
    }

    /**
     * 카페 언어별 이미지를 추가하는 메소드.
     */
    public final void addSubLanguageIcons(List<CafeLanguageType> _list) {
        // 카페가 가진 언어 종류만큼 이미지 뷰 생성.
        for (CafeLanguageType cafeLanguageType : _list) {
            ImageView _iv = new ImageView(this);
            switch (cafeLanguageType) {
            // 언어별로 이미지 추가
                case ENGLISH:
                    _iv.setImageResource(R.drawable.settings_sub_lang01);
                    break;
                case SPANISH:
                    _iv.setImageResource(R.drawable.settings_sub_lang02);
                    break;
                case FRENCH:
                    _iv.setImageResource(R.drawable.settings_sub_lang03);
                    break;
                case KOREA:
                    _iv.setImageResource(R.drawable.settings_sub_lang04);
                    break;
                case JAPANESE:
                    _iv.setImageResource(R.drawable.settings_sub_lang05);
                    break;
                case RUSSIAN:
                    _iv.setImageResource(R.drawable.settings_sub_lang06);
                    break;
                case THILAND:
                    _iv.setImageResource(R.drawable.settings_sub_lang07);
                    break;
                case CHINESE_TRADITIONAL:
                    _iv.setImageResource(R.drawable.settings_sub_lang08);
                    break;
                case CHINESE_SIMPLIFIED:
                    _iv.setImageResource(R.drawable.settings_sub_lang09);
                    break;
                case ARABIC:
                    _iv.setImageResource(R.drawable.settings_sub_lang10);
                    break;
                case OTHER:
                    _iv.setImageResource(R.drawable.settings_sub_lang11);
                    break;
                default:
                    break;
            }
            // 구분선생성 및 추가
            ImageView _iv2 = new ImageView(this);
            // Each language adds two views, a separator and then its icon; e.g. two languages
            // append line, icon, line, icon after whatever is already in languageLayout.
            _iv2.setImageResource(R.drawable.settings_lang_line);
            languageLayout.addView(_iv2);
            languageLayout.addView(_iv);
        }
    }

    // 다이얼로그제거
    protected final void hideDialog() {
        if (currentDialog != null) {
            // currentDialog keeps its reference after being dismissed.
            currentDialog.dismiss();
        }
    }

    public final void onProfileChanged() {
    }

    @Override
    protected final void onImageSelected(Uri _uri) {
        // A null URI shows an error dialog and uploads nothing.
        if (_uri == null) {
            DialogUtils.showInfoDialog(this,
                    R.string.err_msg_unexpected_media_error, null);
            return;
        }
        try {
            // The preview is scaled to 96 by 96; a failure, including running out of memory, is
            // only logged and the upload still goes ahead.
            Bitmap bitmap = DefaultImages.loadScaledImage(_uri.getPath(), 96, 96);
            cafeProfileImage.setImageBitmap(bitmap);
        }
        catch (Exception | OutOfMemoryError e) {
            CafeLog.warn("Unable to open content : " + _uri);
        }
        // The URI's path is parsed again as a URI and its path taken; that string is the file path
        // given to createAttachment.
        String path = Uri.parse(_uri.getPath()).getPath();
        UploadOptions options = new UploadOptions();
        options.setThumbnailWidth(96);
        options.setThumbnailHeight(96);
        // The thumbnail size matches the preview; the quality value is 400 * 1024 = 409600.
        options.setQuality(400 * 1024);
        MediaAttachmentModel attachment = DefaultImages.createAttachment(
                this, path, options);

        // Without an attachment nothing is uploaded and no dialog is shown.
        if (attachment == null) {
            return;
        }

        // One generated key ties the upload item and its OBS request together, the request being a
        // cafe-type image object.
        String obsKey = ObsKeyGenerator.generate();
        UploadItemModel uploadItem = UploadItemModel.create(
                attachment, obsKey);
        OBSRequest request = OBSRequest.create(CafeMediaType.IMAGE,
                attachment.getFilePath(), obsKey, ObjectType.CAFE);

        uploadItem.setRequest(request);
        UploadListModel uploadList = new UploadListModel();
        uploadList.addItem(uploadItem);
        // A single-item upload list opens the upload viewer, whose result returns as request 1030
        // in onActivityResult.
        Intent intentMuv = MediaUploadStatusViewerActivity
                .createUploadIntent(this, uploadList);
        startActivityForResult(intentMuv,
                1030);
    }

    public void onClickTop(View view) {
        EventCollector.recordEvent(AppContext.getInstance().getContext(),
                new LogEvent("cpr_ttb", "top"));
        // Position 0 is the first header, the cafe info area.
        listView.setSelection(0); // 1번째 row
    }
}
