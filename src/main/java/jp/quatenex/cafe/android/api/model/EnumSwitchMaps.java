/*
 * Each array is sized to its enum's value count and indexed by ordinal; the listed constants map
 * to case numbers 1 and 2, and every other ordinal stays 0.
 */
package jp.quatenex.cafe.android.api.model;

import jp.quatenex.cafe.android.enums.CafeMediaType;
import jp.quatenex.common.android.image.url.BuilderKind;
import jp.quatenex.common.android.image.url.PhotoSize;

// Ordinal lookup tables used by switch statements over these enums.
final class EnumSwitchMaps {
	static final int[] BUILDER_KIND_CASES = new int[BuilderKind.values().length];
	static final int[] PHOTO_SIZE_CASES;
	static final int[] MEDIA_TYPE_CASES;

	static {
		try {
			// Each store is guarded so that a constant absent from the enum at runtime raises
			// NoSuchFieldError, leaving that slot 0 instead of failing class initialization.
			BUILDER_KIND_CASES[BuilderKind.KAZE.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			BUILDER_KIND_CASES[BuilderKind.OBS.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		PHOTO_SIZE_CASES = new int[PhotoSize.values().length];
		try {
			PHOTO_SIZE_CASES[PhotoSize._568x960.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			PHOTO_SIZE_CASES[PhotoSize._1280x1280.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		MEDIA_TYPE_CASES = new int[CafeMediaType.values().length];
		try {
			MEDIA_TYPE_CASES[CafeMediaType.IMAGE.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			MEDIA_TYPE_CASES[CafeMediaType.VIDEO.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
	}
}
