package jp.quatenex.cafe.android.api.model;

import jp.quatenex.cafe.android.enums.CafeMediaType;
import jp.quatenex.common.android.image.url.BuilderKind;
import jp.quatenex.common.android.image.url.PhotoSize;

// Ordinal lookup tables used by switch statements over these enums.
final class EnumSwitchMaps {
	static final int[] $SwitchMap$jp$naver$common$android$image$url$BuilderKind = new int[BuilderKind.values().length];
	static final int[] $SwitchMap$jp$naver$common$android$image$url$ImageSize;
	static final int[] $SwitchMap$jp$naver$cafe$android$enums$MediaType;

	static {
		// Catching NoSuchFieldError leaves that slot 0 when the constant is absent from the enum
		// at runtime. Without it, a missing constant would make class initialization fail.
		try {
			$SwitchMap$jp$naver$common$android$image$url$BuilderKind[BuilderKind.KAZE.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$jp$naver$common$android$image$url$BuilderKind[BuilderKind.OBS.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		// Each table is sized from values().length, so every ordinal of the runtime enum has a
		// slot. Slots without an assigned case stay 0.
		$SwitchMap$jp$naver$common$android$image$url$ImageSize = new int[PhotoSize.values().length];
		try {
			$SwitchMap$jp$naver$common$android$image$url$ImageSize[PhotoSize._568x960.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$jp$naver$common$android$image$url$ImageSize[PhotoSize._1280x1280.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		$SwitchMap$jp$naver$cafe$android$enums$MediaType = new int[CafeMediaType.values().length];
		try {
			$SwitchMap$jp$naver$cafe$android$enums$MediaType[CafeMediaType.IMAGE.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$jp$naver$cafe$android$enums$MediaType[CafeMediaType.VIDEO.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
	}
}
