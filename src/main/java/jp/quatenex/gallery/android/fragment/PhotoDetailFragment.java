/*
 * Shows one media item from a swipeable pager in a zoomable image view, loading a small image
 * first and then the full-size one. newInstance puts the position and item in the arguments and
 * keeps the pager container; onCreate reads them back, gets the loaders from the bean container
 * and registers the fragment with the container under its position. onResume calls initImage, then
 * bindImage picks a URL and downloadImage runs LoadImageAsyncTask. That task prepares the video
 * mark and the zoom view's size and sample size, then onSucceeded picks one of three loader and
 * listener pairs. asyncTaskState is shared by the lifecycle methods and the load callbacks, and
 * CANCELLED stops the follow-up full-size load.
 */
package jp.quatenex.gallery.android.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.support.v4.interfaces.IFragmentSwipable;
import android.support.v4.interfaces.IFragmentSwipableContainer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.cafe.R;
import jp.quatenex.common.android.image.ImageLoader;
import jp.quatenex.common.android.image.OnLoadCompletedListener;
import jp.quatenex.common.android.image.ReferencedBitmap;
import jp.quatenex.gallery.android.enums.MediaType;
import jp.quatenex.gallery.android.helper.DefaultExtAsyncCommand;
import jp.quatenex.gallery.android.helper.ImageCacheHelper;
import jp.quatenex.gallery.android.helper.ImageDownloaderFirstListenerImpl;
import jp.quatenex.gallery.android.helper.ImageDownloaderListenerImpl;
import jp.quatenex.gallery.android.helper.ImageDownloaderSecondListenerImpl;
import jp.quatenex.gallery.android.helper.ProgressAsyncTask;
import jp.quatenex.gallery.android.media.MediaItem;
import jp.quatenex.gallery.android.util.ImageUtil;
import jp.quatenex.gallery.android.util.SwipeUtils;
import jp.quatenex.gallery.android.view.ZoomImageView;

public class PhotoDetailFragment extends LoggingFragment implements IFragmentSwipable {

    ZoomImageView zoomImageView;

    private int pos;

    MediaItem item;

    private View view;

    private IFragmentSwipableContainer fragmentContainer;

    /**
     * Set to true by onSucceeded once the thumbnail-first load has started, and reset to false by
     * onActivityCreated; the next onSucceeded reads it to choose a loader.
     */
    public boolean isActivityCreated;

    /**
     * Copied from SwipeUtils.getState() in initImage and refresh; only the value 1 selects the
     * thumbnail-first load.
     */
    int swipeState;

    private BeanContainer container = BeanContainerImpl.getInstance();

    ImageLoader imageDownloader;

    ImageLoader bigImageDownloader;

    ImageDownloaderFirstListenerImpl imageDownloadFirstListener;

    ImageDownloaderListenerImpl bigImageDownloadListener;

    ImageDownloaderSecondListenerImpl bigImageDownloadSecondListener;

    /**
     * Handed to imageDownloadFirstListener by enableImageDownloader and removed by
     * disableImageDownloader, so completions that arrive after teardown do not reach it.
     */
    private OnLoadCompletedListener onLoadCompletedListener = new OnLoadCompletedListener() {
        public void onLoadCompleted(ImageView imageView, boolean fromCache, ReferencedBitmap bitmap) {
            // onPause, onFailed and onException set CANCELLED, so a finished thumbnail load after
            // any of them does not start the full-size load.
            if (asyncTaskState == AsyncTaskState.CANCELLED) {
                Log.d("", "PhotoDetailFragment.onLoadCompleted(): AsyncTaskState is CANCELLED");
            } else {
                // Passing false forces the full-size URL, and isActivityCreated is already true
                // here, so onSucceeded uses bigImageDownloader with the second listener.
                bindImage(false);
            }
        }
    };

