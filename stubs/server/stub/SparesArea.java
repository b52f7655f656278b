// Stand-in for the app's back-end server (stubs/server): spares. The part catalogue (asset makes,
// part categories, names, codes with their stock, descriptions) gives the part masters in the
// app's three forms (plain lists, showSpareWithInvDetails, ShowAllAssetDetails); spare requests,
// consumed parts and de-installations are kept per ticket; the approver's list, approval,
// rejection and remark change the requests; BOQ items of a ticket become sub-tickets.
package stub;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SparesArea {
    static final String PENDING = "Pending Approval";

    static void register(Map<String, Handler> h) {
        MastersArea.SPECIAL.put("partnamemst_pnm", (r, s) -> results(names(s, false)));
        MastersArea.SPECIAL.put("partcodemst_pcm", (r, s) -> results(codes(s, false)));
        MastersArea.SPECIAL.put("partdescriptionmst_pnm", SparesArea::descriptions);
        MastersArea.SPECIAL.put("showSpareWithInvDetails", SparesArea::withInvDetails);
        Handler.add(h, "MDAssetMakeSettingAction.do", SparesArea::assetDetails);
        Handler.add(h, "MDSpareRequiredUpdateAction.do", SparesArea::spares);
        Handler.add(h, "MDSpareTMAprrovalAction.do", SparesArea::approval);
        Handler.add(h, "DeviceViewBOQItemsForTicketAction.do", SparesArea::boq);
        Handler.add(h, "DeviceCreatesSubTicketAction.do", SparesArea::subTicket);
    }

    private static Map<String, String> row(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private static Reply results(List<?> rows) {
        return Reply.json(Map.of("results", rows, "Reply", "Success"));
    }

    private static Reply reply(List<?> rows, String reply) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("results", rows);
        m.put("Reply", reply);
        return Reply.json(m);
    }


    private static String now() {
        return LocalDateTime.now().withNano(0).toString().replace('T', ' ');
    }

    private static String get(Map<String, String> m, String key) {
        return m == null ? "" : m.getOrDefault(key, "");
    }

    /** The caller's own ticket, or null. */
    private static Map<String, String> ticket(State s, Request r, String id) {
        Map<String, String> t = s.find("ticket", "tid", id);
        return t != null && t.get("engineer").equals(s.engineerOf(r.get("imei")).get("id")) ? t : null;
    }

    // ---- part masters

    private static Map<String, String> category(State s, String id) {
        return s.find("partcategory", "id", id);
    }

    private static Map<String, String> name(State s, String id) {
        return s.find("partname", "id", id);
    }

    /** Part names (plain: typeid, typevalue after a "Select" row; asset-wise: with make and category ids). */
    private static List<Object> names(State s, boolean assetWise) {
        List<Object> out = new ArrayList<>();
        if (!assetWise) out.add(row("typeid", "0", "typevalue", "Select"));
        for (Map<String, String> n : s.list("partname")) {
            Map<String, String> m = row("typeid", n.get("id"), "typevalue", n.get("name"));
            if (assetWise) {
                m.put("AssetMakeid", get(category(s, n.get("category")), "assetmake"));
                m.put("Partcategoryid", n.get("category"));
            }
            out.add(m);
        }
        return out;
    }

    /** Part codes with their part name's text (the app files codes under that text). */
    private static List<Object> codes(State s, boolean assetWise) {
        List<Object> out = new ArrayList<>();
        if (!assetWise) out.add(row("typeid", "0", "typevalue", "Select", "partname", ""));
        for (Map<String, String> c : s.list("partcode")) {
            Map<String, String> n = name(s, c.get("partname"));
            Map<String, String> m = row("typeid", c.get("id"), "typevalue", c.get("code"));
            if (assetWise) {
                m.put("AssetMakeid", get(category(s, get(n, "category")), "assetmake"));
                m.put("Partcategoryid", get(n, "category"));
                m.put("PartName", get(n, "name"));
            } else {
                m.put("partname", get(n, "name"));
            }
            out.add(m);
        }
        return out;
    }

    /** The descriptions of one part code (PartCode = its text), after a "Select" row. */
    static Reply descriptions(Request r, State s) {
        List<Object> out = new ArrayList<>();
        out.add(row("typeid", "0", "typevalue", "Select"));
        for (Map<String, String> d : s.where("partdesc", "partcode", r.get("PartCode")))
            out.add(row("typeid", d.get("id"), "typevalue", d.get("text")));
        return results(out);
    }

    /** Categories (placeholder first), names by category, codes by name; no "results". */
    static Reply withInvDetails(Request r, State s) {
        List<Object> cats = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        cats.add(row("typeid", "0", "typevalue", "Select"));
        for (Map<String, String> c : s.list("partcategory")) {
            cats.add(row("typeid", c.get("id"), "typevalue", c.get("name")));
            ids.add(c.get("id"));
        }
        // the app matches a name's category ids as a substring: the prompt row belongs to all
        List<Object> names = new ArrayList<>();
        names.add(row("typeid", "0", "typevalue", "Select", "Partcategoryid", String.join(",", ids)));
        for (Map<String, String> n : s.list("partname"))
            names.add(row("typeid", n.get("id"), "typevalue", n.get("name"), "Partcategoryid", n.get("category")));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("PartCategory", cats);
        m.put("PartName", names);
        m.put("PartCode", codes(s, false).subList(1, s.list("partcode").size() + 1));
        return Reply.json(m);
    }

    /** ShowAllAssetDetails: the whole catalogue by asset make. */
    static Reply assetDetails(Request r, State s) {
        if (!r.get("action").equals("ShowAllAssetDetails")) return null;
        String why = s.refusal(r);
        if (why != null) return Reply.json(Map.of("Reply", why));
        List<Object> makes = new ArrayList<>(), cats = new ArrayList<>(), descs = new ArrayList<>();
        for (Map<String, String> a : s.list("assetmake"))
            makes.add(row("asset_make_id", a.get("id"), "asset_make", a.get("name")));
        for (Map<String, String> c : s.list("partcategory"))
            cats.add(row("typeid", c.get("id"), "typevalue", c.get("name"), "AssetMakeid", c.get("assetmake")));
        for (Map<String, String> d : s.list("partdesc"))
            descs.add(row("typeid", d.get("id"), "typevalue", d.get("text"), "PartCode", d.get("partcode")));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Asset", makes);
        m.put("PartCategory", cats);
        m.put("PartName", names(s, true));
        m.put("PartCode", codes(s, true));
        m.put("PartDesc", descs);
        return Reply.json(m);
    }

    // ---- spare requests, consumption, de-installation

    private static Map<String, String> newRecord(State s, String kind, Map<String, String> t, Request r) {
        Map<String, String> q = row("id", "SR" + (101 + s.list("spare").size()), "kind", kind, "ticket", t.get("tid"),
                "date", now(), "partcode", r.get("PartCode"), "partname", r.get("PartName"));
        return s.add("spare", q);
    }

    private static List<Object> ticketRows(State s, String tid, String kind) {
        List<Object> out = new ArrayList<>();
        Map<String, String> t = s.find("ticket", "tid", tid);
        for (Map<String, String> q : s.where("spare", "ticket", tid)) {
            if (!q.get("kind").equals(kind)) continue;
            if (kind.equals("withinv")) {
                out.add(row("Spare Request ID", q.get("id"), "Part Category", get(category(s, q.get("category")), "name"),
                        "Part Code", q.get("partcode"), "Part Name", q.get("partname"), "Quantity", q.get("qty"),
                        "Inventory Status", q.get("inventory"), "TicketID", tid, "SpareDeliveryLocation", q.get("location"),
                        "Spare Remark", get(q, "remark"), "Transact Status", q.get("status"), "Dispatch Date", get(q, "dispatch")));
            } else {
                out.add(row("SrNo", q.get("id"), "Part Code", q.get("partcode"), "Part Name", q.get("partname"),
                        "Date Time", q.get("date"), "IncId", t.get("incid"), "TicketId", tid,
                        "PartDescription", get(q, "description"), "PartRemark", get(q, "remark")));
            }
        }
        return out;
    }

    private static boolean positive(String qty) {
        return qty.matches("0*[1-9]\\d{0,3}");
    }

    static Reply spares(Request r, State s) {
        String action = r.get("action");
        boolean deinstall = action.equals("DeinstallationSpare");
        if (!deinstall && !action.equals("ShowRequiredSpareWithInv") && !action.equals("RequiredWithInventory")
                && !action.equals("RequiredWithoutInventory")) return null;
        String why = s.refusal(r);
        if (why != null) return deinstall ? Reply.results(why) : reply(List.of(), why);
        Map<String, String> t = ticket(s, r, r.get(deinstall ? "TicketID" : "TicketId"));
        if (t == null) return deinstall ? Reply.results("Invalid Ticket ID") : reply(List.of(), "Invalid Ticket ID");
        String tid = t.get("tid");
        switch (action) {
            case "ShowRequiredSpareWithInv":
                return reply(ticketRows(s, tid, "withinv"), "Success");
            case "RequiredWithInventory":
                return withInventory(r, s, t);
            case "DeinstallationSpare":
                if (!r.get("AssetID").equals(t.get("panelid"))) return Reply.results("Asset ID " + r.get("AssetID") + " is not on ticket " + tid);
                if (r.get("SerialNo").isBlank()) return Reply.results("Please Enter Serial No");
                Map<String, String> d = newRecord(s, "deinstall", t, r);
                d.put("serialno", r.get("SerialNo"));
                d.put("partstatus", r.get("PartStatus"));
                d.put("parttype", r.get("PartType"));
                d.put("partcategory", r.get("PartCategory"));
                d.put("remark", r.get("Remark"));
                return Reply.results("Spare De-installed Successfully, Request ID " + d.get("id"));
            default:
        }
        String sub = r.get("SubAction");
        String kind = sub.equals("Yes") ? "consumed" : sub.equals("No") ? "notused" : sub.equals("Required") ? "required" : null;
        if (kind == null) return reply(List.of(), "Invalid Spare Status");
        if (r.get("PartCode").isBlank() || r.get("PartName").isBlank() || r.get("PartName").equals("Select"))
            return reply(ticketRows(s, tid, kind), "Please select Part Name and Part Code");
        String another = r.get("ReplaceWith").equals("Replaced with another part code") ? r.get("AnotherPartCode") : "";
        if (another.equals("Select") || kind.equals("required") && r.params.containsKey("qty") && !positive(r.get("qty")))
            return reply(ticketRows(s, tid, kind), another.equals("Select") ? "Please select Replace With Another Part Code" : "Invalid Quantity");
        Map<String, String> q = newRecord(s, kind, t, r);
        q.put("remark", kind.equals("required") ? r.get("PartRemark") : r.get("Remark"));
        q.put("replacedwith", another);
        if (kind.equals("required")) {
            q.put("qty", r.params.containsKey("qty") ? r.get("qty").replaceFirst("^0+", "") : "1");
            q.put("description", r.get("PartDescription"));
            q.put("status", PENDING);
            q.put("location", "");
        }
        String done = kind.equals("consumed") ? "Spare Consumed Successfully"
                : kind.equals("required") ? "Spare Added Successfully" : "Spare Status Updated Successfully";
        return reply(ticketRows(s, tid, kind), done);
    }

    private static boolean location(State s, String name) {
        for (Map<String, String> m : s.where("master", "criteria", "sparedeliverylocationmst_sdlm"))
            if (!m.get("typeid").equals("0") && m.get("typevalue").equals(name)) return true;
        return false;
    }

    /** A spare request with inventory: checked, given the stock status of its part code, listed with the ticket's others. */
    private static Reply withInventory(Request r, State s, Map<String, String> t) {
        String tid = t.get("tid");
        String code = r.get("PartCode").equals("Select") ? r.get("ManualPartCode").trim() : r.get("PartCode");
        String problem = category(s, r.get("product_categorey_id")) == null ? "Please Select Product Category"
                : code.isEmpty() ? "Please select or Enter Part Code"
                : !positive(r.get("Quantity")) ? "Invalid Quantity"
                : !location(s, r.get("SpareDeliveryLoc")) ? "Please select Spare Delivery Location" : null;
        if (problem != null) return reply(ticketRows(s, tid, "withinv"), problem);
        Map<String, String> q = newRecord(s, "withinv", t, r);
        int qty = Integer.parseInt(r.get("Quantity"));
        Map<String, String> part = s.find("partcode", "code", code);
        q.put("partcode", code);
        q.put("qty", String.valueOf(qty));
        q.put("category", r.get("product_categorey_id"));
        q.put("assetmake", r.get("asset_make_id"));
        q.put("description", r.get("PartDescription"));
        q.put("location", r.get("SpareDeliveryLoc"));
        q.put("remark", r.get("SpareRemark"));
        q.put("inventory", part != null && Integer.parseInt(part.get("stock")) >= qty ? "Available" : "Not Available");
        q.put("status", PENDING);
        return reply(ticketRows(s, tid, "withinv"), "Spare Added Successfully");
    }

    // ---- approval

    /** The requests awaiting the caller as approver: pending, on tickets of the engineers it approves. */
    private static List<Object> awaiting(State s, Request r) {
        List<Object> out = new ArrayList<>();
        Map<String, String> approver = s.find("spareapprover", "engineer", s.engineerOf(r.get("imei")).get("id"));
        List<String> team = Arrays.asList(get(approver, "approves").split(","));
        for (Map<String, String> q : s.list("spare")) {
            Map<String, String> t = s.find("ticket", "tid", q.get("ticket"));
            if (!PENDING.equals(q.get("status")) || !team.contains(t.get("engineer"))) continue;
            out.add(row("TypeID", q.get("id"), "IncidentID", t.get("incid"),
                    "EngineerName", s.find("engineer", "id", t.get("engineer")).get("name"),
                    "PartCode", q.get("partcode"), "PartName", q.get("partname"), "Date", q.get("date"),
                    "Quantity", q.get("qty"), "AssetID", t.get("panelid"), "Customer", t.get("Customer Address"),
                    "TicketID", t.get("tid"), "SpareDeliveryLocation", q.get("location"), "SpareRemark", get(q, "remark")));
        }
        return out;
    }

    static Reply approval(Request r, State s) {
        String action = r.get("action");
        if (!List.of("ShowForApproval", "Approved", "Rejected", "UpdateSpareRemark").contains(action)) return null;
        String why = s.refusal(r);
        if (why != null) return action.equals("Approved") || action.equals("Rejected") ? Reply.results(why) : reply(List.of(), why);
        if (action.equals("ShowForApproval")) return reply(awaiting(s, r), "Success");
        String id = r.get("SpareID");
        Map<String, String> q = null;
        for (Object o : awaiting(s, r)) if (id.equals(((Map<?, ?>) o).get("TypeID"))) q = s.find("spare", "id", id);
        String problem = q == null ? "Spare " + id + " is not awaiting your approval"
                : !action.equals("Approved") && r.get("Remark").isBlank() ? "Please enter Reason" : null;
        if (problem != null) return action.equals("UpdateSpareRemark") ? reply(awaiting(s, r), problem) : Reply.results(problem);
        switch (action) {
            case "Approved":
                q.put("status", "Approved");
                q.put("dispatch", LocalDate.now().plusDays(1).toString());
                return Reply.results("Spare " + id + " Approved Successfully");
            case "Rejected":
                q.put("status", "Rejected");
                q.put("rejectreason", r.get("Remark"));
                return Reply.results("Spare " + id + " Rejected Successfully");
            default:
                q.put("remark", r.get("Remark"));
                return reply(awaiting(s, r), "Remark Updated Successfully");
        }
    }

    // ---- BOQ items and sub-tickets

    /** The ticket's BOQ items not yet asked for in a sub-ticket. */
    private static List<Map<String, String>> openItems(State s, String tid) {
        List<String> asked = new ArrayList<>();
        for (Map<String, String> st : s.where("subticket", "ticket", tid)) asked.addAll(Arrays.asList(st.get("items").split(",")));
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> b : s.where("boq", "ticket", tid)) if (!asked.contains(b.get("id"))) out.add(b);
        return out;
    }

    static Reply boq(Request r, State s) {
        String why = s.refusal(r);
        if (why != null) return reply(List.of(), why);
        Map<String, String> t = ticket(s, r, r.get("ticketid"));
        List<Object> rows = new ArrayList<>();
        if (t != null && r.get("criteria").equals("ticketboqmaster_tbm"))
            for (Map<String, String> b : openItems(s, t.get("tid"))) rows.add(row("typeid", b.get("id"), "typevalue", b.get("item")));
        return reply(rows, t == null ? "Invalid Ticket ID" : "Success");
    }

    static Reply subTicket(Request r, State s) {
        if (!r.get("action").equals("MobileDevice")) return null;
        String why = s.refusal(r);
        if (why != null) return Reply.results(why);
        Map<String, String> t = ticket(s, r, r.get("ticketId"));
        if (t == null) return Reply.results("Invalid Ticket ID");
        List<String> open = new ArrayList<>();
        for (Map<String, String> b : openItems(s, t.get("tid"))) open.add(b.get("id"));
        List<String> items = new ArrayList<>(Arrays.asList(r.get("BoqItems").replaceFirst("^,", "").split(",")));
        items.removeIf(String::isEmpty);
        if (items.isEmpty()) return Reply.results("Please select Spares/Material Required");
        if (!open.containsAll(items)) return Reply.results("BOQ items not open on ticket " + t.get("tid"));
        String id = t.get("tid") + "-S" + (1 + s.where("subticket", "ticket", t.get("tid")).size());
        s.add("subticket", row("id", id, "ticket", t.get("tid"), "items", String.join(",", items), "remark", r.get("Remark"),
                "lat", r.get("lat"), "lon", r.get("lon"), "date", now()));
        return Reply.results("Sub Ticket " + id + " Created Successfully");
    }
}
