package jp.quatenex.cafe.android.util;

import android.content.Context;
import android.os.Environment;

import jp.quatenex.cafe.android.api.model.AbstractStatusHolderModel;
import jp.quatenex.cafe.android.enums.ContentStatus;

/**
 * Screen density and display decisions shared by the screens. initDensity must run before dpToPx.
 */
public final class DisplayUtils {

    private static float density = 1.0F;

    public static void initDensity(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(float dp) {
        return (int) (dp * density + 0.5F);
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Blinded items show the default picture instead of their own.
     */
    public static boolean isNotBlindItem(AbstractStatusHolderModel item) {
        ContentStatus status = item.getStatus();
        return status != ContentStatus.BLIND && status != ContentStatus.TOP_BLIND;
    }
}
