/*
 * The stand-in server's data (stubs/server/data): the catalog, the members and their rights, read once
 * at start, plus what the requests add while it runs (tickets).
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
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StandInData {

    public final File dir;
    public final JsonObject catalog;
    /** Ticket mid to issue mid. */
    final Map<String, String> tickets = new ConcurrentHashMap<>();

    StandInData(File dir) throws IOException {
        this.dir = dir;
        catalog = JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "catalog.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    JsonArray array(String name) {
        return catalog.has(name) ? catalog.getAsJsonArray(name) : new JsonArray();
    }

    /**
     * @return the issue with its "title_mid" and "version_mid", or null.
     */
    JsonObject issue(String mid) {
        for (JsonElement title : array("titles")) {
            for (JsonElement version : title.getAsJsonObject().getAsJsonArray("versions")) {
                for (JsonElement issue : version.getAsJsonObject().getAsJsonArray("issues")) {
                    JsonObject found = issue.getAsJsonObject();
                    if (mid.equals(string(found, "mid")) || (found.has("preview") && mid.equals(string(found.getAsJsonObject("preview"), "mid")))) {
                        JsonObject copy = found.deepCopy();
                        copy.addProperty("title_mid", string(title.getAsJsonObject(), "mid"));
                        copy.addProperty("version_mid", string(version.getAsJsonObject(), "mid"));
                        return copy;
                    }
                }
            }
        }
        return null;
    }

    /**
     * An issue is readable when it is free or when one of the members holds a right that covers it
     * (its title, version or issue).
     */
    boolean hasRight(JsonObject issue, Iterable<String> members) {
        if (issue.has("is_free") && issue.get("is_free").getAsBoolean()) return true;
        for (JsonElement element : array("rights")) {
            JsonObject right = element.getAsJsonObject();
            boolean holder = false;
            for (String member : members) holder |= member.equals(string(right, "member"));
            if (holder && covers(right, "title_mid", issue) && covers(right, "version_mid", issue)
                    && (!right.has("issue_mid") || string(right, "issue_mid").equals(string(issue, "mid")))) return true;
        }
        return false;
    }

    private static boolean covers(JsonObject right, String key, JsonObject issue) {
        return !right.has(key) || string(right, key).equals(string(issue, key));
    }

    static String string(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : null;
    }
}
