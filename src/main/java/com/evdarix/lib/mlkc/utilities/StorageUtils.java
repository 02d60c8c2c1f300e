/*
 * Picks a directory with room for a download and estimates a remote file's size.
 * getMostPertinentStorage tries the app's external directories and its internal files directory in
 * an order set by the wifiOnly flag. A directory is accepted only when it passes hasEnoughSpace.
 * getFileSize provides the size to check by asking the server and falls back to 80 MiB.
 */
package com.evdarix.lib.mlkc.utilities;

import android.content.Context;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Handle application storage directory.
 */
public final class StorageUtils
{
    /**
     * 80 MiB, that is 83,886,080 bytes, used whenever the server reports no size.
     */
    private static final int DEFAULT_FILE_SIZE = 80 * (1024 * 1024);

    public static boolean isExternalStorageMounted(@NonNull File file)
    {
        return Environment.getExternalStorageState(file).equals(Environment.MEDIA_MOUNTED);
    }

    public static boolean isExternalStorageRemovable(@NonNull File file)
    {
        return Environment.isExternalStorageRemovable(file);
    }

    /**
     * Requires more than 2.1 times the file size to be free: a 100 MB file needs more than 210 MB
     * remaining, and exactly 210 MB is refused.
     */
    public static boolean hasEnoughSpace(long bytesSize, long bytesRemaining)
    {
        double securityMargin = (bytesSize * 2) + (bytesSize * 0.1);
        return securityMargin < bytesRemaining;
    }

    /**
     * @param context {@link Context}
     * @return the most pertinent storage for downloading archive, depending on isWifiOnly value (download on the first external storage if not available, fallback to internal storage) or null
     */
    @Nullable
    public static File getMostPertinentStorage(@NonNull Context context, int bytesSize, boolean wifiOnly)
    {
        File pertinentLocation;

        // With wifiOnly the order is removable, non-removable, then internal; otherwise it is
        // non-removable, internal, then removable, and null is returned when none has room.
        if (wifiOnly) { pertinentLocation = getStorageRemovableFirst(context, bytesSize); }
        else { pertinentLocation = getStorageNonRemovableFirst(context, bytesSize); }

        return pertinentLocation;
    }

    /**
     * @param fileUrl the url of the file.
     * @return the file size of the article by requesting the content length server header.
     */
    public static int getFileSize(@NonNull String fileUrl)
    {
        int fileSize = -1;
        HttpURLConnection connection = null;

        try
        {
            URL url = new URL(fileUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10 * 1000);
            connection.setUseCaches(false);
            connection.connect();
            // getContentLength returns -1 when the header is absent or exceeds Integer.MAX_VALUE,
            // so those cases also end with the default size.
            fileSize = connection.getContentLength();
            connection.disconnect();
        }
        catch (IOException exception)
        {
            // Size stays unknown, the default size is used below.
        }
        finally
        {
            if (connection != null) connection.disconnect();
        }

        // If request failed return a default file size (80 megabytes).
        if (fileSize == -1) fileSize = DEFAULT_FILE_SIZE;

        return fileSize;
    }

    public static File findNonRemovableStorage(Context context, int bytesSize)
    {
        // getExternalFilesDirs may hold null entries for volumes not currently available; the
        // first directory in array order that passes every check is returned.
        for (File f : ContextCompat.getExternalFilesDirs(context, null))
        {
            if (f != null && !isExternalStorageRemovable(f) && isExternalStorageMounted(f) && hasEnoughSpace(bytesSize, f.getFreeSpace()))
                return f;
        }
        return null;
    }

    public static File getStorageNonRemovableFirst(Context context, int bytesSize)
    {
        File file;

        // Internal storage is tried before removable volumes here, the reverse of
        // getStorageRemovableFirst.
        if ((file = findNonRemovableStorage(context, bytesSize)) != null) return file;

        File f = context.getFilesDir();
        if (f != null && hasEnoughSpace(bytesSize, f.getFreeSpace())) return f;

        return findRemovableStorage(context, bytesSize);
    }

    public static File findRemovableStorage(Context context, int bytesSize)
    {
        for (File f : ContextCompat.getExternalFilesDirs(context, null))
        {
            if (f != null && isExternalStorageRemovable(f) && isExternalStorageMounted(f) && hasEnoughSpace(bytesSize, f.getFreeSpace()))
                return f;
        }
        return null;
    }

    public static File getStorageRemovableFirst(Context context, int bytesSize)
    {
        File file;

        // Both external kinds are tried before internal storage, and null means no location has
        // the required margin.
        if ((file = findRemovableStorage(context, bytesSize)) != null) return file;
        else if ((file = findNonRemovableStorage(context, bytesSize)) != null) return file;

        File f = context.getFilesDir();
        if (f != null && hasEnoughSpace(bytesSize, f.getFreeSpace())) return f;
        else { return null; }
    }
}
