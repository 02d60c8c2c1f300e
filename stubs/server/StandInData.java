/*
 * The stand-in server's data (stubs/server/data): the catalog, the members and their rights, read once
 * at start, plus what the requests add while it runs (tickets, push tokens, hits, purchased rights).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StandInData {

    public final File dir;
    public final JsonObject catalog;
    /** Ticket mid to issue mid. */
    final Map<String, String> tickets = new ConcurrentHashMap<>();
    /** Device id to its push token. */
    public final Map<String, String> pushTokens = new ConcurrentHashMap<>();
    /** Device id to the stats tags received from it, in order. */
    public final Map<String, List<JsonObject>> hits = new ConcurrentHashMap<>();

    StandInData(File dir) throws IOException {
        this.dir = dir;
        catalog = JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "catalog.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The JSON of a data file (path under the data folder). */
    JsonElement json(String path) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(new File(dir, path).toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    JsonArray array(String name) {
        return catalog.has(name) ? catalog.getAsJsonArray(name) : new JsonArray();
    }

    JsonObject object(String name) {
        return catalog.has(name) ? catalog.getAsJsonObject(name) : new JsonObject();
    }

    /** The first object of the array whose key holds the value, or null. */
    static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement element : array) if (value != null && value.equals(string(element.getAsJsonObject(), key))) return element.getAsJsonObject();
        return null;
    }

    /**
     * @return every issue and add-in, newest first within a version, each a copy with its "title_mid" and
     * "version_mid" (an add-in also has its issue's mid as "parent").
     */
    List<JsonObject> issues() {
        List<JsonObject> issues = new ArrayList<>();
        for (JsonElement title : array("titles")) {
            for (JsonElement version : title.getAsJsonObject().getAsJsonArray("versions")) {
                for (JsonElement element : version.getAsJsonObject().getAsJsonArray("issues")) {
                    JsonObject issue = element.getAsJsonObject().deepCopy();
                    issue.addProperty("title_mid", string(title.getAsJsonObject(), "mid"));
                    issue.addProperty("version_mid", string(version.getAsJsonObject(), "mid"));
                    issues.add(issue);
                    if (!issue.has("add_ins")) continue;
                    for (JsonElement addIn : issue.getAsJsonArray("add_ins")) {
                        JsonObject copy = addIn.getAsJsonObject().deepCopy();
                        copy.addProperty("title_mid", string(issue, "title_mid"));
                        copy.addProperty("version_mid", string(issue, "version_mid"));
                        copy.addProperty("parent", string(issue, "mid"));
                        issues.add(copy);
                    }
                }
            }
        }
        return issues;
    }

    /**
     * @return the issue or add-in of that mid (or the issue of that preview mid), or null.
     */
    JsonObject issue(String mid) {
        for (JsonObject issue : issues()) {
            if (mid.equals(string(issue, "mid")) || (issue.has("preview") && mid.equals(string(issue.getAsJsonObject("preview"), "mid")))) return issue;
        }
        return null;
    }

    /**
     * An issue is readable when it is free or when one of the holders (member mids, device id) holds a
     * right that covers it; an add-in is readable when its issue is.
     */
    boolean hasRight(JsonObject issue, Iterable<String> holders) {
        if (issue.has("parent")) return hasRight(issue(string(issue, "parent")), holders);
        return issue.has("is_free") && issue.get("is_free").getAsBoolean() || !rights(issue, holders).isEmpty();
    }

    /** The rights of the holders that cover the issue (all of their rights when issue is null). */
    List<JsonObject> rights(JsonObject issue, Iterable<String> holders) {
        List<JsonObject> rights = new ArrayList<>();
        for (JsonElement element : array("rights")) {
            JsonObject right = element.getAsJsonObject();
            boolean holder = false;
            for (String mid : holders) holder |= mid.equals(string(right, "member")) || mid.equals(string(right, "device"));
            if (holder && (issue == null || covers(right, issue))) rights.add(right);
        }
        return rights;
    }

    private static boolean covers(JsonObject right, JsonObject issue) {
        String date = string(issue, "date");
        return same(right, "title_mid", issue, "title_mid") && same(right, "version_mid", issue, "version_mid")
                && same(right, "issue_mid", issue, "mid")
                && (!right.has("issue_date_start") || date.compareTo(string(right, "issue_date_start")) >= 0)
                && (!right.has("issue_date_end") || date.compareTo(string(right, "issue_date_end")) <= 0);
    }

    private static boolean same(JsonObject right, String key, JsonObject issue, String issueKey) {
        return !right.has(key) || string(right, key).equals(string(issue, issueKey));
    }

    static String string(JsonObject object, String key) {
        return object != null && object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : null;
    }
}
