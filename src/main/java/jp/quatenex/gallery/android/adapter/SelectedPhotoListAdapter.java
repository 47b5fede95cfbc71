/*
 * Shows a list of selected media items as rows of square thumbnails, nColumns per row, with no
 * headers. getView creates or recycles a row and frees its old bitmaps. bindView then fills each
 * cell from the list at row * columns + column and hides cells past the end. Every bound cell is
 * drawn as selected; tapping one removes it from the shared selectedItems set while its indicator
 * is selected, then passes that set to the fragment, which must be a SelectedPhotosFragment given
 * through setFragment. releaseBitmap and restoreBitmap detach and reattach the download listener
 * around freeing the tracked thumbnails.
 */
package jp.quatenex.gallery.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;

import java.util.HashSet;
import java.util.List;

import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.android.nstat.event.NstatTracker;
import jp.quatenex.cafe.R;
import jp.quatenex.common.android.image.ImageLoader;
import jp.quatenex.gallery.android.enums.GalleryMode;
import jp.quatenex.gallery.android.enums.MediaType;
import jp.quatenex.gallery.android.fragment.GalleryBaseFragment;
import jp.quatenex.gallery.android.fragment.SelectedPhotosFragment;
import jp.quatenex.gallery.android.helper.ImageCacheHelper;
import jp.quatenex.gallery.android.helper.ImageDownloaderListenerImpl;
import jp.quatenex.gallery.android.media.MediaItem;
import jp.quatenex.gallery.android.media.MediaSet;
import jp.quatenex.gallery.android.util.ImageUtil;
import jp.quatenex.gallery.android.util.PreferenceUtils;
import jp.quatenex.gallery.android.view.ImageViewWrapper;

public class SelectedPhotoListAdapter extends BaseAdapter {

    /**
     * Tracker area codes sent with photocheck: alc_sel in image mode, vdc_sel otherwise.
     */
    private static final String NCLICK_AREA_CODE_ALC_SEL = "alc_sel";
    private static final String NCLICK_AREA_CODE_PHOTOCHECK = "photocheck";
    private static final String NCLICK_AREA_CODE_VDC_SEL = "vdc_sel";

    private LayoutInflater inflater;

    BeanContainer container = BeanContainerImpl.getInstance();
    GalleryBaseFragment fragment;

    private ImageLoader imageDownloader;
    private ImageDownloaderListenerImpl imagePhotoDownloaderListenerImpl;

    private List<MediaItem> mediaItemList;
    /**
     * Every thumbnail created or bound here, kept for releaseBitmap.
     */
    private HashSet<ImageView> imageViewSet = new HashSet<ImageView>();

    private int nColumns;

    private int itemSize;
    private int itemMargin;
    private Activity activity;
    
    public SelectedPhotoListAdapter(Activity activity, List<MediaItem> items, int numCols) {
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageDownloader = container.getBean("galleryImageDownloader", ImageLoader.class);
        imagePhotoDownloaderListenerImpl = new ImageDownloaderListenerImpl(0, activity);
        this.activity = activity;
        mediaItemList = items;

        int screenWidth = ImageUtil.getImageMaxWidthByScreenSize(activity, 0);

        itemMargin = ImageUtil.dipsToPixels(2);

        // Same sizing as the photo list; e.g. 1080 px wide, 4 columns and a 4 px gap give (1080 -
        // 12) / 4 = 267 px per square. It uses the argument, so it does not depend on
        // setNumColumns running first.
        itemSize = (screenWidth - itemMargin * (numCols - 1)) / numCols;

        setNumColumns(numCols);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ImageViewWrapper[] wrapper;
        // A convert view with no tag is rebuilt rather than cast.
        if (convertView == null || convertView.getTag() == null) {
            // 길이가 정해졌을 때, 박스를 만든다.
            view = inflater.inflate(R.layout.gallery_list_item_image_layout, null);
            wrapper = getImageViewWrapper(view);
            view.setTag(wrapper);
        } else {
            view = convertView;
            wrapper = (ImageViewWrapper[]) view.getTag();
            releaseView(wrapper);
        }

        bindView(position, wrapper);
        return view;
    }
    
