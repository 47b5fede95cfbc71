/*
 * Binds user rows for a search list, reusing a recycled row's SearchListViewWrapper kept as the
 * view tag and freeing that row's old picture before loading a new one. Each row shows a
 * participating marker if the user has joined, or otherwise a checkbox reflecting selection. The
 * name is the span-formatted user id in search-result mode and the display name in any other mode.
 * Thumbnails load through the ImageLoader bean, and each picture view is added to the inherited
 * thumbnailImageViewSet.
 */
package jp.quatenex.cafe.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.user.UserUIModel;
import jp.quatenex.cafe.android.helper.ImageUtils;
import jp.quatenex.cafe.android.util.SpanUtils;
import jp.quatenex.cafe.android.view.listitem.SearchListViewWrapper;
import jp.quatenex.common.android.image.ImageLoader;
import jp.quatenex.common.android.image.url.ImageUrls;
import jp.quatenex.common.android.image.url.ThumbnailSize;

public class SearchListAdapter extends BitmapManageableArrayAdapter<UserUIModel> {

	public final static int SEARCH_RESULT_MODE = 1;

	public static final int INVALID_VALUE = -1;

	/**
	 * Starts as INVALID_VALUE, so rows show display names until setMode is called with
	 * SEARCH_RESULT_MODE.
	 */
	private int mode = INVALID_VALUE;

	private ImageLoader imageDownloader;

	private LayoutInflater inflater;


	public SearchListAdapter(final Context context) {
		super(context, R.layout.list_item_search_list, new LinkedList<UserUIModel>());
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// container is inherited from the superclass; the loader is looked up once per adapter,
		// not per row.
		this.imageDownloader = container.getBean(ImageLoader.class);
	}

	public SearchListAdapter(final Context context, final List<UserUIModel> list) {
		super(context, R.layout.list_item_search_list, list);
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageDownloader = container.getBean(ImageLoader.class);
	}

	/**
	 * set search mode
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		UserUIModel entry = this.getItem(position);

		SearchListViewWrapper layout;
		View view;
		if (convertView == null) {
			// Inflated with no parent, and cast to LinearLayout, so the root of
			// list_item_search_list must be a LinearLayout or the cast throws ClassCastException.
			view = (LinearLayout) inflater.inflate(R.layout.list_item_search_list, null);
			layout = new SearchListViewWrapper(view);
			view.setTag(layout);
		} else {
			view = convertView;
			// Assumes the recycled view came from this adapter, since only the inflate branch sets
			// the wrapper tag.
			layout = (SearchListViewWrapper) view.getTag();
			// Frees the previous user's bitmap before the new thumbnail is requested for the same
			// view.
			ImageUtils.releaseBitmap(layout.getUserPicture());
		}

		// check box
		if (entry.getUser().isJoined()) {
			// Each branch sets both views' visibility, because a recycled row may still hold the
			// other state.
			layout.getCheckBox().setVisibility(View.GONE);
			layout.getParticipating().setVisibility(View.VISIBLE);
		} else {
			layout.getCheckBox().setSelected(entry.isSelected());
			layout.getCheckBox().setVisibility(View.VISIBLE);
			layout.getParticipating().setVisibility(View.GONE);
		}

		if (this.mode == SearchListAdapter.SEARCH_RESULT_MODE) {
			layout.getUserName().setText("");
			layout.getUserName().setText(
					SpanUtils.applyForegroundSpans(entry.getUser().getUserId(), entry.getUser().getProfileUrl()));
		} else {
			layout.getUserName().setText(entry.getUser().getDisplayName());
		}
		imageDownloader.load(ImageUrls.sizedUrl(ThumbnailSize._73x73, entry.getUser()), layout.getUserPicture());
		thumbnailImageViewSet.add(layout.getUserPicture());
		// The row model is stored on the list layout so code that reads this tag gets the entry
		// for this row.
		layout.getUserListLayout().setTag(entry);

		return view;
	}
}
