/*
 * Loads remote images into ImageViews with Glide and keeps Glide's cache in step with the server's
 * ETag. The last ETag seen for each URL is kept in default SharedPreferences under
 * "glide_signature_" plus the URL, and it serves as the Glide signature, so a new ETag gives a new
 * cache key. With a stored ETag, load shows the cached image and then checks it with a Volley HEAD
 * request; without one, it fetches the image with a GET. A GET result comes back to
 * ImageLoadHandler, which stores the new ETag and reloads through Glide. The Volley queue and the
 * map of each view's latest URL are static and shared by all calls.
 */
package com.evdarix.mlks.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.evdarix.lib.mlkc.utilities.logger.Log;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

public final class GlideUtils {

    public static final String TAG = GlideUtils.class.getSimpleName();
    /**
     * Created by the first load call and shared afterwards. The enqueue methods do nothing while
     * it is null, so they depend on load having run once.
     */
    public static RequestQueue requestQueue;
    /**
     * Holds the latest URL requested for each view, so a response for an older URL is dropped when
     * a view is reused. Weak keys let views be collected.
     */
    private static final Map<ImageView, String> viewUrls = new WeakHashMap<>();

    /**
     * Receives a downloaded image with its ETag, stores the ETag as signature and displays the image.
     */
    public static final class ImageLoadHandler extends Handler {

        public final Context context;
        public final String url;
        /**
         * The view is held weakly so that a pending network response doesn't keep it alive. A
         * collected view ends the handling.
         */
        public final WeakReference viewRef;

