package jp.quatenex.android.common.login.sns;

import android.content.Intent;
import android.os.Bundle;

/**
 * Sign-in that lives with the login screen (Facebook session): it follows the screen's life cycle
 * and reports to its SnsLoginListener.
 */
public interface SnsLoginLifecycle {
    void login();

    void logout();

    void onCreate(Bundle savedInstanceState);

    void onResume();

    void onPause();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
