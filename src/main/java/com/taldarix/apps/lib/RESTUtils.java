/*
 * Fetches a URL with a blocking GET and keeps the status and body of the latest call in fields
 * that the getters read afterwards, so each call's results must be read before the next call
 * replaces them; a JSON helper pulls one field out of a body.
 */
package com.taldarix.apps.lib;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP GET that keeps the status code and body of the last call; run it off the main
 * thread.
 */
public class RESTUtils {
    private int responseStatusCode;
    private String body;

    /**
     * A connection that fails leaves the status at 0 and the body null; an error status leaves
     * the body null.
     */
    public void httpGetExecute(String url) {
        // Reset first so that a failed call never reports the previous call's results.
        responseStatusCode = 0;
        body = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // Stored before the stream is opened, so an error status, whose stream throws,
                // still keeps its code.
                responseStatusCode = connection.getResponseCode();
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                // Decoded as UTF-8 whatever charset the response declares.
                body = out.toString("UTF-8");
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getBody() {
        return body;
    }

    public int getResponseStatusCode() {
        return responseStatusCode;
    }

    /**
     * The field of a JSON object as text; an array or object comes back as its JSON text.
     */
    public String getResponseJSONField(String field, String json) throws JSONException {
        // Throws JSONException when the text is not an object or lacks the field.
        return new JSONObject(json).getString(field);
    }
}
