// Stand-in for the app's back-end server (stubs/server): the engineer's own screens. Leave types
// ([leavetype] records, days = yearly allowance), leave requests ([leave] records) and the leave
// summary counted from them; the daily activity masters and the daily activities ([dailyactivity]
// records); the monthly activity sheet, built from the engineer's tickets of the month.
package stub;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class EngineerArea {
    static void register(Map<String, Handler> h) {
        h.put("MDLeaveTypeMaster.do", EngineerArea::leaveTypes);
        // the attendance summary is asked for with no criteria at all
        MastersArea.SPECIAL.put("", EngineerArea::leaveSummary);
        Handler.add(h, "smsreply.do", EngineerArea::leaveRequest);
        MastersArea.SPECIAL.put("incidentmaster", EngineerArea::incidents);
        MastersArea.SPECIAL.put("customermst_cm", EngineerArea::customers);
        Handler.add(h, "DeviceDailyActivity.do", EngineerArea::addDailyActivity);
        Handler.add(h, "MDEngineerActivity.do", EngineerArea::activitySheet);
    }


    private static Map<String, String> row(String... keyValues) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) m.put(keyValues[i], keyValues[i + 1]);
        return m;
    }

    static Reply leaveTypes(Request r, State s) {
        String why = s.refusal(r);
        if (why != null) return Reply.results(why);
        List<Object> types = new ArrayList<>();
        for (Map<String, String> t : s.list("leavetype")) types.add(row("typeid", t.get("typeid"), "typevalue", t.get("typevalue")));
        return Reply.json(Map.of("LeaveType", types, "Reply", "Success"));
    }

    /** Days of the engineer's leave requests of the type (both ends counted). */
    private static long taken(State s, String engineer, String type) {
        long days = 0;
        for (Map<String, String> l : s.where("leave", "engineer", engineer)) {
            if (type.equals(l.get("leavetype"))) days += LocalDate.parse(l.get("from")).until(LocalDate.parse(l.get("to")), ChronoUnit.DAYS) + 1;
        }
        return days;
    }

    /** Per leave type, "<type> Taken" and "<type> Left" with the days as typeid (the app shows "typevalue:typeid"). */
    static Reply leaveSummary(Request r, State s) {
        String engineer = s.engineerOf(r.get("imei")).get("id");
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> t : s.list("leavetype")) {
            long taken = taken(s, engineer, t.get("typeid"));
            rows.add(row("typeid", String.valueOf(taken), "typevalue", t.get("typevalue") + " Taken"));
            rows.add(row("typeid", String.valueOf(Long.parseLong(t.get("days")) - taken), "typevalue", t.get("typevalue") + " Left"));
        }
        return Reply.json(Map.of("EngineerLeaveSummaryTable", rows));
    }

    static Reply leaveRequest(Request r, State s) {
        if (!r.get("subaction").equals("updateavailtime") || !r.get("availtime").equals("leave")) return null;
        String why = s.refusal(r);
        if (why != null) return Reply.results(why);
        String engineer = s.engineerOf(r.get("imei")).get("id");
        Map<String, String> type = s.find("leavetype", "typeid", r.get("leavetype"));
        LocalDate from = State.day(r.get("FromDate")), to = State.day(r.get("ToDate"));
        if (type == null) return Reply.results("Please select Leave Type");
        if (from == null || to == null || to.isBefore(from)) return Reply.results("To Date should not be before From Date");
        for (Map<String, String> l : s.where("leave", "engineer", engineer)) {
            if (!from.isAfter(LocalDate.parse(l.get("to"))) && !to.isBefore(LocalDate.parse(l.get("from"))))
                return Reply.results("Leave already applied from " + l.get("from") + " to " + l.get("to"));
        }
        long days = from.until(to, ChronoUnit.DAYS) + 1;
        long left = Long.parseLong(type.get("days")) - taken(s, engineer, type.get("typeid"));
        if (days > left) return Reply.results("Only " + left + " day(s) of " + type.get("typevalue") + " left");
        s.add("leave", row("engineer", engineer, "leavetype", type.get("typeid"), "from", from.toString(),
                "to", to.toString(), "lat", r.get("lat"), "lon", r.get("lon")));
        return Reply.results(type.get("typevalue") + " of " + days + " day(s) applied from " + from + " to " + to);
    }

    /** The customer of a site, from the customermst_cm masters (key site), or null. */
    private static Map<String, String> customerOfSite(State s, String site) {
        for (Map<String, String> c : s.where("master", "criteria", "customermst_cm")) if (site.equals(c.get("site"))) return c;
        return null;
    }

    /** "Select", the engineer's tickets not closed (incident id, with the customer of its site), "Additional Activity". */
    static Reply incidents(Request r, State s) {
        List<Object> rows = new ArrayList<>();
        rows.add(row("typeid", "0", "typevalue", "Select", "customername", "", "customerid", ""));
        for (Map<String, String> t : s.where("ticket", "engineer", s.engineerOf(r.get("imei")).get("id"))) {
            if (t.get("Status").equals("Closed")) continue;
            Map<String, String> c = customerOfSite(s, t.get("SiteCode"));
            rows.add(row("typeid", t.get("tid"), "typevalue", t.get("incid"), "customername", c == null ? "" : c.get("typevalue"),
                    "customerid", c == null ? "" : c.get("typeid")));
        }
        rows.add(row("typeid", "ADD", "typevalue", "Additional Activity", "customername", "", "customerid", ""));
        return Reply.json(Map.of("results", rows, "Reply", "Success"));
    }

    /** The customers whose name holds searchcriteria (any case). */
    static Reply customers(Request r, State s) {
        String search = r.get("searchcriteria").toLowerCase();
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> c : s.where("master", "criteria", "customermst_cm")) {
            if (c.get("typevalue").toLowerCase().contains(search)) rows.add(row("typeid", c.get("typeid"), "typevalue", c.get("typevalue")));
        }
        return Reply.json(Map.of("results", rows, "Reply", "Success"));
    }

    private static Reply dailyReply(String reply) {
        return Reply.json(Map.of("results", List.of(), "Reply", reply));
    }

    static Reply addDailyActivity(Request r, State s) {
        if (!r.get("action").equals("AddDailyActivity")) return null;
        String why = s.refusal(r);
        if (why != null) return dailyReply(why);
        String engineer = s.engineerOf(r.get("imei")).get("id");
        Map<String, String> header = null;
        for (Map<String, String> m : s.where("master", "criteria", "activitytitlemst_atm"))
            if (m.get("typeid").equals(r.get("activityheaderid")) && !m.get("typevalue").equals("Select")) header = m;
        if (header == null) return dailyReply("Please select Activity Header");
        String incid = r.get("incid");
        Map<String, String> ticket = s.find("ticket", "incid", incid);
        if (!incid.equals("Additional Activity") && (ticket == null || !engineer.equals(ticket.get("engineer"))))
            return dailyReply("Please select Incident ID");
        boolean customer = false;
        for (Map<String, String> c : s.where("master", "criteria", "customermst_cm")) customer |= c.get("typeid").equals(r.get("customerid"));
        if (!customer) return dailyReply("Please select Customer");
        LocalTime from, to;
        try {
            from = LocalTime.of(Integer.parseInt(r.get("fromtimehour")), Integer.parseInt(r.get("fromtimeminute")));
            to = LocalTime.of(Integer.parseInt(r.get("totimehour")), Integer.parseInt(r.get("totimeminute")));
        } catch (RuntimeException e) {
            return dailyReply("Invalid From/To Time");
        }
        if (State.day(r.get("date")) == null || to.isBefore(from)) return dailyReply("ToTime Should Greater than FromTime");
        Map<String, String> a = row("engineer", engineer, "date", r.get("date"), "from", from.toString(), "to", to.toString(),
                "header", header.get("typeid"), "incid", incid, "customerid", r.get("customerid"), "location", r.get("locationid"));
        a.putAll(row("description", r.get("ActivityDesc"), "remark", r.get("activityremark"), "lat", r.get("lat"), "lon", r.get("lon")));
        s.add("dailyactivity", a);
        return dailyReply("Daily Activity Added Successfully");
    }

    /**
     * The engineer's tickets logged in the month (Month as the app sends it: 00 = January), one row
     * each: Android counts the daily activities logged against the incident (the stand-in takes no
     * SMS updates and keeps no file counts, so those are 0); TTS is the hours from
     * logging to closing; the grade is A when closed within the SLA minutes, B when later.
     */
    static Reply activitySheet(Request r, State s) {
        if (!r.get("action").equals("View")) return null;
        String why = s.refusal(r);
        if (why != null) return Reply.json(Map.of("results", List.of(), "Reply", why));
        int month, year;
        try {
            month = Integer.parseInt(r.get("Month")) + 1;
            year = Integer.parseInt(r.get("Year"));
        } catch (NumberFormatException e) {
            return Reply.json(Map.of("results", List.of(), "Reply", "Invalid Month"));
        }
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> t : s.where("ticket", "engineer", s.engineerOf(r.get("imei")).get("id"))) {
            LocalDate logged = State.day(t.get("Date Time"));
            if (logged == null || logged.getYear() != year || logged.getMonthValue() != month) continue;
            String closed = t.get("closed");
            String tts = "", grade = "";
            if (!closed.isEmpty()) {
                long minutes = ChronoUnit.MINUTES.between(LocalDateTime.parse(t.get("Date Time").replace(' ', 'T')),
                        LocalDateTime.parse(closed.replace(' ', 'T')));
                tts = String.format(Locale.ROOT, "%.1f", minutes / 60.0);
                grade = minutes <= Long.parseLong(t.get("SLATime")) ? "A" : "B";
            }
            Map<String, String> m = row("IncidentID", t.get("incid"), "HcilID", t.get("tid"), "LogDate", logged.toString(),
                    "LogTime", t.get("Date Time").substring(11), "SiteCode", t.get("SiteCode"), "SMS", "0",
                    "Android", String.valueOf(s.where("dailyactivity", "incid", t.get("incid")).size()), "Files", "0");
            m.putAll(row("ATADateTime", t.get("ATA Date Time"), "ETADateTime", t.get("ETA Date Time"), "TTS", tts,
                    "AverageSLA", t.get("SLATime"), "CloseDate", closed.isEmpty() ? "" : closed.substring(0, 10),
                    "CloseTime", closed.isEmpty() ? "" : closed.substring(11), "OverallGrade", grade));
            rows.add(m);
        }
        return Reply.json(Map.of("results", rows, "Reply", "Success"));
    }
}
