/*
 * Declares the UI texts every locale subclass must supply, plus a static helper that turns an
 * image on the class path into a Drawable. loadDrawable decodes the image as 240 dpi scaled to the
 * screen density. It returns a NinePatchDrawable when the bitmap carries a nine-patch chunk;
 * otherwise it returns a BitmapDrawable, which it scales again by the font-scaled density when the
 * app's target SDK is 4 or higher.
 */
package jp.quatenex.common.android.bbsnotice.resource;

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

import java.io.IOException;
import java.io.InputStream;

import jp.quatenex.android.base.log.TagLogger;

public abstract class LocalizedStrings {
	/**
	 * Shared logger under one tag; nothing in this class writes to it.
	 */
	public static final TagLogger logger = new TagLogger("BBSNotice");
	
	public abstract String getNoticeTitle();
	
	public abstract String getLoadingText();
	
	public abstract String getMoreText();
	
	public abstract String getNoNoticeText();
	
	public abstract String getServerErrorText();
	
	public abstract String getConnectErrorText();
	
	public abstract String getNoMoreArticlesText();
	
	/**
	 * The path is resolved by this class's class loader, so it names a class-path resource rather
	 * than an Android asset; returns null when closing the stream fails or the bytes do not
	 * decode.
	 */
	public static Drawable loadDrawable(Context context, String path) {
		Drawable drawable = null;
		
		// Bundled images are decoded as 240 dpi and scaled to the screen density
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Example: on a 480 dpi screen a 100x100 image decodes to 200x200, because the target and
		// source densities differ by a factor of 2.
		opts.inDensity = 240;
		opts.inTargetDensity = opts.inScreenDensity = context.getResources().getDisplayMetrics().densityDpi;
		opts.inDither = true;
		opts.inScaled = true;
		
		InputStream inputStream = LocalizedStrings.class.getClassLoader().getResourceAsStream(path);
		Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, opts);
		try {
			// The stream is closed before the bitmap is checked, so a failed close discards even a
			// successfully decoded image.
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			return drawable;
		}
		
		if (bitmap == null) {
			return drawable;
		}
		
		// Ordinary images carry no chunk, so they fail the check and take the plain-bitmap branch.
		byte[] bChunk = bitmap.getNinePatchChunk();
		if (NinePatch.isNinePatchChunk(bChunk)) {
			// The empty Rect gives the drawable zero padding.
			drawable = new NinePatchDrawable(bitmap, bChunk, new Rect(), null);
		} else {
			PackageManager manager = context.getPackageManager();
			// If the package lookup fails, this stays 0 and the extra scaling below is skipped.
			int targetSdkVersion = 0;
			try {
				PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
				targetSdkVersion = info.applicationInfo.targetSdkVersion;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			if (targetSdkVersion >= 4) {
				// scaledDensity includes the user's font scale, so the result grows with text size
				// settings.
				float scale = context.getResources().getDisplayMetrics().scaledDensity;
				
				// Rounds to the nearest pixel: a width of 101 at scale 1.5 gives 151.5 + 0.5 =
				// 152.
				bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale + 0.5f), 
						(int) (bitmap.getHeight() * scale + 0.5f), true);
			}
			
			drawable = new BitmapDrawable(bitmap);
		}
		
		return drawable;
	}
}
