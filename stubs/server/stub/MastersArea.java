// Stand-in for the app's back-end server (stubs/server): MDQueryMasters.do and MDQueryLimitedMasters.do
// (also below /project/), the master lists the screens cache in their local tables. The request's "criteria" names the list; the rows are the
// seed's [master] records of that criteria, whose "match.<param>" keys must equal the request's
// <param> (e.g. match.PartCode). Areas that compute a list from other data register it in SPECIAL.
package stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MastersArea {
    /** criteria -> handler for the lists computed from other records. */
    static final Map<String, Handler> SPECIAL = new HashMap<>();

    static void register(Map<String, Handler> h) {
        for (String name : new String[] {"MDQueryMasters.do", "MDQueryLimitedMasters.do"}) {
            h.put(name, MastersArea::masters);
            h.put("project/" + name, MastersArea::masters);
        }
    }

    static Reply masters(Request r, State s) throws Exception {
        String refusal = s.refusal(r);
        if (refusal != null) return Reply.json(Map.of("results", List.of(Map.of("Reply", refusal)), "Reply", refusal));
        Handler special = SPECIAL.get(r.get("criteria"));
        if (special != null) return special.handle(r, s);
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> m : s.where("master", "criteria", r.get("criteria"))) {
            Map<String, String> row = new LinkedHashMap<>();
            boolean matches = true;
            for (Map.Entry<String, String> e : m.entrySet()) {
                if (e.getKey().startsWith("match.")) matches &= e.getValue().equals(r.get(e.getKey().substring(6)));
                else if (!e.getKey().equals("criteria")) row.put(e.getKey(), e.getValue());
            }
            if (matches) rows.add(row);
        }
        return Reply.json(Map.of("results", rows, "Reply", "Success"));
    }
}
