/*
 * Marker interface with no methods; a context that implements it lets CancellableAsyncTask skip
 * reporting cancelled work.
 */
package jp.quatenex.android.common.async;

public interface Dismissable {
}
