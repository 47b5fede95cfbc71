/*
 * Checks that the Facebook toggle on the linked-services screen, reached from the settings, ends
 * selected. ShareResult must then report Facebook as connected with the user id "fb-me".
 */
package jp.quatenex.common.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.activity.setting.SettingsActivity;
import jp.quatenex.cafe.android.activity.setting.SettingsSnsActivity;
import jp.quatenex.common.android.FromStart;
import jp.quatenex.common.share.result.ShareResult;
import jp.quatenex.common.share.service.SocialProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Connecting Facebook on the settings' linked-services screen, through ShareHelper and the
 * Facebook stand-in of stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    /** The settings' linked-services row opens the screen. */
    static SettingsSnsActivity snsScreen() {
        SettingsActivity settings = FromStart.settings();
        // The row is found by its label's text, so the string resource must match what the row
        // shows.
        FromStart.clickText(settings, settings.getString(R.string.setting_sns));
        return AppRun.follow(SettingsSnsActivity.class);
    }

    @Test
    public void facebookToggleConnectsTheAccount() {
        final SettingsSnsActivity sns = snsScreen();
        // The toggle starts unselected, so no Facebook account may be kept from an earlier run.
        assertFalse(sns.findViewById(R.id.facebookToggle).isSelected());

        AppRun.click(sns.findViewById(R.id.facebookToggle));
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return sns.findViewById(R.id.facebookToggle).isSelected();
            }
        }));
        // ShareResult.of reads the stored result for the provider, so connecting is checked beyond
        // the toggle's state.
        ShareResult facebook = ShareResult.of(SocialProvider.FACEBOOK);
        assertTrue(facebook.isConnected());
        assertEquals("fb-me", facebook.getUserId());
    }
}
