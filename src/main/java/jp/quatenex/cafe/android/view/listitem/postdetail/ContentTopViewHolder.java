/*
 * Fills the header row of a post detail list: writer name and portrait, title, relative time, body
 * text, location, board name and, for some feed tab types, a cafe name block. The constructor
 * inflates the layout once and caches each child view. drawContent then rewrites those views from
 * one PostItemModel, so the same holder can be drawn again. The body passes through
 * TextFormatUtils.linkifyText, space padding and Html.fromHtml, then URL linking. In-app user
 * links are added afterwards only when no URL was found. A long press on the body opens a one-item
 * dialog that copies the shown text to the clipboard.
 */
package jp.quatenex.cafe.android.view.listitem.postdetail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.android.nstat.event.NstatTracker;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.post.PostItemModel;
import jp.quatenex.cafe.android.api.model.user.UserModel;
import jp.quatenex.cafe.android.dialog.MessageDialogBuilder;
import jp.quatenex.cafe.android.enums.CafeOpenType;
import jp.quatenex.cafe.android.enums.ContentStatus;
import jp.quatenex.cafe.android.enums.PostViewType;
import jp.quatenex.cafe.android.enums.FeedTabType;
import jp.quatenex.cafe.android.util.CafeTextUtils;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.cafe.android.util.GraphicUtils;
import jp.quatenex.cafe.android.util.LongClickCopier;
import jp.quatenex.cafe.android.util.TextFormatUtils;
import jp.quatenex.cafe.android.util.TimeFormatter;
import jp.quatenex.cafe.android.util.UserNameFormatter;
import jp.quatenex.cafe.android.view.PressEffectedCafeNameLayout;
import jp.quatenex.common.android.image.ImageLoader;
import jp.quatenex.common.android.image.url.ImageUrls;
import jp.quatenex.common.android.image.url.ThumbnailSize;

/**
 * Holds its cached views and serves as the long-click listener for the body text view.
 */
public class ContentTopViewHolder implements View.OnLongClickListener {
    /**
     * Shared bean lookup; drawContent uses it to get the ImageLoader for the portrait.
     */
    private final BeanContainer container = BeanContainerImpl.getInstance();

    /**
     * Area and item codes sent to NstatTracker when the copy item in the long-press dialog is
     * chosen.
     */
    private static final String NCLICK_AREA_CODE_PST_MAI = "pst_mai";

    private static final String NCLICK_ITEM_CODE_COPYTEXT = "copytext";

    private final View baseView;

    private final LinearLayout postDetailContentWrapLayout;

    private final RelativeLayout writerPortraitLayout;

    private final ImageView writerPortraitImageView;

    private final TextView writerNameTextView;

    private final TextView timeTextView;

    /**
     * Package-private, so other classes in this package can reach the body view directly;
     * onLongClick copies whatever text it currently holds.
     */
    final TextView contentTextView;

    private final LinearLayout boardNameLayout;

    private final TextView boardNameTextView;
    private final LinearLayout locationLayout;
    private final TextView locationText;

    private final View postDetailEmptyView;

    private final RelativeLayout entirePostDetailCafeNameLayout; // 이놈을 제어하고 안에 것들을 제어한다.
    private final PressEffectedCafeNameLayout postDetailCafeNameLayout;

    private final TextView postDetailCafeNameTextView;

    private final ImageView postDetailCafeLockIcon;

    private final View postDetailTopPaddingView;

    private final TextView titleTextView;

    /**
     * Fixed at construction; drawContent reads it to decide whether the cafe name block, the empty
     * view and the top padding are shown.
     */
    private FeedTabType slideType;

