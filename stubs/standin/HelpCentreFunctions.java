/*
 * Stand-in for the app's LeanCloud backend, help centre part (a server): help modules and
 * documents, loaded from help_documents.json beside this class, their view and vote counts, and the
 * cloud functions helpModuleGetList, getDocumentDetail and setDocumentCount. Held in memory with
 * the LeanCloudBackend it is registered with.
 */
package standin;

import com.avos.avoscloud.AVException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class HelpCentreFunctions {

    private static final String DATA = "help_documents.json";
    private static final int COUNT_VIEW = 1;
    private static final int COUNT_USEFUL = 2;
    private static final int COUNT_USELESS = 3;
    private static final int GROUP_PREVIEW = 3;

    private static final Map<LeanCloudBackend, HelpCentreFunctions> sByBackend =
            new WeakHashMap<LeanCloudBackend, HelpCentreFunctions>();

    public static class Module {
        public String id;
        public String parent;
        public String title;
    }

    public static class Document {
        public String id;
        public String module;
        public String title;
        public String url;
        public String content;
        public final List<String> related = new ArrayList<String>();
        public int views;
        public int useful;
        public int useless;
        /**
         * Each user's one vote on the document: user objectId to 2 (useful) or 3 (useless).
         */
        public final Map<String, Integer> votes = new HashMap<String, Integer>();
    }

    private final Map<String, Module> modules = new LinkedHashMap<String, Module>();
    private final Map<String, Document> documents = new LinkedHashMap<String, Document>();

    public static void register(LeanCloudBackend backend, Map<String, LeanCloudBackend.CloudFunction> functions) {
        final HelpCentreFunctions help = new HelpCentreFunctions();
        help.load();
        synchronized (sByBackend) {
            sByBackend.put(backend, help);
        }
        functions.put("helpModuleGetList", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                return help.list(params.getString("type"), params.getString("id"),
                        params.optInt("page", 1), params.optInt("rows", 10));
            }
        });
        functions.put("getDocumentDetail", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                return help.detail(params.getString("id"), caller);
            }
        });
        functions.put("setDocumentCount", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                return help.count(params.getString("id"), params.getInt("type"), caller);
            }
        });
    }

    /**
     * The help centre of the current backend (LeanCloudBackend.get()).
     */
    public static HelpCentreFunctions get() {
        LeanCloudBackend backend = LeanCloudBackend.get();
        synchronized (sByBackend) {
            return sByBackend.get(backend);
        }
    }

    // ---- the server's own tables, for a person or a test to read ----

    public synchronized Document getDocument(String id) {
        return documents.get(id);
    }

    public synchronized List<Document> getDocuments(String moduleId) {
        List<Document> list = new ArrayList<Document>();
        for (Document document : documents.values()) {
            if (document.module.equals(moduleId)) {
                list.add(document);
            }
        }
        return list;
    }

    // ---- the cloud functions ----

    /**
     * One page (from 1) of the module's documents, or with type "group" of its sub-modules, each
     * with its first documents.
     */
    private synchronized JSONArray list(String type, String id, int page, int rows) throws AVException, JSONException {
        if (!modules.containsKey(id)) {
            throw new AVException(AVException.OBJECT_NOT_FOUND, "帮助模块不存在");
        }
        JSONArray result = new JSONArray();
        int from = Math.max(0, (page - 1) * rows);
        if ("document".equals(type)) {
            List<Document> list = getDocuments(id);
            for (int i = from; i < list.size() && i < from + rows; i++) {
                result.put(brief(list.get(i)));
            }
        } else if ("group".equals(type)) {
            List<Module> groups = new ArrayList<Module>();
            for (Module module : modules.values()) {
                if (id.equals(module.parent)) {
                    groups.add(module);
                }
            }
            for (int i = from; i < groups.size() && i < from + rows; i++) {
                JSONObject group = new JSONObject();
                group.put("id", groups.get(i).id);
                group.put("title", groups.get(i).title);
                JSONArray preview = new JSONArray();
                for (Document document : getDocuments(groups.get(i).id)) {
                    if (preview.length() == GROUP_PREVIEW) {
                        break;
                    }
                    preview.put(brief(document));
                }
                group.put("documentList", preview);
                result.put(group);
            }
        } else {
            throw new AVException(1, "不支持的类型：" + type);
        }
        return result;
    }

    /**
     * The document with the caller's vote and its related documents.
     */
    private synchronized JSONObject detail(String id, LeanCloudBackend.User caller) throws AVException, JSONException {
        Document document = find(id);
        Integer vote = caller == null ? null : document.votes.get(caller.objectId);
        JSONObject result = brief(document);
        result.put("url", document.url == null ? JSONObject.NULL : document.url);
        result.put("content", document.content == null ? JSONObject.NULL : document.content);
        result.put("voteUser", vote != null && vote == COUNT_USEFUL);
        result.put("badVoteUser", vote != null && vote == COUNT_USELESS);
        JSONArray related = new JSONArray();
        for (String relatedId : document.related) {
            if (documents.containsKey(relatedId)) {
                related.put(brief(documents.get(relatedId)));
            }
        }
        result.put("documentList", related);
        return result;
    }

    /**
     * Type 1 counts a view; 2 and 3 a signed-in user's one vote, useful or useless.
     */
    private synchronized JSONObject count(String id, int type, LeanCloudBackend.User caller) throws AVException, JSONException {
        Document document = find(id);
        if (type == COUNT_VIEW) {
            document.views++;
        } else if (type == COUNT_USEFUL || type == COUNT_USELESS) {
            if (caller == null) {
                throw new AVException(1, "请先登录");
            }
            if (document.votes.containsKey(caller.objectId)) {
                throw new AVException(1, "您已经评价过该问题");
            }
            document.votes.put(caller.objectId, type);
            if (type == COUNT_USEFUL) {
                document.useful++;
            } else {
                document.useless++;
            }
        } else {
            throw new AVException(1, "无效的统计类型：" + type);
        }
        JSONObject result = new JSONObject();
        result.put("views", document.views);
        result.put("useful", document.useful);
        result.put("useless", document.useless);
        return result;
    }

    // ---- helpers ----

    private Document find(String id) throws AVException {
        Document document = id == null ? null : documents.get(id);
        if (document == null) {
            throw new AVException(AVException.OBJECT_NOT_FOUND, "该问题不存在");
        }
        return document;
    }

    private static JSONObject brief(Document document) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", document.id);
        json.put("title", document.title);
        return json;
    }

    private void load() {
        try {
            JSONObject data = new JSONObject(read(DATA));
            JSONArray moduleArray = data.getJSONArray("modules");
            for (int i = 0; i < moduleArray.length(); i++) {
                JSONObject json = moduleArray.getJSONObject(i);
                Module module = new Module();
                module.id = json.getString("id");
                module.parent = json.optString("parent", null);
                module.title = json.getString("title");
                modules.put(module.id, module);
            }
            JSONArray documentArray = data.getJSONArray("documents");
            for (int i = 0; i < documentArray.length(); i++) {
                JSONObject json = documentArray.getJSONObject(i);
                Document document = new Document();
                document.id = json.getString("id");
                document.module = json.getString("module");
                document.title = json.getString("title");
                document.url = json.optString("url", null);
                document.content = json.optString("content", null);
                JSONArray related = json.optJSONArray("related");
                for (int j = 0; related != null && j < related.length(); j++) {
                    document.related.add(related.getString(j));
                }
                document.views = json.optInt("views");
                document.useful = json.optInt("useful");
                document.useless = json.optInt("useless");
                documents.put(document.id, document);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(DATA + ": " + e.getMessage(), e);
        }
    }

    private static String read(String name) {
        InputStream in = HelpCentreFunctions.class.getResourceAsStream(name);
        if (in == null) {
            throw new IllegalStateException(name + " is not on the class path beside " + HelpCentreFunctions.class.getName());
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(name + ": " + e.getMessage(), e);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }
}
