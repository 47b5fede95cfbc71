/*
 * Keeps a feed of cafe-with-posts entries plus a separate list of cafe summaries, and notifies
 * registered observers after each change to the feed. parse streams the "items" array of a JSON
 * object into the feed through CafeWithPostsItemReader. The summaries drive what to fetch next: a
 * footer cursor walks them five at a time, and getCafesAround picks up to five not-yet-loaded
 * cafes near a position. findInsertIndex then uses the summaries' order to place a fetched batch
 * in the feed.
 */
package jp.quatenex.cafe.android.api.model;

import android.database.DataSetObservable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.api.http.JsonStreamUtils;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemSummary;
import jp.quatenex.cafe.android.api.model.cafe.LoadState;
import jp.quatenex.cafe.android.util.CafeLog;

import jp.quatenex.android.common.exception.AssertionException;

public class CafeWithPostsList extends DataSetObservable implements JacksonPayload, MarkerModel {

	/**
	 * Feed in display order; every post mutator below calls notifyChanged after changing it.
	 */
	private List<CafeWithPostsModel> posts = new LinkedList<CafeWithPostsModel>();
	/**
	 * Set only by markEndReached and never cleared here; setting it does not notify observers.
	 */
	private boolean endReached = false;

	private List<CafeItemSummary> cafes = new ArrayList<CafeItemSummary>();
	/**
	 * Start of the next footer batch; advanceFooterCursor caps it at cafes.size(), setFooterCursor
	 * does not.
	 */
	private transient int footerCursor = 0;

	public final List<CafeWithPostsModel> getPosts() {
		return posts;
	}

	public final void setPosts(List<CafeWithPostsModel> posts) {
		this.posts = posts;
		notifyChanged();
	}

	/**
	 * Replaces the summaries without resetting footerCursor or notifying observers.
	 */
	public final void setCafes(List<CafeItemSummary> cafes) {
		this.cafes = cafes;
	}

	public final void setFooterCursor(int footerCursor) {
		this.footerCursor = footerCursor;
	}

	public final void clearPosts() {
		this.posts.clear();
		notifyChanged();
	}

	public final void removePost(int idx) {
		posts.remove(idx);
		notifyChanged();
	}

	public final void addPost(CafeWithPostsModel post) {
		posts.add(post);
		notifyChanged();
	}

	/**
	 * position must lie between 0 and the feed size or addAll throws; findInsertIndex yields such
	 * a value.
	 */
	public final void addPostsAt(int position, Collection<CafeWithPostsModel> posts) {
		this.posts.addAll(position, posts);
		notifyChanged();
	}

	public final void addPosts(Collection<CafeWithPostsModel> posts) {
		this.posts.addAll(posts);
		notifyChanged();
	}

	public final boolean isPostsEmpty() {
		return posts.isEmpty();
	}

	public final boolean isEndReached() {
		return endReached;
	}

	public final void markEndReached() {
		endReached = true;
	}

