/*
 * Holds one board row's views for BoardListAdapter. Each getter finds its child on the first call
 * and caches it in a field, so later binds of the same recycled row skip findViewById. The root
 * passed in is cast to LinearLayout, so the row layout's root must be a LinearLayout or
 * construction throws ClassCastException.
 */
package jp.quatenex.cafe.android.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.quatenex.cafe.R;

class BoardItemViewHolder {
    final BoardListAdapter adapter;
    private LinearLayout boardListItemLayout;
    private ImageView boardLockStatusImageView;
    private ImageView boardMemberOnlyImageView;
    private TextView boardNameTextView;
    private TextView boardPostDefaultView;
    private ImageView boardSelectRadioButton;
    private final LinearLayout baseView;

    public BoardItemViewHolder(BoardListAdapter adapter, View baseView) {
        this.adapter = adapter;
        this.baseView = (LinearLayout) baseView;
    }

    public LinearLayout getBoardListItemLayout() {
        // A null field means the view has not been looked up yet. If the id is missing from the
        // layout, the lookup returns null and is repeated on every call.
        if (this.boardListItemLayout == null) {
            this.boardListItemLayout = (LinearLayout) this.baseView.findViewById(R.id.boardListItemLayout);
        }
        return this.boardListItemLayout;
    }

    public TextView getBoardNameTextView() {
        if (this.boardNameTextView == null) {
            this.boardNameTextView = (TextView) this.baseView.findViewById(R.id.boardNameTextView);
        }
        return this.boardNameTextView;
    }

    public TextView getBoardPostDefaultView() {
        if (this.boardPostDefaultView == null) {
            this.boardPostDefaultView = (TextView) this.baseView.findViewById(R.id.boardPostDefaultView);
        }
        return this.boardPostDefaultView;
    }

    public ImageView getBoardLockStatusImageView() {
        if (this.boardLockStatusImageView == null) {
            this.boardLockStatusImageView = (ImageView) this.baseView.findViewById(R.id.boardLockStatusImageView);
        }
        return this.boardLockStatusImageView;
    }

    public ImageView getBoardMemberOnlyImageView() {
        if (this.boardMemberOnlyImageView == null) {
            this.boardMemberOnlyImageView = (ImageView) this.baseView.findViewById(R.id.boardMemberOnlyImageView);
        }
        return this.boardMemberOnlyImageView;
    }

    /**
     * Held as an ImageView; BoardListAdapter shows which row is selected by calling setSelected on
     * it.
     */
    public ImageView getBoardSelectButton() {
        if (this.boardSelectRadioButton == null) {
            this.boardSelectRadioButton = (ImageView) this.baseView.findViewById(R.id.boardSelectRadioButton);
        }
        return this.boardSelectRadioButton;
    }
}
