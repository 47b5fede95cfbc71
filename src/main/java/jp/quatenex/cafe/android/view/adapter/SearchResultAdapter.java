/*
 * Feeds a sectioned search-result list by flattening a NewSearchListModel into one list: matching
 * cafes, an optional cafe see-more row, matching posts, then an optional post see-more row.
 * recalculatePostItemList must run before the list asks for rows, because getCount and getItem
 * read only that flattened list. getView picks one of four view types per row and reuses a
 * recycled row only when its tag holds the matching wrapper. It then hands binding to the process*
 * helpers. Every ImageView given a cafe picture, author thumbnail or media image is recorded in
 * one of two sets, so releaseBitmap can free them all and restoreBitmap can rebind the rows
 * afterwards.
 */
package jp.quatenex.cafe.android.view.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.MediaModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeListModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeMoreType;
import jp.quatenex.cafe.android.api.model.post.PostItemViewType;
import jp.quatenex.cafe.android.api.model.post.SearchPostItemModel;
import jp.quatenex.cafe.android.api.model.post.SearchPostListModel;
import jp.quatenex.cafe.android.api.model.search.NewSearchListModel;
import jp.quatenex.cafe.android.api.model.search.SearchType;
import jp.quatenex.cafe.android.api.model.search.SearchTypeProvider;
import jp.quatenex.cafe.android.helper.ImageDownloadListener;
import jp.quatenex.cafe.android.helper.ImageUtils;
import jp.quatenex.cafe.android.enums.CafeLanguageType;
import jp.quatenex.cafe.android.enums.ItemLayoutType;
import jp.quatenex.cafe.android.enums.CafeMediaType;
import jp.quatenex.cafe.android.util.CafeTextUtils;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.cafe.android.util.DisplayUtils;
import jp.quatenex.cafe.android.util.GraphicUtils;
import jp.quatenex.cafe.android.util.ImageSizeUtils;
import jp.quatenex.cafe.android.util.LongClickCopier;
import jp.quatenex.cafe.android.util.SpanUtils;
import jp.quatenex.cafe.android.util.TextFormatUtils;
import jp.quatenex.cafe.android.util.TimeFormatter;
import jp.quatenex.cafe.android.util.UserNameFormatter;
import jp.quatenex.cafe.android.view.listitem.CafeViewWrapper;
import jp.quatenex.cafe.android.view.listitem.PostViewWrapper;
import jp.quatenex.cafe.android.view.listitem.SearchPostViewWrapper;
import jp.quatenex.common.android.image.url.PhotoSize;
import jp.quatenex.common.android.image.url.ProfileSize;
import jp.quatenex.common.android.image.url.ThumbnailSize;
import jp.quatenex.common.android.image.url.ImageUrls;
import jp.quatenex.common.android.image.ImageLoader;
import jp.quatenex.common.android.widget.SectionListView.Section;

import junit.framework.Assert;

/*
 * Adapter for Search Result
 */
public class SearchResultAdapter extends SectionLinkableAdapter {

