/*
 * Stand-in for the app's servers, which can't be had here: api1.example (watermark fonts and
 * marks), api2.example (videos), api3.example (subjects), special.learning.example (chapters),
 * rights.example (rights), contacts.example (person info), the pan.example cloud disk (uploads,
 * downloads), the web sign-in service (its oauthUrl: codes, tokens, profiles), meeting.example and
 * k.service.example (online lessons) and group.example (groups and their topics). The JDK's
 * HttpServer on 127.0.0.1 answers just the endpoints the code calls, by path, computing each
 * answer from the data it was given and keeps, and checks what those servers check (the subjects'
 * enc, the rights URL's signature, the user, the sign-in sign). The app reaches it when the system
 * property app.server holds url(); the sign-in screen when its oauthUrl does.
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
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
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
     * users (by puid: videos, subjects, rights, marks, profile), fonts, chapters (by subject id), files
     * (by object id, base64), apps of the sign-in service (by app id: secret), as read from the data
     * file; marks added are kept here.
     */
    public final JsonObject data;
    /**
     * Stored files by object id: those of the data and the uploads.
     */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /**
     * The sign-in service's codes not yet exchanged and its tokens: {app id, puid} by code or token.
     */
    public final Map<String, String[]> codes = new ConcurrentHashMap<>();
    public final Map<String, String[]> tokens = new ConcurrentHashMap<>();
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
        route("/pan/saveAttachment", this::saveAttachment);
        route("/download/", call -> files.get(call.exchange.getRequestURI().getPath().substring("/download/".length())));
        route("/apis/subject/getChapters", this::chapters);
        route("/apis/user/getUserRights", this::rights);
        route("/apis/contacts/getPersonInfo", this::personInfo);
        route("/apis/topic/getTopicList", this::topicPage);
        route("/apis/topic/getFolderList", this::pinnedTopics);
        route("/apis/topic/getTopic", this::topicDetail);
        route("/apis/topic/setTop", this::pin);
        route("/apis/topic/deleteTopic", this::deleteTopic);
        route("/apis/topic/addTopic", this::addTopic);
        route("/apis/topic/deleteFolder", this::deleteFolder);
        route("/apis/topic/addHighlight", call -> highlight(call, 1));
        route("/apis/topic/removeHighlight", call -> highlight(call, 0));
        route("/apis/group/joinGroup", this::join);
        route("/apis/group/praise", this::praiseGroup);
        route("/apis/topic/praise", call -> praiseTopic(call, 1));
        route("/apis/topic/cancelPraise", call -> praiseTopic(call, -1));
        route("/apis/group/uploadIntroduceImg", this::uploadCover);
        route("/lesson/group/end", this::endGroups);
        route("/lesson/group", this::lessonGroups);
        route("/lesson/setting", call -> saveSetting(lessonNamed(call.param("uuid")), call.param("key"), call.param("value")));
        route("/lesson/member/upload", this::uploadMember);
        route("/lesson/strikeVoice", call -> keep(lesson("meetCode", call.param("meetcode")), "voices", call));
        route("/lesson/role", this::setRole);
        route("/lesson/classInfo", this::classInfo);
        route("/meet/settings", this::saveSettings);
        route("/meet/time", call -> keep(lesson("meetCode", call.param("meetCode")), "times", call));
        route("/meet/endStatus", call -> keep(lesson("uuid", call.param("uuid")), "endStatus", call));
        route("/meet/kick", call -> keep(lesson("meetCode", call.param("meetCode")), "kicked", call));
        route("/meet/extend", this::meetExtend);
        route("/meet/downgrade", this::setRole);
        route("/record/start", this::startRecord);
        route("/record/status", call -> recording(call) ? ok(null) : result(0, "not recording", null));
        route("/record/stop", this::stopRecord);
        route("/record/event", call -> keep(lesson("meetCode", call.param("meetCode")), "recordEvents", call));
        route("/share/state", this::shareState);
        route("/course/teachers", this::courseTeachers);
        route("/mobile/auth", this::auth);
        route("/mobile/getTokenByCode", this::tokenByCode);
        route("/mobile/userProfile", this::userProfile);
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
     * An endpoint's answer: JSON, the bytes of a file, a URI to redirect to, or null for 404.
     */
    public interface Endpoint {

        Object answer(Call call) throws Exception;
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
                } else if (answer instanceof URI) {
                    status = 302;
                    exchange.getResponseHeaders().set("Location", answer.toString());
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
         * The text of the multipart body's part of that name, or null.
         */
        public String partText(String name) {
            byte[] part = part(name);
            return part == null ? null : new String(part, StandardCharsets.UTF_8);
        }

        /**
         * The bytes of the multipart body's part of that name, or null.
         */
        public byte[] part(String name) {
            String type = header("Content-Type");
            String text = new String(body, StandardCharsets.ISO_8859_1);
            int at = text.indexOf("name=\"" + name + "\"");
            if (at < 0) {
                return null;
            }
            int start = text.indexOf("\r\n\r\n", at) + 4;
            return Arrays.copyOfRange(body, start, text.indexOf("\r\n--" + type.substring(type.indexOf("boundary=") + 9), start));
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
        if (result != 1) {
            // the app reads a refusal's reason here
            answer.addProperty("errorMsg", msg);
        }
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
        byte[] file = call.part("file");
        if (file == null || file.length == 0) {
            return result(0, "empty file", null);
        }
        String objectId = UUID.randomUUID().toString().replace("-", "");
        files.put(objectId, file);
        JsonObject stored = new JsonObject();
        stored.addProperty("objectId", objectId);
        stored.addProperty("size", file.length);
        return ok(stored);
    }

    /**
     * Keeps the attachment (its JSON) in the user's cloud disk, under the folder given.
     */
    private Object saveAttachment(Call call) {
        JsonObject user = user(call.param("puid"));
        if (user == null || call.param("attachment") == null) {
            return result(0, "unknown user or no attachment", null);
        }
        JsonObject saved = new JsonObject();
        saved.addProperty("folderId", call.param("folderId"));
        saved.add("attachment", JsonParser.parseString(call.param("attachment")));
        if (!user.has("disk")) {
            user.add("disk", new JsonArray());
        }
        user.getAsJsonArray("disk").add(saved);
        return result(1, "Saved to the cloud disk", null);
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
     * A user's contact info from the profile: puid, name and picture.
     */
    private Object personInfo(Call call) {
        JsonObject user = user(call.param("puid"));
        if (user == null) {
            return result(0, "unknown user", null);
        }
        JsonObject profile = user.getAsJsonObject("profile");
        JsonObject info = object("puid", profile.get("uid"));
        info.add("name", profile.get("name"));
        info.add("pic", profile.get("pic"));
        return ok(info);
    }

    /**
     * The group of a bbsid, or null.
     */
    public JsonObject group(String bbsid) {
        return group("bbsid", bbsid);
    }

    /**
     * The group whose field (bbsid, id) holds the value, or null.
     */
    public JsonObject group(String field, String value) {
        for (JsonElement group : data.getAsJsonArray("groups")) {
            if (group.getAsJsonObject().get(field).getAsString().equals(value)) {
                return group.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * A page of a group's topics in a folder (by uuid or id; none: the group's root), pinned ones
     * first, then by the order asked (0, 3: newest; 1: replies; 2: praises). lastValue is the
     * number of topics sent so far (a page past them is empty), lastPage the page's number (1:
     * the first); every page of the root also carries the folders.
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
        topics.subList(Math.min(start, end), end).forEach(t -> list.add(withPraise(t, call.param("puid"))));
        JsonObject page = new JsonObject();
        page.add("list", list);
        page.add("folder_list", folder.isEmpty() ? group.get("folders") : new JsonArray());
        page.add("userAuth", group.get("userAuth"));
        page.addProperty("allCount", topics.size());
        page.add("groupPraise", groupPraise(group, call.param("puid")));
        page.addProperty("lastPage", start / call.param("pageSize", 20) + 1);
        page.addProperty("lastValue", "" + end);
        return ok(page);
    }

    /**
     * Whether the user is among the group's or topic's praisers.
     */
    private static int praised(JsonObject item, String puid) {
        return list(item, "praisers").contains(new JsonPrimitive(String.valueOf(puid))) ? 1 : 0;
    }

    /**
     * The user's praise of the group (isPraise) and its count.
     */
    private static JsonObject groupPraise(JsonObject group, String puid) {
        JsonObject praise = object("isPraise", new JsonPrimitive(praised(group, puid)));
        praise.addProperty("praise_count", list(group, "praisers").size());
        return praise;
    }

    /**
     * A copy of the topic with the user's praise (isPraise).
     */
    private static JsonObject withPraise(JsonObject topic, String puid) {
        JsonObject copy = topic.deepCopy();
        copy.addProperty("isPraise", praised(topic, puid));
        return copy;
    }

    /**
     * The user praises the group (praise 1) or takes the praise back (-1); answers the new count.
     */
    private Object praiseGroup(Call call) {
        JsonObject group = group("id", call.param("gid"));
        String uid = call.param("uid");
        if (user(uid) == null || group == null) {
            return result(0, group == null ? "unknown group" : "unknown user", null);
        }
        list(group, "praisers").remove(new JsonPrimitive(uid));
        if (call.param("praise", 0) == 1) {
            list(group, "praisers").add(uid);
        }
        return ok(object("count", new JsonPrimitive(list(group, "praisers").size())));
    }

    /**
     * The user praises a topic (1) or takes the praise back (-1), each counted once.
     */
    private Object praiseTopic(Call call, int praise) {
        JsonObject[] found = topic(call.param("uuid"));
        String puid = call.param("puid");
        if (user(puid) == null || found == null) {
            return result(0, found == null ? "unknown topic" : "unknown user", null);
        }
        if (praised(found[1], puid) != (praise == 1 ? 1 : 0)) {
            if (praise == 1) {
                list(found[1], "praisers").add(puid);
            } else {
                list(found[1], "praisers").remove(new JsonPrimitive(puid));
            }
            found[1].addProperty("praise_count", found[1].get("praise_count").getAsInt() + praise);
        }
        return ok(object("praise_count", found[1].get("praise_count")));
    }

    /**
     * Stores the uploaded image (part introduce_imgs) as the group's cover, for a user who may
     * change its picture; answers the group's cover list.
     */
    private Object uploadCover(Call call) {
        String puid = call.partText("uid") != null ? call.partText("uid") : call.partText("puid");
        JsonObject group = call.partText("bbsid") != null ? group(call.partText("bbsid")) : group("id", call.partText("circleId"));
        byte[] image = call.part("introduce_imgs");
        if (user(puid) == null || group == null || image == null || image.length == 0) {
            return result(0, group == null ? "unknown group" : user(puid) == null ? "unknown user" : "empty file", null);
        }
        if (group.getAsJsonObject("userAuth").getAsJsonObject("groupAuth").get("modifyShowPic").getAsInt() != 1) {
            return result(0, "not allowed", null);
        }
        String objectId = UUID.randomUUID().toString().replace("-", "");
        files.put(objectId, image);
        JsonArray images = new JsonArray();
        images.add("http://" + call.header("Host") + "/download/" + objectId);
        group.add("introduceImgList", images);
        return ok(object("introduceImgList", images));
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
     * A topic as it now stands, under "msg" (a dynamic entry of the topic).
     */
    private Object topicDetail(Call call) {
        JsonObject[] found = topic(call.param("uuid"));
        if (found == null || !found[1].get("id").getAsString().equals(call.param("topicId"))) {
            return result(0, "unknown topic", null);
        }
        JsonObject answer = object("result", new JsonPrimitive(1));
        answer.add("msg", object("topic", found[1]));
        return answer;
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
     * Publishes a topic in the group (by id), by the user, with the attachments sent (JSON).
     */
    private Object addTopic(Call call) {
        JsonObject group = group("id", call.param("gid"));
        JsonObject user = user(call.param("puid"));
        if (user == null || group == null) {
            return result(0, group == null ? "unknown group" : "unknown user", null);
        }
        int id = 0;
        for (JsonElement t : group.getAsJsonArray("topics")) {
            id = Math.max(id, t.getAsJsonObject().get("id").getAsInt());
        }
        JsonObject topic = JsonParser.parseString("{\"title\":\"\",\"content\":\"\",\"reply_count\":0,\"praise_count\":0,\"top\":0}").getAsJsonObject();
        topic.addProperty("id", id + 1);
        topic.addProperty("uuid", "t" + (id + 1));
        topic.addProperty("createrId", call.param("puid"));
        topic.add("createrName", user.getAsJsonObject("profile").get("name"));
        topic.addProperty("create_time", System.currentTimeMillis());
        topic.add("attachment", JsonParser.parseString(call.param("attachment")));
        group.getAsJsonArray("topics").add(topic);
        return result(1, "", new JsonPrimitive("published"));
    }

    /**
     * Deletes a folder of the group: an empty one, or (type 1) one with its topics; a folder
     * that holds topics, asked with type 0, answers -1 to have the user confirm.
     */
    private Object deleteFolder(Call call) {
        JsonObject group = group(call.param("bbsid"));
        JsonObject folder = null;
        for (JsonElement f : group == null ? new JsonArray() : group.getAsJsonArray("folders")) {
            if (f.getAsJsonObject().get("folder_uuid").getAsString().equals(call.param("folderUuid"))) {
                folder = f.getAsJsonObject();
            }
        }
        if (folder == null || !group.get("id").getAsString().equals(call.param("gid"))) {
            return result(0, folder == null ? "unknown folder" : "not allowed", null);
        }
        List<JsonElement> in = new ArrayList<>();
        for (JsonElement t : group.getAsJsonArray("topics")) {
            if (t.getAsJsonObject().has("folder") && t.getAsJsonObject().get("folder").equals(folder.get("folder_uuid"))) {
                in.add(t);
            }
        }
        if (!in.isEmpty() && call.param("type", 0) != 1) {
            JsonObject ask = result(-1, "", null);
            ask.addProperty("errorMsg", "The folder holds " + in.size() + " topics: delete them too?");
            return ask;
        }
        in.forEach(group.getAsJsonArray("topics")::remove);
        group.getAsJsonArray("folders").remove(folder);
        return result(1, "deleted", null);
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

    /**
     * The lesson (of data "lessons", by uuid) whose field holds the value, or null.
     */
    public JsonObject lesson(String field, String value) {
        for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("lessons").entrySet()) {
            JsonObject lesson = entry.getValue().getAsJsonObject();
            String own = field.equals("uuid") ? entry.getKey() : lesson.has(field) ? lesson.get(field).getAsString() : null;
            if (value != null && value.equals(own)) {
                return lesson;
            }
        }
        return null;
    }

    /**
     * The lesson named by its uuid, meetCode or chatId, or by the chatId of one of its groups: its
     * callers send one or another.
     */
    private JsonObject lessonNamed(String id) {
        JsonObject lesson = lesson("uuid", id);
        lesson = lesson != null ? lesson : lesson("meetCode", id);
        lesson = lesson != null ? lesson : lesson("chatId", id);
        for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("lessons").entrySet()) {
            for (JsonElement group : lesson == null ? list(entry.getValue().getAsJsonObject(), "groups") : new JsonArray()) {
                if (group.getAsJsonObject().get("chatId").getAsString().equals(id)) {
                    lesson = entry.getValue().getAsJsonObject();
                }
            }
        }
        return lesson;
    }

    private static JsonArray list(JsonObject lesson, String name) {
        if (!lesson.has(name)) {
            lesson.add(name, new JsonArray());
        }
        return lesson.getAsJsonArray(name);
    }

    /**
     * Keeps the call's parameters in the lesson's list of that name.
     */
    private Object keep(JsonObject lesson, String name, Call call) {
        if (lesson == null) {
            return result(0, "unknown lesson", null);
        }
        JsonObject entry = new JsonObject();
        call.params.forEach(entry::addProperty);
        list(lesson, name).add(entry);
        return ok(null);
    }

    /**
     * The lesson's groups as LessonGroupData: each group's channel tokens, the groups and their
     * members.
     */
    private Object lessonGroups(Call call) {
        JsonObject lesson = lessonNamed(call.param("chatId"));
        if (lesson == null) {
            return result(0, "unknown lesson", null);
        }
        JsonArray tokenInfos = new JsonArray();
        JsonArray groups = new JsonArray();
        for (JsonElement element : list(lesson, "groups")) {
            JsonObject group = element.getAsJsonObject();
            JsonObject tokens = new JsonObject();
            tokens.addProperty("rtc_appid", lesson.get("appId").getAsString());
            tokens.addProperty("rtc_token", "token-" + group.get("channelId").getAsString());
            tokens.addProperty("rtc_screen_token", "screen-" + group.get("channelId").getAsString());
            JsonObject tokenInfo = new JsonObject();
            tokenInfo.add("channelId", group.get("channelId"));
            tokenInfo.add("chatId", group.get("chatId"));
            tokenInfo.add("groupid", group.get("groupId"));
            tokenInfo.add("grouptokens", tokens);
            tokenInfos.add(tokenInfo);
            JsonObject listed = new JsonObject();
            listed.add("groupId", group.get("groupId"));
            listed.add("groupName", group.get("groupName"));
            int members = 0;
            for (JsonElement member : list(lesson, "groupMembers")) {
                if (member.getAsJsonObject().get("groupId").equals(group.get("groupId"))) {
                    members++;
                }
            }
            listed.addProperty("stuNum", members);
            groups.add(listed);
        }
        JsonObject groupData = new JsonObject();
        groupData.add("tokenInfos", tokenInfos);
        groupData.add("groups", groups);
        groupData.add("groupMembers", list(lesson, "groupMembers"));
        return ok(groupData);
    }

    private Object endGroups(Call call) {
        JsonObject lesson = lesson("uuid", call.param("uuid"));
        if (lesson == null || !call.param("puid").equals(lesson.get("creator").getAsString())) {
            return result(0, lesson == null ? "unknown lesson" : "not the creator", null);
        }
        lesson.add("groups", new JsonArray());
        lesson.add("groupMembers", new JsonArray());
        return ok(null);
    }

    private Object saveSetting(JsonObject lesson, String key, String value) {
        if (lesson == null || key == null || value == null) {
            return result(0, "unknown lesson or setting", null);
        }
        lesson.getAsJsonObject("settings").addProperty(key, value);
        return ok(null);
    }

    /**
     * The settings come as a JSON array of {type, value}.
     */
    private Object saveSettings(Call call) {
        JsonObject lesson = lessonNamed(call.param("uuid"));
        for (JsonElement setting : JsonParser.parseString(call.param("settings")).getAsJsonArray()) {
            Object answer = saveSetting(lesson, setting.getAsJsonObject().get("type").getAsString(),
                    setting.getAsJsonObject().get("value").getAsString());
            if (!answer.toString().contains("\"result\":1")) {
                return answer;
            }
        }
        return ok(null);
    }

    /**
     * The settings saved, as MeetExtend's flags.
     */
    private Object meetExtend(Call call) {
        JsonObject lesson = lesson("meetCode", call.param("meetCode"));
        if (lesson == null) {
            return result(0, "unknown lesson", null);
        }
        JsonObject settings = lesson.getAsJsonObject("settings");
        JsonObject extend = new JsonObject();
        for (String flag : new String[]{"MuteAll", "AllowUnmuteSelf", "AllowToLeave", "AllowExitChat", "LockMeet",
                "AllowVideoSelf", "CloseVideoAll", "AllowScreenSelf", "CloseScreenAll"}) {
            extend.addProperty("is" + flag, settings.has("set" + flag) ? settings.get("set" + flag).getAsInt() : 0);
        }
        extend.addProperty("waterMark", settings.has("waterMark") ? settings.get("waterMark").getAsInt() : 0);
        extend.addProperty("dynamicWaterMark", settings.has("dynamicWaterMark") ? settings.get("dynamicWaterMark").getAsInt() : 0);
        return ok(extend);
    }

    /**
     * Adds the user to the lesson's members and answers all of them.
     */
    private Object uploadMember(Call call) {
        JsonObject lesson = lesson("chatId", call.param("chatId"));
        if (lesson == null || user(call.param("puid")) == null) {
            return result(0, "unknown lesson or user", null);
        }
        JsonArray members = list(lesson, "members");
        if (!members.contains(new com.google.gson.JsonPrimitive(call.param("puid")))) {
            members.add(call.param("puid"));
        }
        return ok(members);
    }

    /**
     * A role change by the creator: role 2 makes the member an assistant, no role a student.
     * Answers as text, {"result":1} or {"result":0}.
     */
    private Object setRole(Call call) {
        String member = call.param("member") != null ? call.param("member") : call.param("uid");
        JsonObject lesson = call.param("roomId") != null ? lesson("meetCode", call.param("roomId"))
                : lesson("meetId", call.param("meetId"));
        if (lesson == null || member == null) {
            return "{\"result\":0,\"status\":false}";
        }
        JsonObject roles = lesson.has("roles") ? lesson.getAsJsonObject("roles") : new JsonObject();
        lesson.add("roles", roles);
        String role = call.param("role") == null ? "student" : "2".equals(call.param("role")) ? "assistant" : call.param("role");
        if (call.param("member") == null) {
            roles.addProperty(member, role);
        } else {
            // member is {"memberInfo":[{"uid":...}]}, as setAssistant sends it
            for (JsonElement info : JsonParser.parseString(member).getAsJsonObject().getAsJsonArray("memberInfo")) {
                roles.addProperty(info.getAsJsonObject().get("uid").getAsString(), role);
            }
        }
        return "{\"result\":1,\"status\":true}";
    }

    private Object classInfo(Call call) {
        JsonObject classes = data.getAsJsonObject("classes");
        String url = call.param("url");
        return url != null && classes.has(url) ? object("data", classes.get(url)) : result(0, "unknown class", null);
    }

    /**
     * Starts the lesson's cloud recording, unless one runs.
     */
    private Object startRecord(Call call) {
        JsonObject lesson = lesson("uuid", call.param("uuid"));
        if (lesson == null || recording(call)) {
            return result(0, lesson == null ? "unknown lesson" : "already recording", null);
        }
        JsonObject recorder = new JsonObject();
        recorder.addProperty("resourceId", UUID.randomUUID().toString());
        recorder.addProperty("sid", UUID.randomUUID().toString());
        recorder.addProperty("recordPuid", call.param("puid"));
        JsonObject record = new JsonObject();
        record.addProperty("idStr", "record-" + (list(lesson, "records").size() + 1));
        record.addProperty("recordData", recorder.toString());
        record.addProperty("recording", true);
        list(lesson, "records").add(record);
        return ok(record);
    }

    private boolean recording(Call call) {
        JsonObject lesson = lesson("uuid", call.param("uuid"));
        if (lesson != null) {
            for (JsonElement record : list(lesson, "records")) {
                if (record.getAsJsonObject().get("recording").getAsBoolean()
                        && (call.param("id") == null || call.param("id").equals(record.getAsJsonObject().get("idStr").getAsString()))) {
                    return true;
                }
            }
        }
        return false;
    }

    private Object stopRecord(Call call) {
        JsonObject lesson = lesson("uuid", call.param("uuid"));
        if (lesson != null) {
            for (JsonElement record : list(lesson, "records")) {
                if (record.getAsJsonObject().get("idStr").getAsString().equals(call.param("id"))
                        && record.getAsJsonObject().get("recording").getAsBoolean()) {
                    record.getAsJsonObject().addProperty("recording", false);
                    return ok(null);
                }
            }
        }
        return result(0, "no such recording", null);
    }

    /**
     * Keeps who shares the screen; answers the sharer.
     */
    private Object shareState(Call call) {
        JsonObject lesson = lesson("uuid", call.param("uuid"));
        if (lesson == null) {
            return result(0, "unknown lesson", null);
        }
        String sharer = String.valueOf(Long.parseLong(call.param("shareUid")) % 1000000000L);
        lesson.addProperty("sharing", call.param("isEnd").equals("1") ? "" : sharer);
        return ok(object("puid", new com.google.gson.JsonPrimitive(sharer)));
    }

    private Object courseTeachers(Call call) {
        JsonObject courses = data.getAsJsonObject("courses");
        String courseId = call.param("courseId");
        if (courseId == null || !courses.has(courseId)) {
            return result(0, "unknown course", null);
        }
        JsonArray teachers = courses.getAsJsonObject(courseId).getAsJsonArray("teachers");
        JsonObject teacherData = new JsonObject();
        teacherData.addProperty("count", teachers.size());
        teacherData.add("data", teachers);
        return ok(teacherData);
    }

    /**
     * The sign-in page: the user of the browser's UID cookie signs in to a known app, and the page
     * redirects to default.html with a new mobile_code.
     */
    private Object auth(Call call) {
        String appId = call.param("appId");
        String puid = call.cookie("UID");
        if (!data.getAsJsonObject("apps").has(appId)) {
            return result(0, "unknown app", null);
        }
        if (user(puid) == null) {
            return result(0, "not signed in", null);
        }
        String code = UUID.randomUUID().toString().replace("-", "");
        codes.put(code, new String[]{appId, puid});
        return URI.create("http://" + call.header("Host") + "/mobile/default.html?mobile_code=" + code);
    }

    /**
     * A token for a code given to the app, issued once, when sign is Base64(MD5(appId + code + secret)).
     */
    private Object tokenByCode(Call call) throws Exception {
        String appId = call.param("appId");
        String code = String.valueOf(call.param("code"));
        String[] given = codes.get(code);
        if (given == null || !given[0].equals(appId)) {
            return null;
        }
        String secret = data.getAsJsonObject("apps").getAsJsonObject(appId).get("secret").getAsString();
        byte[] md5 = MessageDigest.getInstance("MD5").digest((appId + code + secret).getBytes(StandardCharsets.UTF_8));
        if (!Base64.getEncoder().encodeToString(md5).equals(call.param("sign"))) {
            return result(0, "bad sign", null);
        }
        if (!codes.remove(code, given)) {
            return null;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, given);
        return object("token", new JsonPrimitive(token));
    }

    /**
     * The profile of the token's user, for the app the token was issued to.
     */
    private Object userProfile(Call call) {
        String[] given = tokens.get(String.valueOf(call.param("token")));
        return given == null || !given[0].equals(call.param("appId")) ? null : user(given[1]).get("profile");
    }
}
