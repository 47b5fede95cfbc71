package jp.quatenex.common.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.model.search.SearchType;
import jp.quatenex.cafe.android.api.model.search.SearchTypeProvider;

/**
 * List whose rows are grouped under section headers. The headers are rows of the
 * SectionListAdapter set on it; each row item names its Section through SectionItem.
 */
public class SectionListView extends ListView {

    public SectionListView(Context context) {
        super(context);
    }

    public SectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The section adapter set on this list (the app's SectionListAdapter), also when it is wrapped
     * for header or footer views; null when there is none.
     */
    @SuppressWarnings("unchecked")
    public <T extends ListAdapter> T findSectionListAdapter() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return (T) adapter;
    }

    /**
     * Redraws the rows, so the section headers follow the list's visibility and content.
     */
    public void updateTopSectionViewVisibility() {
        invalidateViews();
    }

    /**
     * A row item that belongs to a section.
     */
    public interface SectionItem {
        Section getSection();
    }

    /**
     * A section: a cafe (its id, name and colour set), or one kind of search result.
     */
    public static final class Section {
        private final long id;
        private final String text;
        private final int type;
        /** The cafe of a cafe section, null for a search section. */
        public final CafeItemModel cafe;
        private final SearchTypeProvider searchModel;

        private Section(long id, String text, int type, CafeItemModel cafe, SearchTypeProvider searchModel) {
            this.id = id;
            this.text = text;
            this.type = type;
            this.cafe = cafe;
            this.searchModel = searchModel;
        }

        public static Section fromCafe(CafeItemModel cafe) {
            return new Section(cafe.getId(), cafe.getName(), cafe.getAppColorSetType(), cafe, null);
        }

        /**
         * A section per search result type; items of the same type share it.
         */
        public static Section fromSearch(SearchTypeProvider model) {
            return new Section(-1L, null, 0, null, model);
        }

        public long getId() {
            return id;
        }

        public long getCafeId() {
            return cafe != null ? cafe.getId() : id;
        }

        public String getText() {
            return text;
        }

        /**
         * The cafe's colour set type (picks the section band background).
         */
        public int getType() {
            return type;
        }

        public SearchTypeProvider getSearchModel() {
            return searchModel;
        }

        public SearchType getSearchType() {
            return searchModel != null ? searchModel.getSearchType() : null;
        }
    }
}