    public void bindView(int position, ImageViewWrapper[] wrapper) {
        for (int i = 0; i < getNumColumns(); i++) {
            // With no headers, row 2 with 3 columns covers items 6, 7 and 8; cells at or past the
            // list size are hidden but keep their space.
            final int index = position * getNumColumns() + i;
            final int totalPosition = index;
            if (totalPosition >= mediaItemList.size()) {
                wrapper[i].base.setVisibility(View.INVISIBLE);
                continue;
            } else {
                wrapper[i].base.setVisibility(View.VISIBLE);
            }

            MediaItem item = mediaItemList.get(index);

            // GRID는 항상 중앙 기준으로 스케일링을 하므로, 값 설정
            wrapper[i].getImage().setScaleType(ScaleType.CENTER_CROP);
            imageViewSet.add(wrapper[i].getImage());

            imageDownloader.loadWithListener(item.getDownloadUrl(), wrapper[i].getImage(), imagePhotoDownloaderListenerImpl);
            if(item.getMediaType() == MediaType.IMAGE) {
            	wrapper[i].getVideoMarkImage().setVisibility(View.GONE);
            } else {
            	wrapper[i].getVideoMarkImage().setVisibility(View.VISIBLE);
            }

            wrapper[i].getSelectImage().setVisibility(View.VISIBLE);
            
            wrapper[i].getImageLayout().setTag(item);
            // Every bound item is shown as selected, whatever the shared set holds.
            wrapper[i].getSelectImage().setSelected(true);                  

            wrapper[i].getImageLayout().setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (v.getTag() != null && (v.getTag() instanceof MediaItem)) {
                    
                        if(PreferenceUtils.getMode() == GalleryMode.IMAGE) {
                            NstatTracker.trackEvent(NCLICK_AREA_CODE_ALC_SEL, NCLICK_AREA_CODE_PHOTOCHECK);
                        } else {
                            NstatTracker.trackEvent(NCLICK_AREA_CODE_VDC_SEL, NCLICK_AREA_CODE_PHOTOCHECK);
                        }
                        MediaSet items = (MediaSet) container.getBean("selectedItems", MediaSet.class);
                        ImageView imageSelect = (ImageView) v.findViewById(R.id.image_select);
                        // Only a selected indicator removes the item; the fragment receives the
                        // shared set either way.
                        if (imageSelect.isSelected() == true) {
                            items.removeItemById(((MediaItem) v.getTag()).mId);
                        }

                        ((SelectedPhotosFragment) fragment).clickSelectImage(items);
                    }
                }
            });
        }
    }

    public void setFragment(GalleryBaseFragment fragment) {
        this.fragment = fragment;
    }
    
    /**
     * Loops over the current column count, which must match the array length the row was built
     * with.
     */
    private void releaseView(ImageViewWrapper[] wrapper) {
        for (int i = 0; i < getNumColumns(); i++) {
            ImageCacheHelper.releaseBitmapInImageView(wrapper[i].getImage());
            wrapper[i].getFailLayout().setVisibility(View.GONE);
        }
    }

    private ImageViewWrapper[] getImageViewWrapper(View view) {
        ImageViewWrapper[] wrapper = new ImageViewWrapper[getNumColumns()];
        LinearLayout layout = (LinearLayout) view;
        for (int i = 0; i < getNumColumns(); i++) {
            RelativeLayout imageItem = (RelativeLayout) inflater.inflate(R.layout.gallery_list_item_image, null, false);
            wrapper[i] = new ImageViewWrapper((RelativeLayout) imageItem);

            wrapper[i].base.setLayoutParams(new LayoutParams(itemSize, itemSize));
            imageViewSet.add(wrapper[i].getImage());

            layout.addView(imageItem);
            
            // column 들 사이사이에 padding을 넣어준다.
            if (i != getNumColumns() - 1) {
                View margin = new View(activity);
                margin.setLayoutParams(new LayoutParams(itemMargin, itemMargin));
                layout.addView(margin);
            }

        }

        return wrapper;
    }

    @Override
    public final int getCount() {
        return getLineCount();
    }

    @Override
    public final Object getItem(int position) {
        return mediaItemList.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    public int getItemCount() {
        return mediaItemList.size();
    }

    /**
     * Rows needed are ceil(items / columns), or 0 for an empty list; e.g. 7 items in 3 columns
     * take 3 rows.
     */
    public int getLineCount() {
        int count = 0;

        if (getItemCount() == 0) {
            return 0;
        }

        count = getItemCount() / getNumColumns();
        if (getItemCount() % getNumColumns() > 0) {
            count++;
        }

        return count;
    }

    /**
     * Replacing the list frees no bitmaps of rows already drawn; they are released as each row is
     * recycled.
     */
    public void setItems(List<MediaItem> items) {
        this.mediaItemList = items;
        notifyDataSetChanged();
    }

    /**
     * Reattaches the activity and redraws the rows so freed thumbnails load again.
     */
    public void restoreBitmap() {
        imagePhotoDownloaderListenerImpl.setCurrentContext(activity);
        notifyDataSetChanged();
    }

    public void releaseBitmap() {
        imagePhotoDownloaderListenerImpl.setCurrentContext(null);

        ImageCacheHelper.releaseBitmapInHashSet(imageViewSet);
        imageViewSet.clear();
    }

    /**
     * Only stores the value; itemSize keeps what the constructor computed.
     */
    public void setNumColumns(int numCols) {
        nColumns = numCols;
    }

    public int getNumColumns() {
        return nColumns;
    }
}
