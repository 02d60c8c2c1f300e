/*
 * An immutable record of one issue read from a legacy library JSON object: mid, product id,
 * status, download progress and preview flag. The constructor keeps the status only when it is one
 * of eight known values and otherwise sets "none". A single FoundationContext is created lazily
 * and shared by every issue. getProductPath uses it to open the downloaded content folder as a
 * Release and read the first product's URI path from its manifest.
 */
package com.evdarix.lib.mlkc.legacy.library;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarix.foundation.Foundation;
import com.evdarix.foundation.FoundationContext;
import com.evdarix.foundation.Release;

import org.json.JSONException;
import org.json.JSONObject;

public final class LegacyLibraryIssue {

    public static FoundationContext foundationContext;

    public final String contentStatus;
    public final float downloadProgress;
    public final boolean isPreview;
    public final String mid;
    public final String productIdentifier;

    public LegacyLibraryIssue(@NonNull JSONObject jsonObject) throws JSONException {
        // getString and getBoolean throw JSONException on a missing key, so an incomplete entry
        // aborts the whole constructor.
        this.mid = jsonObject.getString("mid");
        this.productIdentifier = jsonObject.getString("product_id");

        // Unlisted statuses collapse to "none". For example, "installed" becomes "none" while
        // "paused" is kept.
        switch (jsonObject.getString("status")) {
            case "available":
            case "downloadable":
            case "downloading":
            case "installable":
            case "installing":
            case "paused":
            case "purchasing":
            case "queued":
                this.contentStatus = jsonObject.getString("status");
                break;
            default:
                this.contentStatus = "none";
        }

        // Converting the raw value to text first accepts both numbers and numeric strings, so 0.5
        // and "0.5" both give 0.5f. Non-numeric text throws NumberFormatException.
        this.downloadProgress = Float.valueOf(jsonObject.get("progress") + "");
        this.isPreview = jsonObject.getBoolean("is_preview");
    }

    public static FoundationContext obtainFoundationContext(Context context) {
        // Created on the first call and then reused for every issue, whichever Context later
        // callers pass.
        if (LegacyLibraryIssue.foundationContext == null) {
            LegacyLibraryIssue.foundationContext = Foundation.createContext(context);
        }

        return LegacyLibraryIssue.foundationContext;
    }

    @NonNull
    public String getContentPath(@NonNull Context context) {
        // Content for mid "123" lives in "<external files dir>/downloadedIssues/issue123".
        return context.getExternalFilesDir(null) + "/downloadedIssues/issue" + this.mid;
    }

    @Nullable
    public String getContentStatus() {
        return contentStatus;
    }

    public float getDownloadProgress() {
        return downloadProgress;
    }

    public boolean getIsPreview() {
        return this.isPreview;
    }

    @Nullable
    public String getMID() {
        return this.mid;
    }

    @Nullable
    public String getProductIdentifier() {
        return this.productIdentifier;
    }

    @Nullable
    public String getProductPath(@NonNull Context context) {
        try {
            Release release = new Release(LegacyLibraryIssue.obtainFoundationContext(context), getContentPath(context));
            // Only the first product in the manifest is used. Any failure, such as unreadable
            // content or an empty product array, is printed and null is returned.
            return release.getManifest().getProducts()[0].getUri().getPath();
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return null;
    }

}
