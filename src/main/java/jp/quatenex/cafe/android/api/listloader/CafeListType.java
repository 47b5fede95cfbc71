/*
 * List kinds for CafeListLoader; RECOMMEND turns on first-item comparison and anchor restore.
 */
package jp.quatenex.cafe.android.api.listloader;

public enum CafeListType {
  RECOMMEND, OTHER
}
