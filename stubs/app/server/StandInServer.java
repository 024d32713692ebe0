/*
 * Stand-in for the app's servers, which can't be had here: api1.example (watermark fonts and
 * marks), api2.example (videos), api3.example (subjects), special.learning.example (chapters),
 * rights.example (rights), the pan.example cloud disk (uploads, downloads) and group.example (groups
 * and their topics). The JDK's HttpServer
 * on 127.0.0.1 answers just the endpoints the code calls, by path, computing each answer from the
 * data it was given and keeps, and checks what those servers check (the subjects' enc, the rights
 * URL's signature, the user). The app reaches it when the system property app.server holds url().
 */
package app.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import app.core.toolkit.hash.HashUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {

    /**
     * The secrets the app's code uses: the subjects' enc salt and the URL signing key.
     */
    public static final String SALT = "YOUR_SALT";
    public static final String SIGN_KEY = "YOUR_KEY";

    /**
     * users (by puid: videos, subjects, rights, marks), fonts, chapters (by subject id), files
     * (by object id, base64), as read from the data file; marks added are kept here.
     */
    public final JsonObject data;
    /**
     * Stored files by object id: those of the data and the uploads.
     */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final HttpServer server;

    /**
     * Port 0 takes any free port.
     */
    public StandInServer(JsonObject data, int port) throws IOException {
        this.data = data;
        if (data.has("files")) {
            for (Map.Entry<String, JsonElement> file : data.getAsJsonObject("files").entrySet()) {
                files.put(file.getKey(), Base64.getDecoder().decode(file.getValue().getAsString()));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        route("/apis/data/getDataListByPuid", this::videos);
        route("/service/subjectInterface/getSubjectByPuid", this::subjects);
        route("/apis/watermark/getFontList", this::fonts);
        route("/apis/watermark/addAppMark", this::addMark);
        route("/upload/uploadFile", this::upload);
        route("/download/", call -> files.get(call.exchange.getRequestURI().getPath().substring("/download/".length())));
        route("/apis/subject/getChapters", this::chapters);
        route("/apis/user/getUserRights", this::rights);
        route("/apis/topic/getTopicList", this::topicPage);
        route("/apis/topic/getFolderList", this::pinnedTopics);
        route("/apis/topic/setTop", this::pin);
        route("/apis/topic/deleteTopic", this::deleteTopic);
        route("/apis/topic/addHighlight", call -> highlight(call, 1));
        route("/apis/topic/removeHighlight", call -> highlight(call, 0));
        route("/apis/group/joinGroup", this::join);
    }

    /**
     * Arguments: the data file (stubs/app/server/data.json by default) and the port (0, any free
     * one, by default). Prints the server's URL.
     */
    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(read(args.length > 0 ? args[0] : "stubs/app/server/data.json"),
                args.length > 1 ? Integer.parseInt(args[1]) : 0).start();
        System.out.println(server.url());
    }

    public static JsonObject read(String file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public StandInServer start() {
        server.start();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * An endpoint's answer: JSON, the bytes of a file, or null for 404.
     */
    public interface Endpoint {

        Object answer(Call call) throws IOException;
    }

    /**
     * Answers requests to the path (and below it); a failing endpoint answers HTTP 500.
     */
    public void route(String path, Endpoint endpoint) {
        server.createContext(path, exchange -> {
            int status = 200;
            byte[] out = new byte[0];
            try {
                Object answer = endpoint.answer(new Call(exchange));
                if (answer == null) {
                    status = 404;
                } else {
                    out = answer instanceof byte[] ? (byte[]) answer : answer.toString().getBytes(StandardCharsets.UTF_8);
                    exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "application/octet-stream" : "application/json; charset=utf-8");
                }
            } catch (Exception e) {
                status = 500;
                out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
    }

    /**
     * A request: its query and form parameters, its body and its cookies.
     */
    public static class Call {

        public final HttpExchange exchange;
        public final byte[] body;
        public final Map<String, String> params = new HashMap<>();

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            body = exchange.getRequestBody().readAllBytes();
            parse(exchange.getRequestURI().getRawQuery());
            if (String.valueOf(header("Content-Type")).startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public String param(String name) {
            return params.get(name);
        }

        public int param(String name, int otherwise) {
            return params.containsKey(name) ? Integer.parseInt(params.get(name)) : otherwise;
        }

        public String cookie(String name) {
            for (String pair : String.valueOf(header("Cookie")).split(";\\s*")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
            return null;
        }

        /**
         * The bytes of the first part of a multipart body.
         */
        public byte[] firstPart() {
            String type = header("Content-Type");
            String text = new String(body, StandardCharsets.ISO_8859_1);
            int start = text.indexOf("\r\n\r\n") + 4;
            int end = text.indexOf("\r\n--" + type.substring(type.indexOf("boundary=") + 9), start);
            return Arrays.copyOfRange(body, start, end);
        }

        private void parse(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
    }

    public static JsonObject result(int result, String msg, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", result);
        answer.addProperty("msg", msg);
        answer.add("data", data);
        return answer;
    }

    public static JsonObject ok(JsonElement data) {
        return result(1, "", data);
    }

    public static JsonObject object(String name, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(name, value);
        return object;
    }

    /**
     * The stored user, or null.
     */
    public JsonObject user(String puid) {
        JsonObject users = data.getAsJsonObject("users");
        return puid != null && users.has(puid) ? users.getAsJsonObject(puid) : null;
    }

    private Object videos(Call call) {
        JsonObject user = user(call.param("puid"));
        return user == null ? result(0, "unknown user", null) : ok(object("list", user.get("videos")));
    }

    /**
     * The user's subjects from start, at most size of them (all when no page is asked).
     */
    private Object subjects(Call call) {
        String puid = call.param("puid");
        JsonObject user = user(puid);
        if (user == null) {
            return result(0, "unknown user", null);
        }
        if (!HashUtils.hash(puid + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + SALT).equals(call.param("enc"))) {
            return result(0, "bad enc", null);
        }
        JsonArray all = user.getAsJsonArray("subjects");
        JsonArray page = new JsonArray();
        int start = call.param("start", 0);
        for (int i = start; i < Math.min(all.size(), start + call.param("size", all.size())); i++) {
            page.add(all.get(i));
        }
        return ok(page);
    }

    private Object fonts(Call call) {
        return user(call.param("puid")) == null ? result(0, "unknown user", null) : ok(object("list", data.get("fonts")));
    }

    /**
     * Keeps the form's fields as a new mark of the user and answers it with its id.
     */
    private Object addMark(Call call) {
        JsonObject user = user(call.param("puid"));
        if (user == null) {
            return result(0, "unknown user", null);
        }
        if (!user.has("marks")) {
            user.add("marks", new JsonArray());
        }
        JsonObject mark = new JsonObject();
        call.params.forEach(mark::addProperty);
        mark.addProperty("id", UUID.randomUUID().toString());
        user.getAsJsonArray("marks").add(mark);
        return ok(mark);
    }

    /**
     * Stores the uploaded file under a new object id.
     */
    private Object upload(Call call) {
        byte[] file = call.firstPart();
        if (file.length == 0) {
            return result(0, "empty file", null);
        }
        String objectId = UUID.randomUUID().toString().replace("-", "");
        files.put(objectId, file);
        JsonObject stored = new JsonObject();
        stored.addProperty("objectId", objectId);
        stored.addProperty("size", file.length);
        return ok(stored);
    }

    private Object chapters(Call call) {
        String subjectId = call.param("subjectId");
        JsonObject chapters = data.getAsJsonObject("chapters");
        return subjectId != null && chapters.has(subjectId) ? ok(chapters.get(subjectId)) : result(0, "unknown subject", null);
    }

    /**
     * The rights of the user of the UID cookie, for a URL signed as UrlSigner signs.
     */
    private Object rights(Call call) {
        String query = String.valueOf(call.exchange.getRequestURI().getRawQuery());
        int at = query.lastIndexOf("&sign=");
        if (at < 0 || !HashUtils.hash(query.substring(0, at) + SIGN_KEY).equals(query.substring(at + "&sign=".length()))) {
            return result(0, "bad signature", null);
        }
        JsonObject user = user(call.cookie("UID"));
        return user == null ? result(0, "not signed in", null) : ok(object("rights", user.get("rights")));
    }

    /**
     * The group of a bbsid, or null.
     */
    public JsonObject group(String bbsid) {
        for (JsonElement group : data.getAsJsonArray("groups")) {
            if (group.getAsJsonObject().get("bbsid").getAsString().equals(bbsid)) {
                return group.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * A page of a group's topics in a folder (by uuid or id; none: the group's root), pinned ones
     * first, then by the order asked (0, 3: newest; 1: replies; 2: praises). lastValue is the
     * number of topics sent before, and "" after the last page; the first page of the root also
     * carries the folders.
     */
    private Object topicPage(Call call) {
        JsonObject group = group(call.param("bbsid"));
        if (user(call.param("puid")) == null || group == null) {
            return result(0, group == null ? "unknown group" : "unknown user", null);
        }
        String folder = "";
        for (JsonElement f : group.getAsJsonArray("folders")) {
            JsonObject one = f.getAsJsonObject();
            if (one.get("folder_uuid").getAsString().equals(call.param("folderUuid")) || one.get("id").getAsString().equals(call.param("folderId"))) {
                folder = one.get("folder_uuid").getAsString();
            }
        }
        List<JsonObject> topics = new ArrayList<>();
        for (JsonElement t : group.getAsJsonArray("topics")) {
            JsonObject topic = t.getAsJsonObject();
            String in = topic.has("folder") ? topic.get("folder").getAsString() : "";
            String keyword = String.valueOf(call.param("keyword"));
            if (in.equals(folder) && (keyword.isEmpty() || topic.get("title").getAsString().contains(keyword))) {
                topics.add(topic);
            }
        }
        String key = new String[] {"create_time", "reply_count", "praise_count", "create_time"}[call.param("order", 0) % 4];
        topics.sort(Comparator.comparing((JsonObject t) -> t.has("top") ? t.get("top").getAsInt() : 0)
                .thenComparing(t -> t.get(key).getAsLong()).reversed());
        int start = String.valueOf(call.param("lastValue")).matches("\\d+") ? Integer.parseInt(call.param("lastValue")) : 0;
        int end = Math.min(topics.size(), start + call.param("pageSize", 20));
        JsonArray list = new JsonArray();
        topics.subList(Math.min(start, end), end).forEach(list::add);
        JsonObject page = new JsonObject();
        page.add("list", list);
        page.add("folder_list", start == 0 && folder.isEmpty() ? group.get("folders") : new JsonArray());
        page.add("userAuth", group.get("userAuth"));
        page.addProperty("allCount", topics.size());
        page.addProperty("lastPage", end >= topics.size() ? 1 : 0);
        page.addProperty("lastValue", end < topics.size() ? "" + end : "");
        return ok(page);
    }

    /**
     * The group and the stored topic of a uuid, or null.
     */
    public JsonObject[] topic(String uuid) {
        for (JsonElement group : data.getAsJsonArray("groups")) {
            for (JsonElement topic : group.getAsJsonObject().getAsJsonArray("topics")) {
                if (topic.getAsJsonObject().get("uuid").getAsString().equals(uuid)) {
                    return new JsonObject[] {group.getAsJsonObject(), topic.getAsJsonObject()};
                }
            }
        }
        return null;
    }

    /**
     * The pinned topics of a group (by id), with the user's rights in it.
     */
    private Object pinnedTopics(Call call) {
        JsonObject group = null;
        for (JsonElement g : data.getAsJsonArray("groups")) {
            if (g.getAsJsonObject().get("id").getAsString().equals(call.param("gid"))) {
                group = g.getAsJsonObject();
            }
        }
        if (user(call.param("puid")) == null || group == null) {
            return result(0, group == null ? "unknown group" : "unknown user", null);
        }
        JsonArray list = new JsonArray();
        for (JsonElement topic : group.getAsJsonArray("topics")) {
            if (topic.getAsJsonObject().has("top") && topic.getAsJsonObject().get("top").getAsInt() == 1) {
                list.add(topic);
            }
        }
        JsonObject page = object("list", list);
        page.add("userAuth", group.get("userAuth"));
        return ok(page);
    }

    /**
     * Pins a topic, or unpins a pinned one.
     */
    private Object pin(Call call) {
        JsonObject[] found = topic(call.param("uuid"));
        if (found == null) {
            return result(0, "unknown topic", null);
        }
        int top = found[1].has("top") ? found[1].get("top").getAsInt() : 0;
        found[1].addProperty("top", 1 - top);
        return result(1, "", new JsonPrimitive(top == 0 ? "pinned" : "unpinned"));
    }

    /**
     * Deletes a topic of the group, for the user who may delete there.
     */
    private Object deleteTopic(Call call) {
        JsonObject[] found = topic(call.param("uuid"));
        if (user(call.param("puid")) == null || found == null || !found[0].get("id").getAsString().equals(call.param("gid"))) {
            return result(0, found == null ? "unknown topic" : "not allowed", null);
        }
        found[0].getAsJsonArray("topics").remove(found[1]);
        return result(1, "", new JsonPrimitive("deleted"));
    }

    /**
     * Highlights a topic (choice 1) or takes its highlight away (0).
     */
    private Object highlight(Call call, int choice) {
        JsonObject[] found = topic(call.param("uuid"));
        if (user(call.param("puid")) == null || found == null) {
            return result(0, found == null ? "unknown topic" : "unknown user", null);
        }
        found[1].addProperty("choice", choice);
        return result(1, "", new JsonPrimitive(choice == 1 ? "highlighted" : "dimmed"));
    }

    /**
     * Adds the user to the group's members, once.
     */
    private Object join(Call call) {
        JsonObject group = group(call.param("bbsid"));
        String puid = call.param("puid");
        if (user(puid) == null || group == null) {
            return result(0, group == null ? "unknown group" : "unknown user", null);
        }
        if (!group.has("members")) {
            group.add("members", new JsonArray());
        }
        if (!group.getAsJsonArray("members").contains(new JsonPrimitive(puid))) {
            group.getAsJsonArray("members").add(puid);
            group.addProperty("mem_count", group.get("mem_count").getAsInt() + 1);
        }
        return result(1, "", new JsonPrimitive("joined"));
    }
}
