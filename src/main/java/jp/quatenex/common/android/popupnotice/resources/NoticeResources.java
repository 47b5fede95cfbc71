/*
 * Supplies the popup notice's images and button labels without Android resource files: images are
 * decoded from the class path and labels are picked from built-in strings per language code.
 * loadDrawable turns a class-path image into a drawable sized for the screen, createCloseButton
 * combines three such images into a state-dependent background, and each label method maps one
 * locale code to fixed text.
 */
package jp.quatenex.common.android.popupnotice.resources;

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
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;

import jp.quatenex.android.base.log.TagLogger;

public final class NoticeResources {
    
    public static final TagLogger LOG = new TagLogger("PopupNotice");
    
    /*
     * 클래스패스의 이미지를 Drawable 로 읽어온다.
     */
    public static Drawable loadDrawable(final Context context, final String imageName) {
        
        // The source image is treated as high-density artwork and decoded scaled to the device
        // density; on a 160 dpi screen a 60 px wide image becomes 40 px wide.
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inDensity = DisplayMetrics.DENSITY_HIGH;
        opts.inTargetDensity = opts.inScreenDensity = context.getResources().getDisplayMetrics().densityDpi;
        opts.inDither = true;
        opts.inScaled = true;

        // The image is read through the class loader, so the path is relative to the class path
        // root rather than to assets.
        final InputStream is = NoticeResources.class.getClassLoader().getResourceAsStream(imageName);
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, opts);
        try {
            is.close();
            // A decode failure yields null, which callers receive as a missing drawable.
            if (bitmap == null) {
                return null;
            }
        } catch (final IOException e) {
            e.printStackTrace();
            return null;
        }

        final byte[] buffer = bitmap.getNinePatchChunk();
        // An image carrying a nine-patch chunk keeps its decoded size and becomes a stretchable
        // drawable with empty padding.
        if (NinePatch.isNinePatchChunk(buffer)) {
            return new NinePatchDrawable(bitmap, buffer, new Rect(), null);
        } else {
            // Stays 0 if the package lookup fails, which skips the extra scaling below.
            int targetSdkVersion = 0;
            try {
                final PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                targetSdkVersion = pkgInfo.applicationInfo.targetSdkVersion;
            } catch (final PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // targetSdkVersion 4 이상이면 scaledDensity 로 크기를 조정한다.
            if (targetSdkVersion >= 4) {
                // Scales once more by scaledDensity, which includes the user's font size setting;
                // at scaledDensity 1.5 the 40 px image becomes (int)(60 + 0.5) = 60 px.
                float scale = context.getResources().getDisplayMetrics().scaledDensity;
                bitmap = Bitmap.createScaledBitmap(bitmap, (int)((bitmap.getWidth() * scale) + 0.5f),
                        (int)((bitmap.getHeight() * scale) + 0.5f), true);
            }
            return new BitmapDrawable(bitmap);
        }
    }


    public static Drawable createCloseButton(final Context context) {
        // StateListDrawable uses the first added state set that matches, so pressed wins over
        // focused, and the empty set, which matches any state, has to be added last as the
        // default.
        final StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[] { android.R.attr.state_pressed }, NoticeResources.loadDrawable(context, "images/popup_notice_btn_close_pressed.png"));
        bg.addState(new int[] { android.R.attr.state_focused }, NoticeResources.loadDrawable(context, "images/popup_notice_btn_close_highlight.png"));
        bg.addState(new int[] {  }, NoticeResources.loadDrawable(context, "images/popup_notice_btn_close.png"));
        return bg;
    }

    // 문자열
    public static String confirmLabel(final String locale) {
        // Comparison ignores case, so "JA" also matches; any other code, including null or
        // "zh-CN", falls through to the English text. The other label methods follow the same
        // pattern.
        return "ja".equalsIgnoreCase(locale) ? "確認"
                : "ko".equalsIgnoreCase(locale) ? "확인"
                : "zh-Hans".equalsIgnoreCase(locale) ? "确定"
                        : "zh-Hant".equalsIgnoreCase(locale) ? "確定" : "Ok";
    }
    
    public static String displayLabel(final String locale) {
        return "ja".equalsIgnoreCase(locale) ? "表示"
                : "ko".equalsIgnoreCase(locale) ? "내용보기"
                : "zh-Hans".equalsIgnoreCase(locale) ? "显示"
                        : "zh-Hant".equalsIgnoreCase(locale) ? "顯示" : "Display";
    }

    public static String goEventLabel(final String locale) {
        return "ja".equalsIgnoreCase(locale) ? "イベントを見る"
                : "ko".equalsIgnoreCase(locale) ? "이벤트 바로 가기"
                : "zh-Hans".equalsIgnoreCase(locale) ? "查看活动"
                        : "zh-Hant".equalsIgnoreCase(locale) ? "查看活動" : "Go event page";
    }

    public static String updateLabel(final String locale) {
        return "ja".equalsIgnoreCase(locale) ? "アップデート"
                : "ko".equalsIgnoreCase(locale) ? "업데이트"
                : "zh-Hans".equalsIgnoreCase(locale) ? "更新"
                        : "zh-Hant".equalsIgnoreCase(locale) ? "更新" : "Update";
    }

    public static String laterLabel(final String locale) {
        return "ja".equalsIgnoreCase(locale) ? "後で見る"
                : "ko".equalsIgnoreCase(locale) ? "나중에"
                : "zh-Hans".equalsIgnoreCase(locale) ? "以后查看"
                        : "zh-Hant".equalsIgnoreCase(locale) ? "以後查看" : "Later";
    }

    public static String dontShowAgainLabel(final String locale) {
        return "ja".equalsIgnoreCase(locale) ? " 再表示しない"
                : "ko".equalsIgnoreCase(locale) ? "다시 보지 않기"
                : "zh-Hans".equalsIgnoreCase(locale) ? "不再显示"
                        : "zh-Hant".equalsIgnoreCase(locale) ? "不再顯示" : "Don't show again.";
    }

    public static String closeLabel(final String locale) {
        return "ja".equalsIgnoreCase(locale) ? "閉じる"
                : "ko".equalsIgnoreCase(locale) ? "닫기"
                : "zh-Hans".equalsIgnoreCase(locale) ? "关闭"
                        : "zh-Hant".equalsIgnoreCase(locale) ? "關閉" : "Close";
    }

    public static String terminateLabel(final String locale) {
        return "ja".equalsIgnoreCase(locale) ? "終了"
                : "ko".equalsIgnoreCase(locale) ? "종료"
                : "zh-Hans".equalsIgnoreCase(locale) ? "结束"
                        : "zh-Hant".equalsIgnoreCase(locale) ? "結束" : "Terminate";
    }

    public static String viewNowLabel(final String locale) {
        return "ja".equalsIgnoreCase(locale) ? "いま見る"
                : "ko".equalsIgnoreCase(locale) ? "바로가기"
                : "zh-Hans".equalsIgnoreCase(locale) ? "现在查看"
                        : "zh-Hant".equalsIgnoreCase(locale) ? "現在查看" : "View";
    }
}
