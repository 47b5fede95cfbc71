/*
 * Classifies an Intent by its action and a MIME type string by its pattern, so callers can tell
 * pick requests from view requests and image content from video content.
 */
package jp.quatenex.gallery.android.util;

import android.content.Intent;

public class IntentUtils {

    /**
     * 대상 인텐트가 PICK용 인텐트?
     */
    public static boolean isPickIntent(Intent intent) {
        // A null action matches neither constant, so the result is false.
        String action = intent.getAction();
        if(Intent.ACTION_PICK.equals(action) ||
            Intent.ACTION_GET_CONTENT.equals(action)) {
            return true;
        } else {
            return false;
        }
    }
    
    
    /**
     * 대상 인텐트가 VIEW용 인텐트?
     */
    public static boolean isViewIntent(Intent intent) {
        String action = intent.getAction();
        if(Intent.ACTION_VIEW.equals(action)) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * 타입이 이미지용?
     */
    public static boolean isImageType(String type) {
        if(type.contains("*/") ||
             type.equals("vnd.android.cursor.dir/image") ||
             type.equals("image/*") ) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * 타입이 비디오용?
     */
    public static boolean isVideoType(String type) {
        if(type.contains("*/") ||
             type.equals("vnd.android.cursor.dir/video") ||
             type.equals("video/*") ) {
            return true;
        } else {
            return false;
        }
    }
}
