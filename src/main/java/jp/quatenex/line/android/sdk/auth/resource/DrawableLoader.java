/*
 * Decodes an image from a classpath path into a Drawable scaled for the current screen. The bitmap
 * is decoded as if drawn at high density and scaled to the device density. It becomes a
 * NinePatchDrawable when it carries nine-patch data and a BitmapDrawable otherwise. A missing
 * resource, a failed decode or a failed close returns null.
 */
package jp.quatenex.line.android.sdk.auth.resource;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;

/**
 * @hide
 */
public abstract class DrawableLoader {
	@SuppressWarnings("deprecation")
	public static Drawable loadDrawable(Context context, String resourcePath) {

		BitmapFactory.Options o = new BitmapFactory.Options();
		// Declaring the source as high density makes the decoder scale toward densityDpi, so on a
		// high-density screen the size is kept as drawn.
		o.inDensity = DisplayMetrics.DENSITY_HIGH;
		o.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
		o.inScreenDensity = context.getResources().getDisplayMetrics().densityDpi;
		o.inDither = true;
		o.inScaled = true;
		// The path is resolved by this class's class loader, so it must name a resource packaged
		// with the SDK classes.
		final InputStream is = DrawableLoader.class.getClassLoader().getResourceAsStream(resourcePath);
		if (is == null) {
			return null;
		}
		Bitmap bmp = BitmapFactory.decodeStream(is, null, o);
		try {
			// A close failure discards the bitmap that was already decoded and returns null.
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		if (bmp == null) {
			return null;
		}

		byte[] chunk = bmp.getNinePatchChunk();
		boolean result = NinePatch.isNinePatchChunk(chunk);
		Drawable drawables;
		if (result) {
			drawables = new NinePatchDrawable(bmp, chunk, new Rect(), null);
		} else {
			// If the package lookup fails, this stays 0 and the plain, unrescaled bitmap branch is
			// taken.
			int targetSdkVersion = 0;
			try {
				PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				targetSdkVersion = pInfo.applicationInfo.targetSdkVersion;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if (targetSdkVersion >= Build.VERSION_CODES.DONUT) {
				float scale = context.getResources().getDisplayMetrics().scaledDensity;
				// The decoded size is multiplied again by scaledDensity and rounded to the nearest
				// pixel; a 100-pixel width at scale 2.0 gives (int) 200.5 = 200.
				int scaledWidth = (int) (bmp.getWidth() * scale + 0.5f);
				int scaledHeight = (int) (bmp.getHeight() * scale + 0.5f);
				Bitmap tempBitmap = Bitmap.createScaledBitmap(bmp, scaledWidth, scaledHeight, true);
				drawables = new BitmapDrawable(tempBitmap);
			} else {
				drawables = new BitmapDrawable(bmp);
			}
		}
		return drawables;
	}
}
