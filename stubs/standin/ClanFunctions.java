/*
 * Stand-in for the part of the app's LeanCloud backend (a server) behind the entrepreneur centre:
 * each user's LPP code (given by LeanCloudBackend when the user is made, kept in the user's own
 * field "gtsno"), who bound to whose code and when, and the cloud functions
 * getEntrepreneurialCenterMsg, checkLppCodeAndBind and getFamilyMemberList. A user's members are
 * the users who bound to the user's code. Registered by LeanCloudBackend's constructor.
 */
package standin;

import com.avos.avoscloud.AVException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ClanFunctions {

    /**
     * A user's invite page is this address followed by the user's LPP code.
     */
    public static final String SHARE_URL = "http://s.company.example/u/";

    private static final Map<LeanCloudBackend, ClanFunctions> TABLES =
            new WeakHashMap<LeanCloudBackend, ClanFunctions>();

    /**
     * A user's binding to an inviter's code: when, and from which app.
     */
    public static class Binding {
        public String memberId;
        public String parentLppCode;
        public long bindTime;
        public String inviteEntrance;
    }

    private final LeanCloudBackend backend;
    /**
     * By the member's objectId, oldest binding first.
     */
    private final Map<String, Binding> bindings = new LinkedHashMap<String, Binding>();

    private ClanFunctions(LeanCloudBackend backend) {
        this.backend = backend;
    }

    public static void register(LeanCloudBackend backend, Map<String, LeanCloudBackend.CloudFunction> functions) {
        final ClanFunctions clan = new ClanFunctions(backend);
        synchronized (TABLES) {
            TABLES.put(backend, clan);
        }
        functions.put("getEntrepreneurialCenterMsg", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                return clan.centre(signedIn(caller));
            }
        });
        functions.put("checkLppCodeAndBind", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                Binding binding = clan.bind(signedIn(caller), params.optString("lppCode"), params.optString("packageName"));
                return new JSONObject().put("lppCode", binding.parentLppCode).put("bindTime", binding.bindTime);
            }
        });
        functions.put("getFamilyMemberList", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                return clan.members(signedIn(caller), params.optInt("page", 1), params.optInt("rows", 10));
            }
        });
    }

    /**
     * The tables of the given server, for a person or a test to read and seed.
     */
    public static ClanFunctions of(LeanCloudBackend backend) {
        synchronized (TABLES) {
            return TABLES.get(backend);
        }
    }

    public static String lppCode(LeanCloudBackend.User user) {
        return (String) user.fields.get(LeanCloudBackend.LPP_CODE);
    }

    public Binding getBinding(String memberId) {
        synchronized (backend) {
            return bindings.get(memberId);
        }
    }

    /**
     * Binds the member to the inviter whose code is given, once: the code must be another user's.
     */
    public Binding bind(LeanCloudBackend.User member, String lppCode, String packageName) throws AVException {
        synchronized (backend) {
            if (lppCode == null || lppCode.trim().isEmpty()) {
                throw new AVException(1, "请填写邀请人的LPP号");
            }
            if (lppCode.equals(lppCode(member))) {
                throw new AVException(1, "不能绑定自己的LPP号");
            }
            if (findByLppCode(lppCode) == null) {
                throw new AVException(1, "该LPP号不存在");
            }
            if (bindings.containsKey(member.objectId)) {
                throw new AVException(1, "您已绑定过邀请人");
            }
            Binding binding = new Binding();
            binding.memberId = member.objectId;
            binding.parentLppCode = lppCode;
            binding.bindTime = System.currentTimeMillis();
            binding.inviteEntrance = packageName;
            bindings.put(member.objectId, binding);
            return binding;
        }
    }

    /**
     * The users bound to the code, newest binding first.
     */
    public List<LeanCloudBackend.User> getMembers(String lppCode) {
        synchronized (backend) {
            List<LeanCloudBackend.User> members = new ArrayList<LeanCloudBackend.User>();
            for (Binding binding : bindings.values()) {
                if (binding.parentLppCode.equals(lppCode)) {
                    members.add(backend.getUser(binding.memberId));
                }
            }
            Collections.reverse(members);
            return members;
        }
    }

    // ---- the cloud functions ----

    private static LeanCloudBackend.User signedIn(LeanCloudBackend.User caller) throws AVException {
        if (caller == null) {
            throw new AVException(1, "请先登录");
        }
        return caller;
    }

    private LeanCloudBackend.User findByLppCode(String lppCode) {
        for (LeanCloudBackend.User user : backend.getUsers()) {
            if (lppCode.equals(lppCode(user))) {
                return user;
            }
        }
        return null;
    }

    private JSONObject centre(LeanCloudBackend.User user) throws JSONException {
        synchronized (backend) {
            String lppCode = lppCode(user);
            Binding binding = bindings.get(user.objectId);
            JSONObject centre = new JSONObject();
            centre.put("headIcon", user.fields.get("avatar"));
            centre.put("nickName", user.fields.get("nickName"));
            centre.put("lppCode", lppCode);
            centre.put("memberNum", getMembers(lppCode).size());
            centre.put("parentLppCode", binding == null ? null : binding.parentLppCode);
            centre.put("shareUrl", SHARE_URL + lppCode);
            return centre;
        }
    }

    /**
     * One page (from 1) of the user's members.
     */
    private JSONArray members(LeanCloudBackend.User user, int page, int rows) throws JSONException {
        synchronized (backend) {
            List<LeanCloudBackend.User> members = getMembers(lppCode(user));
            JSONArray list = new JSONArray();
            for (int i = (page - 1) * rows; i >= 0 && i < members.size() && i < page * rows; i++) {
                LeanCloudBackend.User member = members.get(i);
                Binding binding = bindings.get(member.objectId);
                list.put(new JSONObject()
                        .put("nickName", member.fields.get("nickName"))
                        .put("headIcon", member.fields.get("avatar"))
                        .put("lppCode", lppCode(member))
                        .put("mobilePhoneNumber", member.mobilePhoneNumber)
                        .put("bindTime", binding.bindTime)
                        .put("inviteEntrance", binding.inviteEntrance));
            }
            return list;
        }
    }
}
