/*
 * Invites to a cafe in one of two modes. With a user in the intent, it sends that user an invite
 * through InviteTask. Without one, it lets the user pick a cafe, write a message and choose LINE,
 * LINE cafe, Facebook or Twitter, then opens the matching friend picker. Sub-screens use request
 * codes 11 to 15. onActivityResult applies the chosen cafe or message, or finishes when an invite
 * flow returns RESULT_OK. A successful SNS connect replays the invite button, and portraits load
 * on resume and are released on pause and destroy.
 */
package jp.quatenex.cafe.android.activity.invite;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashSet;

import jp.quatenex.android.nstat.event.NstatTracker;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.mypage.AbstractSnsConnectActivity;
import jp.quatenex.cafe.android.api.listloader.InviteTask;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeShareRequest;
import jp.quatenex.cafe.android.api.model.share.SnsInfoModel;
import jp.quatenex.cafe.android.api.model.user.UserModel;
import jp.quatenex.cafe.android.dialog.DialogUtils;
import jp.quatenex.cafe.android.dialog.MessageDialogBuilder;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.helper.ImageDownloadListener;
import jp.quatenex.cafe.android.helper.ImageUtils;
import jp.quatenex.cafe.android.util.CafeTextUtils;
import jp.quatenex.cafe.android.util.DisplayUtils;
import jp.quatenex.common.android.image.ImageLoader;
import jp.quatenex.common.android.image.url.ImageUrls;
import jp.quatenex.common.android.image.url.ProfileSize;
import jp.quatenex.common.android.image.url.ThumbnailSize;
import jp.quatenex.common.android.login.LoginManager;
import jp.quatenex.common.share.service.SocialProvider;
import jp.quatenex.common.share.result.ShareResult;

public class InviteActivity extends AbstractSnsConnectActivity {

