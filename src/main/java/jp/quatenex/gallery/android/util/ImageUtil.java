/*
 * Decodes image files into Bitmaps at reduced resolution, and also resizes, rounds corners,
 * rotates from EXIF orientation and rewrites size parameters in image URLs. Most decode paths
 * first read only the image bounds (through getImageSize or an inJustDecodeBounds pass), derive an
 * inSampleSize from a pixel budget or side limit, then decode the stream again with that sample
 * size. Limits depend on the static context stored by setContext, so that call must come before
 * dipsToPixels, computeThumbnailSize or any budget lookup. The ImageView helpers read the view's
 * current BitmapDrawable, build a transformed bitmap and set it back on the view.
 */
package jp.quatenex.gallery.android.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import jp.quatenex.cafe.android.util.CafeTextUtils;
import jp.quatenex.common.android.image.ImageLogger;

public class ImageUtil {

	public static final String TAG = "ImageUtil";
	/**
	 * Default long-side limit in pixels that decodeFile falls back to when given a non-positive
	 * maxPixel.
	 */
	public static final int IMAGE_MAX_SIZE = 640;
	/**
	 * Total pixel budgets picked by getMaxPixelsByMem on normal-heap devices; the low-memory
	 * budget is 1,228,800 pixels.
	 */
	public static final int MAX_PIXELS_ON_HIGH_MEM_DEVICES = 1280 * 2560;
	public static final int MAX_PIXELS_ON_LOW_MEM_DEVICES = 1280 * 960;
	//xxhdpi之前为2K,之后为4K
	public static final int MAX_SIZE_BELOW_XXHDPI_DEVICES = 2 * 1024;
	/**
	 * Longest-side limits returned by getImageMaxSizeOnTexture, which getReasonableSampleSize
	 * enforces after applying its pixel budget.
	 */
	public static final int MAX_SIZE_ABOVE_XXHDPI_DEVICES = 4 * 1024;
	
	/**
	 * Pixel budgets for large-heap devices, which getMaxPixelsByMem checks before any other case.
	 */
	public static final int MAX_PIXELS_ON_LARGE_HEAP_DEVICES = 2048*2048;
	public static final int MAX_PIXELS_ON_LARGE_HEAP_XXHDPI_DEVICES = 4096*2048;
	/**
	 * Shared by every density, heap and thumbnail lookup in this class; it stays null until
	 * setContext is called.
	 */
	private static Context context;
	
	public static void setContext(Context context){
		ImageUtil.context = context;
	}
	
	private final static int getImageMaxSizeOnTexture(){
		return MemorySaveUtils.isXXHDPI(context) ? MAX_SIZE_ABOVE_XXHDPI_DEVICES : MAX_SIZE_BELOW_XXHDPI_DEVICES;
	}
	
	/**
	 * A large heap takes priority, and density then picks between the two large budgets; otherwise
	 * the memory-save flag picks the low or high budget.
	 */
	public static int getMaxPixelsByMem(){
		if(MemorySaveUtils.isLargeHeap(context))
			return MemorySaveUtils.isXXHDPI(context) ? MAX_PIXELS_ON_LARGE_HEAP_XXHDPI_DEVICES : MAX_PIXELS_ON_LARGE_HEAP_DEVICES;
		else 
			return MemorySaveUtils.isNeedMemorySave() ? MAX_PIXELS_ON_LOW_MEM_DEVICES : MAX_PIXELS_ON_HIGH_MEM_DEVICES;
	}
	
	public static Bitmap decodeFileWithMaxPixels(File file, int maxPixels) {
		return decodeFileWithSampleSize(file, getReasonableSampleSize(file, maxPixels));
	}
	
	public static Bitmap decodeFileByMemSize(File file){
		int sampleSize = getReasonableSampleSize(file, getMaxPixelsByMem());
		return sampleSize > 0 ? decodeFileWithSampleSize(file, sampleSize) : null;
	}

