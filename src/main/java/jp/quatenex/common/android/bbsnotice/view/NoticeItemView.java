/*
 * Builds one expandable notice row. A header holds a new-icon, a title, a date, a small spinner
 * and an arrow; below it sits a content area with linkified text, and the row is framed by top and
 * bottom shadows. Setters find their child views by the fixed ids assigned in the constructor.
 * Drawables come from the shared NoticeDrawables, or from fallbacks where it returns null, and are
 * cached in fields on first use. Touches switch the row between its highlight and resting
 * backgrounds and fire performClick on release.
 */
package jp.quatenex.common.android.bbsnotice.view;

import static android.view.ViewGroup.LayoutParams.FILL_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import jp.quatenex.common.android.bbsnotice.resource.LocalizedStrings;
import jp.quatenex.common.android.bbsnotice.util.DateFormatter;
import jp.quatenex.common.android.bbsnotice.util.DensityUtil;

public final class NoticeItemView extends RelativeLayout {
    
    /**
     * Per-row caches, filled lazily from drawables or from fallbacks and set back to null in
     * onDetachedFromWindow.
     */
    private Drawable pressedDrawable;
    private Drawable backgroundDrawable;
    private Drawable arrowOnDrawable;
    private Drawable arrowOffDrawable;
    /**
     * Assigned once in the constructor; every cached drawable is first looked up here.
     */
    private NoticeDrawables drawables;
    
    // The marker byte is ignored.
    NoticeItemView(Context context, NoticeDrawables drawables, byte unused) {
        this(context, drawables);
    }
    
    /**
     * The constructor limits the title to two lines and ellipsizes at the end, so a long title is
     * cut with an ellipsis.
     */
    public final void setTitle(String title) {
        ((TextView) findViewById(269484033)).setText(title);
    }
    
    /**
     * DateFormatter.formatTime turns the long into the text shown on the single date line under
     * the title.
     */
    public final void setDate(long date) {
        ((TextView) findViewById(269484034)).setText(
                DateFormatter.formatTime(date));
    }
    
