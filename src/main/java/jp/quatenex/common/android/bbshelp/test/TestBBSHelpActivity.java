package jp.quatenex.common.android.bbshelp.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.Locale;

import jp.quatenex.common.android.bbshelp.BBSHelpActivity;
import jp.quatenex.common.android.bbshelp.BBSHelpLocale;
import jp.quatenex.common.android.bbshelp.BBSHelpSettings;

/**
 * Test screen with a single button that opens the help screen.
 */
public class TestBBSHelpActivity extends Activity {
    public static final BBSHelpLocale helper = new BBSHelpLocale();
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        LinearLayout root = new LinearLayout(this);
        LinearLayout.LayoutParams rootLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 0);
        root.setLayoutParams(rootLp);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Button button = new Button(this);
        button.setLayoutParams(lp);
        button.setText("show BBS-Help");
        root.addView(button);
        setContentView(root);
		// The click is routed through BBSHelpClickListener to onClickShowBBSHelp.
		button.setOnClickListener(new BBSHelpClickListener(this));
     }
	
	/**
	 * Each click builds new settings (service id "qa_test1", display flag on, Korean locale) and
	 * starts BBSHelpActivity with them.
	 */
	public void onClickShowBBSHelp(View v) {
		BBSHelpSettings config = new BBSHelpSettings();
		config.setServiceId("qa_test1");
		config.setDisplayFlag(true);
		config.setLocale(Locale.KOREAN);
		BBSHelpActivity.start(this, config);
		
	}
}
