package com.brarotro.push.lib;

import com.brarotro.push.lib.util.Consts;
import com.brarotro.push.lib.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends requests to one URL over HttpURLConnection. Headers and params are kept between calls, so
 * execute can be repeated for a retry. POST and PUT send the params as one JSON object; GET sends
 * them as query parameters. Response code, message and body describe the last execute.
 */
public class BrarotroRestClient {

    private static final int CONNECT_TIMEOUT_MILLIS = 30 * 1000;
    private static final int READ_TIMEOUT_MILLIS = 30 * 1000;

    private final String url;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private final JSONObject params = new JSONObject();

    private int responseCode = -1;
    private String message;
    private String response = "";

    public BrarotroRestClient(String url) {
        this.url = url;
    }

    /**
     * A header added again under the same name replaces the earlier value.
     */
    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void addParam(String name, String value) {
        try {
            params.put(name, value);
        } catch (JSONException e) {
            Util.LogError(e.toString(), this);
        }
    }

    /**
     * Copies every key of the object into the params; a key already present is overwritten.
     */
    public void addParams(JSONObject jsonObject) {
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                params.put(key, jsonObject.opt(key));
            } catch (JSONException e) {
                Util.LogError(e.toString(), this);
            }
        }
    }

    /**
     * @param method Consts.GET, Consts.POST or Consts.PUT
     * @throws IOException when the server cannot be reached or the connection breaks
     */
    public void execute(int method) throws IOException {
        switch (method) {
            case Consts.GET:
                executeRequest("GET", getUrlWithQuery(), null);
                break;
            case Consts.POST:
                executeRequest("POST", url, getBody());
                break;
            case Consts.PUT:
                executeRequest("PUT", url, getBody());
                break;
            default:
                throw new IllegalArgumentException("Unknown request method: " + method);
        }
    }

    /**
     * -1 until a request got an answer.
     */
    public int getResponseCode() {
        return responseCode;
    }

    /**
     * HTTP reason phrase of the last answer, e.g. "OK".
     */
    public String getMessage() {
        return message;
    }

    /**
     * Body of the last answer, error bodies included; "" when there was none.
     */
    public String getResponse() {
        return response;
    }

    private void executeRequest(String method, String requestUrl, String body) throws IOException {
        responseCode = -1;
        message = null;
        response = "";

        Util.LogDebug(method + " " + requestUrl, this);
        HttpURLConnection connection = (HttpURLConnection) new URL(requestUrl).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
            connection.setReadTimeout(READ_TIMEOUT_MILLIS);
            connection.setUseCaches(false);
            connection.setRequestProperty("User-Agent", Consts.USER_AGENT);
            connection.setRequestProperty("Accept", "application/json");
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }

            if (body != null) {
                byte[] bytes = body.getBytes(Consts.CHAR_SET);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=" + Consts.CHAR_SET);
                connection.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            }

            responseCode = connection.getResponseCode();
            message = connection.getResponseMessage();
            InputStream in = responseCode >= HttpURLConnection.HTTP_BAD_REQUEST
                    ? connection.getErrorStream() : connection.getInputStream();
            response = readStream(in);
            Util.LogDebug("Response " + responseCode + ": " + response, this);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * No params, no body: the request then carries no JSON at all.
     */
    private String getBody() {
        return params.length() == 0 ? null : params.toString();
    }

    private String getUrlWithQuery() throws IOException {
        if (params.length() == 0) {
            return url;
        }

        StringBuilder query = new StringBuilder(url);
        query.append(url.indexOf('?') == -1 ? '?' : '&');
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            query.append(URLEncoder.encode(key, Consts.CHAR_SET))
                    .append('=')
                    .append(URLEncoder.encode(String.valueOf(params.opt(key)), Consts.CHAR_SET));
            if (keys.hasNext()) {
                query.append('&');
            }
        }
        return query.toString();
    }

    private static String readStream(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        return bytes.toString(Consts.CHAR_SET);
    }
}
