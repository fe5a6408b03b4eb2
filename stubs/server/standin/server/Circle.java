/*
 * Stand-in for the game's translation, social circle and account transfer services (part of
 * Backend), in memory. Translation goes word by word through a small table per language pair;
 * the social circle suggests the members a player's registered network friends play as.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class Circle {
    /** Words by language pair "en>fr". */
    private static final Map<String, Map<String, String>> WORDS = new HashMap<>();
    /** Registered network friends: "<igg id>:<network>" to their unique ids. */
    public static final Map<String, Set<String>> friends = new HashMap<>();
    /** Transfer registrations by token: igg id, profile data, expiry (s), used. */
    private static final Map<String, String[]> transfers = new HashMap<>();
    /** Seconds a transfer registration is valid. */
    public static long transferValidity = 3600;

    private Circle() {
    }

    static synchronized void reset() {
        friends.clear();
        transfers.clear();
    }

    private static void words(String from, String to, String... pairs) {
        Map<String, String> forward = WORDS.computeIfAbsent(from + ">" + to, k -> new HashMap<>());
        Map<String, String> back = WORDS.computeIfAbsent(to + ">" + from, k -> new HashMap<>());
        for (int i = 0; i < pairs.length; i += 2) {
            forward.put(pairs[i], pairs[i + 1]);
            back.put(pairs[i + 1], pairs[i]);
        }
    }

    static String md5(String text) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
    }

    /** The language whose words the text uses most, against the target. */
    private static String detect(String text, String target) {
        String best = "en";
        int bestHits = -1;
        for (Map.Entry<String, Map<String, String>> table : WORDS.entrySet()) {
            if (!table.getKey().endsWith(">" + target)) {
                continue;
            }
            int hits = 0;
            for (String word : text.toLowerCase(Locale.ROOT).split("\\s+")) {
                hits += table.getValue().containsKey(word) ? 1 : 0;
            }
            if (hits > bestHits) {
                bestHits = hits;
                best = table.getKey().substring(0, table.getKey().indexOf('>'));
            }
        }
        return best;
    }

    private static JSONObject translate(String text, String source, String target) throws Exception {
        String from = source.isEmpty() ? detect(text, target) : source;
        Map<String, String> table = WORDS.get(from + ">" + target);
        StringBuilder out = new StringBuilder();
        for (String word : text.split("\\s+")) {
            String translated = table == null ? null : table.get(word.toLowerCase(Locale.ROOT));
            out.append(out.length() > 0 ? " " : "").append(translated == null ? word : translated);
        }
        return new JSONObject().put("text", out.toString()).put("lang", from);
    }

    static void register() {
        words("en", "fr", "hello", "bonjour", "world", "monde", "good", "bon", "morning", "matin", "castle", "château", "gold", "or", "friend", "ami");
        words("en", "de", "hello", "hallo", "world", "welt", "good", "gut", "morning", "morgen", "castle", "burg", "gold", "gold", "friend", "freund");

        Backend.on("gateway", "/common/translation/get", r -> {
            String source = r.param("source");
            String target = r.param("target");
            if (target == null || !WORDS.keySet().toString().contains(">" + target)) {
                return Accounts.error(260, null);
            }
            JSONArray texts = new JSONArray(r.param("texts"));
            if ("303".equals(r.param("type"))) {
                JSONObject named = new JSONObject();
                for (int i = 0; i < texts.length(); i++) {
                    JSONObject item = texts.getJSONObject(i);
                    for (Iterator<String> names = item.keys(); names.hasNext(); ) {
                        String name = names.next();
                        named.put(name, translate(item.getString(name), source, target));
                    }
                }
                return Accounts.ok(new JSONObject().put("translations", named));
            }
            JSONArray list = new JSONArray();
            for (int i = 0; i < texts.length(); i++) {
                list.put(translate(texts.getString(i), source, target));
            }
            return Accounts.ok(new JSONObject().put("translations", list));
        });

        Backend.on("social", "/platform_friend/add", r -> {
            synchronized (Circle.class) {
                Accounts.Member member = Accounts.memberOf(r.param("access_token"));
                String raw = "access_token=" + r.param("access_token") + "&device_id=" + r.param("device_id") + "&platform_friends="
                        + r.param("platform_friends") + "&timestamp=" + r.param("timestamp") + "&type=" + r.param("type") + Backend.secretKey;
                if (member == null || !md5(raw).equals(r.param("sign"))) {
                    return Backend.json(new JSONObject().put("error", new JSONObject().put("code", 403)));
                }
                Set<String> known = friends.computeIfAbsent(member.iggId + ":" + r.param("type"), k -> new HashSet<>());
                JSONArray added = new JSONArray(r.param("platform_friends"));
                for (int i = 0; i < added.length(); i++) {
                    known.add(added.getJSONObject(i).getString("unique_id"));
                }
                return Backend.json(new JSONObject().put("error", new JSONObject().put("code", 0)));
            }
        });

        Backend.on("social", "/suggest/get", r -> {
            synchronized (Circle.class) {
                Accounts.Member member = Accounts.memberOf(r.param("access_token"));
                String raw = "access_token=" + r.param("access_token") + "&device_id=" + r.param("device_id") + "&timestamp=" + r.param("timestamp") + Backend.secretKey;
                if (member == null || !md5(raw).equals(r.param("sign"))) {
                    return Backend.json(new JSONObject().put("error", new JSONObject().put("code", 403)));
                }
                JSONArray suggestions = new JSONArray();
                for (Accounts.Member other : Accounts.members.values()) {
                    JSONArray connections = new JSONArray();
                    for (Map.Entry<String, String> binding : other.bindings.entrySet()) {
                        Set<String> known = friends.get(member.iggId + ":" + binding.getKey());
                        if (other != member && known != null && known.contains(binding.getValue())) {
                            connections.put(new JSONObject().put("type", binding.getKey()).put("nickname", binding.getValue()));
                        }
                    }
                    if (connections.length() > 0) {
                        suggestions.put(new JSONObject().put("iggid", other.iggId).put("connection", connections));
                    }
                }
                String body = new JSONObject().put("error", new JSONObject().put("code", 0))
                        .put("data", new JSONObject().put("_version", 1).put("suggest_list", suggestions)).toString();
                String eTag = md5(body);
                if (eTag.equals(r.headers.get("if-none-match"))) {
                    return new Backend.Reply(304, "");
                }
                return new Backend.Reply(200, body).header("ETag", eTag);
            }
        });

        Backend.on("ums", "/public/GetMIDBy3rdIdBatch", r -> {
            if (Accounts.memberOf(r.param("access_key")) == null) {
                return Accounts.ums("910", null);
            }
            JSONObject found = new JSONObject();
            for (String id : r.param("b_key").split(",")) {
                for (Accounts.Member other : Accounts.members.values()) {
                    if (id.equals(other.bindings.get(r.param("s_type")))) {
                        found.put(id, other.iggId);
                    }
                }
            }
            return Accounts.ums("0", new JSONObject().put("0", found));
        });

        Backend.on("ums", "/public/getTransferKey", r -> {
            synchronized (Circle.class) {
                Accounts.Member member = Accounts.memberOf(r.param("access_key"));
                if (member == null) {
                    return Accounts.ums("910", null);
                }
                String token = UUID.randomUUID().toString().substring(0, 8).toUpperCase(Locale.ROOT);
                transfers.put(token, new String[] {member.iggId, r.param("m_transfer_data"), String.valueOf(Backend.now() + transferValidity), ""});
                return Accounts.ums("0", new JSONObject().put("0", new JSONObject().put("return", token).put("period_of_validity", transferValidity)));
            }
        });

        Backend.on("ums", "/public/getTransferData", r -> {
            synchronized (Circle.class) {
                String[] transfer = transfers.get(r.param("m_key"));
                if (Accounts.memberOf(r.param("access_key")) == null) {
                    return Accounts.ums("910", null);
                }
                if (transfer == null || Long.parseLong(transfer[2]) < Backend.now()) {
                    return Accounts.ums("404", null);
                }
                return Accounts.ums("0", new JSONObject().put("m_transfer_data", transfer[1]));
            }
        });

        Backend.on("ums", "/public/Transfer", r -> {
            synchronized (Circle.class) {
                Accounts.Member participator = Accounts.memberOf(r.param("access_key"));
                String[] transfer = transfers.get(r.param("m_key"));
                String body;
                if (participator == null) {
                    body = new JSONObject().put("shortErrCode", "910").toString();
                } else if (transfer == null || !transfer[3].isEmpty() || Long.parseLong(transfer[2]) < Backend.now()) {
                    body = new JSONObject().put("shortErrCode", "22").toString();
                } else {
                    transfer[3] = participator.iggId;
                    String device = participator.bindings.get("guest");
                    if (device != null) {
                        Accounts.bind(Accounts.members.get(transfer[0]), "guest", device);
                    }
                    body = new JSONObject().put("shortErrCode", "0").put("result", new JSONObject().put("return", "1")).toString();
                }
                return new Backend.Reply(200, body + md5(body));
            }
        });
    }
}
