/*
 * Loads the issue list of an older library format from a JSON file in the app's external files
 * directory, falling back to a backup file if the main file cannot be read or parsed. Each entry
 * in the "issues" array becomes a LegacyLibraryIssue. getInstance loads the library once, keeps it
 * in a static field and guards the load with a static lock. getIssueForMID searches that list by
 * mid under the same lock.
 */
package com.evdarix.lib.mlkc.legacy.library;

import android.content.Context;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;

import java.io.FileInputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** @noinspection CallToPrintStackTrace*/
public class LegacyLibrary {

    /**
     * A raw list whose entries are LegacyLibraryIssue objects, which getIssueForMID casts back
     * when reading.
     */
    public final List issues = Collections.synchronizedList(new ArrayList<>());

    public static final Object lock = new Object();
    /**
     * Stays null while loading fails, so every getInstance call retries the load until one
     * succeeds.
     */
    public static transient LegacyLibrary instance;

    @Nullable
    public static LegacyLibrary loadFromStorage(Context context) {
        String state = Environment.getExternalStorageState();
        // Without mounted (or read-only mounted) external storage, null is returned and no file is
        // opened.
        if (!Environment.MEDIA_MOUNTED.equals(state) && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return null;
        }

        // Any Throwable sends control to the backup file, including a missing file, invalid JSON
        // or the RuntimeException from fromJSONObject.
        try (FileInputStream fis = new FileInputStream(LegacyLibrary.getPersistentFilePath(context))) {
            final StringWriter writer = new StringWriter();
            IOUtils.copy(fis, writer, "utf8");
            String string = writer.toString();
            return fromJSONObject(new JSONObject(string));
        } catch (Throwable t1) {
            // Fall back to the backup file
            try (FileInputStream fis = new FileInputStream(LegacyLibrary.getPreviousPersistentFilePath(context))) {
                final StringWriter writer = new StringWriter();
                IOUtils.copy(fis, writer, "utf8");
                String string = writer.toString();
                return fromJSONObject(new JSONObject(string));
            } catch (Throwable t2) {
                // Both files failed, so the trace is printed and the method falls through to
                // return null.
                t2.printStackTrace();
            }
        }

        return null;
    }

    @NonNull
    public static LegacyLibrary fromJSONObject(@NonNull JSONObject jsonObject) {
        LegacyLibrary library = new LegacyLibrary();

        try {
            // A missing "issues" key throws JSONException here, which is rethrown as a
            // RuntimeException below.
            JSONArray jsonArray = jsonObject.getJSONArray("issues");
            if (jsonArray != null) {
                // A JSONException part way through is rethrown unchecked, so no partial or empty
                // library is returned.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject issueObject = jsonArray.getJSONObject(i);
                    library.issues.add(new LegacyLibraryIssue(issueObject));
                }
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        return library;
    }

    @Nullable
    public static LegacyLibrary getInstance(@NonNull Context context) {
        // The first check skips the lock once loaded, and the repeat check under the lock keeps
        // two threads from both loading.
        if (instance != null) {
            return instance;
        }

        synchronized (lock) {

            if (instance == null) {
                instance = LegacyLibrary.loadFromStorage(context);
            }

            return instance;
        }
    }

    @NonNull
    public static String getPersistentFilePath(@NonNull Context context) {
        // The file lives in the app's external files directory, for example "<dir>/library.data".
        return context.getExternalFilesDir(null) + "/library.data";
    }

    @NonNull
    public static String getPreviousPersistentFilePath(@NonNull Context context) {
        return context.getExternalFilesDir(null) + "/library.backup.data";
    }

    @Nullable
    public LegacyLibraryIssue getIssueForMID(String mid) {
        synchronized (lock) {
            for (Object issue : issues) {
                LegacyLibraryIssue legacyLibraryIssue = (LegacyLibraryIssue) issue;
                // Returns the first issue whose mid equals the argument. Issues with a null mid
                // are skipped, and a null argument never matches.
                if (legacyLibraryIssue.getMID() != null && legacyLibraryIssue.getMID().equals(mid)) {
                    return legacyLibraryIssue;
                }
            }

            return null;
        }
    }

    @NonNull
    public List<LegacyLibraryIssue> getIssues() {
        return this.issues;
    }

}
