// Stand-in for the app's back-end server (stubs/server): the checklist upload of a ticket (answers
// and photos) and the engineers' to-do list (list, add, close) with its assignee master.
package stub;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ChecklistArea {
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(Map<String, Handler> h) {
        Handler.add(h, "UploadServlet", ChecklistArea::upload);
        Handler.add(h, "DeviceToDo.do", ChecklistArea::toDo);
        MastersArea.SPECIAL.put("todoengglist", (r, s) -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, String> e : team(s, s.engineerOf(r.get("imei")))) {
                rows.add(Map.of("typeid", e.get("id"), "typevalue", e.getOrDefault("name", "")));
            }
            return Reply.json(Map.of("results", rows, "Reply", "Success"));
        });
    }


    /** The engineers a to-do of this engineer may go to: himself, his manager and his team. */
    static List<Map<String, String>> team(State s, Map<String, String> me) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> e : s.list("engineer")) {
            if (e == me || me.get("id").equals(e.get("rm")) || e.get("id").equals(me.get("rm"))) out.add(e);
        }
        return out;
    }

    /**
     * UploadServlet (multipart): the checklist of a ticket the caller's engineer holds, for one
     * incident type. The "json" part {"results":[{Question, Answer, Specification, Remark}]}
     * replaces the ticket's [checklist] records of that type (the specification arrives under
     * Specification or, from the saved answers, under Remark); each QuestionID, ImageDateTime,
     * filename triple, paired by order, replaces the question's [checklistphoto].
     */
    static Reply upload(Request r, State s) {
        if (r.part("json") == null) return null;
        String why = s.refusal(r);
        if (why != null) return Reply.results(why);
        Map<String, String> engineer = s.engineerOf(r.get("imei"));
        Map<String, String> ticket = s.find("ticket", "tid", r.get("tid"));
        if (ticket == null || !engineer.get("id").equals(ticket.get("engineer"))) return Reply.results("Invalid Ticket");
        Object json = Json.parse(r.get("json"));
        Object answers = json instanceof Map ? ((Map<?, ?>) json).get("results") : null;
        if (!(answers instanceof List) || ((List<?>) answers).isEmpty()) return Reply.results("No CheckList Answers Received");
        String tid = r.get("tid"), inctype = r.get("inctype"), now = LocalDateTime.now().format(STAMP);
        s.list("checklist").removeIf(c -> tid.equals(c.get("tid")) && inctype.equals(c.get("inctype")));
        for (Object a : (List<?>) answers) {
            Map<?, ?> m = (Map<?, ?>) a;
            String spec = String.valueOf(m.get("Specification"));
            String remark = String.valueOf(m.get("Remark"));
            Map<String, String> c = new LinkedHashMap<>();
            c.put("tid", tid);
            c.put("inctype", inctype);
            c.put("productcategory", r.get("productcategory"));
            c.put("engineer", engineer.get("id"));
            c.put("question", String.valueOf(m.get("Question")));
            c.put("answer", String.valueOf(m.get("Answer")));
            c.put("specification", spec.isEmpty() ? remark : spec);
            c.put("remark", spec.isEmpty() ? "" : remark);
            c.put("submitted", now);
            s.add("checklist", c);
        }
        String question = "", taken = "";
        for (Request.Part p : r.parts) {
            if (p.name.equals("QuestionID")) question = new String(p.bytes, StandardCharsets.UTF_8);
            if (p.name.equals("ImageDateTime")) taken = new String(p.bytes, StandardCharsets.UTF_8);
            if (p.filename == null) continue;
            String q = question;
            s.list("checklistphoto").removeIf(c -> tid.equals(c.get("tid")) && inctype.equals(c.get("inctype")) && q.equals(c.get("question")));
            s.add("checklistphoto", new LinkedHashMap<>(Map.of("tid", tid, "inctype", inctype, "question", question,
                    "taken", taken, "file", p.filename, "bytes", String.valueOf(p.bytes.length))));
        }
        return Reply.results("CheckList Added Successfully.....");
    }

    /**
     * DeviceToDo.do: showToDo lists the caller's [todo] records (created by him or assigned to
     * him), newest first; addToDo (assignto, description) creates one for an engineer of his team;
     * closeToDo (todoid, remark) closes an open one assigned to him. Add and close answer {"Reply"}.
     */
    static Reply toDo(Request r, State s) {
        String action = r.get("action");
        if (!List.of("showToDo", "addToDo", "closeToDo").contains(action)) return null;
        String why = s.refusal(r);
        if (why != null) return Reply.json(Map.of("results", List.of(), "Reply", why));
        Map<String, String> me = s.engineerOf(r.get("imei"));
        String now = LocalDateTime.now().format(STAMP);
        if (action.equals("addToDo")) {
            Map<String, String> to = s.find("engineer", "id", r.get("assignto"));
            if (to == null || !team(s, me).contains(to)) return Reply.json(Map.of("Reply", "Invalid Assignee"));
            if (r.get("description").isBlank()) return Reply.json(Map.of("Reply", "Please enter Description"));
            Map<String, String> t = new LinkedHashMap<>();
            t.put("todoid", "TD" + (s.list("todo").size() + 1));
            t.put("createdby", me.get("id"));
            t.put("assignto", to.get("id"));
            t.put("description", r.get("description"));
            t.put("assigndate", now);
            t.put("targetdate", r.get("targetdate"));
            s.add("todo", t);
            return Reply.json(Map.of("Reply", "ToDo " + t.get("todoid") + " Added Successfully"));
        }
        if (action.equals("closeToDo")) {
            Map<String, String> t = s.find("todo", "todoid", r.get("todoid"));
            if (t == null || !me.get("id").equals(t.get("assignto"))) return Reply.json(Map.of("Reply", "ToDo Not Found"));
            if (!t.getOrDefault("status", "").isEmpty()) return Reply.json(Map.of("Reply", "ToDo Already Closed"));
            t.put("status", "Closed");
            t.put("remark", r.get("remark"));
            t.put("closed", now);
            return Reply.json(Map.of("Reply", "ToDo Closed Successfully"));
        }
        List<Object> rows = new ArrayList<>();
        List<Map<String, String>> all = s.list("todo");
        for (int i = all.size() - 1; i >= 0; i--) {
            Map<String, String> t = all.get(i);
            if (!me.get("id").equals(t.get("createdby")) && !me.get("id").equals(t.get("assignto"))) continue;
            Map<String, String> by = s.find("engineer", "id", t.get("createdby"));
            Map<String, String> to = s.find("engineer", "id", t.get("assignto"));
            Map<String, String> m = new LinkedHashMap<>();
            m.put("todoid", t.get("todoid"));
            m.put("createdby", by == null ? "" : by.getOrDefault("name", ""));
            m.put("createdbyid", t.get("createdby"));
            m.put("assingedbyto", to == null ? "" : to.getOrDefault("name", ""));
            m.put("assingedbytoid", t.get("assignto"));
            for (String k : new String[] {"description", "assigndate", "targetdate", "SLA", "status", "remark"}) {
                m.put(k, t.getOrDefault(k, ""));
            }
            // the app offers to close the rows whose assignee is this id
            m.put("workareaid", me.get("id"));
            rows.add(m);
        }
        return Reply.json(Map.of("results", rows, "Reply", "Success"));
    }
}
