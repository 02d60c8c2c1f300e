package com.evdarix.foundation;

import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * An unpacked release: its folder and the manifest of the products it holds.
 */
public class Release {

    public final FoundationContext context;
    public final Uri uri;
    private ContentManifest manifest;

    public Release(FoundationContext context, @NonNull Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public Release(FoundationContext context, @NonNull String path) {
        this(context, Uri.parse("file://" + path));
    }

    /**
     * The manifest is read on first use.
     */
    public synchronized ContentManifest getManifest() {
        if (manifest == null) manifest = new ContentManifest(context, uri);
        return manifest;
    }
}
