package jp.quatenex.cafe.android.util;

import android.net.Uri;

import jp.quatenex.cafe.android.enums.CafeMediaType;

/**
 * A shared media item: its URI and whether it is a picture or a video (UNDEFINED until known).
 */
final class MediaSource {

    Uri uri;

    CafeMediaType type = CafeMediaType.UNDEFINED;
}