    /**
     * The invitee from the intent extra; when it is non-null the screen is in direct-invite mode,
     * otherwise in method-selection mode.
     */
    private UserModel user;
    /**
     * Set from WriteMsgActivity; it stays null until a message is written, and a blank result is
     * stored as an empty string.
     */
    private String inviteMessage;
    /**
     * Never null after onCreate; an id of 0 means no cafe is chosen, and every invite path then
     * shows the select-cafe alert instead.
     */
    private CafeItemModel cafeItem;
    private RelativeLayout cafePortraitLayout;
    private ImageView cafePortraitView;
    private TextView cafeNameView;
    private TextView messageView;
    private ImageView userPortraitView;
    private TextView userNameView;
    private LinearLayout inviteSelectLayout;
    private LinearLayout selectedUserLayout;
    private TextView inviteButton;
    private ImageDownloadListener userPortraitLoader;
    private ImageDownloadListener cafePortraitLoader;
    private ImageLoader imageLoader;
    private LinearLayout lineImageLayout;
    /**
     * Image views whose bitmaps were loaded here, released together in onPause and onDestroy.
     */
    private HashSet<ImageView> loadedImages = new HashSet<ImageView>();
    /**
     * Set by tapping a method row; it stays UNKNOWN until a row with a recognised tag is tapped.
     */
    private InviteSource inviteMethod = InviteSource.UNKNOWN;
    /**
     * Becomes true once the cafe picker returns a cafe, and is read only by the back-press
     * confirmation.
     */
    private boolean cafeSelected = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cafe_invite_page_new);

        user = getIntent().getParcelableExtra("userModel");
        cafeItem = getIntent().getParcelableExtra("cafeItemModel");
        // A missing extra becomes an empty model, so later code can call cafeItem methods without
        // null checks.
        if (cafeItem == null) {
            cafeItem = new CafeItemModel();
        }

        imageLoader = eventManager.getBean(ImageLoader.class);
        userPortraitLoader = new ImageDownloadListener(R.drawable.userprofile_default3, this);
        cafePortraitLoader = new ImageDownloadListener(R.drawable.cafeprofile_default5, this);

        ((TextView) findViewById(R.id.text_title)).setText(getString(R.string.invite_cafe));
        cafePortraitLayout = (RelativeLayout) findViewById(R.id.inviteCafePortraitLayout);
        lineImageLayout = (LinearLayout) findViewById(R.id.line_image_layout);
        cafeNameView = (TextView) findViewById(R.id.invite_cafe_name);
        cafeNameView.setText(cafeItem.getName());
        cafePortraitView = (ImageView) findViewById(R.id.inviteCafePortraitImageView);
        messageView = (TextView) findViewById(R.id.invite_message);
        inviteSelectLayout = (LinearLayout) findViewById(R.id.invite_select_layout);
        userNameView = (TextView) findViewById(R.id.invite_user_name);
        userPortraitView = (ImageView) findViewById(R.id.inviteUserPortraitImageView);
        selectedUserLayout = (LinearLayout) findViewById(R.id.selected_user_layout);
        inviteButton = (TextView) findViewById(R.id.inviteButton);

        // Direct mode hides method selection and labels the button Invite; selection mode shows
        // the methods and labels it Next.
        if (hasInviteUser()) {
            lineImageLayout.setVisibility(View.GONE);
            selectedUserLayout.setVisibility(View.VISIBLE);
            userNameView.setText(user.getUserId());
            inviteSelectLayout.setVisibility(View.GONE);
            inviteButton.setText(R.string.invite);
            showUserPortrait();
        }
        else {
            lineImageLayout.setVisibility(View.VISIBLE);
            selectedUserLayout.setVisibility(View.GONE);
            inviteSelectLayout.setVisibility(View.VISIBLE);
            inviteButton.setText(R.string.next);
        }

        // Always true here because of the replacement above; showCafePortrait itself hides the
        // portrait when the id is 0.
        final boolean isCafeExists = cafeItem != null;
        if (isCafeExists) {
            cafeNameView.setText(cafeItem.getName());
            showCafePortrait();
        }
        // Only the selection mode calls loadSnsInfo.
        if (!hasInviteUser()) {
            loadSnsInfo();
        }
    }

    /**
     * Loads the 73x73 thumbnail through a listener built with the default user drawable, and
     * records the view so its bitmap is released later.
     */
    private void showUserPortrait() {
        final String url = ImageUrls.sizedUrl(ThumbnailSize._73x73, user);
        imageLoader.loadWithListener(url, userPortraitView, userPortraitLoader);
        loadedImages.add(userPortraitView);
    }

    private void showCafePortrait() {
        // A portrait is shown only for a real cafe with a non-zero id. A blinded cafe gets the
        // default drawable instead of a network image, and either way the view is tracked for
        // release.
        final boolean showPortrait = cafeItem != null && cafeItem.getId() != 0;
        if (showPortrait) {
            if (DisplayUtils.isNotBlindItem(cafeItem)) {
                final String url = ImageUrls.sizedUrl(ProfileSize._123x123, cafeItem);
                imageLoader.loadWithListener(url, cafePortraitView, cafePortraitLoader);
            }
            else {
                cafePortraitView.setImageResource(R.drawable.cafeprofile_default5);
            }
            loadedImages.add(cafePortraitView);
            cafePortraitLayout.setVisibility(View.VISIBLE);
        }
        else {
            cafePortraitLayout.setVisibility(View.GONE);
        }
    }

    private boolean hasInviteUser() {
        return user != null;
    }

    /**
     * Request code 13; the returned cafe replaces cafeItem in onActivityResult.
     */
    public void onClickCafeSelectLayout(View view) {
    	NstatTracker.trackEvent("inv_mai", "selectacafe");
        final Intent intent = new Intent(this, InviteCafeSelectListActivity.class);
        intent.putExtra("cafeItemModel", (Parcelable) cafeItem);
        startActivityForResult(intent, 13);
    }

    /**
     * Request code 14; a RESULT_OK from the LINE friend picker finishes this screen too.
     */
    public void onClickInviteFromLine(View view) {
        if (cafeItem.getId() != 0) {
        	NstatTracker.trackEvent("inv_mai", "fromline");
            final Intent intent = new Intent(this, InviteLineFriendsActivity.class);
            intent.putExtra("cafeItemModel", (Parcelable) cafeItem);
            intent.putExtra("inviteMessage", inviteMessage);
            startActivityForResult(intent, 14);
        }
        else {
            showSelectCafeAlert();
        }
    }

    /**
     * Reopens the cafe picker with selection disabled and the current cafe fixed, under request
     * code 12.
     */
    public void onClickInviteFromCafe(View view) {
        if (cafeItem.getId() != 0) {
        	NstatTracker.trackEvent("inv_mai", "fromcafe");
            final Intent intent = new Intent(this, InviteCafeSelectListActivity.class);
            intent.putExtra("cafeSelectable", false);
            intent.putExtra("selectedCafe", (Parcelable) cafeItem);
            intent.putExtra("inviteMessage", inviteMessage);
            startActivityForResult(intent, 12);
        }
        else {
            showSelectCafeAlert();
        }
    }

    /**
     * Facebook and Twitter share startSnsInvite; only the provider passed in differs.
     */
    public void onClickInviteFromFacebook(View view) {
        if (cafeItem.getId() != 0) {
        	NstatTracker.trackEvent("inv_mai", "fromfacebook");
            ShareResult sr = ShareResult.forProvider(SocialProvider.FACEBOOK);
            SnsInfoModel si = snsInfoList.findByProvider(SocialProvider.FACEBOOK);
            startSnsInvite(sr, si);
        }
        else {
            showSelectCafeAlert();
        }
    }

    public void onClickInviteFromTwitter(View view) {
        if (cafeItem.getId() != 0) {
        	NstatTracker.trackEvent("inv_mai", "fromtwitter");
            ShareResult sr = ShareResult.forProvider(SocialProvider.TWITTER);
            SnsInfoModel si = snsInfoList.findByProvider(SocialProvider.TWITTER);
            startSnsInvite(sr, si);
        }
        else {
            showSelectCafeAlert();
        }
    }

    private void showSelectCafeAlert() {
        DialogUtils.showInfoDialog(this, R.string.alert_invite_cafe_select, new CafeSelectDialogListener(this));
    }

    /**
     * Opens the SNS friend picker only when the stored share credentials are authorized and match
     * the connected account's provider user id. Authorized credentials for a different account do
     * nothing, and unauthorized ones start connectService. When authorized, snsInfoModel must be
     * non-null because its provider user id is read.
     */
    private void startSnsInvite(ShareResult shareResult, SnsInfoModel snsInfoModel) {
        shareResult.load();
        if (shareResult.isAuthorized()) {
            if (shareResult.getUserId().equals(snsInfoModel.getProviderUserId())) {
                final Intent intent;
                intent = new Intent(this, InviteSnsFriendsActivity.class);
                intent.putExtra("socialType", shareResult.getProvider().getProviderName());
                intent.putExtra("accessToken", shareResult.getAccessToken());
                intent.putExtra("secret", shareResult.getSecret());
                intent.putExtra("cafeItemModel", (Parcelable) cafeItem);
                intent.putExtra("inviteMessage", inviteMessage);
                startActivityForResult(intent, 15);
            }
        }
        else {
            connectService(shareResult.getProvider());
        }
    }

    public void onClickWriteInviteMessage(View view) {
    	NstatTracker.trackEvent("inv_mai", "message");
        final Intent intent = new Intent(this, WriteMsgActivity.class);
        intent.putExtra("needMultiline", true);
        intent.putExtra("resultMessage", inviteMessage);
        startActivityForResult(intent, 11);
    }

    /**
     * Direct mode sends one invite with cafe, user and message. Selection mode checks the cafe
     * first, then the method, then connects the chosen service if needed before opening its flow.
     * updateConnection and refreshConnections call this again, so a finished connect continues
     * straight into the invite.
     */
    public void onClickInviteButton(View view) {
    	NstatTracker.trackEvent("inv_mai", "next");
        if (hasInviteUser()) {
            if (cafeItem.getId() != 0) {
                final CafeShareRequest request = new CafeShareRequest();
                request.setCafe(cafeItem);
                request.addNaverUser(user);
                request.setMessage(inviteMessage);
                final InviteTask task = new InviteTask(this, request);
                new AsyncJob(this, task).execute();
            }
            else {
                showSelectCafeAlert();
            }
        }
        else {
            if (cafeItem.getId() == 0) {
                showSelectCafeAlert();
            }
            else if (inviteMethod.equals(InviteSource.UNKNOWN)) {
                DialogUtils.showInfoDialog(this, R.string.alert_select_service_to_invite, null);
            }
            else {
                switch (inviteMethod) {
                    case LINE:
                        // A blank LINE token on the session means LINE is not linked yet, so the
                        // connect flow runs first.
                        if (CafeTextUtils.isBlank(LoginManager.getSession().getLineToken())) {
                            onClickConnectLine(null);
                        }
                        else {
                            onClickInviteFromLine(null);
                        }
                        break;
                    case LINE_CAFE:
                        onClickInviteFromCafe(null);
                        break;
                    case FACEBOOK:
                        // The invite needs both stored SNS info and a live connection; if either
                        // is missing, the connect flow starts, and its success comes back through
                        // updateConnection.
                        if (snsInfoList.findByProvider(SocialProvider.FACEBOOK) == null || !isConnected(SocialProvider.FACEBOOK)) {
                            onClickConnectFacebook(null);
                        }
                        else {
                            onClickInviteFromFacebook(null);
                        }
                        break;
                    case TWITTER:
                        if (snsInfoList.findByProvider(SocialProvider.TWITTER) == null || !isConnected(SocialProvider.TWITTER)) {
                            onClickConnectTwitter(null);
                        }
                        else {
                            onClickInviteFromTwitter(null);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The tapped row's tag string maps to an InviteSource. For a recognised value, all four check
     * marks are cleared and only the tapped one is shown, so exactly one appears selected. An
     * unrecognised tag sets UNKNOWN but leaves the marks as they were.
     */
    public void onClickMethodLayout(View view) {
        if (view != null && view.getTag() != null) {
            inviteMethod = InviteSource.fromValue((String) view.getTag());
            if (!inviteMethod.equals(InviteSource.UNKNOWN)) {
                findViewById(R.id.methodLine).findViewById(R.id.methodSelected).setVisibility(View.GONE);
                findViewById(R.id.methodLINEcafe).findViewById(R.id.methodSelected).setVisibility(View.GONE);
                findViewById(R.id.methodFacebook).findViewById(R.id.methodSelected).setVisibility(View.GONE);
                findViewById(R.id.methodTwitter).findViewById(R.id.methodSelected).setVisibility(View.GONE);
                ((ImageView) view.findViewById(R.id.methodSelected)).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Used by onBackPressed to tell whether any method row was picked.
     */
    private static boolean isMethodSelected(View view) {
        return view.findViewById(R.id.methodSelected).getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The cafe picker must return the cafeItemModel extra, since its name is read at once; the
        // portrait and back-press flag then follow the new cafe.
        if (requestCode == 13 && resultCode == RESULT_OK && data != null) {
            cafeItem = ((CafeItemModel) data.getParcelableExtra("cafeItemModel"));
            cafeNameView.setText(cafeItem.getName());
            showCafePortrait();
            cafeSelected = true;
        }
        else if (requestCode == 11 && resultCode == RESULT_OK && data != null) {
            inviteMessage = data.getStringExtra("resultMessage");
            // Blank results are normalised to an empty string, so the message view is cleared
            // rather than showing whitespace.
            if (CafeTextUtils.isBlank(inviteMessage)) {
                inviteMessage = "";
            }
            messageView.setText(inviteMessage);
        }
        else if ((requestCode == 12
            || requestCode == 14
            || requestCode == 15) && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // confirm only when something was already chosen or written
        boolean show = cafeSelected || !CafeTextUtils.isBlank(inviteMessage)
            || isMethodSelected(findViewById(R.id.methodLine))
            || isMethodSelected(findViewById(R.id.methodLINEcafe))
            || isMethodSelected(findViewById(R.id.methodFacebook))
            || isMethodSelected(findViewById(R.id.methodTwitter));
        // Yes goes to InviteFinishClickListener and No to InviteNoopClickListener; with nothing
        // chosen, back behaves normally.
        if (show) {
            (new MessageDialogBuilder(this)
                .setTitle(R.string.alert_dialog_title_confirm)
                .setMessage(R.string.b3_alert_dialog_sure_to_abandon_contents))
                .setPositiveButton(R.string.yes, new InviteFinishClickListener(this))
                .setNegativeButton(R.string.no, new InviteNoopClickListener(this)).show();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Bitmaps are released before the superclass tears down the activity.
        ImageUtils.releaseBitmaps(loadedImages);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Loader contexts are restored here because onPause sets them to null. Portraits are
        // reloaded because onPause released their bitmaps.
        super.onResume();
        cafePortraitLoader.setContext(this);
        userPortraitLoader.setContext(this);
        final boolean hasInviteUser = hasInviteUser();
        if (hasInviteUser) {
            showUserPortrait();
        }
        showCafePortrait();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Nulling the contexts keeps downloads that finish while paused from reaching the
        // activity; the bitmaps are then released to free memory.
        cafePortraitLoader.setContext(null);
        userPortraitLoader.setContext(null);
        ImageUtils.releaseBitmap(cafePortraitView);
        ImageUtils.releaseBitmap(userPortraitView);
        ImageUtils.releaseBitmaps(loadedImages);
    }

    /**
     * Only a successful connection is added to snsInfoList, and then the invite button logic is
     * replayed for the chosen method; a failed one leaves the screen unchanged.
     */
    @Override
    public final void updateConnection(SocialProvider provider, SnsInfoModel info, boolean successfull) {
        if (successfull) {
            snsInfoList.addItem(info);
            onClickInviteButton(null);
        }
    }

    /**
     * Replays the invite button logic after the connections are refreshed.
     */
    @Override
    public final void refreshConnections() {
        onClickInviteButton(null);
    }

}
