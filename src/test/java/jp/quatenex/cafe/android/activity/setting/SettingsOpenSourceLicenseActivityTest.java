package jp.quatenex.cafe.android.activity.setting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import jp.quatenex.cafe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The licence screen reads the app's licence file in the background and shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsOpenSourceLicenseActivityTest {

    @Test
    public void showsTheLicenceFile() throws Exception {
        SettingsOpenSourceLicenseActivity activity =
                Robolectric.buildActivity(SettingsOpenSourceLicenseActivity.class).setup().get();
        TextView text = (TextView) activity.findViewById(R.id.open_source_license_text);
        for (int i = 0; i < 500 && text.getText().length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(text.getText().toString().contains("Apache License, Version 2.0"));
        assertTrue(text.getText().toString().contains("Twitter4J"));
    }
}