    /**
     * Background colour passed to SpanUtils.applyBackgroundSpans for highlighted terms in cafe
     * descriptions, board names, post titles and post text. CAFENAME_HIGHLIGHT below is used only
     * for the cafe name.
     */
    public static final int BODY_HIGHLIGHT = 0xfff7fe0c;
    public static final int CAFENAME_HIGHLIGHT = 0x1e000000;
    /**
     * View type ids returned by getItemViewType. They must stay within 0 to VIEW_TYPE_COUNT - 1,
     * because BaseAdapter recycling keeps one pool of views per type index.
     */
    public static final int GENERAL_VIEW_TYPE_CAFE = 0;
    public static final int GENERAL_VIEW_TYPE_POST = 1;
    public static final int SEE_MORE_VIEW_TYPE_CAFE = 2;
    public static final int SEE_MORE_VIEW_TYPE_POST = 3;
    public static final int VIEW_TYPE_COUNT = 4;
    /**
     * Number of sub-language icon slots that processCafeView fills or hides on every bind.
     * Languages past this count are never shown.
     */
    public static final int MAX_SUB_LANGUAGE_COUNT = 4;
    /**
     * Density-independent sizes that processMediaInfoAndCount converts to pixels on each bind.
     */
    private static float MIN_WITDH_DIP = 35.33f;
    private static float MAX_HEIGHT_DIP = 126;
    private static float MAX_VIDEO_WIDTH_DIP = 288;
    private final Context context;
    private NewSearchListModel model;
    LayoutInflater inflater;
    BeanContainer container = BeanContainerImpl.getInstance();
    private ImageDownloadListener imagePhotoDownloaderListenerImpl;
    private ImageDownloadListener imageVideoDownloaderListenerImpl;
    private ImageLoader imageDownloader;
    /**
     * Both sets collect ImageViews as rows are bound, so releaseBitmap can free their bitmaps even
     * for rows no longer on screen. Because they are sets, rebinding the same recycled view adds
     * it only once. thumbnailImageViewSet holds post author pictures; imageViewSet holds cafe
     * pictures and post media.
     */
    public HashSet<ImageView> thumbnailImageViewSet;
    public HashSet<ImageView> imageViewSet;

    /**
     * Flattened rows built by recalculatePostItemList. The list is empty until that method runs,
     * so the list view shows nothing before then.
     */
    private List<SearchTypeProvider> searchItems;
    private int position;

    /**
     * Fails with a JUnit assertion error unless the model reports isEmpty2(). The adapter holds no
     * rows until recalculatePostItemList is called.
     */
    public SearchResultAdapter(Context context, NewSearchListModel object) {
        Assert.assertTrue(object.isEmpty2());
        this.model = object;
        this.context = context;
        searchItems = new ArrayList<SearchTypeProvider>();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Looked up from the BeanContainer singleton rather than created here.
        imageDownloader = container.getBean(ImageLoader.class);
        thumbnailImageViewSet = new HashSet<ImageView>();
        imageViewSet = new HashSet<ImageView>();
        // Two listeners with different drawable resources: the photo one serves cafe pictures and
        // post images, the video one serves video thumbnails. Only the photo listener's context is
        // swapped by releaseBitmap and restoreBitmap.
        imagePhotoDownloaderListenerImpl = new ImageDownloadListener(R.drawable.cafeprofile_default3, context);
        imageVideoDownloaderListenerImpl = new ImageDownloadListener(R.drawable.nosetting_video_01, context);
    }

    @Override
    public void clear() {

    }

    @Override
    public void recalculatePostItemList() {
        // Rebuilds from scratch, so repeated calls do not duplicate rows. The order (cafes, cafe
        // see-more, posts, post see-more) is the row order on screen.
        searchItems.clear();
        CafeListModel cafeListModel = model.getCafeList();
        List<CafeItemModel> cafeItemList = cafeListModel.getItems();

        for (int i = 0; i < cafeItemList.size(); i++) {
            // Each item gets its Section from Section.fromSearch before it joins the list, so
            // section lookups work from the first bind.
            cafeItemList.get(i).setSection(Section.fromSearch(cafeItemList.get(i)));

        }
        searchItems.addAll(cafeItemList);

        // A see-more row is appended only when the cafe list has a next cursor. For example, 3
        // cafes with a cursor give rows 0 to 3, and row 3 is the see-more.
        if (cafeListModel.hasNextCursor()) {
            searchItems.add(CafeItemModel.createSeeMore());
        }

        SearchPostListModel postListModel = model.getPostList();
        List<SearchPostItemModel> postItemList = postListModel.getItems();

        for (int i = 0; i < postItemList.size(); i++) {
            postItemList.get(i).setSection(Section.fromSearch(postItemList.get(i)));

        }
        // Post items are added after the cafe see-more row, so every post row follows every cafe
        // row.
        searchItems.addAll(postListModel.getItems());

        if (postListModel.hasNextCursor()) {
            searchItems.add(SearchPostItemModel.createSeeMore());
        }
    }

