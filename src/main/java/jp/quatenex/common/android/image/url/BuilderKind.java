/*
 * Selects which UrlBuilder ImageUrls uses for a provider.
 */
package jp.quatenex.common.android.image.url;

public enum BuilderKind {
    KAZE, OBS
}
