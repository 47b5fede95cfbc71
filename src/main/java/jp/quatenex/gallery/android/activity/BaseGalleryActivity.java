/*
 * Abstract activity that wires shared gallery helpers to whichever screen is in front and cleans
 * up image memory when it leaves. From onStart through onPause it points two image-downloader
 * listeners from the bean container at the current activity. Every setContentView tags the content
 * view with this activity's hash code, so the marked subtree can be found again inside the window.
 * On stop, that subtree is walked to release the bitmaps held by its ImageViews. It also shares or
 * deletes the media in the "selectedItems" MediaSet bean, with deletion running in a
 * ProgressAsyncTask that finishes the activity on success.
 */
package jp.quatenex.gallery.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.cafe.R;
import jp.quatenex.gallery.android.GalleryApplication;
import jp.quatenex.gallery.android.enums.GalleryMode;
import jp.quatenex.gallery.android.helper.DefaultExtAsyncCommand;
import jp.quatenex.gallery.android.helper.ImageCacheHelper;
import jp.quatenex.gallery.android.helper.ImageDownloaderListenerImpl;
import jp.quatenex.gallery.android.helper.ProgressAsyncTask;
import jp.quatenex.gallery.android.helper.ToastHelper;
import jp.quatenex.gallery.android.media.MediaItem;
import jp.quatenex.gallery.android.media.MediaSet;
import jp.quatenex.gallery.android.util.PreferenceUtils;

public abstract class BaseGalleryActivity extends Activity {
    /**
     * One container instance from BeanContainerImpl.getInstance(); the listener and
     * "selectedItems" beans are looked up by name through it.
     */
    BeanContainer container = BeanContainerImpl.getInstance();

    /**
     * Set false in onResume and true in onPause.
     */
    boolean paused = false;
    /**
     * Captured once when the instance is built and used as the tag value that marks this
     * activity's content root, so the mark and the search agree for the activity's whole life.
     */
    private final int hashCode = hashCode();
    private View rootView = null;

