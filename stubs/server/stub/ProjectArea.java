// Stand-in for the app's back-end server (stubs/server): the Project mode endpoints below /project/
// (task list, search by site, ETA, closure, remark, claim, completion, the report pages), served
// from the [ptask] records of seed/project.txt. An engineer sees the tasks assigned to them and
// those they lead; every update changes the task, so the next list shows it. A task's ATA and
// attachments come from the main package's screens at CustUrl (TicketActionsArea, ClosureArea).
package stub;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class ProjectArea {
    private static final String[] TASK_KEYS = {"tid", "incid", "panelid", "ActivityCategory", "Category", "Weightage",
            "Status", "Incident Age", "Date Time", "Assigned Date Time", "KSYS SLA", "HCIL SLA", "ETA Date Time",
            "ATA Date Time", "Customer Address", "Engineer Name", "Engineer Contact No", "AFL1", "AFL2",
            "Customer Name", "Vendor Name", "NextAction", "Sub Project Name", "Project Name", "Activity Name",
            "Activity Status", "FileAttachementHideShowFlag", "PlanStartDateHideShowFlag", "RemarkHideShowFlag"};

    static void register(Map<String, Handler> h) {
        h.put("project/DeviceViewTicket.do", (r, s) -> list(r, s, null));
        h.put("project/QueryPanelID.do", (r, s) -> list(r, s, r.get("panelid")));
        h.put("project/smsreply.do", ProjectArea::eta);
        h.put("project/MDActivityClosureSubmitAction.do", ProjectArea::closure);
        h.put("project/MDActivityRemarkSubmitAction.do", ProjectArea::remark);
        h.put("project/MDTaskPercentageCompletion.do", ProjectArea::percentage);
        h.put("project/MDClaimTypeMaster.do", ProjectArea::claimTypes);
        h.put("project/MDClaim.do", ProjectArea::claim);
        MastersArea.SPECIAL.put("activityclosure", (r, s) -> Reply.json(Map.of("ActivityClosure", types(s, "activityclosure"))));
        MastersArea.SPECIAL.put("activityremark", (r, s) -> Reply.json(Map.of("ActivityRemark", types(s, "activityremark"), "Reply", "Success")));
        for (String page : new String[] {"ScopeDashboard", "ProjectSummary", "PlanvsActualDashboard", "ViewActivity", "ViewBom"})
            h.put("project/" + page + ".html", (r, s) -> page(page, r, s));
    }

    /** The tasks the engineer sees (assignee or lead), in seed order. */
    static List<Map<String, String>> tasks(State s, Map<String, String> engineer) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> t : s.list("ptask"))
            if (engineer.get("id").equals(t.get("engineer")) || engineer.get("id").equals(t.get("lead"))) out.add(t);
        return out;
    }

    static Map<String, String> task(State s, Map<String, String> engineer, String tid) {
        for (Map<String, String> t : tasks(s, engineer)) if (t.get("tid").equals(tid)) return t;
        return null;
    }

    /** S2/S3: the caller's tasks (of one site when panelid is given) with the keys the app reads. */
    static Reply list(Request r, State s, String site) {
        if (!r.get("action").equals("mobiledevice")) return null;
        String why = s.refusal(r);
        List<Object> rows = new ArrayList<>();
        if (why == null) {
            for (Map<String, String> t : tasks(s, s.engineerOf(r.get("imei")))) {
                if (site != null && !site.equalsIgnoreCase(t.get("panelid"))) continue;
                Map<String, String> engineer = s.find("engineer", "id", t.get("engineer"));
                Map<String, String> row = new LinkedHashMap<>();
                for (String k : TASK_KEYS) row.put(k, t.getOrDefault(k, ""));
                row.put("Category", t.get("ActivityCategory"));
                LocalDate logged = State.day(t.getOrDefault("Date Time", ""));
                row.put("Incident Age", logged == null ? "0" : String.valueOf(ChronoUnit.DAYS.between(logged, LocalDate.now())));
                row.put("Engineer Name", engineer == null ? "" : engineer.get("name"));
                row.put("Engineer Contact No", engineer == null ? "" : engineer.get("mobile"));
                rows.add(row);
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("results", rows);
        reply.put("Reply", why != null ? why : rows.size() + " Tasks");
        return Reply.json(reply);
    }

    private static Reply results(String reply) {
        return Reply.json(Map.of("results", List.of(Map.of("Reply", reply)), "Reply", reply));
    }

    /** The caller's open task of the request's ticket id, or the refusal/reason as reply. */
    private static Object openTask(Request r, State s, String tid) {
        String why = s.refusal(r);
        if (why != null) return results(why);
        Map<String, String> t = task(s, s.engineerOf(r.get("imei")), tid);
        if (t == null) return results("Task " + tid + " is not assigned to you");
        if ("Closed".equals(t.get("Status"))) return results("Task " + tid + " is already closed");
        return t;
    }

    /** S4: "KSYS ETA <tid> <ddMMyyHHmm>" sets the task's ETA; the next action becomes ATA. */
    @SuppressWarnings("unchecked")
    static Reply eta(Request r, State s) {
        String why = s.refusal(r);
        if (why != null) return results(why);
        String[] m = r.get("message").trim().split("\\s+");
        if (m.length != 4 || !m[0].equals("KSYS") || !m[1].equals("ETA") || !m[3].matches("\\d{10}"))
            return results("Invalid ETA message");
        LocalDateTime at;
        try {
            at = LocalDateTime.parse(m[3], DateTimeFormatter.ofPattern("ddMMuuHHmm"));
        } catch (RuntimeException e) {
            return results("Invalid ETA date and time");
        }
        Object t = openTask(r, s, m[2]);
        if (t instanceof Reply) return (Reply) t;
        Map<String, String> task = (Map<String, String>) t;
        task.put("ETA Date Time", at.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:00")));
        task.put("NextAction", "ATA");
        task.put("etalat", r.get("lat"));
        task.put("etalon", r.get("lon"));
        return results("ETA registered for Task " + m[2] + ": " + at.format(DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm")));
    }

    /** ATA of a task from the task menu (the main package's ATA screen, at CustUrl), after its ETA. */
    @SuppressWarnings("unchecked")
    static Reply ata(Request r, State s, String tid) {
        Object t = openTask(r, s, tid);
        if (t instanceof Reply) return (Reply) t;
        Map<String, String> task = (Map<String, String>) t;
        if (task.get("NextAction").equals("ETA")) return results("Please register the ETA of Task " + tid + " first");
        task.put("ATA Date Time", TicketActionsArea.now());
        task.put("NextAction", "Closure");
        task.put("atalat", r.get("lat"));
        task.put("atalon", r.get("lon"));
        return results("ATA registered for Task " + tid);
    }

    private static Map<String, String> type(State s, String criteria, String typeid) {
        for (Map<String, String> m : s.where("master", "criteria", criteria)) if (m.get("typeid").equals(typeid)) return m;
        return null;
    }

    static List<Object> types(State s, String criteria) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> m : s.where("master", "criteria", criteria))
            rows.add(Map.of("typeid", m.get("typeid"), "typevalue", m.get("typevalue")));
        return rows;
    }

    /** S6: closes the task with its closure type (which becomes its Activity Status). */
    @SuppressWarnings("unchecked")
    static Reply closure(Request r, State s) {
        if (!r.get("action").equals("submit")) return null;
        Object t = openTask(r, s, r.get("ticketid"));
        if (t instanceof Reply) return (Reply) t;
        Map<String, String> type = type(s, "activityclosure", r.get("closuretype"));
        if (type == null) return results("Please select Closure Type");
        Map<String, String> task = (Map<String, String>) t;
        task.put("Status", "Closed");
        task.put("Activity Status", type.get("typevalue"));
        task.put("NextAction", "");
        task.put("closure", r.get("closuredescription"));
        task.put("closelat", r.get("lat"));
        task.put("closelon", r.get("lon"));
        return results("Task " + r.get("ticketid") + " closed as " + type.get("typevalue"));
    }

    /** S7: a remark on the task; a remark type with an activitystatus sets the task's. */
    @SuppressWarnings("unchecked")
    static Reply remark(Request r, State s) {
        if (!r.get("action").equals("submit")) return null;
        Object t = openTask(r, s, r.get("ticketid"));
        if (t instanceof Reply) return (Reply) t;
        Map<String, String> type = type(s, "activityremark", r.get("remarktype"));
        if (type == null) return results("Please select Remark Type");
        if (r.get("remarkdescription").isBlank()) return results("Remark cannot be empty");
        Map<String, String> task = (Map<String, String>) t;
        if (type.containsKey("activitystatus")) task.put("Activity Status", type.get("activitystatus"));
        Map<String, String> remark = new LinkedHashMap<>();
        remark.put("task", task.get("tid"));
        remark.put("type", type.get("typevalue"));
        remark.put("text", r.get("remarkdescription"));
        remark.put("date", LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        s.add("premark", remark);
        return results("Remark saved for Task " + task.get("tid"));
    }

    /** Completion: the task's percentage, and its Activity Status from it. */
    @SuppressWarnings("unchecked")
    static Reply percentage(Request r, State s) {
        if (!r.get("action").equals("submit")) return null;
        Object t = openTask(r, s, r.get("ticketid"));
        if (t instanceof Reply) return (Reply) t;
        int p;
        try {
            p = Integer.parseInt(r.get("percentage").trim());
        } catch (NumberFormatException e) {
            p = -1;
        }
        if (p < 0 || p > 100) return results("Percentage must be between 0 and 100");
        Map<String, String> task = (Map<String, String>) t;
        task.put("Percentage", String.valueOf(p));
        task.put("Activity Status", p == 0 ? "Not Started" : p == 100 ? "Completed" : "In Progress");
        return results("Task " + task.get("tid") + " is " + p + "% complete");
    }

    /** S8: the project expense types. */
    static Reply claimTypes(Request r, State s) {
        String why = s.refusal(r);
        List<Object> rows = new ArrayList<>();
        if (why == null) {
            rows.addAll(s.list("pclaimtype"));
        }
        return Reply.json(Map.of("ClaimType", rows, "Reply", why != null ? why : "Success"));
    }

    /** S9: a claim against one of the caller's tasks, kept as a [pclaim] record. */
    static Reply claim(Request r, State s) {
        if (!r.get("action").equals("submit")) return null;
        String why = s.refusal(r);
        if (why != null) return results(why);
        Map<String, String> engineer = s.engineerOf(r.get("imei"));
        Map<String, String> type = s.find("pclaimtype", "typeid", r.get("ExpenseID"));
        if (type == null || type.get("typevalue").equals("Select") || type.get("periodicflag").equals("Y"))
            return results("Please select Expense Type");
        if (task(s, engineer, r.get("TicketID")) == null) return results("Task " + r.get("TicketID") + " is not assigned to you");
        double amount;
        try {
            amount = Double.parseDouble(r.get("BillAmount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) return results("Please enter Bill Amount");
        Map<String, String> c = new LinkedHashMap<>();
        c.put("id", "PC" + (s.list("pclaim").size() + 1));
        c.put("engineer", engineer.get("id"));
        c.put("task", r.get("TicketID"));
        c.put("type", type.get("typevalue"));
        for (String k : new String[] {"BillDate", "BillNo", "BillAmount", "KM", "Description"}) c.put(k, r.get(k));
        c.put("status", "Submitted");
        s.add("pclaim", c);
        return results("Claim " + c.get("id") + " of " + r.get("BillAmount") + " submitted for Task " + c.get("task"));
    }

    /** The report pages WebViewCommonActivity opens, computed from the caller's tasks. */
    static Reply page(String name, Request r, State s) {
        Map<String, String> engineer = s.engineerOf(r.get("imei"));
        if (engineer == null) return html(name, "<p>Device not registered</p>");
        List<Map<String, String>> tasks = tasks(s, engineer);
        StringBuilder b = new StringBuilder();
        if (name.equals("ViewActivity") || name.equals("ViewBom")) {
            Map<String, String> t = task(s, engineer, r.get("Ticket_ID"));
            if (t == null) return html(name, "<p>Task " + esc(r.get("Ticket_ID")) + " not found</p>");
            if (name.equals("ViewActivity")) {
                b.append(row("th", "Task", "Activity", "Status", "Activity Status", "Completion", "ETA"));
                b.append(row("td", t.get("tid"), t.get("Activity Name"), t.get("Status"), t.get("Activity Status"),
                        t.get("Percentage") + "%", t.get("ETA Date Time")));
                b.append("</table><table>").append(row("th", "Date", "Remark Type", "Remark"));
                for (Map<String, String> m : s.where("premark", "task", t.get("tid")))
                    b.append(row("td", m.get("date"), m.get("type"), m.get("text")));
            } else {
                String site = r.get("Site_ID").isEmpty() ? t.get("panelid") : r.get("Site_ID");
                b.append(row("th", "Site " + site + " Item", "Quantity", "Status"));
                for (Map<String, String> m : s.where("pbom", "site", site)) b.append(row("td", m.get("item"), m.get("qty"), m.get("status")));
            }
            return html(name, "<table>" + b + "</table>");
        }
        // per project (ProjectSummary: per project and sub-project): counts and weightages
        Map<String, double[]> sums = new TreeMap<>();
        Map<String, List<String>> sites = new TreeMap<>();
        for (Map<String, String> t : tasks) {
            String key = t.get("Project Name") + (name.equals("ProjectSummary") ? " / " + t.get("Sub Project Name") : "");
            double w = Double.parseDouble(t.get("Weightage")), p = Double.parseDouble(t.get("Percentage"));
            double[] v = sums.computeIfAbsent(key, k -> new double[4]);
            v[0]++;
            v[1] += "Closed".equals(t.get("Status")) ? 1 : 0;
            v[2] += w;
            v[3] += w * p / 100;
            List<String> at = sites.computeIfAbsent(key, k -> new ArrayList<>());
            if (!at.contains(t.get("panelid"))) at.add(t.get("panelid"));
        }
        b.append(name.equals("ScopeDashboard") ? row("th", "Project", "Sites", "Tasks", "Weightage")
                : name.equals("ProjectSummary") ? row("th", "Project / Sub Project", "Tasks", "Closed", "Completion")
                : row("th", "Project", "Planned", "Actual", "Actual %"));
        for (Map.Entry<String, double[]> e : sums.entrySet()) {
            double[] v = e.getValue();
            String pct = Math.round(v[3] * 100 / v[2]) + "%";
            b.append(name.equals("ScopeDashboard") ? row("td", e.getKey(), "" + sites.get(e.getKey()).size(), n(v[0]), n(v[2]))
                    : name.equals("ProjectSummary") ? row("td", e.getKey(), n(v[0]), n(v[1]), pct)
                    : row("td", e.getKey(), n(v[2]), n(v[3]), pct));
        }
        return html(name, "<table>" + b + "</table>");
    }

    private static String n(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(Math.round(v * 10) / 10.0);
    }

    private static String row(String cell, String... values) {
        StringBuilder b = new StringBuilder("<tr>");
        for (String v : values) b.append('<').append(cell).append('>').append(esc(v)).append("</").append(cell).append('>');
        return b.append("</tr>").toString();
    }

    private static String esc(String v) {
        return v == null ? "" : v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Reply html(String title, String body) {
        return Reply.text("<html><head><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>");
    }
}