    public ContentTopViewHolder(Activity context, FeedTabType slideType) {
        this.slideType = slideType;
        // Inflated with no parent, so no parent supplies layout params for the root here.
        baseView = context.getLayoutInflater().inflate(
                R.layout.list_item_post_detail_top_content, null);

        postDetailContentWrapLayout = (LinearLayout) baseView
                .findViewById(R.id.postDetailContentWrapLayout);

        writerPortraitLayout = (RelativeLayout) baseView
                .findViewById(R.id.writerPortraitLayout);

        writerPortraitImageView = (ImageView) baseView
                .findViewById(R.id.writerPortraitImageView);

        writerNameTextView = (TextView) baseView
                .findViewById(R.id.postDetailWriterNameTextView);

        LongClickCopier.installCopyOnLongClick(context, writerNameTextView);

        timeTextView = (TextView) baseView.findViewById(R.id.postDetailTimeTextView);
        boardNameLayout = (LinearLayout) baseView.findViewById(R.id.boardNameLayout);
        boardNameTextView = (TextView) baseView.findViewById(R.id.boardNameTextView);
        titleTextView = (TextView) baseView.findViewById(R.id.postDetailTitleTextView);

        contentTextView = (TextView) baseView.findViewById(R.id.postDetailContentTextView);

        locationLayout = (LinearLayout) baseView.findViewById(R.id.locationLayout);
        locationText = (TextView) baseView.findViewById(R.id.locationText);

        // Long presses on the body are handled by onLongClick in this class.
        contentTextView.setOnLongClickListener(this);

        postDetailEmptyView = baseView.findViewById(R.id.postDetailEmptyView);

        entirePostDetailCafeNameLayout = (RelativeLayout) baseView
                .findViewById(R.id.entirePostDetailCafeNameLayout);

        postDetailCafeNameLayout = (PressEffectedCafeNameLayout) baseView
                .findViewById(R.id.postDetailCafeNameLayout);

        postDetailCafeNameTextView = (TextView) baseView
                .findViewById(R.id.postDetailCafeNameTextView);

        postDetailCafeLockIcon = (ImageView) baseView
                .findViewById(R.id.postDetailCafeLockIcon);

        postDetailTopPaddingView = baseView
                .findViewById(R.id.postDetailTopPaddingView);

    }

