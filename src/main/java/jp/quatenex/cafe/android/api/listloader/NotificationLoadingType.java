/*
 * Selects which load method and merge branch NotificationListLoader uses.
 */
package jp.quatenex.cafe.android.api.listloader;

public enum NotificationLoadingType {
    ENTIRE_LOADING, HEADER_LOADING, FOOTER_LOADING, DIRECTION_LOADING
}
