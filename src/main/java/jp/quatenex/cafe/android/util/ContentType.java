package jp.quatenex.cafe.android.util;

/**
 * What another app shares with the cafe app, read from the share intent by ShareIntentHelper.
 */
public enum ContentType {
    TEXT, TEXT_FILE, MEDIA, MEDIA_LIST, UNKNOWN
}
