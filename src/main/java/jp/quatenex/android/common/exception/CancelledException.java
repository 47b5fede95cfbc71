/*
 * Unchecked marker that CancellableAsyncTask looks for to suppress result reporting.
 */
package jp.quatenex.android.common.exception;

public final class CancelledException extends RuntimeException {
}
