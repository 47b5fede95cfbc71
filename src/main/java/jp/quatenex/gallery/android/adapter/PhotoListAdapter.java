/*
 * Lays out a media set as list rows of square thumbnails, nColumns per row, with a date header row
 * before each group counted in the set's mHeaderInfo map. makeHeaderLineInfo turns the per-date
 * counts into header row positions. getLineCount, getItemViewType and the private position helpers
 * then map each list row back to the slice of the flat item list it shows. getView reuses or
 * builds a row, frees its old bitmaps, and binds either the header text or the thumbnails,
 * selection state and click handlers. The set's items must be stored group by group in the same
 * order the header map is iterated, and setFragment must be given a PhotoListFragment before any
 * click is handled.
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
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.android.nstat.event.NstatTracker;
import jp.quatenex.cafe.R;
import jp.quatenex.common.android.image.ImageLoader;
import jp.quatenex.gallery.android.enums.GalleryMode;
import jp.quatenex.gallery.android.enums.GalleryType;
import jp.quatenex.gallery.android.enums.MediaType;
import jp.quatenex.gallery.android.fragment.GalleryBaseFragment;
import jp.quatenex.gallery.android.fragment.PhotoListFragment;
import jp.quatenex.gallery.android.helper.ImageCacheHelper;
import jp.quatenex.gallery.android.helper.ImageDownloaderListenerImpl;
import jp.quatenex.gallery.android.helper.ToastHelper;
import jp.quatenex.gallery.android.media.MediaItem;
import jp.quatenex.gallery.android.media.MediaSet;
import jp.quatenex.gallery.android.util.DateUtils;
import jp.quatenex.gallery.android.util.ImageUtil;
import jp.quatenex.gallery.android.util.LocaleUtils;
import jp.quatenex.gallery.android.util.PreferenceUtils;
import jp.quatenex.gallery.android.view.ImageHeaderWrapper;
import jp.quatenex.gallery.android.view.ImageViewWrapper;

public class PhotoListAdapter extends BaseAdapter {
    
    /**
     * Area and item codes sent to NstatTracker when a selection overlay is tapped: pli with
     * photocheck in image mode, vic with vidclipcheck otherwise.
     */
    private static final String NCLICK_AREA_CODE_PLI = "pli";
    private static final String NCLICK_AREA_CODE_VIC = "vic";
    private static final String NCLICK_AREA_CODE_PHOTOCHECK = "photocheck";
    private static final String NCLICK_AREA_CODE_VIDCLIPCHECK = "vidclipcheck";

    /**
     * Header date shown as the not-available string; it never gets a day of week.
     */
    private static final String NOT_AVAILABLE_DATE = "1970.01.01";

    /**
     * Two row kinds, header and thumbnail; ListView recycles convert views per type, so a header
     * row is never handed to a thumbnail bind.
     */
    private static final int VIEW_TYPE_COUNT = 2;
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_GENERAL = 1;

    private LayoutInflater inflater;

    BeanContainer container = BeanContainerImpl.getInstance();
    GalleryBaseFragment fragment;

    private ImageLoader imageDownloader;
    private ImageDownloaderListenerImpl imagePhotoDownloaderListenerImpl;

    private MediaSet mediaSet;
    /**
     * Every thumbnail ImageView created or bound here, kept so releaseBitmap can free all their
     * bitmaps at once.
     */
    private HashSet<ImageView> imageViewSet = new HashSet<ImageView>();

    private int nColumns;
    private int itemSize;
    private int itemMargin;

    /**
     * Row position of each header line, mapped to its date key in mediaSet.mHeaderInfo; rebuilt by
     * makeHeaderLineInfo whenever the set is replaced.
     */
    private HashMap<Integer, String> headerLineInfo = new HashMap<Integer, String>();
    
    Activity activity;
    
    public PhotoListAdapter(Activity activity, MediaSet items, GalleryType mediaType, int numCols, long saveDate) {
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageDownloader = container.getBean("galleryImageDownloader", ImageLoader.class);
        imagePhotoDownloaderListenerImpl = new ImageDownloaderListenerImpl(0, activity);
        this.activity = activity;
        this.mediaSet = items;
        // The column count must be stored before makeHeaderLineInfo, which divides group sizes by
        // it.
        setNumColumns(numCols);
        makeHeaderLineInfo();
        int screenWidth = ImageUtil.getImageMaxWidthByScreenSize(activity, 0);
        itemMargin = ImageUtil.dipsToPixels(2);
        // Squares fill the width left after the gaps between columns; e.g. 1080 px wide, 3 columns
        // and a 4 px margin give (1080 - 8) / 3 = 357 px, with the remainder dropped by integer
        // division.
        itemSize = (screenWidth - itemMargin * (numCols - 1)) / numCols;
    }

    @Override
    public int getCount() {
        // The list counts rows, not media items.
        return getLineCount();
    }
    
    @Override
    public int getItemViewType(int position) {
        return headerLineInfo.containsKey(Integer.valueOf(position)) ? VIEW_TYPE_HEADER : VIEW_TYPE_GENERAL;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        View view = convertView;
        if (view == null) {
            // 길이가 정해졌을 때, 박스를 만든다.
            view = newView(position, viewType);
        } else {
            // A recycled thumbnail row is cleared of its earlier bitmaps and failure overlays
            // before rebinding; header rows are left as they are.
            releaseView(view);
        }
        bindView(position, view);

        return view;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    /**
     * Each date group takes one header row plus ceil(count / columns) thumbnail rows; with no
     * groups, the items alone fill ceil(items / columns) rows. E.g. 3 columns and groups of 4 and
     * 2 give (1 + 2) + (1 + 1) = 5 rows.
     */
    public synchronized int getLineCount() {
        int count = 0;

        if (getItemCount() == 0) {
            return 0;
        }

        HashMap<String, Integer> headerInfo = mediaSet.mHeaderInfo;

        if (headerInfo.size() == 0) {
            count = getItemCount() / getNumColumns();
            if (getItemCount() % getNumColumns() > 0) {
                count++;
            }
        } else {
            // Counts over a shallow copy of the set's map rather than iterating the live one.
            HashMap<String, Integer> headerInfoBackup = (HashMap<String, Integer>) headerInfo.clone();

            Iterator<String> iter = headerInfoBackup.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                int dateItemCount = headerInfoBackup.get(key);
                count++; // header line
                count += dateItemCount / getNumColumns();
                if (dateItemCount % getNumColumns() > 0) {
                    count++;
                }
            }
        }

        return count;
    }

    @Override
    public final Object getItem(int position) {
        // Indexes the flat item list by the given value as is, with no header or column mapping.
        return mediaSet.getItems().get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    public int getItemCount() {
        return mediaSet.getItems().size();
    }

    public int getNumColumns() {
        return nColumns;
    }

    
    /**
     * The click handlers cast this to PhotoListFragment, so it must be one and must be set before
     * any row is clicked.
     */
    public void setFragment(GalleryBaseFragment fragment) {
        this.fragment = fragment;
    }
    
    /**
     * Header positions are rebuilt from the new set before the list is told to redraw.
     */
    public void setItems(MediaSet items) {
        this.mediaSet = items;
        makeHeaderLineInfo();
        notifyDataSetChanged();
    }



    /**
     * Only stores the value; the item size and header positions computed earlier are not
     * recalculated.
     */
    public void setNumColumns(int numCols) {
        nColumns = numCols;
    }

    /**
     * Checks against the item count, not the row count.
     */
    public boolean isValidPosition(int position) {
        return position >= 0 && position < getItemCount();
    }

    /**
     * Reattaches the activity to the download listener and rebinds the shown rows, which reloads
     * thumbnails freed by releaseBitmap.
     */
    public void restoreBitmap() {
        if (imagePhotoDownloaderListenerImpl != null) {
            imagePhotoDownloaderListenerImpl.setCurrentContext(activity);
        }

        notifyDataSetChanged();
    }

    /**
     * Detaches the listener from the activity, frees the bitmaps of every tracked view and then
     * forgets the views; restoreBitmap loads them again.
     */
    public void releaseBitmap() {
        if (imagePhotoDownloaderListenerImpl != null) {
            imagePhotoDownloaderListenerImpl.setCurrentContext(null);
        }

        ImageCacheHelper.releaseBitmapInHashSet(imageViewSet);
        imageViewSet.clear();
    }

    /**
     * Returns the live map, not a copy; its contents change whenever the items are replaced.
     */
    public HashMap<Integer, String> getHeaderInfo() {
        return headerLineInfo;
    }

    /**
     * Header rows get an ImageHeaderWrapper as tag and thumbnail rows an array of
     * ImageViewWrapper, one per column; bindView and releaseView tell them apart by that tag type.
     */
    private View newView(int position, int viewType) {
        View view;

        if (viewType == VIEW_TYPE_HEADER) {
            view = inflater.inflate(R.layout.gallery_list_item_image_header, null);
            view.setTag(new ImageHeaderWrapper(view));
        } else {
            view = inflater.inflate(R.layout.gallery_list_item_image_layout, null);
            view.setTag(getImageViewWrapper(view));
        }

        return view;
    }

    private void bindView(int position, View view) {
        if (view.getTag() instanceof ImageHeaderWrapper) {
            ImageHeaderWrapper wrapper = (ImageHeaderWrapper) view.getTag();
            String displayDate = headerLineInfo.get(position);
            // The count is read from the set's map with the same date key, so every header key
            // must exist there.
            int numImages = mediaSet.mHeaderInfo.get(displayDate);
            Calendar cal = Calendar.getInstance();
            cal.setTime(DateUtils.parseStringToDate(displayDate));

            // set date
            if (displayDate.equals(NOT_AVAILABLE_DATE) == true) {
                wrapper.getDate().setText(R.string.gallery_not_available);
            } else {
                wrapper.getDate().setText(DateUtils.getRelativeDateString(cal));
            }

            // set day of week
            if (!(DateUtils.isOverYesterday(cal) || DateUtils.isUnderToday(cal)) || displayDate.equals(NOT_AVAILABLE_DATE) == true) {
                wrapper.getDayOfWeek().setText("");
            } else {
                wrapper.getDayOfWeek().setText(DateUtils.getDayOfWeek(cal));
            }

            //set count;
            if (PreferenceUtils.getMode() == GalleryMode.IMAGE) {
            	String text = MessageFormat.format(activity.getResources().getString(R.string.gallery_photo_count), numImages);
            	// For an English-speaking app locale and a count of one, the last character of the
            	// formatted text is dropped.
            	if(LocaleUtils.isEnglishSpeakingLocale(LocaleUtils.getAppLocale()) && numImages == 1) {
        			text = text.substring(0, text.length() - 1);
        		}
                wrapper.getImageCount().setText(text);
            } else {
            	String text = MessageFormat.format(activity.getResources().getString(R.string.gallery_video_count), numImages);
            	if(LocaleUtils.isEnglishSpeakingLocale(LocaleUtils.getAppLocale()) && numImages == 1) {
        			text = text.substring(0, text.length() - 1);
        		}
                wrapper.getImageCount().setText(text);
            }
        } else {
            ImageViewWrapper[] wrappers = (ImageViewWrapper[]) view.getTag();

            // header를 제외한 포시션을 가져온다.
            int exceptHeaderPosition = getExceptHeaderPosition(position);

            for (int i = 0; i < getNumColumns(); i++) {
                // Maps the slot to a flat item index, subtracting the unused slots in the last
                // rows of earlier groups. With 3 columns and groups of 4 then 2 (headers at 0 and
                // 3), row 4 gives 2 * 3 + i - 2 = 4, 5, 6, and row 2 gives 1 * 3 + i - 0 = 3, 4,
                // 5.
                final int index = exceptHeaderPosition * getNumColumns() + i - getEmptyItemCount(position);

                // Slots past the last item of the current group are hidden but keep their space.
                // In the example, row 2 shows only item 3 because the items through its group
                // number 4, and row 4 hides its third slot since 6 >= 6.
                if (index >= getItemCountFromPosition(position)) {
                    wrappers[i].base.setVisibility(View.INVISIBLE);
                    continue;
                } else {
                    wrappers[i].base.setVisibility(View.VISIBLE);
                }

                MediaItem item = (MediaItem) mediaSet.getItems().get(index);
                
                if(item.getMediaType() == MediaType.IMAGE) {
                	wrappers[i].getVideoMarkImage().setVisibility(View.GONE);
                } else {
                	wrappers[i].getVideoMarkImage().setVisibility(View.VISIBLE);
                }
                
                // In multi-select, the check overlay is shown and tagged with its item, and it is
                // marked selected if the shared selectedItems set already holds that item.
                if (PreferenceUtils.isMultiSelect()) {
                    wrappers[i].getSelectImage().setVisibility(View.VISIBLE);
                    wrappers[i].getImageLayout().setVisibility(View.VISIBLE);
                    wrappers[i].getImageLayout().setTag((MediaItem) mediaSet.getItems().get(index));
                    MediaSet items = (MediaSet) container.getBean("selectedItems", MediaSet.class);
                    if (items.lookupContainsItem((MediaItem) mediaSet.getItems().get(index))) {
                        wrappers[i].getSelectImage().setSelected(true);
                    } else {
                        wrappers[i].getSelectImage().setSelected(false);
                    }
                } else {
                    wrappers[i].getImageLayout().setVisibility(View.GONE);
                    wrappers[i].getSelectImage().setVisibility(View.GONE);
                    // Outside multi-select the video mark is hidden too, overriding the media-type
                    // choice above.
                    wrappers[i].getVideoMarkImage().setVisibility(View.GONE);
                }

                // 이미지를 클릭했을 때, Activity 실행을 위한 Listener 등록
                wrappers[i].getImage().setOnClickListener(new OnClickListener() {

                    // The final index is captured per slot, so a click opens the item that was
                    // bound at the time of the click's setup.
                    @Override
                    public void onClick(View v) {
                        ((PhotoListFragment)fragment).startActivityForResult(index);
                    }
                });

                wrappers[i].getImageLayout().setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (PreferenceUtils.getMode() == GalleryMode.IMAGE) {
                            NstatTracker.trackEvent(NCLICK_AREA_CODE_PLI, NCLICK_AREA_CODE_PHOTOCHECK);
                        } else {
                            NstatTracker.trackEvent(NCLICK_AREA_CODE_VIC, NCLICK_AREA_CODE_VIDCLIPCHECK);
                        }
                        // A selected item is removed by id. An unselected one is added only while
                        // the shared set holds fewer than the max-select preference; otherwise a
                        // toast shows the limit. The fragment is notified for every tagged click,
                        // even when nothing changed.
                        if (v.getTag() != null && (v.getTag() instanceof MediaItem)) {
                            ImageView imageSelect = (ImageView) v.findViewById(R.id.image_select);
                            MediaSet items = (MediaSet) container.getBean("selectedItems", MediaSet.class);
                            if (imageSelect.isSelected() == true) {
                                items.removeItemById(((MediaItem) v.getTag()).mId);
                                imageSelect.setSelected(false);
                            } else if(items.getItems().size() < PreferenceUtils.getMaxSelectCountPref()) {
                                // Avoids adding an item twice when the set already holds it but
                                // its indicator was not selected.
                                if (!items.lookupContainsItem((MediaItem) v.getTag())) {
                                    items.addItem((MediaItem) v.getTag());
                                }
                                
                                imageSelect.setSelected(true);
                            } else {
                                ToastHelper.show(String.format(activity.getResources().getString(R.string.gallery_alert_exceed_max_selectable_count), PreferenceUtils.getLimitSelectCountPref()));
                            }
                            ((PhotoListFragment)fragment).clickSelectImage();
                        }
                    }
                });

                // Tracked so releaseBitmap can free it; a view already in the set is not added
                // again.
                imageViewSet.add(wrappers[i].getImage());
                imageDownloader.loadWithListener(((MediaItem) mediaSet.getItems().get(index)).getDownloadUrl(), wrappers[i].getImage(),
                        imagePhotoDownloaderListenerImpl);
            }
        }
    }

    /**
     * Subtracts the number of headers at or before the position, the position itself included.
     */
    private int getExceptHeaderPosition(int position) {
        int countOfEmptyLine = 0;

        if (headerLineInfo != null) {
            Iterator<Integer> iter = headerLineInfo.keySet().iterator();
            while (iter.hasNext()) {
                int key = iter.next();

                if (position >= key) {
                    countOfEmptyLine++;
                }
            }
        }

        return position - countOfEmptyLine;
    }

    /**
     * Total items of every group whose header is at or before the position, i.e. where the current
     * group ends in the flat list; with no headers, all items.
     */
    private int getItemCountFromPosition(int position) {
        int countOfItem = 0;

        if (headerLineInfo.size() == 0) {
            countOfItem = mediaSet.getItems().size();
        } else {
            Iterator<Integer> iter = headerLineInfo.keySet().iterator();
            while (iter.hasNext()) {
                int key = iter.next();

                if (position >= key) {
                    String dateStr = headerLineInfo.get(key);
                    countOfItem += mediaSet.mHeaderInfo.get(dateStr);
                }
            }
        }

        return countOfItem;
    }

    /**
     * For each group whose header comes before the current group's header, adds the empty slots in
     * that group's last row: columns - (count % columns) when the count is not a multiple of
     * columns. E.g. 3 columns and a group of 4 leave 2.
     */
    private int getEmptyItemCount(int position) {
        int countOfEmptyItem = 0;
        position = getPreviouseItemHeaderPosition(position);

        if (headerLineInfo != null) {
            Iterator<Integer> iter = headerLineInfo.keySet().iterator();
            while (iter.hasNext()) {
                int key = iter.next();

                if (position > key) {
                    String dateStr = headerLineInfo.get(key);
                    int numImage = mediaSet.mHeaderInfo.get(dateStr);
                    countOfEmptyItem += numImage % getNumColumns() > 0 ? getNumColumns() - (numImage % getNumColumns()) : 0;
                }
            }
        }

        return countOfEmptyItem;
    }

    /**
     * Largest header position strictly below the given row, or 0 if none; e.g. headers at 0 and 3
     * give 3 for row 4 and 0 for row 2.
     */
    private int getCurrentItemHeaderPosition(int position) {
        int headerPosition = 0;
        if (headerLineInfo != null) {
            Iterator<Integer> iter = headerLineInfo.keySet().iterator();
            while (iter.hasNext()) {
                int key = iter.next();

                if (position > key && headerPosition < key) {
                    headerPosition = key;
                }
            }
        }

        return headerPosition;
    }

    private int getPreviouseItemHeaderPosition(int position) {
        return getCurrentItemHeaderPosition(position);
    }

    /**
     * Only thumbnail rows are cleared; header rows carry no bitmaps.
     */
    private void releaseView(View view) {
        if (view.getTag() instanceof ImageViewWrapper[]) {
            ImageViewWrapper[] wrapper = (ImageViewWrapper[]) view.getTag();
            for (int i = 0; i < wrapper.length; i++) {
                ImageCacheHelper.releaseBitmapInImageView(wrapper[i].getImage());
                wrapper[i].getFailLayout().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds one square cell per column inside the row's LinearLayout, with a margin view between
     * neighbours but none after the last; the array length fixes that row's column count.
     */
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

    /**
     * Walks the groups in the map's iteration order, placing each header at the running row count
     * and then moving past 1 + ceil(count / columns) rows; groups of 4 and 2 with 3 columns put
     * headers at 0 and 3. A null map leaves no headers.
     */
    private synchronized void makeHeaderLineInfo() {
        headerLineInfo.clear();

        HashMap<String, Integer> countMap = mediaSet.mHeaderInfo;

        if (countMap != null) {
            Iterator<String> iter = countMap.keySet().iterator();
            int countOfMap = 0;
            int lineCount = 0;
            while (iter.hasNext()) {
                String key = iter.next();
                countOfMap = countMap.get(key);
                headerLineInfo.put(lineCount, key);
                lineCount++;
                lineCount += countOfMap / getNumColumns();
                if (countOfMap % getNumColumns() > 0) {
                    lineCount++;
                }
            }
        }
    }

}
