/*
 * Placeholder tab screen that only shows the in-app link layout; MainContainerActivity hides the
 * tabs that resolve to it.
 */
package jp.quatenex.cafe.android.activity;

import android.app.Activity;
import android.os.Bundle;

import jp.quatenex.cafe.R;

public class FirstTabDummyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //TabWidget のダミータブ
        setContentView(R.layout.inapplink_page);
    }

}