	/**
	 * Reads only the bounds, so an unreadable file (0x0) keeps the sample size at 1, and a 0 from
	 * the int overload (one side 0) is also mapped to 1, so the result is at least 1.
	 */
	public static int getReasonableSampleSize(File file, int maxPixels) {
		int reasonableSampleSize = 1;

		int[] widthHeight = ImageUtil.getImageSize(file);
		int width = widthHeight[0];
		int height = widthHeight[1];
		if(width > 0 || height > 0) reasonableSampleSize = getReasonableSampleSize(width, height, maxPixels);
		
		return reasonableSampleSize != 0 ? reasonableSampleSize : 1;
	}

	/**
	 * Picks the smallest power of two whose square keeps width*height within maxPixels, then
	 * doubles it until the longest side fits the texture limit; returns 0 unless both sides are
	 * positive.
	 */
	public static int getReasonableSampleSize(int width, int height, int maxPixels) {
		int size = 0;
		if(width > 0 && height > 0){
			// Example: 4000x3000 with 1,228,800 gives a ratio of 9.77 and log2 3.29, ceiled to 4,
			// so the size is 16; a ratio below 1 gives a negative log, clamped to 0, so the size
			// is 1.
			double sampleSize = Math.pow(2, Math.max(0, (int) Math.ceil(Math.log(width*height / (double)maxPixels) / Math.log(2))));
			int maxDims = Math.max(width, height);
			size = (int)sampleSize;
			//纹理限制
			while(maxDims / size > getImageMaxSizeOnTexture()){
				sampleSize *= 2;
				size = (int)sampleSize;
			}
		}
		return size;
	}
	
	public static int dipsToPixels(float dips){
		// Adding 0.5 before truncating rounds to the nearest pixel; at density 3.0, 160 dips gives
		// 480.
		return (int) (context.getResources().getDisplayMetrics().density * dips + 0.5f);
	}
	
	/**
	 * Scales the drawable's bitmap to the view's measured size first, so the corner radius in
	 * bitmap pixels matches the radius seen on screen.
	 */
	public static void processRoundedCornerBitmap(final ImageView imageView, final int cornerRadius) {
		if (imageView == null) return;
		// XXX: must resize imageview first
		int w = imageView.getMeasuredWidth();
		int h = imageView.getMeasuredHeight();
		// Only a fully unmeasured view is retried, by reposting to the view's queue until layout
		// has run; if just one side is 0, resize skips scaling because it needs both sides
		// positive.
		if (w == 0 && h == 0) {
			// not measured yet; retry later
			imageView.post(new Runnable() {
				
				@Override
				public void run() {
					processRoundedCornerBitmap(imageView, cornerRadius);
				}
			});
			return;
		}
		resize(imageView, w, h);	
		
		Bitmap bitmap = getBitmapFromImageView(imageView);
		if (bitmap != null) {
			Bitmap roundedBitmap = getRoundedCornerBitmap(bitmap, cornerRadius);
			if (roundedBitmap != null) {
				imageView.setImageBitmap(roundedBitmap);
			}
		}
	}
	
	public static void processRoundedCornerBitmapWithoutResizing(final ImageView imageView, final int cornerRadius) {
		if (imageView == null) return;
	
		Bitmap bitmap = getBitmapFromImageView(imageView);
		if (bitmap != null) {
			Bitmap roundedBitmap = getRoundedCornerBitmap(bitmap, cornerRadius);
			if (roundedBitmap != null) {
				imageView.setImageBitmap(roundedBitmap);
			}
		}
	}
	
	/**
	 * Returns null when there is no view or drawable; a drawable that is not a BitmapDrawable
	 * makes the cast throw, which the catch turns into a null result.
	 */
	public static Bitmap getBitmapFromImageView(ImageView imageView) {
		Bitmap bitmap = null;
		if (imageView != null) {
			try {
				if (imageView != null) {
					Drawable drawable = imageView.getDrawable();
					if (drawable != null) {
						BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
						if (bitmapDrawable != null) {
							bitmap = bitmapDrawable.getBitmap();
						}
					}
				}
			} catch (Exception e) {
				return bitmap;
			}
		}
		return bitmap;
	}
	
