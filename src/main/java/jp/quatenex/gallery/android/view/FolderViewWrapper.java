/*
 * View holder for one folder row. Each getter looks up its child view by id on the first call and
 * caches it, so later binds of a recycled row skip findViewById. A getter returns null when the
 * inflated layout lacks that id, and it searches again on the next call because null is not
 * cached.
 */
package jp.quatenex.gallery.android.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import jp.quatenex.cafe.R;

/**
 * Holds the views of one folder row (layouts gallery_list_item_folder and
 * gallery_list_item_folder_of_camera).
 */
public class FolderViewWrapper {
    /**
     * The inflated row that every lookup searches in.
     */
    public final View base;
    private ImageView folderImage;
    private TextView folderName;
    private TextView folderImageCount;
    private TextView selectImageCount;
    private View videoMarkImage;
    private View failLayout;

    public FolderViewWrapper(View base) {
        this.base = base;
    }

    public ImageView getFolderImage() {
        if (folderImage == null) {
            folderImage = (ImageView) base.findViewById(R.id.image_view);
        }
        return folderImage;
    }

    public TextView getFolderName() {
        if (folderName == null) {
            folderName = (TextView) base.findViewById(R.id.gallery_folder_name);
        }
        return folderName;
    }

    public TextView getFolderImageCount() {
        if (folderImageCount == null) {
            folderImageCount = (TextView) base.findViewById(R.id.gallery_folder_image_count);
        }
        return folderImageCount;
    }

    public TextView getSelectImageCount() {
        if (selectImageCount == null) {
            selectImageCount = (TextView) base.findViewById(R.id.gallery_folder_select_count);
        }
        return selectImageCount;
    }

    public View getVideoMarkImage() {
        if (videoMarkImage == null) {
            videoMarkImage = base.findViewById(R.id.video_mark);
        }
        return videoMarkImage;
    }

    public View getFailLayout() {
        if (failLayout == null) {
            failLayout = base.findViewById(R.id.load_fail);
        }
        return failLayout;
    }
}
