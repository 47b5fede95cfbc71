package jp.quatenex.gallery.android.view;

import android.view.View;
import android.widget.TextView;

import jp.quatenex.cafe.R;

/**
 * Holds the views of a date header row (layout gallery_list_item_image_header, and the filter
 * bar on top of the photo list).
 */
public class ImageHeaderWrapper {
    public final View base;
    private TextView date;
    private TextView dayOfWeek;
    private TextView imageCount;

    public ImageHeaderWrapper(View base) {
        this.base = base;
    }

    public TextView getDate() {
        if (date == null) {
            date = (TextView) base.findViewById(R.id.gallery_header_date);
        }
        return date;
    }

    public TextView getDayOfWeek() {
        if (dayOfWeek == null) {
            dayOfWeek = (TextView) base.findViewById(R.id.gallery_header_day_of_week);
        }
        return dayOfWeek;
    }

    public TextView getImageCount() {
        if (imageCount == null) {
            imageCount = (TextView) base.findViewById(R.id.gallery_header_image_count);
        }
        return imageCount;
    }
}