	/**
	 * Returns a new ARGB_8888 bitmap of the same size with transparent corners, or null for a null
	 * input or when allocation fails twice.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int cornerRadius) {
		Bitmap roundedBitmap = null;
		if (bitmap != null) {
			try {
				roundedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			} catch (OutOfMemoryError e) {
				// On OutOfMemoryError, requests a collection and retries the allocation once
				// before giving up.
				System.gc();
				try {
					roundedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
				} catch (OutOfMemoryError e2) {
					return roundedBitmap;
				}
			}
			// The allocation above succeeded, so roundedBitmap is non-null here.
			Canvas canvas = new Canvas(roundedBitmap);

			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			final RectF rectF = new RectF(rect);
			final float roundPx = cornerRadius;

			paint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(0xffffffff);
			// The opaque white rounded rectangle acts as a mask; only its alpha matters for the
			// next step.
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

			// SRC_IN keeps source pixels only where the mask has alpha, so the source shows inside
			// the rounded rectangle and the corners stay transparent.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, rect, rect, paint);
		}

		return roundedBitmap;
	}
	
	/**
	 * Returns null when both sides are 0 (unknown size) or when decoding throws.
	 */
	public static Bitmap decodeFile(File file, int imageWidth, int imageHeight, int maxPixel){
		if(maxPixel <= 0) maxPixel = IMAGE_MAX_SIZE;
		if(imageWidth > 0 || imageHeight > 0){
			Bitmap decodedBitmap = null;
			int suitableSampleSize = 1;
			if(imageWidth > maxPixel || imageHeight > maxPixel){
				double percentage = maxPixel / (double)Math.max(imageWidth, imageHeight);
				// Rounds log2(long side / maxPixel) to the nearest integer; 2560 with 640 gives
				// 0.25, so 2 and sample size 4, while 1500 with 640 gives 1.23, so 1 and sample
				// size 2, leaving a 750-pixel side.
				suitableSampleSize = (int) Math.pow(2, (int) Math.round(Math.log(percentage) / Math.log(0.5)));
			}
			Pixels approximatePixels = Pixels.byApproximation(imageWidth, imageHeight);
			// The sample size is then raised to at least the value from Pixels.getScaleSampleSize
			// for these dimensions.
			if(suitableSampleSize < approximatePixels.getScaleSampleSize()){
				suitableSampleSize = approximatePixels.getScaleSampleSize();
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = suitableSampleSize;
			FileInputStream in = null;
			try {
				in = new FileInputStream(file);
				decodedBitmap = BitmapFactory.decodeStream(in, null, options);
				return decodedBitmap;
			}  catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return null;
	}
	/**
	 * If decoding fails the result is null and rotate passes null through; an exception from the
	 * EXIF or rotation step returns whatever bitmap was last assigned.
	 */
	public static Bitmap decodeFileRotated(File file, int maxPixel){
		Bitmap rotateBitmap = null;
		try{
			rotateBitmap = decodeFile(file, maxPixel);
			final int degrees = getRotationDegrees(file.getAbsolutePath());
			if(degrees > 0) rotateBitmap = rotate(rotateBitmap, degrees);
		} catch(Exception e){
			e.printStackTrace();
		}
		return rotateBitmap;
	}
	
	/**
	 * Maps only the three pure rotation orientations; mirrored, normal or missing values and read
	 * errors all give 0.
	 */
	public static int getRotationDegrees(String imagePath){
		int degrees = 0;
		try {
			ExifInterface exif = new ExifInterface(imagePath);
			int type = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
			
			if (type == ExifInterface.ORIENTATION_ROTATE_90) {
				degrees = 90;
			} else if (type == ExifInterface.ORIENTATION_ROTATE_180) {
				degrees = 180;
			} else if (type == ExifInterface.ORIENTATION_ROTATE_270) {
				degrees = 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degrees;
	}
	/**
	 * Reads bounds first, so an unreadable file reaches the four-argument overload as 0x0 and
	 * yields null.
	 */
	public static Bitmap decodeFile(File file, int maxPixel){
		int[] wh = getImageSize(file);
		return decodeFile(file, wh[0], wh[1], maxPixel);
	}
	
	/**
	 * 使用IMAGE_MAX_SIZE
	 * @param file
	 * @return
	 */
	public static Bitmap decodeFile(File file){
		// The -1 is non-positive, so the four-argument overload substitutes IMAGE_MAX_SIZE.
		return decodeFile(file, -1);
	}
	
	/**
	 * Returns the original bitmap unchanged when either target side is non-positive or scaling
	 * runs out of memory.
	 */
	public static Bitmap resize(Bitmap originalBitmap, int resizedWidth, int resizedHeight) {
		Bitmap bitmap = originalBitmap;
		if (resizedWidth > 0 && resizedHeight > 0) {
			try {
				bitmap = Bitmap.createScaledBitmap(originalBitmap, resizedWidth, resizedHeight, true);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
	
	public static void resize(final ImageView imageView, int resizedWidth, int resizedHeight){
		if(imageView == null) return;
		Bitmap bitmap = getBitmapFromImageView(imageView);
		if(bitmap != null) {
			bitmap = resize(bitmap, resizedWidth, resizedHeight);
			if(bitmap != null){
				imageView.setImageBitmap(bitmap);
			}
		}
	}

	/***
	 * 改变图片最小的尺寸的大小, 最小的那条边的尺寸变为maxPixel像素.
	 * 要注意，这里的maxPixel只是针对这个图片最小的那条边的边长进行设定
	 * 
	 * @param originalWidth 原图长
	 * @param originalHeight 原图高
	 * @param maxPixel 新图最小边的长度
	 * @return 新图的长宽
	 */
	public static int[] getFitMinImageSize(int originalWidth, int originalHeight, int maxPixel) {
		// Scales only when the shorter side exceeds maxPixel; e.g. 4000x3000 with 1000 uses the
		// ratio 1/3 and gives 1333x1000.
		int[] widthHeight = new int[]{originalWidth, originalHeight};
		int minLength = 0;
		// The assignment inside the condition runs only when maxPixel is positive, because &&
		// short-circuits.
		if (maxPixel > 0 && (minLength = Math.min(originalWidth, originalHeight)) > maxPixel) {
			double widthHeightRatio = (double)maxPixel / minLength;
			int resizedWidth = (int) Math.round(originalWidth * widthHeightRatio);
			int resizedHeight = (int) Math.round(originalHeight * widthHeightRatio);
			widthHeight[0] = resizedWidth;
			widthHeight[1] = resizedHeight;
		}
		return widthHeight;
	}
	
	/***
	 * 得到合适的尺寸
	 * 
	 * @param originalWidth 原图长
	 * @param originalHeight 原图高
	 * @param maxPixel 长边最大值
	 * @return 新图的长宽
	 */
	public static int[] getSuitableImageSize(int originalWidth, int originalHeight, int maxPixel) {
		int[] widthHeight = new int[]{originalWidth, originalHeight};
		int maxLength = 0;
		
		if (maxPixel > 0 ) {
			
			maxLength = Math.max(originalWidth, originalHeight);
			if (maxLength > maxPixel){

				// Example: 4000x3000 with 1000 uses the ratio 0.25 and gives 1000x750; smaller
				// images come back unchanged.
				double widthHeightRatio = (double)maxPixel / maxLength;
				int resizedWidth = (int) Math.round(originalWidth * widthHeightRatio);
				int resizedHeight = (int) Math.round(originalHeight * widthHeightRatio);
				widthHeight[0] = resizedWidth;
				widthHeight[1] = resizedHeight;
				
			}
		}

		return widthHeight;
	}
	
	/* image width가 기입한 수치보다 클 경우 width는 maxPixel로 height는 maxPixel에 대한 image widht의 비율과 동일하게 치환한다. 
	 */
	public static int[] getSuitableImageWidthSize(int originalWidth, int originalHeight, int maxPixel) {
		int[] widthHeight = new int[]{originalWidth, originalHeight};
		double dOriginalWidth = (double) originalWidth; 
		double dOriginalHeight = (double) originalHeight;
		double dMaxPixel = (double) maxPixel;
		if (maxPixel > 0 && dOriginalWidth > dMaxPixel) {
			double ratio = dOriginalWidth / dMaxPixel;
			widthHeight[0] = (int) dMaxPixel;
			// The height is truncated, not rounded: 1000x333 with 600 divides 333 by 1.667 to get
			// 199.8, giving 199.
			widthHeight[1] = (int)(dOriginalHeight / ratio);
		}
		return widthHeight;
	}
	/**
	 * Mirrors getSuitableImageWidthSize for height: the height becomes maxPixel and the width is
	 * scaled by the same ratio and truncated.
	 */
	public static int[] getSuitableImageHeightSize(int originalWidth, int originalHeight, int maxPixel) {
		int[] widthHeight = new int[]{originalWidth, originalHeight};
		double dOriginalWidth = (double) originalWidth; 
		double dOriginalHeight = (double) originalHeight;
		double dMaxPixel = (double) maxPixel;
		if (maxPixel > 0 && dOriginalHeight > dMaxPixel) {
			double ratio = dOriginalHeight / dMaxPixel;
			widthHeight[1] = (int) dMaxPixel;
			widthHeight[0] = (int)(dOriginalWidth / ratio);
		}
		return widthHeight;
	}
	
	
	/**
	 * Decodes bounds only, so no pixel memory is allocated; a null, non-file or undecodable input
	 * yields {0, 0}.
	 */
	public static int[] getImageSize(File file){
		int[] wh = new int[]{0, 0};
		if(file != null && file.isFile()){
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			FileInputStream in = null;
			try {
				in = new FileInputStream(file);
				BitmapFactory.decodeStream(in, null, options);
				int width = options.outWidth;
				int height = options.outHeight;
				// A failed bounds decode leaves -1 in the outputs, which this check keeps from
				// being returned.
				if(width > 0 || height > 0){
					wh[0] = width;
					wh[1] = height;
				}
				return wh;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(in != null) {
					try {
						in.close();
					} catch (IOException e) {}
				}
			}
		}
		return wh;
	}
	
	/**
	 * Builds a new filtered bitmap rotated by nDegree degrees; the source bitmap is left as it is.
	 */
	public static Bitmap rotate(Bitmap oldBitmap, int nDegree) {
		if (oldBitmap == null) {
			return null;
		}
		Bitmap newBitmap = null;
		Matrix mat = new Matrix();
		mat.setRotate(nDegree);
		newBitmap = Bitmap.createBitmap(oldBitmap, 0, 0, oldBitmap.getWidth(), oldBitmap.getHeight(), mat, true);
		return newBitmap;
	}

	
	/**
	 * twidth/theight を getImageMaxWidthHeightByMemSize() の値に置き換える。
	 */
	public static String makeMigUrlByMemSize(String migUrl){
		if(!CafeTextUtils.isEmpty(migUrl)){
			int maxWidthHeight = getImageMaxWidthHeightByMemSize();
			migUrl = migUrl.replaceFirst("&twidth=[0-9]+", "&twidth=" + maxWidthHeight);
			migUrl = migUrl.replaceFirst("&theight=[0-9]+", "&theight=" + maxWidthHeight);
		}
		return migUrl;
	}
	
	public static int getImageMaxWidthHeightByMemSize(){
		return 1280;
	}
	
	public static String makeMigUrlByScreenSize(Activity activity, String migUrl){
		if(!CafeTextUtils.isEmpty(migUrl)){
			// The width comes from the screen minus 9.9dp on each side, and the height is fixed at
			// 640.
			migUrl = migUrl.replaceFirst("&twidth=[0-9]+", "&twidth=" + getImageMaxWidthByScreenSize(activity, 9.9f));
			migUrl = migUrl.replaceFirst("&theight=[0-9]+", "&theight=640");
		}
		return migUrl;
	}
	public static int getImageMaxWidthByScreenSize(Activity activity, float marginDp){
		DisplayMetrics resizedDisplayMetrics = DisplayMetricsKeeper.getDisplayMetrics(activity);
		// The margin is truncated to whole pixels; 1080 pixels wide at density 3.0 gives 29 and a
		// result of 1080 - 58 = 1022.
		int dpPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginDp, resizedDisplayMetrics);
		return resizedDisplayMetrics.widthPixels - dpPadding * 2;
	}
	public static int getImageMaxHeightByScreenSize(Activity activity, float marginDp){
		DisplayMetrics resizedDisplayMetrics = DisplayMetricsKeeper.getDisplayMetrics(activity);
		int dpPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginDp, resizedDisplayMetrics);
		return resizedDisplayMetrics.heightPixels - dpPadding * 2;
	}
	
	/**
	 * Unlike the two-argument overload, the sample size here follows computeSampleSize's rounding,
	 * which can produce multiples of 8.
	 */
	public static Bitmap decodeFileWithMaxPixels(File file, int minSide, int maxPixels) {
		int sampleSize = ImageUtil.computeSampleSize(file, minSide, maxPixels);
		return decodeFileWithSampleSize(file, sampleSize);
	}

	/**
	 * Full decode at the given sample size in ARGB_8888; any exception gives null.
	 */
	public static Bitmap decodeFileWithSampleSize(File file, int sampleSize) {
		Bitmap bitmap = null;
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize; 
		options.inJustDecodeBounds = false;
		options.inDither = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(file);
			bitmap = BitmapFactory.decodeStream(inputStream, null, options);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
		return bitmap;
	}
	
	/**
	 * Rounds the initial estimate up to a power of two while it is at most 8 (3 to 4, 5 to 8), and
	 * above 8 to a multiple of 8 (9 to 16, 17 to 24).
	 */
	public static int computeSampleSize(File file, int minSide, int maxPixels) {
		int initialSize = computeInitialSampleSize(file, minSide, maxPixels);
		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}
	
	public static int computeSampleSize(BitmapFactory.Options options, int minSide, int maxPixels) {
		int initialSize = computeInitialSampleSize(options, minSide, maxPixels);
		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}
	
	/**
	 * lowerBound keeps the pixel count within maxPixels and upperBound keeps both sides at least
	 * minSide; -1 disables either bound, and when they conflict the pixel budget wins.
	 */
	private static int computeInitialSampleSize(File file, int minSide,
			int maxPixels) {
		int[] size = ImageUtil.getImageSize(file);
		int w = size[0];
		int h = size[1];
		
		int lowerBound = (maxPixels == -1) ? 1 :
			(int) Math.ceil(Math.sqrt((double) w * h / maxPixels));
		int upperBound = (minSide == -1) ? 128 :
			(int) Math.min(Math.floor(w / minSide), Math.floor(h / minSide));
		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}
		if ((maxPixels == -1) && (minSide == -1)) {
			return 1;
		} else if (minSide == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}
	
	/**
	 * Same bounds as the File overload, but it reads the dimensions from an Options object already
	 * filled by a bounds decode.
	 */
	private static int computeInitialSampleSize(BitmapFactory.Options options, int minSide, int maxPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		int lowerBound = (maxPixels == -1) ? 1 :
			(int) Math.ceil(Math.sqrt(w * h / maxPixels));
		
		int upperBound = (minSide == -1) ? 128 :
			(int) Math.min(Math.floor(w / minSide), Math.floor(h / minSide));
		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}
		if ((maxPixels == -1) && (minSide == -1)) {
			return 1;
		} else if (minSide == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}
	
	/**
	 * Scales the longer side down to desireSize and keeps the aspect ratio with integer math;
	 * 2000x1000 at 500 gives 500x250, and the same instance is returned when no scaling is needed.
	 */
	public static final Bitmap resizeBitmap(Bitmap bitmap, int desireSize) {
		final int width = bitmap.getWidth();
		final int height = bitmap.getHeight();

		boolean needResize = false;
		int targetWidth = desireSize;
		int targetHeight = desireSize;

		// Square images take the portrait branch, which gives the same result because both sides
		// are equal.
		if (width > height) {
			// Landscape
			if (width > desireSize) {
				targetHeight = (desireSize * height) / width;
				needResize = true;
			}
		} else {
			// Portrait
			if (height > desireSize) {
				targetWidth = (desireSize * width) / height;
				needResize = true;
			}
		}

		if (needResize) {
			return Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
		} else {
			return bitmap;
		}
	}
	
	/**
	 * Returns the embedded EXIF thumbnail bytes only if both sides are at least desireWidth; a
	 * small or missing thumbnail, or a read error, gives null.
	 */
	public static byte[] createThumbnailFromEXIF(final String filePath, final int desireWidth) {
		byte[] thumbNailBytes = null;
		if (filePath != null) {
			try {
				ExifInterface exif = new ExifInterface(filePath);
				thumbNailBytes = exif.getThumbnail();
				if (thumbNailBytes != null) {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inJustDecodeBounds = true;
					BitmapFactory.decodeByteArray(thumbNailBytes, 0, thumbNailBytes.length, opts);
					
					final int width = opts.outWidth;
					final int height = opts.outHeight;
					if (width < desireWidth || height < desireWidth) {
						thumbNailBytes = null;
					}
				}
			} catch (IOException e) {
				ImageLogger.error(e.getMessage());
			}
		}
		return thumbNailBytes;
	}
	
	/**
	 * Decodes in two passes over the same descriptor, first the bounds and then the sampled
	 * pixels; the descriptor, including one passed in by the caller, is always closed in finally.
	 */
	public static Bitmap makeBitmap(int minSide, int maxPixels, Uri uri,
            ContentResolver contentResolver, ParcelFileDescriptor inputStream,
            BitmapFactory.Options options) {
        try {
            if (inputStream == null) {
                inputStream = makeInputStream(uri, contentResolver);
            }
            if (inputStream == null) return null;
            if (options == null) options = new BitmapFactory.Options();
            
            FileDescriptor fd = inputStream.getFileDescriptor();
            options.inSampleSize = 1;
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fd, null, options);
            // Gives up when the options were cancelled or the bounds pass could not read a size.
            if (options.mCancel || options.outWidth == -1
                    || options.outHeight == -1) {
                return null;
            }
            
            // Reuses the filled outWidth and outHeight, then switches the same options object to a
            // real decode.
            options.inSampleSize = computeSampleSize(
                        options, minSide, maxPixels);
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            return BitmapFactory.decodeFileDescriptor(fd, null, options);
        } catch (OutOfMemoryError e) {
        	ImageLogger.error("Got oom exception");
            return null;
        } finally {
	        closeSilently(inputStream);
        }
    }

    private static ParcelFileDescriptor makeInputStream(
            Uri uri, ContentResolver contentResolver) {
        try {
            // Opens read-only; a missing or unreadable URI surfaces as an IOException and becomes
            // null.
            return contentResolver.openFileDescriptor(uri, "r");
        } catch (IOException e) {
            return null;
        }
    }
    
    private static void closeSilently(ParcelFileDescriptor c) {
        try {
            if (c != null) c.close();
        } catch (Throwable t) {
            // do nothing
        }
    }
    
    /**
     * Caps thumbnails at a third of the shorter screen side, stepping in 40dp increments from 160
     * up to 600.
     */
    public static int computeThumbnailSize(){
    	DisplayMetrics resizedDisplayMetrics = context.getResources().getDisplayMetrics();
    	//缩略图最大为屏幕短边的三分之一
    	int maxThumbnailSize = Math.min(resizedDisplayMetrics.heightPixels, resizedDisplayMetrics.widthPixels)/3;
		// If 160dp already reaches the cap, 160dp is returned anyway; e.g. density 3.0 on a
		// 1080-pixel side gives a cap of 360, below 480.
		if(ImageUtil.dipsToPixels(160) < maxThumbnailSize) {
			for(int size = 160; size < 640; size += 40) {
				// Example at density 2.0 with a 1440 short side (cap 480): 280dp is 560, the first
				// step over, so large-heap devices get 560 and others get the previous step, 480.
				if(ImageUtil.dipsToPixels(size) > maxThumbnailSize) {
					if(MemorySaveUtils.isLargeHeap(context)) return ImageUtil.dipsToPixels(size);
					else return ImageUtil.dipsToPixels(size - 40);
				}
			}
		}
		return ImageUtil.dipsToPixels(160);
    }
}
