/*
 * Supplies an image's URL builder kind and builds its URL for a requested size spec.
 */
package jp.quatenex.cafe.android.api.model;

import jp.quatenex.common.android.image.url.BuilderKind;
import jp.quatenex.common.android.image.url.SizeSpec;

public interface ImageUrlProvider {
	
	public BuilderKind getSizeType();

	public String getUrl(SizeSpec sizeSpec);

}
