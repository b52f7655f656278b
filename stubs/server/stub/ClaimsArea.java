// Stand-in for the app's back-end server (stubs/server): the claims area. Claim types, expense
// claims with their bill image, their approval by the engineer's approver, and auto-claims made
// from the engineers' travel per ticket at the travel mode's rate. Seed: seed/claims.txt.
package stub;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ClaimsArea {
    private static final DateTimeFormatter DDMMYY = DateTimeFormatter.ofPattern("ddMMyy");

    static void register(Map<String, Handler> h) {
        h.put("MDClaimTypeMaster.do", ClaimsArea::types);
        h.put("MDClaim.do", ClaimsArea::claim);
        h.put("MDClaimApproval.do", ClaimsArea::approval);
        h.put("MDAutoClaimAction.do", ClaimsArea::autoClaim);
        Handler.add(h, "*.jpg", ClaimsArea::bill);
    }

    /** A list reply: the rows under key, and the Reply. */
    private static Reply list(String key, List<Object> rows, String reply) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, rows);
        m.put("Reply", reply);
        return Reply.json(m);
    }

    /** An action's reply: {"results":[{"Reply":..}]}. */

    static Reply types(Request r, State s) {
        String why = s.refusal(r);
        if (why != null) return list("ClaimType", List.of(), why);
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> t : s.list("claimtype")) rows.add(t);
        return list("ClaimType", rows, "Success");
    }

    static Reply claim(Request r, State s) {
        String action = r.get("action");
        if (!List.of("show", "submit", "fileupload").contains(action)) return null;
        String why = s.refusal(r);
        if (why != null) return action.equals("show") ? list("results", List.of(), why) : Reply.results(why);
        Map<String, String> engineer = s.engineerOf(r.get("imei"));
        if (action.equals("show")) {
            List<Object> rows = new ArrayList<>();
            for (Map<String, String> c : s.where("claim", "engineer", engineer.get("id"))) rows.add(row(c, s));
            return list("results", rows, "Success");
        }
        if (action.equals("fileupload")) {
            Map<String, String> c = s.find("claim", "ClaimID", r.get("ClaimID"));
            Request.Part file = r.part("m_theFile");
            if (c == null || !c.get("engineer").equals(engineer.get("id"))) return Reply.results("Invalid Claim ID");
            if (file == null || file.bytes.length == 0) return Reply.results("Please Attach Bill Image");
            attach(c, file);
            return Reply.results("File Uploaded Successfully");
        }
        Map<String, String> type = s.find("claimtype", "typeid", r.get("ExpenseID"));
        if (type == null || type.get("typeid").equals("0")) return Reply.results("Invalid Expense Type");
        Map<String, String> ticket = s.find("ticket", "tid", r.get("TicketID"));
        boolean ownTicket = ticket != null && engineer.get("id").equals(ticket.get("engineer"));
        if (!ownTicket && (!r.get("TicketID").isEmpty() || !"Y".equals(type.get("periodicflag"))))
            return Reply.results("Invalid Ticket ID");
        LocalDate billDate = date(r.get("BillDate"));
        LocalDate from = date(r.get("BillDateFrom")), to = date(r.get("BillDateTo"));
        if (billDate == null) return Reply.results("Invalid Bill Date");
        if (from != null && to != null && from.isAfter(to)) return Reply.results("Bill Period From Is After Bill Period To");
        if (!amount(r.get("BillAmount"))) return Reply.results("Invalid Bill Amount");
        Map<String, String> c = newClaim(s, engineer, ticket);
        c.put("ExpenseType", type.get("typevalue"));
        c.put("BillNo", r.get("BillNo"));
        c.put("BillAmt", r.get("BillAmount"));
        c.put("BillDate", billDate.toString());
        c.put("Remark", r.get("Description"));
        c.put("FromBillDate", from == null ? "" : from.toString());
        c.put("ToBillDate", to == null ? "" : to.toString());
        // Only tech close's conveyance leaves out "No": the claim is the conveyance of a ticket being closed.
        boolean conveyance = !r.get("conveyanceFlag").equals("No") && ownTicket && !"Closed".equals(ticket.get("Status"));
        return Reply.results(conveyance ? "Success With Conveyance" : "Claim " + c.get("ClaimID") + " Submitted Successfully");
    }

    static Reply approval(Request r, State s) {
        String action = r.get("action");
        if (!List.of("showforapproval", "Approved", "Rejected").contains(action)) return null;
        String why = s.refusal(r);
        if (why != null) return action.equals("showforapproval") ? list("results", List.of(), why) : Reply.results(why);
        String me = s.engineerOf(r.get("imei")).get("id");
        if (action.equals("showforapproval")) {
            List<Object> rows = new ArrayList<>();
            for (Map<String, String> c : s.where("claim", "approver", me))
                if (c.get("state").equals("Pending")) rows.add(row(c, s));
            return list("results", rows, "Success");
        }
        Map<String, String> c = s.find("claim", "ClaimID", r.get("ClaimID"));
        if (c == null || !c.get("approver").equals(me)) return Reply.results("Invalid Claim ID");
        if (!c.get("state").equals("Pending")) return Reply.results("Claim Already " + c.get("state"));
        c.put("state", action);
        c.put("AppRejDate", LocalDate.now().toString());
        c.put("AppRejComments", r.get("Remark"));
        return Reply.results("Claim " + action + " Successfully");
    }

    static Reply autoClaim(Request r, State s) {
        String action = r.get("action");
        if (!List.of("ViewAutoClaim", "CreateClaim").contains(action)) return null;
        String why = s.refusal(r);
        if (why != null) return action.equals("CreateClaim") ? Reply.results(why) : list("results", List.of(), why);
        Map<String, String> engineer = s.engineerOf(r.get("imei"));
        if (action.equals("ViewAutoClaim")) {
            List<Object> rows = new ArrayList<>();
            for (Map<String, String> t : s.where("travel", "engineer", engineer.get("id"))) {
                if (!t.get("InsertedDate").startsWith(r.get("FilterByDate"))) continue;
                Map<String, String> row = new LinkedHashMap<>(t);
                row.put("TypeID", row.remove("id"));
                row.put("EngineerName", engineer.get("name"));
                row.remove("engineer");
                rows.add(row);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("results", rows);
            m.put("ModeList", s.list("travelmode"));
            m.put("Reply", "Success");
            return Reply.json(m);
        }
        Map<String, String> travel = s.find("travel", "id", r.get("TypeID"));
        Map<String, String> mode = s.find("travelmode", "typevalue", r.get("Mode"));
        if (travel == null || !travel.get("engineer").equals(engineer.get("id"))) return Reply.results("Invalid Travel ID");
        if (travel.get("ClaimCreatedFlag").equals("Claim Created")) return Reply.results("Claim Already Created");
        if (mode == null || mode.get("amount").equals("0")) return Reply.results("Invalid Travelling Mode");
        if (!amount(r.get("Amount"))) return Reply.results("Invalid Amount");
        Map<String, String> c = newClaim(s, engineer, s.find("ticket", "tid", travel.get("TicketID")));
        c.put("ExpenseType", "Conveyance (" + mode.get("typevalue") + ", " + travel.get("Distance") + " km)");
        c.put("BillNo", travel.get("id"));
        c.put("BillAmt", r.get("Amount"));
        c.put("BillDate", travel.get("InsertedDate").substring(0, 10));
        c.put("Remark", r.get("Description"));
        Request.Part file = r.part("thefile");
        if (file != null && file.bytes.length > 0) attach(c, file);
        travel.put("ClaimCreatedFlag", "Claim Created");
        return Reply.results("Success");
    }

    /** GET .../ReceivedAttachment/<BillFilePath>: a claim's bill image. */
    static Reply bill(Request r, State s) {
        if (!r.path.contains("/ReceivedAttachment/")) return null;
        Map<String, String> c = s.find("claim", "BillFilePath", r.path.substring(r.path.lastIndexOf('/') + 1));
        return c == null || c.get("bill").isEmpty() ? null : Reply.bytes("image/jpeg", Base64.getDecoder().decode(c.get("bill")));
    }

    /** A new pending claim of the engineer, for the ticket (or none), going to the engineer's approver. */
    private static Map<String, String> newClaim(State s, Map<String, String> engineer, Map<String, String> ticket) {
        int last = 0;
        for (Map<String, String> c : s.list("claim")) last = Math.max(last, Integer.parseInt(c.get("ClaimID").substring(2)));
        Map<String, String> approver = s.find("approver", "engineer", engineer.get("id"));
        Map<String, String> c = new LinkedHashMap<>();
        c.put("ClaimID", "CL" + (last + 1));
        c.put("engineer", engineer.get("id"));
        c.put("approver", approver == null ? "" : approver.get("approver"));
        c.put("TID", ticket == null ? "" : ticket.get("tid"));
        c.put("IncID", ticket == null ? "" : ticket.get("incid"));
        c.put("SiteID", ticket == null ? "" : ticket.get("panelid"));
        for (String k : new String[] {"FromBillDate", "ToBillDate", "BillFilePath", "AppRejDate", "AppRejComments", "bill"})
            c.put(k, "");
        c.put("state", "Pending");
        return s.add("claim", c);
    }

    private static void attach(Map<String, String> c, Request.Part file) {
        c.put("BillFilePath", c.get("ClaimID") + ".jpg");
        c.put("bill", Base64.getEncoder().encodeToString(file.bytes));
    }

    /** A claim as the lists send it. */
    private static Map<String, String> row(Map<String, String> c, State s) {
        Map<String, String> row = new LinkedHashMap<>();
        for (String k : new String[] {"ClaimID", "TID", "IncID", "SiteID", "ExpenseType", "BillNo", "BillAmt", "BillDate",
                "Remark", "FromBillDate", "ToBillDate", "BillFilePath"}) row.put(k, c.get(k));
        boolean decided = !c.get("state").equals("Pending");
        Map<String, String> approver = s.find("engineer", "id", c.get("approver"));
        row.put("AppRejBy", decided && approver != null ? approver.get("name") : "");
        row.put("SubStatus", c.get("state"));
        row.put("AppRejDate", c.get("AppRejDate"));
        row.put("AppRejComments", c.get("AppRejComments"));
        row.put("ClaimLifeCycleText", "Submitted" + (c.get("bill").isEmpty() ? "" : ", Bill Attached")
                + (decided ? ", " + c.get("state") + " " + c.get("AppRejDate") : ""));
        row.put("Status", decided ? "Closed" : "Open");
        row.put("EngineerName", s.find("engineer", "id", c.get("engineer")).get("name"));
        return row;
    }

    /** A ddMMyy date, or null. */
    private static LocalDate date(String ddMMyy) {
        try {
            return LocalDate.parse(ddMMyy, DDMMYY);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean amount(String value) {
        try {
            return Double.parseDouble(value) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
