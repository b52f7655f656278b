// Stand-in for the app's back-end server (stubs/server): its data, in memory. Records are
// key -> value maps grouped by type ("customer", "engineer", "device", "ticket", ...), loaded from
// the seed files stubs/server/seed/*.txt (format in README and in seed/start.txt) and changed by
// the requests. Handlers run one at a time while holding this object's lock.
package stub;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public final class State {
    private static final Pattern TODAY = Pattern.compile("\\{today([+-]\\d+)?\\}");
    private final Map<String, List<Map<String, String>>> records = new LinkedHashMap<>();

    /** All records of the type, in seed order then creation order; the list itself is live. */
    public synchronized List<Map<String, String>> list(String type) {
        return records.computeIfAbsent(type, k -> new ArrayList<>());
    }

    /** The first record of the type whose key holds the value, or null. */
    public synchronized Map<String, String> find(String type, String key, String value) {
        for (Map<String, String> r : list(type)) if (value.equals(r.get(key))) return r;
        return null;
    }

    public synchronized List<Map<String, String>> where(String type, String key, String value) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : list(type)) if (value.equals(r.get(key))) out.add(r);
        return out;
    }

    public synchronized Map<String, String> add(String type, Map<String, String> record) {
        list(type).add(record);
        return record;
    }

    /** A value of the single [server] record, "" when absent. */
    public synchronized String setting(String key) {
        List<Map<String, String>> s = list("server");
        return s.isEmpty() ? "" : s.get(0).getOrDefault(key, "");
    }

    /** The engineer of a registered device, or null. */
    public synchronized Map<String, String> engineerOf(String imei) {
        Map<String, String> device = find("device", "imei", imei);
        if (device == null || !"registered".equals(device.get("status"))) return null;
        return find("engineer", "id", device.get("engineer"));
    }

    /**
     * The refusal the app understands for a request from this device: "UpdateApp" when its ver is
     * older than the [server] minver, "Unregister" when the device is not registered, else null.
     */
    public synchronized String refusal(Request r) {
        if (older(r.get("ver"), setting("minver"))) return "UpdateApp";
        return engineerOf(r.get("imei")) == null ? "Unregister" : null;
    }

    static boolean older(String ver, String min) {
        String[] a = ver.split("\\."), b = min.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = number(i < a.length ? a[i] : "0"), y = number(i < b.length ? b[i] : "0");
            if (x != y) return x < y;
        }
        return false;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The date of a "yyyy-MM-dd..." value, or null. */
    public static LocalDate day(String dateTime) {
        try {
            return LocalDate.parse(dateTime.substring(0, 10));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Drops everything and reads the seed files of the folder, in name order. */
    synchronized void load(Path dir) throws IOException {
        records.clear();
        Map<String, Map<String, String>> defaults = new LinkedHashMap<>();
        List<Path> files;
        try (Stream<Path> s = Files.list(dir)) {
            files = s.filter(p -> p.toString().endsWith(".txt")).sorted().toList();
        }
        for (Path file : files) {
            Map<String, String> record = null;
            int n = 0;
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                n++;
                line = line.strip();
                if (line.isEmpty() || line.startsWith("#")) continue;
                if (line.startsWith("[") && line.endsWith("]")) {
                    String type = line.substring(1, line.length() - 1).strip();
                    if (type.startsWith("defaults ")) {
                        record = defaults.computeIfAbsent(type.substring(9).strip(), k -> new LinkedHashMap<>());
                    } else {
                        record = add(type, new LinkedHashMap<>(defaults.getOrDefault(type, Map.of())));
                    }
                    continue;
                }
                int eq = line.indexOf('=');
                if (record == null || eq < 0) throw new IOException(file + ":" + n + ": expected [type] or key=value");
                record.put(line.substring(0, eq).strip(), expand(line.substring(eq + 1).strip()));
            }
        }
    }

    private static String expand(String value) {
        Matcher m = TODAY.matcher(value);
        StringBuilder b = new StringBuilder();
        while (m.find()) {
            int days = m.group(1) == null ? 0 : Integer.parseInt(m.group(1).replace("+", ""));
            m.appendReplacement(b, LocalDate.now().plusDays(days).toString());
        }
        return m.appendTail(b).toString();
    }
}
