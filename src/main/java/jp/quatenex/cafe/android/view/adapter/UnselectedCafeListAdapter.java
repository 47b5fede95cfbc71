package jp.quatenex.cafe.android.view.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.user.favorite.UnselectedCafeActivity;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;

/**
 * The cafe rows of the unselected cafes screen: a plain cafe row plus the button that takes the
 * cafe off the list (its tag is the cafe id).
 */
public class UnselectedCafeListAdapter extends SimpleCafeListAdapter {

    private final UnselectedCafeActivity activity;

    public UnselectedCafeListAdapter(UnselectedCafeActivity activity, List<CafeItemModel> cafes) {
        super(activity, cafes);
        this.activity = activity;
    }

    /**
     * Shows these cafes instead of the current ones.
     */
    public void setCafeList(List<CafeItemModel> cafes) {
        setNotifyOnChange(false);
        clear();
        for (CafeItemModel cafe : cafes) {
            add(cafe);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        ImageView remove = (ImageView) row.findViewById(R.id.remove_badge);
        remove.setTag(Long.valueOf(getItem(position).getId()));
        remove.setVisibility(View.VISIBLE);
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onClickRemoveUnselectedCafe(v);
            }
        });
        return row;
    }
}
