/*
 * Adds nothing to Activity; its onResume only calls the superclass.
 */
package jp.quatenex.android.common.login;

import android.app.Activity;

public class BaseActivity extends Activity {

    protected void onResume() {
        super.onResume();
    }

}
