package jp.quatenex.cafe.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import jp.quatenex.cafe.android.helper.AppContextHolder;

/**
 * Box sizes for media thumbnails, kept to the media's aspect ratio. Every size method returns
 * {width, height}; a media without a known size (0) keeps its values.
 */
public final class ImageSizeUtils {

    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** Scales so that the height becomes the given one. */
    public static int[] scaleToHeight(int width, int height, int targetHeight) {
        if (width <= 0 || height <= 0) {
            return new int[] { width, height };
        }
        return new int[] { Math.round((float) width * targetHeight / height), targetHeight };
    }

    /** Scales so that the width becomes the given one. */
    public static int[] scaleToWidth(int width, int height, int targetWidth) {
        if (width <= 0 || height <= 0) {
            return new int[] { width, height };
        }
        return new int[] { targetWidth, Math.round((float) height * targetWidth / width) };
    }

    public static int[] getScaledSize(int width, int height, int targetHeight) {
        return scaleToHeight(width, height, targetHeight);
    }

    public static int[] fitHeight(int width, int height, int targetHeight) {
        return scaleToHeight(width, height, targetHeight);
    }

    public static int[] calculateSizeByHeight(int width, int height, int targetHeight) {
        return scaleToHeight(width, height, targetHeight);
    }

    public static int[] fitWidth(int width, int height, int targetWidth) {
        return scaleToWidth(width, height, targetWidth);
    }

    public static int[] calculateSizeByWidth(int width, int height, int targetWidth) {
        return scaleToWidth(width, height, targetWidth);
    }

    /** Shrinks a taller media to the height limit; a lower one keeps its size. */
    public static int[] scaleToMaxHeight(int width, int height, int maxHeight) {
        return height > maxHeight ? scaleToHeight(width, height, maxHeight) : new int[] { width, height };
    }

    /** Scales so that the smaller side becomes the given one. */
    public static int[] fitToMinSide(int width, int height, int minSide) {
        return width < height ? scaleToWidth(width, height, minSide) : scaleToHeight(width, height, minSide);
    }

    public static int[] scaleToSize(int width, int height, int size) {
        return fitToMinSide(width, height, size);
    }

    /** Shrinks so that the larger side is at most the given one. */
    public static int[] fitToMaxSide(int width, int height, int maxSide) {
        if (width >= height && width > maxSide) {
            return scaleToWidth(width, height, maxSide);
        } else if (height > width && height > maxSide) {
            return scaleToHeight(width, height, maxSide);
        }
        return new int[] { width, height };
    }

    /** Shrinks a media wider than the screen less the padding on both sides to that width. */
    public static int[] calcImageSize(int width, int height, int padding) {
        int available = AppContextHolder.getInstance().getContext().getResources().getDisplayMetrics().widthPixels - padding * 2;
        return width > available ? scaleToWidth(width, height, available) : new int[] { width, height };
    }

    public static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    public static void setSize(View view, int width, int height) {
        setViewSize(view, width, height);
    }

    public static void resize(View view, int width, int height) {
        setViewSize(view, width, height);
    }

    /** A copy of the bitmap with rounded corners (a tenth of the smaller side). */
    public static Bitmap toRoundedBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        float radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 10F;
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /** The large photo size: a narrower one on compact screens. */
    public static String resolveWithContext(Context context, String basePath) {
        return ImageUrlUtils.getImageUrl(basePath, ScreenSizeUtil.isCompactScreen() ? ImageSize._300x0 : ImageSize._592x0);
    }

    /** The original photo carries no size parameter. */
    public static String resolveOriginal(String basePath) {
        return basePath;
    }
}
