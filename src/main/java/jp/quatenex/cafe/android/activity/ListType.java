/*
 * Kinds of list a screen can show: posts, comments or likes.
 */
package jp.quatenex.cafe.android.activity;

public enum ListType {
    TYPE_POSTS,
    TYPE_COMMENTS,
    TYPE_LIKES
}
