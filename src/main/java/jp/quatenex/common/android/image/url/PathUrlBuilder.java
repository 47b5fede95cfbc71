/*
 * Builds URLs by plain concatenation. buildUrl appends the spec's path token with no separator,
 * and the object URLs put the type code under AppConfig.obsBaseUrl, so USER gives
 * ".../u/upload.nhn". thumbnailUrl appends "/100x100".
 */
package jp.quatenex.common.android.image.url;

import jp.quatenex.cafe.android.AppConfig;

public final class PathUrlBuilder extends UrlBuilder {
    static final PathUrlBuilder INSTANCE = new PathUrlBuilder();

    @Override
    public final String buildUrl(String basePath, SizeSpec sizeSpec) {
        return basePath + sizeSpec.getPath();
    }

    public static String objectInfoUrl(ObjectType type) {
        return AppConfig.obsBaseUrl + "/" + type.getCode() + "/object_info.nhn";
    }

    public static String uploadUrl(ObjectType type) {
        return AppConfig.obsBaseUrl + "/" + type.getCode() + "/upload.nhn";
    }

    public static String thumbnailUrl(String uri) {
        return uri + "/100x100";
    }
}
