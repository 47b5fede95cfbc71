/*
 * Mutable view of a cafe for list display. fromCafeItem copies it from a CafeItemModel, and it
 * feeds image loading through ImageUrlProvider. Identity rests on the cafe id alone, so two
 * summaries that differ in name, selection or load state are still equal. selected and loadState
 * are set after construction and never come from the model.
 */
package jp.quatenex.cafe.android.api.model.cafe;

import android.text.TextUtils;

import jp.quatenex.cafe.android.api.model.ImageUrlProvider;
import jp.quatenex.cafe.android.enums.CafeOpenType;
import jp.quatenex.common.android.image.url.BuilderKind;
import jp.quatenex.common.android.image.url.SizeSpec;

public final class CafeItemSummary implements ImageUrlProvider {

	long cafeId = 0;
	String cafeName = "";
	String cafeUrl;
	String cafeImageUrl;
	CafeOpenType cafeType;
	int memberCount;

	boolean selected;

	LoadState loadState = LoadState.NOT_LOADED;

	public final long getCafeId() {
		return cafeId;
	}

	public final CafeOpenType getCafeType() {
		return cafeType;
	}

	public final LoadState getLoadState() {
		return loadState;
	}

	public final void setLoadState(LoadState loadState) {
		this.loadState = loadState;
	}

	public final boolean isSelected() {
		return selected;
	}

	public final void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public final boolean equals(Object obj) {
		// Only cafeId is compared, and hashCode derives from the same field, which keeps the two
		// consistent in hash-based collections.
		return (obj instanceof CafeItemSummary) && (cafeId == ((CafeItemSummary) obj).cafeId);
	}

	@Override
	public final int hashCode() {
		// Folds the high and low 32 bits together: a cafeId of 0x100000002 gives 1 ^ 2 = 3.
		return (int) (cafeId ^ (cafeId >>> 32));
	}

	public static CafeItemSummary fromCafeItem(CafeItemModel item) {
		CafeItemSummary summary = new CafeItemSummary();
		summary.cafeId = item.getId();
		summary.cafeName = item.getName();
		summary.cafeUrl = item.getProfileImage();
		summary.cafeImageUrl = item.getOid();
		summary.cafeType = item.getPublicType();
		summary.memberCount = item.getAppColorSetType();
		return summary;
	}

	@Override
	public final BuilderKind getSizeType() {
		// A null or empty cafeImageUrl selects KAZE; any other value selects OBS.
		return TextUtils.isEmpty(cafeImageUrl) ? BuilderKind.KAZE : BuilderKind.OBS;
	}

	@Override
	public final String getUrl(SizeSpec sizeSpec) {
		return cafeUrl;
	}

}
