/*
 * Binds cafe items into recycled list rows: getView inflates or reuses a row, keeps its
 * CafeViewWrapper holder in the view tag, and fills the picture, name, description, last-posted
 * time, statistics counts and language icons. The from field chooses between plain text and search
 * mode, which adds tag highlighting and a list of board names. Every cafe ImageView bound is
 * collected in imageViewSet so releaseBitmap can free all their bitmaps and detach the download
 * listener's context. restoreBitmap sets the context back and calls notifyDataSetChanged, which
 * rebinds the visible rows and starts their image loads again.
 */
package jp.quatenex.cafe.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashSet;
import java.util.List;

import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.enums.CafeLanguageType;
import jp.quatenex.cafe.android.helper.ImageDownloadListener;
import jp.quatenex.cafe.android.helper.ImageUtils;
import jp.quatenex.cafe.android.util.CafeTextUtils;
import jp.quatenex.cafe.android.util.DisplayUtils;
import jp.quatenex.cafe.android.util.GraphicUtils;
import jp.quatenex.cafe.android.util.SpanUtils;
import jp.quatenex.cafe.android.util.TimeFormatter;
import jp.quatenex.cafe.android.view.listitem.CafeViewWrapper;
import jp.quatenex.common.android.image.ImageLoader;
import jp.quatenex.common.android.image.url.ImageUrls;
import jp.quatenex.common.android.image.url.ProfileSize;

public class RecommendCafeListAdapter extends ArrayAdapter<CafeItemModel> {

    /**
     * Value of from that turns on highlighted name and description text and the board-name block;
     * any other value renders plain text.
     */
    public static final int FROM_SEARCH_RESULT = 1;

    /**
     * Bound of the sub-language loop; the holder must supply this many sub-language image views
     * and dividers, indexed 0 to 3.
     */
    public static final int MAX_SUB_LANGUAGE_COUNT = 4;

    /**
     * Background colour handed to SpanUtils for tag matches in the cafe name; BODY_HIGHLIGHT plays
     * the same role for description and board names.
     */
    public static final int CAFENAME_HIGHLIGHT = 0x1E000000;

    public static final int BODY_HIGHLIGHT = 0xFFF7FE0C;

    public static final int FROM_RECOMMEND_CAFE = 2; // 추천에서 왔을 때

    /**
     * Stays -1 with the two-argument constructor, so neither search branch in getView or
     * processCafeInfo is taken.
     */
    private int from = -1;

    protected BeanContainer container = BeanContainerImpl.getInstance();

    private ImageLoader imageDownloader;

    private ImageDownloadListener imageDownloaderListenerImpl; // thumb

    /**
     * Every cafe picture view bound so far; as a set, a recycled row's view is stored once however
     * often it is rebound.
     */
    public HashSet<ImageView> imageViewSet = new HashSet<ImageView>();

    private LayoutInflater inflater;

    private Context context;

    public RecommendCafeListAdapter(Context context, List<CafeItemModel> data) {
        super(context, R.layout.list_item_recommend_cafe, data);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageDownloader = container.getBean(ImageLoader.class);
        imageDownloaderListenerImpl = new ImageDownloadListener(R.drawable.cafeprofile_default3, context);

    }

    /**
     * Same setup as the plain constructor, plus the display mode, usually FROM_SEARCH_RESULT or
     * FROM_RECOMMEND_CAFE.
     */
    public RecommendCafeListAdapter(Context context, List<CafeItemModel> data, int from) {
        super(context, R.layout.list_item_recommend_cafe, data);
        this.context = context;
        this.from = from;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageDownloader = container.getBean(ImageLoader.class);
        imageDownloaderListenerImpl = new ImageDownloadListener(R.drawable.cafeprofile_default3,
                context);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CafeItemModel item = getItem(position);
        CafeViewWrapper wrap = null;
        // New rows get a holder stored in the tag; a recycled row's old bitmap is released before
        // processCafeInfo starts a new load into the same view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_recommend_cafe, parent, false);
            wrap = new CafeViewWrapper(convertView);
            convertView.setTag(wrap);
        } else {
            wrap = (CafeViewWrapper) convertView.getTag();
            ImageUtils.releaseBitmap(wrap.getCafePicture());
        }

        processCafeInfo(wrap, item);

        // 유저 카운트
        wrap.getUserCount().setText(String.valueOf(item.getCafeStatistics().getUserCount()));
        // 포스트 카운트
        wrap.getPostCount().setText(String.valueOf(item.getCafeStatistics().getPostCount()));
        // 코멘트 카운트
        wrap.getCommentCount().setText(String.valueOf(item.getCafeStatistics().getCommentCount()));