    /**
     * GONE frees the icon's space. The title is placed BELOW the icon with alignWithParent, so it
     * then moves up to the container's top.
     */
    public final void setNewIconVisible(boolean isVisible) {
        View v = findViewById(269484037);
        if (isVisible) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }
    }
    
    /**
     * The constructor set the Linkify.ALL mask, so setting text here turns web, email, phone and
     * map addresses in it into links.
     */
    public final void setContent(Spanned content) {
        ((TextView) findViewById(269484038)).setText(content);
    }
    
    /**
     * The spinner sits right of the date with its bottom aligned to the date, and GONE removes it
     * from the layout.
     */
    public final void setLoadingVisible(boolean isVisible) {
        View v = findViewById(269484035);
        if (isVisible) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }
    }
    
    /**
     * Acts as expand and collapse, and the arrow stays visible in both cases. true shows the
     * content container and swaps in the arrow-on image; false hides the content and restores the
     * arrow-off image.
     */
    public final void setArrowVisible(boolean isVisible) {
        View content = findViewById(269484040);
        View v = findViewById(269484036);
        
        Context c = content.getContext();
		if (isVisible) {
            content.setVisibility(View.VISIBLE);
            
            if (v instanceof ImageView) {
                // show arrow
                if (arrowOnDrawable == null) {
                    arrowOnDrawable = drawables.getArrowOn();
                    if (arrowOnDrawable == null) {
                        arrowOnDrawable = LocalizedStrings.loadDrawable(c, "images/bbs_notice_public_arrow_on.png");
                    }
                }
                ((ImageView) v).setImageDrawable(arrowOnDrawable);
            }
        } else {
            content.setVisibility(View.GONE);
            
            if (v instanceof ImageView) {
                ((ImageView) v).setImageDrawable(resolveArrow(c));
            }
        }
    }

    /**
     * Returns true for every action, so the row keeps receiving the rest of the gesture after
     * ACTION_DOWN. Down swaps in the highlight. Up restores the resting background, then calls
     * performClick, so click listeners run only on release. Cancel and outside restore the
     * background without a click. Move is not handled, so the highlight stays until up or cancel.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
            // The background is restored before performClick, so the row already looks unpressed
            // when click handlers run.
            setBackgroundDrawable(resolveBackground());
            performClick();
            break;
        case MotionEvent.ACTION_DOWN:
            if (pressedDrawable == null) {
                pressedDrawable = drawables.getHighlight();
                if (pressedDrawable == null) {
                    pressedDrawable = LocalizedStrings.loadDrawable(getContext(), "images/bbs_notice_tap_highlight01.9.png");
                }
            }
            setBackgroundDrawable(pressedDrawable);
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_OUTSIDE:
            setBackgroundDrawable(resolveBackground());
            break;
        }
        return true;
    }

    @Override
    protected final void onDetachedFromWindow() {
        // Clearing the caches drops the references to the drawables. The shared NoticeDrawables
        // stays, as a list row that is attached again rebuilds the caches from it.
        super.onDetachedFromWindow();

        backgroundDrawable = null;
        pressedDrawable = null;
        arrowOnDrawable = null;
        arrowOffDrawable = null;
    }
    
    NoticeItemView(Context context, NoticeDrawables drawables) {
		super(context);
		this.drawables = drawables;
        final Context c = getContext();
		
		// Sizes are given in dp and converted to pixels for the device density. For example, 11.88
		// dp is the header's side padding and the content's top and bottom padding.
		int padding = DensityUtil.dpToPx(c, 11.88f);
        int verticalHeaderPadding = DensityUtil.dpToPx(c, 6.5f);
        int verticalFooterPadding = DensityUtil.dpToPx(c, 6.5f);
        int sideContentPadding = DensityUtil.dpToPx(c, 10.56f);
        
		TextView title = new TextView(c);
		// These ids are the keys used by the setters, the RelativeLayout rules below and
		// NoticeItemView's other methods. Changing one means changing every findViewById and
		// addRule that names it.
		title.setId(269484033);
        title.setTextColor(-15658735);
        title.setMaxLines(2);
        title.setEllipsize(TextUtils.TruncateAt.END);
        
		ImageView newIcon = new ImageView(c);
		Drawable d = this.drawables.getNewIcon();
        if (d == null) d = LocalizedStrings.loadDrawable(c, "images/bbs_notice_public_new_icon.png");
        newIcon.setImageDrawable(d);
        
        newIcon.setId(269484037);
        
		TextView date = new TextView(c);
		date.setTextColor(-6776672);
        date.setTextSize(13.0f);
        date.setId(269484034);
        date.setIncludeFontPadding(false);
        date.setSingleLine();
		
		ImageView arrow = new ImageView(c);
        // The arrow starts with the off image, and this first call also fills the arrowOffDrawable
        // cache.
        arrow.setImageDrawable(resolveArrow(c));
        arrow.setId(269484036);
        
		ProgressBar pb = new ProgressBar(c, null,
                android.R.attr.progressBarStyleSmallInverse);
        // The spinner gets 5.945 dp of padding on the left and 11.88 dp on the right, converted to
        // pixels.
        pb.setPadding(DensityUtil.dpToPx(c, 5.945f), 0, DensityUtil.dpToPx(c, 11.88f), 0);
        pb.setId(269484035);
        
		TextView content = new TextView(c);
		content.setTextColor(-13421773);
        content.setAutoLinkMask(Linkify.ALL);
        content.setPadding(sideContentPadding, padding, sideContentPadding, padding);
        content.setId(269484038);
		
		ImageView contentBg = new ImageView(c);
		contentBg.setImageDrawable(LocalizedStrings.loadDrawable(c, "images/bbs_notice_notice_bg_02.png"));
		// FIT_XY stretches the image to whatever bounds the layout gives the view, ignoring its
		// aspect ratio.
		contentBg.setScaleType(ScaleType.FIT_XY);
		
		ImageView listTopShadow = new ImageView(c);
        listTopShadow.setImageDrawable(LocalizedStrings.loadDrawable(c, "images/bbs_notice_public_list_default_top.png"));
        listTopShadow.setScaleType(ScaleType.FIT_XY);

        ImageView listBottomShadow = new ImageView(c);
        listBottomShadow.setImageDrawable(LocalizedStrings.loadDrawable(c, "images/bbs_notice_public_list_default_bottom.png"));
        listBottomShadow.setScaleType(ScaleType.FIT_XY);
		
		RelativeLayout headerContainer = new RelativeLayout(c);
		headerContainer.setPadding(padding, verticalHeaderPadding, padding, verticalFooterPadding);
		// contentContainer is placed BELOW this id, so the content area always starts under the
		// header.
		headerContainer.setId(269484039);

		RelativeLayout.LayoutParams arrowLP = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        // The arrow is pinned to the right edge and centered vertically. The title is laid out
        // LEFT_OF it, so a long title wraps before reaching the arrow.
        arrowLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        arrowLP.addRule(RelativeLayout.CENTER_VERTICAL);
        headerContainer.addView(arrow, arrowLP);
        
        RelativeLayout.LayoutParams newIconLP = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        newIconLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        newIconLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        headerContainer.addView(newIcon, newIconLP);

        RelativeLayout.LayoutParams titleLP = new RelativeLayout.LayoutParams(FILL_PARENT, WRAP_CONTENT);
        // The title fills the space from the left edge to the arrow, below the new-icon.
        // alignWithParent lets it use the parent as anchor when the icon is GONE.
        titleLP.addRule(RelativeLayout.LEFT_OF, 269484036);
        titleLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleLP.addRule(RelativeLayout.BELOW, 269484037);
        titleLP.alignWithParent = true;
        headerContainer.addView(title, titleLP);

        RelativeLayout.LayoutParams dateLP = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        dateLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The date goes under the title, and alignWithParent keeps a valid anchor even if the
        // title is GONE.
        dateLP.addRule(RelativeLayout.BELOW, 269484033);
        dateLP.alignWithParent = true;
        headerContainer.addView(date, dateLP);

        RelativeLayout.LayoutParams loadingLP = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        // The spinner sits right of the date, bottom-aligned with it, so it shows next to the date
        // while loading.
        loadingLP.addRule(RelativeLayout.RIGHT_OF, 269484034);
        loadingLP.addRule(RelativeLayout.ALIGN_BOTTOM, 269484034);
        loadingLP.alignWithParent = true;
        headerContainer.addView(pb, loadingLP);

        RelativeLayout contentContainer = new RelativeLayout(c);
        
        Drawable background = this.drawables.getItemBackground();
        // A null item background falls back to a plain color instead of an image.
        if (background == null) contentContainer.setBackgroundColor(-1513240);
        else contentContainer.setBackgroundDrawable(background);
        
        // The listener consumes every touch on the content area, so taps on the expanded text do
        // not highlight or click the row.
        contentContainer.setOnTouchListener(new ItemTouchListener(this));
        contentContainer.setId(269484040);
        contentContainer.addView(content, new RelativeLayout.LayoutParams(FILL_PARENT, WRAP_CONTENT));
        RelativeLayout.LayoutParams contentBgLP = new RelativeLayout.LayoutParams(FILL_PARENT, WRAP_CONTENT);
        contentBgLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        contentContainer.addView(contentBg, contentBgLP);

        addView(headerContainer, new RelativeLayout.LayoutParams(FILL_PARENT,
                WRAP_CONTENT));
        RelativeLayout.LayoutParams contentContainerLP = new RelativeLayout.LayoutParams(
                FILL_PARENT, WRAP_CONTENT);
        contentContainerLP.addRule(RelativeLayout.BELOW,
                269484039);
        addView(contentContainer, contentContainerLP);
        RelativeLayout.LayoutParams listTopShadowLP = new RelativeLayout.LayoutParams(
                FILL_PARENT, WRAP_CONTENT);
        listTopShadowLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The shadows are added last, so they draw over the header and content at the top and
        // bottom edges of the row.
        addView(listTopShadow, listTopShadowLP);
        RelativeLayout.LayoutParams listBottomShadowLP = new RelativeLayout.LayoutParams(
                FILL_PARENT, WRAP_CONTENT);
        listBottomShadowLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(listBottomShadow, listBottomShadowLP);
        
        // Sets the resting background once at construction, which also fills the
        // backgroundDrawable cache.
        setBackgroundDrawable(resolveBackground());
	}
    
    /**
     * Checks the cache first, then the shared drawable, then a ColorDrawable. Any exception yields
     * null, which setBackgroundDrawable treats as no background.
     */
    private Drawable resolveBackground() {
        try {
            if (backgroundDrawable == null) {
                backgroundDrawable = drawables.getBackground();
                if (backgroundDrawable == null) {
                    backgroundDrawable = new ColorDrawable(-657930);
                }
            }
            return backgroundDrawable;
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * Returns the arrow-off drawable and caches it. c is needed only for the fallback image load.
     */
    private Drawable resolveArrow(Context c) {
        if (arrowOffDrawable == null) {
            arrowOffDrawable = drawables.getArrowOff();
            if (arrowOffDrawable == null) {
                arrowOffDrawable = LocalizedStrings.loadDrawable(c, "images/bbs_notice_public_arrow_default.png");
            }
        }
        return arrowOffDrawable;
    }
    
}
