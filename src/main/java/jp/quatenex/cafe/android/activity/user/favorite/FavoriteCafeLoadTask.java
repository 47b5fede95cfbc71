/*
 * Loads the favorite cafes for FavoriteCafeActivity and lays them out as rows.
 * executeExceptionSafely fetches the list into the activity's cafeList and reports whether it
 * holds cafes. onSucceeded then clears the old rows and builds one horizontal LinearLayout per row
 * of columnCount items, using the activity's inflater, image loader and column gap. onFailed and
 * the no-items case both fall back to the activity's loadData message.
 */
package jp.quatenex.cafe.android.activity.user.favorite;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.cafe.CafeApi;
import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.enums.CafeOpenType;
import jp.quatenex.cafe.android.enums.PriorityLevel;
import jp.quatenex.cafe.android.helper.AbstractTask;
import jp.quatenex.cafe.android.util.DisplayUtils;
import jp.quatenex.common.android.image.url.ImageUrls;
import jp.quatenex.common.android.image.url.ProfileSize;
import jp.quatenex.common.android.login.LoginManager;

final class FavoriteCafeLoadTask extends AbstractTask {
    final FavoriteCafeActivity activity;
    FavoriteCafeLoadTask(FavoriteCafeActivity parent) {
        activity = parent;
    }

	@Override
    public final boolean executeExceptionSafely() {
        CafeApi api = new CafeApiClient();
        LoginManager.getToken();
        activity.cafeList = api.getCafeList();
        // The result is stored on the activity before returning, so onSucceeded and the click
        // handlers read the same list; success means isEmpty2 reported false.
        return !activity.cafeList.isEmpty2();
    }

    @Override
    public final void onSucceeded() {
        FavoriteCafeActivity af = activity;
        af.updateLocale();
        List<CafeItemModel> items = af.cafeList.getItems();
        // Checked again here so that a list with no items still ends with the empty message shown.
        if (items == null || items.size() == 0) {
            af.loadData();
        } else {
            af.cafeListLayout.setVisibility(View.VISIBLE);
            int cafeCount = items.size();
            // The current row; it is filled until it holds columnCount items or the last cafe,
            // then added to cafeListLayout.
            LinearLayout tempLayout = new LinearLayout(af);

            for (int i = 0; i < cafeCount; i++) {
                CafeItemModel cafe = items.get(i);
                LinearLayout parent = (LinearLayout) af.inflater.inflate(R.layout.list_item_edit_favorite_cafe, null, false);

                RelativeLayout item = (RelativeLayout) parent.findViewById(R.id.favorite_cafe_item);
                // Id tag read back by onClickFavoriteCafeItem to find the cafe.
                item.setTag(Long.valueOf(cafe.getId()));
                ImageView profileImage = (ImageView) parent.findViewById(R.id.cafe_picture);
                ImageView primaryMark = (ImageView) parent.findViewById(R.id.manual_favorite_badge);
                ImageView cafeLock = (ImageView) parent.findViewById(R.id.lock);
                TextView name = (TextView) parent.findViewById(R.id.cafe_name);
                ImageView removeBadge = (ImageView) parent.findViewById(R.id.remove_badge);
                // Model tag read back by onClickRemoveFavoriteCafe to choose its dialog.
                removeBadge.setTag(cafe);

                // 公開カフェは鍵マークを隠す
                if (CafeOpenType.PUBLIC.equals(cafe.getPublicType())) {
                    cafeLock.setVisibility(View.GONE);
                } else {
                    cafeLock.setVisibility(View.VISIBLE);
                }

                // The badge marks the high-priority level that, for non-blind cafes, makes
                // onClickRemoveFavoriteCafe show only a notice.
                if (PriorityLevel.HIGH == cafe.getPriorityType()) {
                    primaryMark.setVisibility(View.VISIBLE);
                } else {
                    primaryMark.setVisibility(View.GONE);
                }

                if (DisplayUtils.isNotBlindItem(cafe)) {
                    // Non-blind cafes get their 160x160 profile image through the shared loader,
                    // and the view is recorded so releaseImages can free its bitmap later.
                    af.imageLoader.loadWithListener(ImageUrls.sizedUrl(ProfileSize._160x160, cafe), profileImage, af.profileImageHelper);
                    af.loadedImages.add(profileImage);
                } else {
                    profileImage.setImageResource(R.drawable.cafeprofile_default3);
                }

                name.setText(cafe.getName());

                // Row break: with columnCount 3, the items at i = 2, 5, 8 and so on close a row,
                // so each row holds items i-2..i and the next row starts empty.
                if (((i + 1) % af.columnCount) == 0 && (i != 0)) {
                    // 行揃いとして改行させる
                    tempLayout.addView(parent);
                    af.cafeListLayout.addView(tempLayout);
                    tempLayout = new LinearLayout(af);
                } else if (i + 1 == cafeCount) {
                    // 行揃いとして改行させる
                    tempLayout.addView(parent);
                    // The last cafe closes a partial row; for example, the 7th of 7 cafes with 3
                    // columns ends a row holding one item.
                    af.cafeListLayout.addView(tempLayout);
                } else {
                    // A spacer of columnWidth pixels follows each item except the last of a row,
                    // so a row of n items has the n-1 gaps computed in onCreate.
                    LinearLayout paddingItem = new LinearLayout(af);
                    paddingItem.setLayoutParams(new LinearLayout.LayoutParams(af.columnWidth, LinearLayout.LayoutParams.FILL_PARENT));
                    tempLayout.addView(parent);
                    tempLayout.addView(paddingItem);
                }
            }
        }

        super.onComplete();
    }

    @Override
    public final void onFailed() {
        // Failure, which includes an empty list, shows the same empty message as a success with no
        // items.
        activity.loadData();
        super.onComplete();
    }

    @Override
    public final void onError(Context ctx, Exception e, String errorMessage) {
        // Error handling is left to the base class, and completion is still signalled afterwards.
        super.onError(ctx, e, errorMessage);
        super.onComplete();
    }

    @Override
    public final void onComplete() {
        super.onComplete();
    }

}
