/*
 * Backs the side slide menu list, turning a flat list of SlidemenuModel entries into row views
 * chosen by each entry's EntryPointType. getView dispatches to one builder per type, and each
 * builder reuses convertView only when its tag holds that builder's own view-holder type.
 * Otherwise it first frees any favorite-cafe bitmaps left in the old row and inflates a new one.
 * Check marks live in the models' visible flag, which setItemCheck and resetChecked change before
 * redrawing. Favorite-cafe images are tracked in imageViewSet so releaseBitmap can free them, and
 * restoreBitmap reattaches the context afterwards.
 */
package jp.quatenex.cafe.android.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.board.BoardModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeListModel;
import jp.quatenex.cafe.android.api.model.cafe.SlidemenuModel;
import jp.quatenex.cafe.android.enums.ActivityState;
import jp.quatenex.cafe.android.enums.CafeAccessType;
import jp.quatenex.cafe.android.enums.CafeOpenType;
import jp.quatenex.cafe.android.enums.PostFilterType;
import jp.quatenex.cafe.android.enums.PriorityLevel;
import jp.quatenex.cafe.android.enums.EntryPointType;
import jp.quatenex.cafe.android.helper.ImageDownloadListener;
import jp.quatenex.cafe.android.helper.ImageUtils;
import jp.quatenex.cafe.android.util.DisplayUtils;
import jp.quatenex.cafe.android.util.GraphicUtils;
import jp.quatenex.cafe.android.util.UserPreferences;
import jp.quatenex.cafe.android.view.listitem.FavoriteCafeViewWrapper;
import jp.quatenex.common.android.image.ImageLoader;
import jp.quatenex.common.android.image.url.ImageUrls;
import jp.quatenex.common.android.image.url.ProfileSize;
import jp.quatenex.common.android.image.url.ThumbnailSize;

/**
 * List adapter for the slide menu; the row grid width for favorite cafes is worked out once in the
 * constructor from the screen width, so a change in screen width needs a new adapter.
 */
public class SlidemenuListAdapter extends BaseAdapter {

	/**
	 * Shared image loader taken from the bean container and used for both the nickname avatar and
	 * the favorite-cafe pictures.
	 */
	private final ImageLoader cafeimageDownloader;

	/**
	 * Listener for the user's own profile picture, with the default user image as its fallback
	 * drawable; releaseBitmap sets its context to null and restoreBitmap sets it back.
	 */
	private ImageDownloadListener imageUserDownloaderListenerImpl;

	/**
	 * Listener for favorite-cafe pictures, with the default cafe image as its fallback drawable;
	 * its context is detached and restored together with the user listener.
	 */
	private ImageDownloadListener imageFavoriteCafeDownloaderListenerImpl;

	/**
	 * Backing rows, rendered in order; setItems swaps in the caller's list itself, so add and
	 * clear then change that list.
	 */
	private List<SlidemenuModel> items;

	private LayoutInflater layoutInflater;

	/**
	 * Cafe the menu is shown for; it may be null, and isJoined and isManager then both report
	 * false.
	 */
	private CafeItemModel cafeModel;

	private Context context;

	BeanContainer container = BeanContainerImpl.getInstance();

	/**
	 * Screen width in pixels minus 52dp, the width the favorite-cafe grid has to fit in.
	 */
	private int displayWidth;

	/**
	 * How many favorite-cafe tiles fit in one grid row.
	 */
	private int cntItemInRow;

	/**
	 * Pixel width of each spacer placed between tiles in a row: the base gap plus an even share of
	 * the leftover width.
	 */
	private int resizedSpaceSize;

	/**
	 * Every favorite-cafe picture view created by getFavoriteCafeView is added here so
	 * releaseBitmap can free all of them at once.
	 */
	public HashSet<ImageView> imageViewSet = new HashSet<ImageView>();

	public SlidemenuListAdapter(final Context context, final CafeItemModel cafeModel) {

		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.cafeModel = cafeModel;

		items = new ArrayList<SlidemenuModel>();

		this.context = context;

		cafeimageDownloader = container.getBean(ImageLoader.class);

		imageFavoriteCafeDownloaderListenerImpl = new ImageDownloadListener(R.drawable.cafeprofile_default2, context);
		imageUserDownloaderListenerImpl = new ImageDownloadListener(R.drawable.userprofile_default2, context);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);