    /**
     * Rewrites the views it touches from item; the row background comes from the PostViewType
     * derived from the item.
     */
    public void drawContent(PostItemModel item) {
        postDetailContentWrapLayout.setBackgroundResource(
                PostViewType.fromPostItemEnd(item).getTopBackgroundRes());
        writerNameTextView
                .setText(UserNameFormatter.formatNameWithId(item.getOwner().getUserId(), item.getNickname()));
        // The title is shown only when the board's configuration allows titles and the title is
        // not the empty string; a null title is not equal to "" and so takes the visible branch.
        if (item.getBoard().getConfiguration().isTitleUsable() && !"".equals(item.getTitle())) {
            titleTextView.setText(item.getTitle());
            titleTextView.setVisibility(View.VISIBLE);
        } else {
            titleTextView.setText("");
            titleTextView.setVisibility(View.GONE);
        }

        timeTextView.setText(TimeFormatter.formatRelativeTime(item.getCreated()));

        // A blinded post counts as removed only when its text is exactly "[BLINDED POST]"; a
        // blinded post with other text falls to the normal branch and shows that text. Deleted,
        // admin-deleted and no-auth posts take this branch whatever their text.
        if ((ContentStatus.BLIND.equals(item.getStatus()) && "[BLINDED POST]".equals(item.getText()))
                || ContentStatus.DELETED.equals(item.getStatus())
                || ContentStatus.DELETED_BY_CAFE_ADMINISTRATOR.equals(item.getStatus())
                || ContentStatus.NO_AUTH.equals(item.getStatus())) {
            // The status supplies a string resource that replaces the body, and the portrait and
            // time are hidden. Location, board and cafe name views are not set in this branch.
            contentTextView.setText(item.getStatus().getDisplayMessageResId());
            writerPortraitImageView.setVisibility(View.GONE);
            timeTextView.setVisibility(View.GONE);
        } else {
            String text = item.getText();
            // Null or empty text hides the body view; the URL linking below still runs on the
            // view's current text.
            if (text != null && text.length() > 0) {
                SpannableStringBuilder linkableText = new SpannableStringBuilder(text);
                // The plain text is set first and is then replaced by the HTML-rendered version a
                // few lines down.
                contentTextView.setText("");
                contentTextView.append(linkableText);

                contentTextView.setVisibility(View.VISIBLE);

                // Html.fromHtml collapses repeated spaces, so pad them with &nbsp;
                String replacedTextWithAnchor = TextFormatUtils.linkifyText(
                        item.getText(), item.getLinkableUsers());
                // Runs of spaces are rewritten so every second space becomes &nbsp;. Full-width
                // pairs go first, then half-width pairs, then mixed pairs. replaceAll does not
                // overlap matches, so four spaces become " &nbsp; &nbsp;" and three become "
                // &nbsp; ". Each space then survives Html.fromHtml. The text was HTML-encoded
                // before linkifying, so a typed "<" stays literal.
                replacedTextWithAnchor = replacedTextWithAnchor.replaceAll("　　", "　&nbsp;");
                replacedTextWithAnchor = replacedTextWithAnchor.replaceAll("  ", " &nbsp;");
                replacedTextWithAnchor = replacedTextWithAnchor.replaceAll("　 ", "　&nbsp;");
                replacedTextWithAnchor = replacedTextWithAnchor.replaceAll(" 　", " &nbsp;");
                // Any <a> tags in the string become URLSpans, and each &nbsp; becomes a
                // non-breaking space.
                Spanned spannedText = Html.fromHtml(replacedTextWithAnchor);
                contentTextView.setText(spannedText);
            } else {
                contentTextView.setVisibility(View.GONE);
            }

            Pattern urlPattern = Pattern.compile(
                    "(?i)((?:(?:https?)://|www[.])[a-z0-9-]+(?:[.][a-z0-9-]+)+(?::[0-9]+)?)((?:/[^/?\\s\u3000]*)*)(?:[?]([^\\s\u3000]*))?",
                    Pattern.CASE_INSENSITIVE);
            Linkify.addLinks(contentTextView, urlPattern, "");

            // without any linked URL, link the mentioned user ids with the in-app scheme
            if (CafeTextUtils.findAll(
                    "(?i)((?:(?:https?)://|www[.])[a-z0-9-]+(?:[.][a-z0-9-]+)+(?::[0-9]+)?)((?:/[^/?\\s\u3000]*)*)(?:[?]([^\\s\u3000]*))?",
                    contentTextView.getText().toString()).size() == 0
                    && item.getLinkableUsers().size() > 0) {
                CafeLog.debug("Additional linking task is needed");
                // With exactly one linkable user, that id is linked after @ or full-width ＠ in any
                // position, including at the very end of the text. The loop below links each id
                // only when a space or newline follows it.
                if (item.getLinkableUsers().size() == 1) {
                    Pattern userLinkPattern = Pattern.compile("([@＠])("
                            + item.getLinkableUsers().get(0).getUserId() + ")",
                            Pattern.CASE_INSENSITIVE);
                    Linkify.addLinks(contentTextView, userLinkPattern, "cafeinapplink://");
                }
                // For each linkable user, the link target is the in-app scheme followed by the
                // matched text, e.g. "@abc " including its trailing space.
                for (UserModel user : item.getLinkableUsers()) {
                    Pattern userLinkPattern = Pattern.compile("([@＠])(" + user.getUserId()
                            + ")( |\n)", Pattern.CASE_INSENSITIVE);
                    Linkify.addLinks(contentTextView, userLinkPattern, "cafeinapplink://");
                }
            }

            // Location row: shows the name when it is not "", otherwise the address; hidden when
            // isEmpty2 reports true.
            if (!item.getLocation().isEmpty2()) {
                if (!"".equals(item.getLocation().getName())) {
                    locationText.setText(item.getLocation().getName());
                } else {
                    locationText.setText(item.getLocation().getAddress());
                }
                locationLayout.setVisibility(View.VISIBLE);
            } else {
                locationLayout.setVisibility(View.GONE);
            }

            // The board name appears only when it is not blank and the cafe has more than one
            // public board, so a cafe with one public board never shows it.
            if (!CafeTextUtils.isBlank(item.getBoard().getName())
                    && item.getBoard().getCafe().getPublicBoardCount() > 1) {
                boardNameLayout.setVisibility(View.VISIBLE);
                boardNameTextView.setText(item.getBoard().getName());
            } else {
                boardNameLayout.setVisibility(View.GONE);
            }

            // The owner's portrait is requested at the 73x73 thumbnail size.
            String url = ImageUrls.sizedUrl(ThumbnailSize._73x73, item.getOwner());
            container.getBean(ImageLoader.class).load(url, writerPortraitImageView);

            // The five listed tab types show the cafe name block, the empty view and the top
            // padding; every other type hides all three.
            switch (slideType) {

                case POSTED_POST:
                case LIKED_POST:
                case COMMENTED_POST:
                case NOTIFICATION:
                case SEARCH_RESULT: {

                    postDetailEmptyView.setVisibility(View.VISIBLE);
                    entirePostDetailCafeNameLayout.setVisibility(View.VISIBLE);
                    postDetailCafeNameLayout.setBackgroundResource(GraphicUtils.getCafenameBgId(item
                            .getBoard().getCafe().getAppColorSetType()));
                    // Minimum width is 139.33 dp converted to pixels for the current screen.
                    postDetailCafeNameLayout.setMinimumWidth(GraphicUtils.dpToPx(139.33f));
                    postDetailCafeNameTextView.setText(item.getBoard().getCafe().getName());

                    // The lock icon is shown only for cafes whose open type is PRIVATE.
                    if (item.getBoard().getCafe().getPublicType() == CafeOpenType.PRIVATE) {
                        postDetailCafeLockIcon.setVisibility(View.VISIBLE);
                    } else {
                        postDetailCafeLockIcon.setVisibility(View.GONE);
                    }

                    postDetailTopPaddingView.setVisibility(View.VISIBLE);
                } break;
                default:

                    postDetailEmptyView.setVisibility(View.GONE);
                    entirePostDetailCafeNameLayout.setVisibility(View.GONE);
                    postDetailTopPaddingView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    public View getBaseView() {
        return baseView;
    }

    /**
     * Opens a dialog with a single copy item, and choosing it copies the body's displayed text.
     * Returns true in every case, so the long press is consumed even when the view has no context
     * and no dialog appears.
     */
    @Override
    public boolean onLongClick(View v) {
        List<String> popupItemList = new ArrayList<String>();
        final Context ctx = v.getContext();

        if (ctx != null) {
            popupItemList.add(ctx.getString(R.string.copy_all_text));

            new AlertDialog.Builder(ctx)
                    .setItems(
                            popupItemList.toArray(new CharSequence[popupItemList.size()]),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    NstatTracker.trackEvent(NCLICK_AREA_CODE_PST_MAI,
                                            NCLICK_ITEM_CODE_COPYTEXT);

                                    ClipboardManager cm = (ClipboardManager) ctx
                                            .getSystemService(Context.CLIPBOARD_SERVICE);
                                    if (cm != null) {
                                        try {
                                            // getText().toString() drops spans, so the rendered
                                            // characters are copied, not the HTML string. The copy
                                            // and the confirmation dialog share one try block, so
                                            // a NullPointerException in either is printed and
                                            // nothing else follows.
                                            cm.setText(contentTextView.getText().toString());
                                            new MessageDialogBuilder(ctx)
                                                    .setTitle(R.string.information)
                                                    .setMessage(
                                                            R.string.alert_dialog_post_text_copied)
                                                    .setPositiveButton(
                                                            R.string.alert_dialog_title_confirm,
                                                            null).show();
                                        } catch (NullPointerException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }).show();
        }

        return true;
    }

    /**
     * Returns the same cached portrait view that drawContent loads into.
     */
    public ImageView getWriterPortraitImageView() {
        return writerPortraitImageView;
    }
}
