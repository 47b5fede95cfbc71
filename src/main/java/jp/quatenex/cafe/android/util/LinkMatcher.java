/*
 * Turns each regex match in a Spannable into a LinkInfo holding a normalised URL and the match's
 * start and end, and appends it to the caller's list. Matches that the optional filter rejects are
 * skipped.
 */
package jp.quatenex.cafe.android.util;

import android.text.Spannable;
import android.text.util.Linkify;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LinkMatcher {

	private static final String[] defaultSchemes = LinkPatterns.getDefaultSchemes();

	public static final void collectMatches(
			ArrayList<LinkInfo> links,
			Spannable s,
			Pattern pattern,
			String[] schemes,
			Linkify.MatchFilter matchFilter) {

		Matcher m = pattern.matcher(s);
		
		while (m.find()) {
			int start = m.start();
			int end = m.end();

			if (matchFilter != null && !matchFilter.acceptMatch(s, start, end)) {
				continue;
			}

			LinkInfo linkItem = new LinkInfo();
			String url = m.group(0);
			boolean hasPrefix = false;
			for (int i = 0; i < schemes.length; i++) {
				if (url.regionMatches(true, 0, schemes[i], 0, schemes[i].length())) {
					hasPrefix = true;

					// Fix capitalization if necessary
					if (!url.regionMatches(false, 0, schemes[i], 0, schemes[i].length())) {
						url = schemes[i] + url.substring(schemes[i].length());
					}

					break;
				}
			}

			if (!hasPrefix) {
				url = schemes[0] + url;
			}
			linkItem.url = url;
			linkItem.start = start;
			linkItem.end = end;
			links.add(linkItem);

		}
	}

}
