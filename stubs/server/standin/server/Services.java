/*
 * Stand-in for the game's other backend services (part of Backend): app store lookup, rating
 * feedback, event collection, the payment hub and gateway, and the customer-service ticket
 * service (unread count, image upload), in memory.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.billing.BillingService;

public final class Services {
    /** Purchase limits by IGG id (IGGPaymentPurchaseLimitation values; none by default). */
    public static final Map<String, Integer> purchaseLimits = new HashMap<>();
    /** Delivered purchases: "<igg id>:<item id>". */
    public static final List<String> deliveries = new ArrayList<>();
    /** Unread customer-service replies by IGG id. */
    public static final Map<String, Integer> unreadCounts = new HashMap<>();
    /** Uploaded images by name: their bytes. */
    public static final Map<String, byte[]> uploads = new HashMap<>();
    /** Push registrations: "<push type>:<token>" by IGG id. */
    public static final Map<String, String> pushRegistrations = new HashMap<>();
    /** Marked push messages: "<message id>:<state>". */
    public static final List<String> pushMarks = new ArrayList<>();
    /** Collected incidents: their fields, and "file:<name>" the log file's text. */
    public static final List<Map<String, String>> incidents = new ArrayList<>();
    /** Player reports: "<reporter igg id>:<reported igg id>" with the time they came. */
    public static final Map<String, Long> reports = new HashMap<>();
    /** Seconds within which a second report of the same player is too often. */
    public static long reportInterval = 60;
    private static final Set<String> orders = new HashSet<>();
    private static final JSONArray items = new JSONArray();

    private Services() {
    }

    static synchronized void reset() {
        purchaseLimits.clear();
        deliveries.clear();
        unreadCounts.clear();
        uploads.clear();
        orders.clear();
        pushRegistrations.clear();
        pushMarks.clear();
        incidents.clear();
        reports.clear();
    }

    private static JSONObject item(int id, String productId, String title, int point, int type, String price) throws Exception {
        return new JSONObject().put("id", id).put("product_id", productId).put("title", title).put("point", point)
                .put("type", type).put("flag", 0).put("free_points", point / 10).put("category", 1).put("price", price);
    }

    static void register() {
        try {
            items.put(item(1001, "com.syvitia.craft.gem60", "60 Gems", 60, 1, "0.99"));
            items.put(item(1002, "com.syvitia.craft.gem300", "300 Gems", 300, 1, "4.99"));
            items.put(item(1003, "com.syvitia.craft.gem980", "980 Gems", 980, 1, "14.99"));
            items.put(item(1004, "com.syvitia.craft.monthly", "Monthly Card", 300, 2, "4.99"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Backend.on("config", "/appconf/distributor", r -> Backend.json(new JSONObject().put("name", "Google Play")
                .put("bundle_id", "com.android.vending").put("web_url", "http://store.publisher.example/app/" + r.param("game_id"))));
        Backend.on("gateway", "/report_center/report_info/score/do", r -> Accounts.ok(new JSONObject()));
        Backend.on("events", "/event/collect", r -> Accounts.ok(new JSONObject()));

        Backend.on("gateway", "/pay/hub/get_card_list", r -> Accounts.ok(new JSONObject().put("items", items)));
        Backend.on("gateway", "/pay/hub/get_user_limit", r -> {
            synchronized (Services.class) {
                Integer limit = purchaseLimits.get(r.param("igg_id"));
                return Accounts.ok(new JSONObject().put("limit", limit == null ? 0 : limit));
            }
        });
        Backend.Endpoint notify = r -> {
            synchronized (Services.class) {
                String data = r.param("purchase_data");
                if (!BillingService.verify(data, r.param("signature")) || !Accounts.members.containsKey(r.param("igg_id"))) {
                    return Accounts.error(120, null);
                }
                if (!orders.add(new JSONObject(data).getString("orderId"))) {
                    return Accounts.error(121, null);
                }
                deliveries.add(r.param("igg_id") + ":" + r.param("item_id"));
                return Accounts.ok(new JSONObject().put("state", "DELIVERED").put("igg_id", r.param("igg_id")).put("item_id", r.param("item_id")));
            }
        };
        Backend.on("gateway", "/pay/gateway/android/app/notify", notify);
        Backend.on("gateway", "/pay/gateway/android/sub/notify", notify);

        Backend.on("gateway", "/common/push/register_device", r -> {
            synchronized (Services.class) {
                if (r.param("token") == null || r.param("token").isEmpty() || r.param("igg_id") == null) {
                    return Accounts.error(150, null);
                }
                pushRegistrations.put(r.param("igg_id"), r.param("push_type") + ":" + r.param("token"));
                return Accounts.ok(new JSONObject());
            }
        });
        Backend.on("gateway", "/common/push/set_msg_opened", r -> {
            synchronized (Services.class) {
                pushMarks.add(r.param("msg_id") + ":" + r.param("state"));
                return Accounts.ok(new JSONObject());
            }
        });
        Backend.on("config", "/appconf/urls", r -> {
            String game = "http://goto.publisher.example/game/" + r.param("game_id");
            return Backend.json(new JSONObject()
                    .put("service", new JSONObject().put("url", game + "/service?igg_id=" + r.param("igg_id")).put("signed", true))
                    .put("livechat", new JSONObject().put("url", game + "/livechat").put("signed", true))
                    .put("payment_livechat", new JSONObject().put("url", game + "/livechat?topic=payment").put("signed", true))
                    .put("forum", new JSONObject().put("url", "http://forum.publisher.example/" + r.param("game_id")).put("signed", false)));
        });
        Backend.on("gateway", "/report_center/app_bug_collect/collect", r -> {
            synchronized (Services.class) {
                if (r.files.isEmpty() || r.param("game_id") == null) {
                    return Accounts.error(171, null);
                }
                Map<String, String> incident = new HashMap<>(r.params);
                for (Map.Entry<String, byte[]> file : r.files.entrySet()) {
                    incident.put("file:" + file.getKey(), new String(file.getValue(), StandardCharsets.UTF_8));
                }
                incidents.add(incident);
                return Accounts.ok(new JSONObject());
            }
        });
        Backend.on("gateway", "/report_center/report_info/complain/do", r -> {
            synchronized (Services.class) {
                Accounts.Member reporter = Accounts.memberOf(r.param("access_key"));
                if (reporter == null) {
                    return Accounts.error(Accounts.ERROR_SESSION_INVALID, null);
                }
                String key = reporter.iggId + ":" + r.param("reported_igg_id");
                Long last = reports.get(key);
                if (last != null && Backend.now() - last < reportInterval) {
                    return Accounts.error(9, null);
                }
                reports.put(key, Backend.now());
                return Accounts.ok(new JSONObject());
            }
        });
        Backend.on("cs-ticket", "/messages/unread", r -> {
            synchronized (Services.class) {
                Integer count = unreadCounts.get(r.param("igg_id"));
                return Backend.json(new JSONObject().put("count", count == null ? 0 : count));
            }
        });
        Backend.on("cs-ticket", "/upload/addTshImg", r -> {
            synchronized (Services.class) {
                if (r.headers.get("cookie") == null || r.files.isEmpty()) {
                    return new Backend.Reply(400, "");
                }
                JSONArray urls = new JSONArray();
                for (Map.Entry<String, byte[]> file : r.files.entrySet()) {
                    uploads.put(file.getKey(), file.getValue());
                    urls.put("http://cs-ticket.publisher.example/img/" + file.getKey());
                }
                return Backend.json(new JSONObject().put("code", 0).put("item_id", r.param("item_id")).put("urls", urls));
            }
        });
    }

    /** Splits a multipart/form-data body into the request's params (text parts) and files. */
    static void parseMultipart(Backend.Request request, String contentType) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, part.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            if (file.find()) {
                request.files.put(file.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                request.params.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }
}