    /**
     * The container is held only in a field and not in the Bundle, so a fragment restored by the
     * system has a null container; bindImage then loads nothing and registerSelf registers
     * nothing.
     */
    public static PhotoDetailFragment newInstance(int pos, MediaItem item, IFragmentSwipableContainer fragmentContainer) {
        Bundle args = new Bundle();
        args.putInt("keyid", pos);
        args.putParcelable("photoDetailItem", item);
        PhotoDetailFragment fragment = new PhotoDetailFragment();
        fragment.setArguments(args);
        fragment.fragmentContainer = fragmentContainer;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws IllegalArgumentException when there are no arguments, so the fragment must be
        // created through newInstance.
        initDataFromArguments(getArguments());
        initImageDownloader();
        registerSelf();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.gallery_screen_image_end_fragment, container, false);
        zoomImageView = (ZoomImageView) view.findViewById(R.id.zoom_image_view);
        videoMarkView = (ImageView) view.findViewById(R.id.video_mark);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Gives the listeners the activity and the completion callback, then resets state; onResume
        // and refresh reset it too. A false isActivityCreated sends the next load
        // down the thumbnail-first path when swipeState is 1.
        enableImageDownloader();
        asyncTaskState = AsyncTaskState.NONE;
        isActivityCreated = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        asyncTaskState = AsyncTaskState.NONE;
        initImage();
    }

    public enum AsyncTaskState {
        NONE,
        SUCCEEDED,
        CANCELLED,
    }

    protected AsyncTaskState asyncTaskState = AsyncTaskState.NONE;

    private ProgressAsyncTask loadImageAsyncTask;

    @Override
    public void onPause() {
        super.onPause();
        // Cancels a load that is still in flight; the CANCELLED state also blocks a thumbnail
        // completion that arrives later.
        stopAsyncTaskQuietly(loadImageAsyncTask);
        asyncTaskState = AsyncTaskState.CANCELLED;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // zoomImageView is null when onCreateView never ran, and then there is nothing to cancel
        // or release.
        if (zoomImageView != null) {
            bigImageDownloader.cancel(zoomImageView);
            imageDownloader.cancel(zoomImageView);
            disableImageDownloader();
            ImageCacheHelper.releaseBitmapInImageView(zoomImageView);
            Drawable drawable = zoomImageView.getDrawable();
            // The view's drawable is cleared before its bitmap is recycled, so the view is never
            // left holding a recycled bitmap.
            if (drawable != null && drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                zoomImageView.setImageDrawable(null);
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        bigImageDownloader.cancel(zoomImageView);
        imageDownloader.cancel(zoomImageView);
        disableImageDownloader();
        super.onDestroy();
    }

    /**
     * Needs view, so it works only after onCreateView; it hides the failure view, shows the
     * spinner and reloads using the current swipe state.
     */
    public void refresh() {
        swipeState = SwipeUtils.getState();

        view.findViewById(R.id.load_fail).setVisibility(View.GONE);
        view.findViewById(R.id.image_loading_progress).setVisibility(View.VISIBLE);
        asyncTaskState = AsyncTaskState.NONE;
        bindImage(true);
    }

    private void bindImage() {
        bindImage(true);
    }

    /**
     * Loads the thumbnail or the big image of the item, depending on the swipe state.
     */
    final void bindImage(boolean forceLoadThumbnailFirst) {
        if (getFragmentSwipableContainer() == null) {
            return;
        }
        // With true and swipeState 1 the smaller getDownloadUrl is used; true with any other
        // state, or false, uses getBigDownloadUrl.
        String imageUrl = forceLoadThumbnailFirst ? (swipeState == 1 ? item
                .getDownloadUrl() : item.getBigDownloadUrl()) : item.getBigDownloadUrl();

        downloadImage(imageUrl);
    }

    private void disableImageDownloader() {
        imageDownloadFirstListener.setOnLoadListener(null);
        imageDownloadFirstListener.setCurrentContext(null);
        bigImageDownloadSecondListener.setCurrentContext(null);
    }

    // Begin a async task to load bitmap. If success, then load image using ImageLoader.
    private void downloadImage(String imageUrl) {
        // The third argument is passed to ProgressAsyncTask as true; the task is kept so that
        // onPause can cancel it.
        loadImageAsyncTask = new ProgressAsyncTask(getActivity(), new LoadImageAsyncTask(imageUrl), true);
        loadImageAsyncTask.execute();
    }

    private void enableImageDownloader() {
        imageDownloadFirstListener.setOnLoadListener(onLoadCompletedListener);
        imageDownloadFirstListener.setCurrentContext(getActivity());
        bigImageDownloadSecondListener.setCurrentContext(getActivity());
    }

    final IFragmentSwipableContainer getFragmentSwipableContainer() {
        return fragmentContainer;
    }

    /**
     * pos and item come from the keys "keyid" and "photoDetailItem" that newInstance wrote.
     */
    private void initDataFromArguments(Bundle args) {
        if (args == null) {
            throw new IllegalArgumentException("no arguments!!");
        }
        pos = args.getInt("keyid");
        item = args.getParcelable("photoDetailItem");
    }

    /**
     * Init image view, register click listener to it .
     */
    private void initImage() {
        swipeState = SwipeUtils.getState();
        bindImage(true);

        // A confirmed single tap asks the container to toggle its mode; the tap does nothing when
        // there is no container.
        zoomImageView.setOnSingleTapUpListener(new ZoomImageView.OnSingleTapConfirmedListener() {
            public void onSingleTapConfirmed() {
                if (getFragmentSwipableContainer() != null) {
                    getFragmentSwipableContainer().toggleMode();
                }
            }
        });
    }

    /**
     * The listener for the first small image and the second full-size listener are new objects for
     * each fragment, while both loaders and the plain big-image listener come from the shared bean
     * container.
     */
    private void initImageDownloader() {
        imageDownloader = container.getBean("galleryImageDownloader", ImageLoader.class);
        imageDownloadFirstListener = new ImageDownloaderFirstListenerImpl();

        bigImageDownloader = container.getBean("galleryBigImageDownloader", ImageLoader.class);
        bigImageDownloadListener = container.getBean("galleryBigImageDownloaderListener", ImageDownloaderListenerImpl.class);
        // getActivity() is taken here in onCreate, and enableImageDownloader gives this listener
        // the activity again in onActivityCreated.
        bigImageDownloadSecondListener = new ImageDownloaderSecondListenerImpl(getActivity());
    }

    private void registerSelf() {
        if (getFragmentSwipableContainer() != null) {
            getFragmentSwipableContainer().registerFragment(pos, this);
        }
    }

    private void showImageDateInfo() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String msg = String.format("Taken: %s\nAdded: %s",
                simpleDateFormat.format(new Date(item.mDateTakenInMs)),
                simpleDateFormat.format(new Date(item.mDateAddedInSec * 1000L)));
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    private void stopAsyncTaskQuietly(AsyncTask<?, ?, ?> task) {
        if (task != null) {
            try {
                // cancel(true) may interrupt the running work; any exception it throws is printed
                // and ignored.
                task.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * interface IFragmentSwipable
     */
    public int getPosition() {
        return pos;
    }

    public void onHidden() {
        // Resets the zoom so that a page swiped away and back shows the whole image again.
        initImageZoom();
    }

    private void initImageZoom() {
        if (zoomImageView != null) {
            zoomImageView.zoomInit();
        }
    }

    public boolean canSwipeLeft() {
        // Lets the pager swipe only once the image is scrolled to that edge; with no view yet, no
        // swipe is allowed.
        return zoomImageView != null ? zoomImageView.isScrollLeftEnd() : false;
    }

    public boolean canSwipeRight() {
        return zoomImageView != null ? zoomImageView.isScrollRightEnd() : false;
    }

    ImageView videoMarkView;
    
    class LoadImageAsyncTask extends DefaultExtAsyncCommand {

        private String imageUrl;

        public LoadImageAsyncTask(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        @Override
        public boolean executeExceptionSafely() {
            // split takes a regular expression, so the '.' in it matches any character; when
            // nothing matches, parts[0] is the whole URL.
            final String [] parts = imageUrl.split("~/.");
            // Any URL whose first part lacks "/images" is treated as video.
            MediaType type = parts[0].contains("/images") ? MediaType.IMAGE : MediaType.VIDEO; 
            MediaItem item  = PhotoDetailFragment.this.item;
            
            if(type == MediaType.IMAGE) {
                videoMarkView.setVisibility(View.GONE);
            } else {
                videoMarkView.setVisibility(View.VISIBLE);
                // Tapping the video mark opens parts[0] with ACTION_VIEW in whatever app handles
                // that URI.
                videoMarkView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(parts[0]));
                        startActivity(intent);
                    }
                    
                });
            }
            
            // Failures while reading the file size or sample size are printed and ignored, and the
            // method still returns true, so onSucceeded always runs.
            try {
                File file = new File(item.mFilePath);
                int[] size = ImageUtil.getImageSize(file);
                PhotoDetailFragment.this.zoomImageView.setRotationDegrees(item.mRotation);
                PhotoDetailFragment.this.zoomImageView.setOriginalWidth(size[0]);
                PhotoDetailFragment.this.zoomImageView.setOriginalHeight(size[1]);
                // The sample size is worked out from the file and the pixel limit that
                // getMaxPixelsByMem allows.
                int sampleSize = ImageUtil.getReasonableSampleSize(file, ImageUtil.getMaxPixelsByMem());
                PhotoDetailFragment.this.zoomImageView.setSampleSize(sampleSize);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        public void onSucceeded() {
            // Example: after onActivityCreated with swipeState 1, the first load uses
            // imageDownloader and sets the flag; the full-size load that bindImage(false) starts
            // later takes the second branch. With any other swipeState the flag stays false, and
            // every load takes the third branch.
            if (isActivityCreated == false && swipeState == 1) {
                imageDownloader.loadWithListener(imageUrl, zoomImageView, imageDownloadFirstListener);
                isActivityCreated = true;
            } else if (isActivityCreated == true) {
                bigImageDownloader.loadWithListener(imageUrl, zoomImageView, bigImageDownloadSecondListener);
            } else {
                bigImageDownloader.loadWithListener(imageUrl, zoomImageView, bigImageDownloadListener);
            }
        }

        public void onFailed() {
            Log.w("", "PhotoDetailFragment.LoadImageAsyncTask onFailed(): " + imageUrl);
            asyncTaskState = AsyncTaskState.CANCELLED;
        }

        public void onException(Exception e, String destinationPhotoId) {
            Log.w("", "PhotoDetailFragment.LoadImageAsyncTask onException(): " + destinationPhotoId);
            e.printStackTrace();
            asyncTaskState = AsyncTaskState.CANCELLED;
        }
    }
}
