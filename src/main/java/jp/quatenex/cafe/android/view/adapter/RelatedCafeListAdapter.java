/*
 * Adapts a replaceable list of cafes to list rows, inflating a layout chosen by the caller and
 * reusing rows through a CafeViewWrapper kept in the view tag. processCafeInfo fills the picture,
 * name, new and lock flags, last-posted time, language icons and statistics counts, with counts
 * above 9999999 capped for display. As in the recommend adapter, picture views are gathered in
 * imageViewSet so releaseBitmap can free them, and restoreBitmap reattaches the listener context
 * and redraws. setCafes swaps the backing list and refreshes the rows.
 */
package jp.quatenex.cafe.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.HashSet;
import java.util.List;

import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.enums.CafeLanguageType;
import jp.quatenex.cafe.android.enums.CafeOpenType;
import jp.quatenex.cafe.android.helper.ImageDownloadListener;
import jp.quatenex.cafe.android.helper.ImageUtils;
import jp.quatenex.cafe.android.util.DisplayUtils;
import jp.quatenex.cafe.android.util.TimeFormatter;
import jp.quatenex.cafe.android.view.listitem.CafeViewWrapper;
import jp.quatenex.common.android.image.ImageLoader;
import jp.quatenex.common.android.image.url.ImageUrls;
import jp.quatenex.common.android.image.url.ProfileSize;

public class RelatedCafeListAdapter extends BaseAdapter {

    public static final int FROM_SEARCH_RESULT = 1;

    public static final int MAX_SUB_LANGUAGE_COUNT = 4;

    public static final int POSITION_ONLY_ONE = 1;

    public static final int POSITION_TOP = POSITION_ONLY_ONE + 1;

    public static final int POSITION_MIDDLE = POSITION_TOP + 1;

    public static final int POSITION_BOTTOM = POSITION_MIDDLE + 1;

    private List<CafeItemModel> cafes;

    protected BeanContainer container = BeanContainerImpl.getInstance();

    private ImageLoader imageDownloader;

    private ImageDownloadListener imageDownloaderListenerImpl; // thumb

    public HashSet<ImageView> imageViewSet = new HashSet<ImageView>();

    /**
     * Layout inflated for every new row; it must contain every view that CafeViewWrapper and
     * processCafeInfo use.
     */
    private int resourceId;

    private LayoutInflater inflater;

    private Context context;

    /**
     * The list is kept by reference, so changes to it show only after notifyDataSetChanged or
     * setCafes.
     */
    public RelatedCafeListAdapter(Context context, List<CafeItemModel> data, int textViewResourceId) {
        this.cafes = data;
        this.context = context;
        this.resourceId = textViewResourceId;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageDownloader = container.getBean(ImageLoader.class);
        imageDownloaderListenerImpl = new ImageDownloadListener(R.drawable.cafeprofile_default3, context);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CafeItemModel item = getItem(position);
        CafeViewWrapper wrap = null;
        // A recycled row's old bitmap is released before the new picture load starts.
        if (convertView == null) {
            convertView = inflater.inflate(resourceId, parent, false);
            wrap = new CafeViewWrapper(convertView);
            convertView.setTag(wrap);
        } else {
            wrap = (CafeViewWrapper) convertView.getTag();
            ImageUtils.releaseBitmap(wrap.getCafePicture());
        }

        processCafeInfo(wrap, item);

        // The cafe id goes into the name view's tag, so code holding only that view can tell which
        // cafe the row shows.
        wrap.getCafeName().setTag(item.getId());
        
        return convertView;
    }

