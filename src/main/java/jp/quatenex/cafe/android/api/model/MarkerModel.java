/*
 * Methodless marker interface; CafeWithPostsList implements it purely to carry this type.
 */
package jp.quatenex.cafe.android.api.model;

public interface MarkerModel {
}
