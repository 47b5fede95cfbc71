package jp.quatenex.gallery.android.util;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the storages that hold photos: the device's own storage first, then each removable card
 * the system names in SECONDARY_STORAGE that is there.
 */
public class ExternalStorageChecker {

    public String[] determineStorageOptions() {
        List<String> storages = new ArrayList<String>();
        storages.add(Environment.getExternalStorageDirectory().getPath());

        String secondary = System.getenv("SECONDARY_STORAGE");
        if (secondary != null) {
            for (String path : secondary.split(":")) {
                if (path.length() > 0 && new File(path).isDirectory() && !storages.contains(path)) {
                    storages.add(path);
                }
            }
        }
        return storages.toArray(new String[storages.size()]);
    }
}
