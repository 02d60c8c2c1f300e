/*
 * Callers set the headers, body and listener, then call start, which builds an OkHttp request on
 * one shared client and enqueues it. The response body is read in full; a 2xx status goes to
 * onSuccess, and any other status or an I/O failure goes to onFailure.
 */
package com.evdarix.lib.mlkc.utilities.general;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * One HTTP request whose outcome reaches a listener, on the HTTP client's thread.
 */
public class KCHTTPRequest {

    /**
     * One client for all requests lets them share its connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public enum Method { GET, POST }

    public interface Listener {
        void onSuccess(Response response);

        void onFailure(Error error);
    }

    public static class Response {
        public final int code;
        public final String text;

        public Response(final int code, final String text) {
            this.code = code;
            this.text = text;
        }
    }

    public static class Error {
        /** The HTTP status, or -1 when no answer came. */
        public final int code;
        public final String message;

        public Error(final int code, final String message) {
            this.code = code;
            this.message = message;
        }
    }

    private final Method method;
    private final String url;
    /**
     * Insertion order is kept, and adding a header name again replaces its value, since put
     * overwrites.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    private String body = "";
    private Listener listener;

    public KCHTTPRequest(@NonNull final Context context, @NonNull final Method method, @NonNull final String url) {
        this.method = method;
        this.url = url;
    }

    public void addHeader(final String name, final String value) {
        headers.put(name, value);
    }

    public void setBody(final String body) {
        this.body = body;
    }

    public void setListener(final Listener listener) {
        this.listener = listener;
    }

    public void start() {
        Request.Builder builder = new Request.Builder().url(url);
        for (Map.Entry<String, String> header : headers.entrySet()) builder.addHeader(header.getKey(), header.getValue());
        if (method == Method.POST) {
            // Only POST sends a body. Its media type is the value of a header named exactly
            // "Content-Type" if one was added, else text/plain; the default empty body sends zero
            // bytes.
            builder.post(RequestBody.create(body, MediaType.parse(headers.containsKey("Content-Type") ? headers.get("Content-Type") : "text/plain")));
        }
        CLIENT.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // No HTTP answer came, so the code is -1, and a null exception message becomes the
                // text "null".
                if (listener != null) listener.onFailure(new Error(-1, String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull okhttp3.Response response) throws IOException {
                // The body is read before the listener check, so it is consumed even when no
                // listener is set.
                String text = response.body() != null ? response.body().string() : "";
                if (listener == null) return;
                // A failed status passes the status line's message, not the body text read above.
                if (response.isSuccessful()) listener.onSuccess(new Response(response.code(), text));
                else listener.onFailure(new Error(response.code(), response.message()));
            }
        });
    }
}