	@Override
	public final void parse(JsonParser jp) throws IOException {
		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String currentName = jp.getCurrentName();
			jp.nextToken();
			if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
				CafeLog.warn("skipping \"" + currentName + "\"");
				jp.skipChildren();
			} else if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
				if (currentName.equals("items")) {
					JsonStreamUtils.forEachObjectValue(jp, new CafeWithPostsItemReader(this, jp));
				} else {
					CafeLog.warn("skipping \"" + currentName + "\"");
					jp.skipChildren();
				}
			} else {
				CafeLog.warn("skipping \"" + currentName + "\"");
				jp.skipChildren();
			}
		}
	}

	public final boolean hasMoreFooter() {
		return (footerCursor < cafes.size());
	}

	public final void resetFooterCursor() {
		footerCursor = 0;
	}

	/**
	 * Clamped to cafes.size(): cursor 8, advance 5 and 10 cafes give 10, so hasMoreFooter turns
	 * false.
	 */
	public final void advanceFooterCursor(int advance) {
		footerCursor = Math.min(footerCursor + advance, cafes.size());
	}

	public final List<CafeItemSummary> resetAndGetFooterCafes() {
		footerCursor = 0;
		return getFooterCafes();
	}

	/**
	 * Copies up to five summaries from the cursor without moving it; a negative cursor reads from
	 * 0. Cursor 8 with 10 cafes yields indices 8 and 9.
	 */
	public final List<CafeItemSummary> getFooterCafes() {
		int start = Math.max(0, footerCursor);
		int end = Math.min(cafes.size(), start + 5);
		List<CafeItemSummary> list = new ArrayList<CafeItemSummary>();
		for (int i = start; i < end; i++) {
			list.add(cafes.get(i));
		}
		CafeLog.debug("getCafListForFooterRequest : " + start + "~" + end);
		return list;
	}

	/**
	 * Returns the not-yet-loaded cafes in a five-slot window around centerPos, shifted when one
	 * edge falls on a loaded cafe or outside the list, so the result may hold fewer than five.
	 */
	public final List<CafeItemSummary> getCafesAround(int centerPos) {
		List<CafeItemSummary> resultCafes = new ArrayList<CafeItemSummary>();

		int ncafes = 5;
		CafeLog.debug("getCafeListForIsolatedRequest() : centerPos=" + centerPos + ", fetchSize=" + ncafes);
		// Nothing is fetched when the center itself is loaded or out of range.
		if (!isCafeNotLoaded(centerPos)) {
			CafeLog.warn("getCafeListForIsolatedRequest() : NO need to load centerPos. return empty list.");
			return resultCafes;
		}
		// For five slots this gives two on each side of the center.
		int nLeft = (ncafes + 1) / 2 - 1;
		int nRight = ncafes / 2;
		CafeLog.debug("getCafeListForIsolatedRequest() : nLeft=" + nLeft + ", nRight=" + nRight);
		int leftEnd = centerPos - nLeft;
		int rightEnd = centerPos + nRight;
		CafeLog.debug("getCafeListForIsolatedRequest() : (before) leftEnd=" + leftEnd);
		// isCafeNotLoaded is false past either end, so list edges count like loaded cafes here;
		// only the left edge is examined when it is the blocked one.
		if (!(isCafeNotLoaded(leftEnd) && isCafeNotLoaded(rightEnd))) {
			int compensationLeft = 0;
			int compensationRight = 0;

			if (!isCafeNotLoaded(leftEnd)) {
				// With 10 unloaded cafes and centerPos 0, leftEnd is -2; indices -2 and -1 count
				// two, shifting the window to 0..4.
				for (int i = leftEnd; i < centerPos; i++) {
					if (!isCafeNotLoaded(i)) {
						compensationLeft++;
					} else {
						break;
					}
				}
			} else if (!isCafeNotLoaded(rightEnd)) {
				// With 10 unloaded cafes and centerPos 9, indices 11 and 10 count two, moving
				// leftEnd from 7 to 5.
				for (int i = rightEnd; i > centerPos; i--) {
					if (!isCafeNotLoaded(i)) {
						compensationRight++;
					} else {
						break;
					}
				}
			}
			CafeLog.debug("getCafeListForIsolatedRequest() : compensationLeft=" + compensationLeft
					+ ", compensationRight=" + compensationRight);
			if (compensationLeft > 0) {
				leftEnd += compensationLeft;
			} else if (compensationRight > 0) {
				leftEnd -= compensationRight;
			}
		}
		CafeLog.debug("getCafeListForIsolatedRequest() : (after) leftEnd=" + leftEnd);
		// Loaded slots inside the window are dropped rather than replaced.
		for (int i = leftEnd; i < (leftEnd + ncafes); i++) {
			if (isCafeNotLoaded(i)) {
				resultCafes.add(cafes.get(i));
			}
		}

		return resultCafes;
	}

	/**
	 * Out-of-range indices return false, the same answer as for a loaded cafe.
	 */
	private boolean isCafeNotLoaded(int index) {
		// 해당 index에 대한 카페 정보가 없는지 확인.
		if (index >= 0 && index < cafes.size()) {
			return LoadState.NOT_LOADED == cafes.get(index).getLoadState();
		}
		return false;
	}

	/**
	 * Returns the feed index just after the last post whose cafe comes before the batch's first
	 * cafe in the summaries, or 0 if none. cafeSummaries must be non-empty and its first item
	 * present in cafes. Example: cafes A,B,C,D, batch starting at C, posts for A,B,D: last match
	 * at 1, so 2. Posts whose cafe is not among the summaries are ignored.
	 */
	public final int findInsertIndex(List<CafeItemSummary> cafeSummaries) {
		int maxIndexForInsert = -1;
		CafeItemSummary firstCafe = cafeSummaries.get(0);
		int firstCafeIndex = cafes.indexOf(firstCafe);
		AssertionException.checkTrue(firstCafeIndex >= 0);
		for (int i = 0; i < posts.size(); i++) {
			int cafesPos = indexOfCafe(posts.get(i).getCafe().getId());
			if (cafesPos >= 0 && cafesPos < firstCafeIndex) {
				maxIndexForInsert = i;
			}
		}
		return maxIndexForInsert + 1;
	}

	public final int indexOfPost(long cafeId) {
		if (posts == null || posts.isEmpty()) {
			return -1;
		}
		for (int i = 0; i < posts.size(); i++) {
			if (posts.get(i).getCafe().getId() == cafeId) {
				return i;
			}
		}
		return -1;
	}

	public final int indexOfCafe(long cafeId) {
		for (int i = 0; i < cafes.size(); i++) {
			if (cafes.get(i).getCafeId() == cafeId) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns null when cafes is null or pos is at or past the end; only the upper bound is
	 * checked, so pos must be non-negative.
	 */
	public final CafeItemSummary getCafe(int pos) {
		return cafes != null && cafes.size() > pos ? cafes.get(pos) : null;
	}

}
