/*
 * Single-method callback that receives an int whenever a number changes.
 */
package jp.quatenex.cafe.android.listener;

public interface IntCallback {
    public void onChanged(int number);
}
