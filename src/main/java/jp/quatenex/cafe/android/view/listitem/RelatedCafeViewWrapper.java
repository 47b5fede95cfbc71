/*
 * Caches typed references to the parts of a related-cafe row: its title, a more layout, the list
 * container and a modified-time label. Each getter searches the base row by id on its first call
 * and reuses the stored view afterwards.
 */
package jp.quatenex.cafe.android.view.listitem;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.quatenex.cafe.R;

public class RelatedCafeViewWrapper extends ViewWrapper {
    TextView relatedCafeTitle;
    RelativeLayout moreLayout;
    LinearLayout relatedCafeList;
    TextView modifiedTime;

    public RelatedCafeViewWrapper(View base) {
        super(base);
    }

    public TextView getRelatedCafeTitle() {
        if(relatedCafeTitle == null) {
            relatedCafeTitle = (TextView)base.findViewById(R.id.related_cafe_title);
        }
        return relatedCafeTitle;
    }

    public RelativeLayout getMoreLayout() {
        if(moreLayout == null) {
            moreLayout = (RelativeLayout)base.findViewById(R.id.more_layout);
        }
        return moreLayout;
    }

    /**
     * Returns only the container; this class adds no cafe entries to it.
     */
    public LinearLayout getRelatedCafeList() {
        if(relatedCafeList == null) {
            relatedCafeList = (LinearLayout)base.findViewById(R.id.related_cafe_list);
        }
        return relatedCafeList;
    }

    public TextView getModifiedTime() {
        if(modifiedTime == null) {
            modifiedTime = (TextView)base.findViewById(R.id.modified_time);
        }
        return modifiedTime;
    }
}
