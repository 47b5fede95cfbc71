/*
 * Stores the gallery's user settings in the private "GALLERY_INFO" SharedPreferences file. Every
 * getter and setter goes through a static Context, so setContext must be called before any other
 * method, or it throws NullPointerException. Each setter commits at once and synchronously, and
 * each getter returns a fixed default when the key was never written.
 */
package jp.quatenex.gallery.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import jp.quatenex.gallery.android.enums.GalleryMode;
import jp.quatenex.gallery.android.enums.SortType;

public class PreferenceUtils {
	
	private static final String GALLERY_INFO = "GALLERY_INFO";
	/**
	 * Held statically for the life of the process; passing an application context avoids holding
	 * an Activity.
	 */
	private static Context context;
	
	public static void setContext(Context context) {
		PreferenceUtils.context = context;
	}
	
	public static SortType getSortTypePref() {
		// Saved as the enum ordinal, so reordering SortType changes what values saved earlier
		// mean. When nothing is saved, the default is TAKEN.
		int sortTypeInt = context.getSharedPreferences(GALLERY_INFO, Context.MODE_PRIVATE).getInt("sortType" , SortType.TAKEN.ordinal());
		return SortType.fromInt(sortTypeInt);
	}
	
	public static void setSortTypePref(SortType sortType) {
		SharedPreferences.Editor editor = context.getSharedPreferences(GALLERY_INFO, Context.MODE_PRIVATE).edit();
		editor.putInt("sortType", sortType.ordinal());
		// commit() writes to disk on the calling thread before returning.
		editor.commit();
	}
	
	public static int getMaxSelectCountPref() {
		// When nothing is saved, the default is Integer.MAX_VALUE.
		return context.getSharedPreferences(GALLERY_INFO, Context.MODE_PRIVATE).getInt("maxSelectCount", Integer.MAX_VALUE);
	}
	
	public static void setMaxSelectCountPref(int maxCount) {
		SharedPreferences.Editor editor = context.getSharedPreferences(GALLERY_INFO, Context.MODE_PRIVATE).edit();
		editor.putInt("maxSelectCount", maxCount);
		editor.commit();

	}

	public static int getLimitSelectCountPref() {
		// Stored separately from maxSelectCount, matching the two counts kept in the gallery
		// Intents.
		return context.getSharedPreferences(GALLERY_INFO, Context.MODE_PRIVATE).getInt("limitSelectCount", Integer.MAX_VALUE);
	}
	
	public static void setLimitSelectCountPref(int limitCount) {
		SharedPreferences.Editor editor = context.getSharedPreferences(GALLERY_INFO, Context.MODE_PRIVATE).edit();
		editor.putInt("limitSelectCount", limitCount);
		editor.commit();
	}

	public static boolean isMultiSelect() {
		// Multiselect defaults to true when nothing is saved.
		return context.getSharedPreferences(GALLERY_INFO, Context.MODE_PRIVATE).getBoolean("multiselect", true);
	}
	
	public static void setMultiSelect(boolean isMultiSelect) {
		SharedPreferences.Editor editor = context.getSharedPreferences(GALLERY_INFO, Context.MODE_PRIVATE).edit();
		editor.putBoolean("multiselect", isMultiSelect);
		editor.commit();
	}
	
	public static GalleryMode getMode() {
		// Stores the mode's string value rather than its ordinal; the default is the value of
		// IMAGE.
		String strMode = context.getSharedPreferences(GALLERY_INFO, Context.MODE_PRIVATE).getString("galleryMode", GalleryMode.IMAGE.getValue());
		return GalleryMode.fromValue(strMode);
	}
	
	public static void setMode(GalleryMode mode) {
		SharedPreferences.Editor editor = context.getSharedPreferences(GALLERY_INFO, Context.MODE_PRIVATE).edit();
		editor.putString("galleryMode", mode.getValue());
		editor.commit();
	}
	
	
	public static String getPageType() {
		return context.getSharedPreferences(GALLERY_INFO, Context.MODE_PRIVATE).getString("globalPageType", "");
	}
	
	public static void setPageType(String pageType) {
		SharedPreferences.Editor editor = context.getSharedPreferences(GALLERY_INFO, Context.MODE_PRIVATE).edit();
		editor.putString("globalPageType", pageType);
		editor.commit();
	}
	
	public static String getProjectId() {
		return context.getSharedPreferences(GALLERY_INFO, Context.MODE_PRIVATE).getString("projectId", "");
	}
	
	public static void setProjectId(String projectId) {
		SharedPreferences.Editor editor = context.getSharedPreferences(GALLERY_INFO, Context.MODE_PRIVATE).edit();
		editor.putString("projectId", projectId);
		editor.commit();
	}

	public static int getLineCameraRequestCode() {
		// The default request code is 1001 when none has been saved.
		return context.getSharedPreferences(GALLERY_INFO, Context.MODE_PRIVATE).getInt("lineCameraRequestCode", 1001);
	}
	
	public static void setLineCameraRequestCode(int requestCode) {
		SharedPreferences.Editor editor = context.getSharedPreferences(GALLERY_INFO, Context.MODE_PRIVATE).edit();
		editor.putInt("lineCameraRequestCode", requestCode);
		editor.commit();
	}
	
	public static void setResetReserved(boolean isReset) {
		SharedPreferences.Editor editor = context.getSharedPreferences(GALLERY_INFO, Context.MODE_PRIVATE).edit();
		editor.putBoolean("resetReserved", isReset);
		editor.commit();
	}
	
	public static boolean getResetReserved() {
		// Defaults to false, so no reset is reported until setResetReserved(true) is called.
		return context.getSharedPreferences(GALLERY_INFO, Context.MODE_PRIVATE).getBoolean("resetReserved", false);
	}
}
