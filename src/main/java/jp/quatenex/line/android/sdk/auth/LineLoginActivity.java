/*
 * Built-in login screen. start() parks the caller's LoginListener in ObjectRegistry and puts only
 * its hash code and the channel id into the intent; onCreate looks the listener up again by that
 * hash code. If the listener is missing or the channel id is empty, the screen closes at once.
 * Otherwise a LoginView is shown, and its button starts the login through LineAuthManager. The
 * registry entry is removed only when the activity is really finishing, so it survives recreation.
 */
package jp.quatenex.line.android.sdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import jp.quatenex.line.android.sdk.LineSdk;
import jp.quatenex.line.android.sdk.auth.resource.ObjectRegistry;
import jp.quatenex.line.android.sdk.auth.view.LoginView;
import jp.quatenex.line.android.sdk.http.SdkLogger;

import static jp.quatenex.android.base.util.StringUtils.isEmpty;

/**
 * A built-in Activity for LINE login flow.
 */
public final class LineLoginActivity extends Activity implements View.OnClickListener {

    private static final SdkLogger LOG = LineSdk.log;

    LoginListener listener;

    private String channelId;

    /**
     * Epoch milliseconds of the last accepted click; it starts at 0, so the first click always
     * passes.
     */
    private long lastClickTime;

    static void start(Activity caller, LoginListener listener, String channelId) {

        // The registry holds the listener because an intent cannot carry the object itself;
        // onDestroy is the matching removal.
        ObjectRegistry.register(listener);

        Intent intent = new Intent(caller, LineLoginActivity.class);

        // hashCode() is the registry key, so the lookup in onCreate depends on the listener's hash
        // code not changing in between.
        intent.putExtra("listener", listener.hashCode());
        intent.putExtra("chId", channelId);

        caller.startActivity(intent);
    }


    //================================================================================
    // Life cycle methods.
    //================================================================================

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {

        LOG.verbose("[LineLoginActivity] onCreate()");

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A missing extra is looked up as key 0.
        this.listener = (LoginListener) ObjectRegistry.get(
                intent.getIntExtra("listener", 0));
        this.channelId = intent.getStringExtra("chId");
        // validate parameters.
        boolean isValid = true;
        // Either failure closes the screen before any view is built, and the listener is not
        // notified.
        if (this.listener == null || isEmpty(this.channelId)) {
            LOG.warn("[LineLoginActivity] parameters are illegal : "
                    + "listener=" + this.listener + ", channelId=" + this.channelId);
            isValid = false;
        }

        if (!isValid) {
            finish();
            return;
        }

        LoginView view = new LoginView(this);
        view.loginButton.setOnClickListener(this);

        setContentView(view);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onDestroy() {
        // isFinishing() separates a real close from a configuration-change destroy, so a recreated
        // activity can still find its listener.
        if (isFinishing() && listener != null) {
            ObjectRegistry.remove(listener);
        }
        super.onDestroy();
    }


    //================================================================================
    // Methods.
    //================================================================================

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // Clicks within 1000 ms of the last accepted one are ignored. For example, after an
        // accepted tap at 5000, a tap at 5400 is dropped and one at 6000 passes and becomes the
        // new reference time.
        if (currentTime - lastClickTime < 1000) {
            return;
        }
        lastClickTime = currentTime;
        LineAuthManager manager = LineAuthManager.getInstance();
        // A new callback handler wraps this activity for each accepted click before the login
        // starts.
        LoginCallbackHandler callbackHandler = new LoginCallbackHandler(this);
        manager.login(this, callbackHandler);
    }

}
