// Stand-in for the app's back-end server (stubs/server): the endpoints of the service-mode sync
// (the engineer's tickets with the checklists and the engineers under him, pending alerts, upload
// of the logged positions with the tracking hours).
package stub;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class SyncArea {
    /** The ticket keys of DeviceViewTicket.do, in the order the app stores them. */
    static final String[] TICKET_KEYS = {"tid", "incid", "NextAction", "panelid", "Request Title",
            "Request Description", "Category", "Status", "Incident Age", "Date Time", "Assigned Date Time",
            "KSYS SLA", "HCIL SLA", "ETA Date Time", "ATA Date Time", "Customer Address", "Engineer Name",
            "Engineer Contact No", "AFL1", "AFL2", "Appointment Date Time", "REV_Number",
            "ProductClassification", "Serial_Number", "ReplaceSRNo", "Product_Category", "SiteCode",
            "SubTicketFlag", "SLATime", "Remark", "ReopenReason", "TaggedAddressFlag", "AssetMake",
            "Notification Count", "DailyOrTotal", "MainOrOther", "ExtraCategory"};
    private static final String[] QUESTION_KEYS = {"id", "value", "type", "Inctype", "QuestionsImageflag",
            "QuestionsRemark", "DefaultAnswer"};
    /** The keys of an additional field of the tech close, after the app's table columns. */
    private static final String[] FIELD_KEYS = {"fieldlabel", "fieldvalue", "fieldmanadatory", "fieldtype",
            "fieldMasterTable", "fieldvaluefromMaster"};
    private static final String[] POSITION_KEYS = {"logid", "lat", "lon", "accuracy", "altitude",
            "elapsedtime", "provider", "devicets"};
    /** NextAction of a ticket -> the alert it leaves pending. */
    private static final Map<String, String> ALERTS = Map.of("ETA", "ETA", "ATA", "ATA", "Feedback", "Technician Closed");

    static void register(Map<String, Handler> h) {
        Handler.add(h, "DeviceViewTicket.do", SyncArea::tickets);
        Handler.add(h, "GlobalSettingAlerts.do", SyncArea::alerts);
        Handler.add(h, "GeoLocRegV2Action.do", SyncArea::positions);
    }

    /** The engineer's tickets the device holds: open and paused ones. */
    static List<Map<String, String>> held(State s, Map<String, String> engineer) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> t : s.where("ticket", "engineer", engineer.get("id"))) {
            if (t.getOrDefault("Status", "").equals("Open") || t.getOrDefault("Status", "").equals("Paused")) out.add(t);
        }
        return out;
    }

    /** A ticket as the app reads it: its 37 keys, engineer name and contact from the engineer. */
    static Map<String, String> ticket(Map<String, String> t, Map<String, String> engineer) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String k : TICKET_KEYS) m.put(k, t.getOrDefault(k, ""));
        m.put("Engineer Name", engineer.getOrDefault("name", ""));
        m.put("Engineer Contact No", engineer.getOrDefault("mobile", ""));
        m.put("DailyOrTotal", LocalDate.now().equals(State.day(m.get("Date Time"))) ? "Daily" : "Total");
        return m;
    }

    /**
     * E4: the open and paused tickets of the caller's engineer, or of detailsfromenggid when that is
     * the caller or an engineer under him (rm = caller), none otherwise; the checklists (headers and
     * questions) of the product category and incident types (Category, ExtraCategory) of those
     * tickets; the engineers under the caller; the tech close's additional fields; the caller's
     * role as Reply.
     */
    static Reply tickets(Request r, State s) {
        if (!r.get("action").equals("mobiledevice")) return null;
        Map<String, Object> reply = new LinkedHashMap<>();
        List<Object> results = new ArrayList<>(), questions = new ArrayList<>(), engineers = new ArrayList<>(),
                fields = new ArrayList<>();
        reply.put("results", results);
        reply.put("QuestionWithAnswer", questions);
        reply.put("RMWiseEngg", engineers);
        reply.put("AdditionalField", fields);
        String why = s.refusal(r);
        if (why != null) {
            reply.put("Reply", why);
            return Reply.json(reply);
        }
        Map<String, String> caller = s.engineerOf(r.get("imei"));
        Map<String, String> target = caller;
        if (!r.get("detailsfromenggid").isEmpty()) {
            target = s.find("engineer", "id", r.get("detailsfromenggid"));
            if (target != null && target != caller && !caller.get("id").equals(target.get("rm"))) target = null;
        }
        Set<String> checklists = new LinkedHashSet<>();
        if (target != null) {
            for (Map<String, String> t : held(s, target)) {
                results.add(ticket(t, target));
                List<String> types = new ArrayList<>(List.of(t.getOrDefault("Category", "")));
                types.addAll(Arrays.asList(t.getOrDefault("ExtraCategory", "").split(",")));
                for (String type : types) {
                    if (!type.isBlank()) checklists.add(t.getOrDefault("Product_Category", "") + "\n" + type.strip());
                }
            }
        }
        for (String checklist : checklists) {
            String[] key = checklist.split("\n", 2);
            boolean header = false;
            for (Map<String, String> q : s.where("question", "category", key[0])) {
                if (!key[1].equals(q.get("Inctype"))) continue;
                if (!header) {
                    questions.add(Map.of("category", key[0], "Inctype", key[1]));
                    header = true;
                }
                Map<String, Object> m = new LinkedHashMap<>();
                for (String k : QUESTION_KEYS) m.put(k, q.getOrDefault(k, k.equals("QuestionsImageflag") ? "N" : ""));
                List<Object> answers = new ArrayList<>();
                if (!q.getOrDefault("answers", "").isEmpty()) {
                    answers.add(Map.of("QuestionsAnswerid", q.getOrDefault("answerid", q.get("id")),
                            "QuestionsAnswertypevalue", q.get("answers"),
                            "QuestionsSpecification", q.getOrDefault("spec", "")));
                }
                // "sub" travels as JSON text inside the JSON, as the app parses it a second time
                m.put("sub", Json.write(Map.of("QuestionsAnswer", answers)));
                questions.add(m);
            }
        }
        for (Map<String, String> f : s.list("additionalfield")) {
            Map<String, String> m = new LinkedHashMap<>();
            for (String k : FIELD_KEYS) m.put(k, f.getOrDefault(k, ""));
            fields.add(m);
        }
        boolean manages = false;
        for (Map<String, String> e : s.where("engineer", "rm", caller.get("id"))) {
            engineers.add(Map.of("typeid", e.get("id"), "typevalue", e.getOrDefault("name", "")));
            manages = true;
        }
        reply.put("Reply", caller.getOrDefault("role", manages ? "RM" : "Engineer"));
        return Reply.json(reply);
    }

    /**
     * E5 (no action): the alerts pending for the caller's engineer: his [alert] records (e.g. Login),
     * then one per ticket the device holds whose NextAction awaits him: ETA -> "ETA", ATA -> "ATA",
     * Feedback -> "Technician Closed".
     */
    static Reply alerts(Request r, State s) {
        List<Object> results = new ArrayList<>();
        String why = s.refusal(r);
        if (why != null) return Reply.json(Map.of("results", results, "Reply", why));
        Map<String, String> engineer = s.engineerOf(r.get("imei"));
        for (Map<String, String> a : s.where("alert", "engineer", engineer.get("id"))) {
            Map<String, String> t = s.find("ticket", "tid", a.getOrDefault("tid", ""));
            results.add(alert(a.get("Notification Type"), a.getOrDefault("Template Description", ""), t, engineer));
        }
        for (Map<String, String> t : held(s, engineer)) {
            String type = ALERTS.get(t.getOrDefault("NextAction", ""));
            if (type == null) continue;
            String text = type.equals("Technician Closed") ? "Please close ticket " + t.get("tid")
                    : "Please give the " + type + " of ticket " + t.get("tid");
            results.add(alert(type, text, t, engineer));
        }
        return Reply.json(Map.of("results", results));
    }

    private static Map<String, String> alert(String type, String text, Map<String, String> t, Map<String, String> engineer) {
        if (t == null) t = Map.of();
        Map<String, String> m = new LinkedHashMap<>();
        m.put("Notification Type", type);
        m.put("Incident ID", t.getOrDefault("incid", ""));
        m.put("Engineer ID", engineer.get("id"));
        m.put("RM ID", engineer.getOrDefault("rm", ""));
        m.put("Template Description", text);
        m.put("Customer Name", t.getOrDefault("Customer Name", ""));
        m.put("Customer Address", t.getOrDefault("Customer Address", ""));
        m.put("SLA", t.getOrDefault("KSYS SLA", ""));
        m.put("Local Contact", (t.getOrDefault("AFL1", "") + " " + t.getOrDefault("AFL2", "")).strip());
        m.put("ETA", t.getOrDefault("ETA Date Time", ""));
        m.put("Asset ID", t.getOrDefault("panelid", ""));
        return m;
    }

    /**
     * E6 action=sync: stores each posted position as a [position] record (imei, engineer, the
     * posted keys, received) and answers with their log ids and the tracking hours: the engineer's
     * StartHour/EndHour, else the [server] ones, else the app's own 7 and 22.
     */
    static Reply positions(Request r, State s) {
        if (!r.get("action").equals("sync")) return null;
        String why = s.refusal(r);
        if (why != null) return Reply.json(Map.of("results", List.of(Map.of("Reply", why))));
        Map<String, String> engineer = s.engineerOf(r.get("imei"));
        Object posted = r.get("Json").isEmpty() ? Map.of() : Json.parse(r.get("Json"));
        Object rows = posted instanceof Map ? ((Map<?, ?>) posted).get("results") : null;
        List<String> ids = new ArrayList<>();
        if (rows instanceof List) {
            for (Object row : (List<?>) rows) {
                if (!(row instanceof Map)) continue;
                Map<String, String> p = new LinkedHashMap<>();
                p.put("imei", r.get("imei"));
                p.put("engineer", engineer.get("id"));
                for (String k : POSITION_KEYS) p.put(k, String.valueOf(((Map<?, ?>) row).get(k)));
                p.put("received", LocalDateTime.now().withNano(0).toString().replace('T', ' '));
                s.add("position", p);
                ids.add(p.get("logid"));
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("results", List.of(Map.of("Reply", "success", "Logid", String.join(",", ids))));
        reply.put("StartHour", hour(s, engineer, "StartHour", "7"));
        reply.put("EndHour", hour(s, engineer, "EndHour", "22"));
        return Reply.json(reply);
    }

    private static String hour(State s, Map<String, String> engineer, String key, String app) {
        String v = engineer.getOrDefault(key, s.setting(key));
        return v.isEmpty() ? app : v;
    }
}
