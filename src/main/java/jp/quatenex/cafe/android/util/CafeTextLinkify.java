/*
 * Extracts URL strings from text. Two LinkMatcher passes fill one list of LinkInfo spans.
 * removeOverlappingLinks sorts that list and prunes clashing neighbours, and findLinks returns the
 * URLs that survive, in that order. The nested URLSpan subclass makes a link tap do nothing when
 * no activity can open it.
 */
package jp.quatenex.cafe.android.util;

import android.content.ActivityNotFoundException;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CafeTextLinkify {
	/**
	 * Tests only adjacent pairs in which the first span starts no later than the second, so it
	 * depends on the comparator's order. A span lying fully inside its neighbour is dropped: from
	 * [0,20) and [5,12), [5,12) goes. On a partial overlap the shorter span goes: from [0,10) and
	 * [5,20), [0,10) goes.
	 */
	private static final void removeOverlappingLinks(ArrayList<LinkInfo> links) {

		int index, countOfLinks;
		int removeIndex;
		LinkInfo firstItem, secondItem;
		Collections.sort(links, new ItemOrderComparator());
		countOfLinks = links.size();
		index = 0;
		while (index < countOfLinks - 1) {
			removeIndex = -1;
			firstItem = links.get(index);
			secondItem = links.get(index + 1);
			if (firstItem.start <= secondItem.start && firstItem.end > secondItem.start) {
				if (secondItem.end <= firstItem.end) {
					removeIndex = index + 1;
				} else {
					// Partial overlaps of equal length, such as [0,10) and [5,15), keep both spans
					// and the index moves on.
					if ((firstItem.end - firstItem.start) > (secondItem.end - secondItem.start))
						removeIndex = index + 1;
					else if ((firstItem.end - firstItem.start) < (secondItem.end - secondItem.start))
						removeIndex = index;
				}
				if (removeIndex != -1) {
					links.remove(removeIndex);
					countOfLinks--;
					// 削除後は同じ位置を再確認する
					continue;
				}
			}
			index++;
		}
	}

	public static List<String> findLinks(CharSequence text) {
		return findLinks(SpannableString.valueOf(text));
	}

	public static List<String> findLinks(SpannableString text) {
		ArrayList<LinkInfo> links = new ArrayList<LinkInfo>();
		// Both passes may match the same text. Identical spans count as containment, so the later
		// copy is removed.
		LinkMatcher.collectMatches(links, text, LinkPatterns.webUrlPattern, new String[] { "http://", "https://" }, Linkify.sUrlMatchFilter);
		LinkMatcher.collectMatches(links, text, LinkPatterns.urlPattern, new String[] { "http://", "https://", "rtsp://" }, Linkify.sUrlMatchFilter);
		removeOverlappingLinks(links);

		List<String> urls = new ArrayList<String>();
		for(LinkInfo info : links) {
			urls.add(info.url);
		}
		return urls;
	}

	/**
	 * CafeTextのURLをタップしたときに処理を行う
	 */
	static class CafeTextURLSpan extends URLSpan {
		
		/* (非 Javadoc)
		 * @see android.text.style.URLSpan#onClick(android.view.View)
		 */
		@Override
		public void onClick(View widget) {
			try {
				super.onClick(widget);
			} catch (ActivityNotFoundException e) {	
			}
		}
		
		protected CafeTextURLSpan(){
			// The cast selects URLSpan's String constructor for the null argument.
			super((String) null);
		}
	}
}
