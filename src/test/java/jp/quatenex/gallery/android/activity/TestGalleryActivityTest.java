package jp.quatenex.gallery.android.activity;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.quatenex.cafe.R;
import jp.quatenex.gallery.android.fragment.LineGalleryFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TestGalleryActivityTest {

    @Test
    public void theMultiImageButtonOpensTheGalleryForUpToSixPhotos() {
        TestGalleryActivity activity = Robolectric.buildActivity(TestGalleryActivity.class).setup().get();

        activity.findViewById(R.id.gallery_test_multi_image).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LineGalleryContainerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(LineGalleryFragment.class, started.getSerializableExtra("fragmentToRunByGalleryManager"));
        assertTrue(started.getBooleanExtra("multiselect", false));
        assertEquals(6, started.getIntExtra("maxSelectCount", 0));
    }
}
