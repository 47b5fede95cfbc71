/*
 * Called with the list position of a tapped attachment cell, or -1 if its model is gone.
 */
package jp.quatenex.cafe.android.ui;

public interface CellClickListener {
	void onCellClick(int position);
}
