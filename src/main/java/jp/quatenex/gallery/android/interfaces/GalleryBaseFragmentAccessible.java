package jp.quatenex.gallery.android.interfaces;

import jp.quatenex.gallery.android.camera.Refreshable;

/**
 * <p>
 * GalleryBaseFragment를 관리하는데 필요한 method들을 선언한 인터페이스 입니다.<br><br>
 */
public interface GalleryBaseFragmentAccessible extends Refreshable {

}
