package jp.quatenex.common.android.safefilter.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.quatenex.cafe.R;
import jp.quatenex.common.android.safefilter.activity.HtmlViewerActivity;

/**
 * A page that the safe filter answered with is shown in HtmlViewerActivity, titled, when the user
 * asks to see it.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewContentsListenerTest {

    @Test
    public void filterPageOpensInTheHtmlViewer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String html = "<html><body>blocked by the filter</body></html>";
        new ViewContentsListener(new TestCallback(activity), html).onClick(null, 0);

        Intent started = shadowOf(activity).getNextStartedActivity();
        HtmlViewerActivity viewer = Robolectric.buildActivity(HtmlViewerActivity.class, started).setup().get();
        WebView webView = (WebView) viewer.findViewById(R.id.webview);
        assertEquals(html, shadowOf(webView).getLastLoadDataWithBaseURL().data);
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.title_layout).getVisibility());
        assertEquals(activity.getString(R.string.alert_network_error_safefilter_check_data),
                ((TextView) viewer.findViewById(R.id.text_title)).getText().toString());
    }
}
