/*
 * Builds two CafeItemModel values from JSON with fromJsonObject, hands them to a
 * SimpleCafeListAdapter and asks it for the views at positions 0 and 1. The second call passes the
 * first row back as the view to recycle, so that one view is bound twice. The second cafe has no
 * cafeStatistics and no primaryLanguageCode, so the checks cover both a full and a sparse model.
 */
package jp.quatenex.cafe.android.view.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;

/**
 * A cafe list shows the cafes as the API returns them: name, lock of a private cafe, counts.
 */
@RunWith(RobolectricTestRunner.class)
public class SimpleCafeListAdapterTest {

    /**
     * Parses the text and converts it; a malformed string makes the JSONObject constructor throw,
     * which fails the test.
     */
    private static CafeItemModel cafe(String json) throws Exception {
        return CafeItemModel.fromJsonObject(new JSONObject(json));
    }

    @Test
    public void rowsShowTheCafes() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<CafeItemModel> cafes = new ArrayList<CafeItemModel>();
        // A public cafe with statistics: userCount 12 and postCount 30 must reach the row as the
        // texts "12" and "30". Its commentCount of 7 is not checked.
        cafes.add(cafe("{\"id\":\"11\",\"name\":\"Knitting\",\"publicType\":\"PUBLIC\",\"primaryLanguageCode\":\"en\","
                + "\"cafeStatistics\":{\"userCount\":12,\"postCount\":30,\"commentCount\":7}}"));
        cafes.add(cafe("{\"id\":\"12\",\"name\":\"Secret garden\",\"publicType\":\"PRIVATE\"}"));
        SimpleCafeListAdapter adapter = new SimpleCafeListAdapter(activity, cafes);
        ListView parent = new ListView(activity);

        // A null view to recycle makes the adapter create a new row.
        View first = adapter.getView(0, null, parent);
        assertEquals("Knitting", ((TextView) first.findViewById(R.id.cafe_name)).getText().toString());
        assertEquals("12", ((TextView) first.findViewById(R.id.user_count)).getText().toString());
        assertEquals("30", ((TextView) first.findViewById(R.id.post_count)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.lock).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.mainLanguage).getVisibility());

        // a recycled row shows the other cafe
        View second = adapter.getView(1, first, parent);
        // The recycled row must show the second cafe's name and its lock; leftover text from the
        // first bind would fail here.
        assertEquals("Secret garden", ((TextView) second.findViewById(R.id.cafe_name)).getText().toString());
        assertEquals(View.VISIBLE, second.findViewById(R.id.lock).getVisibility());
        // The JSON id is the string "12", but the tag must be the Long 12, so an Integer or String
        // tag fails this equality.
        assertEquals(Long.valueOf(12L), second.findViewById(R.id.cafe_name).getTag());
    }
}
