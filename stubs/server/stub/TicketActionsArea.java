// Stand-in for the app's back-end server (stubs/server): the engineer's actions on a ticket (ETA,
// ATA, pause, remark, TM reply, activity log, reassignment), the call log (a new ticket) with its
// masters and customer search, and PM ticket creation for a site's assets due for PM. Tickets are
// the "ticket" records of seed/start.txt; assets and masters come from seed/ticketactions.txt.
package stub;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class TicketActionsArea {
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter SHORT = DateTimeFormatter.ofPattern("ddMMyyHHmm");
    private static final String[] PM_KEYS = {"SiteCode", "AssetId", "BusineesUnit", "PrincipleCustomerName", "CustomerName",
            "CustomerAddress", "ProductCategory", "ProductSubCategory", "SerialNo", "PMFrequency", "PMFrequencyLastDate", "PMDate"};
    private static final Map<String, Integer> PM_MONTHS = Map.of("Monthly", 1, "Quarterly", 3, "Half Yearly", 6, "Yearly", 12);

    static void register(Map<String, Handler> h) {
        h.put("MDEtaUpdate.do", TicketActionsArea::eta);
        h.put("MDAtaUpdate.do", TicketActionsArea::ata);
        h.put("MDMastersForPause.do", TicketActionsArea::pauseMasters);
        h.put("MDPauseUpdate.do", TicketActionsArea::pause);
        h.put("DeviceRemark.do", TicketActionsArea::remark);
        Handler.add(h, "smsreply.do", TicketActionsArea::tmReply);
        h.put("MDQueryCustomer.do", TicketActionsArea::customers);
        h.put("MDCallLog.do", TicketActionsArea::callLog);
        h.put("MDPMTicketCreation.do", TicketActionsArea::pmTickets);
        h.put("MDTicketReassign.do", TicketActionsArea::reassign);
        h.put("MDTicketActivitySubmitAction.do", TicketActionsArea::activity);
        // MDQueryLimitedMasters.do without criteria (the call log's masters); another area's
        // list for the same request is merged into the one reply.
        Handler other = MastersArea.SPECIAL.get("");
        MastersArea.SPECIAL.put("", (r, s) -> {
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("Title", masters(s, "tickettitlemaster_ttm"));
            out.put("Category", masters(s, "ticketcategorymaster_tcm"));
            out.put("SubCategory", masters(s, "ticketcategorysubmaster_tcsm"));
            out.put("Item", masters(s, "ticketcategoryitemmaster_tcim"));
            if (other != null) {
                @SuppressWarnings("unchecked")
                Map<String, Object> more = (Map<String, Object>) Json.parse(new String(other.handle(r, s).body, StandardCharsets.UTF_8));
                out.putAll(more);
            }
            return Reply.json(out);
        });
    }

    /** {"results":[{"Reply":text}]}, the form most screens read. */

    /** The [master] rows of a criteria, without their criteria key. */
    static List<Object> masters(State s, String criteria) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> m : s.where("master", "criteria", criteria)) {
            Map<String, String> row = new LinkedHashMap<>(m);
            row.remove("criteria");
            rows.add(row);
        }
        return rows;
    }

    /** The chosen row of a master list, or null (none, or its "Select" placeholder). */
    private static Map<String, String> master(State s, String criteria, String typeid) {
        for (Map<String, String> m : s.where("master", "criteria", criteria)) {
            if (m.get("typeid").equals(typeid) && !m.get("typevalue").equals("Select")) return m;
        }
        return null;
    }

    /** The caller's open or paused ticket of that id, or null. */
    private static Map<String, String> ticket(State s, Request r, String tid) {
        resumeDue(s);
        Map<String, String> t = s.find("ticket", "tid", tid);
        boolean mine = t != null && s.engineerOf(r.get("imei")).get("id").equals(t.get("engineer"));
        return mine && !"Closed".equals(t.get("Status")) ? t : null;
    }

    /** The word at index of an SMS-style message ("KSYS ETA <tid> <time>"), or "". */
    private static String word(String message, int index) {
        String[] w = message.trim().split("\\s+", index + 2);
        return w.length > index ? w[index] : "";
    }

    static String now() {
        return LocalDateTime.now().withNano(0).format(STAMP);
    }

    /** ETA "KSYS ETA <tid> <ddMMyyHHmm>": stored with its beyond-SLA flag; the next action becomes ATA. */
    static Reply eta(Request r, State s) {
        String why = s.refusal(r);
        if (why != null) return Reply.results(why);
        String tid = word(r.get("message"), 2);
        Map<String, String> t = ticket(s, r, tid);
        if (t == null) return Reply.results("Invalid Ticket ID " + tid);
        LocalDateTime at;
        try {
            at = LocalDateTime.parse(word(r.get("message"), 3), SHORT);
        } catch (RuntimeException e) {
            return Reply.results("Invalid ETA Date Time For Ticket ID " + tid);
        }
        t.put("ETA Date Time", at.format(STAMP));
        t.put("BeyondSLA", r.get("beyondslaflag"));
        t.put("NextAction", "ATA");
        return Reply.results("ETA Register Successfully For Ticket ID " + tid);
    }

    /** Stores the ATA now; the next action becomes Feedback. */
    private static void arrive(Map<String, String> t, Request r, String lat, String lon) {
        t.put("ATA Date Time", now());
        t.put("NextAction", "Feedback");
        t.put("MachineAvailable", r.get("machineavailable"));
        t.put("atalat", lat);
        t.put("atalon", lon);
    }

    /** ATA "KSYS ATA <tid>", after the ETA; a project task's (from its task menu) goes to ProjectArea. */
    static Reply ata(Request r, State s) {
        String why = s.refusal(r);
        if (why != null) return Reply.results(why);
        String tid = word(r.get("message"), 2);
        Map<String, String> t = ticket(s, r, tid);
        if (t == null && ProjectArea.task(s, s.engineerOf(r.get("imei")), tid) != null) return ProjectArea.ata(r, s, tid);
        if (t == null) return Reply.results("Invalid Ticket ID " + tid);
        if (t.get("NextAction").equals("ETA")) return Reply.results("Please Register ETA First For Ticket ID " + tid);
        arrive(t, r, r.get("lat"), r.get("lon"));
        t.put("OnSite", r.get("OnSiteFlag"));
        if (!r.get("remark").isEmpty()) t.put("Remark", r.get("remark"));
        return Reply.results("ATA Register Successfully For Ticket ID " + tid);
    }

    /** Pause types ("Sub Status"), reasons by pause type (pid) and spares. */
    static Reply pauseMasters(Request r, State s) {
        String why = s.refusal(r);
        if (why != null) return Reply.json(Map.of("Reply", why));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("Sub Status", masters(s, r.get("criteria")));
        out.put("Pause Reason", masters(s, "pausereasonsubmaster_prsm"));
        out.put("Spares", masters(s, "pausesparesmaster_psm"));
        out.put("Reply", "Success");
        return Reply.json(out);
    }

    /** Pauses the ticket until the resume time (ddMMyyHHmm); an ATA message from the ATA screen registers the ATA too. */
    static Reply pause(Request r, State s) {
        String why = s.refusal(r);
        if (why != null) return Reply.results(why);
        String tid = r.get("ticketid");
        Map<String, String> t = ticket(s, r, tid);
        if (t == null) return Reply.results("Invalid Ticket ID " + tid);
        Map<String, String> reason = master(s, "pausereasonsubmaster_prsm", r.get("pausereasonid"));
        if (reason == null || !r.get("substatus").equals(reason.get("pid"))) return Reply.results("Please select Pause Reason");
        LocalDateTime until;
        try {
            until = LocalDateTime.parse(r.get("resumedatetime"), SHORT);
        } catch (RuntimeException e) {
            return Reply.results("Invalid Resume Date Time");
        }
        if (!until.isAfter(LocalDateTime.now())) return Reply.results("Resume Date Time must be later than now");
        if (!r.get("message").isEmpty()) arrive(t, r, r.get("atalat"), r.get("atalon"));
        t.put("Status", "Paused");
        t.put("resume", until.format(STAMP));
        t.put("PauseReason", reason.get("typevalue"));
        t.put("PauseRemark", r.get("pausereason"));
        return Reply.results("Ticket " + tid + " Paused Till " + until.format(STAMP));
    }

    /** Open again the paused tickets whose resume time has come (for the ticket lists). */
    static void resumeDue(State s) {
        String now = now();
        for (Map<String, String> t : s.where("ticket", "Status", "Paused")) {
            if (t.containsKey("resume") && t.get("resume").compareTo(now) <= 0) {
                t.put("Status", "Open");
                t.remove("resume");
            }
        }
    }

    static Reply remark(Request r, State s) {
        String why = s.refusal(r);
        if (why != null) return Reply.results(why);
        String tid = r.get("ticketId");
        Map<String, String> t = ticket(s, r, tid);
        if (t == null) return Reply.results("Invalid Ticket ID " + tid);
        t.put("Remark", r.get("remark"));
        t.put("RemarkVisibility", r.get("Visibility"));
        return Reply.results("Remark Added Successfully For Ticket ID " + tid);
    }

    /** TM reply "KSYS ASSIGN <tid> <text>"; other messages (e.g. leave) belong to other areas. */
    static Reply tmReply(Request r, State s) {
        if (!r.get("message").startsWith("KSYS ASSIGN ")) return null;
        String why = s.refusal(r);
        if (why != null) return Reply.results(why);
        String tid = word(r.get("message"), 2);
        Map<String, String> t = ticket(s, r, tid);
        if (t == null) return Reply.results("Invalid Ticket ID " + tid);
        Map<String, String> rec = new LinkedHashMap<>();
        rec.put("ticket", tid);
        rec.put("engineer", t.get("engineer"));
        String[] words = r.get("message").trim().split("\\s+", 4);
        rec.put("text", words.length > 3 ? words[3] : "");
        rec.put("time", now());
        s.add("tmreply", rec);
        return Reply.results("Reply Sent For Ticket ID " + tid);
    }

    /** Customers and their assets whose customer name, customer id or asset id holds the search string. */
    static Reply customers(Request r, State s) {
        String why = s.refusal(r);
        if (why != null) return Reply.json(Map.of("Reply", why));
        String q = r.get("searchstring").trim().toLowerCase();
        Map<String, Object> customers = new LinkedHashMap<>();
        List<Object> assets = new ArrayList<>();
        for (Map<String, String> a : s.list("asset")) {
            if (!a.containsKey("CustID")) continue;
            String hay = (a.get("CustomerName") + " " + a.get("CustID") + " " + a.get("AssetId")).toLowerCase();
            if (q.isEmpty() || !hay.contains(q)) continue;
            customers.put(a.get("CustID"), Map.of("typeid", a.get("CustID"), "typevalue", a.get("CustomerName")));
            assets.add(Map.of("typeid", a.get("AssetId"), "typevalue", a.get("AssetId"), "CustID", a.get("CustID"),
                    "CustAddr", a.get("CustomerAddress")));
        }
        return Reply.json(Map.of("Customer", new ArrayList<>(customers.values()), "AssetId", assets));
    }

    /** A new ticket of the caller's engineer, every key of the ticket list filled. */
    private static Map<String, String> newTicket(State s, String engineer, Map<String, String> asset) {
        int n = 0;
        for (Map<String, String> t : s.list("ticket")) n = Math.max(n, Integer.parseInt(t.get("tid").replaceAll("\\D", "")));
        Map<String, String> t = new LinkedHashMap<>();
        for (String k : s.list("ticket").get(0).keySet()) t.put(k, "");
        t.putAll(Map.of("tid", "T" + (n + 1), "incid", "INC" + (n + 1), "NextAction", "ETA", "Status", "Open",
                "Incident Age", "0", "Date Time", now(), "Assigned Date Time", now(), "engineer", engineer,
                "SubTicketFlag", "N", "MainOrOther", "Main"));
        String[] fromAsset = {"panelid", "AssetId", "SiteCode", "SiteCode", "Customer Address", "CustomerAddress",
                "Serial_Number", "SerialNo", "Product_Category", "ProductCategory", "ProductClassification", "ProductSubCategory"};
        for (int i = 0; i < fromAsset.length; i += 2) t.put(fromAsset[i], asset.getOrDefault(fromAsset[i + 1], ""));
        t.putAll(Map.of("TaggedAddressFlag", "N", "Notification Count", "0", "REV_Number", "0"));
        for (String k : new String[] {"KSYS SLA", "HCIL SLA", "SLATime"}) t.put(k, s.list("ticket").get(0).get(k));
        return s.add("ticket", t);
    }

    /** A logged call (multipart, with its attachment) becomes a ticket of the caller. */
    static Reply callLog(Request r, State s) {
        String why = s.refusal(r);
        if (why != null) return Reply.results(why);
        Map<String, String> asset = s.find("asset", "AssetId", r.get("assetid"));
        if (r.get("title").isEmpty() || r.get("title").equals("Select")) return Reply.results("Please select Title");
        if (asset == null) return Reply.results("Invalid Asset/Site ID " + r.get("assetid"));
        Map<String, String> category = master(s, "ticketcategorymaster_tcm", r.get("CategoryID"));
        Map<String, String> t = newTicket(s, s.engineerOf(r.get("imei")).get("id"), asset);
        t.put("Request Title", r.get("title"));
        t.put("Request Description", r.get("description"));
        t.put("Category", category == null ? "" : category.get("typevalue"));
        t.put("SubCategoryID", r.get("SubCategoryID"));
        t.put("ItemID", r.get("ItemID"));
        Request.Part file = r.part("m_objFormFileImage");
        t.put("attachment", file == null ? "" : file.filename + " (" + file.bytes.length + " bytes)");
        return Reply.results("Call Logged Successfully, Ticket ID " + t.get("tid"));
    }

    /** The list: the site's assets due for PM. PMTicket: a PM ticket for a due asset, whose next PM date moves on. */
    static Reply pmTickets(Request r, State s) {
        String why = s.refusal(r);
        if (r.get("action").equals("PMTicket")) {
            if (why != null) return Reply.json(Map.of("Reply", why));
            Map<String, String> a = s.find("asset", "AssetId", r.get("AssetId"));
            if (a == null || !due(a)) return Reply.json(Map.of("Reply", "Asset " + r.get("AssetId") + " Not Due For PM"));
            Map<String, String> t = newTicket(s, s.engineerOf(r.get("imei")).get("id"), a);
            t.put("Category", "Preventive Maintenance");
            t.put("Request Title", a.get("PMFrequency") + " PM visit");
            a.put("PMFrequencyLastDate", LocalDate.now().toString());
            a.put("PMDate", LocalDate.now().plusMonths(PM_MONTHS.getOrDefault(a.get("PMFrequency"), 12)).toString());
            return Reply.json(Map.of("Reply", "PM Ticket " + t.get("tid") + " Created For Asset " + a.get("AssetId")));
        }
        if (why != null) return Reply.json(Map.of("results", List.of(), "Reply", why));
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> a : s.where("asset", "SiteCode", r.get("SiteCode"))) {
            if (!due(a)) continue;
            Map<String, String> row = new LinkedHashMap<>();
            for (String k : PM_KEYS) row.put(k, a.getOrDefault(k, ""));
            rows.add(row);
        }
        return Reply.json(Map.of("results", rows, "Reply", rows.size() + " Assets Due For PM"));
    }

    private static boolean due(Map<String, String> asset) {
        LocalDate date = State.day(asset.getOrDefault("PMDate", ""));
        return date != null && !date.isAfter(LocalDate.now());
    }

    /** The caller hands one of its tickets to another engineer. */
    static Reply reassign(Request r, State s) {
        String why = s.refusal(r);
        if (why != null) return Reply.results(why);
        Map<String, String> t = ticket(s, r, r.get("TicketID"));
        if (t == null) return Reply.results("Invalid Ticket ID " + r.get("TicketID"));
        Map<String, String> to = s.find("engineer", "id", r.get("EnggID"));
        if (to == null || to.get("id").equals(t.get("engineer"))) return Reply.results("Please Select Engineer");
        t.put("engineer", to.get("id"));
        return Reply.results("Ticket " + t.get("tid") + " Reassigned To " + to.get("name"));
    }

    /** An activity of the ticket with its status and description, kept as a "ticketactivity" record. */
    static Reply activity(Request r, State s) {
        String why = s.refusal(r);
        if (why != null) return Reply.results(why);
        String tid = r.get("ticketId");
        Map<String, String> t = ticket(s, r, tid);
        if (t == null) return Reply.results("Invalid Ticket ID " + tid);
        Map<String, String> act = master(s, "ticketactivitymst_tam", r.get("ActivityID"));
        Map<String, String> status = master(s, "ticketactivitystatusmst_tasm", r.get("ActivityStatusID"));
        if (act == null) return Reply.results("Please select Activity");
        if (status == null) return Reply.results("Please select Activity Status");
        Map<String, String> rec = new LinkedHashMap<>();
        rec.put("ticket", tid);
        rec.put("engineer", t.get("engineer"));
        rec.put("activity", act.get("typevalue"));
        rec.put("status", status.get("typevalue"));
        rec.put("detail", r.get("ActivityDetail"));
        rec.put("time", now());
        rec.put("lat", r.get("lat"));
        rec.put("lon", r.get("lon"));
        s.add("ticketactivity", rec);
        return Reply.results(act.get("typevalue") + " " + status.get("typevalue") + " Logged For Ticket ID " + tid);
    }
}
