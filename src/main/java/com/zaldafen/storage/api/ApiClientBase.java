/*
 * Builds Apache HttpClient requests from a URI, a method name and optional JSON parameters, runs
 * them synchronously, and decodes the reply body as a JSON object, a JSON array or text. The
 * protected helpers shape a request with getRequest, execute it with fetchRequest and decode it
 * with one of the getResponseAs methods. Nothing is shared between calls, because each execution
 * creates its own client and context. Network errors propagate as IOException, while an unreadable
 * or unparsable body becomes an empty string or null.
 */
package com.zaldafen.storage.api;

import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClientBase {
    private static final String TAG = ApiClientBase.class.getSimpleName();

    protected HttpRequestBase getRequest(String uri, String method) {
        return getRequest(uri, method, null);
    }

    protected HttpRequestBase getRequest(String uri, String method, JSONObject params) {
        HttpRequestBase httpRequest = null;

        // The builder keeps any query already present in uri, so appended parameters follow the
        // existing ones.
        Uri.Builder builder = Uri.parse(uri).buildUpon();

        switch (method) {
            // Unknown methods are sent as GET
            case "GET":
            default:
                if (params != null) {
                    Iterator<String> iterator = params.keys();
                    while (iterator.hasNext()) {
                        // getString turns non-string values such as numbers into text. A value
                        // that cannot be read is printed and skipped, and the loop goes on to the
                        // next key.
                        try {
                            String key = iterator.next();
                            builder.appendQueryParameter(key, params.getString(key));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The URI is rebuilt only when params were given, so a GET without params is
                    // sent with uri exactly as passed.
                    uri = builder.build().toString();
                }
                HttpGet httpGet = new HttpGet(uri);
                httpRequest = httpGet;
                break;
            case "POST":
                uri = builder.build().toString();
                HttpPost httpPost = new HttpPost(uri);
                httpRequest = httpPost;
                if (params != null) {
                    try {
                        String paramsString = new String(params.toString().getBytes(), HTTP.UTF_8);
                        // The body is the compact JSON text of params. If creating the entity
                        // throws an IOException, it is printed and the request goes out without a
                        // body.
                        StringEntity se = new StringEntity(paramsString, HTTP.UTF_8);
                        httpPost.setEntity(se);
                    } catch (IOException exc) {
                        exc.printStackTrace();
                    }
                }
                break;
            case "PUT":
                uri = builder.build().toString();
                HttpPut httpPut = new HttpPut(uri);
                httpRequest = httpPut;
                if (params != null) {
                    try {
                        String paramsString = new String(params.toString().getBytes(), HTTP.UTF_8);
                        StringEntity se = new StringEntity(paramsString, HTTP.UTF_8);
                        httpPut.setEntity(se);
                    } catch (IOException exc) {
                        exc.printStackTrace();
                    }
                }
                break;
            case "DELETE":
                uri = builder.build().toString();
                HttpDelete httpDelete = new HttpDelete(uri);
                httpRequest = httpDelete;
                break;
        }

        // Every branch, including default, assigns httpRequest, so the result is not null.
        return httpRequest;
    }

    protected JSONObject getJSON(String uri, String method, int timeout) throws IOException {
        return this.getJSON(uri, method, null, timeout);
    }

    /**
     * Headers are added after getRequest so they apply to whichever request type it chose. The
     * result is null when the body is empty or is not a JSON object.
     */
    protected JSONObject getJSON(String uri, String method, JSONObject params, int timeout) throws IOException {
        HttpRequestBase httpRequest = getRequest(uri, method, params);
        httpRequest.addHeader("Content-Type", "application/json");
        httpRequest.addHeader("Accept-Type", "application/json");
        return fetchJSON(httpRequest, timeout);
    }

    protected String getString(String uri, String method, int timeout) throws IOException {
        return this.getString(uri, method, null, timeout);
    }

    /**
     * The text returned comes from fetchHtml, which builds and executes a request from the same
     * uri, method and params.
     */
    protected String getString(String uri, String method, JSONObject params, int timeout) throws IOException {
        HttpRequestBase httpRequest = getRequest(uri, method, params);
        httpRequest.addHeader("Content-Type", "application/json");
        httpRequest.addHeader("Accept-Type", "application/json");
        return fetchHtml(uri, method, params, timeout);
    }

    protected JSONArray getArray(String uri, String method, int timeout) throws IOException {
        return this.getArray(uri, method, null, timeout);
    }

    /**
     * Returns null when the body is empty or is not a JSON array.
     */
    protected JSONArray getArray(String uri, String method, JSONObject params, int timeout) throws IOException {
        HttpRequestBase httpRequest = getRequest(uri, method, params);
        httpRequest.addHeader("Content-Type", "application/json");
        httpRequest.addHeader("Accept-Type", "application/json");
        return fetchArray(httpRequest, timeout);
    }

    private JSONObject fetchJSON(HttpRequestBase request, int timeout) throws IOException {
        return getResponseAsJSON(fetchRequest(request, timeout));
    }

    private JSONArray fetchArray(HttpRequestBase request, int timeout) throws IOException {
        return getResponseAsArray(fetchRequest(request, timeout));
    }

    private String fetchHtml(String uri, String method, int timeout) throws IOException {
        return fetchHtml(uri, method, null, timeout);
    }

    private String fetchHtml(String uri, String method, JSONObject params, int timeout) throws IOException {
        HttpRequestBase httpRequest = getRequest(uri, method, params);
        return getResponseAsString(fetchRequest(httpRequest, timeout));
    }

    /**
     * Blocks the calling thread until a response arrives or a timeout fires, so on Android it must
     * run off the main thread. A new client per call means no cookies or pooled connections carry
     * over between requests.
     */
    private HttpResponse fetchRequest(HttpRequestBase request, int timeout) throws IOException {
        return getHttpClient(timeout).execute(request, new BasicHttpContext());

    }

    /**
     * Connection setup is always capped at 60000 ms, whatever the caller passes. socketTimeout, in
     * milliseconds, bounds each wait for data, so 60 * 1000 gives 60 seconds, and 0 means wait
     * indefinitely.
     */
    private DefaultHttpClient getHttpClient(int socketTimeout) {
        BasicHttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
        HttpConnectionParams.setSoTimeout(httpParameters, socketTimeout);
        return new DefaultHttpClient(httpParameters);
    }

    /**
     * Any parse exception is swallowed, so callers must null-check the result.
     */
    private JSONObject getResponseAsJSON(HttpResponse response) {
        String result = getResponseAsString(response);
        JSONObject jsonObject = null;
        if (result.length() > 0) {
            try {
                jsonObject = new JSONObject(result);
            } catch (Exception e) {
            }
        }
        return jsonObject;
    }

    private JSONArray getResponseAsArray(HttpResponse response) {
        String result = getResponseAsString(response);
        JSONArray jsonArray = null;
        if (result.length() > 0) {
            try {
                jsonArray = new JSONArray(result);
            } catch (Exception e) {
            }
        }
        return jsonArray;
    }

    /**
     * Appends a newline after every line read, so non-empty results end with "\n" even when the
     * body did not. A missing entity, or a read error that is logged, yields "". Closing the
     * reader in finally also closes the entity's stream.
     */
    private String getResponseAsString(HttpResponse response) {
        BufferedReader reader = null;
        try {
            HttpEntity entity = response.getEntity();
            if (entity == null) {
                return "";
            }

            reader = new BufferedReader(new InputStreamReader(entity.getContent(), "UTF-8"));

            StringBuffer sb = new StringBuffer();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }

            return sb.toString();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return "";
    }

    private JSONObject parseJSON(String result) {
        JSONObject jsonObject = null;
        if (result.length() > 0) {
            try {
                jsonObject = new JSONObject(result);
            } catch (Exception e) {
            }
        }
        return jsonObject;
    }

}
