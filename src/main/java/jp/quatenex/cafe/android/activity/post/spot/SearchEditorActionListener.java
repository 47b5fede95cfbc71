/*
 * Starts the activity's search when the keyboard's done action fires, and returns false in every
 * case so the action is not marked as consumed.
 */
package jp.quatenex.cafe.android.activity.post.spot;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {

  final SpotMapAttachActivity activity;

  SearchEditorActionListener(final SpotMapAttachActivity activity) {
    this.activity = activity;
  }

  @Override
  public final boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
    if (EditorInfo.IME_ACTION_DONE == actionId) {
      activity.onClickSearchButton(v);
    }
    return false;
  }
}
