/*
 * Shows the fetched notices one at a time, starting with the head of the list. Maintenance, update
 * and event-popup notices appear as dialogs. Event-page notices appear in a WebView with a bottom
 * bar, which is built on first use and afterwards only hidden or shown. Button listeners call back
 * into showNext or closeNotice; showNext marks the current notice read through dismissCurrent and
 * moves on, and an empty list finishes the activity. The static fields record whether a copy is
 * visible, which NoticeResponseHandler and ShowActivityRunnable read to decide whether to launch
 * or finish it.
 */
package jp.quatenex.common.android.popupnotice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.android.base.log.TagLogger;
import jp.quatenex.android.base.util.StringUtils;
import jp.quatenex.common.android.popupnotice.dialog.AlertDialogHost;
import jp.quatenex.common.android.popupnotice.dialog.DialogHost;
import jp.quatenex.common.android.popupnotice.dialog.NoticeDialog;
import jp.quatenex.common.android.popupnotice.dialog.RotatedLayout;
import jp.quatenex.common.android.popupnotice.model.NoticeType;
import jp.quatenex.common.android.popupnotice.model.PopupNoticeData;
import jp.quatenex.common.android.popupnotice.resources.NoticeResources;
import jp.quatenex.common.android.popupnotice.util.PopupNoticeUtil;

/**
 * This class is Activity for PopupNotice.
 */
public class PopupNoticeShowingActivity extends Activity {
  /**
   * Set by markVisible before launch, by onCreate and by onResume, and cleared by onPause;
   * ShowActivityRunnable launches the activity only while it is false.
   */
  private static boolean visible = false;

  /**
   * Set when onResume finds an event page showing; the next showNext then reloads the lists from
   * the fetcher instead of going on with the current list.
   */
  private static boolean pendingShow = false;

  /**
   * Current instance, cleared in onDestroy; NoticeResponseHandler finishes it when no notices
   * remain.
   */
  private static PopupNoticeShowingActivity instance = null;

  private static TagLogger logger = new TagLogger("PopupNotice");

  // opens the link, preferring the Play Store app when it can handle it
  static void openLink(Context context, Uri uri) {
    // Among the activities that handle the view intent, the Play Store package is pinned if
    // present; otherwise the system chooses as usual.
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
    int size = list.size();
    for (int index = 0; index < size; index++) {
      ResolveInfo info = list.get(index);
      if (info.activityInfo.packageName != null
          && info.activityInfo.packageName.equalsIgnoreCase("com.android.vending")) {
        intent.setPackage("com.android.vending");
        break;
      }
    }
    // NEW_TASK lets this start from a context that is not an activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  static void moveToBack(PopupNoticeShowingActivity activity) {
    // The true argument moves the whole task back even when this activity is not its root.
    activity.moveTaskToBack(true);
  }

  final void openUri(Uri uri) {
    openLink(this, uri);
  }

  /**
   * Ends the notice screen and sends the app's task to the back (maintenance "terminate").
   */
  final void closeNotice() {
    moveToBack(this);
    finish();
  }

  protected static PopupNoticeShowingActivity getInstance() {
    return instance;
  }

  protected static boolean isVisible() {
    return visible;
  }

  protected static void markVisible() {
    visible = true;
  }

  private ArrayList<PopupNoticeData> notices;

  private ArrayList<PopupNoticeData> updateNotices;

  private String languageCode;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    instance = this;
    visible = true;

    Intent i = getIntent();
    // Falls back to "en" when the launching intent carries no language code.
    languageCode = i.getStringExtra(PopupNoticeFetcher.PARAM_LANGUAGE_CODE);

    if (languageCode == null) {
      languageCode = "en";
    }

