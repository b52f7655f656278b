// Stand-in for the app's back-end server (stubs/server): one request, with the query string and a
// form-encoded or multipart body read into one parameter map (UTF-8); multipart files as parts.
package stub;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Request {
    public final String method;
    public final String host;
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    /** Multipart parts (form fields and files), in body order. */
    public final List<Part> parts = new ArrayList<>();

    public static final class Part {
        public final String name;
        /** null for a plain form field */
        public final String filename;
        public final byte[] bytes;

        Part(String name, String filename, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    Request(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod();
        String h = ex.getRequestHeaders().getFirst("Host");
        host = h == null ? "" : h.replaceFirst(":\\d+$", "");
        path = ex.getRequestURI().getPath();
        form(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        } else {
            form(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** The parameter's value, "" when absent. */
    public String get(String name) {
        return params.getOrDefault(name, "");
    }

    public Part part(String name) {
        for (Part p : parts) if (p.name.equals(name)) return p;
        return null;
    }

    private void form(String text) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void multipart(byte[] body, String boundary) {
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        // the first delimiter may open the body without its CRLF
        int at = find(body, Arrays.copyOfRange(delim, 2, delim.length), 0);
        while (at >= 0) {
            int start = at + delim.length - 2;
            if (start + 1 >= body.length || body[start] == '-' && body[start + 1] == '-') return;
            start += 2;
            int headEnd = find(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int end = find(body, delim, start);
            if (headEnd < 0 || end < 0 || headEnd > end) return;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            String name = attribute(head, "name");
            String filename = attribute(head, "filename");
            byte[] bytes = Arrays.copyOfRange(body, headEnd + 4, end);
            parts.add(new Part(name, filename, bytes));
            if (filename == null) params.put(name, new String(bytes, StandardCharsets.UTF_8));
            at = end + 2;
        }
    }

    private static String attribute(String head, String attr) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + attr + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int find(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }
}
