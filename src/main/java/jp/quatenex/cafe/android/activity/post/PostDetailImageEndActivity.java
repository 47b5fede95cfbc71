/*
 * Full-screen pager for browsing images: post media, one image URL, or a cafe or user profile
 * image. onCreate drops videos from the incoming list, corrects the start index, and builds the
 * pager whose fragments register here by position. The "from" extra (source) chooses how image
 * URLs are built and whether the top and bottom info bars are used. Tapping toggles the info bars
 * with a fade-out, and a context menu opens the source in a WebView or saves it to the external
 * cache dir. onResume reserves downloads outward from the current page.
 */
package jp.quatenex.cafe.android.activity.post;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.interfaces.IFragmentSwipable;
import android.support.v4.interfaces.IFragmentSwipableContainer;
import android.support.v4.view.StoppableViewPager;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.android.nstat.event.EventCollector;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppConfig;
import jp.quatenex.cafe.android.CafeApplication;
import jp.quatenex.cafe.android.activity.BaseFragmentActivity;
import jp.quatenex.cafe.android.api.model.MediaModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.model.user.UserModel;
import jp.quatenex.cafe.android.dialog.DialogUtils;
import jp.quatenex.cafe.android.enums.CafeMediaType;
import jp.quatenex.cafe.android.helper.ErrorDisplay;
import jp.quatenex.cafe.android.util.CafeTextUtils;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.cafe.android.view.adapter.PostDetailImageEndAdapter;
import jp.quatenex.common.android.image.DownloadScheduler;
import jp.quatenex.common.android.image.url.ImageUrls;
import jp.quatenex.common.android.image.url.PhotoSize;
import jp.quatenex.common.android.image.url.ProfileSize;
import jp.quatenex.common.android.image.url.ThumbnailSize;
import jp.quatenex.analytics.AppContext;
import jp.quatenex.analytics.LogEvent;

public class PostDetailImageEndActivity extends BaseFragmentActivity implements IFragmentSwipableContainer, Animation.AnimationListener {

	private StoppableViewPager viewPager;
	PostDetailImageEndAdapter adapter;

	private static final String KEY_DISPLAY_INFO = "PostDetailImageEndActivity.displayInfo";

	private List<MediaModel> mediaList;

	private LinearLayout actionButton;

	private LinearLayout infoBarTopLayout;
	private TextView infoBarTopIndexTextView;
	private TextView infoBarTopTotalCountTextView;

	private LinearLayout infoBarBottomLayout;
	private TextView infoBarBottomTextView;
	
	private LinearLayout indexDisplay;

	/**
	 * Whether the info bars are shown; it starts true only for post media (source 0) and is kept
	 * across state saves.
	 */
	private boolean displayInfo;

	/**
	 * True while the fade-out runs, so that a second toggle does not start it again.
	 */
	private boolean infoAnimating;
    private AsyncTask<?,?,?> downloadTask;
	private ImageView downloadButton;
    /**
     * Value of the "from" extra: 0 for post media lists, 1 for a cafe item or URL, 2 for a user.
     */
    private int source;
    int currentIndex;
    MediaScannerConnection scanner;
    private Animation fadeOutAnimation;
    private DownloadScheduler imageDownloader;

    /**
     * Position-to-fragment map filled by registerFragment; the first fragment for a position is
     * kept, and access goes through synchronized methods.
     */
    private HashMap<Integer, IFragmentSwipable> swipableFragments = new HashMap<Integer, IFragmentSwipable>();

