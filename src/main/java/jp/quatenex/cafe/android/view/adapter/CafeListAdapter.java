/*
 * Adapter for a cafe list that mixes four row kinds, chosen in getItemViewType by each item's
 * runtime class: a grid of favorite cafes, a block with up to two randomly picked related cafes, a
 * participated-cafe header with an optional empty notice, and plain cafe rows. getView builds the
 * row for the chosen kind. Only plain cafe rows reuse convertView; every other kind inflates a new
 * view after releaseCafeImageView frees the bitmaps held by the discarded one. Each ImageView that
 * receives an image is recorded in imageViewSet, so releaseBitmap can free them all at once and
 * restoreBitmap can turn loading back on and rebind. Grid geometry is computed once, in the
 * constructor, from the display width.
 */
package jp.quatenex.cafe.android.view.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashSet;
import java.util.List;
import java.util.Random;

import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.cafe.CafeHeaderItemModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeRelatedItemModel;
import jp.quatenex.cafe.android.api.model.cafe.ParticipatedCafeHeaderItemModel;
import jp.quatenex.cafe.android.enums.CafeLanguageType;
import jp.quatenex.cafe.android.enums.CafeOpenType;
import jp.quatenex.cafe.android.enums.PriorityLevel;
import jp.quatenex.cafe.android.helper.ImageDownloadListener;
import jp.quatenex.cafe.android.helper.ImageUtils;
import jp.quatenex.cafe.android.util.DisplayUtils;
import jp.quatenex.cafe.android.util.GraphicUtils;
import jp.quatenex.cafe.android.util.TimeFormatter;
import jp.quatenex.cafe.android.view.listitem.CafeViewWrapper;
import jp.quatenex.cafe.android.view.listitem.FavoriteCafeViewWrapper;
import jp.quatenex.cafe.android.view.listitem.RelatedCafeViewWrapper;
import jp.quatenex.common.android.image.ImageLoader;
import jp.quatenex.common.android.image.url.ImageUrls;
import jp.quatenex.common.android.image.url.ProfileSize;

//Base adapter for just showing datasource
public class CafeListAdapter extends BaseAdapter {

    /**
     * Number of secondary-language icon slots that processCafeInfo fills or hides; languages past
     * index 3 are never shown.
     */
    public final static int MAX_SUB_LANGUAGE_COUNT = 4;

    /**
     * Item id that a participated-cafe header carries to ask for the empty notice to be shown.
     */
    private static final int PARTICIPATED_CAFE_EMPTY = -99996;
    /**
     * Returned by getViewTypeCount; the four type values 0 to 3 must stay below it because
     * ListView keeps one recycle pool per type.
     */
    private static final int VIEW_TYPE_COUNT = 4;
    private static final int VIEW_TYPE_FAVORITE_CAFE = 0;
    private static final int VIEW_TYPE_RELATED_CAFE = 1;
    private static final int VIEW_TYPE_PARTICIPATED_CAFE_HEADER = 2;
    private static final int VIEW_TYPE_PARTICIPATED_CAFE = 3;

    private LayoutInflater inflater;
    private Context context;
    /**
     * Source of the ImageLoader fetched in the constructor.
     */
    BeanContainer container = BeanContainerImpl.getInstance();
    private final ImageLoader cafeimageDownloader;
    /**
     * Index into the related list, where -1 means not chosen yet; once chosen it persists across
     * getView calls, so the related block keeps showing the same cafes until a setter resets it.
     */
    private int firstRelatedCafe = -1;
    private int secondRelatedCafe = -1;
    /**
     * Favorite cafes per grid row and the pixel width of the spacer between them; both are set
     * only by calculateFavoriteCafeUI.
     */
    private int cntItemInRow;
    private int resizedSpaceSize;
    private int displayWidth;

    private ImageDownloadListener imageCafeDownloaderListenerImpl;
    /**
     * Grows with every image bound by getView or processCafeInfo and is emptied only by
     * releaseBitmap.
     */
    public HashSet<ImageView> imageViewSet = new HashSet<ImageView>();

    /**
     * Read directly by getCount, getItem and getItemId; setCafes replaces it.
     */
    List<CafeItemModel> cafes;