        public ImageLoadHandler(Context context, String url, ImageView view) {
            this.context = context;
            this.url = url;
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Messages with this what value come from enqueueImageGetRequest and carry the
                // ETag and the response body.
                case 2016:
                    Bundle loadBundle = msg.getData();
                    // A missing or null ETag reads as empty. Nothing is then stored, and Glide
                    // loads under an empty signature.
                    String signature = loadBundle.getString("GLIDE_LOAD_ETAG_KEY", "");
                    byte[] byteArray = loadBundle.getByteArray("GLIDE_LOAD_BUFF_KEY");
                    ImageView view = (ImageView) viewRef.get();
                    // The body bytes are only checked for presence; Glide loads the URL itself.
                    if (byteArray != null && view != null && url.equals(viewUrls.get(view))) {
                        if (!signature.isEmpty()) {
                            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                            sp.edit()
                                    .putString("glide_signature_" + url, signature)
                                    .apply();
                        }
                        // An IllegalArgumentException from Glide is swallowed, which leaves the
                        // view as it was.
                        try {
                            RequestOptions options = new RequestOptions()
                                    .dontAnimate()
                                    .signature(new ObjectKey(signature))
                                    .diskCacheStrategy(DiskCacheStrategy.ALL);
                            Glide.with(context)
                                    .asBitmap()
                                    .load(url)
                                    .apply(options)
                                    .into(view);
                        } catch (IllegalArgumentException ignored) {
                        }
                    }
            }
        }
    }

    /**
     * Same as the four-argument load with no tag, so its requests can be cancelled only by the
     * no-argument cancelAllRequest.
     */
    public static void load(@NonNull Context context, @NonNull String url, @NonNull ImageView view) {
        load(context, url, view, null);
    }

    public static void load(@NonNull Context context, @NonNull String url, @NonNull ImageView view, @Nullable String requestTag) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        // Registering the URL first makes any earlier in-flight response for this view stale.
        viewUrls.put(view, url);
        // The handler is created on the calling thread and uses that thread's looper, so load must
        // be called from a thread that has one, normally the main thread.
        ImageLoadHandler loadHandler = new ImageLoadHandler(context, url, view);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String signature = sp.getString("glide_signature_" + url, "");
        if (!signature.isEmpty()) { // Sign exists : loads img
            loadGlideImage(context, url, signature, view, loadHandler, requestTag);
        } else { // Not exists : doing a GET to get sign AND img
            // When offline with no stored ETag, nothing is requested and the view is left
            // unchanged.
            if (Utils.isConnected(context)) {
                enqueueImageGetRequest(url, loadHandler, requestTag);
            }
        }
    }

    public static void loadGlideImage(final Context context, final String url, final String signature,
                                      ImageView view, final Handler loadHandler, final String requestTag) {
        // The stored ETag is the signature, so Glide's disk cache serves the image saved under
        // that ETag.
        RequestOptions options = new RequestOptions()
                .signature(new ObjectKey(signature))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate();
        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(options)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        //Interface with volley
                        if (Utils.isConnected(context)) {
                            // When Glide can't load, a GET fetches the image and its ETag again if
                            // the device is online. Returning false lets Glide still apply its
                            // normal failure handling to the target.
                            enqueueImageGetRequest(url, loadHandler, requestTag);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        //Interface with volley
                        if (Utils.isConnected(context)) {
                            // After the cached image is shown, a HEAD request checks whether the
                            // server's ETag still matches.
                            enqueueImageHeadRequest(context, url, loadHandler, requestTag);
                        }
                        return false;
                    }
                })
                .into(view);
    }

    public static void enqueueImageGetRequest(final String url,
                                              final Handler loadHandler, final String requestTag) {
        if (requestQueue != null) {
            // parseNetworkResponse runs on a Volley network thread, so the result goes to the
            // handler through a Message instead of touching the view.
            Request<Object> imageGetRequest =
                    new Request<Object>(Request.Method.GET, url,
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.e(TAG, String.format((Locale) null, "Error during GET request on image resource: %s", url));
                                }
                            }) {
                        @Override
                        protected Response<Object> parseNetworkResponse(NetworkResponse response) {
                            Map<String, String> headers = response.headers;
                            String etag = headers.get("ETag");

                            Message message = loadHandler.obtainMessage(2016);
                            Bundle loadBundle = message.getData();
                            loadBundle.putString("GLIDE_LOAD_ETAG_KEY", etag);
                            loadBundle.putByteArray("GLIDE_LOAD_BUFF_KEY", response.data);
                            message.setData(loadBundle);
                            loadHandler.sendMessage(message);
                            // deliverResponse is empty, so the handler message is the only result
                            // of the request.
                            return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
                        }

                        @Override
                        public Object getTag() {
                            // Returning the caller's tag lets cancelAllRequest(tag) cancel this
                            // request.
                            return requestTag;
                        }

                        @Override
                        protected void deliverResponse(Object response) {
                        }
                    };

            // Volley's own cache is off, so each request reaches the server and sees the current
            // ETag.
            imageGetRequest.setShouldCache(false);
            requestQueue.add(imageGetRequest);
        }
    }

    public static void enqueueImageHeadRequest(final Context context, final String url, final Handler loadHandler, final String requestTag) {
        if (requestQueue != null) {
            Request<Object> imageHeadRequest =
                    new Request<Object>(Request.Method.HEAD, url,
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.e(TAG, String.format((Locale) null, "Error during HEAD request on image resource: %s", url));
                                }
                            }) {
                        @Override
                        protected Response<Object> parseNetworkResponse(NetworkResponse response) {
                            Map<String, String> headers = response.headers;
                            String etag = headers.get("ETag");

                            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                            String oldSignature = sp.getString("glide_signature_" + url, "");
                            //If ETag header isnt equals to user signature, Do a GET request to fetch image
                            if (!oldSignature.equals(etag)) {
                                // Any mismatch triggers a GET that refreshes the image and the
                                // stored ETag. This includes a response without an ETag, because
                                // null never equals the stored string. A match leaves the cached
                                // image in place.
                                enqueueImageGetRequest(url, loadHandler, requestTag);
                            }
                            return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
                        }

                        @Override
                        public Object getTag() {
                            return requestTag;
                        }

                        @Override
                        protected void deliverResponse(Object response) {
                        }
                    };
            imageHeadRequest.setShouldCache(false);
            requestQueue.add(imageHeadRequest);
        }
    }

    public static void cancelAllRequest(@Nullable String tag) {
        // A null tag cancels nothing, so untagged requests can't be cancelled this way.
        if (requestQueue != null && null != tag) {
            requestQueue.cancelAll(tag);
        }
    }

    public static void cancelAllRequest() {
        if (requestQueue != null) {
            // A filter that accepts every request cancels all requests in the queue, tagged or
            // not.
            requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }
    }
}