        // 메인 언어 이미지
        // 메인 언어가 있을 때
        if (item.getPrimaryLanguage() != CafeLanguageType.UNDEFINE) {
            wrap.getMainLangImageView().setImageResource(item.getPrimaryLanguage().getMainIconResId());
            wrap.getMainLangImageView().setVisibility(View.VISIBLE);
            // 메인 언어가 없을 때
        } else {
            wrap.getMainLangImageView().setVisibility(View.GONE);
        }
        // 서브 언어1 이미지 ~ 서브 언어 4이미지
        for (int i = 0; i < MAX_SUB_LANGUAGE_COUNT; i++) {
            // 서브 언어가 있을 때
            if ((i < item.getSecondlyLanguages().size())
                    && (item.getSecondlyLanguages().get(i) != CafeLanguageType.UNDEFINE)) {
                wrap.getSubLangImageView(i).setImageResource(
                        item.getSecondlyLanguages().get(i).getSubIconResId());
                wrap.getSubLangImageView(i).setVisibility(View.VISIBLE);
                wrap.getLangDivider(i).setVisibility(View.VISIBLE);
            }
            // 서브 언어가 없을때
            else {
                wrap.getSubLangImageView(i).setVisibility(View.GONE);
                wrap.getLangDivider(i).setVisibility(View.GONE);
            }
        }

        // Board names are shown only in search mode with at least one name; the layout is emptied
        // first, else a recycled row would keep the previous item's names next to the new ones.
        if (from == FROM_SEARCH_RESULT && item.getHighlightBoardNames().size() > 0) {
            wrap.getBoardNameLayout().removeAllViews();
            for (int i = 0; i < item.getHighlightBoardNames().size(); i++) {
                // One small inflated view per board name, its text highlighted wherever it
                // contains a highlight tag.
                View view = inflater.inflate(R.layout.list_item_search_result_boardname, null);
                TextView boardNameView = (TextView) view.findViewById(R.id.search_result_board);
                boardNameView.setText(SpanUtils.applyBackgroundSpans(item.getHighlightTags(),
                        item.getHighlightBoardNames().get(i), BODY_HIGHLIGHT));
                wrap.getBoardNameLayout().addView(view);
            }
            wrap.getBoardNameDivider().setVisibility(View.VISIBLE);
            wrap.getBoardNameLayout().setVisibility(View.VISIBLE);
        } else {
            wrap.getBoardNameDivider().setVisibility(View.GONE);
            wrap.getBoardNameLayout().setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Fills the parts of a row that do not depend on the sub-language loop; the picture is loaded
     * asynchronously through the shared ImageLoader and listener.
     */
    private void processCafeInfo(CafeViewWrapper holder, CafeItemModel item) {

        // 카페 이미지
        if (DisplayUtils.isNotBlindItem(item)) {
            String cafeImageUrl = ImageUrls.sizedUrl(ProfileSize._123x123, item);

            imageDownloader.loadWithListener(cafeImageUrl, holder.getCafePicture(),
                    imageDownloaderListenerImpl);
        } else {
            holder.getCafePicture().setImageResource(R.drawable.cafeprofile_default3);
        }
        holder.getCafeNameLayout().setBackgroundResource(
                GraphicUtils.getCafenameBgId(item.getAppColorSetType()));
        imageViewSet.add(holder.getCafePicture());

        // 카페 이름
        if (from == FROM_SEARCH_RESULT) {
            // Both fields are cleared first so the append calls write onto an empty view rather
            // than onto the text of the row's previous item.
            holder.getCafeName().setText("");
            holder.getDescription().setText("");
            holder.getCafeName().append(
                    SpanUtils.applyBackgroundSpans(item.getHighlightTags(),
                            item.getHighlightName(), CAFENAME_HIGHLIGHT));
            holder.getDescription().append(
                    SpanUtils.applyBackgroundSpans(item.getHighlightTags(),
                            item.getPassageDescription(), BODY_HIGHLIGHT));
        } else {
            holder.getCafeName().setText(item.getName());
            holder.getDescription().setText(item.getDescription());
        }

        // 카페 설명
        if (CafeTextUtils.isBlank(item.getDescription())) {
            holder.getDescription().setVisibility(View.GONE);
        } else {
            holder.getDescription().setVisibility(View.VISIBLE);
        }

        // 수정일
        if (item.getLastPosted() == 0) {
            holder.getModifiedTime().setText("");
            holder.getModifiedTime().setVisibility(View.GONE);
        } else {
            holder.getModifiedTime().setVisibility(View.VISIBLE);
            holder.getModifiedTime().setText(TimeFormatter.formatRelativeTime(item.getLastPosted()));
        }
    }

    /**
     * Reattaches the context removed by releaseBitmap, then redraws so visible rows reload their
     * pictures.
     */
    public void restoreBitmap() {
        imageDownloaderListenerImpl.setContext(context);
        notifyDataSetChanged();
    }

    /**
     * Detaches the listener's context, frees every collected picture's bitmap and empties the set
     * so later binds start a fresh collection.
     */
    public void releaseBitmap() {
        imageDownloaderListenerImpl.setContext(null);
        ImageUtils.releaseBitmaps(imageViewSet);
        imageViewSet.clear();
    }
}