    private ProgressAsyncTask deletePhotosAsynkTask;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (GalleryApplication.getAppContext() == null) {
            GalleryApplication.init(getApplicationContext());
        }
    }

    @Override
    protected void onStart() {
        // The listeners get this activity as their context before super.onStart(), and again in
        // onResume, so each listener refers to the screen now in front.
        ImageDownloaderListenerImpl imageDownloaderListener = (ImageDownloaderListenerImpl)container.getBean("galleryBigImageDownloaderListener", ImageDownloaderListenerImpl.class);
        imageDownloaderListener.setCurrentContext(this);
        imageDownloaderListener = (ImageDownloaderListenerImpl)container.getBean("galleryImageDownloaderListener", ImageDownloaderListenerImpl.class);
        imageDownloaderListener.setCurrentContext(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        autoReleaseImageViewOnStop();
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        ImageDownloaderListenerImpl imageDownloaderListener = (ImageDownloaderListenerImpl)container.getBean("galleryBigImageDownloaderListener", ImageDownloaderListenerImpl.class);
        imageDownloaderListener.setCurrentContext(this);
        imageDownloaderListener = (ImageDownloaderListenerImpl)container.getBean("galleryImageDownloaderListener", ImageDownloaderListenerImpl.class);
        imageDownloaderListener.setCurrentContext(this);
    }

    @Override
    protected void onPause() {
        paused = true;
        // On pause the big-image listener's context is cleared, while the other listener keeps
        // this activity. Then the memory cache is cleared and pending background downloads are
        // dropped.
        ImageDownloaderListenerImpl imageDownloaderListener = (ImageDownloaderListenerImpl)container.getBean("galleryBigImageDownloaderListener", ImageDownloaderListenerImpl.class);
        imageDownloaderListener.setCurrentContext(null);
        imageDownloaderListener = (ImageDownloaderListenerImpl)container.getBean("galleryImageDownloaderListener", ImageDownloaderListenerImpl.class);
        imageDownloaderListener.setCurrentContext(this);
        ImageCacheHelper.clearMemoryCache(false);
        ImageCacheHelper.clearBackgroundImageDownload();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public Activity getTopParent() {
        // Returns the outermost activity in the getParent() chain, or this activity itself when it
        // has no parent.
        return getTopParent(this);
    }

    private Activity getTopParent(Activity curr) {
        while (curr.getParent() != null) {
            curr = curr.getParent();
        }

        return curr;
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout is inflated with no parent so that its own root view is the one passed on and
        // tagged below.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    @Override
    public void setContentView(final View view) {
        super.setContentView(view);
        setRootViewMark(view);
    }

    @Override
    public void setContentView(final View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        setRootViewMark(view);
    }

    private void setRootViewMark(final View view) {
        // Every overload of setContentView funnels here, so whichever view was set last carries
        // the mark.
        view.setTag(R.id.tag_activity_root_view, hashCode);
    }

    /**
     * Looks the marked view up once and caches it. If nothing is found, rootView stays null and
     * the search runs again on the next call.
     */
    public View findRootViewMark() {
        if (rootView == null) {
            View decorView = getWindow().getDecorView().getRootView();
            if (decorView != null) {
                rootView = findRootViewMarkTraversal(decorView);
            }
        }

        return rootView;
    }

    /**
     * Depth-first search from the given view that returns the first view whose tag equals this
     * activity's hashCode. It returns null when no view in the subtree has that tag or when the
     * tag holds a different value.
     */
    private View findRootViewMarkTraversal(final View view) {
        Integer hash = (Integer)view.getTag(R.id.tag_activity_root_view);
        if (hash == null || hash.equals(hashCode) == false) {
            if (view instanceof ViewGroup) {
                final ViewGroup viewGroup = (ViewGroup)view;
                final int count = viewGroup.getChildCount();
                for (int i = 0; i < count; i++) {
                    View v = findRootViewMarkTraversal(viewGroup.getChildAt(i));
                    if (v != null) {
                        return v;
                    }
                }
            }
            return null;
        } else {
            return view;
        }
    }

    /**
     * BaseGalleryActivity 는 Stop 시에 ImageView 의 Bitmap 을 Recycle 한다.
     * 단, 최상위 부모 Activity 가 BaseGalleryActivity 가 아닌 경우는 제외한다.
     */
    protected void autoReleaseImageViewOnStop() {
        Activity topParent = getTopParent(this);
        // Bitmaps are released only when the topmost parent is itself a BaseGalleryActivity. This
        // covers the case with no parent, since getTopParent then returns this activity.
        if (topParent == null || topParent instanceof BaseGalleryActivity) {
            explicitBitmapRecycleAll();
        }
    }

    /**
     * Only the subtree under this activity's marked view is processed. If no view carries the
     * mark, nothing is released.
     */
    protected void explicitBitmapRecycleAll() {
        View decorView = getWindow().getDecorView().getRootView();
        if (decorView != null) {
            decorView = findRootViewMarkTraversal(decorView);
        }

        if (decorView != null) {
            recycleTraversal(decorView);
        }
    }
    
    /**
     * An ImageView's bitmap is released and its walk stops there. A ViewGroup is descended child
     * by child, and any other view is ignored.
     */
    private void recycleTraversal(final View view) {
        if (view instanceof ImageView) {
            ImageCacheHelper.releaseBitmapInImageView((ImageView)view);
        } else if (view instanceof ViewGroup) {
            final ViewGroup viewGroup = (ViewGroup)view;
            final int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                recycleTraversal(viewGroup.getChildAt(i));
            }
        }
    }
    
    public void onClickShare(View view) {
        // The action set here is replaced below depending on how many items are shared. The MIME
        // type stays unset when the mode is neither IMAGE nor VIDEO.
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (PreferenceUtils.getMode() == GalleryMode.IMAGE)
            intent.setType("image/*");
        else if (PreferenceUtils.getMode() == GalleryMode.VIDEO)
            intent.setType("video/*");
        
        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        MediaSet selectedItemSet = (MediaSet) container.getBean("selectedItems", MediaSet.class);

        for (MediaItem item : selectedItemSet.getItems()) {
            imageUris.add(Uri.parse(item.mContentUri));
        }        
        // Exactly one item is sent as a single stream with ACTION_SEND. Any other count, including
        // zero, goes out as a list with ACTION_SEND_MULTIPLE.
        if (imageUris.size() == 1) {
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, (Parcelable)imageUris.get(0));
        } else {
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.putExtra(Intent.EXTRA_STREAM, imageUris);
        }
        // Lets the chosen target app read the content URIs it receives.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Share"));
    }

    public void onClickDeleteAll(View view) {
        new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.gallery_alert_delete_all_photos_confirm))
                                     .setPositiveButton(R.string.gallery_yes, new DialogInterface.OnClickListener() {
                                         @Override
                                         public void onClick(DialogInterface dialog, int which) {
                                             deletePhotos();
                                         }
                                     }).setNegativeButton(R.string.gallery_no, null).show();
    }
    
    final void deletePhotos() {
        // Runs on the task's background path. Each selected item is deleted through the
        // ContentResolver by its content URI, and the selection is then cleared. Success is judged
        // only by the set being empty after clear(), not by what delete() returns.
        deletePhotosAsynkTask = new ProgressAsyncTask(this, new DefaultExtAsyncCommand(){

            @Override
            public boolean executeExceptionSafely() {
                MediaSet set = (MediaSet)container.getBean("selectedItems", MediaSet.class);
                ContentResolver cr = getContentResolver();
                for (MediaItem item : set.getItems()) {
                    Uri uri = Uri.parse(item.mContentUri);
                    cr.delete(uri, null, null);
                }
                
                set.clear();
                return (set.getItems().size() == 0);
            }

            @Override
            public void onSucceeded() {
                // After a successful delete the activity closes. A failure or an exception only
                // shows a toast and leaves the screen open.
                finish();
            }

            @Override
            public void onFailed() {
                ToastHelper.show(R.string.gallery_err_temporary_problem_occured);
            }

            @Override
            public void onException(Exception exception, String exMessage) {
                ToastHelper.show(R.string.gallery_err_temporary_problem_occured);
            }
            
        }, true);
        deletePhotosAsynkTask.execute();
    }

    /**
     * Ignores a null task. cancel(true) also asks for the running thread to be interrupted. Any
     * exception it throws is printed and swallowed.
     */
    protected void stopAsyncTaskQuietly(AsyncTask<?, ?, ?> asyncTask) {
        if (asyncTask != null) {
            try {
                asyncTask.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
