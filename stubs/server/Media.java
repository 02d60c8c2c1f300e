/*
 * The stand-in's static media: GET or HEAD /thumbnail/(issue|title)/<mid>/front/<name> answers the
 * placeholder cover (data/images/cover.png) of a known issue or title, with an ETag of its bytes (304
 * to a matching If-None-Match); GET /carousel/<name>.json a carousel of the data's "carousel" section,
 * whose slides show their issue's cover; GET /feeds/<name>.rss an RSS 2.0 feed of the data's "feeds",
 * GET /feeds/<name>.atom an Atom feed of them;
 * GET /tags.json the tags of the catalog's issues; GET /pages/<name>.html a page of data/pages (the
 * legal pages and the app's info page).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class Media {

    static final String FEEDS = "https://static.publisher.example/feeds/";

    private final StandInData data;
    private final byte[] cover;
    private final String etag;

    Media(StandInData data) throws IOException {
        this.data = data;
        cover = Files.readAllBytes(new File(data.dir, "images/cover.png").toPath());
        try {
            etag = "\"" + new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(cover)).toString(16) + "\"";
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    static String cover(String kind, String mid, String size) {
        return "https://static." + ("issue".equals(kind) ? "cdn" : "covers") + ".example/thumbnail/" + kind + "/" + mid
                + "/front/catalog-cover" + size + ".jpeg";
    }

    MockResponse serve(RecordedRequest request) {
        String path = request.getPath().split("\\?")[0];
        String[] parts = path.split("/");
        if (path.startsWith("/thumbnail/")) {
            boolean known = parts.length == 6 && ("issue".equals(parts[2]) ? data.issue(parts[3]) != null
                    : "title".equals(parts[2]) && StandInData.find(data.array("titles"), "mid", parts[3]) != null);
            if (!known) return new MockResponse().setResponseCode(404);
            MockResponse response = new MockResponse().setHeader("ETag", etag).setHeader("Content-Type", "image/png");
            if (etag.equals(request.getHeader("If-None-Match"))) return response.setResponseCode(304);
            if ("HEAD".equals(request.getMethod())) return response.setHeader("Content-Length", cover.length);
            return response.setBody(new Buffer().write(cover));
        }
        if (path.equals("/tags.json")) return tags();
        File page = new File(data.dir, path.substring(1));
        if (path.matches("/pages/[a-z-]+\\.html") && page.isFile()) {
            try {
                return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                        .setBody(new String(Files.readAllBytes(page.toPath()), java.nio.charset.StandardCharsets.UTF_8));
            } catch (IOException e) {
                return new MockResponse().setResponseCode(500);
            }
        }
        String name = parts[parts.length - 1].replaceAll("\\.[a-z]+$", "");
        if (path.equals("/carousel/" + name + ".json") && data.object("carousel").has(name)) return carousel(data.object("carousel").getAsJsonArray(name));
        if (path.equals("/feeds/" + name + ".rss") && data.object("feeds").has(name)) return feed(name, data.object("feeds").getAsJsonObject(name));
        if (path.equals("/feeds/" + name + ".atom") && data.object("feeds").has(name)) return atom(name, data.object("feeds").getAsJsonObject(name));
        return new MockResponse().setResponseCode(404);
    }

    /** The tags of the catalog's issues: each issue's mid, its title's mid and its number. */
    private MockResponse tags() {
        JsonArray tags = new JsonArray();
        for (JsonElement title : data.array("titles")) {
            for (JsonElement version : title.getAsJsonObject().getAsJsonArray("versions")) {
                for (JsonElement issue : version.getAsJsonObject().getAsJsonArray("issues")) {
                    JsonObject tag = new JsonObject();
                    tag.addProperty("mid", StandInData.string(issue.getAsJsonObject(), "mid"));
                    tag.addProperty("titleMid", StandInData.string(title.getAsJsonObject(), "mid"));
                    tag.addProperty("numeo", StandInData.string(issue.getAsJsonObject(), "number"));
                    tags.add(tag);
                }
            }
        }
        JsonObject body = new JsonObject();
        body.add("tags", tags);
        return StandInServer.json(200, body.toString());
    }

    private MockResponse carousel(JsonArray slides) {
        JsonArray list = new JsonArray();
        for (JsonElement element : slides) {
            JsonObject slide = element.getAsJsonObject(), issue = data.issue(StandInData.string(slide, "issue")), images = new JsonObject();
            for (String screen : new String[] {"small", "large"}) {
                String size = "small".equals(screen) ? "" : "-large";
                JsonObject image = new JsonObject();
                image.addProperty("foreground_url", cover("issue", StandInData.string(issue, "mid"), size));
                image.addProperty("background_url", cover("title", StandInData.string(issue, "title_mid"), size));
                images.add(screen + "_screen", image);
            }
            JsonObject value = new JsonObject();
            value.add("images", images);
            value.add("action", slide.get("action"));
            list.add(value);
        }
        JsonObject answer = new JsonObject();
        answer.add("slides", list);
        return StandInServer.json(200, answer.toString());
    }

    private MockResponse feed(String name, JsonObject feed) {
        String link = FEEDS + name + ".rss";
        StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<rss version=\"2.0\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><channel>");
        rss.append(element("title", StandInData.string(feed, "title"))).append(element("link", link))
                .append(element("description", StandInData.string(feed, "title")));
        JsonArray items = feed.getAsJsonArray("items");
        DateTimeFormatter rfc822 = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
        for (int i = 0; i < items.size(); i++) {
            JsonObject item = items.get(i).getAsJsonObject();
            rss.append("<item>").append(element("title", StandInData.string(item, "title")))
                    .append(element("link", link + "#" + i)).append(element("guid", link + "#" + i))
                    .append(element("description", StandInData.string(item, "description")))
                    .append(element("pubDate", ZonedDateTime.parse(StandInData.string(item, "date")).withZoneSameInstant(ZoneOffset.UTC).format(rfc822)))
                    .append(element("dc:creator", StandInData.string(item, "author")))
                    .append(element("rights", StandInData.string(item, "rights")));
            if (item.has("issue")) rss.append("<enclosure url=\"").append(escape(cover("issue", StandInData.string(item, "issue"), "-large")))
                    .append("\" type=\"image/png\" length=\"").append(cover.length).append("\"/>");
            rss.append("</item>");
        }
        rss.append("</channel></rss>");
        return new MockResponse().setHeader("Content-Type", "application/rss+xml; charset=utf-8").setBody(rss.toString());
    }

    /** The feed in Atom: an item's description is its entry's summary, its "content" the entry's content. */
    private MockResponse atom(String name, JsonObject feed) {
        String link = FEEDS + name + ".atom";
        StringBuilder atom = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<feed xmlns=\"http://www.w3.org/2005/Atom\">");
        atom.append(element("title", StandInData.string(feed, "title"))).append(element("id", link));
        JsonArray items = feed.getAsJsonArray("items");
        for (int i = 0; i < items.size(); i++) {
            JsonObject item = items.get(i).getAsJsonObject();
            atom.append("<entry>").append(element("title", StandInData.string(item, "title"))).append(element("id", link + "#" + i))
                    .append("<link href=\"").append(escape(link + "#" + i)).append("\"/>")
                    .append(element("updated", StandInData.string(item, "date")))
                    .append("<author>").append(element("name", StandInData.string(item, "author"))).append("</author>")
                    .append(element("summary", StandInData.string(item, "description")))
                    .append(element("content", StandInData.string(item, "content")))
                    .append(element("rights", StandInData.string(item, "rights")));
            if (item.has("issue")) atom.append("<link rel=\"enclosure\" type=\"image/png\" href=\"")
                    .append(escape(cover("issue", StandInData.string(item, "issue"), "-large"))).append("\"/>");
            atom.append("</entry>");
        }
        atom.append("</feed>");
        return new MockResponse().setHeader("Content-Type", "application/atom+xml; charset=utf-8").setBody(atom.toString());
    }

    /** The element, or nothing when its text is null. */
    private static String element(String name, String text) {
        return text == null ? "" : "<" + name + ">" + escape(text) + "</" + name + ">";
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