		// 52dp is subtracted from the full screen width before the grid sizes are worked out.
		displayWidth = displayMetrics.widthPixels - GraphicUtils.dpToPx(52);

		int standardDispWidth = displayWidth;
		int standardWidthItem = GraphicUtils.dpToPx(80.67f);
		int standardWidthSpace = GraphicUtils.dpToPx(4.67f);

		int standardWidthLeft = GraphicUtils.dpToPx(7.33f);
		int standardWidthRight = GraphicUtils.dpToPx(6.67f);

		// n tiles need n-1 gaps, so n*item + (n-1)*space <= width is the same as n*(item+space) <=
		// width+space, which explains the added space. Example with pixel values: width 924, item
		// 242, space 14, left 22, right 20 gives 924-22-20+14 = 896 and 896/256 = 3 tiles per row.
		cntItemInRow = (standardDispWidth - standardWidthLeft - standardWidthRight + standardWidthSpace)
				/ (standardWidthItem + standardWidthSpace);
		// The leftover from the same sum is shared over the n-1 gaps: 896 % 256 = 128, 128/2 = 64,
		// plus 14 gives 78px per spacer. The divisor cntItemInRow - 1 must not be zero, so the
		// usable width has to fit at least two tiles.
		resizedSpaceSize = (((standardDispWidth - standardWidthLeft - standardWidthRight + standardWidthSpace)
				% (standardWidthItem + standardWidthSpace)) / (cntItemInRow - 1))
				+ standardWidthSpace;

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public SlidemenuModel getItem(int position) {
		return items.get(position);
	}

