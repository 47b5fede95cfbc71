/*
 * Looks up, once, the child views of the media upload dialogue. These are the photo and video
 * sections with their thumbnails, a per-item progress bar with its percentage text, and an overall
 * progress bar with its current and total index texts. The activity's content view must already be
 * set, because every lookup starts from the dialogue layout found in it; without that layout, the
 * constructor fails.
 */
package jp.quatenex.cafe.android.activity.post;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.quatenex.cafe.R;

public final class UploadViews {
    
    final MediaUploadStatusViewerActivity activity;
    
    private final View dialogueLayout;
    private final RelativeLayout photoUploadLayout;
    private final RelativeLayout videoUploadLayout;
    private final ImageView photoThumbnail;
    private final ImageView videoThumbnail;
    private final ProgressBar totalProgressBar;
    private final TextView currentIndexText;
    private final TextView totalIndexText;
    private final ProgressBar currentProgressBar;
    private final TextView currentPercentageText;
    
    public UploadViews(MediaUploadStatusViewerActivity activity) {
        this.activity = activity;
        // All other views are searched under this layout rather than the whole window.
        this.dialogueLayout = activity.findViewById(R.id.mediaUploadDialogueLayout);

        this.photoUploadLayout = (RelativeLayout) dialogueLayout.findViewById(R.id.photoUploadLayout);
        this.videoUploadLayout = (RelativeLayout) dialogueLayout.findViewById(R.id.videoUploadLayout);

        this.photoThumbnail = (ImageView) dialogueLayout.findViewById(R.id.photoUploadThumbnailImageView);
        this.videoThumbnail = (ImageView) dialogueLayout.findViewById(R.id.videoUploadThumbnailImageView);

        this.currentProgressBar = (ProgressBar) dialogueLayout.findViewById(R.id.mediaUploadCurrentProgressBar);
        this.currentPercentageText = (TextView) dialogueLayout.findViewById(R.id.mediaUploadCurrentPercentageTextView);

        this.totalProgressBar = (ProgressBar) dialogueLayout.findViewById(R.id.mediaUploadTotalProgressBar);
        this.currentIndexText = (TextView) dialogueLayout.findViewById(R.id.mediaUploadCurrentIndexTextView);
        this.totalIndexText = (TextView) dialogueLayout.findViewById(R.id.mediaUploadTotalIndexTextView);
    }

    public RelativeLayout getPhotoLayout() {
        return photoUploadLayout;
    }

    public RelativeLayout getVideoLayout() {
        return videoUploadLayout;
    }

    public ImageView getPhotoImageView() {
        return photoThumbnail;
    }

    public ImageView getVideoThumbnailView() {
        return videoThumbnail;
    }

    public ProgressBar getTotalProgressBar() {
        return totalProgressBar;
    }

    public TextView getCurrentIndexTextView() {
        return currentIndexText;
    }

    /**
     * Returns the total index text, the counterpart of the current index text.
     */
    public TextView getTotalCountTextView() {
        return totalIndexText;
    }

    /**
     * Returns the per-item bar, which is separate from the overall total bar.
     */
    public ProgressBar getItemProgressBar() {
        return currentProgressBar;
    }

    /**
     * Returns the percentage text that belongs with the per-item bar.
     */
    public TextView getPercentTextView() {
        return currentPercentageText;
    }
}
