package com.welmeto.upsrmdsm;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Helpers the screens share for their server requests: the form body of a POST and the local
 * table a masters request fills.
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
     * Returns the local table name a masters request carries under "criteria".
     */
    public String getTableName(HashMap<String, String> params) {
        return params.get("criteria");
    }
}