    /**
     * Closes the stream if it is not null and only prints any exception, so the caller is not
     * interrupted.
     */
    static void closeStream(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 현재 위치 양옆의 fragment에 숨겨졌음을 알린다.
    void hideAdjacentFragments() {
        // Only the neighbours inside 0 to adapter.getCount()-1 that have already registered
        // receive onHidden.
        int prev = currentIndex - 1;
        int next = currentIndex + 1;
        if (prev >= 0) {
            IFragmentSwipable fragment = menuIntent(prev);
            if (fragment != null) {
                fragment.onHidden();
            }
        }
        if (next < adapter.getCount()) {
            IFragmentSwipable fragment = menuIntent(next);
            if (fragment != null) {
                fragment.onHidden();
            }
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	    CafeApplication.forceGc();
		super.onCreate(savedInstanceState);

		setContentView(R.layout.screen_image_end);

		Intent intent = getIntent();
		source = intent.getIntExtra("from", 0);
		currentIndex = intent.getIntExtra("id", 0);

		mediaList = new ArrayList<MediaModel>();
		ArrayList<MediaModel> list = intent.getParcelableArrayListExtra("media");

		int index = currentIndex;
		// 비디오를 제외하고 mediaList를 재구성하면서 currentIndex를 보정한다.
		for(int i=0,size=list.size(); i<size; i++) {
            MediaModel model = list.get(i);
            // Keeps IMAGE and UNDEFINED items; each VIDEO before the requested position moves the
            // index back by one. For example, [video, image, video, image] with id 3 gives
            // currentIndex 1, the second image.
            if(CafeMediaType.IMAGE.equals(model.getType()) || CafeMediaType.UNDEFINED.equals(model.getType())) //비디오가 아닌것은 다 포함한다. 
            {
            	mediaList.add(model);
            }
            // 현재 위치 앞에 있는 비디오만큼 index를 줄인다.
        	if (CafeMediaType.VIDEO.equals(model.getType()) && i < index) {
        		currentIndex--;
        	}
		}
        
        // Clamps the index so that it points inside the filtered list, or to 0 when the list is
        // empty.
        if (mediaList.size() == 0) {
            currentIndex = 0;
        } else if (mediaList.size() <= currentIndex) {
            currentIndex = mediaList.size() - 1;
        }
		
	    imageDownloader = BeanContainerImpl.getInstance()
	            .getBean(DownloadScheduler.class);
		
	    viewPager = (StoppableViewPager) findViewById(R.id.view_pager);
        
        adapter = new PostDetailImageEndAdapter(getSupportFragmentManager(), mediaList);
        
        viewPager.setContainer(this);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentIndex);
        viewPager.setOnPageChangeListener(new ImagePageChangeListener(this));
		actionButton = (LinearLayout) findViewById(R.id.actionButton);
		infoBarTopLayout = (LinearLayout) findViewById(R.id.infoBarTopLayout);
		infoBarTopIndexTextView = (TextView) findViewById(R.id.infoBarTopIndexTextView);
		infoBarTopTotalCountTextView = (TextView) findViewById(R.id.infoBarTopTotalCountTextView);
		infoBarBottomLayout = (LinearLayout) findViewById(R.id.infoBarBottomLayout);
		infoBarBottomTextView = (TextView) findViewById(R.id.infoBarBottomTextView);
		fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
		indexDisplay = (LinearLayout) findViewById(R.id.indexDisplay);
		downloadButton = (ImageView) findViewById(R.id.download);;

		// Info bars start visible only for post media; cafe and user images never show them.
		displayInfo = !updateLocale();

		// loadData indexes mediaList, so it runs only when there is at least one item.
		if(mediaList.size() > 0)
		{
		    infoBarTopIndexTextView.setText(Integer.toString(currentIndex + 1));
		    infoBarTopTotalCountTextView.setText(Integer.toString(mediaList.size()));
		    loadData();
		}
		
		// A single played item, as created by createIntentForUrl, hides the action button.
		if (mediaList.size() == 1 && mediaList.get(0).isPlayed()) {
		    actionButton.setVisibility(View.GONE);
		}
		
		// After the 500 ms fade, onAnimationEnd hides the bars for real, because the alpha
		// animation alone does not change visibility.
		fadeOutAnimation.setDuration(500);
		fadeOutAnimation.setAnimationListener(this);

		registerForContextMenu(actionButton);

		restoreState(savedInstanceState);
	}

	/**
	 * Refreshes the index label and the bottom source-URL text for currentIndex, then applies
	 * visibility without animation.
	 */
	final void loadData()
	{
		infoBarTopIndexTextView.setText(Integer.toString(currentIndex + 1));
		infoBarBottomTextView.setText(mediaList.get(currentIndex).getSourceUrl());
		setInfoVisible(false);
	}

	@Override
	protected void onDestroy()
	{
		// Disconnects the media scanner and cancels any running save task, so that neither
		// outlives the activity.
		if (scanner != null)
		{
			scanner.disconnect();
		}
		
		AsyncTask<?,?,?> downloadTask = this.downloadTask;
		if (downloadTask != null) {
		    try {
		        downloadTask.cancel(true);
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
		}
	
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
        EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("pmd_hdm", "back"));
        super.onBackPressed();
	}

	@Override
    protected void onResume() {
        super.onResume();

        List<MediaModel> mediaList = this.mediaList;

        // 비디오가 섞여 있으면 필요없는 다운로드를 받게 되는 경우가 생김
        List<MediaModel> mediaListNoVideo = new ArrayList<MediaModel>();

        // Played items are skipped here so that no download is reserved for them.
        for (MediaModel media : mediaList) {
            if (!media.isPlayed()) {
                mediaListNoVideo.add(media);
            }
        }
        mediaList = mediaListNoVideo;

        // Reserves downloads outward from currentIndex, two positions away on each side plus 8
        // more, moving any budget unused near one end to the other side. With 30 items at index 5:
        // before=4<9 gives nextEnd=min(15+5,29)=20 and prevEnd=0, so indices 7..20 and 3..0 are
        // reserved alternately. Afterwards reserveImageDownloads reserves every item, which also
        // covers the current page and its direct neighbours.
        if (mediaList.size() >= 3) {

            int end = mediaList.size() - 1;
            int prev = currentIndex - 2;
            int prevEnd = prev - 8;
            int next = currentIndex + 2;
            int nextEnd = next + 8;
            int before = currentIndex - 1;
            int after = mediaList.size() - next;
            if (before < 9) {
                nextEnd = Math.min(nextEnd + (9 - before), end);
                prevEnd = 0;
            }
            if (after < 9) {
                nextEnd = end;
                prevEnd = Math.max(prevEnd - (9 - after), 0);
            }

            while ((prev >= prevEnd) || (next <= nextEnd)) {
                if (next <= nextEnd) {
                    CafeLog.debug("reserveImageDownloadSmartly : " + next);
                    downloadImage(buildImageUrl(mediaList.get(next)));
                }
                if (prev >= prevEnd) {
                    CafeLog.debug("reserveImageDownloadSmartly : " + prev);
                    downloadImage(buildImageUrl(mediaList.get(prev)));
                }
                prev--;
                next++;
            }
            
            reserveImageDownloads(mediaList);
            
        }
    }
	
	private void reserveImageDownloads(List<MediaModel> mediaList) {

	    for (MediaModel media : mediaList) {
	        downloadImage(buildImageUrl(media));
	    }
	}
	
	private void downloadImage(String url) {
	    // Each URL is queued with the DownloadScheduler obtained from the bean container.
	    imageDownloader.reserveAt(url, 2);
	}

	/**
	 * Post media use the 1280x1280 photo URL; source 1 rebuilds a CafeItemModel and source 2 a
	 * UserModel from the oid and thumbnail proxy URL, and asks for the 640x640 profile or
	 * thumbnail size.
	 */
	private String buildImageUrl(MediaModel media) {
        String content;
        if (updateLocale() == false) {
            content = ImageUrls.sizedUrl(PhotoSize._1280x1280, media);
        }
        else {
            switch (source) {
            case 1:
                CafeItemModel item = new CafeItemModel();
                item.setOid(media.getOid());
                item.setProfileImage(media.getThumbnailProxyUrl());
                content = ImageUrls.sizedUrl(ProfileSize._640x640, item);
                break;
            case 2:
                UserModel user = new UserModel();
                user.setOid(media.getOid());
                user.setProfileImage(media.getThumbnailProxyUrl());
                content = ImageUrls.sizedUrl(ThumbnailSize._640x640, user);
                break;
            default:
                content = "";
                break;
            }
        }
        return content;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);

		// Item id 1 opens the WebView viewer; onContextItemSelected treats any other id as
		// save-to-phone.
		menu.add(0, 1, 0, getString(R.string.menu_see_in_web));
		menu.add(0, 2, 0, getString(R.string.menu_save_image_to_phone_internal));
	}

