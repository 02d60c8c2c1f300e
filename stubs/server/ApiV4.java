/*
 * The stand-in's V4 JSON-RPC API: POST /4.0/<service> with {"jsonrpc", "method", "id", "params"}, whose
 * params carry point_of_sale and auth {business, basic_auth}. It answers {"result": {"value": ...}} or
 * {"error": {"code", "message"}}.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class ApiV4 {

    /** The server's error codes. */
    static final int NOT_FOUND = -32601, BAD_AUTH = -42000, NO_RIGHT = -42303, UNKNOWN_ISSUE = -42404;

    private final StandInData data;

    ApiV4(StandInData data, Downloads downloads) {
        this.data = data;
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
        } catch (Failure failure) {
            JsonObject error = new JsonObject();
            error.addProperty("code", failure.code);
            error.addProperty("message", failure.getMessage());
            answer.add("error", error);
        }
        return answer.toString();
    }

    private void checkAuth(JsonObject params) {
        JsonObject expected = data.catalog.getAsJsonObject("auth");
        JsonObject auth = params.has("auth") ? params.getAsJsonObject("auth") : new JsonObject();
        if (!StandInData.string(expected, "point_of_sale").equals(StandInData.string(params, "point_of_sale"))
                || !StandInData.string(expected, "business").equals(StandInData.string(auth, "business"))
                || !StandInData.string(expected, "basic_auth").equals(StandInData.string(auth, "basic_auth"))) {
            throw new Failure(BAD_AUTH, "Bad authentication");
        }
    }

    private JsonElement call(String method, JsonObject params) {
        switch (method) {
            case "ticket/create": return ticket(StandInData.string(params, "issue"), members(params), false);
            case "ticket/create_for_preview": return ticket(StandInData.string(params, "preview"), members(params), true);
            case "ticket/renew": return renew(StandInData.string(params, "ticket"));
            default: throw new Failure(NOT_FOUND, "Method not found: " + method);
        }
    }

    private static List<String> members(JsonObject params) {
        List<String> members = new ArrayList<>();
        if (params.has("members")) for (JsonElement member : params.getAsJsonArray("members")) members.add(member.getAsString());
        return members;
    }

    /** A ticket to download an issue's package, refused without a right (previews are open to all). */
    private JsonElement ticket(String issueMid, List<String> members, boolean preview) {
        JsonObject issue = issueMid == null ? null : data.issue(issueMid);
        if (issue == null) throw new Failure(UNKNOWN_ISSUE, "Unknown issue " + issueMid);
        if (!preview && !data.hasRight(issue, members)) throw new Failure(NO_RIGHT, "No right on issue " + issueMid);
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
}
