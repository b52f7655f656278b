// Stand-in for the app's back-end server (stubs/server): the ticket search by asset or ticket id
// (QueryPanelID.do) and the report pages of the service screens that WebViewCommonActivity opens
// (/erp/jsp/<MenuClick>.html: the engineer's dashboard, the sub-tickets of an incident, the details
// of a ticket). Tickets are the "ticket" records; a sub-ticket (SubTicketFlag Y) names the incident
// of its main ticket in mainincid (seed/tickets.txt).
package stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class TicketsArea {
    /** The fields the ticket details page shows: label, then the ticket's key. */
    private static final String[] DETAILS = {"Ticket ID", "tid", "Incident ID", "incid", "Asset ID", "panelid",
            "Title", "Request Title", "Description", "Request Description", "Type", "Category", "Status", "Status",
            "Next Action", "NextAction", "Logged", "Date Time", "ETA", "ETA Date Time", "ATA", "ATA Date Time",
            "Customer Address", "Customer Address", "Site", "SiteCode", "Local Contact", "AFL1", "Contact No", "AFL2",
            "Product Category", "Product_Category", "Serial No", "Serial_Number", "Remark", "Remark"};

    static void register(Map<String, Handler> h) {
        h.put("QueryPanelID.do", TicketsArea::search);
        h.put("Engginer.html", TicketsArea::dashboard);
        h.put("ViewSubTicket.html", TicketsArea::subTickets);
        h.put("ViewLeaddetails.html", TicketsArea::details);
    }

    /**
     * The caller's tickets, of any status, on the asset panelid and with the ticket id ticketid
     * (each when given; none when both are empty), with the keys of DeviceViewTicket.do.
     */
    static Reply search(Request r, State s) {
        List<Object> results = new ArrayList<>();
        String why = s.refusal(r);
        if (why != null) return Reply.json(Map.of("results", results, "Reply", why));
        Map<String, String> engineer = s.engineerOf(r.get("imei"));
        String panel = r.get("panelid").strip(), tid = r.get("ticketid").strip();
        if (panel.isEmpty() && tid.isEmpty()) return Reply.json(Map.of("results", results));
        for (Map<String, String> t : s.where("ticket", "engineer", engineer.get("id"))) {
            if ((panel.isEmpty() || panel.equalsIgnoreCase(t.get("panelid"))) && (tid.isEmpty() || tid.equalsIgnoreCase(t.get("tid"))))
                results.add(SyncArea.ticket(t, engineer));
        }
        return Reply.json(Map.of("results", results));
    }

    /** Engginer: the caller's tickets by status, his open and paused ones, and his team's load. */
    static Reply dashboard(Request r, State s) {
        Map<String, String> engineer = s.engineerOf(r.get("imei"));
        if (engineer == null) return html("Engineer Dashboard", "<p>Device not registered</p>");
        List<Map<String, String>> all = s.where("ticket", "engineer", engineer.get("id"));
        List<Map<String, String>> held = SyncArea.held(s, engineer);
        StringBuilder b = new StringBuilder("<p>" + esc(engineer.get("name")) + "</p><table>");
        b.append(row("th", "Open", "Paused", "Closed", "Total"));
        b.append(row("td", count(all, "Open"), count(all, "Paused"), count(all, "Closed"), "" + all.size()));
        b.append("</table><table>").append(row("th", "Ticket", "Status", "Next Action", "Type", "Customer Address"));
        for (Map<String, String> t : held)
            b.append(row("td", t.get("tid"), t.get("Status"), t.get("NextAction"), t.get("Category"), t.get("Customer Address")));
        b.append("</table>");
        List<Map<String, String>> team = s.where("engineer", "rm", engineer.get("id"));
        if (!team.isEmpty()) {
            b.append("<table>").append(row("th", "Engineer", "Open", "Paused"));
            for (Map<String, String> e : team) {
                List<Map<String, String>> his = s.where("ticket", "engineer", e.get("id"));
                b.append(row("td", e.get("name"), count(his, "Open"), count(his, "Paused")));
            }
            b.append("</table>");
        }
        return html("Engineer Dashboard", b.toString());
    }

    /** ViewSubTicket (Ticket_ID = an incident id): the main ticket of the incident and its sub-tickets. */
    static Reply subTickets(Request r, State s) {
        if (s.engineerOf(r.get("imei")) == null) return html("Sub Tickets", "<p>Device not registered</p>");
        String incid = r.get("Ticket_ID");
        Map<String, String> main = s.find("ticket", "incid", incid);
        if (main == null) return html("Sub Tickets", "<p>Incident " + esc(incid) + " not found</p>");
        StringBuilder b = new StringBuilder("<p>Incident " + esc(incid) + ", ticket " + esc(main.get("tid")) + "</p>");
        List<Map<String, String>> subs = s.where("ticket", "mainincid", incid);
        if (subs.isEmpty()) return html("Sub Tickets", b + "<p>No sub tickets</p>");
        b.append("<table>").append(row("th", "Sub Ticket", "Incident", "Title", "Status", "Engineer"));
        for (Map<String, String> t : subs) {
            Map<String, String> e = s.find("engineer", "id", t.getOrDefault("engineer", ""));
            b.append(row("td", t.get("tid"), t.get("incid"), t.get("Request Title"), t.get("Status"), e == null ? "" : e.get("name")));
        }
        return html("Sub Tickets", b + "</table>");
    }

    /** ViewLeaddetails (Ticket_ID = a ticket id): the ticket's details and its engineer. */
    static Reply details(Request r, State s) {
        if (s.engineerOf(r.get("imei")) == null) return html("Lead Details", "<p>Device not registered</p>");
        Map<String, String> t = s.find("ticket", "tid", r.get("Ticket_ID"));
        if (t == null) return html("Lead Details", "<p>Ticket " + esc(r.get("Ticket_ID")) + " not found</p>");
        Map<String, String> e = s.find("engineer", "id", t.getOrDefault("engineer", ""));
        StringBuilder b = new StringBuilder("<table>");
        for (int i = 0; i < DETAILS.length; i += 2) b.append(row("td", DETAILS[i], t.get(DETAILS[i + 1])));
        b.append(row("td", "Engineer", e == null ? "" : e.get("name")));
        return html("Lead Details", b + "</table>");
    }

    private static String count(List<Map<String, String>> tickets, String status) {
        int n = 0;
        for (Map<String, String> t : tickets) if (status.equals(t.get("Status"))) n++;
        return String.valueOf(n);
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
