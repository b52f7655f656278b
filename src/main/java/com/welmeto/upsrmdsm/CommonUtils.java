package com.welmeto.upsrmdsm;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Helpers the screens share for their server requests: the form body of a POST, the POST itself,
 * and the local table a masters request fills.
 */
public class CommonUtils {

    /**
     * Builds the UTF-8 URL-encoded form body k=v&k2=v2 from the map. A null value is sent as
     * empty.
     */
    public String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first)
                first = false;
            else
                result.append("&");
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            String value = entry.getValue();
            result.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
        }
        return result.toString();
    }

    /**
     * Posts the form to the URL over HTTPS and returns the reply's lines joined; "" unless the
     * server answers HTTP 200.
     */
    public String postForm(String url, HashMap<String, String> params, int timeoutMillis) throws IOException {
        HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection();
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            conn.setSSLSocketFactory(sc.getSocketFactory());
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        conn.setReadTimeout(timeoutMillis);
        conn.setConnectTimeout(timeoutMillis);
        conn.setRequestMethod("POST");
        conn.setDoInput(true);
        conn.setDoOutput(true);
        try {
            try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8"))) {
                writer.write(getPostDataString(params));
            }
            StringBuilder body = new StringBuilder();
            if (conn.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                    String line;
                    while ((line = in.readLine()) != null) {
                        body.append(line);
                    }
                }
            }
            return body.toString();
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Returns the local table name a masters request carries under "criteria".
     */
    public String getTableName(HashMap<String, String> params) {
        return params.get("criteria");
    }
}
