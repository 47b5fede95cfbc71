/*
 * A single no-argument, no-result hook that callers implement to be notified.
 */
package jp.quatenex.cafe.android;

public interface Callback {
    void call();
}