    public CafeListAdapter(Context cxt, List<CafeItemModel> cafes) {
        inflater = (LayoutInflater) cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context = cxt;
        this.cafes = cafes;
        cafeimageDownloader = container.getBean(ImageLoader.class);
        // The listener is given the same default drawable that blind items show instead of a
        // downloaded picture.
        imageCafeDownloaderListenerImpl = new ImageDownloadListener(R.drawable.cafeprofile_default3, cxt);
        // Runs only here, so the grid keeps the column count for the display width at construction
        // time.
        calculateFavoriteCafeUI(cxt);
    }

    /**
     * Fits as many fixed-width items as possible into the display width minus both paddings, then
     * spreads the leftover pixels over the gaps. Adding one space to the width works because n
     * items need only n-1 gaps: n*w + (n-1)*s <= usable is the same as n <= (usable + s) / (w +
     * s).
     */
    private void calculateFavoriteCafeUI(Context cxt) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((WindowManager) cxt.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displaymetrics);
        // The full display width is taken as the width of the list.
        displayWidth = displaymetrics.widthPixels;
        int itemWidthDP = GraphicUtils.dpToPx(92.67f);
        int itemSpaceDP = GraphicUtils.dpToPx(11f);
        int itemPaddingDP = GraphicUtils.dpToPx(9.33f);
        int itemPaddingLastDP = GraphicUtils.dpToPx(8.66f);
        // Example in pixels: width 1080, paddings 28 and 26, item 278, space 33 gives
        // (1080-28-26+33)=1059, and 1059/311 = 3 items per row.
        cntItemInRow = (displayWidth - itemPaddingDP - itemPaddingLastDP + itemSpaceDP)
                / (itemWidthDP + itemSpaceDP);
        // Continuing the example, the remainder is 1059%311=126, spread over 2 gaps as 63 each, so
        // each spacer is 96 and 3*278 + 2*96 = 1026 fills the 1080-28-26 exactly.
        resizedSpaceSize = ((displayWidth - itemPaddingDP - itemPaddingLastDP + itemSpaceDP)
                % (itemWidthDP + itemSpaceDP)) / (cntItemInRow - 1) + itemSpaceDP;

    }

    /**
     * Dispatches on the view type. Favorite, related and header rows are rebuilt from scratch on
     * every call, while plain cafe rows reuse a recycled view and its CafeViewWrapper tag.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        int viewType = getItemViewType(position);
        CafeItemModel item = getItem(position);

        if (viewType == VIEW_TYPE_FAVORITE_CAFE) {
            // The recycled view is dropped here, so bitmaps still held by its images are freed
            // before the new row is built.
            releaseCafeImageView(convertView);

            View favoriteCafeTitle = inflater.inflate(R.layout.list_item_cafe_header, parent, false);
            FavoriteCafeViewWrapper wrapper = new FavoriteCafeViewWrapper(favoriteCafeTitle);

            List<CafeItemModel> favoriteCafeList = ((CafeHeaderItemModel) item).getCafeList().getItems();
            int favoriteCafeCnt = favoriteCafeList.size();
            // The row currently being filled; it is replaced by a fresh one after each full row is
            // attached.
            LinearLayout favoriteCafeLine = new LinearLayout(context);
            for (int i = 0; i < favoriteCafeCnt; i++) {
                CafeItemModel favoriteCafe = favoriteCafeList.get(i);
                LinearLayout favoriteCafeItem = (LinearLayout) inflater.inflate(
                        R.layout.list_item_favorite_cafe, null, false);
                RelativeLayout favoriteCafeItemForReleaseImage = (RelativeLayout) favoriteCafeItem.findViewById(R.id.favorite_cafe_item);
                // releaseCafeImageView later finds this RelativeLayout inside each grid item and
                // frees the cafe_picture inside it.
                favoriteCafeItemForReleaseImage.setTag(favoriteCafe.getId());

                ImageView cafePicture = (ImageView) favoriteCafeItem.findViewById(R.id.cafe_picture);
                ImageView newBadge = (ImageView) favoriteCafeItem.findViewById(R.id.new_badge);
                ImageView manualFavoriteBedge = (ImageView) favoriteCafeItem.findViewById(R.id.manual_favorite_bedge);
                ImageView lock = (ImageView) favoriteCafeItem.findViewById(R.id.lock);

                TextView cafeName = (TextView) favoriteCafeItem.findViewById(R.id.cafe_name);
                // Any open type other than PUBLIC shows the lock.
                if (CafeOpenType.PUBLIC.equals(favoriteCafe.getPublicType())) {
                    lock.setVisibility(View.GONE);
                } else {
                    lock.setVisibility(View.VISIBLE);
                }
                if (PriorityLevel.HIGH == favoriteCafe.getPriorityType()) {
                    manualFavoriteBedge.setVisibility(View.VISIBLE);
                } else {
                    manualFavoriteBedge.setVisibility(View.GONE);
                }
                if (favoriteCafe.isNewFlag()) {
                    newBadge.setVisibility(View.VISIBLE);
                } else {
                    newBadge.setVisibility(View.GONE);
                }

                // Blind items get the default drawable instead of a download.
                if (DisplayUtils.isNotBlindItem(favoriteCafe)) {
                    cafeimageDownloader.loadWithListener(
                            ImageUrls.sizedUrl(ProfileSize._160x160, favoriteCafe), cafePicture,
                            imageCafeDownloaderListenerImpl);
                } else {
                    cafePicture.setImageResource(R.drawable.cafeprofile_default3);
                }
                // Recorded so that releaseBitmap can free this picture later.
                imageViewSet.add(cafePicture);
                cafeName.setText(favoriteCafe.getName());

                // place cntItemInRow items in a line
                if ((i + 1) % cntItemInRow == 0 && i != 0) {
                    // Example with cntItemInRow 3 and 7 cafes: i=0 and 1 get spacers, i=2 closes
                    // row one, i=3 and 4 get spacers, i=5 closes row two, and i=6, the last, takes
                    // the next branch and forms a third row alone. A last item that completes a
                    // full row is handled here, so it is not attached twice.
                    favoriteCafeLine.addView(favoriteCafeItem);
                    wrapper.getFavoriteCafeList().addView(favoriteCafeLine);
                    favoriteCafeLine = new LinearLayout(context);
                } else if ((i + 1) == favoriteCafeCnt) {
                    // The last item of a partial row gets no trailing spacer, and its row is
                    // attached.
                    favoriteCafeLine.addView(favoriteCafeItem);
                    wrapper.getFavoriteCafeList().addView(favoriteCafeLine);
                } else {
                    // Every other item is followed by a spacer of resizedSpaceSize, which keeps
                    // full rows flush with both edges.
                    LinearLayout favoriteCafeSpaceLine = new LinearLayout(context);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(resizedSpaceSize,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    favoriteCafeSpaceLine.setLayoutParams(layoutParams);
                    favoriteCafeLine.addView(favoriteCafeItem);
                    favoriteCafeLine.addView(favoriteCafeSpaceLine);
                }

            }
            // The FavoriteCafeViewWrapper tag lets releaseCafeImageView recognise and walk this
            // grid when the view comes back as convertView.
            view = favoriteCafeTitle;
            view.setTag(wrapper);
        } else if (viewType == VIEW_TYPE_RELATED_CAFE) {
            releaseCafeImageView(convertView);
            View relatedCafeTitle = inflater.inflate(R.layout.list_item_cafe_related, parent, false);
            RelatedCafeViewWrapper wrapper = new RelatedCafeViewWrapper(relatedCafeTitle);

            // With a null or empty list no cafes are added, and the visibility set in the inflated
            // layout is left as it is.
            if (((CafeRelatedItemModel) item).getList() != null
                    && ((CafeRelatedItemModel) item).getList().getItems().size() > 0) {

                List<CafeItemModel> cafeList = ((CafeRelatedItemModel) item).getList().getItems();
                int cafeCnt = cafeList.size();
                if (cafeCnt > 0) {
                    wrapper.getRelatedCafeList().setVisibility(View.VISIBLE);

                    wrapper.getRelatedCafeTitle().setVisibility(View.VISIBLE);

                    // Only two related cafes are displayed, so the more link appears only when
                    // there are at least three.
                    if (cafeCnt <= 2) {
                        wrapper.getMoreLayout().setVisibility(View.GONE);

                    } else {
                        wrapper.getMoreLayout().setVisibility(View.VISIBLE);
                    }
                } else {
                    wrapper.getRelatedCafeList().setVisibility(View.GONE);
                    wrapper.getRelatedCafeTitle().setVisibility(View.GONE);

                }

                // Example with cafeCnt 5: first becomes a random value in 0 to 4, say 3, and
                // second is redrawn until it is not 3. With cafeCnt 1, first becomes 0 and
                // getRandom(1, 0) returns 1.
                if (firstRelatedCafe == -1) {
                    firstRelatedCafe = this.getRandom(cafeCnt, -1);
                }

                if (secondRelatedCafe == -1) {
                    secondRelatedCafe = this.getRandom(cafeCnt, firstRelatedCafe);
                }
                // A stored index can be out of range if the list is now shorter than when it was
                // chosen, or it can be the 1 returned for a single-cafe list; such an index adds
                // no row.
                if (firstRelatedCafe < cafeCnt) {
                    CafeItemModel relatedCafe = cafeList.get(firstRelatedCafe);

                    View cafeItem = inflater.inflate(R.layout.list_item_cafe, parent, false);
                    // releaseCafeImageView frees this row's picture only if its root is a
                    // LinearLayout tagged with a CafeViewWrapper, which the tag set below
                    // provides.
                    wrapper.getRelatedCafeList().addView(cafeItem);
                    CafeViewWrapper cafeWrapper = new CafeViewWrapper(cafeItem);

                    processCafeInfo(cafeWrapper, relatedCafe);
                    cafeWrapper.getCafeName().setTag(relatedCafe.getId());
                    cafeItem.setTag(cafeWrapper);
                }

                if (secondRelatedCafe < cafeCnt) {
                    CafeItemModel relatedCafe = cafeList.get(secondRelatedCafe);

                    View cafeItem = inflater.inflate(R.layout.list_item_cafe, parent, false);
                    wrapper.getRelatedCafeList().addView(cafeItem);
                    CafeViewWrapper cafeWrapper = new CafeViewWrapper(cafeItem);

                    processCafeInfo(cafeWrapper, relatedCafe);
                    cafeWrapper.getCafeName().setTag(relatedCafe.getId());
                    cafeItem.setTag(cafeWrapper);
                }

            }

            view = relatedCafeTitle;
            view.setTag(wrapper);

        } else if (viewType == VIEW_TYPE_PARTICIPATED_CAFE_HEADER) {
            releaseCafeImageView(convertView);
            View participatedCafeTitle = inflater.inflate(R.layout.list_item_cafe_participated_header,
                    parent, false);
            LinearLayout participatedCafeEmpty = (LinearLayout) participatedCafeTitle.findViewById(R.id.participated_cafe_empty);
            // A header whose id equals the sentinel shows the empty notice; any other id hides it.
            if (item.getId() == PARTICIPATED_CAFE_EMPTY) {
                participatedCafeEmpty.setVisibility(View.VISIBLE);
            } else {
                participatedCafeEmpty.setVisibility(View.GONE);
            }
            view = participatedCafeTitle;
            // A non-null tag of no wrapper type makes releaseCafeImageView do nothing when this
            // view is recycled.
            view.setTag("");
        } else {
            CafeViewWrapper viewHolder;
            // In this branch the type is always a plain cafe row, so a recycled view keeps its
            // holder and only its old picture is freed before rebinding.
            if (convertView != null && viewType == VIEW_TYPE_PARTICIPATED_CAFE) {
                view = convertView;
                viewHolder = (CafeViewWrapper) convertView.getTag();
                ImageUtils.releaseBitmap(viewHolder.getCafePicture());
            } else {
                // No view to reuse; when convertView is null the release call returns at once.
                releaseCafeImageView(convertView);
                view = inflater.inflate(R.layout.list_item_cafe, parent, false);
                viewHolder = new CafeViewWrapper(view);
                view.setTag(viewHolder);
            }

            processCafeInfo(viewHolder, item);
            // The name view carries the cafe id, as the related-cafe rows do.
            viewHolder.getCafeName().setTag(item.getId());

        }

        return view;

    }

    /**
     * Fills a CafeViewWrapper from one cafe for both related-cafe and plain rows. Each visibility
     * is set both ways, so a reused row keeps nothing from the cafe it showed before.
     */
    private void processCafeInfo(CafeViewWrapper wrapper, CafeItemModel item) {
        if (DisplayUtils.isNotBlindItem(item)) {
            cafeimageDownloader.loadWithListener(ImageUrls.sizedUrl(ProfileSize._123x123, item),
                    wrapper.getCafePicture(), imageCafeDownloaderListenerImpl);
        } else {
            wrapper.getCafePicture().setImageResource(R.drawable.cafeprofile_default3);
        }
        imageViewSet.add(wrapper.getCafePicture());
        wrapper.getCafeName().setText(item.getName());

        if (item.isNewFlag()) {
            wrapper.getNewFlag().setVisibility(View.VISIBLE);
        } else {
            wrapper.getNewFlag().setVisibility(View.GONE);
        }
        if (CafeOpenType.PUBLIC.equals(item.getPublicType())) {
            wrapper.getLock().setVisibility(View.GONE);
        } else {
            wrapper.getLock().setVisibility(View.VISIBLE);

        }
        // A lastPosted of 0 means no time is shown.
        if (item.getLastPosted() == 0) {
            wrapper.getModifiedTime().setVisibility(View.GONE);
        } else {
            wrapper.getModifiedTime().setVisibility(View.VISIBLE);
            wrapper.getModifiedTime().setText(TimeFormatter.formatRelativeTime(item.getLastPosted()));
        }

        // Define flag visibility
        if (item.getPrimaryLanguage() != CafeLanguageType.UNDEFINE) {
            wrapper.getMainLangImageView().setImageResource(item.getPrimaryLanguage().getMainIconResId());
            wrapper.getMainLangImageView().setVisibility(View.VISIBLE);
        } else {
            wrapper.getMainLangImageView().setVisibility(View.GONE);
        }

        // All four slots are set on each call. Example with two secondary languages: slots 0 and 1
        // show icon and divider, and slots 2 and 3 are hidden. An UNDEFINE entry hides only its
        // own slot.
        for (int i = 0; i < MAX_SUB_LANGUAGE_COUNT; i++) {
            CafeLanguageType language = null;
            // Short-circuiting means get(i) is called, and language assigned, only when i is
            // inside the list.
            if (i < item.getSecondlyLanguages().size() && (language = item.getSecondlyLanguages().get(i)) != CafeLanguageType.UNDEFINE) {
                wrapper.getSubLangImageView(i).setImageResource(language.getSubIconResId());
                wrapper.getSubLangImageView(i).setVisibility(View.VISIBLE);
                wrapper.getLangDivider(i).setVisibility(View.VISIBLE);
            } else {
                wrapper.getSubLangImageView(i).setVisibility(View.GONE);
                wrapper.getLangDivider(i).setVisibility(View.GONE);
            }
        }

        // Expects getCafeStatistics to be non-null for every bound item.
        wrapper.getUserCount().setText(getSuitableCount(item.getCafeStatistics().getUserCount()));
        wrapper.getPostCount().setText(getSuitableCount(item.getCafeStatistics().getPostCount()));
        wrapper.getCommentCount().setText(getSuitableCount(item.getCafeStatistics().getCommentCount()));

    }

    /**
     * Caps display length: 10000000 becomes "9999999+", while 9999999 stays "9999999".
     */
    private String getSuitableCount(int count) {
        return count > 9999999 ? "9999999+" : Integer.toString(count);
    }

    /**
     * Returns a random index in 0 to range-1 that differs from except; an except of -1 excludes
     * nothing because nextInt never returns it. The caller only calls it with a range above zero.
     */
    private int getRandom(int range, int except) {
        // no other index to pick; an out-of-range index is skipped by the caller
        if (range == 1 && except == 0) {
            return range;
        }

        Random r = new Random();

        // Starting at except forces at least one draw.
        int random = except;
        while (except == random) {
            random = r.nextInt(range);
        }
        return random;
    }

    /**
     * Setting -1 makes the next related-row bind pick a new random cafe; the same holds for the
     * second setter.
     */
    public void setFirstRelatedCafe(int firstRelatedCafe) {
        this.firstRelatedCafe = firstRelatedCafe;
    }

    public void setSecondRelatedCafe(int secondRelatedCafe) {
        this.secondRelatedCafe = secondRelatedCafe;
    }

    /**
     * Does not call notifyDataSetChanged; the caller has to trigger the rebind.
     */
    public void setCafes(List<CafeItemModel> cafes) {
        this.cafes = cafes;
    }

    /**
     * Frees the bitmaps of a view that is about to be dropped, choosing how to walk it by the
     * wrapper type in its tag. Views with a null tag or a tag of any other type are left
     * untouched.
     */
    public void releaseCafeImageView(View convertView) {
        if (convertView != null && convertView.getTag() != null) {
            if (convertView.getTag() instanceof FavoriteCafeViewWrapper) {
                FavoriteCafeViewWrapper wrapper = (FavoriteCafeViewWrapper) convertView.getTag();
                int favoriteCafeLines = wrapper.getFavoriteCafeList().getChildCount();
                for (int line = 0; line < favoriteCafeLines; line++) {
                    LinearLayout favoriteCafeLine = (LinearLayout) wrapper.getFavoriteCafeList().getChildAt(line);
                    int favoriteCafesCnt = favoriteCafeLine.getChildCount();
                    for (int cafeNum = 0; cafeNum < favoriteCafesCnt; cafeNum++) {
                        // Grid item roots and spacers are both LinearLayouts; spacers have no
                        // children, so the inner loop skips them.
                        LinearLayout favoriteCafe = (LinearLayout) favoriteCafeLine.getChildAt(cafeNum);
                        int favoriteCafeItemCnt = favoriteCafe.getChildCount();
                        for (int cafeItemNum = 0; cafeItemNum < favoriteCafeItemCnt; cafeItemNum++) {

                            // A RelativeLayout child is the item container tagged in getView, and
                            // it holds the cafe_picture view.
                            if (favoriteCafe.getChildAt(cafeItemNum) instanceof RelativeLayout) {
                                ImageUtils.releaseBitmap((ImageView) ((RelativeLayout) favoriteCafe.getChildAt(cafeItemNum)).findViewById(R.id.cafe_picture));
                            }
                        }
                    }

                }
            } else if (convertView.getTag() instanceof RelatedCafeViewWrapper) {
                RelatedCafeViewWrapper wrapper = (RelatedCafeViewWrapper) convertView.getTag();
                int relatedCafesCnt = wrapper.getRelatedCafeList().getChildCount();

                for (int i = 0; i < relatedCafesCnt; i++) {
                    if (wrapper.getRelatedCafeList().getChildAt(i) instanceof LinearLayout) {
                        LinearLayout cafeLayoutView = (LinearLayout) wrapper.getRelatedCafeList().getChildAt(i);
                        if (cafeLayoutView.getTag() instanceof CafeViewWrapper) {
                            CafeViewWrapper parent = (CafeViewWrapper) cafeLayoutView.getTag();
                            ImageUtils.releaseBitmap(parent.getCafePicture());
                        }

                    }
                }

            } else if (convertView.getTag() instanceof CafeViewWrapper) {
                CafeViewWrapper wrapper = (CafeViewWrapper) convertView.getTag();
                ImageUtils.releaseBitmap(wrapper.getCafePicture());
            }
        }
    }

    /**
     * Counterpart of releaseBitmap: gives the listener its context back and forces a rebind, so
     * getView loads the images again.
     */
    public void restoreBitmap() {
        this.imageCafeDownloaderListenerImpl.setContext(context);
        this.notifyDataSetChanged();
    }

    /**
     * Clears the listener's context first, then frees every recorded image and empties the set;
     * pictures stay released until restoreBitmap rebinds.
     */
    public void releaseBitmap() {
        this.imageCafeDownloaderListenerImpl.setContext(null);
        ImageUtils.releaseBitmaps(imageViewSet);
        imageViewSet.clear();
    }

    @Override
    public int getCount() {
        return cafes.size();
    }

    @Override
    public CafeItemModel getItem(int position) {
        return cafes.get(position);
    }

    /**
     * Uses the cafe id, so a header carrying the empty sentinel reports -99996.
     */
    @Override
    public long getItemId(int position) {
        return cafes.get(position).getId();
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    /**
     * Any item that is not one of the three header models, including a plain CafeItemModel,
     * becomes a participated-cafe row.
     */
    @Override
    public int getItemViewType(int position) {
        return (getItem(position) instanceof CafeHeaderItemModel) ? VIEW_TYPE_FAVORITE_CAFE
                : ((getItem(position) instanceof CafeRelatedItemModel) ? VIEW_TYPE_RELATED_CAFE
                        : ((getItem(position) instanceof ParticipatedCafeHeaderItemModel) ? VIEW_TYPE_PARTICIPATED_CAFE_HEADER
                                : VIEW_TYPE_PARTICIPATED_CAFE));
    }

}
