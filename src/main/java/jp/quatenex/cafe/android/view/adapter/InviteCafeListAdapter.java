package jp.quatenex.cafe.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.cafe.CafeHeaderItemModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.model.cafe.ParticipatedCafeHeaderItemModel;

/**
 * The user's cafes to invite to, inform or share into: a plain cafe row whose name view carries
 * the cafe itself, which the screen's onClickCafeItem reads. When cafes cannot be picked, a tap
 * on a cafe opens its members to invite (InviteCafeSelectListActivity.selectCafe). The loader's
 * header items are no cafes: the favourites' header shows its cafes as such rows, the joined cafes'
 * header its own layout.
 */
public class InviteCafeListAdapter extends SimpleCafeListAdapter {

    private final boolean cafeSelectable;

    public InviteCafeListAdapter(Context context, List<CafeItemModel> cafes, boolean cafeSelectable) {
        super(context, cafes);
        this.cafeSelectable = cafeSelectable;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (getItem(position) instanceof CafeHeaderItemModel) {
            ViewGroup header = (ViewGroup) inflater.inflate(R.layout.list_item_cafe_header, parent, false);
            InviteCafeListAdapter favorites = new InviteCafeListAdapter(getContext(),
                    ((CafeHeaderItemModel) getItem(position)).getCafeList().getItems(), cafeSelectable);
            for (int i = 0; i < favorites.getCount(); i++) {
                header.addView(favorites.getView(i, null, header));
            }
            return header;
        }
        if (getItem(position) instanceof ParticipatedCafeHeaderItemModel) {
            View header = inflater.inflate(R.layout.list_item_cafe_participated_header, parent, false);
            // as CafeListAdapter: the "no cafes" message only on the -99996 header of an account in no cafe
            header.findViewById(R.id.participated_cafe_empty).setVisibility(getItem(position).getId() == -99996 ? View.VISIBLE : View.GONE);
            return header;
        }
        View row = super.getView(position, convertView, parent);
        row.findViewById(R.id.cafe_name).setTag(getItem(position));
        return row;
    }
}
