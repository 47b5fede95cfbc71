/*
 * Presents the items of a SectionLinkableAdapter as one list, with a header row inserted wherever
 * the section changes from one linked item to the next. updateSessionCache walks the linked items
 * once and fills two maps keyed by list position: one maps to the header's Section and the other
 * to the linked position. Nearly every other method looks a position up in these maps, then either
 * draws a header itself or delegates to the linked adapter. A DataSetObserver on the linked
 * adapter rebuilds the maps before this adapter's own observers hear of a change, and clicks are
 * forwarded with the position translated.
 */
package jp.quatenex.cafe.android.view.adapter;

import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.search.SearchTypeProvider;
import jp.quatenex.cafe.android.enums.CafeOpenType;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.cafe.android.util.GraphicUtils;
import jp.quatenex.cafe.android.util.TypefaceHelper;
import jp.quatenex.common.android.widget.SectionListView.Section;
import jp.quatenex.common.android.widget.SectionListView.SectionItem;

public class SectionListAdapter extends BaseAdapter implements OnItemClickListener, ListAdapter {
	
	/**
	 * Runs when the linked adapter changes. It lets the linked adapter recalculate its list, then
	 * rebuilds the position maps, and only then notifies this adapter's observers, so they never
	 * read maps that describe old data. It calls BaseAdapter's notify methods directly because the
	 * overridden notifyDataSetChanged below would notify the linked adapter again and re-enter
	 * this observer.
	 */
	private final DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			super.onChanged();
			linkedAdapter.recalculatePostItemList();
			updateSessionCache();
			SectionListAdapter.super.notifyDataSetChanged();
		};
		
		@Override
		public void onInvalidated() {
			super.onInvalidated();
			SectionListAdapter.super.notifyDataSetInvalidated();
		};
	};
	
	/**
	 * Header rows keyed by list position. Keys are inserted in ascending order, so iteration
	 * visits headers top to bottom, which the search methods below rely on.
	 */
	private final Map<Integer, Section> sectionPositions = new LinkedHashMap<Integer, Section>();
	
	/**
	 * Maps each non-header list position to the item's index in the linked adapter. Positions
	 * absent here are headers or past the end, and lookups for them yield null.
	 */
	private final Map<Integer, Integer> itemPositions = new LinkedHashMap<Integer, Integer>();
			
	private int sectionItemViewType = 0;
	
	private int viewTypeCount;

	public static final int LAST_KEY_VALUE = -1;
	
	final SectionLinkableAdapter linkedAdapter;
	
	protected final LayoutInflater inflater;
	
	public static final int FROM_SEARCH_RESULT = 0;
	public static final int FROM_PARTICIPATED_CAFE_POST = 1;
	public static final int FROM_ELSE = 2;
	
	private int from = FROM_ELSE;
	
	private OnItemClickListener linkedListener;

	private View topSectionView;
	
	public SectionListAdapter(LayoutInflater inflater ,SectionLinkableAdapter adapter, int listType) {
		this.linkedAdapter = adapter;
		
		// Headers take the first view type number past the linked adapter's own types, and the
		// count grows by one for them. For example, with two linked types, headers are type 2 and
		// the count is 3. The linked type count is read only here.
		this.sectionItemViewType = linkedAdapter.getViewTypeCount();
		this.viewTypeCount = linkedAdapter.getViewTypeCount() + 1;
		
		this.inflater = inflater;
		this.from = listType;
		
		// Registering here keeps the maps current on later changes; the first build below covers
		// items already present.
		this.linkedAdapter.registerDataSetObserver(dataSetObserver);
		
		
		updateSessionCache();
	}
	
	
	public SectionListAdapter(LayoutInflater inflater, SectionLinkableAdapter adapter) {
	    this(inflater, adapter, FROM_ELSE);
	}
	
	/**
	 * Decides whether two consecutive sections share one header. When the earlier section is null,
	 * the result is whether both are null, so the first non-null section always opens a header.
	 * Search results compare by search type and other lists by id.
	 */
	private boolean isTheSame(Section preSection, Section postSection) {
	    boolean result = true;
	    if(preSection == null) {
	        result = preSection == postSection;
	    } else if(this.from == FROM_SEARCH_RESULT) {
	        result = preSection.getSearchType().equals(postSection.getSearchType());
	    } else {
	        result = preSection.getId() == postSection.getId();
	    }
	    return result;
	}

	/**
	 * Each linked item takes one list position, and a header position is taken just before it
	 * whenever its section is non-null and differs from the last header's. Example: sections A, A,
	 * B give header A at 0, items 0 and 1 at 1 and 2, header B at 3 and item 2 at 4, five rows in
	 * all. Items with a null section get no header and leave the comparison unchanged. Every
	 * linked item must be a SectionItem or the cast fails.
	 */
	final synchronized void updateSessionCache() {
		CafeLog.debug("[SectionListAdapter.updateSessionCache()] Thread Name = " + Thread.currentThread().getName());
		CafeLog.debug("updateSessionCache++");
		
		// Both maps are rebuilt from scratch, so headers and items that were removed do not
		// linger.
		this.sectionPositions.clear();
		this.itemPositions.clear();
		
		int currentItemPosition = 0;
		Section prevSection = null;
		int aiCount = this.linkedAdapter.getCount();  //adapterItemCount
		for (int aiPosition=0; aiPosition < aiCount; aiPosition++) {
			Section section = ((SectionItem)this.linkedAdapter.getItem(aiPosition)).getSection();
			if (section != null && !isTheSame(prevSection, section)) {
				this.sectionPositions.put(currentItemPosition, section);
				currentItemPosition++;
				prevSection = section;
			} 
			this.itemPositions.put(currentItemPosition, aiPosition);
			currentItemPosition++;
		} 				
		
		CafeLog.debug("--updateSessionCache");
	}
	
	@Override
	public synchronized int getCount() {
		// Is zero only when the linked adapter is empty, since a header is added only while
		// placing an item.
		return this.sectionPositions.size() + this.itemPositions.size();
	}
	
	public synchronized int getItemPosition(int position) {
		return getLinkedPosition(position);
	}

	@Override
	public synchronized Object getItem(int position) {
		if (isSection(position)) {
			return this.sectionPositions.get(position);
		} else {
			int linkedPosition = getLinkedPosition(position);
			return this.linkedAdapter.getItem(linkedPosition);
		}
	}
	
	public synchronized Object getItemByLinkedPosition(int linkedPosition) {
	    return this.linkedAdapter.getItem(linkedPosition);
	}
	
	public synchronized boolean isSection(int position) {
		return this.sectionPositions.containsKey(position);
	}
	
	public synchronized String getSectionName(int position) {
	    String result;
        if(isSection(position)) {
            result = this.sectionPositions.get(position).getText();
        } else {
            result = null;
        }
        return result;
	}

	@Override
	public long getItemId(int position) {
		if (isSection(position)) {
			// A header's id is its Section's hash code, not a value from the linked adapter.
			return this.sectionPositions.get(position).hashCode();
		} else {
			int linkedPosition = getLinkedPosition(position);
			return this.linkedAdapter.getItemId(linkedPosition);
		}
	}
	
	/**
	 * Returns null for header positions and positions past the end, so callers that unbox the
	 * result check isSection first.
	 */
	public Integer getLinkedPosition(int sectionedPosition) {
	    return itemPositions.get(sectionedPosition);
	}
	
	/**
	 * Scans headers in list order and returns the position of the first whose section id matches,
	 * or -1 when none does.
	 */
	public int findPositionBySectionId(long sectionId){
	    int result = -1;
	    for(Entry<Integer, Section> entry : sectionPositions.entrySet()){
	        if(entry.getValue().getId() == sectionId){
	            result = entry.getKey();
	            break;
	        }
	    }
	    return result;

	}
	
	@Override
	public int getItemViewType(int position) {
		if (isSection(position)) {
			return this.sectionItemViewType;
		} else {
			int linkedPosition = getLinkedPosition(position);
			return this.linkedAdapter.getItemViewType(linkedPosition);
		}
	}
	
	public int getItemViewTypeOfSection() {
		return sectionItemViewType;
	}
	
	/**
	 * Finds the header after the header at the given position. Example: headers at 0, 3 and 7 give
	 * 3 for 0 and LAST_KEY_VALUE for 7. A position that is not a header also yields
	 * LAST_KEY_VALUE, because the toggle never turns on.
	 */
	public int getNextSectionPostion(int position) {
	    int result = LAST_KEY_VALUE;
	    boolean toggle = false;
	    for (Map.Entry<Integer, Section> each : sectionPositions.entrySet()) {
	        if(each.getKey() == position) {
	            toggle = true;
	        } else if(toggle) {
	            result = each.getKey();
	            break;
	        }
	    }
	    return result;
	}
	
	private View getSectionView(View convertView, Section section) {
	    
		// A non-null convertView is reused as is, since headers have their own view type and the
		// list recycles them only among headers.
		if (convertView == null){
			if(this.from == FROM_SEARCH_RESULT) {
				convertView = createSearchSectionView();
			} else {
				convertView = createNewSectionView();
			}
		}
		
		updateSectionView(section, convertView);
		
		return convertView;
	}

	/**
	 * Search lists show the label of the section's search type. Other lists get a band background
	 * chosen by section type, the cafe name, a lock only for private cafes, and the confirm button
	 * instead of the arrow in the participated-cafe list. A view with no holder tag gets only the
	 * background.
	 */
	protected void updateSectionView(Section section, View convertView) {
		if(this.from == FROM_SEARCH_RESULT) {
			SearchSectionViewHolder holder = (SearchSectionViewHolder) convertView.getTag();
			if(holder != null && holder.searchTypeTextView != null) {
				SearchTypeProvider model = section.getSearchModel();
				holder.searchTypeTextView.setText(model.getSearchType().getLabelResId());
			} 
		} else {
			convertView.setBackgroundResource(GraphicUtils.getCafeBandBgId(section.getType()));
			SectionViewHolder holder = (SectionViewHolder) convertView.getTag();
			if(holder != null) {
				holder.cafeNameView.setText(section.getText());
				holder.lockView.setVisibility(section.cafe.getPublicType() == CafeOpenType.PRIVATE ? View.VISIBLE : View.GONE);
				if(this.from == FROM_PARTICIPATED_CAFE_POST) {
					holder.arrowView.setVisibility(View.GONE);
					holder.confirmView.setVisibility(View.VISIBLE);
				} else {
					holder.arrowView.setVisibility(View.VISIBLE);
					holder.confirmView.setVisibility(View.GONE);
				}
			} 
		}
	}
	
	protected View createNewSectionView() {
		View result = this.inflater.inflate(R.layout.list_item_section, null);
				
		// The holder stored as the tag lets updateSectionView reach the child views without
		// searching again.
		result.setTag(SectionViewHolder.newHolder(result));
		
		return result;
	}
	
	protected View createSearchSectionView() {
		View result = this.inflater.inflate(R.layout.list_item_section_search, null);
		
		result.setTag(SearchSectionViewHolder.newHolder(result));
		
		return result;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isSection(position)) {
			return getSectionView(convertView, this.sectionPositions.get(position));
		} else {
			int linkedPosition = getLinkedPosition(position);
			return this.linkedAdapter.getView(linkedPosition, convertView, parent);
		}
	}

	@Override
	public int getViewTypeCount() {
		return this.viewTypeCount;
	}
	
	@Override
	public boolean hasStableIds() {
	    return this.linkedAdapter.hasStableIds();
	}
	
	@Override
	public boolean isEmpty() {
	    // Matches getCount() being zero, because headers exist only alongside linked items.
	    return this.linkedAdapter.isEmpty();
	}
	
	/**
	 * Outside observers are attached to this adapter and are told of a linked change only after
	 * the maps are rebuilt.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	    super.registerDataSetObserver(observer);
	}
	
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	    super.unregisterDataSetObserver(observer);
	}
	
	@Override
	public boolean areAllItemsEnabled() {
	    return this.linkedAdapter.areAllItemsEnabled();
	}
	
	@Override
	public boolean isEnabled(int position) {
	    // Header rows are always enabled, so clicks on them reach onItemClick and then
	    // sectionClicked.
	    if(isSection(position)) {
	        return true;
	    } else {
	        return this.linkedAdapter.isEnabled(getLinkedPosition(position));
	    }
	}

	/**
	 * Applies each header at or above the given position, in list order, to the shared top section
	 * view, so that view ends showing the nearest header upward. Example: with headers at 0 and 5,
	 * position 7 leaves it showing the section at 5 and position 3 the one at 0. When the first
	 * header lies below the position, nothing changes.
	 */
	public void makeSectionInvisibleIfFirstInList(int scrollViewTopItemPosition) {
	    for (Map.Entry<Integer, Section> each : sectionPositions.entrySet()) {
	        if (each.getKey() > scrollViewTopItemPosition) {
	            break;
	        }
	        this.updateSectionView(each.getValue(), getTopSectionView());
	    }
	}

	/**
	 * Created on first use in the style of this list's headers, then reused.
	 */
	public synchronized View getTopSectionView() {
		if(topSectionView == null) {
			if(this.from == FROM_SEARCH_RESULT) {
				topSectionView = createSearchSectionView();
			} else {
				topSectionView = createNewSectionView();
			}
		}
		return topSectionView;
	}
	
	/**
	 * Hook for subclasses; by default a header click does nothing.
	 */
	protected void sectionClicked(String sectionText) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (isSection(position)) {
			sectionClicked(getSectionName(position));
		} else {
			if (this.linkedListener != null) {
				this.linkedListener.onItemClick(parent, view, getLinkedPosition(position), id);
			}
		}
	}

	public void setOnItemClickListener(OnItemClickListener clickListener) {
		this.linkedListener = clickListener;
	}

	public synchronized void clear() {
		this.linkedAdapter.clear();
	}
	
	@Override
    public void notifyDataSetChanged() {
	    // If the linked adapter reports to its observers, this first call runs dataSetObserver and
	    // rebuilds the maps. The call to super then notifies this adapter's observers.
	    this.linkedAdapter.notifyDataSetChanged();
	    super.notifyDataSetChanged();
	}
	

	public void restoreBitmap() {
		linkedAdapter.restoreBitmap();
	}

	public void releaseBitmap() {
		linkedAdapter.releaseBitmap();
	}
	
	/**
	 * Returns the section of the last header at or above the position. If the position comes
	 * before the first header, the first section is used; the result is null only when there are
	 * no headers.
	 */
	public Section findNearestSectionUpward(int position) {
	    Section result = null;
	    for(Integer each : sectionPositions.keySet()) {
	        if(each > position) {
	            break;
	        }
	        result = sectionPositions.get(each);
	    }
	    if(result == null) { // position이 첫번째 섹션의 위에 있는 경우 첫번째 섹션을 사용한다
	        if(!sectionPositions.isEmpty()) {
	            result = sectionPositions.values().iterator().next();
	        }
	    }
	    return result;
	}

	static class SearchSectionViewHolder {
	    TextView searchTypeTextView;
	    
	    static SearchSectionViewHolder newHolder(View view) {
	        SearchSectionViewHolder holder = new SearchSectionViewHolder();
	        holder.searchTypeTextView = (TextView) view.findViewById(R.id.search_result_type);
	        return holder;
	    }
	}
	
	/**
	 * Besides caching the child views, the holder applies the default typeface to the name once,
	 * when it is made.
	 */
	static class SectionViewHolder {
	    TextView cafeNameView;
	    ImageView arrowView;
	    ImageView lockView;
	    Button confirmView;
	    
	    static SectionViewHolder newHolder(View view) {
	        SectionViewHolder holder = new SectionViewHolder();
	        holder.cafeNameView = (TextView) view.findViewById(R.id.cafeName);
	        holder.lockView = (ImageView) view.findViewById(R.id.locked);
	        holder.arrowView = (ImageView) view.findViewById(R.id.arrow);
	        holder.confirmView = (Button) view.findViewById(R.id.confirmBtn);
	        TypefaceHelper.applyDefaultTypeface(holder.cafeNameView);
	        return holder;
	    }
	}
	
}
