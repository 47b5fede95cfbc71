/*
 * Forces the default typeface on a TextView only when Build.PRODUCT equals one fixed product name;
 * elsewhere nothing changes.
 */
package jp.quatenex.cafe.android.util;

import android.graphics.Typeface;
import android.os.Build;
import android.widget.TextView;

public final class TypefaceHelper {

    public static void applyDefaultTypeface(TextView textView) {
        if (Build.PRODUCT.equals("GT-I9100")) {
            textView.setTypeface(Typeface.DEFAULT);
        }

    }

}
