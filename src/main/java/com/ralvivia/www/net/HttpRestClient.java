/*
 * Sends GET, POST, PUT and DELETE requests through one static AsyncHttpClient shared by the whole
 * app, so its cookie-holding context and proxy setting carry across calls. Each helper passes its
 * url through getAbsoluteUrl, turns an optional name and value into a one-element header array,
 * and hands the request to the client with no Android context. The response handler passed in
 * receives the outcome. String bodies go out as UTF-8 byte entities, and parameter bodies are
 * built by the library from RequestParams.
 */
package com.ralvivia.www.net;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.ralvivia.www.utils.LogUtil;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicHeader;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class HttpRestClient {

    private static String TAG = LogUtil.makeLogTag(HttpRestClient.class);

    private static final AsyncHttpClient client = new AsyncHttpClient() {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                                                       String contentType, ResponseHandlerInterface responseHandler, Context context) {
            // Each request gets its own context over the shared one (which keeps the cookies): the
            // connection that a request puts in its context is then not read by another request's thread.
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
        }
    };

    static {
        // The service is reached through the standard proxy setting when one is given.
        String proxyHost = System.getProperty("http.proxyHost");
        String proxyPort = System.getProperty("http.proxyPort");
        if (!TextUtils.isEmpty(proxyHost) && !TextUtils.isEmpty(proxyPort)) {
            // Runs once, when the class loads; a port that is not a number makes parseInt throw
            // there, and the class then fails to initialise.
            client.setProxy(proxyHost, Integer.parseInt(proxyPort));
        }
    }

    public static void get(String url, String headerName, String headerValue, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(null, getAbsoluteUrl(url), header(headerName, headerValue), params, responseHandler);
    }

    public static void post(String url, String headerName, String headerValue, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        // The null content type is passed on to the library together with the params.
        client.post(null, getAbsoluteUrl(url), header(headerName, headerValue), params, null, responseHandler);
    }

    public static void post(String url, String headerName, String headerValue, String content, AsyncHttpResponseHandler responseHandler) {
        try {
            // A non-ASCII character such as "é" takes two bytes here; a null content string throws
            // before any request is made.
            ByteArrayEntity entity = new ByteArrayEntity(content.getBytes("UTF-8"));
            client.post(null, getAbsoluteUrl(url), header(headerName, headerValue), entity, null, responseHandler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    public static void put(String url, String headerName, String headerValue, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        try {
            // With null params the PUT goes out with no body; otherwise getEntity builds the body
            // and may throw IOException, in which case nothing is sent.
            client.put(null, getAbsoluteUrl(url), header(headerName, headerValue), params == null ? null : params.getEntity(responseHandler), null, responseHandler);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void put(String url, String headerName, String headerValue, String content, AsyncHttpResponseHandler responseHandler) {
        try {
            ByteArrayEntity entity = new ByteArrayEntity(content.getBytes("UTF-8"));
            client.put(null, getAbsoluteUrl(url), header(headerName, headerValue), entity, null, responseHandler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other helpers, this one takes a prepared header array, so several headers, or
     * none when null, can be sent.
     */
    public static void delete(String url, Header[] headers, AsyncHttpResponseHandler responseHandler) {
        client.delete(null, getAbsoluteUrl(url), headers, responseHandler);
    }

    /** The named header for one request only; none without a name. */
    private static Header[] header(String headerName, String headerValue) {
        // Callers that pass "" for the name, as the geocoding and login requests do, get no extra
        // header.
        return TextUtils.isEmpty(headerName) ? null : new Header[]{new BasicHeader(headerName, headerValue)};
    }

    private static String getAbsoluteUrl(String relativeUrl) {

        // Returns the url unchanged as a string, so callers pass full urls; a null url becomes the
        // text "null".
        return "" + relativeUrl;
    }

    /**
     * Exposes the shared instance, so a setting changed on it applies to every later request made
     * by these helpers.
     */
    public static AsyncHttpClient getClient() {
        return client;
    }
}
