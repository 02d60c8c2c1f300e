/*
 * The stand-in's V5 REST API and its OAuth2 server. Auth (base https://auth.publisher.example/): POST
 * oauth/device, oauth/token, oauth/authorize, oauth/login (JSON, or the form of the login page that GET
 * oauth/login shows), oauth/logout and oauth/logout/sso, whose page GET oauth/logout/sso ends the session.
 * API (base https://api.publisher.example/v5/): GET members/me, rights; POST members/me/synchronize,
 * rights/synchronize, with "Authorization: Bearer <access token>". Access tokens live v5.token_lifetime
 * seconds of the data, read when each token is made; a missing, unknown or expired token gets a 401.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class ApiV5 {

    static final String AUTH = "https://auth.publisher.example/oauth/";

    /** A member's or a device's session: what its tokens stand for. */
    static final class Session {
        final String member, device, refresh;
        final long expires;

        Session(String member, String device, String refresh, long expires) {
            this.member = member;
            this.device = device;
            this.refresh = refresh;
            this.expires = expires;
        }
    }

    private final StandInData data;
    private final ApiV4 apiV4;
    /** Access token, refresh token and SSO logout id to session. */
    final Map<String, Session> tokens = new ConcurrentHashMap<>(), refreshes = new ConcurrentHashMap<>(), logouts = new ConcurrentHashMap<>();

    ApiV5(StandInData data, ApiV4 apiV4) {
        this.data = data;
        this.apiV4 = apiV4;
    }

    MockResponse auth(RecordedRequest request) {
        JsonObject fields = fields(request);
        String client = StandInData.string(fields, "client_id"), redirect = StandInData.string(fields, "redirect_uri");
        JsonObject v5 = data.object("v5"), auth = data.object("auth");
        boolean known = StandInData.string(v5, "client_id").equals(client);
        boolean member = known && StandInData.string(auth, "member_database").equals(StandInData.string(fields, "database_mid"));
        Session session;
        switch (request.getMethod() + " " + url(request).encodedPath()) {
            case "POST /oauth/device":
                String device = StandInData.string(fields, "device_id");
                if (!known || !StandInData.string(v5, "client_secret").equals(StandInData.string(fields, "client_secret"))
                        || !StandInData.string(auth, "device_database").equals(StandInData.string(fields, "database_mid"))
                        || device == null || device.isEmpty()) return error(400, "invalid_client");
                return StandInServer.json(200, open(null, device, null).toString());
            case "POST /oauth/token":
                Session old = refreshes.get(String.valueOf(StandInData.string(fields, "refresh_token")));
                if (!known || old == null) return error(400, "invalid_grant");
                tokens.values().removeIf(each -> each.refresh.equals(old.refresh));
                return StandInServer.json(200, open(old.member, old.device, old.refresh).toString());
            case "POST /oauth/authorize":
                if (!member || redirect == null || !fields.has("state")) return error(400, "invalid_request");
                return url(AUTH + "login?" + query(fields, "client_id", "database_mid", "state", "redirect_uri"));
            case "GET /oauth/login":
                StringBuilder page = new StringBuilder("<!DOCTYPE html><html><body><form method=\"post\" action=\"/oauth/login\">");
                for (String key : new String[] {"client_id", "database_mid", "state", "redirect_uri"}) {
                    page.append("<input type=\"hidden\" name=\"").append(key).append("\" value=\"")
                            .append(Media.escape(String.valueOf(StandInData.string(fields, key)))).append("\">");
                }
                page.append("<input name=\"login\"><input name=\"password\" type=\"password\"><button>Log in</button></form></body></html>");
                return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(page.toString());
            case "POST /oauth/login":
                if (!member || redirect == null) return error(400, "invalid_request");
                JsonObject found;
                try {
                    found = apiV4.login(fields);
                } catch (ApiV4.Failure failure) {
                    return error(401, "invalid_credentials");
                }
                JsonObject token = open(StandInData.string(found, "mid"), null, null);
                token.add("state", fields.get("state"));
                return new MockResponse().setResponseCode(302).setHeader("Location", redirect + "#"
                        + query(token, "access_token", "refresh_token", "token_type", "expires_in", "state"));
            case "POST /oauth/logout":
                session = session(request);
                if (session == null) return error(401, "invalid_token");
                close(session);
                return new MockResponse().setResponseCode(204);
            case "POST /oauth/logout/sso":
                session = session(request);
                if (session == null || session.member == null) return error(401, "invalid_token");
                String id = UUID.randomUUID().toString();
                logouts.put(id, session);
                fields.addProperty("session", id);
                return url(AUTH + "logout/sso?" + query(fields, "session", "redirect_uri"));
            case "GET /oauth/logout/sso":
                session = logouts.remove(String.valueOf(StandInData.string(fields, "session")));
                if (session == null || redirect == null) return error(400, "invalid_request");
                close(session);
                return new MockResponse().setResponseCode(302).setHeader("Location", redirect);
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    MockResponse api(RecordedRequest request) {
        Session session = session(request);
        if (session == null) return error(401, "invalid_token").setHeader("WWW-Authenticate", "Bearer");
        String path = request.getMethod() + " " + url(request).encodedPath();
        boolean member = session.member != null;
        switch (path) {
            case "GET /v5/members/me":
                if (!member) return error(403, "member_token_required");
                JsonObject found = StandInData.find(data.array("members"), "mid", session.member), value = new JsonObject();
                value.addProperty("id", session.member);
                value.addProperty("info", (found.has("info") ? found.get("info") : new JsonObject()).toString());
                return StandInServer.json(200, value.toString());
            case "POST /v5/members/me/synchronize":
                return member ? new MockResponse().setResponseCode(204) : error(403, "member_token_required");
            case "GET /v5/rights":
                JsonArray rights = new JsonArray();
                for (JsonObject right : data.rights(null, Collections.singleton(member ? session.member : session.device))) {
                    JsonObject copy = right.deepCopy();
                    copy.add("id", copy.remove("mid"));
                    for (String key : new String[] {"member", "device", "receipt", "term_mid"}) copy.remove(key);
                    copy.add("point_of_sale_mid", data.object("auth").get("point_of_sale"));
                    rights.add(copy);
                }
                JsonObject answer = new JsonObject();
                answer.add("rights", rights);
                return StandInServer.json(200, answer.toString());
            case "POST /v5/rights/synchronize":
                return StandInServer.json(200, "{\"status\":\"success\"}");
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    /** Opens a session (or renews one of that refresh token): its tokens as the token endpoints answer them. */
    private JsonObject open(String member, String device, String refresh) {
        long lifetime = data.object("v5").get("token_lifetime").getAsLong();
        Session session = new Session(member, device, refresh == null ? UUID.randomUUID().toString() : refresh,
                System.currentTimeMillis() + lifetime * 1000);
        String access = UUID.randomUUID().toString();
        tokens.put(access, session);
        refreshes.put(session.refresh, session);
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", access);
        answer.addProperty("refresh_token", session.refresh);
        answer.addProperty("token_type", "Bearer");
        answer.addProperty("expires_in", lifetime);
        return answer;
    }

    /** Ends the session: its access and refresh tokens. */
    private void close(Session session) {
        tokens.values().removeIf(each -> each.refresh.equals(session.refresh));
        refreshes.remove(session.refresh);
    }

    /** The session of the request's bearer token, if that token is known and alive. */
    private Session session(RecordedRequest request) {
        String header = request.getHeader("Authorization");
        String token = header != null && header.startsWith("Bearer ") ? header.substring(7).trim() : "";
        Session session = tokens.get(token);
        if (session != null && session.expires <= System.currentTimeMillis()) {
            tokens.remove(token);
            return null;
        }
        return session;
    }

    private static HttpUrl url(RecordedRequest request) {
        return HttpUrl.get("https://stand-in" + request.getPath());
    }

    /** The query's fields, then the body's (JSON or a form). */
    private static JsonObject fields(RecordedRequest request) {
        JsonObject fields = new JsonObject();
        HttpUrl url = url(request);
        for (String name : url.queryParameterNames()) fields.addProperty(name, url.queryParameter(name));
        String body = request.getBody().readUtf8().trim();
        if (body.startsWith("{")) {
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            for (String key : json.keySet()) fields.add(key, json.get(key));
        } else if (!body.isEmpty()) {
            for (String pair : body.split("&")) {
                String[] parts = pair.split("=", 2);
                fields.addProperty(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return fields;
    }

    private static String query(JsonObject fields, String... keys) {
        StringBuilder query = new StringBuilder();
        for (String key : keys) {
            query.append(query.length() > 0 ? "&" : "").append(key).append('=')
                    .append(URLEncoder.encode(String.valueOf(StandInData.string(fields, key)), StandardCharsets.UTF_8));
        }
        return query.toString();
    }

    private static MockResponse url(String url) {
        JsonObject answer = new JsonObject();
        answer.addProperty("url", url);
        return StandInServer.json(200, answer.toString());
    }

    private static MockResponse error(int code, String error) {
        return StandInServer.json(code, "{\"error\":\"" + error + "\"}");
    }
}
