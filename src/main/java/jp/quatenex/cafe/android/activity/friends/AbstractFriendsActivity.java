/*
 * Shared base for friend-list screens. onCreate inflates one layout holding four alternative
 * panels: the friend list, a LINE connect error, a load failure and an empty state. Subclasses
 * fill the list by implementing loadFriends, and handleError and setLayoutVisibility decide which
 * panel is shown. onClickLineInterLock starts a LINE login, and LineAuthCallback runs LineAuthTask
 * on success. Through FriendsLoadCallback, that task either reloads friends or sends errors back
 * to handleError.
 */
package jp.quatenex.cafe.android.activity.friends;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.quatenex.android.common.exception.HttpStatusException;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.BaseActivity;
import jp.quatenex.cafe.android.enums.ErrorCode;
import jp.quatenex.common.android.login.LoginManager;
import jp.quatenex.common.android.safefilter.ui.NetworkTestUi;

public abstract class AbstractFriendsActivity extends BaseActivity {
    protected Context context;
    protected ListView listView;
    protected RelativeLayout connectErrorLayout;
    protected ImageView connectErrorImage;
    protected LinearLayout failView;
    protected ViewGroup emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.screen_friends_default);
        context = this;
        listView = (ListView) findViewById(R.id.listView);
        connectErrorLayout = (RelativeLayout) findViewById(R.id.line_connect_error);
        connectErrorImage = (ImageView) findViewById(R.id.connect_error_title_image);
        failView = (LinearLayout) findViewById(R.id.failView);
        // Retry reaches loadFriends through RetryClickListener; failView must be looked up first
        // because the button lives inside it.
        failView.findViewById(R.id.retryButton).setOnClickListener(new RetryClickListener(this));
        emptyView = (ViewGroup) findViewById(R.id.empty_view);
        ((TextView) emptyView.findViewById(R.id.empty_text)).setText(R.string.empty_line_friends);
    }

    public abstract void loadFriends();

    /**
     * Two HTTP status codes switch to the connect-error panel: the missing LINE connection code
     * and the invalid LINE token code. Any other status, and any non-HTTP exception including
     * null, shows the failure panel. The list and empty panels are hidden in every case.
     */
    public final void handleError(Exception exception) {
        if (exception instanceof HttpStatusException) {
            int status = ((HttpStatusException) exception).statusCode;
            if (status == ErrorCode.LINE_CONNECTION_NOT_EXISTS.getCode()
                    || status == ErrorCode.ACCOUNT_INVALID_LINE_TOKEN.getCode()) {
                setLayoutVisibility(View.GONE, View.VISIBLE, View.GONE, View.GONE);
            } else {
                setLayoutVisibility(View.GONE, View.GONE, View.VISIBLE, View.GONE);
            }
            return;
        }
        setLayoutVisibility(View.GONE, View.GONE, View.VISIBLE, View.GONE);
    }

    /**
     * The arguments are View visibility constants in the order list, connect error, failure,
     * empty.
     */
    public final void setLayoutVisibility(int listVisibility, int connectErrorVisibility,
            int failVisibility, int emptyViewVisibility) {

        listView.setVisibility(listVisibility);
        connectErrorLayout.setVisibility(connectErrorVisibility);

        failView.setVisibility(failVisibility);
        // The network-test buttons are rebound each time the failure panel becomes visible.
        if (failVisibility == View.VISIBLE) {
            NetworkTestUi.bindErrorButtons(this, failView);
        }

        emptyView.setVisibility(emptyViewVisibility);
    }

    public void onClickLineInterLock(View view) {
        LoginManager.startLineLogin(this, new LineAuthCallback(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

}
