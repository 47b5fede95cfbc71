/*
 * Builds a vertical screen with a header above a body RelativeLayout. The body stacks the loading,
 * error and empty panels, the ListView and a footer at the same position. Each part comes from the
 * NoticeListBuilder or from a default. setState shows exactly one of the four state views and
 * setListAdapter feeds the list; both find their views by the ids assigned here.
 */
package jp.quatenex.common.android.bbsnotice.view;

import static android.view.ViewGroup.LayoutParams.FILL_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import jp.quatenex.common.android.bbsnotice.BBSNoticeConfig;

public final class NoticeListView extends LinearLayout {

	NoticeListView(Context c, NoticeListBuilder builder) {
		super(c);

        final Context ctx = getContext();
        final BBSNoticeConfig config = builder.getData();
        
		setLayoutParams(new LinearLayout.LayoutParams(FILL_PARENT,
				FILL_PARENT));
		setOrientation(VERTICAL);
		
		Drawable b = builder.background;
		// A null builder background falls back to a plain color.
		if (b == null) setBackgroundColor(-657930);
		else setBackgroundDrawable(b);

		View header = builder.header;
		if (header == null) {
		    header = new HeaderView(ctx, config);
		}
		// The id is assigned even to a header supplied by the builder, replacing whatever id that
		// header had.
		header.setId(1862406706);
		addView(header);

		RelativeLayout body = new RelativeLayout(ctx);
		body.setId(1862406707);
		// Added after the header with FILL_PARENT height, the body takes the remaining vertical
		// space.
		addView(body, new LinearLayout.LayoutParams(FILL_PARENT, FILL_PARENT));

		View loadingView = builder.loadingView;
        if (loadingView == null) {
            loadingView = new LoadingView(ctx, config);
        }
        // Loading and error start GONE, while the empty panel and the list do not. Until the first
        // setState call, both the empty panel and the list are visible.
        loadingView.setVisibility(GONE);
        loadingView.setId(1862406708);
        body.addView(loadingView);
        
        View errorView = builder.errorView;
        if (errorView == null) {
            errorView = new ErrorView(ctx, config);
        }
        errorView.setVisibility(GONE);
        errorView.setId(1862406709);
		body.addView(errorView);
		
		View emptyView = builder.emptyView;
        if (emptyView == null) {
            emptyView = new EmptyView(ctx, config);
        }
        emptyView.setId(1862406710);
		body.addView(emptyView);

		ListView listView = new ListView(ctx);
		listView.setLayoutParams(new ViewGroup.LayoutParams(FILL_PARENT, FILL_PARENT));
		b = builder.listBackground;
		if (b == null) listView.setBackgroundColor(-657930);
		else listView.setBackgroundDrawable(b);
        // A zero divider height removes the gap between notice rows.
        listView.setDividerHeight(0);
        listView.setId(1862406711);
        body.addView(listView);
        
        View footer = builder.footer;
        if (footer == null) {
            // The default footer is an empty LinearLayout whose background is footerBackground; a
            // null there leaves it without a background.
            footer = new LinearLayout(ctx);
            footer.setLayoutParams(new LinearLayout.LayoutParams(FILL_PARENT, WRAP_CONTENT));
            footer.setBackgroundDrawable(builder.footerBackground);
        }
        body.addView(footer);
	}
	
	/**
	 * The adapter goes to the ListView found by its id, so this works only on a view built by the
	 * constructor.
	 */
	public final void setListAdapter(BaseAdapter adapter) {
	    ((ListView) findViewById(1862406711)).setAdapter(adapter);
	}
	
    /**
     * Hides all four views, then shows one, so exactly one is visible afterwards. For example,
     * ERROR leaves only the error panel visible. LIST and any unlisted value reach the list case.
     * A null state throws NullPointerException at the switch.
     */
    public final void setState(ViewState state) {
        View error = findViewById(1862406709);
        View empty = findViewById(1862406710);
        View list = findViewById(1862406711);
        View loading = findViewById(1862406708);

        error.setVisibility(GONE);
        empty.setVisibility(GONE);
        list.setVisibility(GONE);
        loading.setVisibility(GONE);
        
        switch (state) {
            case LOADING :
                loading.setVisibility(VISIBLE);
                break;
            case ERROR :
                error.setVisibility(VISIBLE);
                break;
            case EMPTY :
                empty.setVisibility(VISIBLE);
                break;
            case LIST :
            default :
                list.setVisibility(VISIBLE);
                break;
        }
    }

}
