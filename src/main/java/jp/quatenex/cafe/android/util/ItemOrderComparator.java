package jp.quatenex.cafe.android.util;

import java.util.Comparator;

/**
 * Orders found links by where they start; of two starting together, the longer comes first.
 */
final class ItemOrderComparator implements Comparator<LinkInfo> {

    @Override
    public int compare(LinkInfo a, LinkInfo b) {
        if (a.start != b.start) {
            return a.start < b.start ? -1 : 1;
        }
        if (a.end != b.end) {
            return a.end > b.end ? -1 : 1;
        }
        return 0;
    }
}
