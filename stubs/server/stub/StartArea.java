// Stand-in for the app's back-end server (stubs/server): the endpoints of the start screens
// (customer mapping and logo, device registration by OTP, roles, ticket summary, connection checks).
package stub;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

final class StartArea {
    private static final String[] CUSTOMER_KEYS = {"CustId", "CustName", "CustUrl", "Custimageurl",
            "ProjectCustUrl", "ProjectAppver", "Serviceflag", "Projectflag", "compatibilityflag"};
    private static final String[] ROLE_KEYS = {"flag", "WithInvFlag", "WithoutInvFlag", "Asset_Make", "LoginLocationFlag",
            "TicketTypeMergingFlag", "ETALocationFlag", "ATALocationFlag", "TechCloseLocationFlag"};
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(Map<String, Handler> h) {
        h.put("MDMappingNew.html", StartArea::customers);
        h.put("*.png", StartArea::logo);
        h.put("GeoLocRegAction.do", StartArea::geoLocReg);
        h.put("EngineerActivity.do", StartArea::summary);
        h.put("ConnectionCheck.html", (r, s) -> Reply.text("OK"));
        h.put("project/ConnectionCheck.html", (r, s) -> Reply.text("OK"));
    }

    /** E1 (portal) and E7 (connection check): every customer of the portal; the app picks its id. */
    static Reply customers(Request r, State s) {
        List<Object> list = new ArrayList<>();
        for (Map<String, String> c : s.list("customer")) {
            Map<String, String> m = new LinkedHashMap<>();
            for (String k : CUSTOMER_KEYS) if (c.containsKey(k)) m.put(k, c.get(k));
            list.add(m);
        }
        return Reply.json(Map.of("CustomerDetails", list));
    }

    /** A customer's Custimageurl: a plain square in the customer's logocolor. */
    static Reply logo(Request r, State s) throws Exception {
        for (Map<String, String> c : s.list("customer")) {
            if (r.path.equals(URI.create(c.getOrDefault("Custimageurl", "")).getPath())) {
                BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
                int rgb = Integer.parseInt(c.getOrDefault("logocolor", "808080"), 16);
                for (int y = 0; y < 96; y++) for (int x = 0; x < 96; x++) img.setRGB(x, y, rgb);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "png", out);
                return Reply.bytes("image/png", out.toByteArray());
            }
        }
        return Reply.status(404);
    }

    static Reply geoLocReg(Request r, State s) {
        String action = r.get("action");
        if (action.equals("sendotpwithflagvalidation") || action.equals("sendotp")) return otp(r, s, action.equals("sendotp"));
        if (action.equals("register")) return register(r, s);
        if (action.equals("GetRole")) return role(r, s);
        return Reply.status(404);
    }


    /** E2a: a new OTP for the device, kept with the engineer whose mobile number asked for it. */
    static Reply otp(Request r, State s, boolean legacy) {
        if (State.older(r.get("ver"), s.setting("minver"))) return Reply.results("UpdateApp");
        String imei = r.get("imei");
        Map<String, String> engineer = s.find("engineer", "mobile", r.get("mobileno"));
        Map<String, String> device = s.find("device", "imei", imei);
        if (engineer == null || imei.isEmpty() || device != null && "blocked".equals(device.get("status")))
            return Reply.results("Unregister");
        if (device == null) {
            device = s.add("device", new LinkedHashMap<>(Map.of("imei", imei, "status", "otp")));
        }
        String code = String.format("%04d", RANDOM.nextInt(10000));
        device.put("otp", code);
        device.put("otpengineer", engineer.get("id"));
        device.put("model", r.get("ModelInfo"));
        System.out.println("OTP " + code + " for mobile " + r.get("mobileno")); // the text the user would get by SMS
        Map<String, String> result = new LinkedHashMap<>();
        result.put("OTP", code);
        if (!legacy) {
            result.put("Serviceflag", engineer.getOrDefault("Serviceflag", "No"));
            result.put("Projectflag", engineer.getOrDefault("Projectflag", "No"));
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("Reply", "Otp Generated ");
        reply.put("results", List.of(result));
        return Reply.json(reply);
    }

    /** E2b: the device that was sent an OTP becomes its engineer's registered device. */
    static Reply register(Request r, State s) {
        if (State.older(r.get("ver"), s.setting("minver"))) return Reply.results("UpdateApp");
        Map<String, String> device = s.find("device", "imei", r.get("imei"));
        if (device == null || "blocked".equals(device.get("status"))
                || !device.containsKey("otpengineer") && !"registered".equals(device.get("status")))
            return Reply.results("Unregister");
        if (device.containsKey("otpengineer")) device.put("engineer", device.remove("otpengineer"));
        device.put("status", "registered");
        device.put("registered", LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        return Reply.results("Registered");
    }

    /** E2c: the nine role flags of the device's engineer. */
    static Reply role(Request r, State s) {
        String why = s.refusal(r);
        if (why != null) return Reply.results(why);
        Map<String, String> engineer = s.engineerOf(r.get("imei"));
        Map<String, String> flags = new LinkedHashMap<>();
        for (String k : ROLE_KEYS) flags.put(k, engineer.getOrDefault(k, "N"));
        return Reply.json(Map.of("results", List.of(flags)));
    }

    /**
     * E3: per incident type (Category) of the engineer's tickets, then "Others" (MainOrOther=Others)
     * and "Total": open and paused tickets logged today (_d) and all of them (_m, the app's
     * "Total"), tickets closed today (_d) and this month (_m).
     */
    static Reply summary(Request r, State s) {
        if (!r.get("action").equals("mobiledevice")) return Reply.status(404);
        String why = s.refusal(r);
        if (why != null) {
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("result", List.of());
            reply.put("Reply", why);
            return Reply.json(reply);
        }
        LocalDate today = LocalDate.now();
        Map<String, int[]> rows = new LinkedHashMap<>();
        int[] others = new int[6], total = new int[6];
        boolean anyOthers = false;
        for (Map<String, String> t : s.where("ticket", "engineer", s.engineerOf(r.get("imei")).get("id"))) {
            boolean other = "Others".equals(t.get("MainOrOther"));
            anyOthers |= other;
            int[] row = other ? others : rows.computeIfAbsent(t.getOrDefault("Category", ""), k -> new int[6]);
            boolean loggedToday = today.equals(State.day(t.getOrDefault("Date Time", "")));
            LocalDate closed = State.day(t.getOrDefault("closed", ""));
            for (int[] c : new int[][] {row, total}) {
                switch (t.getOrDefault("Status", "")) {
                    case "Open": c[0] += loggedToday ? 1 : 0; c[3]++; break;
                    case "Paused": c[1] += loggedToday ? 1 : 0; c[4]++; break;
                    case "Closed":
                        c[2] += today.equals(closed) ? 1 : 0;
                        c[5] += closed != null && closed.withDayOfMonth(1).equals(today.withDayOfMonth(1)) ? 1 : 0;
                        break;
                    default:
                }
            }
        }
        if (anyOthers) rows.put("Others", others);
        rows.put("Total", total);
        List<Object> result = new ArrayList<>();
        String[] keys = {"Open_d", "Pause_d", "Close_d", "Open_m", "Pause_m", "Close_m"};
        for (Map.Entry<String, int[]> e : rows.entrySet()) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("IncType_d", e.getKey());
            for (int i = 0; i < keys.length; i++) row.put(keys[i], String.valueOf(e.getValue()[i]));
            result.add(row);
        }
        return Reply.json(Map.of("result", result));
    }
}
