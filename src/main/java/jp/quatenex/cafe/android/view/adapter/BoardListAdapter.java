/*
 * Turns a list of BoardModel items into board rows with one highlighted position. getView reuses a
 * BoardItemViewHolder kept in the row's tag and sets the board name. It shows at most one status
 * marker through processBoardStatus, marks the row at selectedIndex as selected and picks a
 * background by the row's place in the list. None of the methods that change the list or the
 * selection call notifyDataSetChanged, so visible rows update only when the caller triggers a
 * redraw.
 */
package jp.quatenex.cafe.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.board.BoardModel;
import jp.quatenex.cafe.android.enums.ActivityState;
import jp.quatenex.cafe.android.enums.CafeAccessType;
import jp.quatenex.cafe.android.util.CafeLog;

public class BoardListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<BoardModel> items;
    /**
     * Position of the highlighted row. It starts at 0, so the first board is selected until it is
     * set otherwise. The value is not range-checked, so anything outside 0..count-1 highlights no
     * row.
     */
    private int selectedIndex;

    public BoardListAdapter(Context context) {
        this.items = new ArrayList();
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        this.selectedIndex = 0;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void add(BoardModel model) {
        this.items.add(model);
    }

    public void addAll(List<BoardModel> catetgoryList) {
        this.items.addAll(catetgoryList);
    }

    public void clear() {
        this.items.clear();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public BoardModel getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so a given id can point to a different board after add or
        // clear.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        BoardItemViewHolder viewHolder;
        View v = view;
        if (v == null) {
            v = this.inflater.inflate(R.layout.list_item_board_list, null);
            viewHolder = new BoardItemViewHolder(this, v);
            v.setTag(viewHolder);
        } else {
            viewHolder = (BoardItemViewHolder) v.getTag();
        }
        BoardModel item = this.items.get(position);
        viewHolder.getBoardNameTextView().setText(item.getName());
        processBoardStatus(item, viewHolder);
        CafeLog.debug("BoardListAdapter : selectedIndex=" + this.selectedIndex + ", currentPosition=" + position);
        // Selection is written on every bind, true or false, so a recycled row never keeps an old
        // highlight.
        viewHolder.getBoardNameTextView().setSelected(position == this.selectedIndex);
        viewHolder.getBoardSelectButton().setSelected(position == this.selectedIndex);
        // A single row gets box 01. With more rows, the first gets 02, the last 04 and every row
        // in between 03; for 3 items the order is 02, 03, 04.
        if (this.items.size() == 1) {
            viewHolder.getBoardListItemLayout().setBackgroundResource(R.drawable.selector_settings_box_01_btn);
        } else if (position == 0) {
            viewHolder.getBoardListItemLayout().setBackgroundResource(R.drawable.selector_settings_box_02_btn);
        } else if (this.items.size() == position + 1) {
            viewHolder.getBoardListItemLayout().setBackgroundResource(R.drawable.selector_settings_box_04_btn);
        } else {
            viewHolder.getBoardListItemLayout().setBackgroundResource(R.drawable.selector_settings_box_03_btn);
        }
        // The inner layout's tag holds the position as an Integer, separate from the holder kept
        // on the root view's tag.
        viewHolder.getBoardListItemLayout().setTag(Integer.valueOf(position));
        return v;
    }

    /**
     * All three markers are hidden first so a recycled view drops the previous board's state. At
     * most one is then shown, with default-post over locked over member-only.
     */
    private void processBoardStatus(BoardModel boardModel, BoardItemViewHolder boardListItemViewHolder) {
        boardListItemViewHolder.getBoardPostDefaultView().setVisibility(View.GONE);
        boardListItemViewHolder.getBoardMemberOnlyImageView().setVisibility(View.GONE);
        boardListItemViewHolder.getBoardLockStatusImageView().setVisibility(View.GONE);
        if (boardModel.getConfiguration().isPostDefault()) {
            boardListItemViewHolder.getBoardPostDefaultView().setVisibility(View.VISIBLE);
        } else if (ActivityState.INACTIVITY == boardModel.getConfiguration().getActivityType()) {
            boardListItemViewHolder.getBoardLockStatusImageView().setVisibility(View.VISIBLE);
        } else if (CafeAccessType.MEMBER == boardModel.getConfiguration().getPublicType()) {
            boardListItemViewHolder.getBoardMemberOnlyImageView().setVisibility(View.VISIBLE);
        }
    }
}
