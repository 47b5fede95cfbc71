/*
 * Declares a type with no methods, which SpotMapAttachActivity implements.
 */
package jp.quatenex.cafe.android.activity.post.spot;

public interface SpotCallback {
}
