/*
 * Makes a tab's list fail by blocking the API at StubServer, then taps the error view's Details
 * button. Which dialog comes up depends on whether the block is still on when the check runs. The
 * tests then follow the dialog's negative button either to the HTML viewer or to the network test
 * dialog, whose probe rows and sent report they check.
 */
package jp.quatenex.common.android.safefilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.activity.MainContainerActivity;
import jp.quatenex.cafe.android.activity.MainTab;
import jp.quatenex.cafe.android.activity.cafe.CafeRun;
import jp.quatenex.common.android.safefilter.activity.HtmlViewerActivity;
import jp.quatenex.stubs.StubServer;

/**
 * A list that fails to load behind a filtering proxy (the stub filter blocks the cafe API's host,
 * api.community.example, and answers its block page in the API's place): the error view's
 * "Details" runs the safe filter check, whose answer decides what the user is offered.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeFilterCheckTest {

    /**
     * Resets the server's data after every test, so changes one test makes there do not carry into
     * the next.
     */
    @After
    public void putTheServersDataBack() {
        StubServer.get().store().reset();
    }

    /** The tab's list fails behind the filter; its error view comes up and Details is tapped. */
    private static Activity failedListDetails(boolean filterStaysOn) {
        // The order matters: block the API, open the message tab so its load fails, wait for
        // Details, and only then lift the block if asked, so the list fails while the check itself
        // may pass.
        MainContainerActivity main = AppRun.startLoggedIn();
        CafeRun.blockTheApi(true);
        main.selectTab(MainTab.MYPAGE_MESSAGE);
        final Activity tab = main.getLocalActivityManager().getCurrentActivity();
        final View details = tab.findViewById(R.id.showReasonButton);
        assertTrue("no error view", AppRun.waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                return details.isShown();
            }
        }));
        if (!filterStaysOn) {
            CafeRun.blockTheApi(false);
        }
        AppRun.click(details);
        return tab;
    }

    /** The dialog that the check's answer brings up, told by its message. */
    private static Dialog answer(final String message) {
        // A one-element array, because the anonymous condition can only capture final locals but
        // must hand back the dialog it matched.
        final Dialog[] shown = new Dialog[1];
        assertTrue("no dialog: " + message, AppRun.waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    // Some shown dialogs have no messageText view, hence the null check; a dialog
                    // is matched only while it is still showing and its message is exactly the
                    // expected text.
                    TextView text = (TextView) d.findViewById(R.id.messageText);
                    if (d.isShowing() && text != null && message.equals(text.getText().toString())) {
                        shown[0] = d;
                        return true;
                    }
                }
                return false;
            }
        }));
        return shown[0];
    }

    @Test
    public void theFiltersPageIsFoundAndShownInTheViewer() {
        // The block stays on, so the check reports the filter; the dialog's negative button must
        // open the viewer with the block page and the check-data title.
        Activity tab = failedListDetails(true);
        Dialog found = answer(tab.getString(R.string.alert_network_error_safefilter));
        AppRun.click(found.findViewById(R.id.negativeButton));

        HtmlViewerActivity viewer = AppRun.follow(HtmlViewerActivity.class);
        // The HTML handed to loadDataWithBaseURL, which is how the viewer shows the filter's page.
        String page = shadowOf((WebView) viewer.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("api.community.example is blocked by the safe filter"));
        assertEquals(tab.getString(R.string.alert_network_error_safefilter_check_data),
                ((TextView) viewer.findViewById(R.id.text_title)).getText().toString());
    }

    /** Off the filtered network the check passes, so the network test is offered; its probes still meet the filter. */
    @Test
    public void aPassingCheckOffersTheNetworkTest() {
        // With the block lifted, the check answers with the unknown-error message, whose negative
        // button opens the network test dialog.
        Activity tab = failedListDetails(false);
        Dialog offer = answer(tab.getString(R.string.alert_network_error_unknown));
        AppRun.click(offer.findViewById(R.id.negativeButton));

        final NetworkTestDialog test = (NetworkTestDialog) ShadowDialog.getLatestDialog();
        // Starts two probes and then waits until neither status still reads "unknown": one must
        // end OK and test3 must end NG.
        AppRun.click(test.findViewById(R.id.googleLayout).findViewById(R.id.checkButton));
        AppRun.click(test.findViewById(R.id.test3Layout).findViewById(R.id.checkButton));
        final TextView google = (TextView) test.findViewById(R.id.googleLayout).findViewById(R.id.statusText);
        final TextView pick = (TextView) test.findViewById(R.id.test3Layout).findViewById(R.id.statusText);
        final String unknown = tab.getString(R.string.network_test_result_unknown);
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                return !unknown.equals(google.getText().toString()) && !unknown.equals(pick.getText().toString());
            }
        }));
        assertEquals(tab.getString(R.string.network_test_result_ok), google.getText().toString());
        assertEquals(tab.getString(R.string.network_test_result_ng), pick.getText().toString());
    }

    /** Every row of the network test checked, the report sent: each probe's part holds the page its host answered. */
    @Test
    public void theSentReportHoldsTheProbesAnswers() {
        Activity tab = failedListDetails(false);
        AppRun.click(answer(tab.getString(R.string.alert_network_error_unknown)).findViewById(R.id.negativeButton));
        NetworkTestDialog test = (NetworkTestDialog) ShadowDialog.getLatestDialog();
        final String unknown = tab.getString(R.string.network_test_result_unknown);
        // Runs every row in turn, waiting for each status to leave "unknown" before clicking the
        // next one, so the report is built from finished results.
        for (int row : new int[] {R.id.connectionLayout, R.id.networkTypeLayout, R.id.googleLayout, R.id.naverLayout,
                R.id.test1Layout, R.id.test2Layout, R.id.test3Layout, R.id.test4Layout}) {
            AppRun.click(test.findViewById(row).findViewById(R.id.checkButton));
            final TextView status = (TextView) test.findViewById(row).findViewById(R.id.statusText);
            // The same condition as above, written as a lambda.
            assertTrue(AppRun.waitFor(() -> !unknown.equals(status.getText().toString())));
        }
        // Complete brings up a result dialog; its send button starts an activity whose EXTRA_TEXT
        // carries the report.
        AppRun.click(test.findViewById(R.id.completeButton));
        AppRun.click(ShadowDialog.getLatestDialog().findViewById(R.id.sendResultButton));

        String report = shadowOf(AppRun.app()).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        // The report must contain a Body marker followed by the HTML page the probed host answered
        // with.
        assertTrue(report, report.contains("//Body//\n<html><head><title>google.co.jp</title>"));
    }
}
