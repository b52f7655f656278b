// Stand-in for the app's back-end server (stubs/server): one endpoint of the stand-in. Each area
// class registers its handlers under the last path segment of the URL the app calls. Several areas
// may serve one endpoint (e.g. by action): a handler returns null for a request that is not its own,
// and the next one registered under that name is asked; when none answers, the reply is 404.
package stub;

import java.util.Map;

public interface Handler {
    Reply handle(Request r, State s) throws Exception;

    /** Registers next under name, after any handler already there. */
    static void add(Map<String, Handler> handlers, String name, Handler next) {
        Handler first = handlers.get(name);
        handlers.put(name, first == null ? next : (r, s) -> {
            Reply reply = first.handle(r, s);
            return reply != null ? reply : next.handle(r, s);
        });
    }
}
