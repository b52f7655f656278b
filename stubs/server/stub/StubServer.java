// Stand-in for the app's back-end server (not the real one): HTTPS on 127.0.0.1:443 with the key
// store stubs/stub.p12, state in memory seeded from stubs/server/seed/*.txt, every reply computed
// from that state and the request. Run from the repository root, alone (main) or inside the tests
// (start()); the app reaches it through stubs/hosts and the key store as trust store.
package stub;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    private static final String STOP_KEY = "stub.server.stop";
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static StubServer running;

    private final Map<String, Handler> handlers = new HashMap<>();
    private final State state = new State();
    private final HttpsServer server;

    private StubServer() throws IOException, GeneralSecurityException {
        StartArea.register(handlers);
        MastersArea.register(handlers);
        EngineerArea.register(handlers);
        ClaimsArea.register(handlers);
        ProjectArea.register(handlers);
        SyncArea.register(handlers);
        TicketActionsArea.register(handlers);
        CmdbArea.register(handlers);
        ClosureArea.register(handlers);
        TicketsArea.register(handlers);
        SparesArea.register(handlers);
        ChecklistArea.register(handlers);
        reset();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/stub.p12")) {
            ks.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", ex -> {
            Reply reply;
            try {
                Request r = new Request(ex);
                Handler h = handler(r.path);
                synchronized (state) {
                    reply = h == null ? null : h.handle(r, state);
                    if (reply == null) reply = Reply.status(404);
                }
            } catch (Exception e) {
                e.printStackTrace();
                reply = Reply.status(500);
            }
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        });
        server.start();
    }

    /**
     * The handler for a path: registered under its last segment ("/erp//X.do" -> "X.do"), under
     * "project/" + last segment below /project/, else under "*." + its extension.
     */
    private Handler handler(String path) {
        String[] segs = path.replaceAll("^/+|/+$", "").split("/+");
        String last = segs[segs.length - 1];
        Handler h = handlers.get(segs.length > 1 && segs[0].equals("project") ? "project/" + last : last);
        int dot = last.lastIndexOf('.');
        return h != null || dot < 0 ? h : handlers.get("*" + last.substring(dot));
    }

    /** Starts the stand-in once per class loader; a copy left running by another loader is stopped. */
    public static synchronized StubServer start() throws IOException, GeneralSecurityException {
        if (running == null) {
            Object other = System.getProperties().get(STOP_KEY);
            if (other instanceof Runnable) ((Runnable) other).run();
            running = new StubServer();
            StubServer self = running;
            System.getProperties().put(STOP_KEY, (Runnable) self::stop);
        }
        return running;
    }

    public void stop() {
        synchronized (StubServer.class) {
            server.stop(0);
            if (running == this) running = null;
            System.getProperties().remove(STOP_KEY);
        }
    }

    public State state() {
        return state;
    }

    /** Reloads the seed, dropping every change the requests made. */
    public void reset() throws IOException {
        synchronized (state) {
            state.load(Path.of("stubs", "server", "seed"));
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in server on https://127.0.0.1:443 (stop with Ctrl-C)");
    }
}
