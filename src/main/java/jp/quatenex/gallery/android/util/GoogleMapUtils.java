/*
 * Reports whether the device lists the Google Maps system shared library. It searches the package
 * manager's shared library names, obtained through the application context, for
 * "com.google.android.maps".
 */
package jp.quatenex.gallery.android.util;

import android.content.Context;

import jp.quatenex.android.base.util.StringUtils;
import jp.quatenex.gallery.android.GalleryApplication;

public class GoogleMapUtils
{
	public static boolean isAvailable()
	{
		return hasSystemSharedLibraryInstalled(GalleryApplication.getAppContext(), "com.google.android.maps");
	}
	
	private static boolean hasSystemSharedLibraryInstalled(Context context, String libaryName)
	{
		boolean installed = false;
		
		// An empty name, a null name list, or no exact match all give false.
		if (StringUtils.isNotEmpty(libaryName))
		{
			String[] systemSharedLibraryNames = context.getPackageManager().getSystemSharedLibraryNames();
			
			if (systemSharedLibraryNames != null)
			{
				for (String installedName : systemSharedLibraryNames)
				{
					if (libaryName.equals(installedName))
					{
						installed = true;
						break;
					}
				}
			}
		}
		
		return installed;
	}
}
