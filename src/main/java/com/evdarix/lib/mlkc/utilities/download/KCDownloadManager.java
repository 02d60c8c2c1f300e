package com.evdarix.lib.mlkc.utilities.download;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarix.lib.mlkc.context.KCContext;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the downloads in progress, so that an operation can find and resume one.
 */
public final class KCDownloadManager {

    private static final KCDownloadManager INSTANCE = new KCDownloadManager();

    private final List<KCDownloader> downloadList = new CopyOnWriteArrayList<>();

    private KCDownloadManager() {
    }

    public static KCDownloadManager getInstance() {
        return INSTANCE;
    }

    public List<KCDownloader> getDownloadList() {
        return downloadList;
    }

    /**
     * Starts a download of the URL into folder/fileName and keeps it in the list.
     */
    public KCDownloader createDownload(@NonNull KCContext context, @NonNull URL url, @NonNull String folder,
                                       @NonNull String fileName, boolean checkContentLength) {
        KCDownloader downloader = new KCHttpDownloader(context, url, folder, 1, fileName, checkContentLength);
        downloadList.add(downloader);
        return downloader;
    }

    /**
     * @return the URL of an http or https address, or null.
     */
    public static @Nullable URL validateUrl(@Nullable String url) {
        if (url == null) return null;
        try {
            URL valid = new URL(url);
            return "http".equals(valid.getProtocol()) || "https".equals(valid.getProtocol()) ? valid : null;
        } catch (MalformedURLException e) {
            return null;
        }
    }
}
