package com.evdarix.lib.mlkc.utilities.general;

import androidx.annotation.Nullable;

import com.evdarix.lib.mlkc.context.KCContext;

import java.io.File;

/**
 * File helpers of Kiosk Core.
 */
public final class KCFile {

    private KCFile() {
    }

    public static boolean deleteRecursive(final KCContext context, @Nullable final String path) {
        return path != null && deleteRecursive(context, new File(path));
    }

    /**
     * Deletes the file, or the folder with all it holds.
     *
     * @return true when nothing is left at that path.
     */
    public static boolean deleteRecursive(final KCContext context, @Nullable final File file) {
        if (file == null) return false;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteRecursive(context, child);
        }
        return file.delete() || !file.exists();
    }
}
