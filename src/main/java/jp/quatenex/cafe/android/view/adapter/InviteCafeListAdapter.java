package jp.quatenex.cafe.android.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;

/**
 * The user's cafes to invite to, inform or share into: a plain cafe row whose name view carries
 * the cafe itself, which the screen's onClickCafeItem reads. When cafes cannot be picked, a tap
 * on a cafe opens its members to invite (InviteCafeSelectListActivity.selectCafe).
 */
public class InviteCafeListAdapter extends SimpleCafeListAdapter {

    private final boolean cafeSelectable;

    public InviteCafeListAdapter(Context context, List<CafeItemModel> cafes, boolean cafeSelectable) {
        super(context, cafes);
        this.cafeSelectable = cafeSelectable;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        row.findViewById(R.id.cafe_name).setTag(getItem(position));
        return row;
    }
}
