/*
 * Sends one JSON-RPC 2.0 call as an HTTP POST to the configured API url plus a service path, and
 * reports the outcome through the base operation's triggerSuccess and triggerFailure. The
 * constructor captures point of sale and credentials from the context settings. Callers then add
 * params with addParam and call execute, which validates, builds the body, starts the request and
 * turns the reply into a Response. Context listeners implementing ContextListener are notified on
 * the main thread before a request starts and when finish runs.
 */
package com.evdarix.lib.mlkc.operations.apirequest;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.evdarix.lib.mlkc.context.KCContext;
import com.evdarix.lib.mlkc.context.KCContextListener;
import com.evdarix.lib.mlkc.operations.base.KCBaseOperation;
import com.evdarix.lib.mlkc.utilities.general.KCHTTPRequest;
import com.evdarix.lib.mlkc.utilities.general.KCKeyPath;
import com.evdarix.lib.mlkc.utilities.logger.Log;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiConsumer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class KCAPIRequestOperation extends KCBaseOperation<KCAPIRequestOperation, KCAPIRequestOperation.Response>
{
    public static final String TAG = "KCAPIRequestOperation";
    /**
     * One shared Gson instance serializes request bodies and parses replies; Gson instances can be
     * shared across threads.
     */
    public static final Gson GSON = new Gson();

    /**
     * Random UUID for each operation, sent as the JSON-RPC id and repeated in every log line so a
     * request can be matched to its reply.
     */
    public final String requestId;
    public final String pointOfSale;

    public final Map<String, Object> params;
    public       String service;
    public       String method;
    public KCAPIRequestAuthInfo auth;

    public KCAPIRequestOperation(
            @NonNull final KCContext mKCCtx,
            @NonNull final String service,
            @NonNull final String method)
    {
        super(mKCCtx, KCBaseOperation.Worker.BACKGROUND);

        this.params = new HashMap<>();
        this.requestId = UUID.randomUUID().toString();
        this.service = service;
        this.method = method;
        // Point of sale and credentials are read once here, so later settings changes do not
        // affect this operation; auth can still be replaced through setAuth before execute.
        this.pointOfSale = mKCCtx.getSettings().getPointOfSaleMid();
        this.auth = new KCAPIRequestAuthInfo(
                mKCCtx.getSettings().getAuth().basicAuth,
                mKCCtx.getSettings().getAuth().businessMid);
    }

    /**
     * Keys go into a HashMap, so adding a key twice keeps the last value. Because these params are
     * merged last in execute, a key named point_of_sale or auth overrides the value execute sets
     * for it.
     */
    public void addParam(final String key, final Object value)
    {
        this.params.put(key, value);
    }

    @Override
    public void execute()
    {
        // Posts the will-start notification to the main thread. It runs asynchronously, so
        // listeners may get it after the validity check below or after the HTTP request has
        // started, and it is sent even when the request turns out invalid.
        Single
                .just(new Object())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BiConsumer<Object, Throwable>()
                {
                    @Override
                    public void accept(final Object o, final Throwable throwable) throws Exception
                    {
                        if (throwable != null)
                        {
                            return;
                        }

                        for (KCContextListener listener : mKCCtx.getListeners())
                        {
                            if (listener instanceof KCAPIRequestOperation.ContextListener)
                            {
                                ((KCAPIRequestOperation.ContextListener) listener).contextWillStartSendingAPIRequest(KCAPIRequestOperation.this);
                            }
                        }
                    }
                });


        // An invalid operation fails before any body is built or network call is made.
        if (!isValid())
        {
            triggerFailure("Unable to perform request because it is invalid");
            return;
        }

        // Auth
        Map auth = new HashMap();
        auth.put("business", this.auth.businessMid);
        auth.put("basic_auth", this.auth.basicAuth);

        // Params
        Map params = new HashMap();

        params.put("point_of_sale", this.pointOfSale);
        params.put("auth", auth);

        for (String key : this.params.keySet())
        {
            params.put(key, this.params.get(key));
        }

        // JSONRPC
        Map jsonrpc = new HashMap();

        jsonrpc.put("jsonrpc", "2.0");
        jsonrpc.put("method", this.method);
        jsonrpc.put("id", this.requestId);
        jsonrpc.put("params", params);

        // Request
        String url = this.mKCCtx.getSettings().getApiUrl() + this.service;

        // For addParam("text", "x") the body looks like
        // {"jsonrpc":"2.0","method":m,"id":uuid,"params":{"point_of_sale":p,"auth":{"business":b,"basic_auth":a},"text":"x"}};
        // key order may differ because HashMaps are used.
        String body = KCAPIRequestOperation.GSON.toJson(jsonrpc);

        Log.d(TAG, "API / " + this.service + "/" + this.method + " with id : " + this.requestId + " url: " + url);
        // The auth credentials are kept out of the log
        Log.d(TAG, "API / " + this.service + "/" + this.method + " with id : " + this.requestId + " params: " + KCAPIRequestOperation.GSON.toJson(this.params));

        // The url is the api url with the service appended and no separator added, so an api url
        // ending in "/api/" with service "search" gives ".../api/search".
        final KCHTTPRequest request = new KCHTTPRequest(this.mKCCtx.getAndroidContext(), KCHTTPRequest.Method.POST, url);

        request.addHeader("Content-Type", "application/json; charset=UTF-8");
        request.addHeader("Accept", "application/json");
        request.setBody(body);

        request.setListener(new KCHTTPRequest.Listener()
        {
            @Override
            public void onFailure(final KCHTTPRequest.Error error)
            {
                Log.d(KCAPIRequestOperation.TAG, "API / " + KCAPIRequestOperation.this.service + "/" + KCAPIRequestOperation.this.method + " with id : " + KCAPIRequestOperation.this.requestId + " failure: " + error.code + " - " + error.message);

                KCAPIRequestOperation.this.triggerFailure(error.code, error.message);
            }

            @Override
            public void onSuccess(final KCHTTPRequest.Response response)
            {
                try
                {

                    Map data = KCAPIRequestOperation.GSON.fromJson(response.text, new TypeToken<Map<String, Object>>()
                    {
                    }.getType());

                    Log.d(KCAPIRequestOperation.TAG, "API / " + KCAPIRequestOperation.this.service + "/" + KCAPIRequestOperation.this.method + " with id : " + KCAPIRequestOperation.this.requestId + " response: " + response.text);

                    // A non-null result.value means success, and the entire "result" map is passed
                    // on. Otherwise, an error object with both code and message gives a failure
                    // carrying them, and any other reply shape gives a generic failure.
                    if (KCKeyPath.get(data, "result.value") != null)
                    {
                        KCAPIRequestOperation.this.triggerSuccess(new Response(KCKeyPath.getMap(data, "result")));
                    }
                    else if (KCKeyPath.get(data, "error.code") != null && KCKeyPath.get(data, "error.message") != null)
                    {
                        KCAPIRequestOperation.this.triggerFailure(KCKeyPath.getInt(data, "error.code"), KCKeyPath.getString(data, "error.message"));
                    }
                    else
                    {
                        KCAPIRequestOperation.this.triggerFailure();
                    }

                }
                catch (JsonSyntaxException e)
                {
                    // Text that is not valid JSON lands here: the raw reply is logged and the
                    // operation fails with a fixed message.
                    Log.d(KCAPIRequestOperation.TAG, "API / " + KCAPIRequestOperation.this.service + "/" + KCAPIRequestOperation.this.method + " with id : " + KCAPIRequestOperation.this.requestId + " error: " + response.text);

                    KCAPIRequestOperation.this.triggerFailure("Remote responded with malformed JSON string.");
                }
            }
        });

        request.start();
    }

    /**
     * Posts the did-finish notification to ContextListener instances on the main thread, matching
     * the asynchronous will-start notification in execute.
     */
    @Override
    public void finish()
    {
        Single
                .just(new Object())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BiConsumer<Object, Throwable>()
                {
                    @Override
                    public void accept(final Object o, final Throwable throwable) throws Exception
                    {
                        if (throwable != null)
                        {
                            return;
                        }

                        for (KCContextListener listener : mKCCtx.getListeners())
                        {
                            if (listener instanceof KCAPIRequestOperation.ContextListener)
                            {
                                ((KCAPIRequestOperation.ContextListener) listener).contextDidFinishSendingAPIRequest(KCAPIRequestOperation.this);
                            }
                        }
                    }
                });
    }

    public KCAPIRequestAuthInfo getAuth()
    {
        return this.auth;
    }

    public String getMethod()
    {
        return this.method;
    }

    public String getService()
    {
        return this.service;
    }

    /**
     * Checks every required value without stopping at the first problem, so each missing one is
     * logged before false is returned. Service and method are only tested for emptiness and are
     * expected to be non-null.
     */
    public final boolean isValid()
    {
        boolean isValid = true;

        if (this.service.isEmpty())
        {
            isValid = false;
            Log.e(TAG, "Missing mandatory parameter 'service'");
        }

        if (this.method.isEmpty())
        {
            isValid = false;
            Log.e(TAG, "Missing mandatory parameter 'method'");
        }

        if (this.pointOfSale == null || this.pointOfSale.isEmpty())
        {
            isValid = false;
            Log.e(TAG, "Missing mandatory parameter 'pointOfSale'");
        }

        if (this.auth.businessMid == null || this.auth.businessMid.isEmpty())
        {
            isValid = false;
            Log.e(TAG, "Missing mandatory parameter 'businessMid'");
        }

        if (this.auth.basicAuth == null || this.auth.basicAuth.isEmpty())
        {
            isValid = false;
            Log.e(TAG, "Missing mandatory parameter 'basicAuth'");
        }

        return isValid;
    }

    public void setAuth(final KCAPIRequestAuthInfo auth)
    {
        this.auth = auth;
    }

    /**
     * Successful outcome: result is the reply's "result" object, including its "value" entry, and
     * toString renders it back to JSON.
     */
    public static class Response
    {
        public final Map<String, Object> result;

        public Response(final Map<String, Object> result)
        {
            this.result = result;
        }

        @NonNull
        @Override
        public String toString()
        {
            return GSON.toJson(this.result);
        }
    }

    /**
     * Implemented by context listeners that want to hear about API requests; execute and finish
     * pick them out of the context's listener list with instanceof.
     */
    public static interface ContextListener
    {
        void contextDidFinishSendingAPIRequest(KCAPIRequestOperation operation);

        void contextWillStartSendingAPIRequest(KCAPIRequestOperation operation);
    }
}
