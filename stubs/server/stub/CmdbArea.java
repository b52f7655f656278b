// Stand-in for the app's back-end server (stubs/server): the spare stock (CMDB) screens. Stock items
// ([cmdbitem]) are held by an engineer or a warehouse ("holder", an engineer id or a location
// typeid) and came from "from"; each transaction a device makes moves or changes its item and adds
// a [cmdblog] copy of it, with the engineer who made it. MDQueryCMDB.do lists the caller's items
// (View) and transactions (Log); MDCMDBTransact.do makes the six transactions; the part, engineer
// and replacement-code masters are computed for MastersArea from [cmdbpart] and [engineer].
package stub;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CmdbArea {
    /** The keys of a View row, all of which the app reads. */
    private static final String[] VIEW_KEYS = {"TransactID", "CMDBID", "PartID", "PartSerialNo", "PartName",
            "PartRemarks", "Status", "TransactionType", "FromLocation", "FromEngineer", "Location", "Engineer",
            "CourierName", "CourierMedium", "CourierReferenceNo", "CourierDate", "CourierTime", "CourierRemarks",
            "TransactDate", "TransactTime", "PartCode", "TicketID", "SpareReqID", "PartType", "Expecteddeliverydate",
            "ProductClassification", "Expecteddeliverydatetime"};
    private static final String LOCATIONS = "cmdblocationmaster_clm";

    static void register(Map<String, Handler> h) {
        Handler.add(h, "MDQueryCMDB.do", CmdbArea::query);
        Handler.add(h, "MDCMDBTransact.do", CmdbArea::transact);
        MastersArea.SPECIAL.put("cmdbpartmaster_cpm", (r, s) -> parts(s, null, null));
        MastersArea.SPECIAL.put("Anotherpartcodemst_pcm", (r, s) -> parts(s, r.get("PartName"), r.get("subcriteria")));
        MastersArea.SPECIAL.put("cmdbengineermaster_cem", CmdbArea::engineers);
    }

    /** View: the items the caller's engineer holds (in stock or on their way to him); Log: his transactions. */
    static Reply query(Request r, State s) {
        boolean view = r.get("action").equals("View");
        if (!view && !r.get("action").equals("Log")) return null;
        String refusal = s.refusal(r);
        if (refusal != null) return Reply.json(Map.of("Reply", refusal));
        String me = s.engineerOf(r.get("imei")).get("id");
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> item : s.where(view ? "cmdbitem" : "cmdblog", view ? "holder" : "engineer", me)) {
            Map<String, String> row = row(s, item);
            if (!view) {
                row.put("ToLocation", row.remove("Location"));
                row.put("ToEngineer", row.remove("Engineer"));
                row.remove("Expecteddeliverydatetime");
            }
            rows.add(row);
        }
        return Reply.json(Map.of("results", rows));
    }

    /** An item as the app reads it: part details from the catalogue, names of holder and sender. */
    private static Map<String, String> row(State s, Map<String, String> item) {
        Map<String, String> part = s.find("cmdbpart", "id", item.getOrDefault("PartID", ""));
        Map<String, String> row = new LinkedHashMap<>();
        for (String k : VIEW_KEYS) row.put(k, item.getOrDefault(k, ""));
        if (part != null) {
            row.put("PartName", part.get("name"));
            row.put("PartCode", part.get("code"));
            row.put("PartType", part.get("type"));
            row.put("ProductClassification", part.get("classification"));
        }
        for (String[] end : new String[][] {{"from", "FromEngineer", "FromLocation"}, {"holder", "Engineer", "Location"}}) {
            String id = item.getOrDefault(end[0], "");
            Map<String, String> engineer = s.find("engineer", "id", id);
            if (engineer != null) row.put(end[1], engineer.get("name"));
            else row.put(end[2], location(s, id) != null ? location(s, id) : id);
        }
        return row;
    }

    static Reply transact(Request r, State s) {
        String action = r.get("action");
        String refusal = s.refusal(r);
        String reply;
        if (refusal != null) reply = refusal;
        else {
            String me = s.engineerOf(r.get("imei")).get("id");
            switch (action) {
                case "SendWithoutTransactID": reply = send(r, s, me, null); break;
                case "SendWithTransactID": reply = send(r, s, me, held(s, r.get("TransactID"), me, "Stock")); break;
                case "Consume": reply = consume(r, s, me); break;
                case "Replace": reply = replace(r, s, me); break;
                case "CMDBReceipt": reply = receipt(r, s, me); break;
                case "Reject": reply = reject(r, s, me); break;
                default: return null;
            }
        }
        return Reply.json(Map.of("results", List.of(Map.of("Reply", reply))));
    }

    /** A new part (item null) or the caller's stock item, sent by courier to a location or engineer. */
    private static String send(Request r, State s, String me, Map<String, String> item) {
        Map<String, String> part = s.find("cmdbpart", "id", r.get("PartID"));
        if (r.get("action").equals("SendWithTransactID") && item == null)
            return "Transaction " + r.get("TransactID") + " is not in your stock";
        if (item == null && part == null) return "Please select a valid part";
        if (r.get("PartSerialNo").isEmpty()) return "Please enter the part serial number";
        String status = master(s, "cmdbpartstatusmaster_cpsm", r.get("PartStatus"));
        if (status == null) return "Please select a valid part status";
        String to = r.get("SendTo").equals("Engineer") ? r.get("EngineerName") : r.get("Location");
        String toName = r.get("SendTo").equals("Engineer") ? engineerName(s, to) : location(s, to);
        if (toName == null) return "Please select a valid " + (r.get("SendTo").equals("Engineer") ? "engineer" : "location");
        if (item == null) {
            item = s.add("cmdbitem", new LinkedHashMap<>());
            item.put("PartID", part.get("id"));
            item.put("PartSerialNo", r.get("PartSerialNo"));
            item.put("TicketID", r.get("TicketNo"));
        }
        String id = newId(s);
        item.putIfAbsent("SpareReqID", "SR" + id.substring(2));
        item.put("TransactID", id);
        item.put("Status", status);
        item.put("TransactionType", "In Transit");
        item.put("from", me);
        item.put("holder", to);
        if (!r.get("PartRemarks").isEmpty()) item.put("PartRemarks", r.get("PartRemarks"));
        item.put("CourierName", nonNull(master(s, "cmdbcouriermaster_clm", r.get("CourierName"))));
        item.put("CourierMedium", nonNull(master(s, "cmdbcouriermediummaster_clm", r.get("CourierMedium"))));
        item.put("CourierReferenceNo", r.get("CourierNo"));
        item.put("CourierDate", r.get("CourierDate"));
        item.put("CourierTime", r.get("CourierTime"));
        item.put("CourierRemarks", r.get("CourierRemarks"));
        log(s, item, me);
        return "Part sent to " + toName + ", Transaction ID " + id;
    }

    private static String consume(Request r, State s, String me) {
        Map<String, String> item = held(s, r.get("TransactID"), me, "Stock");
        if (item == null) return "Transaction " + r.get("TransactID") + " is not in your stock";
        if (!item.get("Status").equals("Good")) return "Only a good part can be consumed";
        if (s.find("ticket", "tid", r.get("TicketNO")) == null) return "Invalid Ticket ID " + r.get("TicketNO");
        item.put("TransactionType", "Consumed");
        item.put("TicketID", r.get("TicketNO"));
        item.put("holder", "");
        if (!r.get("PartRemarks").isEmpty()) item.put("PartRemarks", r.get("PartRemarks"));
        log(s, item, me);
        return "Item " + item.get("TransactID") + " consumed on ticket " + r.get("TicketNO");
    }

    /** The good part goes into the ticket's site; the part taken out comes into the caller's stock. */
    private static String replace(Request r, State s, String me) {
        Map<String, String> item = held(s, r.get("TransactID"), me, "Stock");
        if (item == null) return "Transaction " + r.get("TransactID") + " is not in your stock";
        Map<String, String> part = s.find("cmdbpart", "id", item.get("PartID"));
        if (part == null || !part.get("type").equals("Non-Consumable") || !item.get("Status").equals("Good"))
            return "Only a good non-consumable part can replace another";
        Map<String, String> ticket = s.find("ticket", "tid", r.get("TicketNo"));
        if (ticket == null) return "Invalid Ticket ID " + r.get("TicketNo");
        String removedPart = r.get("ReplacementType").equals("1") ? part.get("id")
                : r.get("ReplacementType").equals("2") && s.find("cmdbpart", "id", r.get("PartID")) != null ? r.get("PartID") : null;
        if (removedPart == null) return "Please select the replaced part code";
        if (r.get("PartSerialNo").isEmpty()) return "Please enter the part serial number";
        String status = master(s, "cmdbpartstatusmaster_cpsm", r.get("PartStatus"));
        if (status == null) return "Please select a valid part status";
        item.put("TransactionType", "Replaced");
        item.put("TicketID", ticket.get("tid"));
        item.put("holder", ticket.get("SiteCode"));
        log(s, item, me);
        String id = newId(s);
        Map<String, String> removed = s.add("cmdbitem", new LinkedHashMap<>());
        removed.put("TransactID", id);
        removed.put("SpareReqID", "SR" + id.substring(2));
        removed.put("PartID", removedPart);
        removed.put("PartSerialNo", r.get("PartSerialNo"));
        removed.put("PartRemarks", r.get("PartRemarks"));
        removed.put("Status", status);
        removed.put("TransactionType", "Stock");
        removed.put("TicketID", ticket.get("tid"));
        removed.put("from", ticket.get("SiteCode"));
        removed.put("holder", me);
        log(s, removed, me);
        return "Item " + item.get("TransactID") + " replaced on ticket " + ticket.get("tid") + ", removed part in stock as " + id;
    }

    private static String receipt(Request r, State s, String me) {
        Map<String, String> item = held(s, r.get("TransactID"), me, "In Transit");
        if (item == null) return "Transaction " + r.get("TransactID") + " is not on its way to you";
        item.put("TransactionType", "Stock");
        log(s, item, me);
        return "Item " + item.get("TransactID") + " received into your stock";
    }

    /** Received: sent back to where it came from; Not Received: written off the caller's stock. */
    private static String reject(Request r, State s, String me) {
        Map<String, String> item = held(s, r.get("TransactID"), me, "In Transit");
        if (item == null) return "Transaction " + r.get("TransactID") + " is not on its way to you";
        String old = item.get("TransactID");
        if (!r.get("Reject").isEmpty()) item.put("PartRemarks", r.get("Reject"));
        if (r.get("StockArrivalStatus").equals("Received")) {
            String back = item.get("from");
            item.put("TransactID", newId(s));
            item.put("from", me);
            item.put("holder", back);
            log(s, item, me);
            Map<String, String> engineer = s.find("engineer", "id", back);
            return "Item " + old + " rejected and sent back to "
                    + (engineer != null ? engineer.get("name") : nonNull(location(s, back))) + " as " + item.get("TransactID");
        }
        if (!r.get("StockArrivalStatus").equals("Not Received")) return "Please select the stock arrival status";
        item.put("TransactionType", "Not Received");
        item.put("holder", "");
        log(s, item, me);
        return "Item " + old + " reported as not received";
    }

    /** The caller's item with that transaction id and transaction type, or null. */
    private static Map<String, String> held(State s, String transactId, String me, String type) {
        Map<String, String> item = s.find("cmdbitem", "TransactID", transactId);
        return item != null && me.equals(item.get("holder")) && type.equals(item.get("TransactionType")) ? item : null;
    }

    /** Stamps the item with now and adds a copy of it to the engineer's transaction log. */
    private static void log(State s, Map<String, String> item, String engineer) {
        item.put("TransactDate", LocalDate.now().toString());
        item.put("TransactTime", LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")));
        Map<String, String> entry = s.add("cmdblog", new LinkedHashMap<>(item));
        entry.put("engineer", engineer);
    }

    /** The next transaction id: TX and one more than the highest number in use. */
    private static String newId(State s) {
        int max = 0;
        for (String type : new String[] {"cmdbitem", "cmdblog"}) {
            for (Map<String, String> m : s.list(type)) {
                String id = m.getOrDefault("TransactID", "");
                if (id.matches("TX\\d+")) max = Math.max(max, Integer.parseInt(id.substring(2)));
            }
        }
        return "TX" + (max + 1);
    }

    private static String master(State s, String criteria, String typeid) {
        for (Map<String, String> m : s.where("master", "criteria", criteria)) {
            if (!typeid.isEmpty() && typeid.equals(m.get("typeid"))) return m.get("typevalue");
        }
        return null;
    }

    private static String location(State s, String id) {
        return master(s, LOCATIONS, id);
    }

    private static String engineerName(State s, String id) {
        Map<String, String> engineer = s.find("engineer", "id", id);
        return engineer == null ? null : engineer.get("name");
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    /** The catalogue ("Select" first), or the codes of one part name within a product classification. */
    private static Reply parts(State s, String name, String classification) {
        List<Object> rows = new ArrayList<>();
        rows.add(Map.of("typeid", "", "typevalue", "Select"));
        for (Map<String, String> p : s.list("cmdbpart")) {
            if (name == null) rows.add(Map.of("typeid", p.get("id"), "typevalue", p.get("name") + " (" + p.get("code") + ")"));
            else if (name.equals(p.get("name")) && classification.equals(p.get("classification")))
                rows.add(Map.of("typeid", p.get("id"), "typevalue", p.get("code")));
        }
        return Reply.json(Map.of("results", rows, "Reply", "Success"));
    }

    private static Reply engineers(Request r, State s) {
        List<Object> rows = new ArrayList<>();
        rows.add(Map.of("typeid", "", "typevalue", "Select"));
        for (Map<String, String> e : s.list("engineer")) rows.add(Map.of("typeid", e.get("id"), "typevalue", e.get("name")));
        return Reply.json(Map.of("results", rows, "Reply", "Success"));
    }
}
