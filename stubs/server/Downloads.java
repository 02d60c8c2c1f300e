/*
 * The stand-in's issue packages: GET or HEAD /access/<ticket>/download.complete answers the package of
 * the ticket's issue (its folder under data/packages, packed as a gzipped tar), from the offset of a
 * "Range: bytes=N-" header. A request without a valid ticket is refused.
 */
package server;

import com.google.gson.JsonObject;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class Downloads {

    private final StandInData data;
    private final Map<String, byte[]> packages = new ConcurrentHashMap<>();
    /** How long each package takes to start arriving, as on a slow network (0: at once). */
    public volatile long delayMillis;

    Downloads(StandInData data) {
        this.data = data;
    }

    MockResponse serve(RecordedRequest request) {
        String[] parts = request.getPath().split("/");
        String issueMid = parts.length == 4 && "download.complete".equals(parts[3]) ? data.tickets.get(parts[2]) : null;
        if (issueMid == null) return new MockResponse().setResponseCode(403);
        boolean preview = issueMid.endsWith("#preview");
        JsonObject issue = data.issue(preview ? issueMid.substring(0, issueMid.length() - "#preview".length()) : issueMid);
        String name = StandInData.string(preview ? issue.getAsJsonObject("preview") : issue, "package");
        if (name == null) return new MockResponse().setResponseCode(404);
        byte[] bytes = packages.computeIfAbsent(name, this::pack);
        int from = 0;
        String range = request.getHeader("Range");
        if (range != null && range.startsWith("bytes=")) from = Integer.parseInt(range.substring(6, range.indexOf('-')));
        MockResponse response = new MockResponse().setResponseCode(from > 0 ? 206 : 200)
                .setHeader("Content-Type", "application/octet-stream").setBodyDelay(delayMillis, TimeUnit.MILLISECONDS);
        if (from > 0) response.setHeader("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
        if ("HEAD".equals(request.getMethod())) return response.setHeader("Content-Length", bytes.length - from);
        return response.setBody(new Buffer().write(bytes, from, bytes.length - from));
    }

    /** The size of the package of that name, packed. */
    long size(String name) {
        return packages.computeIfAbsent(name, this::pack).length;
    }

    /** Packs data/packages/name as a gzipped tar. */
    byte[] pack(String name) {
        File root = new File(data.dir, "packages/" + name);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (TarArchiveOutputStream tar = new TarArchiveOutputStream(new GZIPOutputStream(bytes))) {
            tar.setLongFileMode(TarArchiveOutputStream.LONGFILE_POSIX);
            add(tar, root, "");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    private static void add(TarArchiveOutputStream tar, File file, String name) throws IOException {
        File[] children = file.listFiles();
        if (children == null) {
            TarArchiveEntry entry = new TarArchiveEntry(file, name);
            tar.putArchiveEntry(entry);
            Files.copy(file.toPath(), tar);
            tar.closeArchiveEntry();
            return;
        }
        if (!name.isEmpty()) {
            tar.putArchiveEntry(new TarArchiveEntry(file, name + "/"));
            tar.closeArchiveEntry();
        }
        java.util.Arrays.sort(children);
        for (File child : children) add(tar, child, name.isEmpty() ? child.getName() : name + "/" + child.getName());
    }
}
