/*
 * Abstract base for gallery screens that ties a fragment's lifecycle to a
 * LineGalleryManagerFragment and to shared beans. The launching intent comes from the manager on a
 * fresh start, or from the saved bundle after recreation. Once the activity exists, the manager is
 * re-read from the host container and told that this fragment is current. Resume and pause attach
 * and detach the activity on two downloader listeners and clear image caches, and view teardown
 * releases every ImageView bitmap. Subclasses must assign view before calling initUI, and they
 * supply the share, delete-all and attach actions.
 */
package jp.quatenex.gallery.android.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Locale;

import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.cafe.R;
import jp.quatenex.common.android.image.DownloadScheduler;
import jp.quatenex.gallery.android.enums.GalleryMode;
import jp.quatenex.gallery.android.enums.GalleryType;
import jp.quatenex.gallery.android.helper.ImageCacheHelper;
import jp.quatenex.gallery.android.helper.ImageDownloaderListenerImpl;
import jp.quatenex.gallery.android.interfaces.GalleryBaseFragmentAccessible;
import jp.quatenex.gallery.android.interfaces.LineGalleryContainer;
import jp.quatenex.gallery.android.util.DateUtils;

import junit.framework.Assert;

public abstract class GalleryBaseFragment extends LoggingFragment implements GalleryBaseFragmentAccessible
{
	/**
	 * Carried across recreation in the saved bundle; false on a fresh start.
	 */
	public boolean dataSetChanged;

	protected BeanContainer beanContainer = BeanContainerImpl.getInstance();
	protected LineGalleryManagerFragment galleryManager;
	protected Intent intent = null;

	protected ImageView cameraButton;
	protected ImageView shareImage;
	protected ImageView deleteAllImage;
	protected ViewGroup attachLayout;

	protected View view = null;

	protected GalleryMode galleryMode;
	protected GalleryType galleryType;
	protected boolean isCameraCrop;
	protected boolean isActivityCreated;

	protected static enum AsyncTaskState
	{
		NONE, SUCCEEDED, CANCELLED
	}

	/**
	 * Starts as NONE from the constructor.
	 */
	protected AsyncTaskState asyncTaskState;
	/**
	 * Fetched by name in onActivityCreated, so it is null before then.
	 */
	protected DownloadScheduler imageBackgroundDownloader;

