/*
 * Fills a list with a single full-height row that explains why there is no content: no posts, not
 * a member, a loading error, or a closed cafe. The row is inflated anew on every getView call, and
 * its layout depends on the current EmptyType. Its height is listViewHeight minus headerHeight, so
 * it fills the space below the list's header. setEmptyType changes the type without notifying
 * observers. In the not-a-member case, the button opens CafePostListActivity for the cafe item
 * given to the constructor.
 */
package jp.quatenex.cafe.android.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.cafe.CafePostListActivity;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;

public class EmptyViewAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Set only by the five-argument constructor; with the four-argument one it stays null, and the
     * not-a-member button then passes a null cafe extra.
     */
    CafeItemModel cafeItem;
    Context activityContext;
    private int headerHeight;
    private int listViewHeight;
    /**
     * Both constructors overwrite this default with the type they are given.
     */
    private EmptyType type = EmptyType.NO_POST;

    public enum EmptyType {
        NO_POST,
        NOT_A_MEMBER,
        ERROR_LOADING,
        CAFE_BLIND
    }


    public EmptyViewAdapter(Context context, EmptyType type, int headerHeight, int listViewHeight) {
        super();
        this.activityContext = context;
        this.type = type;
        this.headerHeight = headerHeight;
        this.listViewHeight = listViewHeight;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }


    public EmptyViewAdapter(Context context, EmptyType type, CafeItemModel cafeItem, int headerHeight, int listViewHeight) {
        super();
        this.activityContext = context;
        this.type = type;
        this.cafeItem = cafeItem;
        this.headerHeight = headerHeight;
        this.listViewHeight = listViewHeight;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public void setEmptyType(EmptyType type) {
        this.type = type;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A null type matches no branch, and null is then returned as the row view.
        View view = null;
        if (type == EmptyType.NO_POST) {
            view = inflater.inflate(R.layout.common_no_post, null, false);
            // For example, listViewHeight 1200 and headerHeight 200 give a row 1000 pixels tall
            // that fills the area below the header.
            view.setLayoutParams(new AbsListView.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, listViewHeight-headerHeight));
        } else if (type == EmptyType.NOT_A_MEMBER) {
            view = inflater.inflate(R.layout.common_simple_empty, null, false);
            view.setLayoutParams(new AbsListView.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, listViewHeight-headerHeight));
            TextView title = (TextView)view.findViewById(R.id.emptyTitle);
            title.setText(R.string.not_member_no_posts);
            TextView message = (TextView)view.findViewById(R.id.emptyMessage);
            message.setText(R.string.not_member_no_posts_body);
            Button emptyButton = (Button)view.findViewById(R.id.emptyButton);
            emptyButton.setText(R.string.go_cafe);
            emptyButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The item is sent under the key "cafe"; the cast needs the CafeItemModel to
                    // be Parcelable.
                    Intent intent = new Intent(activityContext, CafePostListActivity.class);
                    intent.putExtra("cafe", (Parcelable) cafeItem);
                    activityContext.startActivity(intent);
                }
            });
        } else if (type == EmptyType.ERROR_LOADING) {
            view = inflater.inflate(R.layout.common_fail_in_list, null, false);
            view.setLayoutParams(new AbsListView.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, listViewHeight-headerHeight));
        } else if (type == EmptyType.CAFE_BLIND) {
            view = inflater.inflate(R.layout.common_unavailable, null, false);
            TextView errorBody = (TextView) view.findViewById(R.id.error_body);
            // The blind case uses a generic unavailable layout and replaces its body text with the
            // closed-cafe message.
            errorBody.setText(R.string.err_cafe_closed);
            view.setLayoutParams(new AbsListView.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, listViewHeight-headerHeight));
        }
        return view;
    }


    public int getCount() {
        // Always exactly one row, whatever the type, so the explanation appears even when there is
        // no data at all.
        return 1;
    }


    public Object getItem(int position) {
        // There is no backing data, so every position returns null and the id 0.
        return null;
    }


    public long getItemId(int position) {
        return 0;
    }
}
