package jp.quatenex.cafe.android.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The data cache that CafeApplication.onCreate opens: serialized values by category and key, one
 * row (the newest) kept per category.
 */
@RunWith(RobolectricTestRunner.class)
public class DataCacheTest {

    @Test
    public void keepsOnlyTheNewestValueOfACategory() throws Exception {
        DataCache cache = DataCache.getInstance();
        ArrayList<String> cafes = new ArrayList<String>();
        cafes.add("first cafe");
        cache.put("ParticipatedCafe", cafes, "ParticipatedCafe");
        assertEquals(cafes, cache.get("ParticipatedCafe", "ParticipatedCafe"));

        Thread.sleep(5);
        cache.put("other", "newer", "ParticipatedCafe");
        cache.put("Invitation", "note", "Invitation");

        assertNull(cache.get("ParticipatedCafe", "ParticipatedCafe"));
        assertEquals("newer", cache.get("other", "ParticipatedCafe"));
        assertEquals("note", cache.get("Invitation", "Invitation"));
    }

    @Test
    public void removeAndClearDropRows() {
        DataCache cache = DataCache.getInstance();
        cache.put("a", "1", "cateA");
        cache.put("b", "2", "cateB");

        cache.remove("cateA");
        assertNull(cache.get("a", "cateA"));
        assertEquals("2", cache.get("b", "cateB"));

        cache.clear();
        assertNull(cache.get("b", "cateB"));
    }
}
