package jp.quatenex.cafe.android.activity.applink;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import jp.quatenex.android.common.async.ResultCallback;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppConfig;
import jp.quatenex.cafe.android.activity.cafe.CafePostListActivity;
import jp.quatenex.cafe.android.activity.user.UserInfoActivity;
import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.helper.AsyncJob;

/**
 * Opens a link tapped in the app (given as the intent's data, plain or under the in-app scheme).
 * A mention opens the user's page. A link to a cafe on the service
 * site, serviceUrl + "/" + cafe url, opens that cafe's post list; any other link, or a cafe that
 * cannot be found, opens in the browser. The page stays blank while the cafe is looked up.
 */
public class LinkInAppActivity extends Activity {

    static final String IN_APP_SCHEME = "cafeinapplink://";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inapplink_page);

        Uri data = getIntent().getData();
        // The texts' links come as cafeinapplink://<url> or cafeinapplink://@name (TextFormatUtils):
        // a mention opens that user's page.
        String inApp = data == null ? null : data.toString();
        if (inApp != null && inApp.startsWith(IN_APP_SCHEME)) {
            inApp = inApp.substring(IN_APP_SCHEME.length());
            if (inApp.startsWith("@") || inApp.startsWith("\uff20")) {
                startActivity(new Intent(this, UserInfoActivity.getActivityClass()).putExtra("userHash", inApp.substring(1)));
                finish();
                return;
            }
            data = Uri.parse(inApp);
        }
        final Uri link = data;
        final String cafeUrl = cafeUrlOf(link);
        if (cafeUrl == null) {
            openInBrowser(link);
            finish();
            return;
        }
        new AsyncJob(this, new ResultCallback() {
            CafeItemModel cafe;

            @Override
            public boolean executeExceptionSafely() {
                cafe = new CafeApiClient().getCafeByName(cafeUrl);
                return cafe != null && cafe.getId() > 0;
            }

            @Override
            public void onResult(boolean succeeded, Exception e) {
                // a cafe that is not found may come back as no cafe (NotModifiedException counts as success)
                if (succeeded && cafe != null) {
                    Intent intent = new Intent(LinkInAppActivity.this, CafePostListActivity.class);
                    intent.putExtra("cafeId", cafe.getId());
                    startActivity(intent);
                } else {
                    openInBrowser(link);
                }
                finish();
            }
        }).execute();
    }

    /**
     * The first path segment after serviceUrl, or null for a link elsewhere or to the site itself.
     */
    static String cafeUrlOf(Uri link) {
        if (link == null || AppConfig.serviceUrl == null) {
            return null;
        }
        String prefix = AppConfig.serviceUrl + "/";
        String text = link.toString();
        if (!text.startsWith(prefix)) {
            return null;
        }
        String rest = text.substring(prefix.length());
        for (char end : new char[] {'/', '?', '#'}) {
            int at = rest.indexOf(end);
            if (at >= 0) {
                rest = rest.substring(0, at);
            }
        }
        return rest.length() > 0 ? rest : null;
    }

    private void openInBrowser(Uri link) {
        if (link == null) {
            return;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, link));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
