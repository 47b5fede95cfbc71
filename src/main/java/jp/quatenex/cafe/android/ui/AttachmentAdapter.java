/*
 * Keeps an ordered list of media attachment models in step with the child views of a horizontal
 * scroll view's layout. The subclasses chosen by create decide how each item view is built and
 * filled. insert and remove change the list and the layout together, then call refreshViews, which
 * rebinds every child to the model at the same index and notifies the registered DataSetObservers.
 * bindViewHolder wires each cell for drag, long click and click, and tags it with its model so
 * onClick can turn a tap back into a list position for the CellClickListener. resume and pause
 * attach and detach the download listener's context and release the bitmaps held in imageViews.
 */
package jp.quatenex.cafe.android.ui;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.cafe.android.api.model.post.LinkModel;
import jp.quatenex.cafe.android.api.model.post.MediaAttachmentModel;
import jp.quatenex.cafe.android.view.OrderableHorizontalScrollView;
import jp.quatenex.cafe.android.view.dragndrop.DragController;
import jp.quatenex.cafe.android.view.dragndrop.ImageCell;
import jp.quatenex.common.android.image.ImageLoader;
import jp.quatenex.gallery.android.helper.ImageCacheHelper;
import jp.quatenex.gallery.android.helper.ImageDownloaderListenerImpl;

public abstract class AttachmentAdapter implements View.OnClickListener {
	protected Context context;
	private OrderableHorizontalScrollView scrollView;
	private DragController dragController;
	private View.OnLongClickListener longClickListener;
	private CellClickListener cellClickListener;
	protected BeanContainer imageLoader;
	protected HashSet<ImageView> imageViews;
	protected ImageLoader imageDownloader;
	private DataSetObservable dataSetObservable;
	protected ImageDownloaderListenerImpl downloaderListener;
	private List<MediaAttachmentModel> models;

	/**
	 * Picks the concrete adapter for the attachment view type; a type the switch does not handle
	 * throws IllegalArgumentException.
	 */
	public static AttachmentAdapter create(Context context, OrderableHorizontalScrollView scrollView,
			AttachmentViewType viewMode) {
		AttachmentAdapter adapter = null;
		switch (viewMode) {
		case PHOTO:
			adapter = new PhotoAttachmentAdapter(context, scrollView);
			break;
		case VIDEO:
			adapter = new VideoAttachAdapter(context, scrollView);
			break;
		case LINK:
			adapter = new LinkAttachmentAdapter(context, scrollView);
			break;
		default:
			throw new IllegalArgumentException("unknown viewmode");
		}
		return adapter;
	}

	/**
	 * Takes the shared ImageLoader from the BeanContainer singleton and starts with an empty model
	 * list; refreshViews expects child i of the layout to match model i.
	 */
	public AttachmentAdapter(Context context, OrderableHorizontalScrollView scrollView) {
		this.imageLoader = BeanContainerImpl.getInstance();
		this.imageViews = new HashSet<ImageView>();
		this.dataSetObservable = new DataSetObservable();

		this.context = context;
		this.scrollView = scrollView;

		this.models = new ArrayList<MediaAttachmentModel>();

		this.imageDownloader = imageLoader.getBean(ImageLoader.class);
		this.downloaderListener = new ImageDownloaderListenerImpl(0, this.context);
	}

	public final void setDragListeners(DragController controller, View.OnLongClickListener l) {
		dragController = controller;
		longClickListener = l;
	}

	public final OrderableHorizontalScrollView getScrollView() {
		return scrollView;
	}

	@Override
	public void onClick(View v) {
		if (cellClickListener != null) {
			// bindViewHolder set the tag to the model; indexOf gives -1 if that model is no longer
			// in the list.
			MediaAttachmentModel model = (MediaAttachmentModel) ((ImageCell) v).getTag();
			int position = models.indexOf(model);
			cellClickListener.onCellClick(position);
		}
	}

	public final void refreshViews() {
		// Reads models by the same index as the layout's children, which relies on insert and
		// remove keeping the child count equal to the model count.
		int childCount = scrollView.getLayout().getChildCount();
		for (int i = 0; i < childCount; i++) {
			MediaAttachmentModel model = models.get(i);
			View view = scrollView.getLayout().getChildAt(i);
			updateItemView(i, scrollView.getLayout().getChildCount(), model, view);
		}
		dataSetObservable.notifyChanged();
	}

	public final void add(MediaAttachmentModel model) {
		insert(-1, model);
	}

	public final void insert(int position, MediaAttachmentModel model) {
		// A negative or too large position appends to the end; add passes -1 to get this.
		if(position < 0 || position > models.size()){
			models.add(model);
		}else{
			models.add(position, model);
		}
		LinearLayout.LayoutParams viewLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The new view always goes at the end of the layout, even when the model goes in the
		// middle; refreshViews then rebinds by index. With models A, B and insert(0, C), the list
		// becomes C, A, B and the three children are rebound to C, A and B in that order.
		View view = createItemView();
		scrollView.getLayout().addView(view, viewLayout);
		refreshViews();
	}

