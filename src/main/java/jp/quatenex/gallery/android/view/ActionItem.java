/*
 * Entry of a QuickAction menu. Sort type, title and icon are fixed at construction; the background
 * resource and selected flag change later. QuickAction.show applies a non-zero background and the
 * flag, and a tap marks only the tapped entry as selected.
 */
package jp.quatenex.gallery.android.view;

import android.graphics.drawable.Drawable;

import jp.quatenex.gallery.android.enums.SortType;

/**
 * One entry of a QuickAction menu: the sort it chooses, its title and background.
 */
public class ActionItem {
    private final SortType sortType;
    private final String title;
    private final Drawable icon;
    private int backgroundImg;
    private boolean selected;

    public ActionItem(SortType sortType, String title, Drawable icon) {
        this.sortType = sortType;
        this.title = title;
        this.icon = icon;
    }

    public SortType getSortType() {
        return sortType;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getBackgroundImg() {
        return backgroundImg;
    }

    public void setBackgroundImg(int backgroundImg) {
        this.backgroundImg = backgroundImg;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
