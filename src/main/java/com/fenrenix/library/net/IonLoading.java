/*
 * Sends JSON POSTs with one shared OkHttpClient and posts every outcome to the main thread through
 * MAIN. request optionally shows a progress dialog and rewrites the address with serverUrl. It
 * copies the IonEntity's non-empty header entries, posts the body ("{}" when there is no JSON) and
 * enqueues the call. A reply of any status dismisses the dialog, then calls onHeaders and then
 * onCompleted. A transport failure or a body that can't be read dismisses the dialog and calls
 * netWorkError. CLIENT, MAIN and serverUrl are package-visible and shared with FileUpLoad.
 */
package com.fenrenix.library.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenrenix.library.util.Lg;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts an IonEntity's JSON body on a background thread and answers on the main thread.
 *
 * When the system property "aunt.server" is set (e.g. http://127.0.0.1:8090), each request goes
 * to that server instead, with the path and query of the original address; the property is read
 * for every request.
 */
public class IonLoading
{
    static final String SERVER_PROPERTY = "aunt.server";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * One client for all requests, so JSON calls and uploads share its connection pool and these
     * timeouts.
     */
    static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * Every callback is posted through this handler, so callers never see an OkHttp worker thread.
     */
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Instances hold no state; only subclasses and code in this package can create them.
     */
    protected IonLoading()
    {
    }

    /**
     * Sends the request. With ionEntity.isShowProgress() and an Activity as context, a progress
     * dialog shows until the reply comes. Call on the main thread.
     */
    public void request(Context context, final IonEntity ionEntity, final IonLoadingCallback callback)
    {
        // Null when no dialog was shown; dismiss accepts null.
        final ProgressDialog dialog = showProgress(context, ionEntity);

        String url = serverUrl(ionEntity.getRequestUrl());
        String body = ionEntity.getJsonObject() == null ? "{}" : ionEntity.getJsonObject().toString();
        Lg.d("IonLoading", "request " + url + " " + body);

        Request.Builder builder = new Request.Builder().url(url);
        for (Map.Entry<String, String> header : ionEntity.getCookie().entrySet())
        {
            // Entries with a null name, or with a null or empty value, are skipped. header()
            // replaces any earlier value under the same name.
            if (header.getKey() != null && header.getValue() != null && header.getValue().length() > 0)
            {
                builder.header(header.getKey(), header.getValue());
            }
        }
        builder.post(RequestBody.create(JSON, body));

        CLIENT.newCall(builder.build()).enqueue(new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                Lg.d("IonLoading", "failed " + call.request().url() + " " + e);
                MAIN.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        dismiss(dialog);
                        callback.netWorkError();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response)
            {
                final int code = response.code();
                // Copied on the worker thread before the response is closed below.
                final Map<String, List<String>> headers = toMap(response.headers());
                final String result;
                try
                {
                    result = response.body() == null ? "" : response.body().string();
                }
                catch (IOException e)
                {
                    // Treated as a network error, so netWorkError is called and onCompleted is
                    // not.
                    onFailure(call, e);
                    return;
                }
                finally
                {
                    response.close();
                }
                Lg.d("IonLoading", "reply " + code + " " + call.request().url() + " " + result);
                MAIN.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        dismiss(dialog);
                        callback.onHeaders(headers);
                        // The exception argument is always null here; failures go through
                        // netWorkError instead.
                        callback.onCompleted(null, code, result);
                    }
                });
            }
        });
    }

    /**
     * The address a request really goes to: with "aunt.server" set, that server plus the path and
     * query of url; otherwise url itself.
     */
    static String serverUrl(String url)
    {
        // Read on every call, so setting or clearing the property takes effect on the next
        // request.
        String server = System.getProperty(SERVER_PROPERTY);
        if (url == null || server == null || server.trim().length() == 0)
        {
            return url;
        }
        server = server.trim();
        // Trailing slashes are removed so joining with the path below does not double them.
        while (server.endsWith("/"))
        {
            server = server.substring(0, server.length() - 1);
        }
        int scheme = url.indexOf("://");
        int hostStart = scheme < 0 ? 0 : scheme + 3;
        int pathStart = -1;
        for (int i = hostStart; i < url.length(); i++)
        {
            char c = url.charAt(i);
            if (c == '/' || c == '?' || c == '#')
            {
                pathStart = i;
                break;
            }
        }
        // A url with no path, query or fragment maps to the bare server address.
        String rest = pathStart < 0 ? "" : url.substring(pathStart);
        if (rest.startsWith("?") || rest.startsWith("#"))
        {
            rest = "/" + rest;
        }
        return server + rest;
    }

    private static Map<String, List<String>> toMap(Headers headers)
    {
        // Case-insensitive keys let callers look up "set-cookie" or "Set-Cookie" alike. Repeated
        // headers collect their values in arrival order.
        Map<String, List<String>> map = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
        for (int i = 0; i < headers.size(); i++)
        {
            List<String> values = map.get(headers.name(i));
            if (values == null)
            {
                values = new ArrayList<String>();
                map.put(headers.name(i), values);
            }
            values.add(headers.value(i));
        }
        return map;
    }

    private static ProgressDialog showProgress(Context context, IonEntity ionEntity)
    {
        // No dialog unless one was asked for, the context is an Activity, and that Activity is not
        // finishing.
        if (!ionEntity.isShowProgress() || !(context instanceof Activity) || ((Activity) context).isFinishing())
        {
            return null;
        }
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(ionEntity.getProgressMessage());
        dialog.setCancelable(ionEntity.isCancelable());
        dialog.setCanceledOnTouchOutside(ionEntity.isCanceledOnTouchOutside());
        dialog.show();
        return dialog;
    }

    private static void dismiss(ProgressDialog dialog)
    {
        // Skipped when there was no dialog or it was already closed, for example by back when it
        // is cancelable.
        if (dialog == null || !dialog.isShowing())
        {
            return;
        }
        try
        {
            dialog.dismiss();
        }
        catch (IllegalArgumentException e)
        {
            // The activity's window is already gone.
        }
    }
}