    @Override
    public int getCount() {
        return searchItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions outside 0 to getCount() - 1 throw IndexOutOfBoundsException from the
        // ArrayList.
        return searchItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever recalculatePostItemList reorders rows;
        // hasStableIds reports false to match.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Any item whose search type is not CAFE is cast to SearchPostItemModel. For example, a
        // CafeItemModel whose item type is not GENERAL maps to 2, and a GENERAL
        // SearchPostItemModel maps to 1.
        SearchTypeProvider item = (SearchTypeProvider) getItem(position);
        int type;
        if (item.getSearchType() == SearchType.CAFE) {
            type = ((CafeItemModel) item).getItemType().equals(CafeMoreType.GENERAL) ? GENERAL_VIEW_TYPE_CAFE : SEE_MORE_VIEW_TYPE_CAFE;
        } else {
            type = ((SearchPostItemModel) item).getType().equals(PostItemViewType.GENERAL) ? GENERAL_VIEW_TYPE_POST
                    : SEE_MORE_VIEW_TYPE_POST;
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        this.position = position;
        View resultView = convertView;
        CafeViewWrapper cafeViewWrapper = null;
        SearchPostViewWrapper postViewWrapper = null;
        boolean recycleFlag = false;

        int viewType = getItemViewType(position);
        SearchTypeProvider item = (SearchTypeProvider) getItem(position);


        // Both see-more kinds share one layout. A convertView with any tag is kept, and its tag is
        // replaced by the current item so a recycled see-more row carries the right model.
        if (viewType == SEE_MORE_VIEW_TYPE_CAFE || viewType == SEE_MORE_VIEW_TYPE_POST) {

            if (resultView == null || resultView.getTag() == null) {

                resultView = inflater.inflate(R.layout.list_item_common_see_more_in_search, null);
            }
            resultView.setTag(item);

        } else if (viewType == GENERAL_VIEW_TYPE_CAFE) {

            CafeItemModel model = (CafeItemModel) item;

            // A missing or untagged view falls through with recycleFlag false and gets inflated. A
            // tag that is neither wrapper, such as a see-more item, ends the same way.
            if (resultView == null || resultView.getTag() == null) {

            } else if (resultView.getTag() instanceof CafeViewWrapper) {
                cafeViewWrapper = (CafeViewWrapper) resultView.getTag();
                ImageUtils.releaseBitmap(cafeViewWrapper.getCafePicture());
                recycleFlag = true;
            } else if (resultView.getTag() instanceof SearchPostViewWrapper) {
                postViewWrapper = (SearchPostViewWrapper) resultView.getTag();
                processReleaseBitmapInPostViewWrapper(postViewWrapper);
                postViewWrapper = null;
            }

            // The new row carries its wrapper as its tag, which is what lets the next getView call
            // recognise it for reuse.
            if (recycleFlag == false) {
                resultView = inflater.inflate(R.layout.list_item_cafe_in_search, null);
                cafeViewWrapper = new CafeViewWrapper(resultView);
                resultView.setTag(cafeViewWrapper);
            }

            processCafeView(cafeViewWrapper, model);
        } else if (viewType == GENERAL_VIEW_TYPE_POST) {

            SearchPostItemModel model = (SearchPostItemModel) item;

            // Mirrors the cafe branch: a SearchPostViewWrapper is reused, while a CafeViewWrapper
            // has its picture released and is discarded.
            if (resultView == null || resultView.getTag() == null) {

            } else if (resultView.getTag() instanceof SearchPostViewWrapper) {
                postViewWrapper = (SearchPostViewWrapper) resultView.getTag();
                processReleaseBitmapInPostViewWrapper(postViewWrapper);
                recycleFlag = true;
            } else if (resultView.getTag() instanceof CafeViewWrapper) {
                cafeViewWrapper = (CafeViewWrapper) resultView.getTag();
                ImageUtils.releaseBitmap(cafeViewWrapper.getCafePicture());
                cafeViewWrapper = null;
            }

            if (recycleFlag == false) {
                resultView = inflater.inflate(R.layout.list_item_post_in_search, null);
                postViewWrapper = new SearchPostViewWrapper(resultView);
                resultView.setTag(postViewWrapper);
            }
            proccessPostView(postViewWrapper, model);
        }

        return resultView;
    }

    /**
     * Fills every part of a post row on each bind, because a recycled row still shows the previous
     * post; each helper overwrites its own views.
     */
    private void proccessPostView(SearchPostViewWrapper postViewWrapper, SearchPostItemModel model) {

        processCafeBand(postViewWrapper, model);
        processUserInfo(postViewWrapper, model);
        processBoardName(postViewWrapper, model);
        processTitleAndContent(postViewWrapper, model);
        processLocation(postViewWrapper, model);
        processLikeAndComment(postViewWrapper, model);
        processMediaInfoAndCount(postViewWrapper, model);

    }

    /**
     * 카페 아이템 리스트 내의 카페 레이아웃(각 뷰들의 View객체 들은 카페 뷰 랩퍼에서 들고
     * 있다)을 초기화한다
     *
     * @param viewWrapper
     * @param item
     */
    private void processCafeView(CafeViewWrapper viewWrapper, CafeItemModel item) {
        // 프로필 사진
        if (DisplayUtils.isNotBlindItem(item)) {
            // Items that are not isNotBlindItem never load a remote picture and show the default
            // profile drawable instead.
            imageDownloader.loadWithListener(ImageUrls.sizedUrl(ProfileSize._123x123, item), viewWrapper.getCafePicture(),
                    imagePhotoDownloaderListenerImpl);
        } else {
            viewWrapper.getCafePicture().setImageResource(R.drawable.cafeprofile_default3);
        }
        // 카페 레벨에 따른 색상 매칭
        viewWrapper.getCafeNameLayout().setBackgroundResource(GraphicUtils.getCafenameBgId(item.getAppColorSetType()));
        // 카페 원형 썸네일(카페프로필 사진)에 이미지를 처리하는 이미지뷰 set에 추가
        imageViewSet.add(viewWrapper.getCafePicture());

        // 카페명 세팅
        viewWrapper.getCafeName().setText("");
        // Clearing first matters because the text is set with append. Without it, a recycled row
        // would show the old name followed by the new one.
        viewWrapper.getDescription().setText("");
        viewWrapper.getCafeName().append(SpanUtils.applyBackgroundSpans(item.getHighlightTags(), item.getHighlightName(), CAFENAME_HIGHLIGHT));
        viewWrapper.getDescription().append(
                SpanUtils.applyBackgroundSpans(item.getHighlightTags(), item.getPassageDescription(), BODY_HIGHLIGHT));
        // 카페명 세팅 - 카페 시그니처
        if (CafeTextUtils.isBlank(item.getDescription())) {
            viewWrapper.getDescription().setVisibility(View.GONE);
        } else {
            viewWrapper.getDescription().setVisibility(View.VISIBLE);
        }

        // A lastPosted of 0 hides the time entirely instead of formatting a zero timestamp.
        if (0 == item.getLastPosted()) {
            viewWrapper.getModifiedTime().setText("");
            viewWrapper.getModifiedTime().setVisibility(View.GONE);
        } else {
            viewWrapper.getModifiedTime().setVisibility(View.VISIBLE);
            viewWrapper.getModifiedTime().setText(TimeFormatter.formatRelativeTime(item.getLastPosted()));
        }

        // 회원/게시글/댓글 수 세팅
        viewWrapper.getUserCount().setText(String.valueOf(item.getCafeStatistics().getUserCount()));
        viewWrapper.getPostCount().setText(String.valueOf(item.getCafeStatistics().getPostCount()));
        viewWrapper.getCommentCount().setText(String.valueOf(item.getCafeStatistics().getCommentCount()));

        // 주 언어 설정
        if (item.getPrimaryLanguage() != CafeLanguageType.UNDEFINE) {
            viewWrapper.getMainLangImageView().setImageResource(item.getPrimaryLanguage().getMainIconResId());
            viewWrapper.getMainLangImageView().setVisibility(View.VISIBLE);
        } else {
            viewWrapper.getMainLangImageView().setVisibility(View.GONE);
        }
        // 보조 언어 설정
        for (int i = 0; i < MAX_SUB_LANGUAGE_COUNT; i++) {
            if (i < item.getSecondlyLanguages().size()) {
                CafeLanguageType subLang = item.getSecondlyLanguages().get(i);
                if (subLang != CafeLanguageType.UNDEFINE) {
                    viewWrapper.getSubLangImageView(i).setImageResource(subLang.getSubIconResId());
                    viewWrapper.getSubLangImageView(i).setVisibility(View.VISIBLE);
                    viewWrapper.getLangDivider(i).setVisibility(View.VISIBLE);
                } else {
                    viewWrapper.getSubLangImageView(i).setVisibility(View.GONE);
                    viewWrapper.getLangDivider(i).setVisibility(View.GONE);
                }
            } else {
                viewWrapper.getSubLangImageView(i).setVisibility(View.GONE);
                viewWrapper.getLangDivider(i).setVisibility(View.GONE);
            }
        }
        // 해쉬테그중 Board_name을 가져온다.
        viewWrapper.getBoardNameLayout().removeAllViews();
        if (item.getHighlightBoardNames().size() > 0) {
            for (int i = 0; i < item.getHighlightBoardNames().size(); i++) {
                // One small layout is inflated per highlighted board name, each with its own
                // highlight spans. The divider shows only when at least one name exists.
                View layout = inflater.inflate(R.layout.list_item_search_result_boardname, null);
                TextView boardName = (TextView) layout.findViewById(R.id.search_result_board);

                boardName.setText(SpanUtils.applyBackgroundSpans(item.getHighlightTags(),
                        item.getHighlightBoardNames().get(i), BODY_HIGHLIGHT));
                viewWrapper.getBoardNameLayout().addView(layout);
            }
            viewWrapper.getBoardNameDivider().setVisibility(View.VISIBLE);
            viewWrapper.getBoardNameLayout().setVisibility(View.VISIBLE);
        } else {
            viewWrapper.getBoardNameDivider().setVisibility(View.GONE);
            viewWrapper.getBoardNameLayout().setVisibility(View.GONE);
        }

    }

    /**
     * 카페명 영역을 그린다
     *
     * @param viewWrapper
     * @param item
     */
    private void processCafeBand(PostViewWrapper viewWrapper, SearchPostItemModel item) {

        // 카페명 세팅
        viewWrapper.getCafeName().setText(item.getBoard().getCafe().getName());
        // 카페 레벨에 따른 색상 매칭
        viewWrapper.getCafeNameLayout().setBackgroundResource(GraphicUtils.getCafenameBgId(item.getBoard().getCafe().getAppColorSetType()));
        // 카페명영역을 눌렀을때 처리할 때 필요한 정보
        viewWrapper.getCafeNameLayout().setTag(item.getBoard().getCafe());
    }

    /**
     * Loads the author thumbnail, writes the name with id and the relative creation time, and
     * stores ids as tags: the user id on the picture and the name, and the cafe id on the picture
     * layout.
     */
    private void processUserInfo(PostViewWrapper viewWrapper, SearchPostItemModel item) {

        // 사용자 썸네일
        imageDownloader.load(ImageUrls.sizedUrl(ThumbnailSize._73x73, item.getOwner()), viewWrapper.getUserPicture());

        viewWrapper.getUserPicture().setTag(item.getOwner().getUserId());
        viewWrapper.getUserPictureLayout().setTag(item.getBoard().getCafe().getId());// 카페정보

        StringBuilder stringBuilder = new StringBuilder(UserNameFormatter.formatNameWithId(item.getOwner().getUserId(), item.getNickname()));

        // 사용자 이름에 대한 설정
        viewWrapper.getUsername().setText(stringBuilder);

        viewWrapper.getUsername().setTag(item.getOwner().getUserId());
        // 게시글 작성 및 수정시간(월일 시간분)
        final StringBuilder modifiyTimeString = new StringBuilder(TimeFormatter.formatRelativeTime(item.getCreated()));
        viewWrapper.getSubmissionTime().setText(modifiyTimeString);

        // The long-press copy handler is installed again on every bind, including rebinds of
        // recycled rows.
        LongClickCopier.installCopyOnLongClick(context, viewWrapper.getUsername());

        // 사용자 프로필 썸네일에 이미지를 처리하는 이미지뷰 set에 추가
        thumbnailImageViewSet.add(viewWrapper.getUserPicture());
    }

    /**
     * 베이스 레이아웃의 중간 부분(게시판명)을 셋팅하기 위한 부분(공개 게시판이 두개 이상이고
     * 게시판명이 있으면 게시판을 그려줘야한다)
     *
     * @param viewWrapper
     * @param item
     */
    private void processBoardName(PostViewWrapper viewWrapper, SearchPostItemModel item) {

        // Both conditions are required: an unnamed board, or a cafe with at most one public board,
        // hides the row. For example, publicBoardCount 1 hides it even when the name is set. When
        // shown, the whole item becomes the layout's tag.
        if (!CafeTextUtils.isEmpty(item.getBoard().getName()) && item.getBoard().getCafe().getPublicBoardCount() > 1) {
            // 공개 게시판이 두개 이상이면서, board명이 있을시 셋팅한다
            viewWrapper.getBoardNameLayout().setVisibility(View.VISIBLE);
            viewWrapper.getBoardName().setText(item.getBoard().getName());
            viewWrapper.getBoardNameLayout().setTag(item);
        } else {
            // 게시판명을 표시하지 않는다
            viewWrapper.getBoardNameLayout().setVisibility(View.GONE);
        }
    }

    /**
     * 컨텐츠 부분(제목, 본문내용)을 처리한다
     *
     * @param viewWrapper
     * @param item
     */
    private void processTitleAndContent(PostViewWrapper viewWrapper, SearchPostItemModel item) {

        // 게시글 제목을 사용해야하는 게시판
        if (item.getBoard().getConfiguration().isTitleUsable()) {
            viewWrapper.getTitle().setText("");
            // 하이라이트된 제목이 있으면 우선 사용한다.
            if (!CafeTextUtils.isEmpty(item.getHighlightTitle())) {
                viewWrapper.getTitle().setVisibility(View.VISIBLE);
                viewWrapper.getTitle().setText(
                        SpanUtils.applyBackgroundSpans(item.getHighlightTags(), item.getHighlightTitle(), BODY_HIGHLIGHT));
            } else if (!CafeTextUtils.isEmpty(item.getTitle())) {
                viewWrapper.getTitle().setVisibility(View.VISIBLE);
                viewWrapper.getTitle().setText(item.getTitle());
            } else {
                viewWrapper.getTitle().setVisibility(View.GONE);
            }
        } else {
            viewWrapper.getTitle().setVisibility(View.GONE);
        }

        // 글 본문 글자
        if (!CafeTextUtils.isEmpty(item.getPassageText())) {
            viewWrapper.getContent().setText("");
            viewWrapper.getContent().setText(
                    SpanUtils.applyBackgroundSpans(item.getHighlightTags(), item.getPassageText(), BODY_HIGHLIGHT));
            viewWrapper.getContent().setVisibility(View.VISIBLE);
        } else {
            viewWrapper.getContent().setVisibility(View.GONE);
        }

        // 그리고 PassageText 와 Title이 둘다 사용되지 않으면 body 레이아웃 자체를 표시히지 않고, 함의 둘중 하나가 사용되면 보여준다.
        if (viewWrapper.getContent().getVisibility() == View.GONE && viewWrapper.getTitle().getVisibility() == View.GONE) {
            viewWrapper.getBodyLayout().setVisibility(View.GONE);
        } else {
            viewWrapper.getBodyLayout().setVisibility(View.VISIBLE);
        }

    }

    /**
     * 포스트에 등록된 지역명이 있다면 표시하고, 클릭 처리를 위한 태그를 설정한다
     *
     * @param viewWrapper
     * @param item
     */
    private void processLocation(PostViewWrapper viewWrapper, SearchPostItemModel item) {
        // The place name wins over the address. With neither, or with no location at all, the row
        // is hidden. In both shown cases the location object becomes the tag.
        if (null != item.getLocation() && !CafeTextUtils.isEmpty(item.getLocation().getName())) {
            viewWrapper.getLocationLayout().setVisibility(View.VISIBLE);
            viewWrapper.getLocation().setText(item.getLocation().getName());
            viewWrapper.getLocation().setTag(item.getLocation());
        } else if (null != item.getLocation() && !CafeTextUtils.isEmpty(item.getLocation().getAddress())) {
            viewWrapper.getLocationLayout().setVisibility(View.VISIBLE);
            viewWrapper.getLocation().setText(item.getLocation().getAddress());
            viewWrapper.getLocation().setTag(item.getLocation());
        } else {
            viewWrapper.getLocationLayout().setVisibility(View.GONE);
        }
    }

    private void processLikeAndComment(PostViewWrapper viewWrapper, SearchPostItemModel item) {
        // Both counts go through TextFormatUtils.formatCount with layout TYPE_A rather than being
        // shown as raw numbers.
        viewWrapper.getLikeCount().setText(TextFormatUtils.formatCount(item.getLikeCount(), ItemLayoutType.TYPE_A));
        viewWrapper.getCommentCount().setText(TextFormatUtils.formatCount(item.getCommentReplyTotalCount(), ItemLayoutType.TYPE_A));

    }

    private void processMediaInfoAndCount(final SearchPostViewWrapper viewWrapper, SearchPostItemModel item) {

        MediaModel thumbnailMedia = item.getThumbnailMedia();
        // Media is shown if either URL is present. Only a null media, or both URLs empty, hides
        // the media and count layouts.
        if (null == thumbnailMedia || (CafeTextUtils.isEmpty((thumbnailMedia.getThumbnailProxyUrl()))&& CafeTextUtils.isEmpty(thumbnailMedia.getMigUrl()))) {
            // 미디어 썸네일이 없다면, 관련한 작업들을 다 제외시킨다.
            viewWrapper.getMediaCountLayout().setVisibility(View.GONE);
            viewWrapper.getMediaLayout().setVisibility(View.GONE);

        } else {
            viewWrapper.getMediaLayout().setVisibility(View.VISIBLE);
            // 이미지 사이즈 처리
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Available width is the screen width minus 29.04dp. For example, at density 2 and
            // 1080px wide, 1080 - 58 = 1022px.
            int windowWidth = metrics.widthPixels
                    - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 29.04f, metrics);


            // At density 2 this gives a max height of 252px, a minimum width of 70 (35.33dp is
            // 70.66, truncated by the int cast) and a video width of 576.
            int MAX_IMAGE_HEIGHT = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MAX_HEIGHT_DIP, metrics);
            float MIN_IMAGE_WITDH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MIN_WITDH_DIP, metrics);
            float MIN_VIDEO_WIDTH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MAX_VIDEO_WIDTH_DIP, metrics);

            int[] imageSize = null;

            // Images are fitted to the max height from their own dimensions, while videos get a
            // fixed box of video width by max height.
            if (thumbnailMedia.getType() == CafeMediaType.IMAGE) {
                imageSize = ImageSizeUtils.fitHeight(thumbnailMedia.getWidth(), thumbnailMedia.getHeight(), MAX_IMAGE_HEIGHT);
            } else {
                imageSize = new int[]{(int) MIN_VIDEO_WIDTH, MAX_IMAGE_HEIGHT};
            }
            // An image still wider than the available width is refitted to that width, but only
            // when the available width exceeds the max height; videos are never refitted. For
            // example, a width of 1200 against 1022 available calls fitWidth(1200, height, 1022).
            if (imageSize[0] > windowWidth && windowWidth > MAX_IMAGE_HEIGHT && thumbnailMedia.getType() != CafeMediaType.VIDEO) {
                imageSize = ImageSizeUtils.fitWidth(imageSize[0], imageSize[1], windowWidth);
            }

            if (thumbnailMedia.getType() == CafeMediaType.IMAGE) {
                viewWrapper.getMediaImageLayout().setVisibility(View.VISIBLE);
                viewWrapper.getMediaVideoLayout().setVisibility(View.GONE);

                ImageView downloadView = (ImageView) viewWrapper.getMediaImageLayout().findViewById(R.id.download_backgroundImage);
                // When the smaller side is under the minimum width, the download background view
                // is sized to a square of that side. For example, {60, 252} against a 70px minimum
                // gives a 60x60 view.
                int bothSize = Math.min(imageSize[0], imageSize[1]);
                if (bothSize < MIN_IMAGE_WITDH) {
                    ImageSizeUtils.setSize(downloadView, Math.min(imageSize[0], imageSize[1]),
                            Math.min(imageSize[0], imageSize[1]));
                }

                // The container and the image get the same computed size through separate
                // LayoutParams objects.
                RelativeLayout.LayoutParams mediaParams = new RelativeLayout.LayoutParams(imageSize[0], imageSize[1]);
                viewWrapper.getMediaImageLayout().setLayoutParams(mediaParams);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageSize[0], imageSize[1]);
                viewWrapper.getMediaImage().setLayoutParams(params);
                imageDownloader.loadWithListener(ImageUrls.sizedUrl(PhotoSize._568x252, thumbnailMedia), viewWrapper.getMediaImage(),
                        imagePhotoDownloaderListenerImpl);

                // Registered so releaseBitmap can free it later.
                imageViewSet.add(viewWrapper.getMediaImage());
            } else if (thumbnailMedia.getType() == CafeMediaType.VIDEO) {

                viewWrapper.getMediaImageLayout().setVisibility(View.GONE);
                viewWrapper.getMediaVideoLayout().setVisibility(View.VISIBLE);
                imageDownloader.loadWithListener(ImageUrls.sizedUrl(PhotoSize._568x252, thumbnailMedia), viewWrapper.getMediaVideo(),
                        imageVideoDownloaderListenerImpl);
                imageViewSet.add(viewWrapper.getMediaVideo());
            }

            // The count badge appears only for two or more media; its text is the media_count
            // string formatted with MessageFormat.
            if (item.getMediaCount() > 1) {
                StringBuilder mediaCount = new StringBuilder(MessageFormat.format(context.getString(R.string.media_count),
                        item.getMediaCount()));
                viewWrapper.getMediaCount().setText(mediaCount.toString());
                viewWrapper.getMediaCountLayout().setVisibility(View.VISIBLE);
            } else {
                viewWrapper.getMediaCountLayout().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Frees the three image views a post row owns before that row is rebound or replaced.
     */
    private void processReleaseBitmapInPostViewWrapper(SearchPostViewWrapper postViewWrapper) {

        ImageUtils.releaseBitmap(postViewWrapper.getUserPicture());
        ImageUtils.releaseBitmap(postViewWrapper.getMediaImage());
        ImageUtils.releaseBitmap(postViewWrapper.getMediaVideo());

    }

    private void processReleaseBitmapInCafeViewWrapper(CafeViewWrapper cafeWrapper) {
        ImageUtils.releaseBitmap(cafeWrapper.getCafePicture());
    }

    @Override
    public void restoreBitmap() {
        // Hands the context back to the photo listener and rebinds all rows, which reloads the
        // images freed by releaseBitmap; call it after releaseBitmap.
        imagePhotoDownloaderListenerImpl.setContext(context);
        notifyDataSetChanged();
    }

    @Override
    public void releaseBitmap() {
        // Detaches the photo listener's context, frees every recorded bitmap and empties both
        // sets. Rows stay without images until restoreBitmap or a new bind.
        imagePhotoDownloaderListenerImpl.setContext(null);
        ImageUtils.releaseBitmaps(imageViewSet);
        ImageUtils.releaseBitmaps(thumbnailImageViewSet);
        imageViewSet.clear();
        thumbnailImageViewSet.clear();
    }

    @Override
    public void notifyDataSetChanged() {
        // Logs the calling thread's name at debug level, then lets BaseAdapter notify its
        // observers.
        CafeLog.debug("[CategoryListWithPostsAdapter.notifyDataSetChanged()] Thread Name = " + Thread.currentThread().getName());
        super.notifyDataSetChanged();
    }

}
