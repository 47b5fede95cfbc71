/*
 * Tracks when swipes happen in a static list of timestamps and rates the current pace as NORMAL or
 * FAST. record adds the current time for each swipe, getState compares recent entries with the
 * current time, and clear empties the list. The state is shared across the whole process.
 */
package jp.quatenex.gallery.android.util;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class SwipeUtils {
	public static final int NORMAL = 0;
	public static final int FAST = 1;
	private static List<Long> listSwipeTime = new LinkedList<Long>();
	
	public static int getState() {
		int returnValue = NORMAL;
		do {
			//기록 2개 이하는 NORMAL
			if(listSwipeTime.size() <= 2) {
				break;
			}
			
			// Age in milliseconds of the newest swipe; a swipe made within the last 200 ms counts
			// as FAST.
			int newestSwipeAge = getAverageInterval(listSwipeTime.get(listSwipeTime.size() - 1), 1);
			if(newestSwipeAge <= 200) {
				returnValue = FAST;
				break;
			}
			
			// Checks the third-newest swipe instead: three swipes inside 600 ms count as FAST. For
			// example, swipes 500, 300 and 250 ms ago give FAST.
			int thirdNewestSwipeAge = getAverageInterval(listSwipeTime.get(listSwipeTime.size() - 3), 1);
			if(thirdNewestSwipeAge <= 600) {
				returnValue = FAST;
				break;
			}
		} while(false);
		
		return returnValue;
	}
	
	public static void clear() {
		listSwipeTime.clear();
	}
	
	public static void record() {
		listSwipeTime.add(Calendar.getInstance().getTime().getTime());
		
		// On reaching 20 entries, the 10 oldest are removed, so the list keeps between 10 and 19
		// entries.
		if(listSwipeTime.size() >= 20) {
			for(int i=0;i<10;i++) {
				listSwipeTime.remove(0);
			}
		}
	}
	
	private static int getAverageInterval(long lTime, int nCount) {
		// The cast to int applies before the division. With nCount 1, the result is just the time
		// in milliseconds since lTime.
		return (int)(Calendar.getInstance().getTime().getTime() - lTime) / nCount;
	}
}