    // A value of 0 selects AlertDialogHost for dialogs and the plain layout for event pages; a
    // non-zero value switches both to the styled variants.
    styleRes = 0;
  }

  /**
   * Set only when onResume finds visible cleared, as after onPause. A launch through
   * ShowActivityRunnable has already marked the activity visible, so the flag stays false then,
   * and while it is false wakeUpFetcher does nothing.
   */
  private boolean launchedFirst = false;

  @Override
  protected void onResume() {
    super.onResume();

    if (!visible) {
      visible = true;
      launchedFirst = true;
    }

    // While an event page is on screen its list is left alone, and the reload waits for showNext.
    if (hasVisibleNoticeView()) {
      pendingShow = true;
    } else {
      loadNotices();
    }
  }

  private boolean hasVisibleNoticeView() {
    return (rootLayout != null) && (rootLayout.getVisibility() == View.VISIBLE);
  }

  private void loadNotices() {
    ArrayList<PopupNoticeData> noticeList = PopupNoticeFetcher.getNotices();

    // With nothing to show, the activity closes at once.
    if (noticeList == null || noticeList.isEmpty()) {
      finish();
      return;
    }

    logger.debug("updateNotice noticeList cnt:" + noticeList.size());
    this.notices = noticeList;
    // The deferred list goes to the button listeners of the update dialog.
    updateNotices = PopupNoticeFetcher.getPendingNotices();

    showCurrentNotice();
  }

  @Override
  protected void onPause() {
    super.onPause();

    // Cleared so that ShowActivityRunnable may start the activity again once it has left the
    // screen.
    visible = false;

    // Dismissed so that no dialog stays attached while the activity is paused; onResume builds a
    // new one.
    if (this.dialog != null) {
      if (this.dialog.isShowing()) {
        this.dialog.dismiss();
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    instance = null;

    // Destroyed before the reference is dropped, which releases the WebView's resources.
    if (webView != null)
      webView.destroy();

    this.notices = null;
    this.checkDrawable = null;
    this.rootLayout = null;
    this.webView = null;
    this.dialog = null;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean result = true;

    // The back key is always consumed, so it never closes the activity. Only when an event page is
    // shown does it mark that notice read with its display interval and move on.
    switch (keyCode) {
    case KeyEvent.KEYCODE_BACK:
      if (hasVisibleNoticeView()) {
        dismissCurrent(false);
        showCurrentNotice();
      }
      break;

    default:
      result = super.onKeyDown(keyCode, event);
    }

    return result;
  }

  /**
   * Set by onClickCheckBoxLayout; the next showNext uses it and resets it.
   */
  private boolean dontShowAgain = false;

  final void showNext() {
    dismissCurrent(dontShowAgain);
    dontShowAgain = false;

    // A reload requested during an event page replaces both lists with the fetcher's latest ones.
    if (pendingShow) {
      pendingShow = false;
      loadNotices();
    } else {
      showCurrentNotice();
    }

  }

  final synchronized void showCurrentNotice() {
    // Filtered again through PopupNoticeUtil on every call; the first notice of the result is the
    // one shown.
    notices = PopupNoticeUtil.filterNotices(this, this.notices);
    if (notices.isEmpty()) {
      finish();
      return;
    }

    // Hides any event page before a notice of another type is shown.
    if (rootLayout != null)
      rootLayout.setVisibility(View.GONE);

    PopupNoticeData notice;

    try {
      notice = notices.get(0);
    } catch (Exception e) {
      e.printStackTrace();
      finish();
      return;
    }

    Dialog newDialog = null;

    NoticeType noticeType = notice.getType();

    // Each branch builds one dialog, except EVENT_PAGE, which reuses the page view and leaves
    // newDialog null.
    switch (noticeType) {
    case NORMAL: {
      DialogHost alertDialog = createDialogBuilder();
      alertDialog.setTitle(notice.getTitle());
      alertDialog.setMessage(notice.getContent());
      alertDialog.setCancelable(true);

      String link = notice.getLink();

      // With a link, the positive button opens it and a close button is added; without one, only a
      // confirm button is offered.
      if (link != null && link.length() > 0) {
        alertDialog.setPositiveButton(NoticeResources.viewNowLabel(languageCode),
            new ExtendedLinkClickListener(this, notice));
        alertDialog.setNegativeButton(NoticeResources.closeLabel(languageCode),
            new BaseClickListener(this, notice));
      } else {
        alertDialog.setPositiveButton(NoticeResources.confirmLabel(languageCode),
            new BaseClickListener(this, notice));
      }

      alertDialog.setOnCancelListener(new CancelListener(this, notice));
      newDialog = alertDialog.getDialog();
      break;
    }

    case UPDATE: {
      // A forced update nudges the fetcher so the mandatory list is refreshed.
      if (notice.isForceUpdate()) {
        wakeUpFetcher();
      }

      DialogHost alertDialog = createDialogBuilder();
      alertDialog.setTitle(notice.getTitle());
      alertDialog.setMessage(notice.getContent());

      // A non-forced update can be dismissed and passes the deferred list to its listeners; a
      // forced update cannot be cancelled and has only the update button.
      if (!notice.isForceUpdate()) {
        alertDialog.setCancelable(true);
        alertDialog.setPositiveButton(NoticeResources.updateLabel(languageCode),
            new ExtendedLinkClickListener(this, notice, updateNotices));
        // A display interval of 0 gives only a close button; any other value gives "later" and
        // "don't show again" buttons.
        if (notice.getDisplayInterval() == 0) {
          alertDialog.setNeutralButton(NoticeResources.closeLabel(languageCode),
              new BaseClickListener(this, notice, updateNotices));
        } else {
          alertDialog.setNeutralButton(NoticeResources.laterLabel(languageCode),
              new BaseClickListener(this, notice, updateNotices));
          alertDialog.setNegativeButton(NoticeResources.dontShowAgainLabel(languageCode),
              new OpenUrlClickListener(this, notice, updateNotices));
        }
        alertDialog.setOnCancelListener(new CancelListener(this, notice, updateNotices));
      } else {
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(NoticeResources.updateLabel(languageCode),
            new LinkClickListener(this, notice));
      }

      newDialog = alertDialog.getDialog();
      break;
    }

    case EVENT_POPUP: {
      DialogHost alertDialog = createDialogBuilder();
      alertDialog.setTitle(notice.getTitle());
      alertDialog.setMessage(notice.getContent());
      alertDialog.setCancelable(true);

      String link = notice.getLink();

      if (link != null && link.length() > 0) {
        // The localized link is written back into the notice, so the listener opens that address.
        notice.setLink(PopupNotice.localize(notice.getLink()));
        alertDialog.setPositiveButton(NoticeResources.goEventLabel(languageCode),
            new ExtendedLinkClickListener(this, notice));
      }

      if (notice.getDisplayInterval() == 0) {
        alertDialog.setNeutralButton(NoticeResources.closeLabel(languageCode),
            new BaseClickListener(this, notice));
      } else {
        alertDialog.setNeutralButton(NoticeResources.laterLabel(languageCode),
            new BaseClickListener(this, notice));
        alertDialog.setNegativeButton(NoticeResources.dontShowAgainLabel(languageCode),
            new OpenUrlClickListener(this, notice));
      }

      alertDialog.setOnCancelListener(new CancelListener(this, notice));
      newDialog = alertDialog.getDialog();
      break;
    }

    case EVENT_PAGE: {
      // The page view is built once and reused for later event pages until onDestroy.
      if (rootLayout == null) {
        float dpi = getResources().getDisplayMetrics().density;
        Drawable bottomBarBgDrawable = NoticeResources.loadDrawable(this,
            "images/popup_notice_bottom_bar_bg.9.png");
        Drawable lineDrawable = NoticeResources.loadDrawable(this,
            "images/popup_notice_line_bar.png");
        Drawable closeBtnBgDrawable = NoticeResources.createCloseButton(this);
        checkDrawable = NoticeResources.loadDrawable(this, "images/popup_notice_btn_check.png");

        rootLayout = new RelativeLayout(this);
        contentLayout = new LinearLayout(this);
        webView = new WebView(this);

        LinearLayout bottomBarLayout = new LinearLayout(this);
        ImageView lineView = new ImageView(this);
        messageView = new TextView(this);
        closeButton = new Button(this);
        checkBox = new ImageView(this);

        LinearLayout.LayoutParams contentLayoutLp = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);
        contentLayoutLp.gravity = Gravity.CENTER_VERTICAL;
        bottomBarLayout.addView(contentLayout, contentLayoutLp);

        LinearLayout.LayoutParams checkLp = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        checkLp.gravity = Gravity.CENTER_VERTICAL;
        checkBox.setBackgroundDrawable(checkDrawable);
        // dp values are turned into pixels and rounded by adding 0.5 before truncation; at density
        // 2.0, 13.33 dp gives (int) 27.16 = 27 px.
        checkLp.setMargins((int) (13.33F * dpi + 0.5F), 0, (int) (6.67F * dpi + 0.5F), 0);
        contentLayout.addView(checkBox, checkLp);

        LinearLayout.LayoutParams messageLp = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageLp.weight = 1.f;
        bottomBarLayout.addView(messageView, messageLp);

        lineView.setImageDrawable(lineDrawable);
        bottomBarLayout.addView(lineView);

        LinearLayout.LayoutParams closeButtonLp = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);
        int paddingLength = (int) (10.0F * dpi + 0.5F);
        closeButton.setBackgroundDrawable(closeBtnBgDrawable);
        closeButton.setPadding(paddingLength, 0, paddingLength, 0);
        closeButtonLp.gravity = Gravity.CENTER;
        bottomBarLayout.addView(closeButton, closeButtonLp);

        bottomBarLayout.setBackgroundDrawable(bottomBarBgDrawable);
        bottomBarLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

        // add bottomBar to rootView
        RelativeLayout.LayoutParams bottomBarLp = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT, (int) (dpi * 38.0F + 0.5F));
        // The bar is 38 dp high; at density 2.0 that is (int) 76.5 = 76 px.
        bottomBarLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootLayout.addView(bottomBarLayout, bottomBarLp);
        // The id must be set before the web view's ABOVE rule reads it below; without it, getId
        // would return NO_ID.
        bottomBarLayout.setId(1);

        // add webview to rootView
        RelativeLayout.LayoutParams webViewLp = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        webViewLp.addRule(RelativeLayout.ABOVE, bottomBarLayout.getId());
        rootLayout.addView(webView, webViewLp);

        final ViewGroup.LayoutParams rootLayoutLp = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

        // With a style, the root is wrapped in RotatedLayout, and rootLayout then points to the
        // wrapper, so visibility changes act on the whole screen.
        if (styleRes == 0) {
          setContentView(rootLayout, rootLayoutLp);
        } else {
          RotatedLayout layout = new RotatedLayout(this, styleRes);
          layout.addView(rootLayout, rootLayoutLp);
          setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
              ViewGroup.LayoutParams.FILL_PARENT));
          rootLayout = layout;
        }

        closeButton.setText(NoticeResources.closeLabel(languageCode));
        messageView.setText(NoticeResources.dontShowAgainLabel(languageCode));

        contentLayout.setOnClickListener(new CheckBoxClickListener(this));
        checkBox.setOnClickListener(new CheckBoxClickListener(this));
        closeButton.setOnClickListener(new ActivityClickListener(this));

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new NoticeWebViewClient(this));

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        rootLayout.setVisibility(View.GONE);
      }

      rootLayout.setVisibility(View.VISIBLE);

      // The "don't show again" checkbox and its label appear only when the notice has a non-zero
      // display interval.
      if (notice.getDisplayInterval() == 0) {
        checkBox.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
      } else {
        checkBox.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.VISIBLE);
      }

      String link = PopupNotice.localize(notice.getLink());
      // Loads only when the URL differs, so showing the same page again does not reload it.
      if (StringUtils.isEmpty(webView.getUrl()) || !webView.getUrl().equals(link)) {
        webView.loadUrl(link);
      }
      break;
    }

    case MAINTENANCE: {
      // Every maintenance notice nudges the fetcher, as long as launchedFirst is set.
      wakeUpFetcher();

      DialogHost alertDialog = createDialogBuilder();
      alertDialog.setTitle(notice.getTitle());
      alertDialog.setMessage(notice.getContent());
      alertDialog.setCancelable(true);

      String link = notice.getLink();

      // A link of 3 characters or fewer gets no display button.
      if (link != null && link.length() > 3) {
        alertDialog.setPositiveButton(NoticeResources.displayLabel(languageCode),
            new LinkAndFinishClickListener(this, notice));
      }

      alertDialog.setNegativeButton(NoticeResources.terminateLabel(languageCode),
          new DismissClickListener(this));
      alertDialog.setOnCancelListener(new DismissCancelListener(this));

      newDialog = alertDialog.getDialog();
      break;
    }
    }

    // An unlisted type, like EVENT_PAGE, leaves no dialog to show.
    this.dialog = newDialog;
    if (this.dialog != null) {
      dialog.show();
    }
  }

  private DialogHost createDialogBuilder() {
    if (styleRes != 0) {
      return new NoticeDialog(this, styleRes);
    } else {
      return new AlertDialogHost(this);
    }
  }

  /**
   * Marks the head notice read, passing 0 instead of its display interval when the user chose not
   * to see it again; then clears and hides the page view.
   */
  private synchronized void dismissCurrent(boolean clearPermanent) {
    PopupNoticeData notice;

    try {
      notice = notices.get(0);
    } catch (Exception e) {
      e.printStackTrace();
      finish();
      return;
    }

    if (clearPermanent) {
      PopupNoticeUtil.markNoticeRead(this, notice.getSeq(), 0.0F);
    } else {
      PopupNoticeUtil.markNoticeRead(this, notice.getSeq(), notice.getDisplayInterval());
    }

    if (rootLayout != null) {
      // webView is non-null whenever rootLayout is, because both are created in the same block and
      // cleared together in onDestroy.
      webView.clearView();
      rootLayout.setVisibility(View.GONE);
    }
  }

  private void wakeUpFetcher() {
    // wakeUp only ends the fetcher's current wait; since its force flag is not set, the fetch that
    // follows keeps only mandatory notices.
    if (launchedFirst) {
      PopupNoticeFetcher.getInstance().wakeUp();
    }
  }

  /**
   * Root of the event page, or its RotatedLayout wrapper when styled; non-null once the page view
   * has been built.
   */
  private ViewGroup rootLayout;

  private ViewGroup contentLayout;

  WebView webView;

  private Dialog dialog;

  private int styleRes;

  private TextView closeButton;

  private TextView messageView;

  private View checkBox;

  private Drawable checkDrawable;

  public void onClickCheckBoxLayout(View v) {
    // Flags the current notice for permanent dismissal before showNext marks it read.
    dontShowAgain = true;
    showNext();
  }

}
