/*
 * Shows the open-source license text under a fixed title. onCreate starts LicenseReadTask through
 * AsyncJob and hands it this activity.
 */
package jp.quatenex.cafe.android.activity.setting;

import android.os.Bundle;
import android.widget.TextView;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.BaseActivity;
import jp.quatenex.cafe.android.helper.AsyncJob;

public class SettingsOpenSourceLicenseActivity extends BaseActivity {
	private TextView titleView;
	TextView licenseTextView;

	private AsyncJob licenseLoader;
	String licenseText;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting_open_source_license);

		titleView = (TextView) findViewById(R.id.text_title);
		licenseTextView = (TextView) findViewById(R.id.open_source_license_text);

		titleView.setText(R.string.open_source_license);

		// The package-visible licenseTextView and licenseText fields are reachable by the task,
		// which receives this activity.
		licenseLoader = new AsyncJob(this, new LicenseReadTask(this), false);
		licenseLoader.execute();
	}
}
