/*
 * Holds optional drawables for notice rows, which NoticeItemView reads through the getters. When a
 * getter returns null, the row falls back to a color or to an image loaded by path.
 */
package jp.quatenex.common.android.bbsnotice.view;

import android.graphics.drawable.Drawable;

public final class NoticeDrawables {
    
    /**
     * background is the row's resting background and highlight is its pressed background.
     */
    private Drawable background;
    private Drawable highlight;
    private Drawable itemBackground;
    private Drawable newIcon;
    private Drawable arrowOn;
    private Drawable arrowOff;
    
    public final Drawable getBackground() {
        return background;
    }
    
    public final Drawable getHighlight() {
        return highlight;
    }
    
    public final Drawable getItemBackground() {
        return itemBackground;
    }
    
    public final Drawable getNewIcon() {
        return newIcon;
    }
    
    public final Drawable getArrowOn() {
        return arrowOn;
    }
    
    public final Drawable getArrowOff() {
        return arrowOff;
    }
    
}