	public final void remove(MediaAttachmentModel model) {
		// Uses one index for both the list and the layout, so both shrink at the same place.
		int index = models.indexOf(model);
		models.remove(index);
		scrollView.getLayout().removeViewAt(index);
		refreshViews();
	}

	public final List<MediaAttachmentModel> getModels() {
		return models;
	}

	public final int size() {
		return models.size();
	}

	/**
	 * Unlike size, counts only the models whose isEnabled is true.
	 */
	public final int countMarked() {
		int counter = 0;
		for (MediaAttachmentModel model : models) {
			if (model.isEnabled()) {
				counter++;
			}
		}
		return counter;
	}

	public final boolean isEmpty() {
		return models == null || models.isEmpty();
	}

	public final MediaAttachmentModel getModel(int position) {
		MediaAttachmentModel model = null;
		try {
			// An out-of-range position gives null instead of an exception.
			model = models.get(position);
		} catch (IndexOutOfBoundsException e) {
		}
		return model;
	}

	public final void setCellClickListener(CellClickListener listener) {
		cellClickListener = listener;
	}

	public final void registerObserver(DataSetObserver observer) {
		dataSetObservable.registerObserver(observer);
	}

	protected abstract View createItemView();

	protected abstract void updateItemView(int index, int scrollViewChildCount, MediaAttachmentModel model, View view);

	/**
	 * Reorders only the model list; the child views stay where they are until refreshViews rebinds
	 * them by index.
	 */
	public final void move(int index, int new_position) {
		MediaAttachmentModel model = models.remove(index);
		models.add(new_position, model);
	}

	public final List<LinkModel> getLinks() {
		List<LinkModel> urls = new ArrayList<LinkModel>();
		for (MediaAttachmentModel model : models) {
			// Skips null models, models without a link and links whose isEmpty2 is true.
			if (null != model && null != model.getLink() && !model.getLink().isEmpty2()) {
				urls.add(model.getLink());
			}
		}
		return urls;
	}

	public final boolean containsUrl(String url) {
		if (TextUtils.isEmpty(url) || models == null || models.isEmpty()) {
			return false;
		}

		// A model matches if the url equals its link's source, original or redirected address;
		// empty addresses are skipped.
		Iterator<MediaAttachmentModel> iterator = models.iterator();
		while (iterator.hasNext()) {
			MediaAttachmentModel model = iterator.next();
			if (null != model.getLink() && !model.getLink().isEmpty2()) {
				String sourceUrl = model.getLink().getSourceUrl();
				if (!TextUtils.isEmpty(sourceUrl)) {
					if (url.equals(sourceUrl)) {
						return true;
					}
				}
				String url_org = model.getLink().getUrl();
				if (!TextUtils.isEmpty(url_org)) {
					if (url.equals(url_org)) {
						return true;
					}
				}
				String url_redirect = model.getLink().getRedirected();
				if (!TextUtils.isEmpty(url_redirect)) {
					if (url.equals(url_redirect)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Gives the download listener its context back and rebinds all views after pause released
	 * their bitmaps.
	 */
	public final void resume() {
		downloaderListener.setCurrentContext(this.context);
		this.refreshViews();
	}

	/**
	 * Clears the listener's context, releases the bitmaps of the image views gathered in
	 * imageViews, then empties the set.
	 */
	public final void pause() {
		downloaderListener.setCurrentContext(null);
		ImageCacheHelper.releaseBitmapInHashSet(imageViews);
		imageViews.clear();
	}

	/**
	 * Tags the cell with its model, which onClick later maps back to a position, and resets the
	 * cancel icon to unselected.
	 */
	protected final void bindViewHolder(int position, AttachmentViewHolder viewHolder) {
		viewHolder.getCellView().setTag(models.get(position));
		viewHolder.getCellView().setCellNumber(position);
		viewHolder.getCellView().setDragController(dragController);
		viewHolder.getCellView().setOnLongClickListener(longClickListener);

		viewHolder.getCancelImageView().setSelected(false);
		viewHolder.bindModel(models.get(position));
		viewHolder.setPosition(position);
		viewHolder.getCellView().setOnClickListener(this);
	}

	/**
	 * The methods from here to the end delegate to the list methods above under attachment names.
	 */
	public final MediaAttachmentModel getAttachment(int position) {
		return getModel(position);
	}

	public final List<MediaAttachmentModel> getAttachments() {
		return getModels();
	}

	public final void addAttachment(MediaAttachmentModel model) {
		add(model);
	}

	public final void removeAttachment(MediaAttachmentModel model) {
		remove(model);
	}

	public final void refresh() {
		refreshViews();
	}
}