	public void onClickActionButton(View view)
	{
		// Shows the context menu registered on actionButton in onCreate.
		openContextMenu(view);
	}

	public void onClickInfoBarBottomLayout(View v)
	{
		// Opens the current item's source URL with whatever app handles ACTION_VIEW for it.
		String url = mediaList.get(currentIndex).getSourceUrl();
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(uri);
		startActivity(intent);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		String url = mediaList.get(currentIndex).getSourceUrl();
		// An empty source URL shows a temporary error and skips both menu actions.
		if(CafeTextUtils.isEmpty(url)) {
			ErrorDisplay.showTemporaryError();
			return super.onContextItemSelected(item);
		}
		
		switch (item.getItemId())
		{
		case 1:
            EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("pmd_ttb", "webview"));
			startActivity(PhotoViewerWebViewActivity.createIntent(this, url));
			break;
		default:
            EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("pmd_ttb", "cameraroll"));
			// Saving requires mounted external storage and an existing or creatable cache dir;
			// each failure shows a dialog and returns false.
			File cacheDir = new File(AppConfig.externalCacheDir);
			String path;
			if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				DialogUtils.showInfoDialog(PostDetailImageEndActivity.this, R.string.g2_err_media_not_exist, null);
				return false;
			}
			else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState())) {
				DialogUtils.showInfoDialog(PostDetailImageEndActivity.this, R.string.g3_err_media_read_only, null);
				return false;
			}
			else {
				if (!cacheDir.exists() && !cacheDir.mkdirs())
				{
					DialogUtils.showInfoDialog(PostDetailImageEndActivity.this, R.string.err_cannot_create_directory, null);
					return false;
				}

				// The file name carries the current time in the AppConfig compact date format and
				// always gets a .jpg extension.
				String filename = String.format("Cafe-download-%s", AppConfig.compactDateFormat.format(System.currentTimeMillis())) + ".jpg";
				path = cacheDir + File.separator + filename;
				// The running task is kept in downloadTask so that onDestroy can cancel it.
				downloadTask = new ImageDownloadTask(this, path, mediaList.get(currentIndex).getFileSize()).execute(new String[] { url });
			}

			break;
		}
		return super.onContextItemSelected(item);
	}


	@Override
    public void onAttachFragment(Fragment fragment) {
	    // Every attached fragment is expected to implement IFragmentSwipable, because of this
	    // cast.
	    CafeLog.debug("onAttachFragment : position=" + ((IFragmentSwipable) fragment).getPosition());
        super.onAttachFragment(fragment);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
	public void registerFragment(int position, IFragmentSwipable fragment) 
	{
	    // Called by pager fragments; a later fragment for a position already in the map is
	    // ignored.
	    putFragment(position, fragment);
	}
    
    private synchronized void putFragment(int position, IFragmentSwipable fragment) {
        if (!swipableFragments.containsKey(position)) {
            swipableFragments.put(position, fragment);
        }
    }

	@Override
	public IFragmentSwipable getCurrentFragment() 
	{
	    // Returns null if the fragment at currentIndex has not registered yet.
	    return menuIntent(currentIndex);
	}

    private synchronized IFragmentSwipable menuIntent(int position) {
        return swipableFragments.containsKey(position) ? swipableFragments.get(position) : null;
    }
	
	@Override
	public Object getContent(int index) {
	    // Pager fragments get their image URL through this method, built the same way as the
	    // prefetch URLs.
	    return buildImageUrl(mediaList.get(index));
	}

    /**
     * Cafe and user images (source 1 or 2) ignore the toggle; otherwise it flips displayInfo and
     * applies it with the fade.
     */
    @Override
	public void toggleMode()
	{
		// 사진 보는 화면에서 정보 표시를 감추거나 보이게 합니다.
		// 카페/사용자 이미지를 보는 경우에는 예외 처리
		if (updateLocale())
		{
			return;
		}
		displayInfo = !displayInfo;
		
		setInfoVisible(true);
	}

	/**
	 * Showing makes the top bar visible and shows the bottom bar only when the source URL may be
	 * exposed. Hiding with animation starts the fade on both bars unless one is already running;
	 * otherwise it sets both bars to GONE at once.
	 */
	private void setInfoVisible(boolean withAnimation) {

		infoBarTopLayout.clearAnimation();
		infoBarBottomLayout.clearAnimation();

		if (displayInfo) {
			infoBarTopLayout.setVisibility(View.VISIBLE);

			if (mediaList.get(currentIndex).isSourceUrlExposurable())
			{
				infoBarBottomLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				infoBarBottomLayout.setVisibility(View.GONE);
			}
		} else {
			if(infoAnimating == false && withAnimation) {
			    infoAnimating = true;
			    infoBarTopLayout.startAnimation(fadeOutAnimation);
			    infoBarBottomLayout.startAnimation(fadeOutAnimation);
			}
			else {
				infoBarTopLayout.setVisibility(View.GONE);
				infoBarBottomLayout.setVisibility(View.GONE);
			}
		}
	}
	
    @Override
    public void onAnimationEnd(Animation animation) {

        // The call passes withAnimation=false, so the bars become GONE before infoAnimating is
        // reset.
        setInfoVisible(false);
        infoAnimating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // none
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // none
    }

	@Override
	protected final void onSaveState(Bundle outState)
	{
		super.onSaveState(outState);
	    outState.putBoolean(KEY_DISPLAY_INFO, displayInfo);
	}

	@Override
	protected final void onRestoreState(Bundle savedInstanceState)
	{
		super.onRestoreState(savedInstanceState);
	    // Restored bars are applied without animation.
	    displayInfo = savedInstanceState.getBoolean(KEY_DISPLAY_INFO);

	    setInfoVisible(false);
	}

	/**
	 * True only for source 1 or 2, the cafe and user image modes.
	 */
	private final boolean updateLocale() {
		return source == 1 || source == 2;
	}

	@Override
	public final boolean isRefreshVisible()
	{
		return false;
	}

	/**
	 * No "from" extra is set, so source stays 0 and photo-sized URLs are used.
	 */
	public static final Intent createIntentForList(Context context, ArrayList<MediaModel> list, int pos) {
	    Intent intent = new Intent(context, PostDetailImageEndActivity.class);
	    intent.putParcelableArrayListExtra("media", list);
	    intent.putExtra("id", pos);
	    return intent;
	}

	/**
	 * Source 1 with one played item holding the URL: the action button is hidden and onResume
	 * reserves no downloads.
	 */
	public static final Intent createIntentForUrl(Context context, String url)
	{
		Intent intent = new Intent(context, PostDetailImageEndActivity.class);
		intent.putExtra("from", 1);

		ArrayList<MediaModel> list = new ArrayList<MediaModel>();
		MediaModel item = new MediaModel();
		item.markPlayed();
		item.setOriginalUrl(url);
		list.add(item);
		intent.putParcelableArrayListExtra("media", list);

		return intent;
	}

	public static final Intent createIntentForCafeItem(Context context, CafeItemModel cafeItem) {
	    return createIntentForMedia(context, 1, cafeItem.getOid(), cafeItem.getProfileImage());
	}

	public static final Intent createIntentForUser(Context context, UserModel userItem) {
	    return createIntentForMedia(context, 2, userItem.getOid(), userItem.getProfileImage());
	}

	/**
	 * The oid and thumbnail proxy URL stored here are what buildImageUrl uses to rebuild the cafe
	 * or user model for the sized URL.
	 */
	private static Intent createIntentForMedia(Context context, int from, String oid, String tpu) {
	    Intent intent = new Intent(context, PostDetailImageEndActivity.class);
        intent.putExtra("from", from);
        ArrayList<MediaModel> list = new ArrayList<MediaModel>();
        MediaModel media = new MediaModel();
        media.setOid(oid);
        media.setThumbnailProxyUrl(tpu);
        list.add(media);
        intent.putParcelableArrayListExtra("media", list);
        return intent;
	}
}
