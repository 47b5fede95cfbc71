/*
 * Shows one banner cafe as a header above a list that subclasses supply. loadData starts a
 * BaseBannerLoadTask job, and updateLocale inflates the banner header and adds it to listView.
 * shuffleAndShowBanner and showBanner then render a random item from representCafeList. A click on
 * the banner reads the cafe id that showBanner stored as the layout's tag. Subclasses must assign
 * listView before updateLocale, and imageLoader and imageOptions before showBanner.
 */
package jp.quatenex.cafe.android.activity.square;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;
import java.util.HashSet;
import java.util.Random;

import jp.quatenex.android.nstat.event.NstatTracker;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.BaseActivity;
import jp.quatenex.cafe.android.activity.cafe.CafePostListActivity;
import jp.quatenex.cafe.android.api.model.cafe.RepresentCafeListModel;
import jp.quatenex.cafe.android.api.model.cafe.RepresentCafeModel;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.helper.ContextUtils;
import jp.quatenex.cafe.android.helper.ImageDownloadListener;
import jp.quatenex.cafe.android.helper.ModeNotifier;
import jp.quatenex.common.android.image.ImageLoader;

public abstract class BaseBannerActivity extends BaseActivity {
	protected ListView listView;
	protected RepresentCafeListModel representCafeList;
	protected ImageLoader imageLoader;
	protected ImageDownloadListener imageOptions;
	protected FrameLayout bannerLayout;
	protected ImageView bannerImage;
	protected TextView memberCountText;
	/**
	 * Collects every ImageView that received a banner image so a subclass can recycle them later;
	 * being a set, repeated showBanner calls add bannerImage only once.
	 */
	protected HashSet<ImageView> loadedBannerImages = new HashSet<ImageView>();
	/**
	 * Kept in a field so a subclass can cancel the banner load, as CategoryCafeListActivity does
	 * in onDestroy.
	 */
	protected AsyncJob cafeLoadTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public abstract int getCategoryId();

	/**
	 * The tag is the Long that showBanner sets, so a banner that was never filled has no tag and
	 * the click does nothing.
	 */
	public void onClickBannerLayout(View v) {
		if (v == null || v.getTag() == null) {
			return;
		}
		// The event is tracked before the id check, so a click on a cafe id of 0 is still logged
		// but opens nothing.
		NstatTracker.trackEvent(getBannerLogPrefix() + "_lst", "bnr");
		long cafeId = (Long)v.getTag();
		if (cafeId != 0) {
			Intent intent = new Intent(this, CafePostListActivity.class);
			intent.putExtra("cafeId", cafeId);
			startActivity(intent);
		}
	}

	protected final void loadData() {
		cafeLoadTask = new AsyncJob(ContextUtils.getContext(this), new BaseBannerLoadTask(this), true);
		cafeLoadTask.execute();
	}

	protected final void updateLocale() {
		LayoutInflater inflater = getLayoutInflater();
		// The header is inflated without a parent and then attached through addHeaderView, which
		// CategoryCafeListActivity calls before setAdapter.
		ViewGroup bannerInflate = (ViewGroup)inflater.inflate(R.layout.list_item_header_represent_cafe_big, null, false);
		bannerLayout = (FrameLayout)bannerInflate.findViewById(R.id.represent_cafe_layout_big);
		bannerImage = (ImageView)bannerInflate.findViewById(R.id.represent_cafe_image_big);
		memberCountText = (TextView)bannerInflate.findViewById(R.id.represent_cafe_member);
		listView.addHeaderView(bannerInflate, null, false);

		// Scale the banner to the screen width, keeping its 304 x 92.67 dp proportions
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Worked example: at density 2 on a 720 px screen, scale is (720 - 32) / 608, about 1.13.
		// That makes the banner about 688 px wide and (int)(185.34 * 1.13) = 209 px tall.
		final double scale = (dm.widthPixels - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, dm))
				               / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 304, dm);
		final int bannerWidth = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 304, dm) * scale);
		final int bannerHeight = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 92.67f, dm) * scale);
		ViewGroup.LayoutParams bannerLayoutParams = bannerLayout.getLayoutParams();
		bannerLayoutParams.width = bannerWidth;
		bannerLayoutParams.height = bannerHeight;
		bannerLayout.setLayoutParams(bannerLayoutParams);
	}

	protected final void shuffleAndShowBanner() {
		if (representCafeList != null && !representCafeList.isEmpty2()) {
			// Shuffles the list returned by getItems so the item at index 0, the one showBanner
			// displays, changes from call to call.
			Collections.shuffle(representCafeList.getItems(), new Random());
		}
		showBanner();
	}

	protected final void showBanner() {
		// With a null or empty list the whole banner layout is hidden rather than left showing
		// stale content.
		if (representCafeList != null && representCafeList.getItems().size() > 0) {
			RepresentCafeModel cafe = representCafeList.getItems().get(0);
			bannerLayout.setVisibility(View.VISIBLE);
			imageLoader.loadWithListener(cafe.getBigImageUrl(), bannerImage, imageOptions);
			loadedBannerImages.add(bannerImage);
			memberCountText.setText(String.valueOf(cafe.getUserCount()));
			// Stores the cafe id as a Long so onClickBannerLayout can unbox it with its (Long)
			// cast.
			bannerLayout.setTag(Long.valueOf(cafe.getCafeId()));
		} else {
			bannerLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Both simple modes map to "bhs" and both expert modes to "ahs"; any other mode falls through
	 * to "shs".
	 */
	protected static String getBannerLogPrefix() {
		String logType;
		switch (ModeNotifier.getCurrentMode()) {
		case AUTO_SIMPLE_MODE:
		case MANUAL_SIMPLE_MODE:
			logType = "bhs";
			break;
		case AUTO_EXPERT_MODE:
		case MANUAL_EXPERT_MODE:
			logType = "ahs";
			break;
		default:
			logType = "shs";
		}
		return logType;
	}
}