    private void processCafeInfo(CafeViewWrapper holder, CafeItemModel item) {

        // 카페 이미지
        if (DisplayUtils.isNotBlindItem(item)) {
            String cafeImageUrl = ImageUrls.sizedUrl(ProfileSize._123x123, item);

            imageDownloader.loadWithListener(cafeImageUrl, holder.getCafePicture(),
                    imageDownloaderListenerImpl);
        } else {
            holder.getCafePicture().setImageResource(R.drawable.cafeprofile_default3);
        }

        imageViewSet.add(holder.getCafePicture());

        // Set on each bind so that a row whose item view was hidden becomes visible again.
        holder.getCafeItem().setVisibility(View.VISIBLE);

        // 카페 이름
        holder.getCafeName().setText(item.getName());

        // 뉴 플래그
        if (item.isNewFlag()) {
            holder.getNewFlag().setVisibility(View.VISIBLE);
        } else {
            holder.getNewFlag().setVisibility(View.GONE);
        }

        // 락 플래그
        if (CafeOpenType.PUBLIC.equals(item.getPublicType())) {
            holder.getLock().setVisibility(View.GONE);
        } else {
            holder.getLock().setVisibility(View.VISIBLE);
        }

        // 수정일
        if (item.getLastPosted() == 0) {
            holder.getModifiedTime().setVisibility(View.GONE);
        } else {
            holder.getModifiedTime().setVisibility(View.VISIBLE);
            holder.getModifiedTime().setText(TimeFormatter.formatRelativeTime(item.getLastPosted()));
        }

        // 메인 언어 이미지
        // 메인 언어가 있을 때
        if (item.getPrimaryLanguage() != CafeLanguageType.UNDEFINE) {
            holder.getMainLangImageView().setImageResource(item.getPrimaryLanguage().getMainIconResId());
            holder.getMainLangImageView().setVisibility(View.VISIBLE);
            // 메인 언어가 없을 때
        } else {
            holder.getMainLangImageView().setVisibility(View.GONE);
        }
        // 서브 언어1 이미지 ~ 서브 언어 4이미지
        for (int i = 0; i < MAX_SUB_LANGUAGE_COUNT; i++) {
            // 서브 언어가 있을 때
            if (i < item.getSecondlyLanguages().size()) {
                if (item.getSecondlyLanguages().get(i) != CafeLanguageType.UNDEFINE) {
                    holder.getSubLangImageView(i)
                            .setImageResource(item.getSecondlyLanguages().get(i).getSubIconResId());
                    holder.getSubLangImageView(i).setVisibility(View.VISIBLE);
                    holder.getLangDivider(i).setVisibility(View.VISIBLE);
                } else {
                    holder.getSubLangImageView(i).setVisibility(View.GONE);
                    holder.getLangDivider(i).setVisibility(View.GONE);
                }
            }
            // 서브 언어가 없을때
            else {
                holder.getSubLangImageView(i).setVisibility(View.GONE);
                holder.getLangDivider(i).setVisibility(View.GONE);
            }
        }

        // 유저 카운트
        holder.getUserCount().setText(getSuitableCount(item.getCafeStatistics().getUserCount()));
        // 포스트 카운트
        holder.getPostCount().setText(getSuitableCount(item.getCafeStatistics().getPostCount()));
        // 코멘트 카운트
        holder.getCommentCount().setText(getSuitableCount(item.getCafeStatistics().getCommentCount()));

    }

    /**
     * Caps the text at seven digits: 12345678 gives "9999999+", while 9999999 and anything below
     * are printed as is.
     */
    private String getSuitableCount(int count) {
        if (count > 9999999) {
            return "9999999+";
        } else {
            return Integer.toString(count);
        }
    }

    public void restoreBitmap() {
        imageDownloaderListenerImpl.setContext(context);
        notifyDataSetChanged();
    }

    public void releaseBitmap() {
        imageDownloaderListenerImpl.setContext(null);
        ImageUtils.releaseBitmaps(imageViewSet);
        imageViewSet.clear();
    }

    @Override
    public int getCount() {
        // Requires a non-null list, unlike a null check at this point.
        return cafes.size();
    }

    @Override
    public CafeItemModel getItem(int index) {
        return cafes.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The cafe's own id serves as the row id, so ids follow the cafe and not its position.
        return cafes.get(index).getId();
    }

    /**
     * Replaces the list reference and redraws every row from the new data.
     */
    public void setCafes(List<CafeItemModel> cafes) {
        this.cafes = cafes;
        notifyDataSetChanged();
    }
}