	public GalleryBaseFragment()
	{
		this.galleryManager = null;
		this.asyncTaskState = AsyncTaskState.NONE;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.isActivityCreated = false;

		// A fresh start needs setGalleryManager to have been called beforehand, because the intent
		// is read from the manager here, before onActivityCreated looks the manager up.
		if (savedInstanceState == null) {
			this.intent = galleryManager.getIntent();
			this.dataSetChanged = false;
		} else {
			// A recreated fragment restores the intent and flag written by onSaveInstanceState.
			// Nothing is stored when intent was null, and the assertion below catches that case.
			this.intent = savedInstanceState.getParcelable("savedIntent");
			this.dataSetChanged = savedInstanceState.getBoolean("dataSetChanged", false);
			Assert.assertNotNull(intent);
		}
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Replaces any manager set earlier with the one owned by the host activity.
		galleryManager = getContainer().getLineGalleryManager();
		this.imageBackgroundDownloader = (DownloadScheduler) beanContainer.getBean("galleryBackgroundDownloader");

		// Registering as current lets the manager reach this fragment; a missing manager fails the
		// assertion.
		if (galleryManager != null) {
			galleryManager.setCurrentFragment(this);
		} else {
			Assert.fail();
			Thread.dumpStack();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Gives both shared downloader listeners the live activity as their context; onPause sets
		// them back to null so no listener holds the activity while it is paused.
		beanContainer.getBean("galleryBigImageDownloaderListener",
				ImageDownloaderListenerImpl.class).setCurrentContext(getActivity());
		beanContainer.getBean("galleryImageDownloaderListener", ImageDownloaderListenerImpl.class)
				.setCurrentContext(getActivity());
	}

	@Override
	public void onPause()
	{
		beanContainer.getBean("galleryBigImageDownloaderListener",
				ImageDownloaderListenerImpl.class).setCurrentContext(null);
		beanContainer.getBean("galleryImageDownloaderListener", ImageDownloaderListenerImpl.class)
				.setCurrentContext(null);

		// Frees cached bitmaps and pending background downloads before the superclass pause runs.
		ImageCacheHelper.clearMemoryCache(false);
		ImageCacheHelper.clearBackgroundImageDownload();

		super.onPause();
	}

	@Override
	public void onSaveInstanceState(final Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (intent != null) {
			outState.putParcelable("savedIntent", intent);
			outState.putBoolean("dataSetChanged", dataSetChanged);
		}
	}

	@Override
	public void onDestroyView()
	{
		// Bitmaps are released while the view tree still exists, before the superclass tears it
		// down.
		explicitBitmapRecycleAll();
		super.onDestroyView();
	}

	@Override
	public void onDetach()
	{
		super.onDetach();

		try {
			// Clears the support library's private child fragment manager so it is not reused
			// after detach.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			// No such field: the children live in the activity's manager (LoggingFragment).
		} catch (IllegalAccessException e) {
			// Access failures are rethrown unchecked, since onDetach cannot declare checked
			// exceptions.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Asserts that the manager has been set, so it throws rather than returning null.
	 */
	public LineGalleryManagerFragment getGalleryManager()
	{
		Assert.assertNotNull(galleryManager);
		return galleryManager;
	}

	public void setGalleryManager(final LineGalleryManagerFragment galleryManager)
	{
		this.galleryManager = galleryManager;
	}

	protected abstract void clickAttach();

	protected abstract void clickDeleteAll();

	protected abstract void clickShare();

	protected void clickCamera()
	{
		// Default camera action; subclasses may override it.
		getGalleryManager().showCamera();
	}

	protected void explicitBitmapRecycleAll()
	{
		// Does nothing when no layout has been assigned to view.
		if (view != null) {
			recycleTraversal(view);
		}
	}

	protected LineGalleryContainer getContainer()
	{
		// The host activity must implement LineGalleryContainer, or the cast throws
		// ClassCastException.
		Assert.assertNotNull(getActivity());
		return (LineGalleryContainer) getActivity();
	}

	protected void initDataFromIntent()
	{
		// Defaults to false when the intent carries no isCameraCrop extra.
		this.isCameraCrop = intent.getBooleanExtra("isCameraCrop", false);
	}

	protected void initLocale()
	{
		// set locale
		Serializable serialLocale = intent.getSerializableExtra("displayLanguage");
		// Applies only when the extra is a Locale. A missing extra gives null, which fails
		// instanceof, so the current configuration stays.
		if (serialLocale instanceof Locale) {
			Locale locale = (Locale) serialLocale;
			// The new Configuration carries only the locale, and DateUtils is given the same
			// locale.
			Configuration config = new Configuration();
			config.locale = locale;
			getActivity().getResources().updateConfiguration(config,
					getActivity().getResources().getDisplayMetrics());
			DateUtils.initLocale(locale);
		}
	}

	/**
	 * Requires view to hold the inflated layout. The camera button is optional and is skipped when
	 * absent. btn_share, btn_del and layout_attach must exist, because their listeners are set
	 * without a null check. Each click goes to the matching overridable action.
	 */
	protected void initUI()
	{
		// init button for camera
		cameraButton = (ImageView) view.findViewById(R.id.camera_button);
		if (cameraButton != null) {
			cameraButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v)
				{
					clickCamera();
				}
			});
		}

		// init button for share
		shareImage = (ImageView) view.findViewById(R.id.btn_share);
		shareImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				clickShare();
			}
		});

		// init button for delete all
		deleteAllImage = (ImageView) view.findViewById(R.id.btn_del);
		deleteAllImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				clickDeleteAll();
			}
		});

		// init button for attach
		attachLayout = (ViewGroup) view.findViewById(R.id.layout_attach);
		attachLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				clickAttach();
			}
		});
	}

	/**
	 * Depth-first walk: an ImageView has its bitmap released, a ViewGroup recurses into each
	 * child, and other views are ignored. For a layout holding a row with two images, both images
	 * are released and the row itself is only traversed.
	 */
	private void recycleTraversal(final View view)
	{
		if (view instanceof ImageView) {
			ImageCacheHelper.releaseBitmapInImageView((ImageView) view);
		} else if (view instanceof ViewGroup) {
			final ViewGroup viewGroup = (ViewGroup) view;
			final int childCount = viewGroup.getChildCount();
			for (int idx = 0; idx < childCount; idx++) {
				recycleTraversal(viewGroup.getChildAt(idx));
			}
		}
	}

	/**
	 * Null tasks are ignored. cancel(true) may interrupt a running task, and any exception it
	 * throws is printed rather than propagated.
	 */
	protected void stopAsyncTaskQuietly(final AsyncTask<?, ?, ?> task)
	{
		if (task != null) {
			try {
				task.cancel(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
