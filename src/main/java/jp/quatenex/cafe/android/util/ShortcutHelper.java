/*
 * Creates home-screen shortcuts that open MainContainerActivity for a cafe. addShortcut picks the
 * icon source: a copy of the cached profile image, a copy of the bundled default image when there
 * is no URL, or a background ImageDownloadTask that calls createShortcut later. createShortcut
 * fits the bitmap into 72x72, centres it on white, rounds it and broadcasts the launcher's
 * install-shortcut intent. Both methods rely on the static appContext set through setContext.
 */
package jp.quatenex.cafe.android.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.MainContainerActivity;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.helper.ErrorDisplay;
import jp.quatenex.common.android.image.ImageFileCacher;
import jp.quatenex.common.android.image.ReferencedBitmap;
import jp.quatenex.common.android.image.url.ImageUrls;
import jp.quatenex.common.android.image.url.ProfileSize;

public final class ShortcutHelper {
    private static Context appContext;

    public static void setContext(Context context) {
        appContext = context;
    }

    /**
     * The bitmap passed in is always recycled on the normal path: either right after scaling
     * replaces it, or after it is drawn onto the icon. Callers must therefore pass a bitmap they
     * own, such as a copy.
     */
    public static void createShortcut(final CafeItemModel cafe, final Bitmap specifedBitmap) {
        try {
            // 단축 아이콘이 클릭되었을 때 실행하게될 intent를 설정한다.
            Intent shortcutIntent = new Intent(appContext, MainContainerActivity.class);
            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            shortcutIntent.putExtra("cafeId", cafe.getId());

            // 기기에 등록될 intent값을 담고있는 intent
            // 단축 아이콘이 클릭되면 shortcutIntent 값을 담고있는 intent가 작동하게 된다.
            Intent intent = new Intent();
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, cafe.getName());

            final int iconWidth = 72;
            final int iconHeight = 72;
            // The scale fits width first, then height if needed. For 200x100, scale 72/200 = 0.36
            // gives 72x36. For 100x200, width scale 0.72 would make height 144, which exceeds 72,
            // so scale 72/200 = 0.36 gives 36x72.
            double scale = iconWidth / (specifedBitmap.getWidth() * 1.0);
            if ((int) (specifedBitmap.getHeight() * scale) > iconHeight) {
                scale = iconHeight / (specifedBitmap.getHeight() * 1.0);
            }
            final int newWidth = (int) (specifedBitmap.getWidth() * scale);
            final int newHeight = (int) (specifedBitmap.getHeight() * scale);
            // the bitmap to be added in the custom icon image
            Bitmap resizedImage = specifedBitmap;
            // Scaling is skipped when a side would round down to 0 or the size already matches. In
            // that case the original bitmap is drawn as is.
            if (newWidth > 0 && newHeight > 0
                    && !(specifedBitmap.getWidth() == newWidth && specifedBitmap.getHeight() == newHeight)) {
                resizedImage = Bitmap.createScaledBitmap(specifedBitmap, newWidth, newHeight, true);
            }
            // The original is recycled only when a separate scaled bitmap replaced it, so the
            // bitmap about to be drawn is never recycled first.
            if (resizedImage != specifedBitmap) {
                recycleBitmaps(specifedBitmap);
            }

            // the bitmap on which we add custom image, the icon is create
            // which will be shown in the Launcher for our activity
            Bitmap superimposedIcon = Bitmap.createBitmap(iconWidth, iconHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(superimposedIcon);
            canvas.drawColor(0xffffffff);
            // Centring offsets: a 72x36 image gets l = 0 and t = 18.
            int l = (iconWidth - resizedImage.getWidth()) / 2;
            int t = (iconHeight - resizedImage.getHeight()) / 2;
            canvas.drawBitmap(resizedImage, l, t, new Paint());

            // The scaled image has now been drawn onto the icon and is no longer needed.
            if (superimposedIcon != null && superimposedIcon != resizedImage) {
                recycleBitmaps(resizedImage);
            }
            Bitmap roundBitmap = ImageSizeUtils.toRoundedBitmap(superimposedIcon);
            // toRoundedBitmap may return its own input, so the square icon is recycled only when a
            // different bitmap came back.
            if (roundBitmap != superimposedIcon) {
                recycleBitmaps(superimposedIcon);
            }

            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, roundBitmap);

            intent.putExtra("duplicate", true);

            intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            // The broadcast and the confirmation toast both need appContext, so they are skipped
            // without it.
            if (null != appContext) {
                appContext.sendBroadcast(intent);
                String newName = String.format(appContext.getString(R.string.d3_alert_dialog_cafe_shortcut_created), cafe.getName());
                ErrorDisplay.showToast(newName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void addShortcut(CafeItemModel cafe) {
        try {
            // A null cafe, or one that isEmpty2 reports as empty, adds no shortcut.
            if (cafe != null && !cafe.isEmpty2()) {
                ImageFileCacher fileCacher = BeanContainerImpl.getInstance().getBean(ImageFileCacher.class);
                String imageUrl = ImageUrls.sizedUrl(ProfileSize._123x123, cafe);
                if (fileCacher.contains(imageUrl)) {
                    ReferencedBitmap refeBmp = fileCacher.getCachedBitmap(imageUrl);
                    // A mutable copy is taken and the cache reference released, since
                    // createShortcut recycles whatever bitmap it receives.
                    Bitmap copiedBitmap = refeBmp.getBitmap().copy(refeBmp.getBitmap().getConfig(), true);
                    refeBmp.release();

                    createShortcut(cafe, copiedBitmap);
                } else {
                    if (CafeTextUtils.isEmpty(imageUrl)) {
                        // The resource bitmap is copied so that createShortcut recycles the copy
                        // and not the drawable's own bitmap.
                        BitmapDrawable defaultImage = (BitmapDrawable) appContext.getResources().getDrawable(R.drawable.cafeprofile_default3);
                        createShortcut(cafe, defaultImage.getBitmap().copy(defaultImage.getBitmap().getConfig(), true));
                    } else {
                        if (cafe != null) {
                            // The download runs asynchronously, and ImageDownloadTask creates the
                            // shortcut once the image is cached.
                            new ImageDownloadTask(cafe).execute(imageUrl);
                        }
                    }
                }
            }
        } catch (Exception exe) {
        }

    }

    // @param bitmaps the Bitmaps to be recycled
    // (if already recycled or null, they are ignored)
    private static void recycleBitmaps(Bitmap... bitmaps) {
        // A null array is ignored, and so are null or already recycled entries.
        if (bitmaps == null)
            return;

        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }
}
