/*
 * The stand-in's V4 JSON-RPC API: POST /4.0/<service> with {"jsonrpc", "method", "id", "params"}, whose
 * params carry point_of_sale and auth {business, basic_auth}. It answers {"result": {"value": ...}} or
 * {"error": {"code", "message"}}. The library names the service in the path and the method in the body;
 * the Retrofit client does the same (member, catalog, right, purchase, push, stats; method "retrieve"
 * unless it says otherwise).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

public final class ApiV4 {

    /** The server's error codes. */
    static final int NOT_FOUND = -32601, BAD_PARAMS = -32602, BAD_AUTH = -42000, BAD_PASSWORD = -42203,
            UNKNOWN_MEMBER = -42204, BAD_RECEIPT = -42301, NO_RIGHT = -42303, UNKNOWN_ISSUE = -42404;
    /** Search results by page. */
    static final int PAGE = 10;

    private final StandInData data;
    private final Downloads downloads;

    ApiV4(StandInData data, Downloads downloads) {
        this.data = data;
        this.downloads = downloads;
    }

    static final class Failure extends RuntimeException {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    String handle(String service, String body) {
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        JsonObject answer = new JsonObject();
        answer.addProperty("jsonrpc", "2.0");
        answer.add("id", request.get("id"));
        try {
            JsonObject params = request.has("params") ? request.getAsJsonObject("params") : new JsonObject();
            checkAuth(params);
            JsonObject result = new JsonObject();
            result.add("value", call(service + "/" + StandInData.string(request, "method"), params));
            answer.add("result", result);
        } catch (RuntimeException failure) {
            JsonObject error = new JsonObject();
            error.addProperty("code", failure instanceof Failure ? ((Failure) failure).code : BAD_PARAMS);
            error.addProperty("message", failure instanceof Failure ? failure.getMessage() : "Invalid params: " + failure);
            answer.add("error", error);
        }
        return answer.toString();
    }

    private void checkAuth(JsonObject params) {
        JsonObject expected = data.object("auth");
        JsonObject auth = params.has("auth") ? params.getAsJsonObject("auth") : new JsonObject();
        if (!StandInData.string(expected, "point_of_sale").equals(StandInData.string(params, "point_of_sale"))
                || !StandInData.string(expected, "business").equals(StandInData.string(auth, "business"))
                || !StandInData.string(expected, "basic_auth").equals(StandInData.string(auth, "basic_auth"))) {
            throw new Failure(BAD_AUTH, "Bad authentication");
        }
    }

    private JsonElement call(String method, JsonObject params) {
        switch (method) {
            case "ticket/create": return ticket(StandInData.string(params, "issue"), holders(params), false);
            case "ticket/create_for_preview": return ticket(StandInData.string(params, "preview"), holders(params), true);
            case "ticket/renew": return renew(StandInData.string(params, "ticket"));
            case "member/authenticate": return authenticate(params);
            case "category/retrieve":
                return categories(data.array("categories"), integer(params, "depth", 1), flag(params, "with_titles"));
            case "term/retrieve": return data.array("terms");
            case "issue/retrieve": return issues(params);
            case "issue/get_summary": return summary(StandInData.string(params, "issue"));
            case "search/search": return search(params);
            case "search/light_search": return lightSearch(params);
            case "right/retrieve": return flag(params, "raw") ? rawRights(holders(params)) : titles(params, holders(params), true);
            case "catalog/retrieve": return titles(params, holders(params), false);
            case "purchase/purchase_issue": return purchase(params, data.issue(StandInData.string(params, "issue")), "product_id");
            case "purchase/purchase_with_term":
                return purchase(params, StandInData.find(data.array("terms"), "mid", StandInData.string(params, "term")), "product_ids");
            case "purchase/restore": return restore(params);
            case "push/register": return register(params);
            case "stats/add_hits": return hits(params);
            default: throw new Failure(NOT_FOUND, "Method not found: " + method);
        }
    }

    private static boolean flag(JsonObject params, String key) {
        return params.has(key) && params.get(key).getAsBoolean();
    }

    private static int integer(JsonObject params, String key, int otherwise) {
        return params.has(key) && !params.get(key).isJsonNull() ? params.get(key).getAsInt() : otherwise;
    }

    /**
     * The holders whose rights count: the members (mids, or {mid, sync: {params: {login, password}}} whose
     * credentials must hold) and the device.
     */
    private List<String> holders(JsonObject params) {
        List<String> holders = new ArrayList<>();
        if (params.has("members")) {
            for (JsonElement element : params.getAsJsonArray("members")) {
                if (element.isJsonPrimitive()) {
                    holders.add(element.getAsString());
                    continue;
                }
                JsonObject member = element.getAsJsonObject();
                JsonObject sync = member.has("sync") && member.get("sync").isJsonObject() ? member.getAsJsonObject("sync") : null;
                if (sync != null && sync.has("params")) holders.add(StandInData.string(login(sync.getAsJsonObject("params")), "mid"));
                else if (member.has("mid")) holders.add(StandInData.string(member, "mid"));
            }
        }
        String device = StandInData.string(params, "device_id");
        if (device != null) holders.add(device);
        return holders;
    }

    /** The member of that {login, password}, else a failure. */
    JsonObject login(JsonObject credentials) {
        JsonObject member = StandInData.find(data.array("members"), "login", StandInData.string(credentials, "login"));
        if (member == null) throw new Failure(UNKNOWN_MEMBER, "Unknown member");
        if (!StandInData.string(member, "password").equals(StandInData.string(credentials, "password"))) {
            throw new Failure(BAD_PASSWORD, "Wrong password");
        }
        return member;
    }

    private JsonElement authenticate(JsonObject params) {
        if (!StandInData.string(data.object("auth"), "member_database").equals(StandInData.string(params, "database"))) {
            throw new Failure(UNKNOWN_MEMBER, "Unknown member database");
        }
        JsonObject member = login(params.getAsJsonObject("sync").getAsJsonObject("params"));
        JsonObject value = new JsonObject();
        value.add("mid", member.get("mid"));
        value.add("info", member.has("info") ? member.get("info") : new JsonObject());
        return value;
    }

    /** The categories down to depth levels, with their titles if asked. */
    private static JsonArray categories(JsonArray categories, int depth, boolean withTitles) {
        JsonArray list = new JsonArray();
        for (JsonElement element : categories) {
            JsonObject category = element.getAsJsonObject(), value = new JsonObject();
            value.add("mid", category.get("mid"));
            value.add("name", category.get("name"));
            if (withTitles && category.has("titles")) value.add("titles", category.get("titles"));
            if (depth > 1 && category.has("categories")) {
                value.add("categories", categories(category.getAsJsonArray("categories"), depth - 1, withTitles));
            }
            list.add(value);
        }
        return list;
    }

    /** One issue by mid, or a page of a version's issues (newest first, max_issues, start_date to end_date). */
    private JsonElement issues(JsonObject params) {
        List<String> holders = holders(params);
        JsonArray list = new JsonArray();
        String mid = StandInData.string(params, "issue");
        if (mid != null) {
            JsonObject issue = data.issue(mid);
            if (issue == null) throw new Failure(UNKNOWN_ISSUE, "Unknown issue " + mid);
            list.add(issue(issue, holders, flag(params, "with_parents")));
            return list;
        }
        return versionIssues(StandInData.string(params, "version"), params, holders, false);
    }

    private JsonArray versionIssues(String versionMid, JsonObject params, List<String> holders, boolean held) {
        String start = StandInData.string(params, "start_date"), end = StandInData.string(params, "end_date");
        List<JsonObject> issues = new ArrayList<>();
        for (JsonObject issue : data.issues()) {
            String date = StandInData.string(issue, "date");
            if (issue.has("parent") || !StandInData.string(issue, "version_mid").equals(versionMid)
                    || start != null && date.compareTo(start.substring(0, 10)) < 0
                    || end != null && date.compareTo(end.substring(0, 10)) > 0
                    || held && data.rights(issue, holders).isEmpty()) continue;
            issues.add(issue);
        }
        issues.sort(Comparator.comparing((JsonObject issue) -> StandInData.string(issue, "date")).reversed());
        int max = integer(params, "max_issues", integer(params, "issues_by_version", Integer.MAX_VALUE));
        JsonArray list = new JsonArray();
        for (JsonObject issue : issues.subList(0, Math.min(max, issues.size()))) list.add(issue(issue, holders, false));
        return list;
    }

    /** An issue (or add-in) as the callers read it; with its version and title when parents is set. */
    private JsonObject issue(JsonObject issue, List<String> holders, boolean parents) {
        JsonObject value = new JsonObject();
        for (String key : new String[] {"mid", "name", "date", "number", "is_free"}) if (issue.has(key)) value.add(key, issue.get(key));
        String[] date = StandInData.string(issue, "date").split("-");
        value.addProperty("year", Integer.parseInt(date[0]));
        value.addProperty("month", Integer.parseInt(date[1]));
        value.addProperty("day", Integer.parseInt(date[2]));
        value.addProperty("has_right", data.hasRight(issue, holders));
        if (issue.has("pages")) value.add("number_of_pages", issue.get("pages"));
        JsonArray products = new JsonArray(), releases = new JsonArray(), addIns = new JsonArray();
        if (issue.has("product_id")) products.add(issue.get("product_id"));
        value.add("product_ids", products);
        JsonObject release = new JsonObject();
        release.addProperty("format", "x-ml-pdf");
        release.addProperty("size", downloads.size(StandInData.string(issue, "package")));
        releases.add(release);
        value.add("releases", releases);
        if (issue.has("preview")) {
            JsonObject preview = new JsonObject();
            preview.add("mid", issue.getAsJsonObject("preview").get("mid"));
            value.add("preview", preview);
        }
        if (issue.has("add_ins")) {
            for (JsonElement addIn : issue.getAsJsonArray("add_ins")) {
                addIns.add(issue(data.issue(StandInData.string(addIn.getAsJsonObject(), "mid")), holders, true));
            }
            value.add("add_ins", addIns);
        }
        if (parents) {
            JsonObject title = StandInData.find(data.array("titles"), "mid", StandInData.string(issue, "title_mid"));
            JsonObject version = version(StandInData.find(title.getAsJsonArray("versions"), "mid", StandInData.string(issue, "version_mid")));
            version.add("title", title(title));
            value.add("version", version);
        }
        return value;
    }

    private static JsonObject title(JsonObject title) {
        JsonObject value = new JsonObject();
        value.add("mid", title.get("mid"));
        value.addProperty("discriminator", "title");
        value.add("title", title.get("name"));
        value.add("description", title.get("description"));
        value.add("periodicity", title.get("periodicity"));
        return value;
    }

    private static JsonObject version(JsonObject version) {
        JsonObject value = new JsonObject();
        for (String key : new String[] {"mid", "name", "is_main", "language_code"}) if (version.has(key)) value.add(key, version.get(key));
        return value;
    }

    /**
     * The catalog's titles with their versions (and, at depth "issue", their issues), or the compiled
     * rights: every title and version with the issues that the holders have a right on.
     */
    private JsonArray titles(JsonObject params, List<String> holders, boolean held) {
        JsonArray titles = new JsonArray();
        for (JsonElement element : data.array("titles")) {
            JsonObject title = title(element.getAsJsonObject());
            JsonArray versions = new JsonArray();
            for (JsonElement each : element.getAsJsonObject().getAsJsonArray("versions")) {
                JsonObject version = version(each.getAsJsonObject());
                if (held || !"version".equals(StandInData.string(params, "depth"))) {
                    version.add("issues", versionIssues(StandInData.string(version, "mid"), params, holders, held));
                }
                versions.add(version);
            }
            title.add("versions", versions);
            titles.add(title);
        }
        return titles;
    }

    /** The rights held by the members and the device, as stored, with the member as account_mid. */
    private JsonArray rawRights(List<String> holders) {
        JsonArray rights = new JsonArray();
        for (JsonObject right : data.rights(null, holders)) {
            JsonObject value = right.deepCopy();
            value.remove("device");
            value.remove("receipt");
            if (value.has("member")) value.add("account_mid", value.remove("member"));
            rights.add(value);
        }
        return rights;
    }

    private JsonElement summary(String mid) {
        JsonObject issue = mid == null ? null : data.issue(mid);
        if (issue == null) throw new Failure(UNKNOWN_ISSUE, "Unknown issue " + mid);
        return issue.has("summary") ? issue.get("summary") : new JsonArray();
    }

    /**
     * Searches the issues' names with their title's and their summary's articles for the words of
     * search_text (the whole text when phrase is set), ranked by the number of words found; filters
     * hold {field, value} on title_mid or version_mid; date is the oldest issue date. With no result, it
     * suggests the known words close to the text.
     */
    private JsonElement search(JsonObject params) {
        String text = StandInData.string(params, "search_text"), from = StandInData.string(params, "date");
        text = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
        String[] words = flag(params, "phrase") ? new String[] {text} : text.split("\\s+");
        List<JsonObject> results = new ArrayList<>();
        for (JsonObject issue : data.issues()) {
            JsonObject title = StandInData.find(data.array("titles"), "mid", StandInData.string(issue, "title_mid"));
            JsonObject version = StandInData.find(title.getAsJsonArray("versions"), "mid", StandInData.string(issue, "version_mid"));
            boolean kept = !issue.has("parent") && (from == null || StandInData.string(issue, "date").compareTo(from) >= 0)
                    && (!flag(params, "only_main_versions") || flag(version, "is_main"));
            if (params.has("filters")) {
                for (JsonElement filter : params.getAsJsonArray("filters")) {
                    JsonObject on = filter.getAsJsonObject();
                    kept &= StandInData.string(on, "value").equals(StandInData.string(issue, StandInData.string(on, "field")));
                }
            }
            if (!kept) continue;
            match(results, issue, StandInData.string(title, "name") + " " + StandInData.string(issue, "name"), 1, "", words);
            if (issue.has("summary")) {
                for (JsonElement rubric : issue.getAsJsonArray("summary")) {
                    for (JsonElement element : rubric.getAsJsonObject().getAsJsonArray("article")) {
                        JsonObject article = element.getAsJsonObject();
                        match(results, issue, StandInData.string(article, "title"), article.get("page").getAsInt(),
                                StandInData.string(article, "summary"), words);
                    }
                }
            }
        }
        results.sort(Comparator.comparing((JsonObject result) -> result.get("score").getAsInt()).reversed());
        int page = Math.max(1, integer(params, "page", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE; i < Math.min(page * PAGE, results.size()); i++) list.add(results.get(i));
        JsonObject value = new JsonObject();
        value.addProperty("total_results", results.size());
        value.addProperty("nb_results", list.size());
        value.addProperty("nb_pages", (results.size() + PAGE - 1) / PAGE);
        value.add("results", list);
        value.add("suggestion", results.isEmpty() ? suggestions(words) : new JsonArray());
        return value;
    }

    /** The known words (search_suggestions) that differ from a word of the text by at most two letters. */
    private JsonArray suggestions(String[] words) {
        JsonArray list = new JsonArray();
        for (JsonElement known : data.array("search_suggestions")) {
            for (String word : words) {
                if (!word.isEmpty() && distance(word, known.getAsString()) <= 2) {
                    JsonObject suggestion = new JsonObject();
                    suggestion.add("text", known);
                    list.add(suggestion);
                    break;
                }
            }
        }
        return list;
    }

    /** The edit distance between two words. */
    private static int distance(String a, String b) {
        int[] row = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) row[j] = j;
        for (int i = 1; i <= a.length(); i++) {
            int diagonal = row[0];
            row[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int above = row[j];
                row[j] = Math.min(Math.min(row[j] + 1, row[j - 1] + 1), diagonal + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
                diagonal = above;
            }
        }
        return row[b.length()];
    }

    /**
     * The search in one issue (the reader's): the articles of the issue's package summary whose title or
     * abbrev (the "abstract" field) holds search_text, each {mid, title, highlights} with the text marked
     * as the service marks it; the summary's words that begin like the text are the suggestions.
     */
    private JsonElement lightSearch(JsonObject params) {
        JsonObject issue = data.issue(String.valueOf(StandInData.string(params, "issue_mid")));
        if (issue == null) throw new Failure(UNKNOWN_ISSUE, "Unknown issue " + StandInData.string(params, "issue_mid"));
        String text = String.valueOf(StandInData.string(params, "search_text")).trim(), lower = text.toLowerCase(Locale.ROOT);
        Pattern pattern = Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE);
        JsonObject articles = data.json("packages/" + StandInData.string(issue, "package") + "/product/summary/summary.json").getAsJsonObject().getAsJsonObject("articles");
        JsonArray results = new JsonArray(), suggestions = new JsonArray();
        List<String> words = new ArrayList<>();
        for (String mid : articles.keySet()) {
            JsonObject article = articles.getAsJsonObject(mid);
            String title = StandInData.string(article, "title"), abstract_ = StandInData.string(article, "abbrev");
            for (String word : (title + " " + abstract_).toLowerCase(Locale.ROOT).split("\\W+")) {
                if (word.startsWith(lower.substring(0, Math.min(3, lower.length()))) && !word.equals(lower) && !words.contains(word)) words.add(word);
            }
            if (!pattern.matcher(title + "\n" + abstract_).find()) continue;
            JsonObject result = new JsonObject();
            JsonArray highlights = new JsonArray();
            result.addProperty("mid", mid);
            result.addProperty("title", pattern.matcher(title).replaceAll("<em class=\"highlight\">$0</em>"));
            if (pattern.matcher(abstract_).find()) highlights.add(pattern.matcher(abstract_).replaceAll("<em class=\"highlight\">$0</em>"));
            result.add("highlights", highlights);
            results.add(result);
        }
        for (String word : words) {
            JsonObject suggestion = new JsonObject();
            suggestion.addProperty("text", word);
            suggestion.addProperty("freq", 1);
            suggestions.add(suggestion);
        }
        JsonObject value = new JsonObject();
        value.addProperty("total_results", results.size());
        value.addProperty("nb_results", results.size());
        value.addProperty("nb_pages", 1);
        value.add("results", results);
        value.add("suggestion", suggestions);
        return value;
    }

    private void match(List<JsonObject> results, JsonObject issue, String heading, int page, String text, String[] words) {
        int score = 0;
        for (String word : words) if (!word.isEmpty() && (heading + " " + text).toLowerCase(Locale.ROOT).contains(word)) score++;
        if (score == 0) return;
        JsonObject result = issue(issue, new ArrayList<>(), false), value = new JsonObject();
        String mid = StandInData.string(issue, "mid");
        value.add("publication_date", issue.get("date"));
        value.addProperty("start_page", page);
        value.addProperty("issue_mid", mid);
        value.addProperty("mid", mid + "-" + page);
        value.addProperty("score", String.valueOf(score));
        value.addProperty("title", heading);
        value.add("title_mid", issue.get("title_mid"));
        JsonArray highlights = new JsonArray();
        highlights.add(text.isEmpty() ? heading : text);
        value.add("highlights", highlights);
        for (String key : new String[] {"year", "month", "day", "is_free"}) value.add(key, result.get(key));
        value.add("version_mid", issue.get("version_mid"));
        value.add("product_id", issue.get("product_id"));
        results.add(value);
    }

    /** A ticket to download an issue's package, refused without a right (previews are open to all). */
    private JsonElement ticket(String issueMid, List<String> holders, boolean preview) {
        JsonObject issue = issueMid == null ? null : data.issue(issueMid);
        if (issue == null) throw new Failure(UNKNOWN_ISSUE, "Unknown issue " + issueMid);
        if (!preview && !data.hasRight(issue, holders)) throw new Failure(NO_RIGHT, "No right on issue " + issueMid);
        String mid = UUID.randomUUID().toString();
        data.tickets.put(mid, preview ? issueMid + "#preview" : issueMid);
        return ticketValue(mid);
    }

    private JsonElement renew(String ticketMid) {
        if (ticketMid == null || !data.tickets.containsKey(ticketMid)) throw new Failure(NO_RIGHT, "Unknown ticket " + ticketMid);
        return ticketValue(ticketMid);
    }

    private static JsonObject ticketValue(String mid) {
        JsonObject ticket = new JsonObject();
        ticket.addProperty("mid", mid);
        ticket.addProperty("lifetime", 3600);
        return ticket;
    }

    /** Buys the issue or term with a receipt of its product; the product key tells where the target keeps its products. */
    private JsonElement purchase(JsonObject params, JsonObject target, String productKey) {
        if (target == null) throw new Failure(UNKNOWN_ISSUE, "Unknown issue or term");
        String product = StandInData.string(params, "product_id");
        if (!target.has(productKey) || !target.get(productKey).toString().contains("\"" + product + "\"")) {
            throw new Failure(BAD_RECEIPT, "Product " + product + " does not sell " + StandInData.string(target, "mid"));
        }
        grant(product, StandInData.string(params, "receipt"), StandInData.string(params, "device_id"), StandInData.string(params, "member"));
        return new JsonPrimitive(true);
    }

    /** Restores the receipts of Base64 JSON [{productId, purchaseToken, purchaseKind}]; none is a success. */
    private JsonElement restore(JsonObject params) {
        String receipt = StandInData.string(params, "receipt");
        for (JsonElement element : JsonParser.parseString(new String(Base64.getMimeDecoder().decode(receipt), StandardCharsets.UTF_8)).getAsJsonArray()) {
            JsonObject item = element.getAsJsonObject();
            grant(StandInData.string(item, "productId"), StandInData.string(item, "purchaseToken"), StandInData.string(params, "device_id"), null);
        }
        return new JsonPrimitive(true);
    }

    /**
     * Gives the device (and the member) the rights that a product sells, on a receipt that the data knows
     * for that product: the issue that has that product, or the scope of the term that has it. A receipt
     * used again moves its rights to the new holders.
     */
    private synchronized void grant(String product, String receipt, String device, String member) {
        JsonObject known = StandInData.find(data.array("receipts"), "token", receipt);
        if (known == null || !StandInData.string(known, "product_id").equals(product)) throw new Failure(BAD_RECEIPT, "Invalid receipt");
        if (!data.catalog.has("rights")) data.catalog.add("rights", new JsonArray());
        JsonArray rights = data.catalog.getAsJsonArray("rights");
        rights.asList().removeIf(right -> receipt.equals(StandInData.string(right.getAsJsonObject(), "receipt")));
        JsonObject right = new JsonObject();
        right.addProperty("device", device);
        if (member != null) right.addProperty("member", member);
        right.addProperty("receipt", receipt);
        JsonObject issue = null;
        for (JsonObject each : data.issues()) if (product.equals(StandInData.string(each, "product_id"))) issue = each;
        if (issue != null) {
            right.addProperty("mid", "right-" + receipt);
            right.add("issue_mid", issue.get("mid"));
            rights.add(right);
            return;
        }
        for (JsonElement term : data.array("terms")) {
            if (!term.getAsJsonObject().get("product_ids").toString().contains("\"" + product + "\"")) continue;
            right.add("term_mid", term.getAsJsonObject().get("mid"));
            for (String scope : term.getAsJsonObject().getAsJsonObject("scope").keySet()) {
                for (JsonElement mid : term.getAsJsonObject().getAsJsonObject("scope").getAsJsonArray(scope)) {
                    JsonObject one = right.deepCopy();
                    one.addProperty("mid", "right-" + receipt + "-" + mid.getAsString());
                    one.add(scope + "_mid", mid);
                    rights.add(one);
                }
            }
        }
    }

    /** Remembers the device's push token. */
    private JsonElement register(JsonObject params) {
        String device = StandInData.string(params, "device_id"), token = StandInData.string(params.getAsJsonObject("params"), "token");
        if (device == null || token == null || token.isEmpty()) throw new Failure(BAD_PARAMS, "Missing device_id or token");
        data.pushTokens.put(device, token);
        return new JsonPrimitive(device);
    }

    /** Keeps the device's tags; one true for each tag. */
    private JsonElement hits(JsonObject params) {
        JsonArray answers = new JsonArray();
        List<JsonObject> hits = data.hits.computeIfAbsent(String.valueOf(StandInData.string(params, "device_id")), device -> new CopyOnWriteArrayList<>());
        for (JsonElement tag : params.getAsJsonArray("tags")) {
            hits.add(tag.getAsJsonObject());
            answers.add(true);
        }
        return answers;
    }
}