	/**
	 * The row position is used as the id.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Picks the builder from the item's type. A type not in the switch leaves item as convertView,
	 * which is returned as it is.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View item = convertView;
		SlidemenuModel menu = items.get(position);

		switch (menu.getType()) {
		case BLANK:
			item = getBlankView(parent, convertView);
			break;
		case CATEGORYTOP:
			item = getCategoryTopView(convertView, menu);
			break;
		case CATEGORY:
			item = getCategoryView(convertView, menu);
			break;
		case PROFILE:
			item = getProfileView(convertView, menu);
			break;
		case FILTER:
			item = getFilterView(convertView, menu);
			break;
		case BOARD:
			item = getBoardView(convertView, menu);
			break;
		case FAVORITECAFE:
			item = getFavoriteCafeView(convertView, parent, menu);
			break;

		case NICKNAMETOP:
			item = getNickNameTopView(convertView, menu);
			break;
		case NICKNAME:
			item = getNickNameView(convertView, menu);
			break;
		}

		return item;
	}

	/**
	 * Always builds a new 4dp-high empty row and never reuses convertView, so an old favorite-cafe
	 * row's bitmaps are freed first.
	 */
	private View getBlankView(ViewGroup parent, View convertView) {

		releaseCafeImageView(convertView);


		LinearLayout blankview = new LinearLayout(parent.getContext());
		blankview.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, GraphicUtils.dpToPx(4)));

		return blankview;

	}

	/**
	 * Header row for the category section. It shares its layout and holder with getCategoryView,
	 * so either can reuse the other's view, and both must set the settings view's visibility each
	 * time.
	 */
	private View getCategoryTopView(View convertView, SlidemenuModel menu) {

		SlidemenuCategoryItemViewHolder holder;
		if (convertView == null || !(convertView.getTag() instanceof SlidemenuCategoryItemViewHolder)) {
			releaseCafeImageView(convertView);
			convertView = layoutInflater.inflate(R.layout.list_item_slidemenu_title, null);
			holder = new SlidemenuCategoryItemViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (SlidemenuCategoryItemViewHolder) convertView.getTag();
		}

		// The settings area shows only when the cafe model has at least one manager.
		if (isManager()) {
			holder.getSettingView().setVisibility(View.VISIBLE);
		} else {
			holder.getSettingView().setVisibility(View.GONE);
		}

		holder.getTextView().setText(menu.getDisplayName());

		return convertView;
	}

	/**
	 * Plain category row in the title layout; the settings view is always hidden so a recycled
	 * header row does not keep it showing.
	 */
	private View getCategoryView(View convertView, SlidemenuModel menu) {

		SlidemenuCategoryItemViewHolder holder;
		if (convertView == null || !(convertView.getTag() instanceof SlidemenuCategoryItemViewHolder)) {
			releaseCafeImageView(convertView);
			convertView = layoutInflater.inflate(R.layout.list_item_slidemenu_title, null);
			holder = new SlidemenuCategoryItemViewHolder(convertView);
			convertView.setTag(holder);

		} else {
			holder = (SlidemenuCategoryItemViewHolder) convertView.getTag();
		}

		holder.getSettingView().setVisibility(View.GONE);
		holder.getTextView().setText(menu.getDisplayName());

		return convertView;
	}

	/**
	 * Profile row. For a joined member it shows profile and invite, and also inform plus its
	 * divider unless the cafe is PRIVATE. Otherwise it shows profile and join only. Every branch
	 * sets all five views because the row may be recycled.
	 */
	private View getProfileView(View convertView, SlidemenuModel menu) {

		SlidemenuProfileItemViewHolder holder;
		if (convertView == null || !(convertView.getTag() instanceof SlidemenuProfileItemViewHolder)) {
			releaseCafeImageView(convertView);
			convertView = layoutInflater.inflate(R.layout.list_item_slidemenu_profile, null);
			holder = new SlidemenuProfileItemViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (SlidemenuProfileItemViewHolder) convertView.getTag();
		}

		if (isJoined()) {
			holder.getProfile().setVisibility(View.VISIBLE);
			holder.getInvite().setVisibility(View.VISIBLE);
			if (cafeModel.getPublicType() != CafeOpenType.PRIVATE) {
				holder.getInform().setVisibility(View.VISIBLE);
				holder.getDivider().setVisibility(View.VISIBLE);
			} else {
				holder.getInform().setVisibility(View.GONE);
				holder.getDivider().setVisibility(View.GONE);
			}
			holder.getJoin().setVisibility(View.GONE);
		} else {
			holder.getProfile().setVisibility(View.VISIBLE);
			holder.getInvite().setVisibility(View.GONE);
			holder.getInform().setVisibility(View.GONE);
			holder.getDivider().setVisibility(View.GONE);
			holder.getJoin().setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Post-filter row; menu.getAction() holds the filter value that PostFilterType.fromValue
	 * reads.
	 */
	private View getFilterView(View convertView, SlidemenuModel menu) {

		SlidemenuItemFilterViewHolder holder;
		if (convertView == null || !(convertView.getTag() instanceof SlidemenuItemFilterViewHolder)) {

			releaseCafeImageView(convertView);

			convertView = layoutInflater.inflate(R.layout.list_item_slidemenu_filter, null);
			holder = new SlidemenuItemFilterViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (SlidemenuItemFilterViewHolder) convertView.getTag();
		}

		// Sets the icon per filter. POPULAR is always marked selected; the other types start
		// unselected and then follow the check state below. A value that matches none of the named
		// cases gets the past-post icon.
		switch (PostFilterType.fromValue(menu.getAction())) {
		case POPULAR:
			holder.getMenuImageView().setImageResource(R.drawable.selector_cafe_menu_icon_hotpost);
			holder.getMenuImageView().setSelected(true);
			holder.getTextView().setSelected(true);
			break;
		case NEWPOST:
			holder.getMenuImageView().setImageResource(R.drawable.selector_cafe_menu_icon_newpost);
			holder.getMenuImageView().setSelected(false);
			holder.getTextView().setSelected(false);
			break;
		case NEWCOMMENT:
			holder.getMenuImageView().setImageResource(R.drawable.selector_cafe_menu_icon_newcomment);
			holder.getMenuImageView().setSelected(false);
			holder.getTextView().setSelected(false);
			break;
		default:
			holder.getMenuImageView().setImageResource(R.drawable.selector_cafe_menu_icon_pastpost);
			holder.getMenuImageView().setSelected(false);
			holder.getTextView().setSelected(false);
			break;
		}

		// The check mark follows the model's visible flag. For filters other than POPULAR the icon
		// selection follows it too, so a checked NEWPOST row shows both the mark and a selected
		// icon.
		if (menu.isVisible()) {

			holder.getMenuChecked().setVisibility(View.VISIBLE);
			if (PostFilterType.fromValue(menu.getAction()) != PostFilterType.POPULAR) {
				holder.getMenuImageView().setSelected(true);
			}
		} else {
			holder.getMenuChecked().setVisibility(View.GONE);
			if (PostFilterType.fromValue(menu.getAction()) != PostFilterType.POPULAR) {
				holder.getMenuImageView().setSelected(false);
			}
		}

		// The divider is hidden only under the PAST filter row.
		if (PostFilterType.PAST.equals(PostFilterType.fromValue(menu.getAction()))) {
			holder.getDivider().setVisibility(View.GONE);
		} else {
			holder.getDivider().setVisibility(View.VISIBLE);
		}

		// Clears any compound drawable on the label before setting the text.
		holder.getTextView().setCompoundDrawables(null, null, null, null);
		holder.getTextView().setText(menu.getDisplayName());

		return convertView;
	}

	/**
	 * Board row with a check mark, an optional trailing status icon, and a divider that is left
	 * out after the last board in the list.
	 */
	private View getBoardView(View convertView, SlidemenuModel menu) {

		SlidemenuItemViewHolder holder;
		if (convertView == null || !(convertView.getTag() instanceof SlidemenuItemViewHolder)) {
			releaseCafeImageView(convertView);
			convertView = layoutInflater.inflate(R.layout.list_item_slidemenu, null);
			holder = new SlidemenuItemViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (SlidemenuItemViewHolder) convertView.getTag();
		}

		if (menu.isVisible()) {
			holder.getMenuChecked().setVisibility(View.VISIBLE);
		} else {
			holder.getMenuChecked().setVisibility(View.GONE);
		}

		// isLastBoard scans the whole list on every call, so each board row costs one pass over
		// items.
		if (isLastBoard(menu.getAction())) {
			holder.getDivider().setVisibility(View.GONE);
		} else {
			holder.getDivider().setVisibility(View.VISIBLE);
		}

		// An inactive board gets the lock icon and a member-only board gets the member icon;
		// inactivity wins when both apply. A null model shows no icon.
		BoardModel model = (BoardModel)menu.getModel();
		if (model != null && model.getConfiguration().getActivityType() == ActivityState.INACTIVITY) {
			Drawable drawable = context.getResources().getDrawable(R.drawable.cafe_menu_icon_lock);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			holder.getTextView().setCompoundDrawables(null, null, drawable, null);
			holder.getTextView().setCompoundDrawablePadding(GraphicUtils.dpToPx(4));
		} else if (model != null && model.getConfiguration().getPublicType() == CafeAccessType.MEMBER) {
			Drawable drawable = context.getResources().getDrawable(R.drawable.cafe_menu_icon_member);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			holder.getTextView().setCompoundDrawables(null, null, drawable, null);
			holder.getTextView().setCompoundDrawablePadding(GraphicUtils.dpToPx(4));
		} else {
			// Clears the trailing icon, because a recycled row may still carry the lock or member
			// icon from a board drawn earlier.
			holder.getTextView().setCompoundDrawables(null, null, null, null);
		}
		holder.getTextView().setText(menu.getDisplayName());

		return convertView;
	}

	/**
	 * Nickname section header; the holder is inflated or reused but nothing from menu is bound to
	 * it.
	 */
	private View getNickNameTopView(View convertView, SlidemenuModel menu) {

		SlidemenuNickNameTopItemViewHolder holder;
		if (convertView == null || !(convertView.getTag() instanceof SlidemenuNickNameTopItemViewHolder)) {
			releaseCafeImageView(convertView);
			convertView = layoutInflater.inflate(R.layout.list_item_slidemenu_nickname_title, null);
			holder = new SlidemenuNickNameTopItemViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (SlidemenuNickNameTopItemViewHolder) convertView.getTag();
		}

		return convertView;
	}

	/**
	 * Nickname row: sets the label and loads the signed-in user's stored profile at 112x112 into
	 * the avatar, and the listener supplies the default user image as fallback.
	 */
	private View getNickNameView(View convertView, SlidemenuModel menu) {

		SlidemenuNickNameItemViewHolder holder;
		if (convertView == null || !(convertView.getTag() instanceof SlidemenuNickNameItemViewHolder)) {
			releaseCafeImageView(convertView);
			convertView = layoutInflater.inflate(R.layout.list_item_slidemenu_nickname, null);
			holder = new SlidemenuNickNameItemViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (SlidemenuNickNameItemViewHolder) convertView.getTag();
		}

		holder.getTextView().setText(menu.getDisplayName());
		cafeimageDownloader.loadWithListener(
				ImageUrls.sizedUrl(ThumbnailSize._112x112, UserPreferences.loadMyInfo(context)),
				holder.getProfileView(), imageUserDownloaderListenerImpl);

		return convertView;
	}

	/**
	 * Never reuses convertView. Each call frees the old row's cafe bitmaps and then inflates a new
	 * row, because the tile grid is rebuilt from the model every time.
	 */
	private View getFavoriteCafeView(View convertView, ViewGroup parent, SlidemenuModel menu) {

		releaseCafeImageView(convertView);

		convertView = layoutInflater.inflate(R.layout.list_item_cafe_slide_favorite, parent, false);
		FavoriteCafeViewWrapper holder = new FavoriteCafeViewWrapper(convertView);

		LinearLayout viewItem = null;
		// When the model reports isEmpty2 no grid is built and the row stays as inflated.
		if (!menu.getModel().isEmpty2()) {

			List<CafeItemModel> entityList = ((CafeListModel) menu.getModel()).getItems();
			int totalCnt = entityList.size();

			int viewCnt = 0;
			// With no cafes the list container is hidden and viewCnt stays 0, so the loop below
			// does nothing.
			if (totalCnt > 0) {
				holder.getFavoriteCafeList().setVisibility(View.VISIBLE);
				viewCnt = totalCnt;
			} else {
				holder.getFavoriteCafeList().setVisibility(View.GONE);
			}

			viewItem = new LinearLayout(context);
			CafeItemModel mWidgetCafe;
			LinearLayout cafeItemLayoutWapper;
			SlidemenuFavoriteCafeViewHodler cafeItem;
			LinearLayout emptyItem;
			for (int i = 0; i < viewCnt; i++) {
				mWidgetCafe = entityList.get(i);

				cafeItemLayoutWapper = (LinearLayout) layoutInflater.inflate(R.layout.list_item_slide_favorite_cafe,
						null, false);

				cafeItem = new SlidemenuFavoriteCafeViewHodler(cafeItemLayoutWapper);

				// The cafe id is stored as the tag of the tile's inner layout.
				cafeItem.getInnerFavoriteCafeItem().setTag(mWidgetCafe.getId());

				// The lock shows for any open type other than PUBLIC.
				if (CafeOpenType.PUBLIC.equals(mWidgetCafe.getPublicType())) {
					cafeItem.getLock().setVisibility(View.GONE);
				} else {
					cafeItem.getLock().setVisibility(View.VISIBLE);
				}

				if (PriorityLevel.HIGH == mWidgetCafe.getPriorityType()) {
					cafeItem.getManualBadge().setVisibility(View.VISIBLE);
				} else {
					cafeItem.getManualBadge().setVisibility(View.GONE);
				}

				if (mWidgetCafe.isNewFlag()) {
					cafeItem.getNewBadge().setVisibility(View.VISIBLE);
				} else {
					cafeItem.getNewBadge().setVisibility(View.GONE);
				}

				// Items that DisplayUtils treats as blind get the default cafe picture and no
				// download.
				if (DisplayUtils.isNotBlindItem(mWidgetCafe)) {
					cafeimageDownloader.loadWithListener(
							ImageUrls.sizedUrl(ProfileSize._160x160, mWidgetCafe),
							cafeItem.getCafePicture(), this.imageFavoriteCafeDownloaderListenerImpl);
				} else {
					cafeItem.getCafePicture().setImageResource(R.drawable.cafeprofile_default2);
				}

				// Registered so releaseBitmap can free this picture later; the set keeps growing
				// each time the row is rebuilt until releaseBitmap clears it.
				imageViewSet.add(cafeItem.getCafePicture());

				cafeItem.getCafeName().setText(mWidgetCafe.getName());

				// Row breaking with cntItemInRow 3 and 7 cafes: i=0,1 add a tile plus spacer; i=2
				// hits 3%3==0, adds the tile without a spacer and closes the row; i=3,4 and 5
				// repeat this; i=6 is last and closes a one-tile row. That gives rows of 3, 3 and
				// 1. The i==0 test stops the first tile alone from closing a row when cntItemInRow
				// is 1.
				if ((i + 1) % cntItemInRow == 0 && !(i == 0)) {
					viewItem.addView(cafeItemLayoutWapper);
					holder.getFavoriteCafeList().addView(viewItem);
					viewItem = new LinearLayout(context);
				} else {
					// The last cafe closes a partial row without a trailing spacer, so no row ends
					// with a spacer.
					if (i + 1 == viewCnt) {
						viewItem.addView(cafeItemLayoutWapper);
						holder.getFavoriteCafeList().addView(viewItem);
					} else {
						emptyItem = new LinearLayout(context);
						// Spacer of resizedSpaceSize width between tiles, which spreads the
						// leftover width worked out in the constructor.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(resizedSpaceSize,
								LinearLayout.LayoutParams.MATCH_PARENT);
						emptyItem.setLayoutParams(params);

						viewItem.addView(cafeItemLayoutWapper);
						viewItem.addView(emptyItem);
					}
				}
			}
		}

		// Tagging the holder lets releaseCafeImageView recognise this row when it is later passed
		// in as convertView.
		convertView.setTag(holder);

		return convertView;
	}

	/**
	 * Returns whether boardId is the action of the last BOARD entry in items. It needs at least
	 * one BOARD entry, which holds when it is called from getBoardView for a board row.
	 */
	public boolean isLastBoard(String boardId) {

		SlidemenuModel lastBoard = null;

		for (SlidemenuModel menu : items) {

			if (EntryPointType.BOARD == menu.getType()) {
				lastBoard = menu;
			}
		}

		return lastBoard.getAction().equals(boardId);
	}

	public List<SlidemenuModel> getItems() {
		return items;
	}

	public void add(SlidemenuModel item) {
		items.add(item);
	}

	public void clear() {
		items.clear();
	}

	/**
	 * Stores the given list reference; call notifyDataSetChanged afterwards for the list view to
	 * redraw.
	 */
	public void setItems(List<SlidemenuModel> items) {
		this.items = items;
	}

	/***
	 * 카페 게시판 리스트 중 하나를 체크할 때 사용 (목록의 한항목만 체크 동그라미가 켜져야 한다)
	 */
	public void setItemCheck(SlidemenuModel selected) {
		// Acts like a radio group within one type: the entry with the same type and action is
		// checked, others of that type are unchecked, and entries of other types are left alone.
		// selected.getAction() must not be null.
		for (SlidemenuModel compare : items) {
			if (selected.getType() == compare.getType() && selected.getAction().equals(compare.getAction())) {
				compare.setVisible(true);
			} else if (selected.getType() == compare.getType()) {
				compare.setVisible(false);
			}
		}
		this.notifyDataSetChanged();
	}

	/***
	 * 최신글 모드로 초기화 체크 동그라미 상태를 초기화 <br>
	 * - 필터 중에서 최신 글<br>
	 * - 게시판 중에서 전체글만<br>
	 * 체크 <br>
	 */
	public void resetChecked() {
		// Unlike setItemCheck this touches every entry: only the NEWPOST filter and the board
		// whose action is "0" stay checked, and every other item of any type is unchecked.
		for (SlidemenuModel menu : items) {

			if ((EntryPointType.FILTER == menu.getType() && PostFilterType.NEWPOST == PostFilterType.fromValue(menu.getAction()))
					|| (EntryPointType.BOARD == menu.getType() && "0".equals(menu.getAction()))) {
				menu.setVisible(true);
			} else {
				menu.setVisible(false);
			}
		}
		this.notifyDataSetChanged();
	}

	/*-----------------------------------------------------------------------------------------
	 * 이미지 리소스들 생성, 해제.
	 *-----------------------------------------------------------------------------------------*/

	public void releaseCafeImageView(View convertView) {

		// Only a row tagged with FavoriteCafeViewWrapper holds cafe tiles; null or any other row
		// is ignored.
		if (convertView != null && convertView.getTag() instanceof FavoriteCafeViewWrapper) {
			FavoriteCafeViewWrapper baseCafeHolder = (FavoriteCafeViewWrapper) convertView.getTag();
			LinearLayout baseCafeList = baseCafeHolder.getFavoriteCafeList();
			int baseCafeCnt = baseCafeList.getChildCount();
			LinearLayout layerItem = null;
			LinearLayout cafeItem = null;
			RelativeLayout cafeItemRoot = null;
			ImageView imageView = null;

			// Walks list, then grid rows, then each row child, then that child's children. Spacers
			// have no children, so only tile wrappers reach the inner loop, where each child is
			// cast to RelativeLayout and its cafe picture bitmap is freed.
			for (int i = 0; i < baseCafeCnt; i++) {
				layerItem = (LinearLayout) baseCafeList.getChildAt(i);
				int layerItemCnt = layerItem.getChildCount();

				for (int j = 0; j < layerItemCnt; j++) {
					cafeItem = (LinearLayout) layerItem.getChildAt(j);
					int cafeCnt = cafeItem.getChildCount();

					for (int k = 0; k < cafeCnt; k++) {
						cafeItemRoot = (RelativeLayout) cafeItem.getChildAt(k);
						imageView = (ImageView) cafeItemRoot.findViewById(R.id.cafe_picture);

						ImageUtils.releaseBitmap(imageView);
					}
				}
			}
		}
	}

	/**
	 * False when no cafe model was given.
	 */
	private boolean isJoined() {
		return cafeModel != null && cafeModel.isJoined();
	}

	/**
	 * True when the cafe model lists at least one manager; false for a null model.
	 */
	private boolean isManager() {
		return cafeModel != null && cafeModel.getManagers().size() > 0;
	}

	/**
	 * Reattaches the context to both listeners and redraws, so the rows rebuild and load their
	 * images again after releaseBitmap.
	 */
	public void restoreBitmap() {
		imageFavoriteCafeDownloaderListenerImpl.setContext(context);
		imageUserDownloaderListenerImpl.setContext(context);
		notifyDataSetChanged();
	}

	/**
	 * Detaches the context from both listeners, frees every tracked cafe picture and empties the
	 * set; call restoreBitmap before the menu is shown again.
	 */
	public void releaseBitmap() {
		imageFavoriteCafeDownloaderListenerImpl.setContext(null);
		imageUserDownloaderListenerImpl.setContext(null);
		ImageUtils.releaseBitmaps(imageViewSet);
		imageViewSet.clear();
	}

	/*-----------------------------------------------------------------------------------------
	 * Static Inner Class
	 *-----------------------------------------------------------------------------------------*/
	public static class SlidemenuCategoryItemViewHolder {
		private final View baseView;
		private final TextView textView;
		private final LinearLayout settingView;

		/**
		 * Looks up the label and settings views once so that a reused row can skip findViewById.
		 */
		public SlidemenuCategoryItemViewHolder(View baseView) {
			this.baseView = baseView;
			this.textView = (TextView) baseView.findViewById(R.id.slidemenuItemTextView);
			this.settingView = (LinearLayout) baseView.findViewById(R.id.settingView);
		}

		public View getBaseView() {
			return baseView;
		}

		public TextView getTextView() {
			return textView;
		}

		public LinearLayout getSettingView() {
			return settingView;
		}

	}

	/**
	 * Holds the five profile-row parts whose visibility getProfileView sets for members and
	 * non-members.
	 */
	public static class SlidemenuProfileItemViewHolder {
		private final View baseView;
		private final LinearLayout profile;
		private final LinearLayout invite;
		private final LinearLayout inform;
		private final LinearLayout join;
		private final ImageView divider;

		public SlidemenuProfileItemViewHolder(View baseView) {
			this.baseView = baseView;
			this.profile = (LinearLayout) baseView.findViewById(R.id.profile);
			this.invite = (LinearLayout) baseView.findViewById(R.id.invite);
			this.inform = (LinearLayout) baseView.findViewById(R.id.inform);
			this.join = (LinearLayout) baseView.findViewById(R.id.join);
			this.divider = (ImageView) baseView.findViewById(R.id.divider);
		}

		public View getBaseView() {
			return baseView;
		}

		public LinearLayout getProfile() {
			return profile;
		}

		public LinearLayout getInvite() {
			return invite;
		}

		public LinearLayout getInform() {
			return inform;
		}

		public LinearLayout getJoin() {
			return join;
		}

		public ImageView getDivider() {
			return divider;
		}
	}

	/**
	 * Filter-row views: label, divider, check mark and the filter icon whose selected state
	 * getFilterView sets.
	 */
	public static class SlidemenuItemFilterViewHolder {
		private final View baseView;
		private final TextView textView;
		private final LinearLayout divider;
		private final ImageView menuChecked;
		private final ImageView menuImageView;

		public SlidemenuItemFilterViewHolder(View baseView) {
			this.baseView = baseView;
			this.textView = (TextView) baseView.findViewById(R.id.slidemenuItemTextView);
			this.divider = (LinearLayout) baseView.findViewById(R.id.divider);
			this.menuChecked = (ImageView) baseView.findViewById(R.id.menuChecked);
			this.menuImageView = (ImageView) baseView.findViewById(R.id.slidemenuItemImageView);
		}

		public View getBaseView() {
			return baseView;
		}

		public TextView getTextView() {
			return textView;
		}

		public LinearLayout getDivider() {
			return divider;
		}

		public ImageView getMenuChecked() {
			return menuChecked;
		}

		public ImageView getMenuImageView() {
			return menuImageView;
		}
	}

	/**
	 * Board-row views; the label also carries the trailing lock or member icon.
	 */
	public static class SlidemenuItemViewHolder {
		private final View baseView;
		private final TextView textView;
		private final LinearLayout divider;
		private final ImageView menuChecked;

		public SlidemenuItemViewHolder(View baseView) {
			this.baseView = baseView;
			this.textView = (TextView) baseView.findViewById(R.id.slidemenuItemTextView);
			this.divider = (LinearLayout) baseView.findViewById(R.id.divider);
			this.menuChecked = (ImageView) baseView.findViewById(R.id.menuChecked);
		}

		public View getBaseView() {
			return baseView;
		}

		public TextView getTextView() {
			return textView;
		}

		public LinearLayout getDivider() {
			return divider;
		}

		public ImageView getMenuChecked() {
			return menuChecked;
		}
	}

	public static class SlidemenuNickNameTopItemViewHolder {
		private final View baseView;
		private final TextView textView;
		private final LinearLayout settingView;

		/**
		 * getNickNameTopView uses this holder only as a type tag for reuse; neither looked-up view
		 * is read there.
		 */
		public SlidemenuNickNameTopItemViewHolder(View baseView) {
			this.baseView = baseView;
			this.textView = (TextView) baseView.findViewById(R.id.slidemenuItemTextView);
			this.settingView = (LinearLayout) baseView.findViewById(R.id.settingView);
		}

		public View getBaseView() {
			return baseView;
		}

		public TextView getTextView() {
			return textView;
		}

		public LinearLayout getSettingView() {
			return settingView;
		}

	}

	public static class SlidemenuNickNameItemViewHolder {
		private final View baseView;
		private final TextView textView;
		private final ImageView profileView;

		/**
		 * The avatar view receives the signed-in user's profile image in getNickNameView.
		 */
		public SlidemenuNickNameItemViewHolder(View baseView) {
			this.baseView = baseView;
			this.textView = (TextView) baseView.findViewById(R.id.slidemenuItemTextView);
			this.profileView = (ImageView) baseView.findViewById(R.id.myprofile);
		}

		public View getBaseView() {
			return baseView;
		}

		public TextView getTextView() {
			return textView;
		}

		public ImageView getProfileView() {
			return profileView;
		}
	}

	public static class SlidemenuFavoriteCafeViewHodler {

		private final View baseView;
		private final RelativeLayout innerfavoriteCafeItem;
		private final ImageView cafePicture;
		private final ImageView newBadge;
		private final ImageView manualBadge;
		private final ImageView lock;
		private final TextView cafeName;

		/**
		 * Built once per cafe tile while the grid is made and not kept as a tag;
		 * releaseCafeImageView finds the picture again by id instead.
		 */
		public SlidemenuFavoriteCafeViewHodler(View baseView) {

			this.baseView = baseView;
			this.innerfavoriteCafeItem = (RelativeLayout) baseView.findViewById(R.id.favorite_cafe_item);
			this.cafePicture = (ImageView) baseView.findViewById(R.id.cafe_picture);
			this.newBadge = (ImageView) baseView.findViewById(R.id.new_badge);
			this.manualBadge = (ImageView) baseView.findViewById(R.id.manual_favorite_bedge);
			this.lock = (ImageView) baseView.findViewById(R.id.lock);
			this.cafeName = (TextView) baseView.findViewById(R.id.cafe_name);

		}

		public View getBaseView() {
			return baseView;
		}

		public RelativeLayout getInnerFavoriteCafeItem() {
			return innerfavoriteCafeItem;
		}

		public ImageView getCafePicture() {
			return cafePicture;
		}

		public ImageView getNewBadge() {
			return newBadge;
		}

		public ImageView getManualBadge() {
			return manualBadge;
		}

		public ImageView getLock() {
			return lock;
		}

		public TextView getCafeName() {
			return cafeName;
		}
	}
}
