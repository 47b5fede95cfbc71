/*
 * Shows a single comment in a dialog built from a BlindCommentBuilder. The constructor wires the
 * close button and the optional positive button and finds the views. onCreate fills them from the
 * RespondModel: owner avatar, user id, relative time and linkified text. A positive click posts a
 * message to BlindCommentHandler, which calls the listener and then dismisses. The field named
 * imageLoader holds the shared bean container.
 */
package jp.quatenex.cafe.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.post.RespondModel;
import jp.quatenex.cafe.android.helper.ImageDownloadListener;
import jp.quatenex.cafe.android.util.LongClickCopier;
import jp.quatenex.cafe.android.util.TextFormatUtils;
import jp.quatenex.cafe.android.util.TimeFormatter;
import jp.quatenex.common.android.image.ImageLoader;
import jp.quatenex.common.android.image.url.ImageUrls;
import jp.quatenex.common.android.image.url.ThumbnailSize;

public final class BlindCommentDialog extends Dialog {

    private final Context context;
    private final CharSequence positiveText;
    final DialogInterface.OnClickListener positiveListener;
    /**
     * The handler is bound to the looper of the constructing thread, so button listeners run as
     * messages posted there.
     */
    final Handler handler;
    private final RespondModel respond;

    BlindCommentDialog(BlindCommentBuilder builder) {
        super(builder.context, R.style.Theme_CafeDialog);
        handler = new BlindCommentHandler(this);

        context = builder.context;
        positiveText = builder.positiveText;
        positiveListener = builder.positiveListener;
        respond = builder.respond;
        setContentView(R.layout.cafe_dialog_blind_comment);
        setCanceledOnTouchOutside(true);

        View x = findViewById(R.id.closeBtn);
        x.setOnClickListener(new BlindCommentCloseListener(this));
        x.setVisibility(View.VISIBLE);
        
        // An empty positive text hides the button, and the builder's default text is "".
        Button button = (Button) findViewById(R.id.positiveButton);
        if (button != null) {
            if (!TextUtils.isEmpty(positiveText)) {
                button.setText(positiveText);
                button.setOnClickListener(new BlindCommentPositiveListener(this));
                button.setVisibility(View.VISIBLE);
            } else {
                button.setVisibility(View.GONE);
            }
        }
        
        ((Button) findViewById(R.id.negativeButton)).setVisibility(View.GONE);

        imageLoader = BeanContainerImpl.getInstance();

        portraitView = (ImageView) findViewById(R.id.commenterPortraitImageView);
        writerWrap = (LinearLayout) findViewById(R.id.commentItemWriterWrapLayout);
        writerNameView = (TextView) findViewById(R.id.commentItemWriterNameTextView);

        LongClickCopier.installCopyOnLongClick(context, writerNameView);

        timeView = (TextView) findViewById(R.id.commentItemTimeTextView);
        commentView = (TextView) findViewById(R.id.commentItemCommentTextView);
        loadingView = (RelativeLayout) findViewById(R.id.image_loading_progress);
    }

    /**
     * These fields are declared after the constructor but assigned inside it. They have no
     * initializers, so nothing overwrites those assignments.
     */
    private ImageView portraitView;
    private LinearLayout writerWrap;
    private TextView writerNameView;
    private TextView timeView;
    private TextView commentView;
    private RelativeLayout loadingView;

    private BeanContainer imageLoader;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Gives the download listener bean this dialog's context before the avatar load starts.
        imageLoader.getBean(ImageDownloadListener.class).setContext(getContext());

        final RespondModel commentModel = respond;
        final ImageLoader imageLoad = imageLoader.getBean(ImageLoader.class);

        portraitView.setClickable(true);

        writerWrap.setVisibility(View.VISIBLE);
        // Opaque ARGB dark grey; setTextSize(float) below is in scaled pixels.
        commentView.setTextColor(0xff434343);
        commentView.setTextSize(14.0F);
        loadingView.setVisibility(View.VISIBLE);

        // Loads the owner's avatar from the 73x73 sized URL into the portrait view.
        imageLoad.load(ImageUrls.sizedUrl(ThumbnailSize._73x73, commentModel.getOwner()), portraitView);
        // The tag lets code handling the portrait view read back the whole comment model.
        portraitView.setTag(commentModel);
        writerNameView.setText(commentModel.getOwner().getUserId());
        timeView.setText(TimeFormatter.formatRelativeTime(commentModel.getCreated()));

        // Linkify runs first, and the space replacements below are applied to its output.
        String commentBody = TextFormatUtils.linkifyText(commentModel.getText(), commentModel.getLinkableUsers());
        // Html.fromHtml collapses runs of whitespace, so the second space of each ASCII or U+3000
        // pair becomes &nbsp; to keep the spacing. Matches don't overlap: three ASCII spaces
        // become " &nbsp; ".
        commentBody = commentBody.replaceAll("\u3000\u3000", "\u3000&nbsp;");
        commentBody = commentBody.replaceAll("  ", " &nbsp;");
        commentBody = commentBody.replaceAll("\u3000 ", "\u3000&nbsp;");
        commentBody = commentBody.replaceAll(" \u3000", " &nbsp;");
        // fromHtml parses the markup and turns each &nbsp; into a non-breaking space.
        commentView.setText(Html.fromHtml(commentBody));

    }
}
