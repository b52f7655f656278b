// Stand-in for the app's back-end server (stubs/server): the ticket closure area. Tech close
// (MDTechCloseUpdate.do) closes the engineer's open ticket, checking the submitted checklist when
// the newest close screen asks for it; checklist photos (MobileDeviceChkFileupload.do) and ticket
// attachments (MobileDeviceFileupload.do) are kept with their ticket (or project task) as
// [attachment] records; the resolution title/description and file type masters list the seed's
// [master] records under the keys the close and attachment screens read; an additional field's
// auto-suggest keeps the field's values that contain the typed text. Seed: seed/closure.txt.
package stub;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ClosureArea {
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** The close details kept on the ticket, as close.<key>. */
    private static final String[] CLOSE_KEYS = {"resolution", "resolutiondesc", "FsrNo", "CV", "CustNamePhone",
            "sparesconsumeflag", "lat", "lon", "signname", "sign64string", "serialno", "conveyance", "UnderObservation",
            "problemDiagnosis", "AmountPaid", "Amount", "Json"};
    private static final List<String> VISITS = List.of("Visited The Site", "Coordinated with Customer");

    static void register(Map<String, Handler> h) {
        h.put("MDTechCloseUpdate.do", ClosureArea::techClose);
        h.put("MobileDeviceChkFileupload.do", (r, s) -> upload(r, s, "tid"));
        h.put("MobileDeviceFileupload.do", (r, s) -> upload(r, s, "m_strTicketID"));
        // These screens read the rows under their own key, not under "results".
        MastersArea.SPECIAL.put("resolutiontitlemaster_rtm", (r, s) -> masters(s, r.get("criteria"), "ResolutionTitle"));
        MastersArea.SPECIAL.put("resolutiondescmaster_rdm", (r, s) -> masters(s, r.get("criteria"), "ResolutionDesc"));
        MastersArea.SPECIAL.put("filetypemaster_ftm", (r, s) -> masters(s, r.get("criteria"), "FileType"));
        MastersArea.SPECIAL.put("additionfieldmastertable_afmt", ClosureArea::suggestions);
    }

    /** Auto-suggest of an additional field: its values (field = searchcritera) that contain the typed text. */
    static Reply suggestions(Request r, State s) {
        String typed = r.get("subsearchcritera").toLowerCase();
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> m : s.where("master", "criteria", r.get("criteria"))) {
            if (m.get("field").equals(r.get("searchcritera")) && m.get("typevalue").toLowerCase().contains(typed))
                rows.add(Map.of("typeid", m.get("typeid"), "typevalue", m.get("typevalue")));
        }
        return Reply.json(Map.of("results", rows, "Reply", "Success"));
    }


    static Reply masters(State s, String criteria, String key) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> m : s.where("master", "criteria", criteria)) {
            rows.add(Map.of("typeid", m.get("typeid"), "typevalue", m.get("typevalue")));
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put(key, rows);
        reply.put("Reply", "Success");
        return Reply.json(reply);
    }

    /** The caller's own ticket named by the parameter, or null. */
    private static Map<String, String> ticket(Request r, State s, String param) {
        Map<String, String> t = s.find("ticket", "tid", r.get(param));
        return t != null && t.get("engineer").equals(s.engineerOf(r.get("imei")).get("id")) ? t : null;
    }

    static Reply techClose(Request r, State s) {
        if (!r.get("action").equals("mobiledevice") || !r.get("subaction").equals("TC")) return null;
        String why = s.refusal(r);
        if (why != null) return Reply.results(why);
        Map<String, String> t = ticket(r, s, "ticketid");
        if (t == null) return Reply.results("Invalid Ticket ID");
        String tid = t.get("tid");
        if ("Closed".equals(t.get("Status"))) return Reply.results("Ticket ID " + tid + " Is Already Closed");
        if (r.get("resolution").isEmpty() || r.get("resolution").equals("Select") || r.get("resolutiondesc").isBlank()
                || r.get("CustNamePhone").isBlank() || !VISITS.contains(r.get("CV")))
            return Reply.results("Resolution, Visit And Customer Details Are Required");
        if (r.get("CheckListValidation").equals("Yes")) {
            String failure = checklist(r.get("Json"), s, t);
            if (failure != null) return Reply.results(failure);
        }
        for (String k : CLOSE_KEYS) t.put("close." + k, r.get(k));
        for (int i = 1; r.params.containsKey("fieldlabel" + i); i++) {
            t.put("close.field." + r.get("fieldlabel" + i), r.get("fieldvalue" + i));
        }
        t.put("Status", "Closed");
        t.put("closed", LocalDateTime.now().format(STAMP));
        return Reply.results("Tech Close Register Successfully for Ticket ID " + tid);
    }

    /**
     * A ticket whose incident type has a [checklisttype] record closes only with its checklist:
     * {"results":[{"Question":..,"Answer":..},..]}, every question answered.
     */
    private static String checklist(String json, State s, Map<String, String> t) {
        String type = t.getOrDefault("Category", "");
        if (s.find("checklisttype", "Inctype", type) == null) return null;
        if (json.isBlank()) return "Your Checklist submission has been failed for " + type + ".Please submit the checklist first";
        try {
            List<?> results = (List<?>) ((Map<?, ?>) Json.parse(json)).get("results");
            boolean answered = !results.isEmpty();
            for (Object q : results) {
                Object a = ((Map<?, ?>) q).get("Answer");
                answered &= a != null && !a.toString().isBlank() && !a.equals("Select");
            }
            if (answered) return null;
        } catch (RuntimeException e) {
            // not a checklist
        }
        return "Your Checklist submission has been failed please re-submit the checklist for " + t.get("tid");
    }

    /** A checklist photo (QuestionID) or a ticket attachment (FileCategoryID), kept with its ticket. */
    static Reply upload(Request r, State s, String ticketParam) {
        if (!r.get("action").equals("submit")) return null;
        String why = s.refusal(r);
        if (why != null) return Reply.results(why);
        Map<String, String> t = ticket(r, s, ticketParam);
        // a project task's attachment (from its task menu) is kept under the task id
        if (t == null) t = ProjectArea.task(s, s.engineerOf(r.get("imei")), r.get(ticketParam));
        if (t == null) return Reply.results("Invalid Ticket ID");
        Request.Part file = r.part("thefile");
        if (file == null || file.filename == null || file.bytes.length == 0) return Reply.results("Please Attach File");
        Map<String, String> a = new LinkedHashMap<>();
        a.put("tid", t.get("tid"));
        a.put("name", file.filename);
        if (r.params.containsKey("FileCategoryID")) {
            Map<String, String> type = null;
            for (Map<String, String> m : s.where("master", "criteria", "filetypemaster_ftm")) {
                if (m.get("typeid").equals(r.get("FileCategoryID")) && !m.get("typevalue").equals("Select")) type = m;
            }
            if (type == null) return Reply.results("Please select File/Picture Type");
            a.put("filetype", type.get("typevalue"));
        } else {
            a.put("QuestionID", r.get("QuestionID"));
            a.put("ImageDateTime", r.get("ImageDateTime"));
        }
        a.put("bytes", Base64.getEncoder().encodeToString(file.bytes));
        a.put("uploaded", LocalDateTime.now().format(STAMP));
        s.add("attachment", a);
        return Reply.results("File Uploaded Successfully.");
    }
}
