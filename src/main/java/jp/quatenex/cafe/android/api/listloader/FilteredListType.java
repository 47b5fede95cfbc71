/*
 * List kinds; RECOMMEND, PARTICIPATED_CAFE and INVITE_CAFE each switch on distinct loader or
 * filter-bar behaviour.
 */
package jp.quatenex.cafe.android.api.listloader;

public enum FilteredListType {
  RECOMMEND, PARTICIPATED_CAFE, INVITE_CAFE, OTHER
}
