/*
 * Stand-in for the game's account backend (part of Backend): members, their bound accounts
 * (guest device, sign-in services, email), sessions, SSO tokens and real-name states, in memory.
 * Gateway replies are {"error":{"code":0},"data":{...}}; legacy UMS replies
 * {"shortErrCode":"0","result":{...}}.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import standin.signin.SignInTokens;

public final class Accounts {
    /** A member of the backend: an IGG id with its bound accounts. */
    public static final class Member {
        public final String iggId;
        /** Bound accounts by type ("guest", "facebook", "googleplus", "iggaccount", "email"): key. */
        public final Map<String, String> bindings = new HashMap<>();
        public String password;
        public int realNameState;
        public boolean minor;

        Member(String iggId) {
            this.iggId = iggId;
        }
    }

    static final int ERROR_SESSION_INVALID = 910;
    static final int ERROR_TOKEN_INVALID = 401;
    static final int ERROR_NOT_FOUND = 404;
    static final int ERROR_ALREADY_BOUND = 110;
    static final int ERROR_WRONG_PASSWORD = 402;
    static final int ERROR_WRONG_CODE = 403;
    static final int ERROR_BLOCKED = 911;
    /** Session lifetime in seconds. */
    public static long sessionLifetime = 7 * 24 * 3600;

    public static final Map<String, Member> members = new HashMap<>();
    private static final Map<String, String> boundTo = new HashMap<>();
    private static final Map<String, String[]> sessions = new HashMap<>();
    private static final Map<String, String> ssoTokens = new HashMap<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static long nextIggId = 1900000001L;

    private Accounts() {
    }

    static synchronized void reset() {
        members.clear();
        boundTo.clear();
        sessions.clear();
        ssoTokens.clear();
        codes.clear();
    }

    static Backend.Reply ok(JSONObject data) throws Exception {
        return Backend.json(new JSONObject().put("error", new JSONObject().put("code", 0)).put("data", data));
    }

    static Backend.Reply error(int code, JSONObject data) throws Exception {
        return Backend.json(new JSONObject().put("error", new JSONObject().put("code", code)).put("data", data));
    }

    static Backend.Reply ums(String code, JSONObject result) throws Exception {
        return Backend.json(new JSONObject().put("shortErrCode", code).put("result", result));
    }

    /** The account key of a login or binding request; null for a sign-in token not issued by the stand-in. */
    private static String key(Backend.Request r) {
        String platform = r.param("platform");
        if (platform == null) {
            return r.param("device_id");
        }
        if ("email".equals(platform)) {
            return r.param("key");
        }
        return SignInTokens.verify(platform, r.param("key"));
    }

    private static String type(Backend.Request r) {
        return r.param("platform") == null ? "guest" : r.param("platform");
    }

    /** The member of a valid access key, or null. */
    public static synchronized Member memberOf(String accessKey) {
        String[] session = accessKey == null ? null : sessions.get(accessKey);
        if (session == null || Long.parseLong(session[1]) < Backend.now()) {
            return null;
        }
        return members.get(session[0]);
    }

    /** The member an SSO token was issued for, or null. */
    public static synchronized Member memberOfSSOToken(String ssoToken) {
        String iggId = ssoToken == null ? null : ssoTokens.get(ssoToken);
        return iggId == null ? null : members.get(iggId);
    }

    /** Ends every session of the member, as when it expires at the backend. */
    public static synchronized void expireSessions(String iggId) {
        sessions.values().removeIf(s -> s[0].equals(iggId));
    }

    private static Backend.Reply session(Member member, String type, String key) throws Exception {
        String accessKey = UUID.randomUUID().toString().replace("-", "");
        long expiresAt = Backend.now() + sessionLifetime;
        sessions.put(accessKey, new String[] {member.iggId, String.valueOf(expiresAt), type, key});
        JSONObject data = new JSONObject().put("igg_id", member.iggId).put("access_key", accessKey)
                .put("expires_at", expiresAt).put("has_bind", member.bindings.size() > 1 || !member.bindings.containsKey("guest"));
        if (!"guest".equals(type) && !"email".equals(type)) {
            data.put("platform_user_id", key);
        }
        if (member.bindings.containsKey("email")) {
            data.put("email", member.bindings.get("email"));
        }
        return ok(data);
    }

    private static Member create() {
        Member member = new Member(String.valueOf(nextIggId++));
        members.put(member.iggId, member);
        return member;
    }

    static synchronized Member bind(Member member, String type, String key) {
        member.bindings.put(type, key);
        boundTo.put(type + ":" + key, member.iggId);
        return member;
    }

    static void register() {
        Backend.Endpoint check = r -> {
            synchronized (Accounts.class) {
                String key = key(r);
                if (key == null) {
                    return error(ERROR_TOKEN_INVALID, null);
                }
                String iggId = boundTo.get(type(r) + ":" + key);
                return ok(new JSONObject().put("igg_id", iggId == null ? "" : iggId).put("has_bound", iggId != null)
                        .put("bound_in_other_game", false));
            }
        };
        Backend.on("gateway", "/ums/member/binding/guest", check);
        Backend.on("gateway", "/ums/member/binding/platform", check);

        Backend.Endpoint login = r -> {
            synchronized (Accounts.class) {
                String key = key(r);
                if (key == null) {
                    return error(ERROR_TOKEN_INVALID, null);
                }
                Member member = members.get(boundTo.get(type(r) + ":" + key));
                if (member == null) {
                    return error(ERROR_NOT_FOUND, null);
                }
                if ("email".equals(type(r)) && !member.password.equals(r.param("password"))) {
                    return error(ERROR_WRONG_PASSWORD, null);
                }
                return session(member, type(r), key);
            }
        };
        Backend.on("gateway", "/ums/member/access_token/guest", login);
        Backend.on("gateway", "/ums/member/access_token/platform", login);

        Backend.Endpoint create = r -> {
            synchronized (Accounts.class) {
                String key = key(r);
                if (key == null) {
                    return error(ERROR_TOKEN_INVALID, null);
                }
                String bound = boundTo.get(type(r) + ":" + key);
                if (bound != null) {
                    return error(ERROR_ALREADY_BOUND, new JSONObject().put("igg_id", bound));
                }
                if ("email".equals(type(r)) && r.param("code") != null && !r.param("code").equals(codes.get(key))) {
                    return error(ERROR_WRONG_CODE, null);
                }
                Member member = bind(create(), type(r), key);
                member.password = r.param("password");
                return session(member, type(r), key);
            }
        };
        Backend.on("gateway", "/ums/member/guest", create);
        Backend.on("gateway", "/ums/member/platform", create);

        Backend.on("gateway", "/ums/member/access_token/get", r -> {
            synchronized (Accounts.class) {
                Member member = memberOf(r.param("access_key"));
                if (member == null) {
                    return error(ERROR_SESSION_INVALID, null);
                }
                String[] old = sessions.remove(r.param("access_key"));
                return session(member, old[2], old[3]);
            }
        });

        Backend.on("gateway", "/ums/member/sso_token", r -> {
            synchronized (Accounts.class) {
                Member member = memberOf(r.param("access_key"));
                if (member == null) {
                    return error(ERROR_SESSION_INVALID, null);
                }
                String token = r.param("tag") + "-" + UUID.randomUUID();
                ssoTokens.put(token, member.iggId);
                return ok(new JSONObject().put("sso_token", token));
            }
        });

        Backend.on("gateway", "/ums/member/get", r -> {
            synchronized (Accounts.class) {
                Member member = memberOf(r.param("access_key"));
                if (member == null) {
                    return error(ERROR_SESSION_INVALID, null);
                }
                Map<String, String> types = new HashMap<>();
                types.put("GUEST", "guest");
                types.put("FACEBOOK", "facebook");
                types.put("GOOGLE_PLAY", "googleplus");
                types.put("IGG_PASSPORT", "iggaccount");
                types.put("Email", "email");
                JSONArray bindings = new JSONArray();
                for (String asked : r.param("login_types").split(",")) {
                    String type = types.get(asked);
                    String key = type == null ? null : member.bindings.get(type);
                    if (key != null) {
                        bindings.put(new JSONObject().put("type", type).put("key", key).put("label", "guest".equals(type) ? "" : key));
                    }
                }
                return ok(new JSONObject().put("bindings", bindings));
            }
        });

        Backend.on("gateway", "/ums/member/binding", r -> {
            synchronized (Accounts.class) {
                Member member = memberOf(r.param("access_key"));
                if (member == null) {
                    return error(ERROR_SESSION_INVALID, null);
                }
                String key = key(r);
                if (key == null) {
                    return error(ERROR_TOKEN_INVALID, null);
                }
                String bound = boundTo.get(type(r) + ":" + key);
                if (bound != null && !bound.equals(member.iggId)) {
                    return error(ERROR_ALREADY_BOUND, new JSONObject().put("igg_id", bound));
                }
                if ("email".equals(type(r))) {
                    String code = r.param("code");
                    if (!code.equals(codes.get(key)) && !code.equals(member.password)) {
                        return error(ERROR_WRONG_CODE, null);
                    }
                }
                bind(member, type(r), key);
                return ok(new JSONObject().put("type", type(r)).put("key", key).put("label", key).put("new_binding", bound == null));
            }
        });

        Backend.on("gateway", "/ums/verify/get_verify_state", r -> {
            Member member = memberOfSSOToken(r.param("sso_token"));
            if (member == null || !member.iggId.equals(r.param("igg_id"))) {
                return error(ERROR_SESSION_INVALID, null);
            }
            return ok(new JSONObject().put("state", member.realNameState).put("is_minor", member.minor));
        });

        Backend.on("ums", "/public/email/send_code", r -> {
            synchronized (Accounts.class) {
                String code = String.valueOf(100000 + (Math.abs(UUID.randomUUID().hashCode()) % 900000));
                codes.put(r.param("email"), code);
                return ums("0", new JSONObject().put("left_time", 60));
            }
        });
        Backend.on("ums", "/public/email/reset_password", r -> {
            synchronized (Accounts.class) {
                Member member = members.get(boundTo.get("email:" + r.param("email")));
                if (member == null) {
                    return ums("404", null);
                }
                if (!r.param("code").equals(codes.remove(r.param("email")))) {
                    return ums("403", null);
                }
                member.password = r.param("password");
                return ums("0", new JSONObject());
            }
        });
        Backend.on("ums", "/public/email/modify_password", r -> {
            synchronized (Accounts.class) {
                Member member = memberOf(r.param("access_key"));
                if (member == null || !r.param("email").equals(member.bindings.get("email"))) {
                    return ums("910", null);
                }
                member.password = r.param("password");
                return ums("0", new JSONObject());
            }
        });
        Backend.on("ums", "/public/mobile/send_code", r -> {
            synchronized (Accounts.class) {
                codes.put("mobile:" + r.param("mobile"), String.valueOf(100000 + Math.abs(UUID.randomUUID().hashCode()) % 900000));
                return ums("0", new JSONObject().put("left_time", 60));
            }
        });
    }

    /** The last verification code sent to an email (what the player reads in the mail). */
    public static synchronized String codeSentTo(String email) {
        return codes.get(email);
    }
}
