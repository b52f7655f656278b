// Stand-in for the app's back-end server (stubs/server): an HTTP reply (status, content type, body).
package stub;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public final class Reply {
    final int status;
    final String type;
    final byte[] body;

    Reply(int status, String type, byte[] body) {
        this.status = status;
        this.type = type;
        this.body = body;
    }

    public static Reply json(Object value) {
        return new Reply(200, "application/json; charset=utf-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
    }

    /** The app's common answer: {"results":[{"Reply":reply}]}. */
    public static Reply results(String reply) {
        return json(Map.of("results", List.of(Map.of("Reply", reply))));
    }

    public static Reply text(String text) {
        return new Reply(200, "text/html; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply bytes(String type, byte[] body) {
        return new Reply(200, type, body);
    }

    public static Reply status(int status) {
        return new Reply(status, "text/plain", new byte[0]);
    }
}
