/*
 * Strategy that turns a base path and a size spec into a URL; ImageUrls chooses the subclass by
 * BuilderKind.
 */
package jp.quatenex.common.android.image.url;

public abstract class UrlBuilder {
    public abstract String buildUrl(String basePath, SizeSpec sizeSpec);
}
