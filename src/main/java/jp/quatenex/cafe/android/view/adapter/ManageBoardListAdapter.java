/*
 * Holds an ordered, editable list of BoardModel for a board-management screen. Each board is drawn
 * as a row with its name, a default marker, a lock or member-only status icon, and setting/delete
 * controls tagged with that board. Callers change the list through the add, delete and move
 * methods. None of these call notifyDataSetChanged, so the caller must refresh the view after
 * editing. The move methods also rewrite the position field of the two boards they swap, so each
 * position stays equal to its list index.
 */
package jp.quatenex.cafe.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.board.BoardModel;
import jp.quatenex.cafe.android.enums.ActivityState;
import jp.quatenex.cafe.android.enums.CafeAccessType;

public class ManageBoardListAdapter extends BaseAdapter {
    /**
     * The backing list of boards in display order. The adapter reads rows from it by index, and
     * getAllItems hands it out directly.
     */
    private List<BoardModel> items = new ArrayList<BoardModel>();
    private LayoutInflater inflater;

    public ManageBoardListAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    public void add(BoardModel item) {
        items.add(item);
    }

    /**
     * This inserts at the given index and shifts later boards down. Their position fields are not
     * updated here.
     */
    public void add(int position, BoardModel item) {
        items.add(position, item);
    }

    public void addAll(List<BoardModel> items) {
        this.items.addAll(items);
    }

    public void clear() {
        items.clear();
    }

    public void deleteItem(BoardModel item) {
        this.items.remove(item);
    }

    /**
     * This removes by index, unlike deleteItem, which removes the first board equal to the
     * argument.
     */
    public void deletItem(int position) {
        this.items.remove(position);
    }

    /**
     * The board is found with lastIndexOf, so it must be in the list; otherwise index is -1 and
     * get(-2) throws. At index 0 nothing changes. Example: [A(0), B(1), C(2)] with C moved gives
     * positions C=1 and B=2. Removing C leaves [A, B], and inserting at 1 gives [A, C, B].
     */
    public void moveItemPrevious(BoardModel item) {
        int index = items.lastIndexOf(item);
        if (index != 0) {
            item.setPosition(index - 1);
            items.get(index - 1).setPosition(index);

            items.remove(item);
            items.add(index - 1, item);
        }
    }

    /**
     * This mirrors moveItemPrevious and does nothing for the last board. Example: [A(0), B(1)]
     * with A moved sets A=1 and B=0, and the list becomes [B, A].
     */
    public void moveItemNext(BoardModel item) {
        int index = items.lastIndexOf(item);
        if (index != items.size() - 1) {
            item.setPosition(index + 1);
            items.get(index + 1).setPosition(index);

            items.remove(item);
            items.add(index + 1, item);
        }
    }

    /**
     * This returns the live backing list rather than a copy, so changes through it alter what the
     * adapter shows.
     */
    public List<BoardModel> getAllItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BoardModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so a board's id changes whenever it is moved.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        BoardItemViewHolder holder;

        if (convertView == null) {
            // Inflating with a null parent means the row root gets no layout params from the list.
            convertView = inflater.inflate(R.layout.list_item_manage_board_list, null);
            holder = new BoardItemViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (BoardItemViewHolder) convertView.getTag();
        }

        BoardModel item = items.get(position);

        holder.getBoardNameTextView().setText(item.getName());

        // A board that is the posting default shows the default marker; every other board hides
        // it.
        if (item.getConfiguration().isPostDefault()) {
            holder.getBoardNameTextViewDefault().setVisibility(View.VISIBLE);
        } else {
            holder.getBoardNameTextViewDefault().setVisibility(View.GONE);
        }
        // set activity state
        if (ActivityState.INACTIVITY == item.getConfiguration().getActivityType()) {
            holder.getBoardLockStatusImageView().setVisibility(View.VISIBLE);
            holder.getBoardMemberStatusImageView().setVisibility(View.GONE);

        } else if (CafeAccessType.MEMBER == item.getConfiguration().getPublicType()) {
            holder.getBoardLockStatusImageView().setVisibility(View.GONE);
            holder.getBoardMemberStatusImageView().setVisibility(View.VISIBLE);
        } else {
            holder.getBoardLockStatusImageView().setVisibility(View.GONE);
            holder.getBoardMemberStatusImageView().setVisibility(View.GONE);

        }

        // The setting and delete views carry their board as a tag, so whatever handles them can
        // read which board the row holds.
        holder.getBoardSettingTextView().setTag(item);
        holder.getBoardDeleteTextView().setTag(item);

        // disable drag action
        holder.getMoveDragItemView().setOnClickListener(null);
        holder.getMoveDragItemView().setOnTouchListener(null);
        holder.getMoveDragItemView().setOnLongClickListener(null);
        holder.getMoveDragItemView().setLongClickable(false);
        holder.getMoveDragItemView().setClickable(false);
        holder.getMoveDragItemView().setFocusable(false);
        holder.getMoveDragItemView().setFocusableInTouchMode(false);

        return convertView;
    }

    /**
     * Looks up each child view only on the first call to its getter and caches it for later binds.
     * The constructor's cast requires the row root to be a LinearLayout.
     */
    private class BoardItemViewHolder {
        private final LinearLayout baseView;
        private TextView boardNameTextView;
        private TextView boardNameTextViewDefault;
        private ImageView boardLockStatusImageView;
        private ImageView boardMemberStatusImageView;
        private TextView boardSetting;
        private TextView boardDelete;
        private Button moveBoardItem;

        public BoardItemViewHolder(View convertView) {
            this.baseView = (LinearLayout) convertView;
        }

        public TextView getBoardNameTextView() {
            if (boardNameTextView == null) {
                boardNameTextView = (TextView) baseView.findViewById(R.id.boardNameTextView);
            }

            return boardNameTextView;
        }

        public TextView getBoardSettingTextView() {
            if (boardSetting == null) {
                boardSetting = (TextView) baseView.findViewById(R.id.boardSetting);
            }
            return boardSetting;
        }

        public TextView getBoardDeleteTextView() {
            if (boardDelete == null) {
                boardDelete = (TextView) baseView.findViewById(R.id.boardDelete);
            }
            return boardDelete;
        }

        public TextView getBoardNameTextViewDefault() {
            if (boardNameTextViewDefault == null) {
                boardNameTextViewDefault = (TextView) baseView.findViewById(R.id.boardNameTextViewDefault);
            }
            return boardNameTextViewDefault;
        }

        public ImageView getBoardLockStatusImageView() {
            if (boardLockStatusImageView == null) {
                boardLockStatusImageView = (ImageView) baseView.findViewById(R.id.boardLockStatusImageView);
            }
            return boardLockStatusImageView;
        }

        public ImageView getBoardMemberStatusImageView() {
            if (boardMemberStatusImageView == null) {
                boardMemberStatusImageView = (ImageView) baseView.findViewById(R.id.boardMemberStatusImageView);
            }
            return boardMemberStatusImageView;
        }

        public Button getMoveDragItemView() {
            if (moveBoardItem == null) {
                moveBoardItem = (Button) baseView.findViewById(R.id.moveBoardItem);
            }
            return moveBoardItem;
        }

    }
}
